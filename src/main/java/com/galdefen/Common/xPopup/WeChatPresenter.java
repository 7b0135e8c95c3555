/*
 * Configures the image picker library: it loads thumbnails with Glide, supplies colours and item
 * views for the picker screens, shows tips as toasts and progress as a platform dialog, and
 * answers the interception hooks. Of those hooks only the cancel one ever returns true, after
 * showing a confirm dialog that decides whether the picker activity finishes.
 */
package com.galdefen.Common.xPopup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.suzhou.R;
import com.ypx.imagepicker.adapter.PickerItemAdapter;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.ICameraExecutor;
import com.ypx.imagepicker.data.IReloadExecutor;
import com.ypx.imagepicker.data.ProgressSceneEnum;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.utils.PViewSizeUtils;
import com.ypx.imagepicker.views.PickerUiConfig;
import com.ypx.imagepicker.views.PickerUiProvider;
import com.ypx.imagepicker.views.base.PickerControllerView;
import com.ypx.imagepicker.views.base.PickerFolderItemView;
import com.ypx.imagepicker.views.base.PickerItemView;
import com.ypx.imagepicker.views.base.PreviewControllerView;
import com.ypx.imagepicker.views.base.SingleCropControllerView;
import com.ypx.imagepicker.views.wx.WXItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WeChatPresenter implements IPickerPresenter {
    @Override
    public void displayImage(View holderView, ImageItem item, int size, boolean isGif) {
        // A content Uri is preferred and items without one load from their file path; the isGif
        // flag picks RGB_565 decoding when true and ARGB_8888 otherwise.
        if(item.getUri() != null) {
            Glide.with(holderView.getContext())
                    .load(item.getUri())
                    .apply(new RequestOptions()
                            .format(isGif? DecodeFormat.PREFER_RGB_565: DecodeFormat.PREFER_ARGB_8888))
                    .into((ImageView)holderView);
        } else {
            Glide.with(holderView.getContext())
                    .load(item.path)
                    .apply(new RequestOptions()
                            .format(isGif?DecodeFormat.PREFER_RGB_565:DecodeFormat.PREFER_ARGB_8888))
                    .into((ImageView)holderView);
        }

    }

    @Override
    public PickerUiConfig getUiConfig(Context context) {

        PickerUiConfig pickerUiConfig = new PickerUiConfig();

        //主题色
        pickerUiConfig.setThemeColor(Color.parseColor("#09C768"));
        //状态栏
        pickerUiConfig.setShowStatusBar(true);
        pickerUiConfig.setStatusBarColor(Color.parseColor("#F5F5F5"));
        //背景
        pickerUiConfig.setPickerBackgroundColor(Color.BLACK);
        pickerUiConfig.setSingleCropBackgroundColor(Color.BLACK);
        pickerUiConfig.setPreviewBackgroundColor(Color.BLACK);
        //目录列表打开方向

        pickerUiConfig.setFolderListOpenDirection(2);

        // Starts at 0 and is replaced by 100 dp converted with PViewSizeUtils whenever a context
        // is given, so only a null context keeps 0.
        pickerUiConfig.setFolderListOpenMaxMargin(0);
        pickerUiConfig.setCropViewBackgroundColor(Color.BLACK);
        if (context != null) {
            pickerUiConfig.setFolderListOpenMaxMargin(PViewSizeUtils.dp(context,100));
        }
        //UI
        pickerUiConfig.setPickerUiProvider(new PickerUiProvider() {
            @Override
            public PickerControllerView getTitleBar(Context context) {
                //TODO 可修改标题栏
                return super.getTitleBar(context);
            }

            @Override
            public PickerControllerView getBottomBar(Context context) {
                //TODO 可修改底部栏
                return super.getBottomBar(context);
            }

            @Override
            public PickerItemView getItemView(Context context) {
                //TODO 可修改列表item
                WXItemView wxItemView = (WXItemView) super.getItemView(context);
                wxItemView.setBackgroundColor(Color.parseColor("#303030"));
                return wxItemView;
            }

            @Override
            public PickerFolderItemView getFolderItemView(Context context) {
                //TODO 可修改目录item
                return super.getFolderItemView(context);
            }

            @Override
            public PreviewControllerView getPreviewControllerView(Context context) {
                //TODO 可修改预览页控制器
                return super.getPreviewControllerView(context);
            }

            @Override
            public SingleCropControllerView getSingleCropControllerView(Context context) {
                //TODO 可修改单图/头像裁剪控制器
                return super.getSingleCropControllerView(context);
            }
        });

        return pickerUiConfig;
    }

    @Override
    public void tip(Context context, String tip) {
        // A null context shows nothing; otherwise the toast is made with the application context
        // rather than the one passed in.
        if(context == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void overMaxCountTip(Context context, int maxSelectCount) {
        // Inserts maxSelectCount into the picker_str_select_file_most string and shows the result
        // through tip.
        tip(context,
                String.format(context.getString(R.string.picker_str_select_file_most),
                        maxSelectCount));
    }

    @Override
    public DialogInterface showProgressDialog(Activity activity, ProgressSceneEnum sence) {
        // Returns the shown dialog as a DialogInterface; the crop scene gets the cropping text and
        // every other scene the loading text.
        return ProgressDialog.show(activity,null, sence== ProgressSceneEnum.crop?"正在剪裁...":"正在加载...");
    }


    @Override
    public boolean interceptCameraClick(Activity activity, final ICameraExecutor cameraExecutor) {
        // Always false, so camera clicks are not taken over here.
        return false;
    }

    @Override
    public boolean interceptPickerCompleteClick(Activity activity, ArrayList<ImageItem> selectList, BaseSelectConfig config) {
        // Always false, so the complete button is not taken over here.
        return false;
    }

    @Override
    public boolean interceptPickerCancel(final Activity activity, ArrayList<ImageItem> selectList) {
        // With no live activity no dialog is built and false is returned, so the cancel is not
        // taken over.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }

        // The WeakReference is read at once while activity is still held strongly, so the builder
        // receives the activity itself.
        new AlertDialog.Builder(new WeakReference<Context>(activity).get()).
                setMessage(R.string.discard_selection)
                .setPositiveButton(R.string.confirm
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Confirming closes the dialog and finishes the activity,
                                // discarding the selection; the negative button only closes the
                                // dialog.
                                activity.finish();
                            }
                        })
                .setNegativeButton(R.string.cancel
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create()
                .show();
        // Returned once the dialog is shown, whichever button the user later picks.
        return true;
    }

    @Override
    public boolean interceptItemClick(Activity activity, ImageItem item, ArrayList<ImageItem> selectList, ArrayList<ImageItem> allList, BaseSelectConfig config, PickerItemAdapter adapter, IReloadExecutor reloadExecutor) {
        // Always false, so item clicks are not taken over here.
        return false;
    }
}
