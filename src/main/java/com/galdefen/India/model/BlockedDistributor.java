/*
 * Holds one blocked-distributor row with account, outstanding, credit and blocking fields, each
 * bound by Gson to the JSON key in its annotation. Keys match case-sensitively, so this class
 * expects "ACCOUNTNUM" and "NAME" where ActiveDistributor expects "AccountNum" and "Name". The two
 * classes therefore cannot read the same JSON in place of each other. All values stay Strings, and
 * missing keys stay null.
 */
package com.galdefen.India.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BlockedDistributor implements Serializable {

    @SerializedName("ACCOUNTNUM")
    private String accountNum;

    @SerializedName("NAME")
    private String name;

    @SerializedName("osamt")
    private String osamt;

    @SerializedName("credit")
    private String credit;

    @SerializedName("PAYMTERMID")
    private String paymtermid;

    /**
     * Both this field and soblocked are plain Strings, so whatever text the source sends is stored
     * unchanged and callers compare that text themselves.
     */
    @SerializedName("blocked")
    private String blocked;

    @SerializedName("due")
    private String due;

    @SerializedName("AppCredit")
    private String appCredit;

    @SerializedName("Soblocked")
    private String soblocked;

    public String getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOsamt() {
        return osamt;
    }

    public void setOsamt(String osamt) {
        this.osamt = osamt;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getPaymtermid() {
        return paymtermid;
    }

    public void setPaymtermid(String paymtermid) {
        this.paymtermid = paymtermid;
    }

    public String getBlocked() {
        return blocked;
    }

    public void setBlocked(String blocked) {
        this.blocked = blocked;
    }

    public String getSoblocked() {
        return soblocked;
    }

    public void setSoblocked(String soblocked) {
        this.soblocked = soblocked;
    }

    public String getDue() {
        return due;
    }

    public void setDue(String due) {
        this.due = due;
    }

    public String getAppCredit() {
        return appCredit;
    }

    public void setAppCredit(String appCredit) {
        this.appCredit = appCredit;
    }

}
