/*
 * A Gson-mapped recipe record. It carries the recipe id, name and description, the owner's
 * account, name and photo, and the creation time in two fields. It also has the campaign id,
 * admin-recipe flag, type and parent type ids, tag and memo. Every field is a string filled from
 * the JSON key named in its annotation.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckRecipe implements Serializable {

    /**
     * The SerializedName value, not the Java field name, decides which JSON key fills each field.
     * Renaming a field leaves parsing unchanged, but editing an annotation changes which key is
     * read.
     */
    @SerializedName("Id")
    private String mId;

    @SerializedName("RecipeName")
    private String mRecipeName;

    @SerializedName("Owner")
    private String mOwner;

    @SerializedName("OwnerName")
    private String mOwnerName;

    @SerializedName("OwnerPhoto")
    private String mOwnerPhoto;

    @SerializedName("RecipeDesc")
    private String mRecipeDesc;

    /**
     * Created and CreatedStr come from two separate JSON keys, and nothing here derives one from
     * the other.
     */
    @SerializedName("Created")
    private String mCreated;

    @SerializedName("CreatedStr")
    private String mCreatedStr;

    /**
     * The JSON key is spelled CampaignID while the accessors say CampaignId; only the annotation's
     * spelling matters for parsing.
     */
    @SerializedName("CampaignID")
    private String campaignId;

    /**
     * The flag is kept as text, and a missing key leaves it null rather than any false value.
     */
    @SerializedName("IsAdminRecipe")
    private String mIsAdminRecipe;

    @SerializedName("RecipeTypeId")
    private String mRecipeTypeId;

    @SerializedName("RecipeParentTypeId")
    private String mRecipeParentTypeId;

    /**
     * Tag and memo use plain field names without the m prefix, which has no effect on the JSON
     * mapping.
     */
    @SerializedName("Tag")
    private String tag;

    @SerializedName("Memo")
    private String memo;

    /**
     * Gson creates the object through this constructor, then sets the fields, so any absent key
     * leaves its field null.
     */
    public CheckRecipe() {
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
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

    public String getOwnerName() {
        return mOwnerName;
    }

    public void setOwnerName(String mOwnerName) {
        this.mOwnerName = mOwnerName;
    }

    public String getOwnerPhoto() {
        return mOwnerPhoto;
    }

    public void setOwnerPhoto(String mOwnerPhoto) {
        this.mOwnerPhoto = mOwnerPhoto;
    }

    public String getRecipeDesc() {
        return mRecipeDesc;
    }

    public void setRecipeDesc(String mRecipeDesc) {
        this.mRecipeDesc = mRecipeDesc;
    }

    public String getCreated() {
        return mCreated;
    }

    public void setCreated(String mCreated) {
        this.mCreated = mCreated;
    }

    public String getCreatedStr() {
        return mCreatedStr;
    }

    public void setCreatedStr(String mCreatedStr) {
        this.mCreatedStr = mCreatedStr;
    }

    public String getIsAdminRecipe() {
        return mIsAdminRecipe;
    }

    public void setIsAdminRecipe(String mIsAdminRecipe) {
        this.mIsAdminRecipe = mIsAdminRecipe;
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }
}
