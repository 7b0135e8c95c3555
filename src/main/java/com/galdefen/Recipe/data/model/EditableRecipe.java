/*
 * Holds one recipe's editable header data as eleven String fields that Gson reads from and writes
 * to the JSON keys given by each @SerializedName. Getters and setters only read and assign fields,
 * with no checks or conversion. The class is Serializable but declares no serialVersionUID, so the
 * JVM computes one from the class shape, and adding or renaming a field changes it.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EditableRecipe implements Serializable {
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
    @SerializedName("Created")
    private String mCreated;
    @SerializedName("CreatedStr")
    private String mCreatedStr;
    /**
     * Kept as a String like every other field here, so callers compare its text rather than test a
     * boolean; Gson does no conversion.
     */
    @SerializedName("IsAdminRecipe")
    private String mIsAdminRecipe;
    @SerializedName("RecipeTypeId")
    private String mRecipeTypeId;
    @SerializedName("RecipeParentTypeId")
    private String mRecipeParentTypeId;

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
}
