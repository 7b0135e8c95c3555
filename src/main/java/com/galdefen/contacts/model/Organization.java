/*
 * Gson model of one person in the org chart, filled from the JSON keys in its annotations; missing
 * keys leave the fields null.
 */
package com.galdefen.contacts.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Organization implements Serializable {
    @SerializedName("Account")
    private String account;
    @SerializedName("Name")
    private String name;
    @SerializedName("Title")
    private String title;
    @SerializedName("Image")
    private String image;
    /**
     * This is kept as the raw string from the server; nothing here turns it into a boolean.
     */
    @SerializedName("IsSubordinate")
    private String isSubordinate;

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getIsSubordinate() {
        return isSubordinate;
    }
}
