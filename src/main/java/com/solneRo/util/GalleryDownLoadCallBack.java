package com.solneRo.util;

/**
 * Result of a GalleryDownloadThread; called on the download thread.
 */
public interface GalleryDownLoadCallBack {
    void onDownLoadSuccess();

    void onDownLoadFailed();
}
