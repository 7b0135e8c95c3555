/*
 * Holds one day's health report as a plain serializable data object, split into a morning (AM)
 * entry and an afternoon (PM) entry plus one report date. Each value is a String that is read and
 * written through its getter and setter. Every @SerializedName spells the same key as its field,
 * so Gson maps JSON keys of that exact spelling. If a field is renamed without changing its
 * annotation, the JSON key stays the same.
 */
package com.galdefen.healthCheck.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HealthRecord implements Serializable {
    /**
     * Values are stored as raw strings; no temperature is parsed or range-checked here, so callers
     * must convert it and handle bad text themselves.
     */
    @SerializedName("temperAM")
    private String temperAM;
    @SerializedName("reportTimeAM")
    private String reportTimeAM;
    @SerializedName("memoAM")
    private String memoAM;
    @SerializedName("temperPM")
    private String temperPM;
    @SerializedName("reportTimePM")
    private String reportTimePM;
    @SerializedName("memoPM")
    private String memoPM;
    /**
     * The place fields are free text from the JSON; this class does not check them against each
     * other or against any format.
     */
    @SerializedName("placeAM")
    private String placeAM;
    @SerializedName("placePM")
    private String placePM;
    /**
     * Kept exactly as received; this class does not decode the image or colour values, and it does
     * not check that the AM and PM pairs match.
     */
    @SerializedName("healthQRImageAM")
    private String healthQRImageAM;
    @SerializedName("healthColorAM")
    private String healthColorAM;
    @SerializedName("healthQRImagePM")
    private String healthQRImagePM;
    @SerializedName("healthColorPM")
    private String healthColorPM;
    @SerializedName("imgAM")
    private String imgAM;
    @SerializedName("imgPM")
    private String imgPM;
    /**
     * One date shared by both the AM and PM entries; there is no separate date for each half.
     */
    @SerializedName("reportDate")
    private String reportDate;

    /**
     * Any key missing from the JSON leaves its field at the default null, so these getters can
     * return null and callers must check for it.
     */
    public String getTemperAM() {
        return temperAM;
    }

    public void setTemperAM(String temperAM) {
        this.temperAM = temperAM;
    }

    public String getReportTimeAM() {
        return reportTimeAM;
    }

    public void setReportTimeAM(String reportTimeAM) {
        this.reportTimeAM = reportTimeAM;
    }

    public String getMemoAM() {
        return memoAM;
    }

    public void setMemoAM(String memoAM) {
        this.memoAM = memoAM;
    }

    public String getTemperPM() {
        return temperPM;
    }

    public void setTemperPM(String temperPM) {
        this.temperPM = temperPM;
    }

    public String getReportTimePM() {
        return reportTimePM;
    }

    public void setReportTimePM(String reportTimePM) {
        this.reportTimePM = reportTimePM;
    }

    public String getMemoPM() {
        return memoPM;
    }

    public void setMemoPM(String memoPM) {
        this.memoPM = memoPM;
    }

    public String getPlaceAM() {
        return placeAM;
    }

    public void setPlaceAM(String placeAM) {
        this.placeAM = placeAM;
    }

    public String getPlacePM() {
        return placePM;
    }

    public void setPlacePM(String placePM) {
        this.placePM = placePM;
    }

    public String getHealthQRImageAM() {
        return healthQRImageAM;
    }

    public void setHealthQRImageAM(String healthQRImageAM) {
        this.healthQRImageAM = healthQRImageAM;
    }

    public String getHealthColorAM() {
        return healthColorAM;
    }

    public void setHealthColorAM(String healthColorAM) {
        this.healthColorAM = healthColorAM;
    }

    public String getHealthQRImagePM() {
        return healthQRImagePM;
    }

    public void setHealthQRImagePM(String healthQRImagePM) {
        this.healthQRImagePM = healthQRImagePM;
    }

    public String getHealthColorPM() {
        return healthColorPM;
    }

    public void setHealthColorPM(String healthColorPM) {
        this.healthColorPM = healthColorPM;
    }

    public String getImgAM() {
        return imgAM;
    }

    public void setImgAM(String imgAM) {
        this.imgAM = imgAM;
    }

    public String getImgPM() {
        return imgPM;
    }

    public void setImgPM(String imgPM) {
        this.imgPM = imgPM;
    }

    public String getReportDate() {
        return reportDate;
    }

    public void setReportDate(String reportDate) {
        this.reportDate = reportDate;
    }
}
