/*
 * Describes one sales-order report entry. The keys starting with "str", plus
 * "bfilterByDispatchDate", carry filter values, and the remaining keys carry order columns such as
 * id, distributor, taker, dates, quantities and status. Gson binds each field to the key in its
 * annotation case-sensitively, so "SALESID" and "status" must arrive spelled exactly so. All
 * values are Strings, and unset fields stay null, which Gson's default serialization leaves out.
 * Nothing here checks that the start date comes before the end date or that quantities are
 * numeric.
 */
package com.galdefen.India.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SoReport implements Serializable {

    @SerializedName("strAssociates")
    private String strAssociates;

    @SerializedName("strDistributors")
    private String strDistributors;

    @SerializedName("strProducts")
    private String strProducts;

    @SerializedName("strRegions")
    private String strRegions;

    /**
     * strStatus and status use different keys, so a status filter and an order's status are stored
     * apart and never copy into each other.
     */
    @SerializedName("strStatus")
    private String strStatus;

    @SerializedName("strEndDate")
    private String strEndDate;

    /**
     * A String despite its b prefix: Gson reads a JSON true as the text "true", and serializing
     * sends it back as the quoted string "true", not a boolean.
     */
    @SerializedName("bfilterByDispatchDate")
    private String bfilterByDispatchDate;


    @SerializedName("strStartDate")
    private String strStartDate;


    /**
     * The order columns start here, and their upper-case keys differ from the camel-case filter
     * keys above.
     */
    @SerializedName("SALESID")
    private String salesId;

    @SerializedName("Distributor")
    private String distributor;

    @SerializedName("SALESTAKER")
    private String salesTaker;

    @SerializedName("SALESNAME")
    private String salesName;

    @SerializedName("OrderDate")
    private String orderDate;

    @SerializedName("SHIPPINGDATEREQUESTED")
    private String shippingDateRequested;

    /**
     * qty and kgqty are separate quantities, each kept as whatever text the JSON holds, for
     * example "12" and "300.5"; this class does no conversion between them.
     */
    @SerializedName("qty")
    private String qty;




    @SerializedName("kgqty")
    private String kgqty;

    @SerializedName("status")
    private String status;

    public String getStrEndDate() {
        return strEndDate;
    }

    public void setStrEndDate(String strEndDate) {
        this.strEndDate = strEndDate;
    }

    public String getStrAssociates() {
        return strAssociates;
    }

    public void setStrAssociates(String strAssociates) {
        this.strAssociates = strAssociates;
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

    public String getStrStatus() {
        return strStatus;
    }

    public void setStrStatus(String strStatus) {
        this.strStatus = strStatus;
    }

    public String getBfilterByDispatchDate() {
        return bfilterByDispatchDate;
    }

    public void setBfilterByDispatchDate(String bfilterByDispatchDate) {
        this.bfilterByDispatchDate = bfilterByDispatchDate;
    }

    public String getStrStartDate() {
        return strStartDate;
    }

    public void setStrStartDate(String strStartDate) {
        this.strStartDate = strStartDate;
    }


    public String getSalesId() {
        return salesId;
    }

    public void setSalesId(String salesId) {
        this.salesId = salesId;
    }

    public String getDistributor() {
        return distributor;
    }

    public void setDistributor(String distributor) {
        this.distributor = distributor;
    }

    public String getSalesTaker() {
        return salesTaker;
    }

    public void setSalesTaker(String salesTaker) {
        this.salesTaker = salesTaker;
    }

    public String getSalesName() {
        return salesName;
    }

    public void setSalesName(String salesName) {
        this.salesName = salesName;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getShippingDateRequested() {
        return shippingDateRequested;
    }

    public void setShippingDateRequested(String shippingDateRequested) {
        this.shippingDateRequested = shippingDateRequested;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getKgqty() {
        return kgqty;
    }

    public void setKgqty(String kgqty) {
        this.kgqty = kgqty;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
