/*
 * Distributor code and name filled by Gson from Distributor and DistributorName; getters only, so
 * the values come only from parsing.
 */
package com.galdefen.India.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Distributor implements Serializable {
    @SerializedName("Distributor")
    private String distributor;
    @SerializedName("DistributorName")
    private String distributorName;

    public String getDistributor() {
        return distributor;
    }

    public String getDistributorName() {
        return distributorName;
    }
}
