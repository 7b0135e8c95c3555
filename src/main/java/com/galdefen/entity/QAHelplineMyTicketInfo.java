/*
 * Holds a ticket number, apply date and product code, all set by the constructor; the ""
 * initialisers are overwritten there, so a null argument is returned as null.
 */
package com.galdefen.entity;

public class QAHelplineMyTicketInfo {
	private String strTicketNo = "";
	private String strApplyDate = "";
	private String strProductCode = "";

	public QAHelplineMyTicketInfo(String strTicketNo, String strApplyDate,String strProdcutCode){
		this.strApplyDate = strApplyDate;
		this.strTicketNo = strTicketNo;
		this.strProductCode = strProdcutCode;
	}
	public String GetTicketNo() {
		return strTicketNo;
	}

	public String GetApplyDate() {
		return strApplyDate;
	}
	
	public String GetProdcutCode() {
		return strProductCode;
	}
}
