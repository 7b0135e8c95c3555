/*
 * Shows one leave ticket in a WebView. The ticket number comes from the intent, and a home button
 * jumps back to HRLeaveMainActivity. Before loading the page, the loginMode preference is checked.
 * Only account login loads the page; any other mode shows a blocking popup whose confirm button
 * closes the activity. The page can call back into the app through the ViewWF JavaScript bridge,
 * which opens HRLeaveWFHistory for a given ticket. onDestroy tears down the WebView that onCreate
 * set up.
 */
package com.galdefen.HR;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.Utils.RichBaseActivity;
import com.Utils.SharedPreferenceUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;

public class HRLeaveView extends RichBaseActivity {
    WebView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview_new);
        initTitleBar("");
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.home);
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(), 4), ViewUtils.dpToPx(getInstance(), 4),
                ViewUtils.dpToPx(getInstance(), 4), ViewUtils.dpToPx(getInstance(), 4));
        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(view.getContext(), HRLeaveMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing HRLeaveMainActivity in the task and
                // removes the screens above it, instead of stacking a new copy. finish() then
                // closes this view as well.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(in);
                finish();
            }
        });
        // If the extra is missing, this is null, and the string concatenation below appends the
        // text null to the query.
        String TicketNo = getIntent().getStringExtra("TicketNo");

        view = (WebView) this.findViewById(R.id.webView1);
        view.getSettings().setJavaScriptEnabled(true);
        HRLeaveView.ViewWFHistory viewWFHistory=new HRLeaveView.ViewWFHistory(this);
        // Page scripts reach the bridge object by the name ViewWF. Only methods marked
        // @JavascriptInterface are callable from JavaScript.
        view.addJavascriptInterface(viewWFHistory, "ViewWF");

        ProcessDlg.showProgressDialog(this, getString(R.string.Init));
        AppSystem.SetWebViewSetting(view);
        // The check ignores case. An unset preference takes the default value, which does not
        // match, so it also leads to the popup.
        String loginMode = (String) SharedPreferenceUtils.get(getInstance(), "loginMode", "");
        if (!"loginModeAccount".equalsIgnoreCase(loginMode)) {
            ProcessDlg.closeProgressDialog();
            // The popup cannot be dismissed by tapping outside or by pressing back, and its cancel
            // button is hidden. Confirm is the only way out, and it finishes the activity without
            // loading the page.
            new XPopup.Builder(getInstance())
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(new CommonConfirmPopupView(getInstance()).hideCancelBtn()
                            .setTitleContent(getString(R.string.tips), getString(R.string.login_with_ad), null)
                            .setConfirmText(getString(R.string.Confirm))
                            .setListener(new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    finish();
                                }
                            }, null))
                    .show();
        } else {
            view.loadUrl("https://www.corp.example/sites/cn/_layouts/richkm/mobileapp/hr/HRLeaveView.aspx?TicketNo=" + TicketNo);
        }
    }
    //Activity销毁时触发
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁WebView，防止WebView导致的内存泄露
        view.removeAllViews();;
        // removeAllViews runs before destroy, and the WebView must not be used after destroy.
        view.destroy();
    }


    //H5方法
    public class ViewWFHistory {
        /**
         * Holds the activity passed in by onCreate and uses it to start the history screen.
         */
        Context c;
        public ViewWFHistory(Context c){
            this.c=c;
        }
        @JavascriptInterface
        public void ViewHRWFHistory(String TicketNo) {
            Intent i = new Intent(c, HRLeaveWFHistory.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.putExtra("TicketNo", TicketNo);
            c.startActivity(i);
        }
    }

}
