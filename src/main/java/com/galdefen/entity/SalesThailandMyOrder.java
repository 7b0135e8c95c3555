/*
 * Holds one order's customer account, customer name, shipping and create dates and strSO number as
 * strings filled only through setters. Each field starts null, and each getter returns whatever
 * its matching setter last stored. The dates are kept as unparsed text.
 */
package com.galdefen.entity;

public class SalesThailandMyOrder {
	private String strAcctCode;
	private String strCustName;
	private String shippingDate;
	private String createDate;
	private String strSO;
	public void setCustAccount(String strCode){
		this.strAcctCode = strCode;
	}
	public void setCustName(String strName)
	{
		this.strCustName = strName;
	}
	public void setShippingDate(String strShipdate)
	{
		this.shippingDate = strShipdate;
	}
	public void setCreateDate(String strCreatedate)
	{
		this.createDate = strCreatedate;
	}
	public void setSalesOrder(String strSalesOrder){
		this.strSO = strSalesOrder;
	}
	
	public String getCustAccount(){
		return this.strAcctCode;
	}
	public String getCustName()
	{
		return this.strCustName ;
	}
	public String getShippingDate()
	{
		return this.shippingDate;
	}
	public String getCreateDate()
	{
		return this.createDate;
	}
	public String getSO(){
		return this.strSO;
	}
}
