/*
 * Mutable pair of an image path and a tag, set by the constructor and changeable afterwards
 * through the setters.
 */
package com.galdefen.entity;

public class CustomerImages {
    private String ImagePath;
    private String Tag;

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String tag) {
        Tag = tag;
    }

    public CustomerImages(String imagePath, String tag) {
        ImagePath = imagePath;
        Tag = tag;
    }
}
