/*
 * Holds one member record that Gson maps from JSON keys that differ from the Java names, so the
 * owner getters return the sAccount and sApplyName values.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GroupMember implements Serializable {
    @SerializedName("sAccount")
    private String mOwner;
    @SerializedName("sApplyName")
    private String mOwnerName;
    @SerializedName("sEmail")
    private String mEmail;
    @SerializedName("strPictureURL")
    private String mStrPictureURL;

    public String getOwner() {
        return mOwner;
    }

    public void setOwner(String mOwner) {
        this.mOwner = mOwner;
    }

    public String getOwnerName() {
        return mOwnerName;
    }

    public void setOwnerName(String mOwnerName) {
        this.mOwnerName = mOwnerName;
    }

    public String getStrPictureURL() {
        return mStrPictureURL;
    }

    public void setStrPictureURL(String mStrPictureURL) {
        this.mStrPictureURL = mStrPictureURL;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }
}
