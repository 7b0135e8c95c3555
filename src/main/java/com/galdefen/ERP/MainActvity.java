/*
 * Opens an ERP web page inside a WebView for the signed-in user. onCreate sets up the WebView and
 * clears cookies, then calls getAESString, which runs CryptoJS AES in Rhino to encrypt the account
 * and employee number into loginid and empid; the query string urlParam is built from them
 * afterwards. Unless the stored login mode is account login, a blocking popup appears and nothing
 * loads; otherwise a web service is asked for the page address, and RunFinish loads that address
 * plus urlParam. MyWebChromeClient turns page alerts, confirms and location requests into native
 * dialogs, and MyWebViewClient handles the leave-page scheme, closes the progress dialog and
 * decides on certificate errors.
 */
package com.galdefen.ERP;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.Utils.SharedPreferenceUtils;
import com.Utils.ViewUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ProcessDlg;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.ServiceHelper.InvokeService;
import com.galdefen.entity.RichUser;
import com.galdefen.home.BaseActivity;
import com.galdefen.home.MainActivity;
import com.galdefen.suzhou.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Locale;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

public class MainActvity extends BaseActivity {
  WebView webView1;
  private View mViewRoot;

  /**
   * Starting address only; RunFinish overwrites it with the address returned by the service before
   * anything is loaded.
   */
  private String erpAddress = "http://erp-host.example:9032/Forms/RFMain.html";
  private String loginid;
  private String empid;
  /**
   * Sent URL-encoded as the language query value; unlike loginid and empid it is fixed here and
   * not computed by getAESString.
   */
  private String language = "U2FsdGVkX1/QZcyK89k7roMWRKEvqlTVhw7EjCYyHds=";
  private RichUser usr = null;
  /**
   * Filled in onCreate and appended to the service-supplied address in RunFinish, so it must be
   * built before that callback runs.
   */
  private String urlParam = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_erp_main);
    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    Utility.addBackFunction(this);

    mViewRoot = findViewById(R.id.view_root);
    ViewUtils.revealAnimation(getInstance(), true, mViewRoot);

    // Removing all cookies before the first load means no session from an earlier visit carries
    // over into this page.
    clearWebViewCache();

    webView1 = (WebView) findViewById(R.id.webView1);
    AppSystem.SetWebViewSetting(webView1);
    // With LOAD_NO_CACHE every load goes to the network, so the page is never served from a stale
    // cached copy.
    webView1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    webView1.getSettings().setUseWideViewPort(true);
    webView1.getSettings().setJavaScriptEnabled(true);

    webView1.setWebChromeClient(new MyWebChromeClient());
    webView1.setWebViewClient(new MyWebViewClient());

    usr = Utility.GetUser(this);

    // Must run before urlParam is built, because it is the only place loginid and empid are
    // assigned; if aes.js cannot be read or encrypt is not found, both stay null.
    getAESString();

    // The ciphertexts can contain '+', '/' and '=', which Uri.encode escapes so each survives as
    // one query value, giving for example
    // "?loginid=<enc>&language=<enc>&EmpId=<enc>&callerType=app".
    urlParam = "?loginid=" + Uri.encode(loginid) + "&language=" + Uri.encode(language) + "&EmpId=" + Uri.encode(empid) + "&callerType=app";
    Hashtable<String, Object> params = new Hashtable<>();
    params.put("strAppName", "ERP");
    params.put("strCountry", GetCurrentUser().GetCountry());

    // Test builds ask the service for the non-live address ("N"); all others ask for the live one
    // ("Y").
    if (AppSystem.IsTestApp())
      params.put("strIsLive", "N");
    else
      params.put("strIsLive", "Y");
    String loginMode = (String) SharedPreferenceUtils.get(getInstance(), "loginMode", "");
    // Only the account login mode goes on; any other stored value, including the empty default,
    // shows a popup with no cancel button that outside taps and Back cannot close, and its confirm
    // runs onBackPressed, while the return skips the service call so no page loads.
    if (!"loginModeAccount".equalsIgnoreCase(loginMode)) {
      new XPopup.Builder(getInstance())
              .dismissOnTouchOutside(false)
              .dismissOnBackPressed(false)
              .asCustom(new CommonConfirmPopupView(getInstance()).hideCancelBtn().setTitleContent(getString(R.string.tips), getString(R.string.login_with_ad), null)
                      .setConfirmText(getString(R.string.Confirm)).setListener(new OnConfirmListener() {
                @Override
                public void onConfirm() {
                  onBackPressed();
                }
              }, null))
              .show();
      return;
    }

    // RunFinish and the key "finishResult" are both handed to the call; RunFinish later reads the
    // answer stored under that same key.
    InvokeService.InvokeHttpsSrv(
            "https://mobile.company.example/commonservice.asmx?WSDL",
            "http://Rich/",
            "GetWebViewURL",
            params,
            RunFinish,
            this,
            "finishResult");
  }

  /**
   * Takes the address the service returned, loads it with urlParam appended, then removes the
   * stored value so a later read does not see this result again.
   */
  private Runnable RunFinish = new Runnable() {

    @Override
    public void run() {

      String s = Utility.GetThreadValue("finishResult");

      erpAddress = s;
      webView1.loadUrl(erpAddress + urlParam);

      Utility.RemoveThreadValue("finishResult");

    }
  };

  /**
   * Only cookies are removed; CookieSyncManager.createInstance is called first because older
   * Android versions require it before CookieManager is used.
   */
  public void clearWebViewCache() {
    CookieSyncManager.createInstance(this);
    CookieManager.getInstance().removeAllCookie();
  }

  public class MyWebChromeClient extends WebChromeClient {
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.BDAlertDialog);
      builder.setMessage(message).setPositiveButton(getString(R.string.Confirm), null);
      builder.setCancelable(false);
      AlertDialog dialog = builder.create();
      dialog.show();
      // The result is confirmed right after the dialog is shown, so the page's alert() returns at
      // once instead of waiting for the user to press the button.
      result.confirm();
      return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
      AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.BDAlertDialog);
      builder.setMessage(message).setPositiveButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          result.confirm();
        }
      }).setNeutralButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          result.cancel();
        }
      });
      // Dismissing with Back also cancels the result, so the page's confirm() gets an answer on
      // every path: true from Confirm, false from Cancel or dismissal.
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

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
      super.onReceivedIcon(view, icon);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
      AlertDialog.Builder builder = new AlertDialog.Builder(MainActvity.this, R.style.BDAlertDialog);
      builder.setMessage(origin + " would like to use your location.").setPositiveButton(getString(R.string.Confirm), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Grants location to this origin for this request only; the false third argument means
          // the choice is not remembered.
          callback.invoke(origin, true, false);
        }
      }).setNeutralButton(getString(R.string.Cancel), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          callback.invoke(origin, false, false);
        }
      });
      builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          callback.invoke(origin, false, false);
        }
      });
      builder.create().show();
      super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

  }

  public class MyWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Log.i("CRM", "UrlLoading:" + url);
      // The page asks to leave through this special URL: the home activity is brought forward with
      // CLEAR_TOP and SINGLE_TOP, which reuse an existing instance and drop the activities above
      // it, and finish then closes this screen.
      if (url.equalsIgnoreCase("erp://goBack")) {
        Intent intent = new Intent(MainActvity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
        return false;
      }
      // Every other link is loaded in this same WebView instead of being passed to an outside
      // browser.
      view.loadUrl(url);
      return true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
      // The progress dialog is closed on network errors, HTTP errors and finished loads alike, so
      // it cannot stay up after a failed load.
      ProcessDlg.closeProgressDialog();
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
      super.onReceivedHttpError(view, request, errorResponse);
      ProcessDlg.closeProgressDialog();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      ProcessDlg.closeProgressDialog();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      // If the error has no URL, host stays null and the connection is cancelled.
      String host = error.getUrl() == null ? null : Uri.parse(error.getUrl()).getHost();
      // only the company's own hosts may continue despite a certificate error
      if (host != null && (isHostOrSubdomain(host, "company.example") || host.equals("203.0.113.10") || isHostOrSubdomain(host, "adc.intranet.example")))
        handler.proceed();
      else
        handler.cancel();// 表示挂起连接，为默认方式；
    }

    /**
     * Lowercases only the host, so domain must be passed in lowercase; "a.d.example" and
     * "d.example" match "d.example", while "xd.example" does not, because of the leading dot.
     */
    private boolean isHostOrSubdomain(String host, String domain) {
      String h = host.toLowerCase(Locale.ROOT);
      return h.equals(domain) || h.endsWith("." + domain);
    }
  }

  private void getAESString() {
    Context rhino = Context.enter();
    // Level -1 makes Rhino interpret the script instead of compiling it to JVM bytecode, which
    // Android cannot load at run time.
    rhino.setOptimizationLevel(-1);
    Reader aesReader;
    Scriptable scope = rhino.initStandardObjects();
    try {
      // aes.js is read from the class path under /assets; once evaluated, it defines the CryptoJS
      // object that is then looked up in scope.
      aesReader = new InputStreamReader(getClass().getResourceAsStream("/assets/aes.js"), "UTF-8");
      try {
        rhino.evaluateReader(scope, aesReader, "aes.js", 0, null);
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        aesReader.close();
      }

      scope.get("CryptoJS.AES.encrypt", scope);
      Scriptable cryptoJS = (Scriptable) scope.get("CryptoJS", scope);
      Scriptable aes = (Scriptable) cryptoJS.get("AES", cryptoJS);
      Object funObj = aes.get("encrypt", aes);
      Object fParams2[] = new Object[]{Utility.getAccountWithoutDomain(usr.GetAccountNo()), "YOUR_AES_PASSPHRASE"};
      Object fParams3[] = new Object[]{AppSystem.getUserEmpNo(this), "YOUR_AES_PASSPHRASE"};

      // If encrypt is not a function, neither value is assigned and loginid and empid keep their
      // previous values.
      if (funObj instanceof Function) {
        Function fct = (Function) funObj;

        Object accountString = fct.call(rhino, aes, aes, fParams2);
        loginid = Context.toString(accountString);
        Object employeeIDString = fct.call(rhino, aes, aes, fParams3);
        empid = Context.toString(employeeIDString);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // Context.exit pairs with the Context.enter above and runs even when reading the script
      // fails.
      Context.exit();
    }
  }

  /**
   * super is not called, so Back does not finish the activity directly; only the hiding reveal
   * animation on the root view runs.
   */
  @Override
  public void onBackPressed() {
    ViewUtils.revealAnimation(getInstance(), false, mViewRoot);
  }

}
