/*
 * Metadata for one video as read from JSON: id, English title and description, thumbnail, a
 * playback URL under the SmoothURL key, and like, comment and view counts. Fields drop the m
 * prefix used in other models, but their JSON keys come from @SerializedName, so renaming a field
 * does not affect parsing. Every value, counts included, is a String with a plain getter and
 * setter.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecipeVideo implements Serializable{

    @SerializedName("Id")
    private String id;
    @SerializedName("VideoEngTitle")
    private String videoEngTitle;
    @SerializedName("VideoEngDesc")
    private String videoEngDesc;
    @SerializedName("Thumbnail")
    private String thumbnail;
    @SerializedName("SmoothURL")
    private String smoothURL;
    /**
     * Counts arrive as Strings, so they must be parsed before any increment or comparison.
     */
    @SerializedName("LikesNum")
    private String likesNum;
    /**
     * The liked state is a String, not a boolean, so callers compare its text; an absent key
     * leaves it null.
     */
    @SerializedName("IsLiked")
    private String isLiked;
    @SerializedName("CommentsNum")
    private String commentsNum;
    @SerializedName("ViewNum")
    private String viewNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideoEngTitle() {
        return videoEngTitle;
    }

    public void setVideoEngTitle(String videoEngTitle) {
        this.videoEngTitle = videoEngTitle;
    }

    public String getVideoEngDesc() {
        return videoEngDesc;
    }

    public void setVideoEngDesc(String videoEngDesc) {
        this.videoEngDesc = videoEngDesc;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSmoothURL() {
        return smoothURL;
    }

    public void setSmoothURL(String smoothURL) {
        this.smoothURL = smoothURL;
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

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public String getCommentsNum() {
        return commentsNum;
    }

    public void setCommentsNum(String commentsNum) {
        this.commentsNum = commentsNum;
    }

    public String getViewNum() {
        return viewNum;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

}
