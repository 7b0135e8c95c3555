/*
 * Holds the single IsCountryAdmin value from the server JSON as a string, so callers compare its
 * text rather than read a boolean.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdminRole implements Serializable {
    @SerializedName("IsCountryAdmin")
    private String mIsCountryAdmin;

    public AdminRole() {
    }

    public String getIsCountryAdmin() {
        return mIsCountryAdmin;
    }

    public void setIsCountryAdmin(String mIsCountryAdmin) {
        this.mIsCountryAdmin = mIsCountryAdmin;
    }
}
