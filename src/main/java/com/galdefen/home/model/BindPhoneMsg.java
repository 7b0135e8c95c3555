/*
 * Carries one social account's sign-in data as mutable strings that callers fill through setters
 * before passing the object on. Because it is Serializable, the whole object can be put into an
 * Intent or Bundle as a single extra.
 */
package com.galdefen.home.model;

import java.io.Serializable;

/**
 * A social account (WeChat, Facebook, LINE or Zalo) on its way to thirdPartLogin, and on a first
 * sign-in to BindPhoneActivity, which registers it with a phone number.
 */
public class BindPhoneMsg implements Serializable {
    /**
     * No field is required or validated. Each stays null until its setter is called, and setting
     * one provider's fields never clears another's.
     */
    private String accountType;
    /**
     * accessToken and openId are shared by every account type rather than grouped under one
     * provider.
     */
    private String accessToken;
    private String openId;
    /**
     * The fb, line and zalo prefixes group each provider's profile fields; only the group matching
     * accountType is expected to hold values.
     */
    private String fbId;
    private String fbName;
    private String fbEmail;
    private String fbPictureUrl;
    private String lineId;
    private String lineName;
    private String linePictureUrl;
    private String zaloId;
    private String zaloName;
    /**
     * zaloBirthday and zaloGender are kept as raw strings, and nothing here parses their format.
     */
    private String zaloBirthday;
    private String zaloPictureUrl;
    private String zaloGender;

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getFbName() {
        return fbName;
    }

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    public String getFbEmail() {
        return fbEmail;
    }

    public void setFbEmail(String fbEmail) {
        this.fbEmail = fbEmail;
    }

    public String getFbPictureUrl() {
        return fbPictureUrl;
    }

    public void setFbPictureUrl(String fbPictureUrl) {
        this.fbPictureUrl = fbPictureUrl;
    }

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getLinePictureUrl() {
        return linePictureUrl;
    }

    public void setLinePictureUrl(String linePictureUrl) {
        this.linePictureUrl = linePictureUrl;
    }

    public String getZaloId() {
        return zaloId;
    }

    public void setZaloId(String zaloId) {
        this.zaloId = zaloId;
    }

    public String getZaloName() {
        return zaloName;
    }

    public void setZaloName(String zaloName) {
        this.zaloName = zaloName;
    }

    public String getZaloBirthday() {
        return zaloBirthday;
    }

    public void setZaloBirthday(String zaloBirthday) {
        this.zaloBirthday = zaloBirthday;
    }

    public String getZaloPictureUrl() {
        return zaloPictureUrl;
    }

    public void setZaloPictureUrl(String zaloPictureUrl) {
        this.zaloPictureUrl = zaloPictureUrl;
    }

    public String getZaloGender() {
        return zaloGender;
    }

    public void setZaloGender(String zaloGender) {
        this.zaloGender = zaloGender;
    }
}
