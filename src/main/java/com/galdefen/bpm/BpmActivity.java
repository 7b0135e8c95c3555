/*
 * Shows the BPM web portal in a WebView. It loads the page only when the stored login mode is
 * account mode; otherwise it shows a dialog that can only close the screen. The base URL depends
 * on the test flag and the user's country, with the system language added on the end. HTTP auth
 * challenges from the portal host are answered with the stored account and password. WebView file
 * chooser requests are passed to a system image picker, and the result is returned through
 * onActivityResult.
 */
package com.galdefen.bpm;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.Utils.RichBaseActivity;
import com.Utils.SharedPreferenceUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.util.HashMap;
import java.util.Map;

public class BpmActivity extends RichBaseActivity {
    private WebView mWebView;
    private ProgressBar pb;
    /**
     * Request codes that let onActivityResult tell the single-URI chooser flow apart from the
     * URI-array flow.
     */
    public static int FILECHOOSER_RESULTCODE = 1;
    public static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    /**
     * The pending chooser callbacks, one per flow. Each is cleared once answered so a later
     * request starts fresh.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;

    /**
     * Every base URL ends in a lang parameter, and init and getBpmUrl's callers add the language
     * code after it.
     */
    private static final String BPM_URL = "https://bpm.corp-portal.example/Portal/mobile/#/login&lang=";
    private static final String BPM_TEST_URL = "http://10.51.0.194:8010/Portal/Mobile/index.html?reloadData=true#/tab/home&lang=";
    private static final String BPM_CHINA_URL = "https://cnbpm.corp-portal.example/Portal/mobile/#/login&lang=";

    /**
     * Read from the "IsTest" intent extra. In getBpmUrl it takes priority over the user's country.
     */
    private boolean isTest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bpm);
        // Must be set before init, because init calls getBpmUrl.
        isTest = getIntent().getBooleanExtra("IsTest", false);
        init();
    }

    private void init() {
        View statusBar = findViewById(R.id.view_status_bar);
        LinearLayout.LayoutParams statusBarParam = (LinearLayout.LayoutParams) statusBar.getLayoutParams();
        // Sizes the status bar spacer to the real status bar height on Lollipop and later, and
        // collapses it to zero on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            statusBarParam.height = ViewUtils.getStatusBarHeight(this);
        } else {
            statusBarParam.height = 0;
        }


        mWebView = findViewById(R.id.wv_bpm);
        pb = findViewById(R.id.pb);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true); //是否可以执行js代码
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true); //适应屏幕
        settings.setSupportZoom(true);//是否可以缩放
        settings.setBuiltInZoomControls(true);//是否出现缩放工具
        settings.setDisplayZoomControls(false); //隐藏原生控件

        //缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//缓存模式

        //安全性
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);

        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(false);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Links with the js scheme are never loaded. Only the exit authority closes the
                // screen, and any other js link is silently consumed.
                if (uri.getScheme().equals("js")) {
                    if (uri.getAuthority().equals("exit")) {
                        finish();
                        overridePendingTransition(R.anim.slide_hold, R.anim.slide_down_out);
                    }

                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load instead of going ahead.
                handler.cancel();
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // Credentials are given only in account login mode, and only when the challenging
                // host matches the host of the URL chosen by getBpmUrl, ignoring case. Any other
                // challenge gets no answer here.
                String loginMode = (String) SharedPreferenceUtils.get(getInstance(), "loginMode", "");

                if ("loginModeAccount".equalsIgnoreCase(loginMode)
                        && host != null && host.equalsIgnoreCase(Uri.parse(getBpmUrl()).getHost())) {
                    RichUser user = Utility.GetUser(view.getContext());
                    handler.proceed(user.GetAccountNo(), user.GetPassword());
                }
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress bar is hidden once loading reaches 100 and shown with the current
                // value below that.
                if (newProgress == 100) {
                    pb.setVisibility(View.INVISIBLE);
                } else {
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(newProgress);
                }
            }

            // For Lollipop 5.0+ Devices
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                openFileChooserImplForAndroid5(filePathCallback);
                return true;
            }

            // Legacy file chooser callbacks
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooserImpl(uploadMsg);
            }


            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooserImpl(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooserImpl(uploadMsg);
            }
        });

        String loginMode = (String) SharedPreferenceUtils.get(getInstance(), "loginMode", "");
        // Outside account mode nothing is loaded. The dialog has only a confirm button, ignores
        // outside touches and the back key, and confirming closes the screen.
        if (!"loginModeAccount".equalsIgnoreCase(loginMode)) {
            new XPopup.Builder(getInstance())
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(new CommonConfirmPopupView(getInstance()).hideCancelBtn().setTitleContent(getString(R.string.tips), getString(R.string.login_with_ad), null).setConfirmText(getString(R.string.Confirm)).setListener(new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            finish();
                            overridePendingTransition(R.anim.slide_hold, R.anim.slide_down_out);
                        }
                    }, null))
                    .show();
        } else {
            // The fixed Authorization header is passed only with this first loadUrl call.
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Authorization", "TlRM");
            mWebView.loadUrl(getBpmUrl() + AppSystem.getSystemFormatLanguage(getInstance()), extraHeaders);
        }
    }

    /**
     * Picks the base URL in order: the test URL if isTest is set, then the China URL if the user's
     * country is exactly "China", then the default. For example, isTest false with country "China"
     * gives the China URL.
     */
    private String getBpmUrl() {
        String country = Utility.GetUser(getInstance()).GetCountry();
        if (isTest) {
            return BPM_TEST_URL;
        } else if ("China".equals(country)) {
            return BPM_CHINA_URL;
        } else {
            return BPM_URL;
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Loading empty content stops the current page. The view is detached from its parent
            // before destroy, as WebView requires, and is then set to null before super.onDestroy.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the web history first, and only closes the screen with the slide-down
        // animation when there is nowhere left to go. The key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 表示按返回键 时的操作
            // 回退
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                this.finish();
                overridePendingTransition(R.anim.slide_hold, R.anim.slide_down_out);
            }
            return true; //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Stores the legacy callback and opens a system chooser for openable image content under
     * request code 1.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "文件选择"), FILECHOOSER_RESULTCODE);
    }


    /**
     * Wraps the image GET_CONTENT intent in an ACTION_CHOOSER intent with its own title and starts
     * it under request code 2.
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        Intent contentSelector = new Intent(Intent.ACTION_CHOOSER);
        contentSelector.putExtra(Intent.EXTRA_INTENT, i);
        contentSelector.putExtra(Intent.EXTRA_TITLE, "图片选择");
        startActivityForResult(contentSelector, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or a missing intent gives null, and the legacy callback receives
            // that null.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5)
                return;
            // The array callback is answered even on cancel, with an empty array instead of null,
            // and is then cleared.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }
}
