/*
 * Holds a task's ticket number, applicant name, apply date, title and description, all set once by
 * the constructor. The constructor takes the title before the description, the reverse of the
 * field order, so callers must pass them in the argument order.
 */
package com.galdefen.entity;

public class TaskInfo {
	private String strTicketNo = "";
	private String strApplyName = "";
	private String strApplyDate = "";
	private String strDescription = "";
	private String strTitle = "";

	public TaskInfo(String strTicketNo, String strApplyName,
			String strApplyDate, String strTitle, String strDescription) {
		this.strApplyDate = strApplyDate;
		this.strApplyName = strApplyName;
		this.strTicketNo = strTicketNo;
		this.strTitle = strTitle;
		this.strDescription = strDescription;
	}

	public String GetTicketNo() {
		return strTicketNo;
	}

	public String GetApplyName() {
		return strApplyName;
	}

	public String GetApplyDate() {
		return strApplyDate;
	}

	public String GetTitle() {
		return strTitle;
	}

	public String GetDescription() {
		return strDescription;
	}
}
