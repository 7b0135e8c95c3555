// Stand-in for Zalo sign-in (no Zalo service here): a sign-in fails as cancelled, unless a test set a
// profile with setProfile(); then it completes and getProfile answers that profile.
package com.zing.zalo.zalosdk.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zing.zalo.zalosdk.oauth.model.ErrorResponse;

import org.json.JSONObject;

public class ZaloSDK {
    public static final ZaloSDK Instance = new ZaloSDK();

    private JSONObject profile;
    private boolean signedIn;

    /** For tests: the profile the next sign-in gives. */
    public void setProfile(JSONObject testProfile) {
        profile = testProfile;
    }

    public void unauthenticate() {
        signedIn = false;
    }

    public void authenticateZaloWithAuthenType(Activity activity, LoginVia via, String extInfo, OAuthCompleteListener listener) {
        if (profile == null) {
            listener.onAuthenError(new ErrorResponse(-1, "Login cancelled"));
        } else {
            signedIn = true;
            listener.onGetOAuthComplete(new OauthResponse());
        }
    }

    public void getProfile(Context context, String extInfo, ZaloOpenAPICallback callback, String[] fields) {
        callback.onResult(signedIn && profile != null ? profile : new JSONObject());
    }

    /** No sign-in screen is ever open, so there is no authenticator waiting for a result. */
    public Object getAuthenticator() {
        return null;
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }
}
