/*
 * Gson model holding two receipt flags from the JSON keys receipt1 and receipt2; each is kept as a
 * string and is null when absent.
 */
package com.galdefen.healthCheck.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Which health-check receipts the user must give: "0" or "1" each.
 */
public class HealthPolicy implements Serializable {
    @SerializedName("receipt1")
    private String receipt1;
    @SerializedName("receipt2")
    private String receipt2;

    public String getReceipt1() {
        return receipt1;
    }

    public String getReceipt2() {
        return receipt2;
    }
}
