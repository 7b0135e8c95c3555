/*
 * Shows the signed-in employee's incentive report as HTML in a WebView. onCreate configures the
 * WebView and puts the employee number into the request as ECCode. If the stored login mode is not
 * account login, it shows a confirm-only popup that leaves the screen and makes no service call.
 * Otherwise it shows a progress dialog and calls GetIncentive, with RunReport as the callback.
 * RunReport reads the reply stored under "Report", wraps it in an HTML page and loads it.
 * onDestroy detaches the WebView and destroys it.
 */
package com.galdefen.India;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Utils.SharedPreferenceUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.home.BaseActivity;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

public class MyIncentive extends BaseActivity {

    TextView tvTitle;
    WebView view;
  private String strDateFormat = "dd/MM/yyyy";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_incentive);
        Utility.addBackFunction(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        view = (WebView) this.findViewById(R.id.webView);
        Log.d("API Version", String.valueOf(Build.VERSION.SDK_INT));
        final int sdk_version = Build.VERSION.SDK_INT;
            // A wide viewport makes the WebView honour the viewport meta tag that RunReport puts
            // into the page.
            view.getSettings().setUseWideViewPort(true);

        AppSystem.SetWebViewSetting(view);
        String empNo = AppSystem.getUserEmpNo(getApplicationContext());
        Hashtable<String,Object> RichBase=new Hashtable<>();
        RichBase.put("ECCode",empNo);

        // The default is "", so a missing preference counts as a non-account login and blocks the
        // report.
        String loginType = (String) SharedPreferenceUtils.get(getInstance(), "loginMode","");
        if (!"loginModeAccount".equalsIgnoreCase(loginType)) {
            // The popup cannot be closed by touching outside or pressing back, so the confirm
            // button, which leaves the screen, is the only way out.
            new XPopup.Builder(getInstance()).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                    .asCustom(new CommonConfirmPopupView(getInstance()).hideCancelBtn().setTitleContent(getString(R.string.tips), getString(R.string.login_with_ad), null).setConfirmText(getString(R.string.Confirm))
                    .setListener(new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            MyIncentive.this.onBackPressed();
                        }
                    },null))
                    .show();
            // Returning here skips both the progress dialog and the service call.
            return;
        }

        ProcessDlg.showProgressDialog(this, getApplicationContext().getString(R.string.Init));
        // The "Report" key passed here must match the key RunReport reads and removes.
        InvokeService.InvokeHttpsSrv("https://india.service.example:8088/salesorder.asmx?WSDL", "http://Rich/", "GetIncentive", RichBase, RunReport, this, "Report",60*1000);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((LinearLayout) view.getParent()).removeAllViews();
        view.removeAllViews();
        view.destroy();

    }

    private Runnable RunReport = new Runnable() {
        @Override
        public void run() {
            String Result = Utility.GetThreadValue("Report");
            try
            {
                // Error and empty replies only show a message, and the WebView keeps whatever it
                // showed before.
                if (Utility.IsException(Result)) {
                    MyMessage.AlertMsg(getApplicationContext(), Result);
                }
                else
                if(Utility.IsServiceMsgEmpty(Result)==true)
                {
                    MyMessage.AlertMsg(getApplicationContext(),getApplicationContext().getString(R.string.NoData));
                }
                else
                {
                    // The reply is placed into the body without escaping, so it is expected to be
                    // HTML markup. The viewport meta tag sizes the page to the device width.
                    String HTML ="<html><head><meta name='viewport' content='width=device-width, initial-scale=1'></head><body>"+Result;
                    HTML = HTML + "</body></html>";
                    // With a null base URL, the page loads with about:blank as its base.
                    view.loadDataWithBaseURL(null, HTML, "text/html", "utf-8", null);

                }
            }
            catch (Exception ex)
            {
                MyMessage.AlertMsg(getApplicationContext(),ex.getMessage());
            }
            finally
            {
                // The finally block closes the dialog and removes the stored reply in every
                // branch, including the error and empty ones.
                ProcessDlg.closeProgressDialog();
                Utility.RemoveThreadValue("Report");
            }
        }
    };
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_incentive, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
