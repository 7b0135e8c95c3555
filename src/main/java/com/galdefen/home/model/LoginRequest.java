/*
 * Holds an account and password that Gson writes under the keys account and password. The fields
 * are set once, in the constructor.
 */
package com.galdefen.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginRequest implements Serializable {
    @SerializedName("account")
    private String account;
    @SerializedName("password")
    private String password;

    public LoginRequest(String account, String password) {
        this.account = account;
        this.password = password;
    }
}
