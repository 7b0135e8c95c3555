/*
 * Pairs a country with its recipe count, both Strings bound from the JSON keys Country and
 * RecipeNum.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Team implements Serializable{

    @SerializedName("Country")
    private String country;
    /**
     * The count is text, so an empty or non-numeric value reaches callers unparsed.
     */
    @SerializedName("RecipeNum")
    private String recipeNum;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRecipeNum() {
        return recipeNum;
    }

    public void setRecipeNum(String recipeNum) {
        this.recipeNum = recipeNum;
    }

}
