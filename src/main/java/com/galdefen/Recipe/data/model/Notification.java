/*
 * Models one notification as Gson maps it from JSON: String fields for subject, content,
 * timestamps, read state and counters, plus three lists of attachments built from the two inner
 * classes. Files and pictures share the AttachFile shape and differ only in which list holds them,
 * while attached recipes use AttachRecipe. Accessors assign and return references without copying,
 * so a list returned by a getter is the same object the notification holds, and changes to it show
 * through. Lists are null when the JSON omits their key.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Notification implements Serializable {
    @SerializedName("Id")
    private String mId;
    @SerializedName("SubjectType")
    private String mSubjectType;
    @SerializedName("Subject")
    private String mSubject;
    @SerializedName("Content")
    private String mContent;
    @SerializedName("NotifThumbPic")
    private String mNotifThumbPic;
    @SerializedName("TimeScope")
    private String mTimeScope;
    /**
     * Created and CreatedStr, like Modified and ModifiedStr, are independent strings; nothing here
     * derives one from the other, so both must be set when an instance is built by hand.
     */
    @SerializedName("Created")
    private String mCreated;
    @SerializedName("CreatedStr")
    private String mCreatedStr;
    @SerializedName("Modified")
    private String mModified;
    @SerializedName("ModifiedStr")
    private String mModifiedStr;
    @SerializedName("Country")
    private String mCountry;
    /**
     * Read state is text, not a boolean; callers compare the string that came in the JSON.
     */
    @SerializedName("IsRead")
    private String mIsRead;
    @SerializedName("Memo")
    private String mMemo;
    /**
     * Counters in this class are Strings, so a missing key yields null and arithmetic needs
     * parsing first.
     */
    @SerializedName("CommentsNum")
    private String mCommentsNum;
    @SerializedName("ViewNum")
    private String viewNum;
    @SerializedName("PostedBy")
    private String postedBy;
    /**
     * AttachFile and AttachPic both deserialize into AttachFile, so the same name and URL fields
     * serve both files and pictures.
     */
    @SerializedName("AttachFile")
    private List<AttachFile> mAttachFiles;
    @SerializedName("AttachRecipe")
    private List<AttachRecipe> mAttachRecipes;
    /**
     * Unlike the fields above, this one has no m prefix; only the AttachPic key sets it.
     */
    @SerializedName("AttachPic")
    private List<AttachFile> attachPics;

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getSubjectType() {
        return mSubjectType;
    }

    public void setSubjectType(String mSubjectType) {
        this.mSubjectType = mSubjectType;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String mSubject) {
        this.mSubject = mSubject;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public String getNotifThumbPic() {
        return mNotifThumbPic;
    }

    public void setNotifThumbPic(String mNotifThumbPic) {
        this.mNotifThumbPic = mNotifThumbPic;
    }

    public String getTimeScope() {
        return mTimeScope;
    }

    public void setTimeScope(String mTimeScope) {
        this.mTimeScope = mTimeScope;
    }

    public String getCreated() {
        return mCreated;
    }

    public void setCreated(String mCreated) {
        this.mCreated = mCreated;
    }

    public String getCreatedStr() {
        return mCreatedStr;
    }

    public void setCreatedStr(String mCreatedStr) {
        this.mCreatedStr = mCreatedStr;
    }

    public String getModified() {
        return mModified;
    }

    public void setModified(String mModified) {
        this.mModified = mModified;
    }

    public String getModifiedStr() {
        return mModifiedStr;
    }

    public void setModifiedStr(String mModifiedStr) {
        this.mModifiedStr = mModifiedStr;
    }

    public String getCountry() {
        return mCountry;
    }

    public void setCountry(String mCountry) {
        this.mCountry = mCountry;
    }

    public String getIsRead() {
        return mIsRead;
    }

    public void setIsRead(String mIsRead) {
        this.mIsRead = mIsRead;
    }

    public String getMemo() {
        return mMemo;
    }

    public void setMemo(String mMemo) {
        this.mMemo = mMemo;
    }

    public String getCommentsNum() {
        return mCommentsNum;
    }

    public void setCommentsNum(String mCommentsNum) {
        this.mCommentsNum = mCommentsNum;
    }

    public String getViewNum() {
        return viewNum;
    }

    public void setViewNum(String viewNum) {
        this.viewNum = viewNum;
    }

    public String getPostedBy() {
        return postedBy;
    }

    public void setPostedBy(String postedBy) {
        this.postedBy = postedBy;
    }

    /**
     * Returns the held list itself, or null if none was set, so callers that loop over it need a
     * null check.
     */
    public List<AttachFile> getAttachFiles() {
        return mAttachFiles;
    }

    public void setAttachFiles(List<AttachFile> mAttachFiles) {
        this.mAttachFiles = mAttachFiles;
    }

    /**
     * Same as getAttachFiles: returns the held list or null.
     */
    public List<AttachRecipe> getAttachRecipes() {
        return mAttachRecipes;
    }

    public void setAttachRecipes(List<AttachRecipe> mAttachRecipes) {
        this.mAttachRecipes = mAttachRecipes;
    }

    public List<AttachFile> getAttachPics() {
        return attachPics;
    }

    public void setAttachPics(List<AttachFile> attachPics) {
        this.attachPics = attachPics;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing Notification. Code
     * outside this class must create one as notification.new AttachFile(), and Java serialization
     * of one also writes its enclosing Notification.
     */
    public class AttachFile implements Serializable {
        @SerializedName("FileName")
        private String mFileName;
        @SerializedName("FileUrl")
        private String mFileUrl;

        public String getFileName() {
            return mFileName;
        }

        public void setFileName(String mFileName) {
            this.mFileName = mFileName;
        }

        public String getFileUrl() {
            return mFileUrl;
        }

        public void setFileUrl(String mFileUrl) {
            this.mFileUrl = mFileUrl;
        }
    }

    /**
     * Also a non-static inner class. It refers to a recipe only by id, name and thumbnail, not by
     * a full Recipe object.
     */
    public class AttachRecipe implements Serializable {
        @SerializedName("RecipeId")
        private String mRecipeId;
        @SerializedName("RecipeName")
        private String mRecipeName;
        @SerializedName("RecipeThumbnail")
        private String mRecipeThumbnail;

        public String getRecipeId() {
            return mRecipeId;
        }

        public void setRecipeId(String mRecipeId) {
            this.mRecipeId = mRecipeId;
        }

        public String getRecipeName() {
            return mRecipeName;
        }

        public void setRecipeName(String mRecipeName) {
            this.mRecipeName = mRecipeName;
        }

        public String getRecipeThumbnail() {
            return mRecipeThumbnail;
        }

        public void setRecipeThumbnail(String mRecipeThumbnail) {
            this.mRecipeThumbnail = mRecipeThumbnail;
        }
    }
}
