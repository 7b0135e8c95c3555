/*
 * Generic wrapper for JSON whose payload sits under key "d"; Gson needs a TypeToken to fill T.
 */
package com.galdefen.India.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ODataD<T> implements Serializable {

    @SerializedName("d")
    private T d;


    public T getD() {
        return d;
    }

    public void setD(T d) {
        this.d = d;
    }
}
