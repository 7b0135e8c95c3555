/*
 * Shows a stored news page in a WebView. The "imgName" extra is looked up in the news database to
 * get the page address, and the view is set up for zoom and wide pages, with its cache mode chosen
 * by connectivity. The page loads only when the saved login mode is "loginModeAccount". Otherwise
 * the progress dialog is closed and a popup that cannot be dismissed is shown, and its confirm
 * button leaves the screen. onDestroy detaches and destroys the WebView when one was set up.
 */
package com.galdefen.home;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.Utils.SharedPreferenceUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.DBHelper.NewsDB;
import com.galdefen.NetHelper.NetHelper;
import com.galdefen.suzhou.R;

public class NewsViewActivity extends BaseActivity
{

	WebView view;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_news_view);
		
		String fileName = getIntent().getStringExtra("imgName");
		// A missing extra is null, which does not equal "" and so still enters this branch.
		if(!"".equals(fileName))
		{
			NewsDB newsDB = new NewsDB(this);
			String address = newsDB.GetNewsUrl(fileName);		

			view = (WebView) this.findViewById(R.id.webView1);
			view.getSettings().setSupportZoom(true);
	        view.getSettings().setBuiltInZoomControls(true);
			
			view.getSettings().setUseWideViewPort(true); // load wide photo 
			AppSystem.SetWebViewSetting(view);
			
			ProcessDlg.showProgressDialog(this, getApplicationContext().getString(R.string.Init));
			// When online, normal caching is used. When offline, cached copies are preferred and
			// the network is used only when nothing is cached.
			if(new NetHelper(view.getContext()).IsConnectedToInternet())
				view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			else
				view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

			// check the login Mode
			String loginModeCurrent = (String) SharedPreferenceUtils.get(getInstance(), "loginMode", "");
			// The comparison ignores case. A login mode that was never saved yields "" and takes
			// the popup branch.
			if(!"loginModeAccount".equalsIgnoreCase(loginModeCurrent)) {
				// Closed here because no page load follows on this path.
				ProcessDlg.closeProgressDialog();

				// Touching outside and pressing back are both disabled, so confirm is the only way
				// to leave the popup.
				new XPopup.Builder(getInstance())
						.dismissOnTouchOutside(false)
						.dismissOnBackPressed(false)
						.asCustom(new CommonConfirmPopupView(getInstance()).hideCancelBtn()
								.setTitleContent(getString(R.string.tips), getString(R.string.login_with_ad), null)
								.setConfirmText(getString(R.string.Confirm))
								.setListener(new OnConfirmListener() {
									@Override
									public void onConfirm() {
										onBackPressed();
									}
								}, null))
						.show();
			}
			else
				view.loadUrl(address);

			Utility.addBackFunction(this);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// view stays null when the extra was "", because setup was skipped.
		if (view == null) {
			return;
		}
		((LinearLayout)view.getParent()).removeAllViews();
		view.removeAllViews(); 
        view.destroy();
	}
}
