// Stand-in for Zalo's OAuthCompleteListener: the answer to a sign-in.
package com.zing.zalo.zalosdk.oauth;

import com.zing.zalo.zalosdk.oauth.model.ErrorResponse;

public class OAuthCompleteListener {
    public void onAuthenError(ErrorResponse errorResponse) {
    }

    public void onGetOAuthComplete(OauthResponse response) {
    }
}
