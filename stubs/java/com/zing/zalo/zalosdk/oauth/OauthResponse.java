// Stand-in for Zalo's OauthResponse: a completed sign-in.
package com.zing.zalo.zalosdk.oauth;

public class OauthResponse {
}
