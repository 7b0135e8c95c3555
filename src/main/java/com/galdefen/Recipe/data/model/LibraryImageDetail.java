/*
 * One image-library post as parsed by Gson, with its counts and like flag kept as Strings and its
 * photos as a list of LibrarySubImage. Only likesNum has a setter, so the shown like count can be
 * changed after parsing.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LibraryImageDetail implements Serializable {
    @SerializedName("Description")
    private String description;
    @SerializedName("Place")
    private String place;
    @SerializedName("Owner")
    private String owner;
    @SerializedName("CommentsNum")
    private String commentsNum;
    @SerializedName("LikesNum")
    private String likesNum;
    /**
     * IsLiked is text, not a boolean, and is compared as whatever value the server sends.
     */
    @SerializedName("IsLiked")
    private String isLiked;
    /**
     * Gson leaves this null when the JSON has no Images key.
     */
    @SerializedName("Images")
    private List<LibrarySubImage> images;

    public String getDescription() {
        return description;
    }

    public String getPlace() {
        return place;
    }

    public String getOwner() {
        return owner;
    }

    public String getCommentsNum() {
        return commentsNum;
    }

    public String getLikesNum() {
        return likesNum;
    }

    public void setLikesNum(String likesNum) {
        this.likesNum = likesNum;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public List<LibrarySubImage> getImages() {
        return images;
    }
}
