/*
 * Wraps file operations inside the app's external files directory, with every name resolved
 * against SDPATH, which the constructor sets once. The write methods first create the folder, then
 * the file, then write the bytes, and return the file, or null if any step fails. The delete and
 * clear methods remove files, and their image variants also send a media-scanner broadcast for
 * each removed file so the media index drops it. createNoMedia puts a .nomedia marker in a folder
 * so media scanners skip it.
 */
package com.galdefen.FileHelper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.galdefen.global.RichApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    static final String TAG = "FileUtils";
    /**
     * Ends in "/", so names are appended directly; the delete and clear methods add another "/",
     * and java.io.File normalizes the doubled separator.
     */
    private String SDPATH;

    public FileUtils() {
        //得到当前外部存储设备的目录
        SDPATH = RichApplication.getContext().getExternalFilesDir(null).getPath() + "/";
    }

    /**
     * 获取系统存储路径
     */
    public String getSDPATH() {
        return SDPATH;
    }

    /**
     * 在SD卡上创建文件
     *
     * @throws IOException
     */
    public File creatSDFile(String fileName) throws IOException {
        // An existing file is returned untouched; createNewFile throws IOException if the parent
        // folder does not exist.
        File file = new File(SDPATH + fileName);
        if (!file.exists())
            file.createNewFile();
        return file;
    }

    /**
     * 在SD卡上创建目录
     */
    public File creatSDDir(String dirName) {
        File dirFile = new File(SDPATH + dirName);
        // mkdirs also creates missing parent folders, and its result is ignored, so a folder that
        // already exists is fine.
        dirFile.mkdirs();
        return dirFile;
    }

    /**
     * 判断SD卡上的文件夹是否存在
     */
    public boolean isFileExist(String fileName) {
        return new File(SDPATH + fileName).exists();
    }

    /**
     * 将一个InputStream里面的数据写入到SD卡中
     */
    public File write2SDFromInput(String path, String fileName, InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            creatSDDir(path);
            // path is joined directly to fileName, so it needs a trailing separator: "img/" with
            // "a.jpg" gives SDPATH + "img/a.jpg".
            file = creatSDFile(path + fileName);
            output = new FileOutputStream(file);
            // Copies in 4 KB chunks until read returns -1; input is not closed here, so the caller
            // still owns it.
            byte buffer[] = new byte[4 * 1024];
            int len = 0;
            while ((len = input.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns null even if part of the data was already written.
            file = null;
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }


    /**
     * 将一个buffer里面的数据写入到SD卡中
     */
    public File write2SDFromBuffer(String path, String fileName, byte[] buffer) {
        File file = null;
        OutputStream output = null;
        try {
            creatSDDir(path);
            file = creatSDFile(path + fileName);
            output = new FileOutputStream(file);
            output.write(buffer);
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        } finally {
            try {
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 获得相应文件下的所有文件
     */
    public File[] GetDirFiles(String dirName) {
        // Returns null when the folder is missing or is not a folder.
        return new File(SDPATH + dirName).listFiles();
    }

    /**
     * 根据传入名称删除对应的文件
     */
    public void DeleteFile(String dirName) {
        new File(SDPATH + "/" + dirName).delete();
    }

    public void DeleteImageFile(String dirName, Context ctx) {
        File dirFile = new File(SDPATH + "/" + dirName);
        dirFile.delete();
        try {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(dirFile));
            ctx.sendBroadcast(intent);
        } catch (Exception ex) {
        }
    }

    /**
     * 根据传入的目录名称，删除目录下的所有文件
     */
    public void ClearDirectory(String dirName) {
        File dirFile = new File(SDPATH + "/" + dirName);
        if (!dirFile.exists())
            return;

        File[] fileNames = dirFile.listFiles();
        if (fileNames == null)
            return;

        // Deletes direct children only; File.delete fails on non-empty subfolders, so those
        // survive.
        for (int i = fileNames.length - 1; i >= 0; --i) {
            fileNames[i].delete();
        }
    }

    public void ClearImageDirectory(String dirName, Context ctx) {
        File dirFile = new File(SDPATH + "/" + dirName);
        if (!dirFile.exists())
            return;

        File[] fileNames = dirFile.listFiles();
        if (fileNames == null)
            return;
        for (int i = fileNames.length - 1; i >= 0; --i) {
            fileNames[i].delete();

            // The broadcast comes after each delete so the scanner finds the file gone and removes
            // it from the media index.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(fileNames[i]));
            ctx.sendBroadcast(intent);
        }
    }

    public void createNoMedia(String noMediaFilePath) {
        String nomediaFilePath = getSDPATH() + noMediaFilePath;
        // The .nomedia file is created inside the folder SDPATH + noMediaFilePath, which must
        // already exist.
        File noMediaFile = new File(nomediaFilePath, ".nomedia");
        try {
            if (!noMediaFile.exists()) {
                noMediaFile.createNewFile();
                Log.i(TAG, noMediaFilePath + "目录>>>创建nomedia文件成功");
            } else {
                Log.i(TAG, noMediaFilePath + "目录>>>已经存在nomedia文件");
            }
        } catch (Exception e) {
            Log.e(TAG, noMediaFilePath + "目录>>>创建nomedia文件失败，出现异常" + e.toString());
        }
    }
}
