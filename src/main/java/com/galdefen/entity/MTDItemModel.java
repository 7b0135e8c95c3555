/*
 * Groups ItemModel lines under one item together with its name, ID, total and total amount. The
 * totals are passed in and not computed from the list, so nothing here keeps them in step with it.
 */
package com.galdefen.entity;

import java.util.List;

public class MTDItemModel {
    private String ItemName;
    private String ItemID;
    private String Total;
    private String TotalAmount;
    private List<ItemModel> itemModels;

    public MTDItemModel(String itemName, String itemID, String total, String totalAmount, List<ItemModel> itemModels) {
        ItemName = itemName;
        ItemID = itemID;
        Total = total;
        TotalAmount = totalAmount;
        // The list is stored by reference and returned as-is, so any change a caller makes to it
        // shows here as well.
        this.itemModels = itemModels;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getItemID() {
        return ItemID;
    }

    public String getTotal() {
        return Total;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public List<ItemModel> getItemModels() {
        return itemModels;
    }

    /**
     * The list part comes from List.toString, which calls ItemModel.toString on each element, for
     * example itemModels=[ItemModel{...}]; a null list prints as itemModels=null.
     */
    @Override
    public String toString() {
        return "MTDItemModel{" +
                "ItemName='" + ItemName + '\'' +
                ", ItemID='" + ItemID + '\'' +
                ", Total='" + Total + '\'' +
                ", TotalAmount='" + TotalAmount + '\'' +
                ", itemModels=" + itemModels +
                '}';
    }
}
