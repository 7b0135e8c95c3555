/*
 * Shows the user's recruit history as a web page inside a WebView, under a custom title bar whose
 * home button returns to HRRecruitMainActivity. A progress dialog opens first. The page is loaded
 * only when the stored "loginMode" preference equals "loginModeAccount", ignoring case. In any
 * other case the dialog is closed and a confirm-only popup leads back out. onDestroy detaches and
 * destroys the WebView.
 */
package com.galdefen.HR;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.Utils.RichBaseActivity;
import com.Utils.SharedPreferenceUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.Hashtable;

public class HRRecruitMyRecruitHisActivity extends RichBaseActivity {

    WebView view;
    private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hr_recruit_my_recruit_his);

		//隐藏原有的title,改用activity自定义的title
		initTitleBar(getString(R.string.HR_Recruit_Personal_My_Recruit));

		//Home
		initIvFunction();
		mIvFunction.setImageResource(R.drawable.home);
		// Pads the home icon by 4 dp on every side, converted to pixels for the current screen
		// density.
		mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(), 4),
				ViewUtils.dpToPx(getInstance(), 4),
				ViewUtils.dpToPx(getInstance(), 4),
				ViewUtils.dpToPx(getInstance(), 4));
		mIvFunction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(),HRRecruitMainActivity.class);
				//goto HomePage
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});

		lv = (ListView) findViewById(R.id.lv);

		ProcessDlg.showProgressDialog(lv.getContext(), getString(R.string.Init));
    	RichUser user = Utility.GetUser(this);
    	//get current account/name/pwd
		Hashtable<String, Object> h1 = new Hashtable<>();
		h1.put("strAccount", user.GetAccountNo());
		h1.put("strPwd", user.GetPassword());
		h1.put("strUserName", user.GetUserName());
		
		String url ;
		url = "https://www.company.example/sites/cn/_layouts/km/mobileapp/hr/HRRecruitMyRecruitHistory.aspx?username="+user.GetUserName();

		view = findViewById(R.id.webView1);
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setSupportZoom(true);
		AppSystem.SetWebViewSetting(view);

		// A missing preference yields the default "", which fails the comparison below, so such
		// users get the popup instead of the page.
		Object mode = SharedPreferenceUtils.get(getInstance(), "loginMode", "");
		if (!"loginModeAccount".equalsIgnoreCase((String) mode)) {
			ProcessDlg.closeProgressDialog();
			// The popup cannot be dismissed by touching outside or pressing back, and its cancel
			// button is hidden, so confirming, which calls onBackPressed, is the only way out.
			new XPopup.Builder(getInstance()).dismissOnTouchOutside(false).dismissOnBackPressed(false)
					.asCustom(new CommonConfirmPopupView(getInstance()).hideCancelBtn()
							.setTitleContent(getString(R.string.tips),getString(R.string.login_with_ad), null)
							.setConfirmText(getString(R.string.Confirm))
							.setListener(new OnConfirmListener() {
								@Override
								public void onConfirm() {
									onBackPressed();
								}
							}, null)).show();
		} else {
			view.loadUrl(url);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is taken out of its parent layout before it is cleared and destroyed, so the
		// layout no longer holds it.
		LinearLayout layout = (LinearLayout) view.getParent();
		layout.removeAllViews();
		view.removeAllViews();
		view.destroy();
	}

}
