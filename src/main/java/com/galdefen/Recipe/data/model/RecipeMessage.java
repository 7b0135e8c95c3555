/*
 * One comment notice as read by Gson: the kind of subject that was commented on, the comment and
 * its author with photo, when it was made, and the module fields that locate the commented item.
 * Read-only, and every value is text.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A system message about a comment on the user's recipe, image or notification. Created is "/Date(milliseconds)/".
 */
public class RecipeMessage implements Serializable {
    /**
     * SubjectType separates recipe, image and notification comments; its values are whatever the
     * server sends.
     */
    @SerializedName("SubjectType")
    private String subjectType;
    @SerializedName("Comment")
    private String comment;
    @SerializedName("CommentUser")
    private String commentUser;
    @SerializedName("CommentUserPhoto")
    private String commentUserPhoto;
    @SerializedName("Created")
    private String created;
    /**
     * The module fields are passed through as sent, and nothing here checks that they match
     * SubjectType.
     */
    @SerializedName("ModuleId")
    private String moduleId;
    @SerializedName("ModuleItemId")
    private String moduleItemId;
    @SerializedName("ModuleSubId")
    private String moduleSubId;
    @SerializedName("ModuleName")
    private String moduleName;
    /**
     * ModuleUrl is kept as raw text, exactly as the server sends it.
     */
    @SerializedName("ModuleUrl")
    private String moduleUrl;

    public String getSubjectType() {
        return subjectType;
    }

    public String getComment() {
        return comment;
    }

    public String getCommentUser() {
        return commentUser;
    }

    public String getCommentUserPhoto() {
        return commentUserPhoto;
    }

    public String getCreated() {
        return created;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getModuleItemId() {
        return moduleItemId;
    }

    public String getModuleSubId() {
        return moduleSubId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getModuleUrl() {
        return moduleUrl;
    }
}
