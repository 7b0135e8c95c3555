package com.galdefen.Common;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory cache of loaded pictures by path, so that list rows do not fetch the same picture
 * again. Holds at most an eighth of the heap; the least recently used pictures go first.
 */
public class MemoryCache {
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };

    public Bitmap get(String path) {
        return path == null ? null : cache.get(path);
    }

    public void put(String path, Bitmap bitmap) {
        if (path != null && bitmap != null) cache.put(path, bitmap);
    }
}
