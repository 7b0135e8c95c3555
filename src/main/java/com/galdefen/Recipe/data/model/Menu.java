/*
 * Pairs a menu id with its description, both Strings that Gson maps from the MenuId and
 * MenuDescription keys.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Menu implements Serializable {
    @SerializedName("MenuId")
    private String mMenuId;
    @SerializedName("MenuDescription")
    private String mMenuDescription;

    public String getMenuId() {
        return mMenuId;
    }

    public void setMenuId(String mMenuId) {
        this.mMenuId = mMenuId;
    }

    public String getMenuDescription() {
        return mMenuDescription;
    }

    /**
     * The name starts with a lowercase m. Gson sets the field directly by reflection and never
     * calls this setter.
     */
    public void setmenuDescription(String mMenuDescription) {
        this.mMenuDescription = mMenuDescription;
    }
}
