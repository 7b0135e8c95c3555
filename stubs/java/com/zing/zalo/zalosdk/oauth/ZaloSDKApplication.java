// Stand-in for Zalo's ZaloSDKApplication: nothing to set up without the Zalo service.
package com.zing.zalo.zalosdk.oauth;

import android.app.Application;

public class ZaloSDKApplication {
    public static void wrap(Application application) {
    }
}
