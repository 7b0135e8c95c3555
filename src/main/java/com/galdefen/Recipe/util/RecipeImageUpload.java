/*
 * Uploads picked images one at a time from a FIFO queue and updates each image's progress text,
 * progress bar and mask as it goes. appendImage enqueues and calls uploadNext, which does nothing
 * while an upload is running; every finished, failed or aborted upload clears the busy flag and
 * calls uploadNext again, so the queue drains in order. Before sending, the image is decoded,
 * compressed, rotated by its stored orientation and written as a JPEG into a cache folder under
 * the app's external files directory. On success the view's tag holds the returned download URL;
 * otherwise the mask turns into a tap-to-retry control that requeues the image.
 */
package com.galdefen.Recipe.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import com.DorriRia.utils.PhotoUtils;
import com.Utils.remote.ProgressRequestBody;
import com.Utils.remote.UploadFileApiManager;
import com.galdefen.Common.ImageHelper;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.UploadFileResult;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Queue;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecipeImageUpload {

    /**
     * Holds the source URI with the views that show one image's upload state; the clickable flag
     * of mView marks whether a retry is allowed, and its tag receives the download URL.
     */
    public class Image {
        Uri mUri;
        View mView;
        TextView mProcess;
        ProgressBar mProgressBar;
        View mMask;

        public Image(Uri uri, View view, TextView process, ProgressBar progressBar, View mask) {
            mUri = uri;
            mView = view;
            mProcess = process;
            mProgressBar = progressBar;
            mMask = mask;
        }

        public Uri getUri() {
            return mUri;
        }

        public View getView() {
            return mView;
        }

        public TextView getProcess() {
            return mProcess;
        }

        public ProgressBar getProgressBar() {
            return mProgressBar;
        }

        public View getMask() {
            return mMask;
        }
    }

    private Context mContext;
    /**
     * Pending images only: the one being uploaded has already been polled off, so removeImage and
     * clearQueue cannot affect it.
     */
    private Queue<Image> mPathQueue = new LinkedList<>();
    private boolean mIsUploading; //是否正在上传

    public RecipeImageUpload(Context context) {
        mContext = context;
        mIsUploading = false;
    }

    public boolean isUploading() {
        return mIsUploading;
    }

    public void appendImage(Image image) {
        mPathQueue.offer(image);
        uploadNext();
    }

    public void removeImage(Image image) {
        mPathQueue.remove(image);
    }

    /**
     * Takes the head of the queue and starts its upload, or returns at once if one is already
     * running; on an empty queue it only resets the busy flag.
     */
    private void uploadNext() {
        if(mIsUploading)
            return;


        Image image = mPathQueue.peek();
        mPathQueue.poll();
        //如果全部上传完了，就直接返回
       if(image == null) {
           mIsUploading = false;
           return;
       }


        // Retry tap: the clickable flag keeps the same image from being queued twice, since it is
        // set false here and only set true again after a failure.
        image.getMask().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!image.getView().isClickable())
                    return;
                image.getView().setClickable(false);
                mPathQueue.offer(image);
                uploadNext();
                image.getProcess().setText(mContext.getString(R.string.uploading));
                image.getProgressBar().setVisibility(View.VISIBLE);
                image.getProgressBar().setProgress(0);
            }
        });
        // Marks the image busy so a tap on the mask during this upload is ignored.
        image.getView().setClickable(false);

        // Set before any step that can throw, which is why the catch block has to clear it again.
        mIsUploading = true;

        DocumentFile file = DocumentFile.fromSingleUri(mContext, image.getUri());
        String name = file.getName();

        Bitmap bitmap;
        try {
            InputStream in = mContext.getContentResolver().openInputStream(image.getUri());
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }

            bitmap = ImageHelper.CompressImage(bitmap, 480, 800);
            new File(mContext.getExternalFilesDir(null).getPath() + "/Cache/").mkdirs();
            String ext = Utility.GetFileExtention(name);
            // The name is the MD5 of the URI plus the original extension, so one image always maps
            // to the same cache file and a retry overwrites it; saveFile prefixes the external
            // files path, giving <files>/Cache//<md5><ext>.
            String fileName = "Cache//" + Utility.md5(image.getUri().toString()) + ext;

            // The degree is read from the photo's own bytes, which keep its orientation metadata.
            // The rotated bitmap is then written to the cache file.
            int degree;
            // A second stream is opened because the first was consumed and closed by the decode.
            try (InputStream src = mContext.getContentResolver().openInputStream(image.getUri())) {
                degree = PhotoUtils.readPictureDegree(src);
            }
            bitmap = PhotoUtils.rotaingImageView(degree, bitmap);
            File imageFile = saveFile(bitmap, fileName);
            if (imageFile == null)
                throw new IOException("save failed");

            ProgressRequestBody.UploadCallbacks progress = new ProgressRequestBody.UploadCallbacks() {
                @Override
                public void onProgressUpdate(int percentage) {
                    // Progress may be reported off the UI thread, so the view updates are posted
                    // to the progress view.
                    image.getProcess().post(new Runnable() {
                        @Override
                        public void run() {
                            image.getProcess().setText(percentage +"%");
                            image.getProgressBar().setProgress(percentage);
                        }
                    });
                }
            };


            Callback<UploadFileResult> callback = new Callback<UploadFileResult>() {
                @Override
                public void onResponse(Call<UploadFileResult> call, Response<UploadFileResult> response) {
                    // Cleared before uploadNext so the next queued image can start.
                    mIsUploading = false;

                    // Only a body whose result code is Y counts as success; any other response is
                    // treated like a network failure and made retryable.
                    if (response != null && response.body() != null && "Y".equals(response.body().getResultCode())) {
                        image.getView().setTag(response.body().getDownloadUrl());
                        image.getProcess().setVisibility(View.GONE);
                        image.getProgressBar().setVisibility(View.GONE);
                        image.getMask().setVisibility(View.GONE);
                    } else {
                        image.getProcess().setText(mContext.getString(R.string.click_retry));
                        image.getProgressBar().setVisibility(View.GONE);
                        image.getView().setClickable(true);
                    }
                    uploadNext();
                }

                @Override
                public void onFailure(Call<UploadFileResult> call, Throwable t) {
                    mIsUploading = false;
                    image.getProcess().setText(mContext.getString(R.string.click_retry));
                    image.getProgressBar().setVisibility(View.GONE);
                    image.getView().setClickable(true);
                    uploadNext();
                    // Only the failure message is reported to Bugly, wrapped in a new Throwable.
                    CrashReport.postCatchedException(new Throwable(t.getMessage()));
                }
            };

            UploadFileApiManager.getInstance().uploadFile(imageFile, Utility.GetUser(mContext).GetAccountNo(), progress, callback);

        } catch (IOException e) {
            mIsUploading = false;
            image.getProcess().setText(mContext.getString(R.string.click_retry));
            image.getProgressBar().setVisibility(View.GONE);
            image.getView().setClickable(true);
            uploadNext();
        }

    }

    /**
     * Writes the bitmap as a quality-80 JPEG to the given path under the external files directory
     * and returns that file, or null if compression fails or any exception is thrown; the stream
     * is closed on every path.
     */
    private File saveFile(Bitmap bm, String filename) {
        File f = new File(mContext.getExternalFilesDir(null).getPath() + "/" + filename);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(f));

            if (!bm.compress(Bitmap.CompressFormat.JPEG, 80, bos))
                return null;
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
        return f;
    }


    /**
     * Drops all pending images without touching the upload in progress or any view state.
     */
    public void clearQueue() {
        mPathQueue.clear();
    }
}
