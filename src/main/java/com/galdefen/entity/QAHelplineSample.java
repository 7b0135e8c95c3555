/*
 * Holds a product code, name, quantity and remark as plain strings filled only through setters.
 * Since no constructor sets them, each getter returns null until its setter has been called. The
 * quantity is kept as text and never parsed.
 */
package com.galdefen.entity;

public class QAHelplineSample {
	private String strProductCode;

	private String strProductName;

	private String strQty;

	private String strRemark;

	public void setProductCode(String strProductCode) {
		this.strProductCode = strProductCode;
	}

	public void setProductName(String strProductName) {
		this.strProductName = strProductName;
	}

	public void setQty(String strQty) {
		this.strQty = strQty;
	}

	public void setRemark(String strRemark) {
		this.strRemark = strRemark;
	}

	public String getProductCode() {
		return strProductCode;
	}

	public String getProductName() {
		return strProductName;
	}

	public String getQty() {
		return strQty;
	}

	public String getRemark() {
		return strRemark;
	}
	
}
