/*
 * Binds a list of stored files and folders to swipeable rows in a RecyclerView, with one extra
 * footer row at the end that reports paging state. Each row picks its icon from the item's type,
 * opens a child activity for folders or the shared GalleryView for images, and offers rename
 * (folders only) and delete through dialogs. Both actions change the row in the list at once, then
 * call the server; a server reply with result code "Y" makes the owning fragment reload through
 * initData. The footer stays as inflated until setFooterMode is first called. The data list is the
 * caller's own object, and deleting a row removes the entry from it directly.
 */
package com.galdefen.bBox.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.carbs.android.library.MDDialog;

import com.Utils.ClickUtils;
import com.Utils.DateUtils;
import com.Utils.SwipeMenuLayout;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.solneRo.view.GalleryView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Common.Utility;
import com.galdefen.bBox.model.BBoxFile;
import com.galdefen.bBox.model.BBoxFileResult;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Positions 0 to mData.size()-1 are file rows and the final position is always the footer, so a
 * file's index in mData equals its adapter position.
 */
public class BBoxFileAdapter extends RecyclerView.Adapter<BBoxFileAdapter.ViewHolder> {
    private Activity mActivity;
    /**
     * These are RecyclerView view types.
     */
    private static final int FOOT_VIEW = 1;
    private static final int NORMAL_VIEW = 0;
    private List<BBoxFile> mData;
    /**
     * Set only by setFooterMode; true makes the footer show the loading text and spinner.
     */
    private boolean mHasMoreData;
    /**
     * Stays true until setFooterMode runs, and while it is true onBindViewHolder leaves the
     * footer's views untouched.
     */
    private boolean mIsInitial = true;
    private BBoxFragment mFragment;
    /**
     * Image download URLs for the gallery; a tapped image is found in it by its download URL, so
     * its order sets the gallery's paging order.
     */
    private List<String> mImages;
    private GalleryView mGalleryView;

