/*
 * Relays WeChat SDK callbacks back into the app. onCreate passes the launching intent to the
 * shared API object held by RichApplication, which calls back onReq or onResp on this activity.
 * onResp sorts the result by error code and response type. A successful login puts the
 * authorization code into an intent extra, and a denied or cancelled login shows a failure toast.
 * Any login-type response then reopens the login screen, and the activity always finishes.
 */
package com.galdefen.suzhou.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.Utils.XToastUtils;
import com.galdefen.global.RichApplication;
import com.galdefen.home.RichLoginActivity;
import com.galdefen.suzhou.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    //微信授权登录返回码
    public static final String WECHAT_CODE = "wechatCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dispatches the WeChat result in the intent to this handler; RichApplication.mWxApi must
        // already be non-null here.
        RichApplication.mWxApi.handleIntent(getIntent(),this);

    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    //请求回调
    @Override
    public void onResp(BaseResp baseResp) {

        Log.d(TAG, "" + baseResp.errCode + "   " + baseResp.errStr);

        // Built first so the success branch can attach the code; it is started only for login-type
        // responses.
        Intent intent = new Intent(this, RichLoginActivity.class);
        switch (baseResp.errCode) {

            case BaseResp.ErrCode.ERR_OK:
                switch (baseResp.getType()) {
                    case RETURN_MSG_TYPE_LOGIN:
                        //授权登录成功，把授权码交给登录页
                        String code = ((SendAuth.Resp) baseResp).code;
                        Log.d(TAG, "code = " + code);
                        intent.putExtra(WECHAT_CODE, code);
                        break;
                    case RETURN_MSG_TYPE_SHARE:
                        //微信分享成功回调

                        Log.d(TAG, "微信分享成功");

                        break;
                    default:
                        break;
                }

                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // A denied or cancelled share is only logged; any other type counts as a failed
                // login.
                if (RETURN_MSG_TYPE_SHARE == baseResp.getType()) {
                    //微信分享取消回调
                    Log.d(TAG, "");
                } else {
                    //授权失败
                    Log.d(TAG, "");
                    XToastUtils.show(getString(R.string.login_failed));
                }
                break;
            default:
                break;
        }

        // A login response always returns to the login page, even on failure, but carries the code
        // extra only on ERR_OK; shares just close.
        if (RETURN_MSG_TYPE_LOGIN == baseResp.getType()) {
            startActivity(intent);
        }
        // Ends this relay activity on every path so it does not stay on screen after the callback.
        finish();
    }

    /**
     * 微信请求类型
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1;  //登录
    /**
     * Compared with baseResp.getType() to tell share responses from login ones.
     */
    private static final int RETURN_MSG_TYPE_SHARE = 2;
}
