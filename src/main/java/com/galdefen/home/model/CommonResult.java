/*
 * Gson model of an answer that carries only its integer code; an absent code leaves it at 0.
 */
package com.galdefen.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommonResult implements Serializable {
    @SerializedName("code")
    private int code;

    public int getCode() {
        return code;
    }
}
