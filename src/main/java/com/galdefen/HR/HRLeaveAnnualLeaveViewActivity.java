/*
 * Shows the user's annual leave in a WebView for account logins. onCreate sets the title, wires
 * the back function, enables JavaScript and the shared WebView settings. It then either loads the
 * page with the current user's account number in the query or shows a notice that finishes the
 * activity once confirmed. onDestroy clears and destroys the WebView.
 */
package com.galdefen.HR;

import android.os.Bundle;
import android.webkit.WebView;

import com.Utils.RichBaseActivity;
import com.Utils.SharedPreferenceUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

public class HRLeaveAnnualLeaveViewActivity extends RichBaseActivity {
    WebView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hr_leave_annual_leave_view);

        initTitleBar("年假查询");

        // Opened before the branch below; on the notice branch it is closed here before the popup
        // is shown.
        ProcessDlg.showProgressDialog(this, this.getString(R.string.Init));

        Utility.addBackFunction(this);

        view = (WebView) findViewById(R.id.webView1);
        view.getSettings().setJavaScriptEnabled(true);
        AppSystem.SetWebViewSetting(view);

        // The user is read once and used only to build the account URL.
        RichUser user = Utility.GetUser(getApplicationContext());

        // A missing mode reads as "" and so takes the notice branch; case is ignored in the
        // comparison.
        String loginMode = (String) SharedPreferenceUtils.get(this.getInstance(), "loginMode", "");
        if ("loginModeAccount".equalsIgnoreCase(loginMode)) {
            view.loadUrl("https://www.company.example/sites/CN/hr/_layouts/km/mobileapp/hr/HRAnnualLeaveView.aspx?Account=" + user.GetAccountNo());
        } else {
            ProcessDlg.closeProgressDialog();
            // The popup ignores outside touches and back presses and hides its cancel button, so
            // confirming and finishing is the only exit.
            new XPopup.Builder(this.getInstance()).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(
                    new CommonConfirmPopupView(this.getInstance())
                            .hideCancelBtn()
                            .setTitleContent(getString(R.string.tips), getString(R.string.login_with_ad), null)
                            .setConfirmText(getString(R.string.Confirm))
                            .setListener(new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    finish();
                                }
                            }, null)
            ).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The WebView is released with the activity and must not be touched afterwards.
        view.removeAllViews();
        view.destroy();
    }
}
