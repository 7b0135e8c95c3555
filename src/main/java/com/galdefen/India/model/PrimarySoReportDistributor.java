package com.galdefen.India.model;

import java.io.Serializable;

/**
 * One row key of the primary sales report table: distributor name and invoice date.
 */
public class PrimarySoReportDistributor implements Serializable {
    private String name;
    private String invoiceDate;

    public PrimarySoReportDistributor(String name, String invoiceDate) {
        this.name = name;
        this.invoiceDate = invoiceDate;
    }

    public String getName() {
        return name;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }
}
