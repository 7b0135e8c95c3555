/*
 * Holds one recipe's ingredient breakdown from JSON: id, name, country, time and a list of nested
 * Ingredient entries, each field bound to its key by Gson's @SerializedName. Quantities, prices
 * and costs are Strings, so callers parse them before any arithmetic. Ingredient implements
 * Serializable as well, which serializing a recipe with a non-null list requires.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecipeIngredient implements Serializable {
    @SerializedName("Id")
    private String mId;
    @SerializedName("Name")
    private String mName;
    @SerializedName("Country")
    private String mCountry;
    @SerializedName("Time")
    private String mTime;
    @SerializedName("Ingredients")
    private List<Ingredient> mIngredients;

    /**
     * One line of the breakdown; Gson fills its eight annotated fields from the payload keys.
     */
    public static class Ingredient implements Serializable {
        @SerializedName("Name")
        private String mName;
        @SerializedName("EngName")
        private String mEngName;
        @SerializedName("Quantity")
        private String mQuantity;
        @SerializedName("QuantityUnit")
        private String mQuantityUnit;
        @SerializedName("Price")
        private String mPrice;
        @SerializedName("PriceUnit")
        private String mPriceUnit;
        @SerializedName("Cost")
        private String mCost;
        @SerializedName("IsRichProduct")
        private String mIsRichProduct;

        private String translationName = ""; // 翻译后的原料名
        public String getName() {
            return mName;
        }

        public void setName(String mName) {
            this.mName = mName;
        }

        public String getEngName() {
            return mEngName;
        }

        public void setEngName(String mEngName) {
            this.mEngName = mEngName;
        }

        public String getQuantity() {
            return mQuantity;
        }

        public void setQuantity(String mQuantity) {
            this.mQuantity = mQuantity;
        }

        public String getQuantityUnit() {
            return mQuantityUnit;
        }

        public void setQuantityUnit(String mQuantityUnit) {
            this.mQuantityUnit = mQuantityUnit;
        }

        public String getPrice() {
            return mPrice;
        }

        public void setPrice(String mPrice) {
            this.mPrice = mPrice;
        }

        public String getPriceUnit() {
            return mPriceUnit;
        }

        public void setPriceUnit(String mPriceUnit) {
            this.mPriceUnit = mPriceUnit;
        }

        public String getCost() {
            return mCost;
        }

        public void setCost(String mCost) {
            this.mCost = mCost;
        }

        /**
         * The rich-product flag is a String, not a boolean, so callers compare its text; this
         * getter and its setter keep the field's m prefix in their names.
         */
        public String getmIsRichProduct() {
            return mIsRichProduct;
        }

        public void setmIsRichProduct(String mIsRichProduct) {
            this.mIsRichProduct = mIsRichProduct;
        }

        public String getTranslationName() {
            return translationName;
        }

        public void setTranslationName(String translationName) {
            this.translationName = translationName;
        }
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String mCountry) {
        this.mCountry = mCountry;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String mTime) {
        this.mTime = mTime;
    }

    /**
     * Returns the stored list itself; it stays null when the JSON has no Ingredients key, since
     * the field has no initializer.
     */
    public List<Ingredient> getIngredients() {
        return mIngredients;
    }

    public void setIngredients(List<Ingredient> mIngredients) {
        this.mIngredients = mIngredients;
    }
}
