/*
 * Holds one distributor's account and credit figures, which Gson binds to the JSON keys named in
 * each @SerializedName annotation. Every value is kept as a String, amounts and limits included,
 * so callers must parse the numbers themselves. A key missing from the JSON leaves its field null.
 * The class has only a no-argument constructor and plain accessors, with no checks and no derived
 * values.
 */
package com.galdefen.India.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActiveDistributor implements Serializable {
    /**
     * Mapped apart from "AccountNum", so the two account fields can hold different values, or one
     * can stay null while the other is set.
     */
    @SerializedName("strAccountNo")
    private String strAccountNo;

    @SerializedName("AccountNum")
    private String accountNum;

    @SerializedName("Name")
    private String name;

    /**
     * The field and its getOSAmt/setOSAmt accessors keep this capitalised name as written, unlike
     * the camel-case fields around it.
     */
    @SerializedName("OSAmt")
    private String OSAmt;


    @SerializedName("CreditLimit")
    private String creditLimit;


    @SerializedName("Paymtermid")
    private String paymtermid;


    @SerializedName("CreditApplied")
    private String creditApplied;

    @SerializedName("AvailableCreditLimit")
    private String availableCreditLimit;

    public String getStrAccountNo() {
        return strAccountNo;
    }

    public void setStrAccountNo(String strAccountNo) {
        this.strAccountNo = strAccountNo;
    }



    /**
     * Declared after some accessors but bound like every other field, because Gson matches by
     * annotation, not by position in the class.
     */
    @SerializedName("OverdueAmount")
    private String overdueAmount;

    /**
     * Gson uses a no-argument constructor when one exists, so this constructor runs before any
     * field is filled from JSON.
     */
    public ActiveDistributor() {
    }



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

    public String getOSAmt() {
        return OSAmt;
    }

    public void setOSAmt(String OSAmt) {
        this.OSAmt = OSAmt;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    public String getPaymtermid() {
        return paymtermid;
    }

    public void setPaymtermid(String paymtermid) {
        this.paymtermid = paymtermid;
    }

    public String getCreditApplied() {
        return creditApplied;
    }

    public void setCreditApplied(String creditApplied) {
        this.creditApplied = creditApplied;
    }

    public String getAvailableCreditLimit() {
        return availableCreditLimit;
    }

    public void setAvailableCreditLimit(String availableCreditLimit) {
        this.availableCreditLimit = availableCreditLimit;
    }

    public String getOverdueAmount() {
        return overdueAmount;
    }

    public void setOverdueAmount(String overdueAmount) {
        this.overdueAmount = overdueAmount;
    }

}
