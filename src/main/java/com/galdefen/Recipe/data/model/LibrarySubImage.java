/*
 * Keeps each photo's memo, like flag and counts. Every field except FileId and FileUrl can be
 * changed after parsing, so per-photo likes, comments and memo edits can be kept in the object.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One photo of an image-library post (LibraryImageDetail.getImages()). Counts arrive as Strings.
 */
public class LibrarySubImage implements Serializable {
    @SerializedName("FileId")
    private String fileId;
    @SerializedName("FileUrl")
    private String fileUrl;
    @SerializedName("Memo")
    private String memo;
    /**
     * Text, not a boolean. setIsLiked and setLikesNum are separate, so a caller that changes the
     * like state must update both.
     */
    @SerializedName("IsLiked")
    private String isLiked;
    @SerializedName("LikesNum")
    private String likesNum;
    /**
     * Comment count as text. setCommentsNum replaces it whole, so any increment means parsing the
     * number first.
     */
    @SerializedName("CommentsNum")
    private String commentsNum;

    public String getFileId() {
        return fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public String getLikesNum() {
        return likesNum;
    }

    public void setLikesNum(String likesNum) {
        this.likesNum = likesNum;
    }

    public String getCommentsNum() {
        return commentsNum;
    }

    public void setCommentsNum(String commentsNum) {
        this.commentsNum = commentsNum;
    }
}
