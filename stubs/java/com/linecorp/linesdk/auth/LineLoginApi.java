// Stand-in for LINE sign-in (no LINE service here): the login screen ends at once and the answer is
// "cancelled", unless a test set a result with setResult().
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;

public class LineLoginApi {
    private static LineLoginResult result;

    /** For tests: the answer of the next sign-in. */
    public static void setResult(LineLoginResult testResult) {
        result = testResult;
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(context, LoginActivity.class);
    }

    public static Intent getLoginIntentWithoutLineAppAuth(Context context, String channelId, LineAuthenticationParams params) {
        return new Intent(context, LoginActivity.class);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        LineLoginResult r = result;
        result = null;
        return r != null ? r : new LineLoginResult(LineApiResponseCode.CANCEL, null, new LineApiError("cancelled"));
    }

    /** The sign-in screen: ends at once. */
    public static class LoginActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(result != null ? RESULT_OK : RESULT_CANCELED);
            finish();
        }
    }
}
