/*
 * Read-only record of a gift with title, score, quantity and image URL, all kept as the strings
 * passed in.
 */
package com.galdefen.entity;

public class HRRecruitGift {
    private String strTitle;
    private String strScore;
    private String strQty;
    private String strImageUrl;

    /**
     * No defaults apply, so a null argument stays null and reaches the caller through its getter.
     */
    public HRRecruitGift(String strTitle,String strScore,String strQty,String strImageUrl) {
        this.strTitle=strTitle;
        this.strScore=strScore;
        this.strQty=strQty;
        this.strImageUrl=strImageUrl;

    }

    public String getTitle() {
        return this.strTitle;
    }

    public String getScore() {
        return this.strScore;
    }

    public String getQty() {
        return this.strQty;
    }

    public String getImageUrl() {
        return this.strImageUrl;
    }

}
