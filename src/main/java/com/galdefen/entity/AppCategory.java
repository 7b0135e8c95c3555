/*
 * Holds one app category's image, name and ID, which are fixed when it is constructed, plus a tag
 * that starts as an empty string and is the only field with a setter.
 */
package com.galdefen.entity;

public class AppCategory {
    private String image = "";
    private String categoryName = "";
    private String categoryID = "";
    private String categoryTag = "";

    /**
     * Null arguments replace the empty-string defaults for these three fields.
     */
    public AppCategory(String image, String categoryName, String categoryID) {
        this.image = image;
        this.categoryName = categoryName;
        this.categoryID = categoryID;
    }

    public String getCategoryTag() {
        return categoryTag;
    }

    public void setCategoryTag(String categoryTag) {
        this.categoryTag = categoryTag;
    }

    public String getImage() {
        return image;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryID() {
        return categoryID;
    }
}
