/*
 * Carries two kinds of values. Fields whose keys start with "str" hold filter values, and the
 * others hold result columns such as date, sale, totals, distributor and product. Gson binds each
 * field to the key in its annotation. An instance can be serialized with only the filter fields
 * set, since Gson omits nulls by default, or filled from a JSON row that holds only result keys.
 * Every value is a String, so sums, quantities and dates must be parsed by the caller.
 */
package com.galdefen.India.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrimarySoReport implements Serializable {
    @SerializedName("strEndDate")
    private String strEndDate;

    /**
     * Holds the selection as one String, so several distributors, products or regions must already
     * be joined by the caller into the format the receiver expects.
     */
    @SerializedName("strDistributors")
    private String strDistributors;

    @SerializedName("strProducts")
    private String strProducts;

    @SerializedName("strRegions")
    private String strRegions;

    @SerializedName("strUnit")
    private String strUnit;

    @SerializedName("strStartDate")
    private String strStartDate;

    /**
     * "Date" and "InvoiceDate" are separate keys and separate fields, so filling one leaves the
     * other null.
     */
    @SerializedName("Date")
    private String date;

    @SerializedName("Sale")
    private String sale;

    /**
     * Totals are kept as text like every other figure, so comparing two totals as Strings orders
     * them by character: "900" sorts after "1000" because '9' is greater than '1'.
     */
    @SerializedName("Totals")
    private String totals;

    /**
     * Uses the upper-case key "NAME", distinct from "Distributor" and "DistributorCode"; a JSON
     * row may supply any mix of the three.
     */
    @SerializedName("NAME")
    private String name;

    @SerializedName("DistributorCode")
    private String distributorCode;

    @SerializedName("Distributor")
    private String distributor;

    @SerializedName("Product")
    private String product;

    /**
     * SaleQty and Sale are separate keys, each stored as its own text with no conversion between
     * them.
     */
    @SerializedName("SaleQty")
    private String saleQty;

    @SerializedName("InvoiceDate")
    private String invoiceDate;

    public String getStrEndDate() {
        return strEndDate;
    }

    public void setStrEndDate(String strEndDate) {
        this.strEndDate = strEndDate;
    }

    public String getStrDistributors() {
        return strDistributors;
    }

    public void setStrDistributors(String strDistributors) {
        this.strDistributors = strDistributors;
    }

    public String getStrProducts() {
        return strProducts;
    }

    public void setStrProducts(String strProducts) {
        this.strProducts = strProducts;
    }

    public String getStrRegions() {
        return strRegions;
    }

    public void setStrRegions(String strRegions) {
        this.strRegions = strRegions;
    }

    public String getStrUnit() {
        return strUnit;
    }

    public void setStrUnit(String strUnit) {
        this.strUnit = strUnit;
    }

    public String getStrStartDate() {
        return strStartDate;
    }

    public void setStrStartDate(String strStartDate) {
        this.strStartDate = strStartDate;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistributorCode() {
        return distributorCode;
    }

    public void setDistributorCode(String distributorCode) {
        this.distributorCode = distributorCode;
    }

    public String getDistributor() {
        return distributor;
    }

    public void setDistributor(String distributor) {
        this.distributor = distributor;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }



    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSale() {
        return sale;
    }

    public void setSale(String sale) {
        this.sale = sale;
    }

    public String getSaleQty() {
        return saleQty;
    }

    public void setSaleQty(String saleQty) {
        this.saleQty = saleQty;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getTotals() {
        return totals;
    }

    public void setTotals(String totals) {
        this.totals = totals;
    }
}
