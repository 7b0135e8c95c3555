package com.galdefen.India.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Region implements Serializable {

    @SerializedName("strAccountNo")
    private String strAccountNo;

    /**
     * The key ends in "3_" and must keep it exactly; any other spelling leaves region null.
     */
    @SerializedName("REGION3_")
    private String region;

    public String getStrAccountNo() {
        return strAccountNo;
    }

    public void setStrAccountNo(String strAccountNo) {
        this.strAccountNo = strAccountNo;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

}