    /**
     * Keeps the references passed in without copying them, so the caller and this adapter see the
     * same list.
     */
    public BBoxFileAdapter(Activity context, BBoxFragment fragment,List<BBoxFile> data, List<String> images, GalleryView galleryView){
        mActivity = context;
        mFragment = fragment;
        mData = data;
        mImages = images;
        mGalleryView = galleryView;
    }
    
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        if(i == NORMAL_VIEW){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_item_b_box_file, viewGroup,false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_footer, viewGroup,false);
        }
        return new ViewHolder(view,i);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        if(getItemViewType(i) == NORMAL_VIEW){
            // Safe to index here because only positions below mData.size() are NORMAL_VIEW.
            BBoxFile bBoxFile = mData.get(i);
            holder.mTvName.setText(bBoxFile.getFileName());
            // The modified value is a numeric timestamp string; a non-numeric value makes
            // Long.parseLong throw during binding.
            holder.mTvDate.setText(DateUtils.timeStampToStr(Long.parseLong(bBoxFile.getModified())));
            // Holders are recycled, so both branches set the visibility of the size text and the
            // rename button. This is why only folders ("category", any case) ever show rename and
            // only files show a size.
            if("category".equalsIgnoreCase(bBoxFile.getType())) {
                holder.mTvSize.setVisibility(View.GONE);
                holder.mBtnRename.setVisibility(View.VISIBLE);
                Glide.with(mActivity).load(R.drawable.iconfolder1).into(holder.mIvFile);
            } else {
                holder.mTvSize.setVisibility(View.VISIBLE);
                holder.mBtnRename.setVisibility(View.GONE);
                holder.mTvSize.setText(bBoxFile.getFileSize());

                if("image".equalsIgnoreCase(bBoxFile.getType())) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.iconimgdefault)//占位
                            .fallback(R.drawable.iconimgdefault)//url为空的时候
                            .error(R.drawable.iconimgdefault);//错误
                    // One default drawable serves as placeholder, as the fallback for a null URL
                    // and as the error image.
                    Glide.with(mActivity).load(bBoxFile.getHKThumbnailURL()).apply(options).into(holder.mIvFile);
                } else if("pdf".equalsIgnoreCase(bBoxFile.getType()) || bBoxFile.getFileIcon().contains("pdf")) {
                    Glide.with(mActivity).load(R.drawable.iconpdf).into(holder.mIvFile);
                } else if("doc".equalsIgnoreCase(bBoxFile.getType()) || "docx".equalsIgnoreCase(bBoxFile.getType()) || bBoxFile.getFileIcon().contains("word")) {
                    Glide.with(mActivity).load(R.drawable.iconword1).into(holder.mIvFile);
                } else if("ppt".equalsIgnoreCase(bBoxFile.getType()) || "pptx".equalsIgnoreCase(bBoxFile.getType()) || bBoxFile.getFileIcon().contains("ppt")) {
                    Glide.with(mActivity).load(R.drawable.iconppt1).into(holder.mIvFile);
                } else if("mp3".equalsIgnoreCase(bBoxFile.getType()) || bBoxFile.getFileIcon().contains("mp3")) {
                    Glide.with(mActivity).load(R.drawable.iconmp3).into(holder.mIvFile);
                } else if("xls".equalsIgnoreCase(bBoxFile.getType()) || "xlsx".equalsIgnoreCase(bBoxFile.getType()) || bBoxFile.getFileIcon().contains("xls") || bBoxFile.getFileIcon().contains("excel")) {
                    Glide.with(mActivity).load(R.drawable.iconexcel1).into(holder.mIvFile);
                } else if("txt".equalsIgnoreCase(bBoxFile.getType()) || bBoxFile.getFileIcon().contains("text")) {
                    Glide.with(mActivity).load(R.drawable.icontext).into(holder.mIvFile);
                } else if("mp4".equalsIgnoreCase(bBoxFile.getType()) || "avi".equalsIgnoreCase(bBoxFile.getType()) || "mov".equalsIgnoreCase(bBoxFile.getType()) || bBoxFile.getFileIcon().contains("mp4") || bBoxFile.getFileIcon().contains("avi") || bBoxFile.getFileIcon().contains("mov")) {
                    Glide.with(mActivity).load(R.drawable.iconvideo).into(holder.mIvFile);
                } else if("zip".equalsIgnoreCase(bBoxFile.getType()) || bBoxFile.getFileIcon().contains("zip")) {
                    Glide.with(mActivity).load(R.drawable.iconzip).into(holder.mIvFile);
                } else {
                    Glide.with(mActivity).load(R.drawable.iconother).into(holder.mIvFile);
                }
            }
            // The listeners are replaced on every bind, so they capture the item and holder of
            // this bind, not those of an earlier position the holder showed.
            holder.mBtnRename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ClickUtils.isFastDoubleClick, keyed by the view id, drops quick repeat taps
                    // so one dialog or screen opens per tap.
                    if (!ClickUtils.isFastDoubleClick(v.getId())) {
                        showRenameFolderDialog(bBoxFile, holder.mSwipeMenuLayout);
                    }
                }
            });
            holder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastDoubleClick(v.getId())) {
                        showDeleteDialog(bBoxFile, holder.mSwipeMenuLayout);
                    }
                }
            });
            holder.mRlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastDoubleClick(v.getId())) {
                        // A folder opens BBoxChildActivity and passes its name as "titleName" and
                        // its id as "categoryId"; taps on files that are not images do nothing.
                        if("category".equalsIgnoreCase(bBoxFile.getType())) {
                            Intent intent = new Intent(mActivity,BBoxChildActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("titleName",bBoxFile.getFileName());
                            bundle.putString("categoryId",bBoxFile.getCategoryId());
                            intent.putExtras(bundle);
                            mActivity.startActivity(intent);
                        } else {
                            if("image".equalsIgnoreCase(bBoxFile.getType())) {
                                mGalleryView.setTvSaveVisibility(true);
                                // indexOf returns -1 when the image's download URL is not in
                                // mImages, and that value is handed to the gallery unchanged.
                                int currentIndex = mImages.indexOf(bBoxFile.getHKDownloadURL());
                                mGalleryView.showPhotoGallery(currentIndex, mImages, holder.mIvFile);
                            }
                        }
                    }
                }
            });
        } else {
            // After setFooterMode, having more data shows the loading text and spinner. Otherwise
            // the spinner is hidden, an empty list shows NoData, and a non-empty list sets the
            // all-shown text but hides it at 20 items or fewer. For example, 15 items leave the
            // footer blank and 25 items show it.
            if (!mIsInitial) {
                if (mHasMoreData) {
                    holder.mTvFooter.setText(mActivity.getString(R.string.loading));
                    holder.mTvFooter.setVisibility(View.VISIBLE);
                    holder.mPbFooter.setVisibility(View.VISIBLE);
                } else {
                    if(mData.size()==0){
                        holder.mTvFooter.setText(mActivity.getString(R.string.NoData));
                        holder.mTvFooter.setVisibility(View.VISIBLE);
                    }
                    else{
                        holder.mTvFooter.setText(mActivity.getString(R.string.all_shown));
                        if (mData.size() <= 20){
                            holder.mTvFooter.setVisibility(View.GONE);
                        }
                        else{
                            holder.mTvFooter.setVisibility(View.VISIBLE);
                        }
                    }
                    holder.mPbFooter.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list the count is 1, so position 0 is the footer.
        if (position == getItemCount() - 1)
            return FOOT_VIEW;
        else
            return NORMAL_VIEW;
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer row, which exists even when mData is empty.
        return mData.size() + 1;
    }

    /**
     * One holder class serves both view types, and the type passed in decides which fields are
     * filled.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        SwipeMenuLayout mSwipeMenuLayout;
        RelativeLayout mRlRoot;
        ImageView mIvFile;
        TextView mTvName;
        TextView mTvDate;
        TextView mTvSize;
        Button mBtnRename;
        Button mBtnDelete;
        TextView mTvFooter;
        ProgressBar mPbFooter;

        ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            // Footer holders leave every item field null, and item holders leave the footer
            // fields null.
            if(viewType == NORMAL_VIEW) {
                // The row layout's root view is itself the SwipeMenuLayout, so the cast depends on
                // recycle_item_b_box_file keeping it as the root.
                mSwipeMenuLayout = (SwipeMenuLayout) itemView;
                mRlRoot = itemView.findViewById(R.id.rl_root);
                mIvFile = itemView.findViewById(R.id.iv_file);
                mTvName = itemView.findViewById(R.id.tv_name);
                mTvDate = itemView.findViewById(R.id.tv_date);
                mTvSize = itemView.findViewById(R.id.tv_size);
                mBtnRename = itemView.findViewById(R.id.btn_rename);
                mBtnDelete = itemView.findViewById(R.id.btn_delete);
            } else {
                mTvFooter = itemView.findViewById(R.id.footer_text);
                mPbFooter = (ProgressBar) itemView.findViewById(R.id.footer_progressbar);
            }
        }
    }

    /**
     * Only records the state and sends no notify; the caller must trigger a rebind, for example
     * notifyDataSetChanged, before the footer changes.
     */
    public void setFooterMode(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        mIsInitial = false;
    }

    /**
     * The edit field starts with the current name. The plain button listeners are empty, and the
     * confirm work is done by the multi-click listener, which also receives the content view so it
     * can read the field.
     */
    private void showRenameFolderDialog(BBoxFile bBoxFile, SwipeMenuLayout swipeMenuLayout) {
        MDDialog.Builder builder = new MDDialog.Builder(mActivity);
        MDDialog mMaterialDialog = builder.setContentView(R.layout.yunpan_dialog_renamefolder)
                .setContentViewOperator(new MDDialog.ContentViewOperator() {
                    @Override
                    public void operate(View contentView) {
                        EditText editText = (EditText) contentView.findViewById(R.id.edit0);
                        editText.setText(bBoxFile.getFileName());
                    }
                })
                .setTitle(R.string.YunRenameFolder)
                .setPositiveButton(mActivity.getString(R.string.confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setNegativeButton(mActivity.getString(R.string.Cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                    @Override
                    public void onClick(View v, View contentView) {
                        if (!ClickUtils.isFastDoubleClick(v.getId())) {
                            EditText editText = (EditText) contentView.findViewById(R.id.edit0);
                            String fileName = editText.getText().toString();
                            // The swipe menu is closed on every accepted confirm tap, even when
                            // the name is empty or unchanged.
                            swipeMenuLayout.smoothClose();
                            if (!TextUtils.isEmpty(fileName)) {
                                // An unchanged name returns before any request is sent.
                                if (fileName.equals(bBoxFile.getFileName())) {
                                    return;
                                }

                                // The name is changed in the model and redrawn before the server
                                // answers. On failure only a toast appears, and the list shows the
                                // new name until something reloads it.
                                bBoxFile.setFileName(fileName);
                                notifyDataSetChanged();
                                //向服务器发送
                                renameFolder(fileName, bBoxFile.getCategoryId());
                            } else {
                                Toast.makeText(RichApplication.getContext(), R.string.YunReNameFolderNull, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                })
                .setWidthMaxDp(600)//这里可以自定义宽度
                .setShowButtons(true)//这里可以设置按钮是否显示
                .create();
        mMaterialDialog.show();
    }

    /**
     * Sends the account number from Utility.GetUser together with the folder id and the new name.
     * Success is a non-null body with result code "Y", which reloads the fragment's data; a null
     * body or any other code shows Submit_Error.
     */
    private void renameFolder(String fileName, String categoryId) {
        ApiManager.getInstance().renameCategory(Utility.GetUser(mActivity).GetAccountNo(), categoryId, fileName,
                new Callback<BBoxFileResult>() {
                    @Override
                    public void onResponse(Call<BBoxFileResult> call, Response<BBoxFileResult> response) {
                        BBoxFileResult result = response.body();
                        if (result != null && "Y".equals(result.getResultCode())) {
                            mFragment.initData();
                        }else{
                            XToastUtils.show(mActivity.getString(R.string.Submit_Error));
                        }
                    }

                    @Override
                    public void onFailure(Call<BBoxFileResult> call, Throwable t) {
                        // A transport failure adds the exception message to the toast and reports
                        // it to Bugly without crashing.
                        XToastUtils.show(mActivity.getString(R.string.Submit_Error) + "\n" + t.getMessage());
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });

    }

    /**
     * The prompt reads the YunDeleteFileDesc string followed by the item name in single quotes and
     * " ?".
     */
    private void showDeleteDialog(BBoxFile bBoxFile, SwipeMenuLayout swipeMenuLayout) {
        MDDialog.Builder builder = new MDDialog.Builder(mActivity);
        MDDialog mMaterialDialog = builder.setContentView(R.layout.yunpan_dialog_deletefile)
                .setTitle(R.string.YunDeleteFile)
                .setPositiveButton(mActivity.getString(R.string.delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setNegativeButton(mActivity.getString(R.string.Cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setContentViewOperator(new MDDialog.ContentViewOperator() {
                    @Override
                    public void operate(View contentView) {
                        TextView textView = (TextView) contentView.findViewById(R.id.title0);
                        textView.setText(mActivity.getResources().getString(R.string.YunDeleteFileDesc) + " '" + bBoxFile.getFileName() + "' ?");
                    }
                })
                .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                    @Override
                    public void onClick(View v, View contentView) {
                        if (!ClickUtils.isFastDoubleClick(v.getId())) {
                            // The swipe menu is closed at once, before the row is removed from the
                            // list.
                            swipeMenuLayout.quickClose();
                            // Removes by equality from the shared list, so the row disappears
                            // before the server confirms the delete.
                            mData.remove(bBoxFile);
                            notifyDataSetChanged();
                            //删除服务器的文件
                            deleteFile(bBoxFile);
                        }
                    }
                })
                .setWidthMaxDp(600)//这里可以自定义宽度
                .setShowButtons(true)//这里可以设置按钮是否显示
                .create();
        mMaterialDialog.show();
    }

    /**
     * Sends the type with both the file id and the category id, so the same call deletes a file or
     * a folder. Replies are handled as in renameFolder: "Y" reloads through initData and anything
     * else shows Submit_Error.
     */
    private void deleteFile(BBoxFile bBoxFile) {
        ApiManager.getInstance().deleteCategoryOrFile(Utility.GetUser(mActivity).GetAccountNo(),bBoxFile.getType(),bBoxFile.getFileId(),bBoxFile.getCategoryId(),
                new Callback<BBoxFileResult>() {
            @Override
            public void onResponse(Call<BBoxFileResult> call, Response<BBoxFileResult> response) {
                BBoxFileResult result = response.body();
                if (result != null && "Y".equals(result.getResultCode())) {
                    mFragment.initData();
                }else{
                    XToastUtils.show(mActivity.getString(R.string.Submit_Error));
                }
            }
            @Override
            public void onFailure(Call<BBoxFileResult> call, Throwable t) {
                // A transport failure shows the message and reports it to Bugly. The removed row
                // is not put back, so the list stays short by that item until a reload.
                XToastUtils.show(mActivity.getString(R.string.Submit_Error) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }
}
