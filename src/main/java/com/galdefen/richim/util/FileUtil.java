package com.galdefen.richim.util;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Chat file helpers: the kind of a received file and writing its base64 content to disk.
 */
public class FileUtil {
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_SOUND = 1;
    public static final int TYPE_IMAGE = 2;

    /** TYPE_SOUND for audio names (amr, mp3, wav, aac, m4a), TYPE_IMAGE for pictures, else TYPE_OTHER. */
    public static int getType(String fileName) {
        if (fileName == null) return TYPE_OTHER;
        String name = fileName.toLowerCase();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1);
        switch (ext) {
            case "amr":
            case "mp3":
            case "wav":
            case "aac":
            case "m4a":
                return TYPE_SOUND;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
                return TYPE_IMAGE;
            default:
                return TYPE_OTHER;
        }
    }

    /** Decodes the base64 text into the file at path, creating its folder. */
    public static boolean saveFileByBase64(String base64, String path) {
        if (base64 == null || path == null) return false;
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) dir.mkdirs();
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
