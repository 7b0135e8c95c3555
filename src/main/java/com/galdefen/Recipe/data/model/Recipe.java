/*
 * Models a full recipe as Gson maps it from JSON, mixing plain and annotated fields. Most fields
 * carry no @SerializedName, so with Gson's default naming their capitalized names are the JSON
 * keys; the later lowercase fields rely on annotations for their keys. Likes, shares, comments,
 * favourites and status are ints that stay 0 when a key is missing, whereas the view count and the
 * Is flags are Strings that stay null. Accessors only read and assign.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so the JVM computes one from the class
 * structure, and any field change makes earlier serialized copies unreadable.
 */
public class Recipe implements Serializable {
    /**
     * Unannotated: under Gson's default naming, the field name Id is the JSON key, so renaming
     * this field changes the key Gson reads and writes.
     */
    private String Id;
    private String RecipeName;
    private String Owner;
    private String OwnerName;
    private String OwnerPhoto;
    private String RecipeDesc;
    private String RecipeThumbnail;
    private String Created;
    /**
     * A primitive int, so an absent key leaves 0, which cannot be told apart from a real count of
     * zero.
     */
    private int LikesNum;
    private int ShareNum;
    private int CommentsNum;
    private String CreatedStr;
    private String ShowScope;
    private int RecipeStatus;
    private String RecipeParentTypeId;
    private String RecipeTypeId;
    /**
     * IsLiked and IsEnableView are text flags; no code here turns them into booleans.
     */
    private String IsLiked;
    private String IsEnableView;
    /**
     * ViewNum is a String while FavNum below is an int, so callers must handle the two counters
     * differently.
     */
    @SerializedName("ViewNum")
    private String viewNum;
    @SerializedName("FavNum")
    private int favNum;
    @SerializedName("IsFav")
    private String isFav;
    @SerializedName("Tag")
    private String tag;
    /**
     * The key here is CampaignID, whereas RecipeCampaign reads its id from campaignID; JSON keys
     * are case-sensitive, so each class accepts only its own spelling.
     */
    @SerializedName("CampaignID")
    private String campaignId;

    public String getIsLiked() {
        return IsLiked;
    }

    public void setIsLiked(String mIsLiked) {
        this.IsLiked = mIsLiked;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getRecipeName() {
        return RecipeName;
    }

    public void setRecipeName(String recipeName) {
        this.RecipeName = recipeName;
    }

    public String getOwner() {
        return Owner;
    }

    public void setOwner(String owner) {
        this.Owner = owner;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    public void setOwnerName(String ownerName) {
        this.OwnerName = ownerName;
    }

    public String getOwnerPhoto() {
        return OwnerPhoto;
    }

    public void setOwnerPhoto(String ownerPhoto) {
        this.OwnerPhoto = ownerPhoto;
    }

    public String getRecipeDesc() {
        return RecipeDesc;
    }

    public void setRecipeDesc(String recipeDesc) {
        this.RecipeDesc = recipeDesc;
    }

    public String getRecipeThumbnail() {
        return RecipeThumbnail;
    }

    public void setRecipeThumbnail(String recipeThumbnail) {
        this.RecipeThumbnail = recipeThumbnail;
    }

    public String getCreated() {
        return Created;
    }

    public void setCreated(String created) {
        this.Created = created;
    }

    public int getLikesNum() {
        return LikesNum;
    }

    public void setLikesNum(int likesNum) {
        this.LikesNum = likesNum;
    }

    public int getShareNum() {
        return ShareNum;
    }

    public void setShareNum(int shareNum) {
        this.ShareNum = shareNum;
    }

    public int getCommentsNum() {
        return CommentsNum;
    }

    public void setCommentsNum(int commentsNum) {
        this.CommentsNum = commentsNum;
    }

    public String getCreatedStr() {
        return CreatedStr;
    }

    public void setCreatedStr(String createdStr) {
        this.CreatedStr = createdStr;
    }

    public String getShowScope() {
        return ShowScope;
    }

    public void setShowScope(String showScope) {
        this.ShowScope = showScope;
    }

    public int getRecipeStatus() {
        return RecipeStatus;
    }

    public void setRecipeStatus(int recipeStatus) {
        this.RecipeStatus = recipeStatus;
    }

    public String getRecipeParentTypeId() {
        return RecipeParentTypeId;
    }

    /**
     * Writes RecipeParentTypeId even though the parameter is named recipeParentId.
     */
    public void setRecipeParentTypeId(String recipeParentId) {
        this.RecipeParentTypeId = recipeParentId;
    }

    public String getRecipeTypeId() {
        return RecipeTypeId;
    }

    public void setRecipeTypeId(String recipeTypeId) {
        RecipeTypeId = recipeTypeId;
    }

    public String getIsEnableView() {
        return IsEnableView;
    }

    public void setIsEnableView(String isEnableView) {
        IsEnableView = isEnableView;
    }

    public String getViewNum() {
        return viewNum;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    public int getFavNum() {
        return favNum;
    }

    public void setFavNum(int favNum) {
        this.favNum = favNum;
    }

    public String getIsFav() {
        return isFav;
    }

    public void setIsFav(String isFav) {
        this.isFav = isFav;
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
