/*
 * Holds one order detail line: product code and name, quantity, unit, price, amount and address,
 * all as strings set only through setters. Nothing ties the amount to the quantity or price here.
 * Each value is stored and returned exactly as given, and any field not yet set reads as null, so
 * callers must handle null before formatting.
 */
package com.galdefen.entity;

public class SalesThailandOrderDetail {
	private String strProductCode;
	private String strProductName;
	private String strQty;
	private String strUnit;
	private String strPrice;
	private String strAmount;
	private String strAddress;

	public void setProductCode(String strProductCode) {
		this.strProductCode = strProductCode;
	}

	public void setProductName(String strProductName) {
		this.strProductName = strProductName;
	}

	public void setQty(String strQty) {
		this.strQty = strQty;
	}

	public void setUnit(String strUnit) {
		this.strUnit = strUnit;
	}

	public void setAmount(String strAmount) {
		this.strAmount = strAmount;
	}

	public void setAddress(String strAddress) {
		this.strAddress = strAddress;
	}
	public void setPrice(String strPrice) {
		this.strPrice = strPrice;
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

	public String getUnit() {
		return strUnit;
	}
	public String getPrice() {
		return strPrice;
	}
	public String getAmount() {
		return strAmount;
	}
	public String getAddress() {
		return strAddress;
	}
}
