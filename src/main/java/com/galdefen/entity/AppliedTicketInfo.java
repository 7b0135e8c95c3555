/*
 * Read-only record of an applied ticket, holding its number, apply date and status, each read
 * through a capitalized Get method.
 */
package com.galdefen.entity;

public class AppliedTicketInfo {
    private String strTicketNo = "";
    private String strApplyDate = "";
    private String strStatus = "";

    /**
     * Argument order is ticket number, apply date, status; all are strings, so swapped arguments
     * still compile.
     */
    public AppliedTicketInfo(String ticketNo, String applyDate, String status) {
        this.strApplyDate = applyDate;
        this.strTicketNo = ticketNo;
        this.strStatus = status;
    }

    public String GetTicketNo() {
        return this.strTicketNo;
    }

    public String GetApplyDate() {
        return this.strApplyDate;
    }

    public String GetStatus() {
        return this.strStatus;
    }
}
