/*
 * Holds a user's profile and account details as strings, each starting at "" and filled either by
 * the eight-argument constructor or by the Set methods. The two paths differ: the constructor
 * stores values as given but lowercases the account number. Each Set method turns null or empty
 * input into "" and stores other input unchanged. Region is set through a plain setter with no
 * such check, and GetCountry is the one getter that alters what it returns.
 */
package com.galdefen.entity;

public class RichUser {
	private String UserName = "";
	private String Email = "";
	private String Phone = "";
	private String Title = "";
	private String Country = "";
	private String Department = "";
	private String AccountNo = "";
	private String Password = "";
	private String ManagerAccount = "";
	private String DepartManagerAccount = "";
	private String ManagerName = "";
	private String DepartManagerName = "";
	private String Office = "";
	private String Region = "";

	public String getRegion() {
		return Region;
	}

	public void setRegion(String region) {
		Region = region;
	}

	/**
	 * Leaves every field at its "" initialiser, so every Get method returns "" until a value is
	 * set.
	 */
	public RichUser() {
	}

	/**
	 * AccountNo must not be null, since toLowerCase is called on it and null throws
	 * NullPointerException. The other arguments are stored as given, null included.
	 * ManagerAccount, DepartManagerAccount, ManagerName, DepartManagerName, Office and Region keep
	 * "".
	 */
	public RichUser(String UserName, String Email, String Phone, String Title,
			String Country, String Department, String AccountNo,
			String Password) {
		this.UserName = UserName;
		this.Email = Email;
		this.Phone = Phone;
		this.Title = Title;
		this.Country = Country;
		this.Department = Department;
		this.AccountNo = AccountNo.toLowerCase();
		this.Password = Password;
	}

	public String GetUserName() {
		return UserName;
	}

	public String GetEmail() {
		return this.Email;
	}

	public String GetPhone() {
		return this.Phone;
	}

	public String GetTitle() {
		return this.Title;
	}

	/**
	 * Removes every space character on each call, so "New Zealand" becomes "NewZealand"; tabs and
	 * other whitespace stay. A null Country passed to the constructor throws NullPointerException
	 * here.
	 */
	public String GetCountry() {
		return this.Country.replaceAll(" ", "");
	}

	public String GetDepartment() {
		return this.Department;
	}

	public String GetAccountNo() {
		return this.AccountNo;
	}

	public String GetPassword() {
		return this.Password;
	}

	public String GetManagerAccount() {
		return this.ManagerAccount;
	}

	public String GetDepartmentManagerAccount() {
		return this.DepartManagerAccount;
	}

	public String GetManagerName() {
		return this.ManagerName;
	}

	public String GetDepartmentManagerName() {
		return this.DepartManagerName;
	}

	public String GetOffice() {
		return this.Office;
	}

	public void SetUserName(String value) {
		if (value == null || value.length() == 0)
			this.UserName = "";
		else
			this.UserName = value;
	}

	/**
	 * Unlike the constructor, this stores the value without lowercasing it, so "ABC" set here is
	 * returned as "ABC".
	 */
	public void SetAccount(String value) {
		if (value == null || value.length() == 0)
			this.AccountNo = "";
		else
			this.AccountNo = value;
	}

	public void SetEmail(String value) {
		if (value == null || value.length() == 0)
			this.Email = "";
		else
			this.Email = value;
	}

	public void SetPhone(String value) {
		if (value == null || value.length() == 0)
			this.Phone = "";
		else
			this.Phone = value;
	}

	public void SetTitle(String value) {
		if (value == null || value.length() == 0)
			this.Title = "";
		else
			this.Title = value;
	}

	public void SetCountry(String value) {
		if (value == null || value.length() == 0)
			this.Country = "";
		else
			this.Country = value;
	}

	public void SetDepartment(String value) {
		if (value == null || value.length() == 0)
			this.Department = "";
		else
			this.Department = value;
	}

	public void SetPassword(String value) {
		if (value == null || value.length() == 0)
			this.Password = "";
		else
			this.Password = value;
	}

	public void SetManagerAccount(String value) {
		if (value == null || value.length() == 0)
			this.ManagerAccount = "";
		else
			this.ManagerAccount = value;
	}

	public void SetDepartmentManagerAccount(String value) {
		if (value == null || value.length() == 0)
			this.DepartManagerAccount = "";
		else
			this.DepartManagerAccount = value;
	}

	public void SetManagerName(String value) {
		if (value == null || value.length() == 0)
			this.ManagerName = "";
		else
			this.ManagerName = value;
	}

	public void SetDepartmentManagerName(String value) {
		if (value == null || value.length() == 0)
			this.DepartManagerName = "";
		else
			this.DepartManagerName = value;
	}

	public void SetOffce(String value) {
		if (value == null || value.length() == 0)
			this.Office = "";
		else
			this.Office = value;
	}
}
