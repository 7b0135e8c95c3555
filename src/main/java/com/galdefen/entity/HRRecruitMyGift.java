/*
 * Read-only record of one gift entry with its status, score, image, quantity and date.
 */
package com.galdefen.entity;

public class HRRecruitMyGift {
    private String strStatus;
    private String strScore;
    private String strImage;
    private String strQty;
    private String strDate;

    /**
     * Arguments go in the order status, score, image, qty, date; all are strings, so a swapped
     * pair compiles without error.
     */
    public HRRecruitMyGift(String status, String score, String image, String qty, String date) {
        this.strStatus = status;
        this.strScore = score;
        this.strImage = image;
        this.strQty = qty;
        this.strDate = date;
    }

    public String getStatus() {
        return this.strStatus;
    }

    public String getScore() {
        return this.strScore;
    }

    public String getImage() {
        return this.strImage;
    }

    public String getQty() {
        return this.strQty;
    }

    public String getDate() {
        return this.strDate;
    }

}
