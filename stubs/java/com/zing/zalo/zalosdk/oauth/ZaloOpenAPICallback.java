// Stand-in for Zalo's ZaloOpenAPICallback: the answer to a profile request.
package com.zing.zalo.zalosdk.oauth;

import org.json.JSONObject;

public interface ZaloOpenAPICallback {
    void onResult(JSONObject response);
}
