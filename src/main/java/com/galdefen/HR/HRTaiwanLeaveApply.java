/*
 * Hosts a web form inside a WebView for entering leave applications. onCreate enables JavaScript
 * and exposes a selectImages instance to the page under the name "demo". If the saved login mode
 * is account login, it loads the form with the user's account number, API level and optional
 * ticket number; otherwise it shows a popup whose confirm button closes the screen. Page alerts
 * and confirms are shown as native dialogs. Attaching a file takes steps in order: the page calls
 * SelectImage, then onActivityResult stores the chosen path and passes its name to the page, and
 * UploadImage later compresses that stored image and sends it.
 */
package com.galdefen.HR;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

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

/**
 * 该部分主要来进行考勤申请数据的录入
 * */
@SuppressLint("SetJavaScriptEnabled") public class HRTaiwanLeaveApply extends RichBaseActivity {

	WebView view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hr_leave_apply);
        initTitleBar("考勤申请");
        
        // Shown before the login-mode check. The non-account branch closes it before showing its
        // popup.
        ProcessDlg.showProgressDialog(this, getString(R.string.Init));
		this.view = (WebView) findViewById(R.id.webView1);
		this.view.getSettings().setJavaScriptEnabled(true);
		this.view.getSettings().setSaveFormData(false);

		AppSystem.SetWebViewSetting(view);

		selectImages hellojs = new selectImages();
		// Methods of selectImages marked @JavascriptInterface become callable from page script as
		// demo.SelectImage() and demo.UploadImage(...).
		view.addJavascriptInterface(hellojs, "demo");
		int APILevel = Build.VERSION.SDK_INT;

		view.setWebChromeClient(new MyWebChromeClient());
		RichUser ru = Utility.GetUser(getApplicationContext());
		String TicketNo = getIntent().getStringExtra("TicketNo");
		// The same false value feeds both dismissOnTouchOutside and dismissOnBackPressed, so only
		// the confirm button leaves the popup.
		Boolean notDismissable = false;
		if(!"loginModeAccount".equalsIgnoreCase((String) SharedPreferenceUtils.get(getInstance(), "loginMode", ""))){
			ProcessDlg.closeProgressDialog();
			new XPopup.Builder(getInstance()).dismissOnTouchOutside(notDismissable)
					.dismissOnBackPressed(notDismissable)
					.asCustom(new CommonConfirmPopupView(getInstance())
							.hideCancelBtn()
							.setTitleContent(getString(R.string.tips), getString(R.string.login_with_ad),null)
							.setConfirmText(getString(R.string.Confirm))
							.setListener(new OnConfirmListener() {
								@Override
								public void onConfirm() {
									finish();
								}
							}, null))
					.show();
		}else{
			// With no ticket number the form opens empty; otherwise the number is added as a
			// TicketNo query parameter.
			if(TicketNo == null) {
				view.loadUrl("https://sp.corp.example/sites/wf/_layouts/15/corpkm/mobileapp/hr/TaiwanHRLeaveApply.aspx?account=" + ru.GetAccountNo()+"&APILevel="+APILevel);
			}else {
				view.loadUrl("https://sp.corp.example/sites/wf/_layouts/15/corpkm/mobileapp/hr/TaiwanHRLeaveApply.aspx?account=" + ru.GetAccountNo()+"&APILevel="+APILevel + "&TicketNo="+TicketNo);
			}
		}

	}
	public class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
								 JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(),R.style.BDAlertDialog);
			// The button only closes the dialog. result.confirm() is called right after show, so
			// the page script continues without waiting for the user.
			builder.setMessage(message).setPositiveButton("确定", null);
			builder.setCancelable(false);
			AlertDialog dialog = builder.create();
			dialog.show();
			result.confirm();
			return true;
		}

		/**
		 * Returning true marks the dialog as handled here. The page's confirm() gets true only
		 * after 确定, and false after 取消 or a back-key cancel.
		 */
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
								   final JsResult result) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(),R.style.BDAlertDialog);
			builder.setMessage(message)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									result.confirm();
								}
							})
					.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									result.cancel();
								}
							});
			// This dialog is cancelable, so back dismisses it. This listener still answers the
			// JsResult, so the page script is not left waiting.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
			return true;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 0 matches the one SelectImage passes to startActivityForResult.
		if (requestCode == 0) {
			// The picked file is what UploadImage sends; the page shows its name.
			String strImgPath = Utility.GetAlbumImagePath(requestCode, resultCode, intent, HRTaiwanLeaveApply.this);
			// Clearing first means the shared store holds only the latest pick, which UploadImage
			// reads later.
			AppShared.clear();
			AppShared.setImagePath(strImgPath);
			// Removes the external storage root so the page gets a relative name; for example,
			// root/Pictures/a.jpg becomes Pictures/a.jpg.
			strImgPath = strImgPath.replace(Environment.getExternalStorageDirectory() + "/", "");
			// The path goes inside a single-quoted JavaScript string literal, so it passes through
			// escapeJsString first.
			view.loadUrl("javascript:setFileNameForAndroid(\'" + HRLeaveApplyActivity.escapeJsString(strImgPath) + "\')");
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens an exit dialog, and only 确定 finishes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			AlertDialog alerDialog = new AlertDialog.Builder(this,R.style.BDAlertDialog).create();
			alerDialog.setTitle("系统提示");
			alerDialog.setMessage("确定要退出考勤申请？");
			alerDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定",listener);
			alerDialog.setButton2("取消", listener);
			alerDialog.show();
		}
		return false;
	}
	/**
	 * One listener serves both exit-dialog buttons: BUTTON_POSITIVE finishes, and the button set
	 * with setButton2 only lets the dialog close.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
                case AlertDialog.BUTTON_POSITIVE:// "确定"按钮退出本页面
                    finish();
                    break;
                case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
                    break;
                case AlertDialog.BUTTON_NEUTRAL:// "中立"按钮什么也不做
                    break;
                default:
                    break;
			}
		}
	};
	/**
	 * 附件上传
	 */
	public class selectImages {
		@JavascriptInterface
		public void SelectImage() {
			Intent it = new Intent(Intent.ACTION_GET_CONTENT);
			it.setType("image/*");
			startActivityForResult(it, 0);
		}
		@JavascriptInterface
		public void UploadImage(String strTicketNo,String strFileName) {
			// The path comes from AppShared, set in onActivityResult, so SelectImage must have
			// completed first. The image is compressed by ImageHelper with the arguments 200, 480
			// and 800, then Base64-encoded for the SOAP call.
			String buffer = Base64.encode(ImageHelper.CompressImageToBuffer(AppShared.getImagePath(),200,480,800));
			Hashtable<String, Object> parmsTable = new Hashtable<>();
			parmsTable.put("strTicketNo",strTicketNo);
			parmsTable.put("strFileName", strFileName);
			parmsTable.put("buffer", buffer);
			// No callback is passed, so nothing here reads the reply stored under
			// "recommendresult" or reports the upload result to the page.
			InvokeService.InvokeHttpsSrv("https://mobile.corp.example/hrleaveapplication.asmx?WSDL", "http://corp.example/","UploadLeaveDocument", parmsTable, null,HRTaiwanLeaveApply.this, "recommendresult");
		}
	}
}
