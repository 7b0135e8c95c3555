/*
 * Holds one cooking step from JSON: a name, the step text and a list of image strings, each bound
 * by @SerializedName.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecipeStep implements Serializable {
    @SerializedName("Name")
    private String mName;

    @SerializedName("StepContent")
    private String mStepContent;

    /**
     * No initializer, so the list is null rather than empty when the payload has no Images key.
     */
    @SerializedName("Images")
    private List<String> mImages;

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getStepContent() {
        return mStepContent;
    }

    public void setStepContent(String mStepContent) {
        this.mStepContent = mStepContent;
    }

    public List<String> getImages() {
        return mImages;
    }

    public void setImages(List<String> mImages) {
        this.mImages = mImages;
    }
}
