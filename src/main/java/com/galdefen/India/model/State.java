/*
 * A state's code and name read by Gson from StateCode and StateName; read-only and Serializable.
 */
package com.galdefen.India.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class State implements Serializable {
    @SerializedName("StateCode")
    private String stateCode;
    @SerializedName("StateName")
    private String stateName;

    public String getStateCode() {
        return stateCode;
    }

    public String getStateName() {
        return stateName;
    }
}
