package com.galdefen.regional;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.Utils.RichBaseActivity;
import com.Utils.SharedPreferenceUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.suzhou.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class OmsActivity extends RichBaseActivity {

    private WebView mWebView;
    /**
     * CryptoJS output for the account number and password; both stay null if the script does not
     * provide an encrypt function.
     */
    private String AesUserName;
    private String AesPassword;
    private static final String AES_KEY = "YOUR_AES_KEY";
    /**
     * Query suffix built in getWebUrl and appended to the URL in RunFinish.
     */
    private String mPara;
    private View mViewRoot;
    private BasePopupView mLoadingPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oms);
        init();
    }

    private void init(){
        // The status-bar spacer takes no room below Lollipop and takes the status bar's height
        // from API 21 on.
        LinearLayout.LayoutParams lps=(LinearLayout.LayoutParams) findViewById(R.id.view_status_bar).getLayoutParams();
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion < Build.VERSION_CODES.LOLLIPOP) {
            lps.height = 0;
        } else {
            lps.height =ViewUtils.getStatusBarHeight(OmsActivity.this);
        }

        mViewRoot = findViewById(R.id.view_root);
        com.Utils.ViewUtils.revealAnimation(getInstance(),true,mViewRoot);
        mWebView = (WebView)findViewById(R.id.wv_oms);
        // The popup is dismissed either at once in the non-account branch or shortly after the
        // page reaches full progress.
        mLoadingPopup = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.loading)).show();
        // Must run before getWebUrl, which builds mPara from the encrypted strings.
        getAESString();
        // Any loginMode other than "loginModeAccount", including a missing value, shows a
        // single-button prompt whose confirm leaves the screen; no URL is requested in that case.
        if (!"loginModeAccount".equalsIgnoreCase((String) SharedPreferenceUtils.get(getInstance(), "loginMode", ""))) {
            mLoadingPopup.dismiss();
            new XPopup.Builder(getInstance()).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                    .asCustom(new CommonConfirmPopupView(getInstance()).hideCancelBtn()
                            .setTitleContent(getString(R.string.tips),getString(R.string.login_with_ad),null)
                            .setConfirmText(getString(R.string.Confirm)).setListener(new OnConfirmListener()
                            {
                                @Override
                                public void onConfirm()
                                {
                                    onBackPressed();
                                }
                            }, null)).show();
        } else {
            getWebUrl();
        }
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);   //支持js
        webSettings.setPluginState(WebSettings.PluginState.ON); //支持插件
        webSettings.setUseWideViewPort(true);   //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);   //支持缩放
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件
        webSettings.setDisplayZoomControls(false);  //隐藏原生的缩放控件
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//使用默认缓存策略
        webSettings.setAllowFileAccess(true);   //设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");  //设置编码格式
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(false);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // 如果是js
                if (uri.getScheme().equals("js")) {
                    if (uri.getAuthority().equals("exit")) {
                        // 点击的退出
                        onBackPressed();
                    }
                    return true;
                }

                // These schemes go to the system; if no app handles one, it is silently ignored,
                // and returning true stops the WebView from trying to load it.
                if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {

                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // certificate errors are not tolerated for any host
                handler.cancel();
            }

            @Override
            public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {

                // Credentials are supplied only in account login mode and only for the service's
                // domain or a subdomain of it; other challenges are neither answered nor cancelled
                // here.
                if ("loginModeAccount".equalsIgnoreCase((String) SharedPreferenceUtils.get(getInstance(), "loginMode", ""))
                        && host != null && (host.equals("company.example") || host.endsWith(".company.example"))) {
                    final RichUser user = Utility.GetUser(view.getContext());
                    handler.proceed(user.GetAccountNo(),user.GetPassword());
                }
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Dismissal waits 100 ms after full progress; the isShow check covers the popup
                // having been dismissed already.
                if (newProgress == 100) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mLoadingPopup!=null && mLoadingPopup.isShow()) {
                                mLoadingPopup.dismiss();
                            }
                        }
                    }, 100);
                }
            }

        });
    }

    private void getWebUrl(){
        // Uri.encode escapes the '+', '/' and '=' that CryptoJS's Base64 output can contain, so
        // the values reach the server unchanged.
        mPara = "?username="+Uri.encode(AesUserName)+"&password="+Uri.encode(AesPassword);
        Hashtable<String,Object> strPara = new Hashtable<String, Object>();
        strPara.put("strAppName","OMS");
        strPara.put("strCountry",Utility.GetUser(getInstance()).GetCountry());
        // Test builds ask for the non-live address, which is sent as "N".
        strPara.put("strIsLive", AppSystem.IsTestApp() ? "N" : "Y");
        // The reply is stored under "finishResult" and read by RunFinish.
        InvokeService.InvokeHttpsSrv("https://mobile.company.example/commonservice.asmx?WSDL", "http://Rich/", "GetWebViewURL", strPara, RunFinish, this, "finishResult");
    }

    private Runnable RunFinish = new Runnable(){
        public void run() {
            String strUrl = Utility.GetThreadValue("finishResult");

            Log.d("OMS", "OMS load url: " +strUrl);
            // The returned address is loaded with mPara appended, so it gives
            // "<url>?username=…&password=…".
            mWebView.loadUrl(strUrl + mPara);
            Utility.RemoveThreadValue("finishResult");
        }
    };

    private void getAESString() {

        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        // Level -1 runs Rhino in interpreted mode, which Android needs because it cannot load the
        // JVM bytecode Rhino would otherwise generate.
        cx.setOptimizationLevel(-1);
        Scriptable scope = cx.initStandardObjects();
        try {
            // The script is read from the classpath and evaluated into scope, which is where
            // CryptoJS is looked up below.
            Reader reader = new InputStreamReader(getClass().getResourceAsStream("/assets/aes.js"), "UTF-8");
            try {
                cx.evaluateReader(scope, reader, "aes.js", 0, null);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                reader.close();
            }
            Scriptable cryptoJS = (Scriptable) scope.get("CryptoJS", scope);
            Scriptable AES = (Scriptable) cryptoJS.get("AES", cryptoJS);
            Object fObj = AES.get("encrypt", AES);
            // A string key is treated by CryptoJS as a passphrase with a random salt, so each call
            // gives different ciphertext for the same input.
            Object[] argsNameObj = { Utility.GetUser(getInstance()).GetAccountNo(), AES_KEY };
            Object[] argsPasswordObj = { Utility.GetUser(getInstance()).GetPassword(), AES_KEY };

            if (fObj instanceof Function) {
                Function f = (Function) fObj;
                AesUserName = Context.toString(f.call(cx, AES, AES, argsNameObj));
                AesPassword = Context.toString(f.call(cx, AES, AES, argsPasswordObj));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Pairs with Context.enter above, releasing the Rhino context for this thread even
            // when reading the script fails.
            Context.exit();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Loading a blank page, then detaching the view before destroy, stops the current page
            // from continuing to load into a view that is being torn down.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // Pages visited inside the WebView are unwound first; the screen is left only when
            // there is no history.
            if(mWebView.canGoBack())
                mWebView.goBack();//返回上一个页面
            else{
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The default finish is not called here; leaving the screen is left to the reveal
        // animation, which runs with false here and true when the screen opens.
        com.Utils.ViewUtils.revealAnimation(getInstance(),false,mViewRoot);
    }
}
