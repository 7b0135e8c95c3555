/*
 * Distributor account details filled by Gson. Due and OSAmt are kept as the server's text, not as
 * numbers, and there are getters only.
 */
package com.galdefen.India.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DistributorInfo implements Serializable {
    @SerializedName("Name")
    private String name;
    @SerializedName("AccountNum")
    private String accountNum;
    @SerializedName("Address")
    private String address;
    @SerializedName("Due")
    private String due;
    /**
     * OSAmt maps to the lower-case field osamt; parse it before doing any arithmetic.
     */
    @SerializedName("OSAmt")
    private String osamt;

    public String getName() {
        return name;
    }

    public String getAccountNum() {
        return accountNum;
    }

    public String getAddress() {
        return address;
    }

    public String getDue() {
        return due;
    }

    public String getOsamt() {
        return osamt;
    }
}
