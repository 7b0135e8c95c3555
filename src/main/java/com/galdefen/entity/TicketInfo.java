/*
 * Holds a ticket number, apply date and applicant name, set once by the constructor; a null
 * argument replaces the "" default and is returned as null.
 */
package com.galdefen.entity;

public class TicketInfo {
	private String strTicketNo = "";
	private String strApplyDate = "";
	private String strApplyName = "";

	public TicketInfo(String strTicketNo, String strApplyDate,
			String strApplyName) {
		this.strApplyDate = strApplyDate;
		this.strTicketNo = strTicketNo;
		this.strApplyName = strApplyName;
	}

	public String GetTicketNo() {
		return strTicketNo;
	}

	public String GetApplyDate() {
		return strApplyDate;
	}

	public String GetApplyName() {
		return strApplyName;
	}
}
