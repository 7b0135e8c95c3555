/*
 * Summary of one recipe as read from JSON: id, description, thumbnail list, name, owner and owner
 * photo, type ids and a memo. Gson binds each field by its @SerializedName key, so the Java names
 * (mId, mDesc, memo) can differ from the payload without breaking parsing. All values are Strings
 * or a list of Strings; nothing is validated or defaulted, so any key absent from the payload
 * leaves its field null.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecipeOverView implements Serializable {

    /**
     * JSON key RecipeId, exposed as getId and setId; RecipeTotalWeight binds the same key to its
     * own mId.
     */
    @SerializedName("RecipeId")
    private String mId;

    @SerializedName("RecipeDesc")
    private String mDesc;

    @SerializedName("RecipeThumbnails")
    private List<String> mThumbnails;

    @SerializedName("RecipeName")
    private String mRecipeName;

    @SerializedName("Owner")
    private String mOwner;

    @SerializedName("OwnerPhoto")
    private String mOwnerPhoto;

    /**
     * Both type ids are Strings, matching the String Id fields of RecipeType and its
     * SecondLevelType.
     */
    @SerializedName("RecipeTypeId")
    private String mRecipeTypeId;

    @SerializedName("RecipeParentTypeId")
    private String mRecipeParentTypeId;

    @SerializedName("Memo")
    private String memo;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public List<String> getThumbnails() {
        return mThumbnails;
    }

    public void setThumbnails(List<String> mThumbnails) {
        this.mThumbnails = mThumbnails;
    }

    public String getRecipeName() {
        return mRecipeName;
    }

    public void setRecipeName(String mRecipeName) {
        this.mRecipeName = mRecipeName;
    }

    public String getOwner() {
        return mOwner;
    }

    public void setOwner(String mOwner) {
        this.mOwner = mOwner;
    }

    public String getOwnerPhoto() {
        return mOwnerPhoto;
    }

    public void setOwnerPhoto(String mOwnerPhoto) {
        this.mOwnerPhoto = mOwnerPhoto;
    }

    public String getRecipeTypeId() {
        return mRecipeTypeId;
    }

    public void setRecipeTypeId(String mRecipeTypeId) {
        this.mRecipeTypeId = mRecipeTypeId;
    }

    public String getRecipeParentTypeId() {
        return mRecipeParentTypeId;
    }

    public void setRecipeParentTypeId(String mRecipeParentTypeId) {
        this.mRecipeParentTypeId = mRecipeParentTypeId;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
