/*
 * Read-only record of one recruit entry with its status, image, name and date.
 */
package com.galdefen.entity;

public class HRRecruitMyRecruit {
    private String strStatus;
    private String strImage;
    private String strName;
    private String strDate;

    /**
     * Order is status, image, name, date, which differs from the getter order; a swap still
     * compiles because every argument is a string.
     */
    public HRRecruitMyRecruit(String status, String image, String name, String date) {
        this.strStatus = status;
        this.strImage = image;
        this.strName = name;
        this.strDate = date;
    }

    public String getStatus() {
        return this.strStatus;
    }

    public String getName() {
        return this.strName;
    }

    public String getImage() {
        return this.strImage;
    }

    public String getDate() {
        return this.strDate;
    }

}
