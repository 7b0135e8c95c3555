/*
 * Holds one comment on a recipe as Strings that Gson maps from JSON keys: the commenter's name,
 * account and photo, the text, two forms of the creation time, and the RefCommentId and
 * RefCommentUser values. Accessors only read and assign.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so changing its fields alters the computed id.
 */
public class RecipeComment implements Serializable {
    @SerializedName("Id")
    private String mId;
    /**
     * Name and account come from separate keys and are never derived from each other here.
     */
    @SerializedName("CommentUser")
    private String mCommentUser;
    @SerializedName("CommentUserAccount")
    private String mCommentUserAccount;
    @SerializedName("CommentUserPhoto")
    private String mCommentUserPhoto;
    @SerializedName("Comment")
    private String mComment;
    /**
     * Created and CreatedStr are both Strings filled independently, so sorting by Created compares
     * text, not times.
     */
    @SerializedName("Created")
    private String mCreated;
    @SerializedName("CreatedStr")
    private String mCreatedStr;
    /**
     * Both Ref fields stay null for a comment whose JSON lacks those keys, so check them before
     * use.
     */
    @SerializedName("RefCommentUser")
    private String mRefCommentUser;
    @SerializedName("RefCommentId")
    private String mRefCommentId;

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getComment() {
        return mComment;
    }

    public void setComment(String mComment) {
        this.mComment = mComment;
    }

    public String getCommentUser() {
        return mCommentUser;
    }

    public void setCommentUser(String mCommentUser) {
        this.mCommentUser = mCommentUser;
    }

    public String getCommentUserAccount() {
        return mCommentUserAccount;
    }

    public void setCommentUserAccount(String mCommentUserAccount) {
        this.mCommentUserAccount = mCommentUserAccount;
    }

    public String getCommentUserPhoto() {
        return mCommentUserPhoto;
    }

    public void setCommentUserPhoto(String mCommentUserPhoto) {
        this.mCommentUserPhoto = mCommentUserPhoto;
    }

    public String getCreatedStr() {
        return mCreatedStr;
    }

    public void setCreatedStr(String mCreatedStr) {
        this.mCreatedStr = mCreatedStr;
    }

    public String getCreated() {
        return mCreated;
    }

    public void setCreated(String mCreated) {
        this.mCreated = mCreated;
    }

    public String getRefCommentUser() {
        return mRefCommentUser;
    }

    public void setRefCommentUser(String mRefCommentUser) {
        this.mRefCommentUser = mRefCommentUser;
    }

    public String getRefCommentId() {
        return mRefCommentId;
    }

    public void setRefCommentId(String mRefCommentId) {
        this.mRefCommentId = mRefCommentId;
    }
}
