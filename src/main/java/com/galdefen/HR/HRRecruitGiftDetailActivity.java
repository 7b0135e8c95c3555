/*
 * Shows one gift's detail page in a WebView, but only for users whose stored login mode is
 * account-based; everyone else gets a blocking notice and leaves. onCreate opens the progress
 * dialog and points the home icon back at the recruit main screen. It then reads the "Title" extra
 * and either loads the page with that title URL-encoded, or closes the dialog and opens a confirm
 * popup whose only button calls onBackPressed. onDestroy releases the WebView that onCreate looked
 * up.
 */
package com.galdefen.HR;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.Utils.SharedPreferenceUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.net.URLEncoder;

public class HRRecruitGiftDetailActivity extends BaseActivity {

    WebView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_recruit_gift_detail);
        ProcessDlg.showProgressDialog(this,getString(R.string.Init));
        Utility.addBackFunction(this);
        ImageView imgHome = (ImageView) this.findViewById(R.id.imgHome);
        imgHome.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(),HRRecruitMainActivity.class);
                // CLEAR_TOP together with SINGLE_TOP brings back an existing main screen and drops
                // the activities above it, instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });

        String strTitle = getIntent().getStringExtra("Title");
        view = (WebView) this.findViewById(R.id.webView1);
        view.getSettings().setJavaScriptEnabled(true);
        AppSystem.SetWebViewSetting(view);

        // A missing key falls back to "", which fails the case-insensitive comparison below and so
        // leads to the popup branch.
        String loginMode = (String) SharedPreferenceUtils.get(getInstance(),"loginMode","");
        if ("loginModeAccount".equalsIgnoreCase(loginMode)) {
            //记住账号密码的用户，继续访问该页面
            view.loadUrl("https://www.portal.example/sites/cn/_layouts/richkm/mobileapp/hr/HRRecruitgiftdetail.aspx?Title=" + URLEncoder.encode(strTitle));
        } else {
            // The progress dialog is closed first so it does not stay open under the popup.
            ProcessDlg.closeProgressDialog();
            //提示记住账号密码，然后返回退出
            CommonConfirmPopupView commonConfirmPopupView = new CommonConfirmPopupView(getInstance());
            // Outside taps and the back key are both disabled, so the confirm button is the only
            // way to dismiss the popup and leave.
            new XPopup.Builder(getInstance())
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(commonConfirmPopupView.hideCancelBtn()
                            .setTitleContent(getString(R.string.tips),getString(R.string.login_with_ad),null)
                            .setConfirmText(getString(R.string.Confirm))
                            .setListener(new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    onBackPressed();
                                }
                            },null))
                    .show();

        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // view is assigned in onCreate before the login check, so it is set here whichever branch
        // ran.
        view.removeAllViews();
        view.destroy();
    }
}
