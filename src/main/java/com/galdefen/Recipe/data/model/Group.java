package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A group a recipe can be shown to. chosen is the screen's own tick, never sent by the server.
 */
public class Group implements Serializable {
    @SerializedName("GroupId")
    private String groupId;
    @SerializedName("GroupName")
    private String groupName;
    @SerializedName("MemberNum")
    private String memberNum;
    private boolean chosen;

    public Group(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getMemberNum() {
        return memberNum;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }
}
