/*
 * Totals for one recipe keyed by RecipeId: total weight and cost, a product count, and a weight
 * and cost per unit. Every figure is a String taken as-is from JSON, so callers must parse them
 * before arithmetic, and nothing here checks that the unit values equal the totals divided by the
 * count. Each field has a plain getter and setter.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecipeTotalWeight implements Serializable {

    @SerializedName("RecipeId")
    private String mId;

    @SerializedName("TotalWeight")
    private String mTotalWeight;

    @SerializedName("TotalCost")
    private String mTotalCost;

    /**
     * ProductNum is also a String; an empty or non-numeric value reaches callers unchanged.
     */
    @SerializedName("ProductNum")
    private String mProductNum;

    @SerializedName("UnitWeight")
    private String mUnitWeight;

    @SerializedName("UnitCost")
    private String mUnitCost;

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getTotalWeight() {
        return mTotalWeight;
    }

    public void setTotalWeight(String mTotalWeight) {
        this.mTotalWeight = mTotalWeight;
    }

    public String getTotalCost() {
        return mTotalCost;
    }

    public void setTotalCost(String mTotalCost) {
        this.mTotalCost = mTotalCost;
    }

    public String getProductNum() {
        return mProductNum;
    }

    public void setProductNum(String mProductNum) {
        this.mProductNum = mProductNum;
    }

    public String getUnitWeight() {
        return mUnitWeight;
    }

    public void setUnitWeight(String mUnitWeight) {
        this.mUnitWeight = mUnitWeight;
    }

    public String getUnitCost() {
        return mUnitCost;
    }

    public void setUnitCost(String mUnitCost) {
        this.mUnitCost = mUnitCost;
    }
}
