package com.solneRo.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads one photo (through Glide's cache) and saves a copy in the phone's Pictures folder,
 * where the gallery apps find it. Run it on a worker thread.
 */
public class GalleryDownloadThread implements Runnable {

    private final Context mContext;
    private final String mUrl;
    private final GalleryDownLoadCallBack mCallBack;

    public GalleryDownloadThread(Context context, String url, GalleryDownLoadCallBack callBack) {
        mContext = context.getApplicationContext();
        mUrl = url;
        mCallBack = callBack;
    }

    @Override
    public void run() {
        try {
            File source = Glide.with(mContext).asFile().load(mUrl).submit().get();
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if (dir == null || (!dir.exists() && !dir.mkdirs())) {
                mCallBack.onDownLoadFailed();
                return;
            }
            File target = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            MediaScannerConnection.scanFile(mContext, new String[]{target.getAbsolutePath()}, null, null);
            mCallBack.onDownLoadSuccess();
        } catch (Exception e) {
            mCallBack.onDownLoadFailed();
        }
    }
}
