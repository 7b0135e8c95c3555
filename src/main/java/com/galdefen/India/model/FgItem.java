/*
 * One item record parsed by Gson, with every field kept as text. Most fields also have setters, so
 * code can build or change an item after parsing, while Material and Description stay read-only.
 */
package com.galdefen.India.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FgItem implements Serializable {
    /**
     * The JSON name keeps the str prefix, strAccountNo, unlike the other keys.
     */
    @SerializedName("strAccountNo")
    private String strAccountNo;
    @SerializedName("ItemId")
    private String itemId;
    @SerializedName("ItemName")
    private String itemName;
    /**
     * Net weight arrives as a String; convert it before any weight arithmetic.
     */
    @SerializedName("NetWeight")
    private String netWeight;
    @SerializedName("Division")
    private String division;
    @SerializedName("Material")
    private String material;
    @SerializedName("Description")
    private String description;

    public String getStrAccountNo() {
        return strAccountNo;
    }

    public void setStrAccountNo(String strAccountNo) {
        this.strAccountNo = strAccountNo;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getNetWeight() {
        return netWeight;
    }

    public void setNetWeight(String netWeight) {
        this.netWeight = netWeight;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getMaterial() {
        return material;
    }

    public String getDescription() {
        return description;
    }
}
