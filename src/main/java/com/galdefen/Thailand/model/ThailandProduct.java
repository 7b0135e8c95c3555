/*
 * Gson model of a category tree. Each node carries a display name, the link of its web page and
 * its children, which Gson fills from the matching JSON keys and leaves null when a key is absent.
 */
package com.galdefen.Thailand.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A product category; SubCategory holds its child categories in the same shape.
 */
public class ThailandProduct implements Serializable {
    @SerializedName("CategoryName")
    private String categoryName;
    @SerializedName("LinkURL")
    private String linkURL;
    @SerializedName("SubCategory")
    private List<ThailandProduct> subCategory;

    public String getCategoryName() {
        return categoryName;
    }

    public String getLinkURL() {
        return linkURL;
    }

    public List<ThailandProduct> getSubCategory() {
        return subCategory;
    }
}
