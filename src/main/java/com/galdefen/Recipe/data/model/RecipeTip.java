/*
 * Read-only product details for a recipe tip, filled from JSON through the @SerializedName keys.
 * Most text comes in pairs, a default field and an Eng one, for name, description, feature and
 * storage; item code, country and photo have a single field each. There are getters only, so
 * values arrive through deserialization (Gson writes private fields reflectively) and the class
 * offers no way to change them afterward. ThreePartAuthenInfo entries carry a name and a picture
 * string each and are listed in mThreePartAuthenInfos.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecipeTip implements Serializable {

    @SerializedName("ProductName")
    private String mProductName;

    @SerializedName("ProductEngName")
    private String mProductEngName;

    @SerializedName("ProductDesc")
    private String mProductDesc;

    @SerializedName("ProductEngDesc")
    private String mProductEngDesc;

    @SerializedName("ProductFeature")
    private String mProductFeature;

    @SerializedName("ProductEngFeature")
    private String mProductEngFeature;

    @SerializedName("ItemCode")
    private String mItemCode;

    @SerializedName("Country")
    private String mCountry;

    @SerializedName("Storage")
    private String mStorage;

    @SerializedName("EngStorage")
    private String mEngStorage;

    @SerializedName("ProductPhoto")
    private String mProductPhoto;

    /**
     * Null when the payload lacks the key; the nested class implements Serializable so a RecipeTip
     * holding this list can still be serialized.
     */
    @SerializedName("ThreePartAuthenInfo")
    private List<ThreePartAuthenInfo> mThreePartAuthenInfos;


    public static class ThreePartAuthenInfo implements Serializable {
        @SerializedName("AuthenName")
        private String mAuthenName;

        @SerializedName("AuthenPic")
        private String mAuthenPic;

        public String getAuthenPic() {
            return mAuthenPic;
        }

        /**
         * The accessor name keeps the field's m prefix, unlike getAuthenPic.
         */
        public String getmAuthenName() {
            return mAuthenName;
        }
    }

    public String getProductName() {
        return mProductName;
    }

    public String getProductEngName() {
        return mProductEngName;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProductDesc() {
        return mProductDesc;
    }

    public String getProductEngDesc() {
        return mProductEngDesc;
    }

    public String getProductFeature() {
        return mProductFeature;
    }

    public String getProductEngFeature() {
        return mProductEngFeature;
    }

    public String getStorage() {
        return mStorage;
    }

    public String getEngStorage() {
        return mEngStorage;
    }

    public String getProductPhoto() {
        return mProductPhoto;
    }

    public String getItemCode() {
        return mItemCode;
    }

    public List<ThreePartAuthenInfo> getThreePartAuthenInfos() {
        return mThreePartAuthenInfos;
    }
}
