/*
 * Read-only line for one customer holding name, code, quantity and amount as strings.
 */
package com.galdefen.entity;

public class ItemModel {
    private String CustomerName;
    private String CustomerCode;
    private String Qty;
    private String Amount;

    public ItemModel(String customerName, String customerCode, String qty, String amount) {
        CustomerName = customerName;
        CustomerCode = customerCode;
        Qty = qty;
        Amount = amount;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getCustomerCode() {
        return CustomerCode;
    }

    public String getQty() {
        return Qty;
    }

    public String getAmount() {
        return Amount;
    }

    /**
     * MTDItemModel.toString prints its list through this method, so changing the format here
     * changes that output too.
     */
    @Override
    public String toString() {
        return "ItemModel{" +
                "CustomerName='" + CustomerName + '\'' +
                ", CustomerCode='" + CustomerCode + '\'' +
                ", Qty='" + Qty + '\'' +
                ", Amount='" + Amount + '\'' +
                '}';
    }
}
