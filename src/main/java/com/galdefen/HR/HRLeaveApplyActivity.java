/*
 * Hosts the leave application form in a WebView and gives the page native image picking,
 * attachment upload and dialogs. The page's file input goes through
 * MyWebChromeClient.openFileChooser with request code 1, and the chosen Uri returns through
 * mUploadMessage. Page script can instead call demo.SelectImage, which uses request code 0;
 * onActivityResult then stores the path in AppShared and hands the file name back to the page. A
 * later demo.UploadImage compresses that stored image and sends it to a SOAP service. The Back key
 * asks before leaving.
 */
package com.galdefen.HR;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.Utils.RichBaseActivity;
import com.Utils.SharedPreferenceUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.AppShared;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ImageHelper;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

import org.kobjects.base64.Base64;

public class HRLeaveApplyActivity extends RichBaseActivity {
    WebView view;
    /**
     * Callback for the page's pending file input; non-null while a chooser is open and reset after
     * each result, so the next request is accepted.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Request code for the file-input path; SelectImage uses 0, which is how onActivityResult
     * tells the two apart.
     */
    private final static int FILECHOOSER_RESULTCODE = 1;
    private String strImgPath;

    /**
     * Shared by both buttons of the back-key dialog; only the positive button finishes, the other
     * just lets the dialog close.
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // 确定
                finish();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hr_leave_apply);
        initTitleBar("考勤申请");

        ProcessDlg.showProgressDialog(this, this.getString(R.string.Init));

        view = (WebView) findViewById(R.id.webView1);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setSaveFormData(false);
        AppSystem.SetWebViewSetting(view);

        selectImages im = new selectImages();

        // Registered before loadUrl, so the page already sees the "demo" object on its first load.
        view.addJavascriptInterface(im, "demo");

        // The SDK level goes to the page as the APILevel query parameter.
        int apiLevel = Build.VERSION.SDK_INT;
        view.setWebChromeClient(new MyWebChromeClient());

        RichUser user = Utility.GetUser(getApplicationContext());

        String loginMode = (String) SharedPreferenceUtils.get(this.getInstance(), "loginMode", "");
        if ("loginModeAccount".equalsIgnoreCase(loginMode)) {
            view.loadUrl("https://www.company.example/sites/CN/hr/_layouts/km/mobileapp/hr/HRLeaveApplyForAndroid.aspx?account=" + user.GetAccountNo() + "&APILevel=" + apiLevel);
        } else {
            ProcessDlg.closeProgressDialog();
            new XPopup.Builder(this.getInstance()).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(
                    new CommonConfirmPopupView(this.getInstance())
                            .hideCancelBtn()
                            .setTitleContent(getString(R.string.tips), getString(R.string.login_with_ad), null)
                            .setConfirmText(getString(R.string.Confirm))
                            .setListener(new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    onBackPressed();
                                }
                            }, null)
            ).show();
        }

    }

    public class selectImages {
        @JavascriptInterface
        public void SelectImage() {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            // Request code 0 routes the result to the else-if branch of onActivityResult, not the
            // mUploadMessage branch.
            startActivityForResult(i, 0);
        }

        @JavascriptInterface
        public void UploadImage(String strTicketNo, String strFileName) {
            // Reads the path stored by onActivityResult, so a SelectImage pick must have completed
            // first; the image is compressed with the given numeric limits and Base64-encoded into
            // the request.
            String strBase64File = Base64.encode(ImageHelper.CompressImageToBuffer(AppShared.getImagePath(), 200, 480, 800));

            String strUrl = "https://mobile.company.example/hrleaveapplication.asmx?WSDL";
            String strNameSpace = "http://Rich/";
            String strMethodName = "UploadLeaveDocument";
            Hashtable<String, Object> hashTb = new Hashtable<>();
            hashTb.put("strTicketNo", strTicketNo);
            hashTb.put("strFileName", strFileName);
            hashTb.put("buffer", strBase64File);

            // A null Runnable is passed, and nothing in this class reads the "recommendresult"
            // key.
            InvokeService.InvokeHttpsSrv(strUrl, strNameSpace, strMethodName, hashTb, null, HRLeaveApplyActivity.this, "recommendresult");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or missing Intent yields null, which is still delivered so the
            // page's file input gets an answer.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            // Clearing the callback lets openFileChooser accept the next request.
            mUploadMessage = null;
        } else if (requestCode == 0) {

            strImgPath = Utility.GetAlbumImagePath(requestCode, resultCode, intent, HRLeaveApplyActivity.this);
            AppShared.clear();
            AppShared.setImagePath(strImgPath);
            // The path is made relative to external storage before going to the page; for example
            // a file directly in DCIM becomes DCIM/name.jpg.
            strImgPath = strImgPath.replace(Environment.getExternalStorageDirectory() + "/", "");
            // The name is escaped because it is placed inside a single-quoted JavaScript string
            // literal.
            view.loadUrl("javascript:setFileNameForAndroid(\'" + escapeJsString(strImgPath) + "\')");

        }

    }

    static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '.' || c == '/' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public class MyWebChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            // A second request while one is pending is dropped, and the first callback stays in
            // place.
            if (mUploadMessage != null) {
                return;
            }
            mUploadMessage = uploadMsg;

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            startActivityForResult(i, FILECHOOSER_RESULTCODE);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
                                    String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public boolean onJsAlert(WebView wv, String url, String message,
                                 android.webkit.JsResult result) {

            AlertDialog.Builder builder = new AlertDialog.Builder(wv.getContext(), R.style.BDAlertDialog);
            builder.setMessage(message)
                    .setPositiveButton("确定",
                            null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            // confirm() runs right after show(), so the page's alert() returns at once instead of
            // waiting for the OK button, which only dismisses.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.BDAlertDialog);
            builder.setMessage(message)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {//添加确定按钮监听
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.confirm();//确定按钮的响应事件
                                }
                            })
                    .setNeutralButton("取消",
                            new DialogInterface.OnClickListener() {//添加取消监听
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    result.cancel();
                                } // End of onClick
                            }); // End of setNeutralButton
            // The dialog is cancelable, so back or an outside tap can close it; this listener
            // makes sure the page's confirm() still gets an answer (false).
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            // Returning true tells the WebView this client handles the dialog, so its default one
            // is not shown.
            return true;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ((LinearLayout) view.getParent()).removeAllViews();
        view.removeAllViews();
        view.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Every Back press shows the exit prompt; setButton sets the positive and setButton2
            // the negative button, both with listener. The method returns false for every key and
            // never calls super.
            AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.BDAlertDialog)
                    .create();
            alertDialog.setTitle("系统提示");
            alertDialog.setMessage("确定退出考勤申请？");
            alertDialog.setButton("确定", listener);
            alertDialog.setButton2("取消", listener);
            alertDialog.show();
        }
        return false;
    }
}
