/*
 * Mutable row of an order report holding SoNo, SoDate, distributor, dispatch date, quantity,
 * raiser, status and KGQty, all as strings. The constructor sets every field and each field has a
 * setter, so values can change after creation; nothing is parsed or checked.
 */
package com.galdefen.entity;

public class IndiaSoReportItem {
    private String SoNo;
    private String SoDate;
    private String Distributor;
    private String DispatchDate;
    private String Qty;
    private String RaisedBy;
    private String Status;
    private String KGQty;

    public String getKGQty() {
        return KGQty;
    }

    public void setKGQty(String KGQty) {
        this.KGQty = KGQty;
    }

    public String getSoNo() {
        return SoNo;
    }

    public void setSoNo(String soNo) {
        SoNo = soNo;
    }

    public String getSoDate() {
        return SoDate;
    }

    public void setSoDate(String soDate) {
        SoDate = soDate;
    }

    public String getDistributor() {
        return Distributor;
    }

    public void setDistributor(String distributor) {
        Distributor = distributor;
    }

    public String getDispatchDate() {
        return DispatchDate;
    }

    public void setDispatchDate(String dispatchDate) {
        DispatchDate = dispatchDate;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }

    public String getRaisedBy() {
        return RaisedBy;
    }

    public void setRaisedBy(String raisedBy) {
        RaisedBy = raisedBy;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * Eight string arguments in order: SoNo, SoDate, distributor, dispatch date, qty, raised by,
     * status, KGQty. KGQty comes last even though its accessors come first, and a misplaced
     * argument still compiles.
     */
    public IndiaSoReportItem(String soNo, String soDate, String distributor, String dispatchDate, String qty, String raisedBy, String status,String KGQty) {
        SoNo = soNo;
        SoDate = soDate;
        Distributor = distributor;
        DispatchDate = dispatchDate;
        Qty = qty;
        RaisedBy = raisedBy;
        Status = status;
        this.KGQty=KGQty;
    }
}
