/*
 * Builds a sales-order document with header fields and a list of line items, which Gson writes to
 * JSON under the keys in the @SerializedName annotations. A caller fills the header through the
 * setters, adds NavSOHeaderToItem entries to the list from getNavSOHeaderToItems, and then
 * serializes the whole object. The items come out as a JSON array of objects under
 * "NavSOHeaderToItem". All values are Strings, dates and quantities included, and Gson's default
 * settings leave null fields out of the output.
 */
package com.galdefen.India.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateSoPayload implements Serializable {

    @SerializedName("DocType")
    private String docType;

    @SerializedName("SalesOrg")
    private String salesOrg;

    @SerializedName("DistributionCh")
    private String distributionCh;

    @SerializedName("Division")
    private String division;

    /**
     * This date and refPODate are free text, and this class does no parsing or format check on
     * either.
     */
    @SerializedName("strShipDate")
    private String strShipDate;

    @SerializedName("RefPONumber")
    private String refPONumber;

    @SerializedName("RefPODate")
    private String refPODate;

    @SerializedName("SalRepCode")
    private String salRepCode;

    @SerializedName("ShipToParty")
    private String shipToParty;

    @SerializedName("strCustomerID")
    private String strCustomerID;

    /**
     * Starts as an empty ArrayList, so a new payload already has a list to append to; note that
     * the JSON key is singular while the field name is plural.
     */
    @SerializedName("NavSOHeaderToItem")
    private List<NavSOHeaderToItem> navSOHeaderToItems=new ArrayList<>();


    public CreateSoPayload() {
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public String getSalesOrg() {
        return salesOrg;
    }

    public void setSalesOrg(String salesOrg) {
        this.salesOrg = salesOrg;
    }

    public String getDistributionCh() {
        return distributionCh;
    }

    public void setDistributionCh(String distributionCh) {
        this.distributionCh = distributionCh;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getStrShipDate() {
        return strShipDate;
    }

    public void setStrShipDate(String strShipDate) {
        this.strShipDate = strShipDate;
    }

    public String getRefPONumber() {
        return refPONumber;
    }

    public void setRefPONumber(String refPONumber) {
        this.refPONumber = refPONumber;
    }

    public String getRefPODate() {
        return refPODate;
    }

    public void setRefPODate(String refPODate) {
        this.refPODate = refPODate;
    }

    public String getSalRepCode() {
        return salRepCode;
    }

    public void setSalRepCode(String salRepCode) {
        this.salRepCode = salRepCode;
    }

    public String getShipToParty() {
        return shipToParty;
    }

    public void setShipToParty(String shipToParty) {
        this.shipToParty = shipToParty;
    }

    public String getStrCustomerID() {
        return strCustomerID;
    }

    public void setStrCustomerID(String strCustomerID) {
        this.strCustomerID = strCustomerID;
    }

    /**
     * Returns the live list, not a copy, so items added or removed through it change what gets
     * serialized.
     */
    public List<NavSOHeaderToItem> getNavSOHeaderToItems() {
        return navSOHeaderToItems;
    }

    /**
     * Replaces the whole list and accepts null; with Gson defaults a null list is left out of the
     * JSON rather than sent as an empty array.
     */
    public void setNavSOHeaderToItems(List<NavSOHeaderToItem> navSOHeaderToItems) {
        this.navSOHeaderToItems = navSOHeaderToItems;
    }


    /**
     * One order line, made static so it can be built and serialized without a CreateSoPayload
     * instance.
     */
    public static class NavSOHeaderToItem implements Serializable {

        @SerializedName("SalesItemNo")
        private String salesItemNo;

        /**
         * The key "itemId" is camel-case while the header keys start with capitals; the exact
         * spelling in each annotation is what gets sent.
         */
        @SerializedName("itemId")
        private String itemId;

        /**
         * The quantity travels as text, so setQty("10") produces "qty":"10", a JSON string rather
         * than the number 10.
         */
        @SerializedName("qty")
        private String qty;

        @SerializedName("unit")
        private String unit;

        public String getSalesItemNo() {
            return salesItemNo;
        }

        public void setSalesItemNo(String salesItemNo) {
            this.salesItemNo = salesItemNo;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getQty() {
            return qty;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public String getUnit() {
            return unit;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
