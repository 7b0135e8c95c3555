/*
 * Delivery address filled by Gson from the JSON names in the annotations. It is read-only, since
 * it has getters only, and Serializable.
 */
package com.galdefen.India.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliveryAddress implements Serializable {
    @SerializedName("Address")
    private String address;
    @SerializedName("DeliveryCountry")
    private String deliveryCountry;
    @SerializedName("Type")
    private String type;

    public String getAddress() {
        return address;
    }

    public String getDeliveryCountry() {
        return deliveryCountry;
    }

    public String getType() {
        return type;
    }
}
