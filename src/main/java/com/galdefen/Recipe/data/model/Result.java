/*
 * Gson maps the JSON answer's ResultCode, ResultMsg and RecipeId keys onto these fields. Only
 * resultCode is public; the other two are read through getters.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of the recipe save/delete calls: ResultCode "Y" means success.
 */
public class Result implements Serializable {
    @SerializedName("ResultCode")
    public String resultCode;

    @SerializedName("ResultMsg")
    private String resultMsg;

    @SerializedName("RecipeId")
    private String recipeId;

    public String getResultMsg() {
        return resultMsg;
    }

    public String getRecipeId() {
        return recipeId;
    }
}
