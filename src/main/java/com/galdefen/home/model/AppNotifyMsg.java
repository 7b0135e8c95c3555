/*
 * Gson model of one notification count: AppName and MsgNum map to fields, and MsgNum stays a
 * String that callers must parse.
 */
package com.galdefen.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppNotifyMsg implements Serializable {
    @SerializedName("AppName")
    private String appName;
    @SerializedName("MsgNum")
    private String msgNum;

    public String getAppName() {
        return appName;
    }

    public String getMsgNum() {
        return msgNum;
    }
}
