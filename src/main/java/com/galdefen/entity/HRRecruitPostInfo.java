/*
 * Read-only record of a user name, phone number and address, stored as passed and exposed through
 * getters only.
 */
package com.galdefen.entity;

public class HRRecruitPostInfo {
    private String strUserName;
    private String strPhone;
    private String strAddress;

    public HRRecruitPostInfo(String userName,String phone,String address) {
        this.strUserName=userName;
        this.strPhone=phone;
        this.strAddress=address;
    }

    public String getUserName() {
        return this.strUserName;
    }

    public String getPhone() {
        return this.strPhone;
    }

    public String getAddress() {
        return this.strAddress;
    }

}
