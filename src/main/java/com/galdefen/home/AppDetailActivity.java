/*
 * Shows the detail screen for one app and lets the user add that app to their own app list.
 * onCreate reads the app's names, activity name and image path from the launching Intent, then
 * calls the remote GetAPPDetails service with RunUI as the callback. RunUI builds lstImgPath. If
 * every image is already stored, it shows the slideshow; otherwise LoadImages fetches the missing
 * images, and RunLoadImage passes them to a worker thread. That thread writes the files and ends
 * by running initView through RunUpdateImage. Service results reach each callback as thread values
 * under a key, and the callback removes the value after reading it.
 */
package com.galdefen.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Utils.LocalizationUtils;
import com.Utils.XToastUtils;
import com.bigkoo.svprogresshud.SVProgressHUD;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.MyHandler;
import com.galdefen.Common.MyMessage;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.DBHelper.MyAppDB;
import com.galdefen.DBHelper.NewsDB;
import com.galdefen.FileHelper.FileUtils;
import com.galdefen.Recipe.util.AndroidBug5497Workaround;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kobjects.base64.Base64;

public class AppDetailActivity extends BaseActivity {

	private String strAppCName = "";
	private String strAppEName = "";
	private String strAppActivityName = "";
	private String strAppImgPath = "";
	/**
	 * Key under which the GetAPPDetails response is stored for RunUI to read with
	 * Utility.GetThreadValue and then remove.
	 */
	private String strDetailResult = "AppDetailResult";

