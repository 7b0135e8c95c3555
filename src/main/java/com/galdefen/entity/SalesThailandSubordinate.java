/*
 * Holds a subordinate's account, name, mail, mobile and image as strings, each starting null and
 * filled only through setters. The mail accessors have different names: setEMail stores the value
 * that getMail returns.
 */
package com.galdefen.entity;

public class SalesThailandSubordinate {
	private String strAccount;

	private String strName;

	private String strMail;

	private String strMobile;

	private String strImage;
	
	public void setAccount(String strAccount)
	{
		this.strAccount = strAccount;
	}
	public void setName(String strName)
	{
		this.strName =strName;
	}
	public void setEMail(String strMail)
	{
		this.strMail = strMail;
	}
	public void setMobile(String strMobile)
	{
		this.strMobile = strMobile;
	}
	public void setImage(String strImage)
	{
		this.strImage = strImage;
	}
	
	public String getAccount()
	{
		return this.strAccount;
	}
	public String getName()
	{
		return this.strName;
	}
	public String getMail()
	{
		return this.strMail;
	}
	public String getMobile()
	{
		return this.strMobile;
	}
	public String getImage()
	{
		return this.strImage;
	}
}
