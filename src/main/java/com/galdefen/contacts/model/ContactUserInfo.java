/*
 * Gson model of one contact's profile: identity, employee number, phones, e-mail, job title,
 * department and both managers. Each field is filled from the JSON key in its annotation and stays
 * null when that key is missing. There are only getters, so instances come from deserialization,
 * and being Serializable lets them travel in intent extras or bundles.
 */
package com.galdefen.contacts.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactUserInfo implements Serializable {
    @SerializedName("Account")
    private String account;
    @SerializedName("Name")
    private String name;
    @SerializedName("Image")
    private String image;
    @SerializedName("Country")
    private String country;
    @SerializedName("EmpNo")
    private String empNo;
    @SerializedName("WorkPhone")
    private String workPhone;
    @SerializedName("Mobile")
    private String mobile;
    @SerializedName("EMail")
    private String eMail;
    @SerializedName("Title")
    private String title;
    @SerializedName("Department")
    private String department;
    /**
     * The two manager fields are filled from separate keys, Manager and DepartmentManager, and are
     * never merged.
     */
    @SerializedName("Manager")
    private String manager;
    @SerializedName("DepartmentManager")
    private String departmentManager;

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getCountry() {
        return country;
    }

    public String getEmpNo() {
        return empNo;
    }

    public String getWorkPhone() {
        return workPhone;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEMail() {
        return eMail;
    }

    public String getTitle() {
        return title;
    }

    public String getDepartment() {
        return department;
    }

    public String getManager() {
        return manager;
    }

    public String getDepartmentManager() {
        return departmentManager;
    }
}
