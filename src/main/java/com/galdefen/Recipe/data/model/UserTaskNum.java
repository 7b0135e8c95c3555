/*
 * Counts and red-dot markers for a user's task areas, read from one JSON object. Drafts, own
 * recipes, waiting approvals, PDFs, group-admin recipes, favourites and views are counts, and each
 * RedDot field is a separate marker for one area; all are Strings. Fields are declared in three
 * places in the class, but Gson binds by @SerializedName key, not by position, so moving a
 * declaration changes nothing.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserTaskNum implements Serializable {

    @SerializedName("MyDraftNum")
    private String mMyDraftNum;

    @SerializedName("MyRecipeNum")
    private String mMyRecipeNum;
    @SerializedName("WaitingApprovalNum")
    private String mWaitingApprovalNum;

    /**
     * The red-dot markers are Strings, not booleans; callers compare their text, and an absent key
     * leaves the field null.
     */
    @SerializedName("ApprovalRedDot")
    private String mApprovalRedDot;
    @SerializedName("GroupAdminRedDot")
    private String mGroupAdminRedDot;
    @SerializedName("PdfRedDot")
    private String mPdfRedDot;
    @SerializedName("NotifyRedDot")
    private String mNotifyRedDot;
    /**
     * These three fields drop the m prefix; their JSON keys still come from the annotations.
     */
    @SerializedName("TrendRedDot")
    private String trendRedDot;
    @SerializedName("NotifySubRedDot")
    private String notifySubRedDot;
    @SerializedName("MsgSubRedDot")
    private String msgSubRedDot;



    /**
     * Each getter returns the raw string, so a count such as "3" stays text until a caller parses
     * it.
     */
    public String getMyDraftNum() {
        return mMyDraftNum;
    }

    public void setMyDraftNum(String mMyDraftNum) {
        this.mMyDraftNum = mMyDraftNum;
    }

    public String getMyRecipeNum() {
        return mMyRecipeNum;
    }

    public void setMyRecipeNum(String mMyRecipeNum) {
        this.mMyRecipeNum = mMyRecipeNum;
    }

    public String getWaitingApprovalNum() {
        return mWaitingApprovalNum;
    }

    public void setWaitingApprovalNum(String mWaitingApprovalNum) {
        this.mWaitingApprovalNum = mWaitingApprovalNum;
    }

    /**
     * Further count fields declared mid-class; Gson binds them the same way as the fields at the
     * top.
     */
    @SerializedName("PdfNum")
    private String mPdfNum;
    @SerializedName("GroupAdminRcpNum")
    private String mGroupAdminRcpNum;
    @SerializedName("FavNum")
    private String favNum;

    public String getPdfNum() {
        return mPdfNum;
    }

    public void setPdfNum(String mPdfNum) {
        this.mPdfNum = mPdfNum;
    }

    public String getGroupAdminRcpNum() {
        return mGroupAdminRcpNum;
    }

    public void setGroupAdminRcpNum(String mGroupAdminRcpNum) {
        this.mGroupAdminRcpNum = mGroupAdminRcpNum;
    }

    public String getApprovalRedDot() {
        return mApprovalRedDot;
    }

    public void setApprovalRedDot(String mApprovalRedDot) {
        this.mApprovalRedDot = mApprovalRedDot;
    }

    public String getPdfRedDot() {
        return mPdfRedDot;
    }

    public void setPdfRedDot(String mPdfRedDot) {
        this.mPdfRedDot = mPdfRedDot;
    }

    public String getGroupAdminRedDot() {
        return mGroupAdminRedDot;
    }

    public void setGroupAdminRedDot(String mGroupAdminRedDot) {
        this.mGroupAdminRedDot = mGroupAdminRedDot;
    }

    public String getNotifyRedDot() {
        return mNotifyRedDot;
    }

    public void setNotifyRedDot(String mNotifyRedDot) {
        this.mNotifyRedDot = mNotifyRedDot;
    }

    public String getNotifySubRedDot() {
        return notifySubRedDot;
    }

    public void setNotifySubRedDot(String notifySubRedDot) {
        this.notifySubRedDot = notifySubRedDot;
    }

    public String getMsgSubRedDot() {
        return msgSubRedDot;
    }

    public void setMsgSubRedDot(String msgSubRedDot) {
        this.msgSubRedDot = msgSubRedDot;
    }

    public String getTrendRedDot() {
        return trendRedDot;
    }

    public void setTrendRedDot(String trendRedDot) {
        this.trendRedDot = trendRedDot;
    }
    /**
     * ViewNum is declared between methods; Gson still binds it, since it reads every non-transient
     * field regardless of where it is declared.
     */
    @SerializedName("ViewNum")
    private String viewNum;

    public String getViewNum() {
        return viewNum;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    public String getFavNum() {
        return favNum;
    }

    public void setFavNum(String favNum) {
        this.favNum = favNum;
    }
}
