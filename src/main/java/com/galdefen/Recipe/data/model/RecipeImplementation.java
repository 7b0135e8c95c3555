/*
 * One implementation log of a recipe as read by Gson: the customer, the application period, notes,
 * pictures, and who created it and when. All values stay text and there are getters only.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One customer-implementation log of a recipe. Created is the text "/Date(milliseconds)/".
 */
public class RecipeImplementation implements Serializable {
    @SerializedName("Id")
    private String id;
    @SerializedName("RecipeId")
    private String recipeId;
    @SerializedName("CustomerName")
    private String customerName;
    /**
     * ApplyStart and ApplyEnd are kept as the server's text; nothing here checks their format or
     * order.
     */
    @SerializedName("ApplyStart")
    private String applyStart;
    @SerializedName("ApplyEnd")
    private String applyEnd;
    @SerializedName("Notes")
    private String notes;
    /**
     * Gson leaves this null when the JSON has no Pics key.
     */
    @SerializedName("Pics")
    private List<String> pics;
    @SerializedName("Created")
    private String created;
    @SerializedName("CreatedBy")
    private String createdBy;
    /**
     * CreatedBy and CreatorName arrive as separate keys and are read independently.
     */
    @SerializedName("CreatorName")
    private String creatorName;

    public String getId() {
        return id;
    }

    public String getRecipeId() {
        return recipeId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getApplyStart() {
        return applyStart;
    }

    public String getApplyEnd() {
        return applyEnd;
    }

    public String getNotes() {
        return notes;
    }

    public List<String> getPics() {
        return pics;
    }

    public String getCreated() {
        return created;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatorName() {
        return creatorName;
    }
}
