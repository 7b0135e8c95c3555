/*
 * Shows an update dialog with the new version and its description, hides the later button when the
 * update is required, and sends the update button to an app store. Which store is tried depends on
 * the user's country from Utility.GetUser: outside China three store packages are checked in a
 * fixed order, in China the first of them is skipped, and when none is reported installed a
 * download page opens in a browser. Every dismissal waits 100 ms.
 */
package com.galdefen.Common.xPopup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.Utils.ClickUtils;
import com.Utils.UpgradeUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.galdefen.Common.Utility;
import com.galdefen.suzhou.R;

public class AppVersionUpdatePopupView  extends CenterPopupView{

    private Context mContext;
    private String mVersion;
    private String mDescription;
    /**
     * Only the exact string "Y" marks the update as required; null, "y" or any other value leaves
     * the later button shown.
     */
    private String mIsRequired;

    private TextView tvVersion;
    private TextView tvDescription;
    private TextView tvUpdate;
    private TextView tvLater;

    public AppVersionUpdatePopupView(Context context) {
        super(context);
        this.mContext = context;
    }
    public AppVersionUpdatePopupView(Context context,String version,String description,String isRequired) {
        this(context);
        this.mVersion = version;
        this.mDescription = description;
        this.mIsRequired = isRequired;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_view_app_version_update;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvDescription = (TextView) findViewById(R.id.tv_description);
        tvUpdate = (TextView) findViewById(R.id.tv_update);
        tvLater = (TextView) findViewById(R.id.tv_later);

        tvVersion.setText("V "+mVersion);
        tvDescription.setText(mDescription);
        if("Y".equals(mIsRequired)){
            tvLater.setVisibility(View.GONE);
        }else{
            tvLater.setVisibility(View.VISIBLE);
        }
        tvLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click is dropped when ClickUtils.isFastDoubleClick reports a repeat for this
                // view id.
                if (ClickUtils.isFastDoubleClick(v.getId())) {
                } else {

                    //中国就不要到goolg取apk了浪费时间 （小米会有了但是可能不是最新的可以更新到最新的
                    if(!"China".equalsIgnoreCase(Utility.GetUser(mContext).GetCountry())){
                        // Reached when the country is anything but "China" in any letter case,
                        // null included, because equalsIgnoreCase(null) returns false; the first
                        // store package that UpgradeUtils.isAvilible reports is opened with this
                        // app's package name.
                        if(UpgradeUtils.isAvilible(mContext,"com.android.vending")){
                            UpgradeUtils.launchAppDetail(mContext,mContext.getPackageName(),"com.android.vending");
                        }else{
                            if(UpgradeUtils.isAvilible(mContext,"com.tencent.android.qqdownloader")){
                                UpgradeUtils.launchAppDetail(mContext,mContext.getPackageName(),"com.tencent.android.qqdownloader");
                            }else{
                                if(UpgradeUtils.isAvilible(mContext,"com.huawei.appmarket")){
                                    UpgradeUtils.launchAppDetail(mContext,mContext.getPackageName(),"com.huawei.appmarket");
                                }else{
                                    Uri uri = Uri.parse("https://download.example/app/");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    mContext.startActivity(intent);
                                }
                            }
                        }
                    }else{
                        // China branch: the same chain without the first store package, starting
                        // at the one the other branch checks second.
                        if(UpgradeUtils.isAvilible(mContext,"com.tencent.android.qqdownloader")){
                            UpgradeUtils.launchAppDetail(mContext,mContext.getPackageName(),"com.tencent.android.qqdownloader");
                        }else{
                            if(UpgradeUtils.isAvilible(mContext,"com.huawei.appmarket")){
                                UpgradeUtils.launchAppDetail(mContext,mContext.getPackageName(),"com.huawei.appmarket");
                            }else{
                                Uri uri = Uri.parse("https://download.example/app/");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                mContext.startActivity(intent);
                            }
                        }

                    }
                }
            }
        });

    }


    @Override
    public void dismiss() {
        // The Handler binds to the calling thread's looper, here the UI thread, and runs the real
        // dismiss 100 ms later; the later button goes through this delay too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppVersionUpdatePopupView.super.dismiss();
            }
        }, 100);
    }
}
