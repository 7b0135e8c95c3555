/*
 * Lists images chosen for upload, one row per URI with a thumbnail, file name and progress bar,
 * and queues each one on a BBoxImageUpload built when the activity is created. addImages needs
 * that uploader, so it may only be called after onActivityCreated; each call appends rows and
 * queue entries, never replacing earlier ones.
 */
package com.galdefen.bBox.ui;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;

import com.Utils.ClickUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Common.HorizontalProgressBar;
import com.galdefen.bBox.util.BBoxImageUpload;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

public class ProgressFragment extends Fragment {
    private View contentView;
    private LinearLayout mLlContainer;
    private List<Uri> mImages = new ArrayList<>();
    protected BBoxImageUpload mImageUpload;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_b_box_progress, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        mLlContainer = contentView.findViewById(R.id.ll_container);
        mImageUpload = new BBoxImageUpload(getActivity());
    }


    protected void addImages(List<Uri> imageList, String categoryID) {
        mImages.addAll(imageList);
        for (Uri uri : imageList) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_b_box_progress, null);
            ImageView ivPic = itemView.findViewById(R.id.iv_pic);
            TextView tvName = itemView.findViewById(R.id.tv_name);
            HorizontalProgressBar pbProgress = itemView.findViewById(R.id.hpb_progress);
            // The thumbnail load is skipped once the host activity is destroyed, since Glide
            // rejects a destroyed activity; the row is still added and queued.
            if (!getActivity().isDestroyed()) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.iconimgdefault)//图片没加载出来之前，或者路径错误没有加载出来，显示自己的工程图片。
                        .fallback(R.drawable.iconimgdefault)//如果new RequestOptions之后的load(url)或者load(imageURI)为空，则使用这张图片
                        .error(R.drawable.iconimgdefault);//意思是如果请求失败，就显示这张默认图片。
                Glide.with(getActivity()).load(uri).apply(options).into(ivPic);
            }
            String fileName =  DocumentFile.fromSingleUri(getActivity(), uri).getName();
            // Keeps only the text after the last slash, e.g. "dir/a.jpg" becomes "a.jpg"; with no
            // slash lastIndexOf gives -1 and the whole name is kept.
            tvName.setText(fileName.substring(fileName.lastIndexOf("/") + 1));
            mLlContainer.getChildCount();
            itemView.setOnClickListener(v -> {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    ((BBoxActivity) getActivity()).mGalleryView.setTvSaveVisibility(false);
                }
            });
            mLlContainer.addView(itemView);
            // Image is an inner class of the uploader, so it is created through this instance and
            // is given the row's thumbnail view and progress bar along with the URI and category.
            BBoxImageUpload.Image image = mImageUpload.new Image(uri, categoryID, ivPic, pbProgress);
            mImageUpload.appendImage(image);
        }
    }
}
