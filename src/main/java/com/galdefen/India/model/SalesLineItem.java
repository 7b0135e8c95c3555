package com.galdefen.India.model;

import java.io.Serializable;

/**
 * One line of the sales order being built in SOCreateSOActivity: item, division, quantity in cases
 * and its weight in kg. Quantities are kept as the text shown in the list.
 */
public class SalesLineItem implements Serializable {
    private String itemId;
    private String itemName;
    private String division;
    private String qty;
    private String qtyKg;

    public SalesLineItem(String itemId, String itemName, String division, String qty, String qtyKg) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.division = division;
        this.qty = qty;
        this.qtyKg = qtyKg;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getQtyKg() {
        return qtyKg;
    }

    public void setQtyKg(String qtyKg) {
        this.qtyKg = qtyKg;
    }
}
