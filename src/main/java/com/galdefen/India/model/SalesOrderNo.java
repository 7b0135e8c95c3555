/*
 * Sales order number and its status from the JSON keys SalesOrderNo and Status; both stay text and
 * are read-only.
 */
package com.galdefen.India.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SalesOrderNo implements Serializable {
    @SerializedName("SalesOrderNo")
    private String salesOrderNo;
    @SerializedName("Status")
    private String status;

    public String getSalesOrderNo() {
        return salesOrderNo;
    }

    public String getStatus() {
        return status;
    }
}
