/*
 * Holds a sales line's product code, name, quantity and unit, plus a ContainsPrice flag. A line
 * can be built empty and filled by setters, or filled at once by the five-argument constructor,
 * which also sets the flag.
 */
package com.galdefen.entity;

public class SalesThailandSalesLine {
	private String strProductCode;
	private String strProductName;
	private String strQty;
	private String strUnit;
	/**
	 * Starts true, so a line built with the no-argument constructor reports true unless
	 * setContainsPrice(false) is called.
	 */
	private boolean ContainsPrice=true;
	/**
	 * Leaves the four strings null; only ContainsPrice has a default.
	 */
	public SalesThailandSalesLine(){
		
	}
	public SalesThailandSalesLine(String ProductCode,String ProductName,String Qty,String Unit,boolean ContainsPrice){
		this.strProductCode=ProductCode;
		this.strProductName=ProductName;
		this.strQty=Qty;
		this.strUnit=Unit;
		this.ContainsPrice=ContainsPrice;
	}
	
	public boolean isContainsPrice() {
		return ContainsPrice;
	}

	public void setContainsPrice(boolean containsPrice) {
		ContainsPrice = containsPrice;
	}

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

}
