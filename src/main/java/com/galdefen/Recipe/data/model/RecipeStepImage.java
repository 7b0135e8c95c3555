/*
 * Serializable wrapper around a single image URL string, read and written through one getter and
 * setter.
 */
package com.galdefen.Recipe.data.model;

import java.io.Serializable;

public class RecipeStepImage implements Serializable {

    private String mImageUrl;

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }
}
