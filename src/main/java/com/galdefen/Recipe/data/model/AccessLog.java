/*
 * A Gson-mapped record of one visit to a user's home page. It holds the visitor's name, account
 * and photo, their country, and the visit date in two separate fields. Each value is a string
 * taken as is from the JSON key named in its annotation.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Being Serializable lets a record be put into Intent extras or a Bundle whole.
 */
public class AccessLog implements Serializable {

    @SerializedName("VisitUser")
    private String visitUser; //访问主页的用户名字

    @SerializedName("VisitUserAccount")
    private String visitUserAccount;

    @SerializedName("VisitUserPhoto")
    private String visitUserPhoto;

    @SerializedName("Country")
    private String country;

    /**
     * VisitDate and VisitDateStr are filled from two independent JSON keys; no parsing or
     * conversion between them happens here.
     */
    @SerializedName("VisitDate")
    private String visitDate;

    @SerializedName("VisitDateStr")
    private String visitDateStr;

    /**
     * Gson calls this no-argument constructor and then fills the fields by reflection, so any key
     * absent from the JSON leaves its field null.
     */
    public AccessLog() {
    }

    public String getVisitUser() {
        return visitUser;
    }

    public void setVisitUser(String visitUser) {
        this.visitUser = visitUser;
    }

    public String getVisitUserAccount() {
        return visitUserAccount;
    }

    public void setVisitUserAccount(String visitUserAccount) {
        this.visitUserAccount = visitUserAccount;
    }

    public String getVisitUserPhoto() {
        return visitUserPhoto;
    }

    public void setVisitUserPhoto(String visitUserPhoto) {
        this.visitUserPhoto = visitUserPhoto;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getVisitDate() {
        return visitDate;
    }

    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }

    public String getVisitDateStr() {
        return visitDateStr;
    }

    public void setVisitDateStr(String visitDateStr) {
        this.visitDateStr = visitDateStr;
    }
}
