/*
 * Gson model of a user profile whose JSON keys are PascalCase, mapped to camelCase fields by
 * SerializedName. There are no setters or constructor, so values come only from deserialization,
 * and any key absent from the JSON leaves its field null. Serializable lets the whole profile be
 * passed between screens as one object.
 */
package com.galdefen.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfo implements Serializable {
    @SerializedName("AccountNo")
    private String accountNo;
    @SerializedName("ApplyName")
    private String applyName;
    @SerializedName("Email")
    private String email;
    @SerializedName("Phone")
    private String phone;
    /**
     * Phone and MobilePhone are separate keys and are read separately.
     */
    @SerializedName("MobilePhone")
    private String mobilePhone;
    @SerializedName("Title")
    private String title;
    @SerializedName("Country")
    private String country;
    @SerializedName("Department")
    private String department;
    /**
     * Manager and DepartmentManager each pair with a ...Name field; all four are plain strings
     * that nothing here resolves.
     */
    @SerializedName("Manager")
    private String manager;
    @SerializedName("ManagerName")
    private String managerName;
    @SerializedName("DepartmentManager")
    private String departmentManager;
    @SerializedName("DepartmentManagerName")
    private String departmentManagerName;
    @SerializedName("Office")
    private String office;
    @SerializedName("Region")
    private String region;
    @SerializedName("EmpNo")
    private String empNo;
    /**
     * The picture address is only a string here; nothing loads it.
     */
    @SerializedName("PictureURL")
    private String pictureURL;

    public String getAccountNo() {
        return accountNo;
    }

    public String getApplyName() {
        return applyName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getTitle() {
        return title;
    }

    public String getCountry() {
        return country;
    }

    public String getDepartment() {
        return department;
    }

    public String getManager() {
        return manager;
    }

    public String getManagerName() {
        return managerName;
    }

    public String getDepartmentManager() {
        return departmentManager;
    }

    public String getDepartmentManagerName() {
        return departmentManagerName;
    }

    public String getOffice() {
        return office;
    }

    public String getRegion() {
        return region;
    }

    public String getEmpNo() {
        return empNo;
    }

    public String getPictureURL() {
        return pictureURL;
    }
}
