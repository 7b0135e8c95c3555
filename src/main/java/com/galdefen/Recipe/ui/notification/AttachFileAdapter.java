/*
 * Shows a notification's attached files as fixed-size tiles, each with an icon chosen by file
 * extension. On tap it downloads the file into app-specific external storage and hands it to
 * another app to open. A tap goes through a permission request and a path check. It then either
 * opens a copy already saved or starts a Retrofit download, whose body downloadFile copies on a
 * background thread before openFile runs. The extension computed in onBindViewHolder drives both
 * the icon choice and openFile, so the two lists of supported types must stay in step. The loading
 * popup made for each tap is shared by the callbacks and the copy thread, and each of them
 * dismisses it only if it is still showing.
 */
package com.galdefen.Recipe.ui.notification;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Utils.ClickUtils;
import com.Utils.DensityUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.Notification;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttachFileAdapter extends RecyclerView.Adapter<AttachFileAdapter.ViewHolder> {

    private static final String TAG = "AttachFileAdapter";
    private Activity mActivity;
    private List<Notification.AttachFile> mData;

    /**
     * Keeps the given list by reference, so changes the caller makes show up once it notifies the
     * adapter.
     */
    public AttachFileAdapter(Activity activity, List<Notification.AttachFile> data) {
        this.mActivity = activity;
        this.mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_item_attach_file, parent, false);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Each tile is the screen width divided by 4.5, so about four and a half fit across; e.g.
        // 1080 px gives 240 px wide, and the height adds 10 dp to that.
        lp.width = (int) (ViewUtils.getScreenWidth() / 4.5);
        lp.height = (int) (ViewUtils.getScreenWidth() / 4.5)
                + DensityUtils.dp2px(mActivity, 10);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Notification.AttachFile attachFile = mData.get(position);
        holder.mTvName.setText(attachFile.getFileName());

        // Names without an extension get an empty type and fall through to the generic icon
        int dotIndex = attachFile.getFileName().lastIndexOf(".");
        // lastIndexOf keeps only the final suffix with its dot, e.g. "plan.v2.PDF" gives ".PDF",
        // which the case-insensitive checks below treat as a PDF.
        String fileType = dotIndex >= 0 ? attachFile.getFileName().substring(dotIndex) : "";

        if (".pdf".equalsIgnoreCase(fileType)) {
            holder.mIvImage.setImageResource(R.drawable.pdf);
        } else if (".doc".equalsIgnoreCase(fileType)
                || ".docx".equalsIgnoreCase(fileType)) {
            holder.mIvImage.setImageResource(R.drawable.iconword1);
        } else if (".ppt".equalsIgnoreCase(fileType)
                || ".pptx".equalsIgnoreCase(fileType)) {
            holder.mIvImage.setImageResource(R.drawable.iconppt1);
        } else if (".txt".equalsIgnoreCase(fileType)) {
            holder.mIvImage.setImageResource(R.drawable.icontext);
        } else if (".xls".equalsIgnoreCase(fileType)
                || ".xlsx".equalsIgnoreCase(fileType)) {
            holder.mIvImage.setImageResource(R.drawable.iconexcel1);
        } else {
            holder.mIvImage.setImageResource(R.drawable.iconother);
        }

        // The icon is square, the tile width less 40 dp; at 1080 px and density 3 that is 240 −
        // 120 = 120 px.
        ViewGroup.LayoutParams lp = holder.mIvImage.getLayoutParams();
        lp.width = (int) (ViewUtils.getScreenWidth() / 4.5
                - DensityUtils.dp2px(mActivity, 40));
        lp.height = (int) (ViewUtils.getScreenWidth() / 4.5
                - DensityUtils.dp2px(mActivity, 40));

        // The listener captures this position's attachFile and fileType and is replaced on every
        // bind, so a recycled holder acts on the item it currently shows.
        holder.mRlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    String permission;
                    // From API 33 (TIRAMISU) the media read permission takes the place of
                    // READ_EXTERNAL_STORAGE; the write permission is requested on every version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // 13
                        permission = Manifest.permission.READ_MEDIA_IMAGES;
                    } else {
                        permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                    }

                    RxPermissions.getInstance(mActivity).request(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, permission).subscribe(granted -> {
                        if (granted) {
                            // Each attachment gets its own folder under the app's external files
                            // directory, named from Utility.md5 of its URL, so attachments whose
                            // URLs give different values keep separate copies even when their file
                            // names match.
                            File dir = new File(mActivity.getExternalFilesDir(null).getPath()
                                    + "/RichApps/Files/" + Utility.md5(attachFile.getFileUrl()));
                            File file = new File(dir, attachFile.getFileName());
                            // Rejects a name whose canonical path resolves outside that folder,
                            // e.g. "../x.pdf", before anything is read or written.
                            if (!isInsideDirectory(dir, file)) {
                                XToastUtils.show(mActivity.getString(R.string.download_failed));
                                return;
                            }
                            // An existing file counts as a finished download and is opened with no
                            // network call; downloadFile deletes the file when a copy fails, so a
                            // partial copy is not picked up here.
                            if (file.exists()) {
                                Log.d(TAG, "exists");
                                openFile(file.getPath(), fileType);
                            } else {
                                Log.d(TAG, "not exists");
                                // Creates the folder before the copy thread opens its output
                                // stream inside it.
                                file.getParentFile().mkdirs();
                                // The popup can't be closed by touching outside it, so it stays
                                // until a callback or the copy thread dismisses it.
                                BasePopupView loadingPopup = new XPopup.Builder(mActivity)
                                        .dismissOnTouchOutside(false)
                                        .asLoading(mActivity.getString(R.string.loading)).show();
                                ApiManager.getInstance().downloadFile(attachFile.getFileUrl(),
                                        new Callback<ResponseBody>() {
                                            @Override
                                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                // Retrofit leaves the body null for unsuccessful
                                                // responses, so this path ends with the HTTP code in
                                                // the toast.
                                                if (response.body() != null) {
                                                    Log.d(TAG, response.message() + "  length:" + response.body().contentLength() + "  type:" + response.body().contentType());
                                                    downloadFile(response, file, fileType, loadingPopup);
                                                } else {
                                                    if (loadingPopup.isShow()) {
                                                        loadingPopup.dismiss();
                                                    }
                                                    XToastUtils.show(mActivity.getString(R.string.download_failed) + "\n" + response.code());
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                                // The popup is dismissed after a 100 ms delay while
                                                // the toast and crash report happen at once; the
                                                // isShow check skips a popup that is already closed.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (loadingPopup.isShow()) {
                                                            loadingPopup.dismiss();
                                                        }
                                                    }
                                                }, 100);
                                                XToastUtils.show(mActivity.getString(R.string.download_failed) + "\n" + t.getMessage());
                                                CrashReport.postCatchedException(new Throwable(t.getMessage()));
                                            }
                                        });
                            }

                        } else {
                            // A refusal only shows a toast; nothing is downloaded or opened.
                            XToastUtils.show(mActivity.getString(R.string.give_permission));
                        }
                    });
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRlRoot;
        public ImageView mIvImage;
        public TextView mTvName;

        public ViewHolder(View itemView) {
            super(itemView);
            mRlRoot = itemView.findViewById(R.id.rl_root);
            mIvImage = itemView.findViewById(R.id.iv_image);
            mTvName = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * Appending the separator makes the prefix test match whole path segments: for folder /a/b,
     * the file /a/bc/x shares the raw prefix "/a/b" but fails against "/a/b/". Canonical paths
     * resolve ".." first, and an IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the response body into the file on a new thread, so the stream is read off the
     * calling thread, then dismisses the popup and opens the file. The popup is dismissed once
     * more after the finally block, so every exit path closes it.
     */
    private void downloadFile(Response<ResponseBody> response, File file, String fileType,
                              BasePopupView loadingPopup) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                InputStream is = response.body().byteStream();
                long total = response.body().contentLength();

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    byte[] buf = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;

                        // Used only for logging: e.g. 512 of 2048 bytes gives 25. The long
                        // division happens before the float conversion, so the value is always a
                        // whole percentage.
                        float progress = (sum * 100 / total);
                        Log.d(TAG, "当前进度:" + sum + "    总进度:" + total + "    百分比:" + progress);
                    }
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingPopup.isShow()) {
                                loadingPopup.dismiss();
                            }
                        }
                    });
                    // Reached only when the whole stream was copied without an exception.
                    openFile(file.getPath(), fileType);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                    // Removes the partial file so the exists check in onClick won't open it on the
                    // next tap.
                    file.delete();
                    mActivity.runOnUiThread(() -> XToastUtils.show(
                            mActivity.getString(R.string.download_failed) + "\n" + e.getMessage()));
                } finally {
                    // Closes both streams on every path; errors from closing are only printed.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Picks a viewer intent using the same extension list as the icons; any other extension leaves
     * intent null. A null intent, or one that no installed app resolves, shows a fixed toast. An
     * exception from startActivity is shown and reported to CrashReport.
     */
    private void openFile(String filePath, String fileType) {
        Intent intent = null;

        if (".pdf".equalsIgnoreCase(fileType)) {
            intent = AppSystem.getPdfFileIntent(filePath);
        } else if (".doc".equalsIgnoreCase(fileType)
                || ".docx".equalsIgnoreCase(fileType)) {
            intent = AppSystem.getWordFileIntent(filePath);
        } else if (".ppt".equalsIgnoreCase(fileType)
                || ".pptx".equalsIgnoreCase(fileType)) {
            intent = AppSystem.getPptFileIntent(filePath);
        } else if (".txt".equalsIgnoreCase(fileType)) {
            intent = AppSystem.getTxtFileIntent(filePath);
        } else if (".xls".equalsIgnoreCase(fileType)
                || ".xlsx".equalsIgnoreCase(fileType)) {
            intent = AppSystem.getExcelFileIntent(filePath);
        }

        try {
            if (intent != null
                    && intent.resolveActivity(mActivity.getPackageManager()) != null) {
                mActivity.startActivity(intent);
            } else {
                XToastUtils.show("Not support this style");
            }
        } catch (Exception e) {
            XToastUtils.show(e.getMessage());
            CrashReport.postCatchedException(e);
        }
    }
}
