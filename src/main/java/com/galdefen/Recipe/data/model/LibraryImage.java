/*
 * Describes one library image entry as twelve String fields that Gson maps from the JSON keys in
 * each @SerializedName; accessors only read and assign them. Counts such as likes, comments and
 * pictures arrive and stay as text, so any arithmetic or sorting needs parsing by the caller.
 * Callers must also expect null when a key is missing.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LibraryImage implements Serializable {
    /**
     * GroupId is the only identifier field here; the class has no Id field.
     */
    @SerializedName("GroupId")
    private String mGroupId;
    @SerializedName("RecipeTypeId")
    private String mRecipeTypeId;
    @SerializedName("Description")
    private String mDescription;
    @SerializedName("Owner")
    private String mOwner;
    @SerializedName("OwnerName")
    private String mOwnerName;
    @SerializedName("Country")
    private String mCountry;
    @SerializedName("CreatedStr")
    private String mCreatedStr;
    @SerializedName("LikesNum")
    private String likesNum;
    @SerializedName("CommentsNum")
    private String commentsNum;
    @SerializedName("Thumbnail")
    private String thumbnail;
    /**
     * PicNum is a String, so a value such as "3" must be parsed before use, and a missing key
     * leaves null rather than zero.
     */
    @SerializedName("PicNum")
    private String picNum;
    @SerializedName("Place")
    private String place;

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String mGroupId) {
        this.mGroupId = mGroupId;
    }

    public String getRecipeTypeId() {
        return mRecipeTypeId;
    }

    public void setRecipeTypeId(String mRecipeTypeId) {
        this.mRecipeTypeId = mRecipeTypeId;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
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

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String mCountry) {
        this.mCountry = mCountry;
    }

    public String getCreatedStr() {
        return mCreatedStr;
    }

    public void setCreatedStr(String mCreatedStr) {
        this.mCreatedStr = mCreatedStr;
    }

    public String getCommentsNum() {
        return commentsNum;
    }

    public void setCommentsNum(String commentsNum) {
        this.commentsNum = commentsNum;
    }

    public String getLikesNum() {
        return likesNum;
    }

    public void setLikesNum(String likesNum) {
        this.likesNum = likesNum;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPicNum() {
        return picNum;
    }

    public void setPicNum(String picNum) {
        this.picNum = picNum;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }
}
