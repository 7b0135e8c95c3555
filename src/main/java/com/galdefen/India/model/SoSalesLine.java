/*
 * Holds one line of a sales order as text fields bound by Gson to their JSON keys: the sales id,
 * item id, name, and the two ordered quantities under QTYORDERED and KGORDERED. Missing keys leave
 * their fields null.
 */
package com.galdefen.India.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SoSalesLine implements Serializable {

    /**
     * A mixed-case key among upper-case ones; Gson matches each key exactly, so "strSalesID" and
     * "ITEMID" must arrive in exactly these spellings.
     */
    @SerializedName("strSalesID")
    private String strSalesID;

    @SerializedName("ITEMID")
    private String itemId;

    @SerializedName("NAME")
    private String name;

    @SerializedName("QTYORDERED")
    private String qtyOrdered;

    @SerializedName("KGORDERED")
    private String kgOrdered;

    public String getStrSalesID() {
        return strSalesID;
    }

    public void setStrSalesID(String strSalesID) {
        this.strSalesID = strSalesID;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQtyOrdered() {
        return qtyOrdered;
    }

    public void setQtyOrdered(String qtyOrdered) {
        this.qtyOrdered = qtyOrdered;
    }

    public String getKgOrdered() {
        return kgOrdered;
    }

    public void setKgOrdered(String kgOrdered) {
        this.kgOrdered = kgOrdered;
    }

}
