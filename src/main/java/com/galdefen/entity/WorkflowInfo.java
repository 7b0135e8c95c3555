/*
 * Holds one workflow entry's title, assignee, body, action and date as strings, set once by the
 * constructor in that order. With no setters, the values stay fixed, and the date is kept as
 * unparsed text.
 */
package com.galdefen.entity;

public class WorkflowInfo {
	private String strTitle = "";
	private String strAssignedTo = "";
	private String strBody = "";
	private String strAction = "";
	private String strDate = "";

	public WorkflowInfo(String strTitle, String strAssignedTo, String strBody,
			String strAction, String strDate) {
		this.strTitle = strTitle;
		this.strAssignedTo = strAssignedTo;
		this.strBody = strBody;
		this.strAction = strAction;
		this.strDate = strDate;
	}

	public String GetTitle() {
		return strTitle;
	}

	public String GetAssignedTo() {
		return strAssignedTo;
	}

	public String GetBody() {
		return strBody;
	}

	public String GetAction() {
		return strAction;
	}

	public String GetDate() {
		return strDate;
	}
}
