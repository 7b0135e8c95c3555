/*
 * Holds a recipe search answer that Gson builds from its Recipes and Products arrays. Each Product
 * carries its names and item code from the JSON, plus two selection flags that the screen sets
 * itself.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchRecipeResult implements Serializable {
    @SerializedName("Recipes")
    private List<Recipe> recipes;
    @SerializedName("Products")
    private List<Product> products;

    /**
     * Returns null when the answer has no Recipes key, because Gson leaves absent fields unset.
     */
    public List<Recipe> getRecipes() {
        return recipes;
    }

    public List<Product> getProducts() {
        return products;
    }

    public static class Product implements Serializable {
        @SerializedName("ProductEngName")
        private String productEngName;
        @SerializedName("ItemCode")
        private String itemCode;
        @SerializedName("ProductName")
        private String productName;
        /**
         * These flags have no SerializedName, so Gson matches them by field name. The only
         * constructor takes arguments, so Gson builds a Product without running it, and flags
         * absent from the JSON stay false.
         */
        private boolean chosen;
        private boolean chosenConfirm;

        public Product(String productEngName, String itemCode, String productName, boolean chosen, boolean chosenConfirm) {
            this.productEngName = productEngName;
            this.itemCode = itemCode;
            this.productName = productName;
            this.chosen = chosen;
            this.chosenConfirm = chosenConfirm;
        }

        public String getProductEngName() {
            return productEngName;
        }

        public String getItemCode() {
            return itemCode;
        }

        public boolean isChosen() {
            return chosen;
        }

        public void setChosen(boolean chosen) {
            this.chosen = chosen;
        }

        public boolean isChosenConfirm() {
            return chosenConfirm;
        }

        public void setChosenConfirm(boolean chosenConfirm) {
            this.chosenConfirm = chosenConfirm;
        }
    }
}
