/*
 * A Gson-mapped chef profile: account, name, title, country, email, phone, photo and experience,
 * plus counts of recipes, likes, comments and shares. Each value is a string filled from the JSON
 * key in its annotation.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Chef implements Serializable {
    /**
     * The JSON uses the s-prefixed keys sAccount, sApplyName and sTitle, which appear here as
     * owner, owner name and position. The annotations alone tie each key to its field.
     */
    @SerializedName("sAccount")
    private String mOwner;

    @SerializedName("sApplyName")
    private String mOwnerName;

    @SerializedName("sTitle")
    private String mPosition;

    @SerializedName("sCountry")
    private String mCountry;

    @SerializedName("sEmail")
    private String mEmail;

    @SerializedName("sPhone")
    private String mPhone;

    @SerializedName("OwnerPhoto")
    private String mOwnerPhoto;

    @SerializedName("Experience")
    private String mExperience;

    /**
     * The four counts are held as strings. Gson accepts a JSON number for a String field and
     * stores its text, so a count of 12 arrives as "12", and callers must parse it before doing
     * arithmetic.
     */
    @SerializedName("RecipeNum")
    private String mRecipeNum;

    @SerializedName("LikeNum")
    private String mLikeNum;

    @SerializedName("CommentNum")
    private String mCommentNum;

    @SerializedName("ShareNum")
    private String mShareNum;

    /**
     * Gson calls this no-argument constructor before setting fields, so any key missing from the
     * JSON leaves its field null.
     */
    public Chef() {
    }

    public String getOwner() {
        return mOwner;
    }

    public void setOwner(String mOwner) {
        this.mOwner = mOwner;
    }

    public String getOwnerName() {
        return mOwnerName;
    }

    public void setOwnerName(String mOwnerName) {
        this.mOwnerName = mOwnerName;
    }

    public String getPosition() {
        return mPosition;
    }

    public void setPosition(String mPosition) {
        this.mPosition = mPosition;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String mCountry) {
        this.mCountry = mCountry;
    }

    public String getOwnerPhoto() {
        return mOwnerPhoto;
    }

    public void setOwnerPhoto(String mOwnerPhoto) {
        this.mOwnerPhoto = mOwnerPhoto;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String mPhone) {
        this.mPhone = mPhone;
    }

    public String getExperience() {
        return mExperience;
    }

    public void setExperience(String mExperience) {
        this.mExperience = mExperience;
    }

    public String getRecipeNum() {
        return mRecipeNum;
    }

    public void setRecipeNum(String mRecipeNum) {
        this.mRecipeNum = mRecipeNum;
    }

    public String getLikeNum() {
        return mLikeNum;
    }

    public void setLikeNum(String mLikeNum) {
        this.mLikeNum = mLikeNum;
    }

    public String getCommentNum() {
        return mCommentNum;
    }

    public void setCommentNum(String mCommentNum) {
        this.mCommentNum = mCommentNum;
    }

    public String getShareNum() {
        return mShareNum;
    }

    public void setShareNum(String mShareNum) {
        this.mShareNum = mShareNum;
    }
}
