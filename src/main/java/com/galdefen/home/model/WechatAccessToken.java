/*
 * Gson model of a WeChat token answer. It maps access_token, openid and unionid to read-only
 * fields, and any key missing from the JSON leaves that field null.
 */
package com.galdefen.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WechatAccessToken implements Serializable {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("openid")
    private String openId;
    @SerializedName("unionid")
    private String unionId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }
}
