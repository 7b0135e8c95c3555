package com.galdefen.home.model;

import java.io.Serializable;

/**
 * The JSON "extra" of a push message: code selects the screen (first digit), args carries its id,
 * account names the user the push is for.
 */
public class PushExtra implements Serializable {
    private String code;
    private String args;
    private String account;

    public String getCode() {
        return code;
    }

    public String getArgs() {
        return args;
    }

    public String getAccount() {
        return account;
    }
}
