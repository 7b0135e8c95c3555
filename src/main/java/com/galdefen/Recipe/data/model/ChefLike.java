/*
 * A Gson-mapped like on a recipe. It has the same fields and JSON keys as ChefComment minus the
 * comment text: owner account and name, recipe id and name, creation time in two fields, picture
 * URL, and the liking user's name and account.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChefLike implements Serializable {

    @SerializedName("sAccount")
    private String mOwner;

    @SerializedName("sApplyName")
    private String mOwnerName;

    @SerializedName("RecipeId")
    private String mRecipeId;

    @SerializedName("RecipeName")
    private String mRecipeName;

    @SerializedName("Created")
    private String mCreated;

    @SerializedName("CreatedStr")
    private String mCreatedStr;

    @SerializedName("strPictureURL")
    private String mStrPictureURL;

    /**
     * The liking user is read from the keys CommentUser and CommentUserAccount, the same key names
     * ChefComment uses.
     */
    @SerializedName("CommentUser")
    private String mCommentUser;

    @SerializedName("CommentUserAccount")
    private String mCommentUserAccount;

    /**
     * Gson calls this constructor before filling the fields, so any absent key leaves its field
     * null.
     */
    public ChefLike() {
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

    public String getRecipeId() {
        return mRecipeId;
    }

    public void setRecipeId(String mRecipeId) {
        this.mRecipeId = mRecipeId;
    }

    public String getRecipeName() {
        return mRecipeName;
    }

    public void setRecipeName(String mRecipeName) {
        this.mRecipeName = mRecipeName;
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

    /**
     * The setter keeps the m prefix, so callers use setmCommentUserAccount while the getter is
     * getCommentUserAccount.
     */
    public void setmCommentUserAccount(String mCommentUserAccount) {
        this.mCommentUserAccount = mCommentUserAccount;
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

    public String getStrPictureURL() {
        return mStrPictureURL;
    }

    public void setStrPictureURL(String mStrPictureURL) {
        this.mStrPictureURL = mStrPictureURL;
    }
}
