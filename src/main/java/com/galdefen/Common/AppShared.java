package com.galdefen.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * Image paths that one screen hands to the next (photo preview, image list, upload).
 */
public class AppShared {
    private static final List<String> imagePaths = new ArrayList<String>();
    private static String imagePath = "";

    /** The one image a viewer or an upload takes next; the list stays as it is. */
    public static synchronized void setImagePath(String path) {
        imagePath = path == null ? "" : path;
    }

    /** The path set last, or "" when there is none. */
    public static synchronized String getImagePath() {
        return imagePath;
    }

    public static synchronized void addImagePath(String path) {
        if (path != null && path.length() > 0) imagePaths.add(path);
    }

    /** A copy, so that callers may remove paths while they go through it. */
    public static synchronized List<String> getAllImagePath() {
        return new ArrayList<String>(imagePaths);
    }

    public static synchronized void RemoveAt(String path) {
        imagePaths.remove(path);
    }

    public static synchronized void clear() {
        imagePaths.clear();
        imagePath = "";
    }
}
