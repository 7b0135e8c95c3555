// Stand-in for Zalo's LoginVia: how the sign-in is made.
package com.zing.zalo.zalosdk.oauth;

public enum LoginVia {
    APP, WEB, APP_OR_WEB
}
