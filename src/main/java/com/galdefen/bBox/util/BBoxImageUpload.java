/*
 * Queues images picked by content URI and uploads them one at a time. Each image is decoded,
 * rotated by the angle read from its own metadata, and saved as a JPEG in the app's Cache folder.
 * That copy is then sent through ApiManager with the user's account and country. The mIsUploading
 * flag is shared state: appendImage starts work only when nothing is in flight, and each finished,
 * failed or skipped upload calls uploadNext again, so the queue drains in order.
 */
package com.galdefen.bBox.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;

import com.DorriRia.utils.PhotoUtils;
import com.Utils.remote.ApiManager;
import com.Utils.remote.ProgressRequestBody;
import com.galdefen.Common.HorizontalProgressBar;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.bBox.model.BBoxFileResult;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BBoxImageUpload {
    private Context mContext;
    /**
     * True from the moment an image is taken off the queue until its upload reports back or
     * throws. This flag stops appendImage from starting a second upload at the same time.
     */
    private boolean mIsUploading;
    private Queue<Image> mPathQueue = new LinkedList<Image>();

    public BBoxImageUpload(Context context) {
        mContext = context;
        mIsUploading = false;
    }

    public boolean isUploading() {
        return mIsUploading;
    }

    /**
     * Queues the image and tries to start at once. If an upload is already running, the image
     * waits until the current one finishes.
     */
    public void appendImage(Image image) {
        mPathQueue.offer(image);
        uploadNext();
    }

    /**
     * Only affects images still waiting, since the image being uploaded has already been taken off
     * the queue.
     */
    public void removeImage(Image image) {
        mPathQueue.remove(image);
    }

    private void uploadNext() {
        if (mIsUploading) {
            return;
        }

        // The head is taken off the queue before any work, so an image that fails is dropped
        // rather than retried.
        final Image image = mPathQueue.peek();
        mPathQueue.poll();


        // An empty queue ends the chain and leaves the uploader idle.
        if (image == null) {
            mIsUploading = false;
            return;
        }

        mIsUploading = true;

        String fileName = DocumentFile.fromSingleUri(mContext, image.getUri()).getName();

        try {
            InputStream in = mContext.getContentResolver().openInputStream(image.getUri());
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            //create directory for cache file
            File outputPath = new File(mContext.getExternalFilesDir(null).getPath() + "/Cache/");
            outputPath.mkdirs();

            String extension = Utility.GetFileExtention(fileName);

            // The cache name comes from a hash of the source URI, so the same URI always gets the
            // same file name. Uploading it again overwrites the earlier copy.
            String tempName = Utility.md5(image.getUri().toString()) + extension;


            // the photo's own bytes keep its orientation metadata
            int angle;
            // A second stream is opened because the first was used up by decoding.
            try (InputStream src = mContext.getContentResolver().openInputStream(image.getUri())) {
                angle = PhotoUtils.readPictureDegree(src);
            }
            Bitmap returnBitmap = PhotoUtils.rotaingImageView(angle, bitmap);
            File cacheFile = saveFile(returnBitmap, "Cache//" + tempName);
            if (cacheFile == null) {
                throw new IOException("save failed");
            }

            File sourceFile = cacheFile;
            String userID = Utility.GetUser(mContext).GetAccountNo();
            String country = Utility.GetUser(mContext).GetCountry();

            // Progress is handed to the bar through post, which runs the update on the UI thread
            // whichever thread reports it.
            ProgressRequestBody.UploadCallbacks callback = new ProgressRequestBody.UploadCallbacks() {
                @Override
                public void onProgressUpdate(final int percentage) {
                    image.getProgressBar().post(new Runnable() {
                        @Override
                        public void run() {
                            image.getProgressBar().setCurrentProgress(percentage);
                        }
                    });
                }
            };

            ApiManager.getInstance().uploadImage(sourceFile, userID, country, image.getCategoryId(), callback, new Callback<BBoxFileResult>() {
                @Override
                public void onResponse(Call<BBoxFileResult> call, Response<BBoxFileResult> response) {
                    // The flag is cleared before uploadNext so that call is not turned away. Only
                    // a "Y" result code hides the bar, but event 2001 for the category is posted
                    // on every response.
                    mIsUploading = false;
                    if (response != null) {
                        if (response.body() != null) {
                            if ("Y".equals(response.body().getResultCode())) {
                                image.getProgressBar().setVisibility(View.GONE);
                            }
                        }
                    }
                    EventBus.getDefault().post(new MessageEvent<String>(2001, image.getCategoryId()));
                    uploadNext();
                }

                @Override
                public void onFailure(Call<BBoxFileResult> call, Throwable t) {
                    mIsUploading = false;
                    uploadNext();
                    CrashReport.postCatchedException(new Throwable(t.getMessage()));
                }
            });
        } catch (IOException | SecurityException e) {
            // Read and save failures skip this image and move on to the next.
            mIsUploading = false;
            uploadNext();
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 80, whatever the source extension was, under the
     * external files dir. It returns null if compression fails or any exception occurs, and the
     * stream is closed in both cases.
     */
    private File saveFile(Bitmap bitmap, String path) {
        String localPath = mContext.getExternalFilesDir(null).getPath() + "/" + path;

        File rotateFile = new File(localPath);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(rotateFile));
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos)) {
                return null;
            }
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return rotateFile;
    }

    public void clearQueue() {
        mPathQueue.clear();
    }

    public class Image {
        Uri mUri;
        String mCategoryId;
        View mView;
        HorizontalProgressBar mProgressBar;

        public Image(Uri uri, String categoryId, View view, HorizontalProgressBar progressBar) {
            mUri = uri;
            mCategoryId = categoryId;
            mView = view;
            mProgressBar = progressBar;
        }

        public Uri getUri() {
            return mUri;
        }

        public String getCategoryId() {
            return mCategoryId;
        }

        public View getView() {
            return mView;
        }

        public HorizontalProgressBar getProgressBar() {
            return mProgressBar;
        }
    }
}
