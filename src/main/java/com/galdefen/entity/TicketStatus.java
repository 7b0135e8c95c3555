/*
 * Holds a ticket's number, pending-by name, apply date, current step and the strProName value, all
 * set once by the constructor. GetProjectName reads strProName, the last constructor argument.
 * Nothing here validates or formats any of the values.
 */
package com.galdefen.entity;

public class TicketStatus {
	private String strTicketNo = "";
	private String strPendingBy = "";
	private String strApplyDate = "";
	private String strCurrentStep = "";
	private String strProName = "";

	public TicketStatus(String strTicketNo, String strPendingBy,
			String strApplyDate, String strCurrentStep, String strProName) {
		this.strApplyDate = strApplyDate;
		this.strPendingBy = strPendingBy;
		this.strTicketNo = strTicketNo;
		this.strCurrentStep = strCurrentStep;
		this.strProName = strProName;
	}

	public String GetTicketNo() {
		return strTicketNo;
	}

	public String GetPendingBy() {
		return strPendingBy;
	}

	public String GetApplyDate() {
		return strApplyDate;
	}

	public String GetCurrentStep() {
		return strCurrentStep;
	}

	public String GetProjectName() {
		return strProName;
	}
}
