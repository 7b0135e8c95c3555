package com.galdefen.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * Image paths that one screen hands to the next (photo preview, image list, upload).
 */
public class AppShared {
    private static final List<String> imagePaths = new ArrayList<String>();
    private static String imagePath = "";
    /** Counts the clear() calls; each one starts a new load of the list. */
    private static int load;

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

    /** Adds the path only while the load that clear() numbered is still the latest, so a path that
     * arrives late for an earlier screen's load is dropped. */
    public static synchronized void addImagePath(int load, String path) {
        if (load == AppShared.load) addImagePath(path);
    }

    /** A copy, so that callers may remove paths while they go through it. */
    public static synchronized List<String> getAllImagePath() {
        return new ArrayList<String>(imagePaths);
    }

    public static synchronized void RemoveAt(String path) {
        imagePaths.remove(path);
    }

    /** Empties the list and the path, and returns the number of the load that starts now. */
    public static synchronized int clear() {
        imagePaths.clear();
        imagePath = "";
        return ++load;
    }
}
