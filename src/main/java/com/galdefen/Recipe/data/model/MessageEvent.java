package com.galdefen.Recipe.data.model;

/**
 * An EventBus message: a code saying what happened and, for some codes, the data it concerns.
 */
public class MessageEvent<T> {
    private int code;
    private T data;

    public MessageEvent(int code) {
        this.code = code;
    }

    public MessageEvent(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