	/**
	 * One local file path per entry of the detail response, in response order, including images
	 * that still have to be downloaded; initView hands the whole list to the indicator view.
	 */
	private List<String> lstImgPath = new ArrayList<>();
	// UI
	private ImageIndicatorView imageIndicatorView;
	private ImageView mIvBack, mIvFunction;
	private TextView mTvTitle;
	private SVProgressHUD mSVProgressHUD;
	private RelativeLayout mRlTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSVProgressHUD = new SVProgressHUD(this);
		setContentView(R.layout.activity_main_app_detail);
		// Each extra replaces its empty default, and getStringExtra returns null when the Intent
		// lacks it; strAppEName is used as the title key, the insert key and the service's
		// strAppName parameter.
		strAppCName = getIntent().getStringExtra("AppCName");
		strAppEName = getIntent().getStringExtra("AppEName");
		strAppActivityName = getIntent().getStringExtra("ActivityName");
		strAppImgPath = getIntent().getStringExtra("AppImagePath");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// 透明状态栏，内容延伸到状态栏下方，标题栏下移状态栏高度
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
			// The cast requires the title bar's parent to be a LinearLayout, otherwise a
			// ClassCastException is thrown; the top margin equal to the status bar height keeps
			// the bar below the transparent status bar.
			mRlTitleBar = findViewById(R.id.rl_title_bar);
			LinearLayout.LayoutParams pramsActivity = (LinearLayout.LayoutParams) mRlTitleBar.getLayoutParams();
			pramsActivity.setMargins(0, ViewUtils.getStatusBarHeight(this), 0, 0);
			mRlTitleBar.setLayoutParams(pramsActivity);
			AndroidBug5497Workaround.assistActivity(this);
		}

		mIvBack = (ImageView) this.findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mTvTitle = (TextView) this.findViewById(R.id.tv_title);
		mTvTitle.setText(LocalizationUtils.getAppName(this, strAppEName));

		mIvFunction = (ImageView) findViewById(R.id.iv_function);
		mIvFunction.setVisibility(View.VISIBLE);
		mIvFunction.setImageResource(R.drawable.home);
		mIvFunction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CLEAR_TOP removes activities above an existing MainActivity, and finish() also
				// closes this screen.
				Intent i = new Intent(v.getContext(), MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		});

		imageIndicatorView = (ImageIndicatorView) findViewById(R.id.indicate_view);
		Button btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The insert only happens when this user does not have the app yet, so repeated
				// taps add no duplicate row; the success message and the return to MainActivity
				// happen either way.
				MyAppDB appDB = new MyAppDB(v.getContext());
				if (!appDB.isAppNameExist(
						strAppEName,
						Utility.GetUser(getInstance()).GetUserName())) {

					appDB.InsertData(strAppImgPath, strAppEName, strAppCName,
							strAppActivityName, Utility.GetUser(getInstance()).GetUserName());
					// 发送广播刷新
					AppSystem.SendBroadcast("action.initMyApp", v.getContext());
				}
				mSVProgressHUD.showSuccessWithStatus(v.getContext().getString(R.string.main_add__app_sucess));
				// After a 1000 ms delay the user is sent back to MainActivity; adding SINGLE_TOP
				// to CLEAR_TOP delivers the Intent to an existing top instance instead of creating
				// a new one.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent i = new Intent(RichApplication.getContext(), MainActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(i);
						finish();
					}
				}, 1000);
			}
		});
		Hashtable<String, Object> params = new Hashtable<String, Object>();
		params.put("strAppName", strAppEName);
		// Closed later by RunUI, RunLoadImage or initView.
		ProcessDlg.showProgressDialog(btnOK.getContext(), getString(R.string.Init));
		// The endpoint depends on the current user: an Indian account number uses its own host,
		// while Vietnam and all other users share a host; only the last branch passes
		// getInstance() and an extra argument of 60000.
		if (Utility.IsIndiaUser(GetCurrentUser().GetAccountNo())) {
			InvokeService.InvokeHttpsSrv("https://india.service.example:8088/commonservice.asmx?WSDL",
					"http://Rich/", "GetAPPDetails", params, RunUI, this,
					strDetailResult);
		} else if ("Vietnam".equalsIgnoreCase(GetCurrentUser().GetCountry())) {
			InvokeService.InvokeHttpsSrv("https://mobile.service.example/commonservice.asmx?WSDL",
					"http://Rich/", "GetAPPDetails", params, RunUI, this,
					strDetailResult);
		} else {
			InvokeService.InvokeHttpsSrv(
					"https://mobile.service.example/commonservice.asmx?WSDL",
					"http://Rich/", "GetAPPDetails", params, RunUI,
					getInstance(), strDetailResult, 60000);
		}
	}

	/**
	 * Callback for GetAPPDetails; it reads and clears the stored response, then either reports an
	 * error or starts showing or downloading the images.
	 */
	private Runnable RunUI = new Runnable() {
		@Override
		public void run() {
			String result = Utility.GetThreadValue(strDetailResult);
			if (Utility.IsException(result)) {
				ProcessDlg.closeProgressDialog();
				Utility.RemoveThreadValue(strDetailResult);
				MyMessage.AlertDialogMsg(getInstance(), result);
			} else {
				try {
					if (!Utility.IsServiceMsgEmpty(result)) {
						// The response is a JSON array of objects with an AppUrl field. Example:
						// with URLs A (stored) and B (not stored), lstImgPath gets both paths and
						// strNoExistUrls becomes "B;", so only B is downloaded.
						JSONArray array = new JSONArray(result);
						int imgNum = array.length();
						FileUtils filedHelper = new FileUtils();
						String strNoExistUrls = "";
						for (int i = 0; i < imgNum; i++) {
							JSONObject objImg = (JSONObject) array.get(i);
							String imageUrl = objImg.getString("AppUrl");
							String strImageName = Utility.GetNameFromUrl(imageUrl);
							if (!filedHelper.isFileExist("RichApps/AppsDetail/" + strImageName)) {
								strNoExistUrls += imageUrl + ";";
							}
							lstImgPath.add(filedHelper.getSDPATH() + "/RichApps/AppsDetail/" + strImageName);
						}
						// Downloads only when at least one image is missing; when none is missing,
						// initView runs at once.
						if (!"".equals(strNoExistUrls)) {
							LoadImages(strNoExistUrls);
						} else {
							initView();
						}
					} else {
						ProcessDlg.closeProgressDialog();
						XToastUtils.show(getString(R.string.NoData));
					}
				} catch (JSONException e) {
					ProcessDlg.closeProgressDialog();
					XToastUtils.show(e.getMessage());
				} finally{
					Utility.RemoveThreadValue(strDetailResult);
				}
			}
		}
	};

	/**
	 * Sends the semicolon-terminated URL list built by RunUI as strUrls to GetUrlContent, and
	 * stores the reply under "imagesresult" for RunLoadImage.
	 */
	private void LoadImages(String strAllUrl) {
		Hashtable<String, Object> param = new Hashtable<String, Object>();
		param.put("strUrls", strAllUrl);
		InvokeService.InvokeHttpsSrv("https://mobile.service.example/commonservice.asmx?WSDL",
				"http://Rich/", "GetUrlContent", param, RunLoadImage, this, "imagesresult");
	}

	/**
	 * Closes the progress dialog in both branches before decoding starts, and the finally removes
	 * the stored reply even if a branch throws.
	 */
	private Runnable RunLoadImage = new Runnable() {
		@Override
		public void run() {
			try {
				String result = Utility.GetThreadValue("imagesresult");
				if (Utility.IsException(result)) {
					ProcessDlg.closeProgressDialog();
					MyMessage.AlertDialogMsg(getInstance(), result);
				} else {
					ProcessDlg.closeProgressDialog();
					if (!Utility.IsServiceMsgEmpty(result)) {
						GenerateNewsImageAsyc(result);
					} else {
						XToastUtils.show(getString(R.string.NoData));
					}
				}
			} finally {
				Utility.RemoveThreadValue("imagesresult");
			}
		}
	};

	/**
	 * Decodes and saves the images on a new thread. Each item carries Base64 Content and its Url,
	 * and the file name is the text after the last '/', so "x/y/b.png" becomes "b.png". initView
	 * finds these files only if this name matches what Utility.GetNameFromUrl produced in RunUI.
	 */
	private void GenerateNewsImageAsyc(final String strJsonImg) {
		final MyHandler mMyHandler = new MyHandler(this);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] buffer = null;
					JSONArray array = new JSONArray(strJsonImg);
					int imgNum = array.length();
					FileUtils filedHelper = new FileUtils();
					NewsDB newsDB = new NewsDB(getInstance());
					for (int i = 0; i < imgNum; i++) {
						JSONObject objImg = (JSONObject) array.get(i);
						String base64String = objImg.getString("Content");
						String imageUrl = objImg.getString("Url");
						String strImageName = imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
						buffer = Base64.decode(base64String);
						newsDB.updateImageNameByImageUrl(imageUrl, strImageName);
						filedHelper.write2SDFromBuffer("RichApps/AppsDetail/", strImageName, buffer);
					}
					// RunUpdateImage is handed to mMyHandler instead of being run here, so
					// initView is not called from this worker thread.
					mMyHandler.post(RunUpdateImage);
				} catch (JSONException e) {
					// On a JSON error the loop stops, RunUpdateImage is never posted, and the
					// slideshow is not shown.
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	private Runnable RunUpdateImage = new Runnable() {
		@Override
		public void run() {
			initView();
		}
	};

	/**
	 * Lays out the images from lstImgPath, starts auto-play with both interval arguments at 3000,
	 * and closes the progress dialog, which may already be closed by RunLoadImage.
	 */
	public void initView() {
		imageIndicatorView.setupLayoutByImages(lstImgPath);
		imageIndicatorView.show();
		AutoPlayManager autoPlayer = new AutoPlayManager(imageIndicatorView);
		autoPlayer.setBroadcastEnable(true);
		autoPlayer.setBroadcastTimeIntevel(3 * 1000, 3 * 1000);
		autoPlayer.loop();
		ProcessDlg.closeProgressDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the indicator's child views and clears its animation after the base class
		// teardown.
		imageIndicatorView.removeAllViews();
		imageIndicatorView.clearAnimation();
	}
}
