/*
 * Models a recipe campaign as Gson maps it from JSON, including its participants and image URLs.
 * Both constructors start participantArray as an empty list. Gson also builds the object through
 * the no-argument constructor before setting fields, so the participant list is non-null unless
 * the JSON supplies null for that key or a setter passes null. campaignImages gets no such start
 * and stays null when absent. Flags such as isAlert, canJoin and status are plain Strings.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecipeCampaign implements Serializable {
    /**
     * Keys here are lowerCamelCase, unlike the capitalized keys of the other models.
     */
    @SerializedName("campaignID")
    private String campaignID;
    @SerializedName("campaignName")
    private String campaignName;
    @SerializedName("campaignImageURL")
    private String campaignImageURL;
    @SerializedName("isAlert")
    private String isAlert;
    @SerializedName("campaignStartDate")
    private String campaignStartDate;
    @SerializedName("campaignEndDate")
    private String campaignEndDate;
    @SerializedName("canJoin")
    private String canJoin;
    @SerializedName("status")
    private String status;
    @SerializedName("campaignDescription")
    private String campaignDescription;
    @SerializedName("campaignShortDescription")
    private String campaignShortDescription;
    @SerializedName("campaignRule")
    private String campaignRule;
    @SerializedName("tag")
    private String tag;
    /**
     * participantCount is a String separate from participantArray; nothing here keeps it equal to
     * the list's size.
     */
    @SerializedName("participantCount")
    private String participantCount;
    @SerializedName("participantArray")
    private List<Participant> participantArray;
    @SerializedName("campaignImages")
    private List<String> campaignImages;
    @SerializedName("period")
    private String period;

    /**
     * Used by Gson as well as by callers. It sets only the participant list and leaves every other
     * field null.
     */
    public RecipeCampaign() {
        participantArray = new ArrayList<>();
    }

    /**
     * Builds a campaign holding just an id and a tag. For example, new RecipeCampaign("12",
     * "summer") gives getCampaignID() "12", getTag() "summer", an empty participant list and null
     * for the rest.
     */
    public RecipeCampaign(String campaignID, String tag) {
        this.campaignID = campaignID;
        this.tag = tag;
        participantArray = new ArrayList<>();
    }

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public String getCampaignID() {
        return campaignID;
    }

    public void setCampaignID(String campaignID) {
        this.campaignID = campaignID;
    }

    public String getCampaignImageURL() {
        return campaignImageURL;
    }

    public void setCampaignImageURL(String campaignImageURL) {
        this.campaignImageURL = campaignImageURL;
    }

    public String getIsAlert() {
        return isAlert;
    }

    public void setIsAlert(String isAlert) {
        this.isAlert = isAlert;
    }

    public String getCampaignStartDate() {
        return campaignStartDate;
    }

    public void setCampaignStartDate(String campaignStartDate) {
        this.campaignStartDate = campaignStartDate;
    }

    public String getCampaignEndDate() {
        return campaignEndDate;
    }

    public void setCampaignEndDate(String campaignEndDate) {
        this.campaignEndDate = campaignEndDate;
    }

    public String getCanJoin() {
        return canJoin;
    }

    public void setCanJoin(String canJoin) {
        this.canJoin = canJoin;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCampaignDescription() {
        return campaignDescription;
    }

    public void setCampaignDescription(String campaignDescription) {
        this.campaignDescription = campaignDescription;
    }

    public String getCampaignShortDescription() {
        return campaignShortDescription;
    }

    public void setCampaignShortDescription(String campaignShortDescription) {
        this.campaignShortDescription = campaignShortDescription;
    }

    public String getCampaignRule() {
        return campaignRule;
    }

    public void setCampaignRule(String campaignRule) {
        this.campaignRule = campaignRule;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getParticipantCount() {
        return participantCount;
    }

    public void setParticipantCount(String participantCount) {
        this.participantCount = participantCount;
    }

    /**
     * Returns the live list, so adding to it changes this campaign. The list is empty, not null,
     * after either constructor.
     */
    public List<Participant> getParticipantArray() {
        return participantArray;
    }

    /**
     * Accepts null and replaces the list wholesale, so the non-null list the constructors set no
     * longer holds.
     */
    public void setParticipantArray(List<Participant> participantArray) {
        this.participantArray = participantArray;
    }


    /**
     * A non-static inner class: each Participant is bound to a RecipeCampaign instance and must be
     * created as campaign.new Participant() outside this class.
     */
    public class Participant implements Serializable {
        @SerializedName("participantAvatar")
        private String participantAvatar;

        public String getParticipantAvatar() {
            return participantAvatar;
        }

        public void setParticipantAvatar(String participantAvatar) {
            this.participantAvatar = participantAvatar;
        }
    }

    /**
     * Returns null when the JSON had no campaignImages key, since no constructor sets it.
     */
    public List<String> getCampaignImages() {
        return campaignImages;
    }

    public void setCampaignImages(List<String> campaignImages) {
        this.campaignImages = campaignImages;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }
}
