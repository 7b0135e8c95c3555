/*
 * Invoice number and date read by Gson. Both stay Strings and there are getters only, so callers
 * turn the date text into a time themselves.
 */
package com.galdefen.India.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * InvoiceDate comes as the OData text "/Date(milliseconds)/".
 */
public class InvoiceInformation implements Serializable {
    @SerializedName("InvoiceNo")
    private String invoiceNo;
    @SerializedName("InvoiceDate")
    private String invoiceDate;

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }
}
