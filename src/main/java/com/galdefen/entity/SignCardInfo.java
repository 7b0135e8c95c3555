/*
 * Holds one sign record: a date, a from time and a to time, and a remark for each end, all passed
 * to the constructor in that order. The "" initialisers are replaced there, so a null argument is
 * returned as null. The times are kept as unparsed text.
 */
package com.galdefen.entity;

public class SignCardInfo {
	private String strSignDate = "";
	private String strSignTimeFrom = "";
	private String strSignTimeTO = "";
	private String strRemarkFrom = "";
	private String strRemarkTo = "";

	public SignCardInfo(String strSignDate, String strSignTimeFrom,
			String strSignTimeTO, String strRemarkFrom, String strRemarkTo) {
		this.strSignDate = strSignDate;
		this.strSignTimeFrom = strSignTimeFrom;
		this.strSignTimeTO = strSignTimeTO;
		this.strRemarkFrom = strRemarkFrom;
		this.strRemarkTo = strRemarkTo;
	}

	public String GetSignDate() {
		return strSignDate;
	}

	public String GetSignTimeFrom() {
		return strSignTimeFrom;
	}

	public String GetSignTimeTo() {
		return strSignTimeTO;
	}

	public String GetRemarkFrom() {
		return strRemarkFrom;
	}

	public String GetRemarkTo() {
		return strRemarkTo;
	}
}
