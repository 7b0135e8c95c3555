package com.galdefen.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Envelope of the Stand API answers: code 0 means success, data carries the payload.
 */
public class HttpResult<T> implements Serializable {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private T data;
    @SerializedName("url")
    private String url;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }
}
