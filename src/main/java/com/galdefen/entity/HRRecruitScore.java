/*
 * Read-only record pairing a user name with a score and an image, all strings, with no setters.
 */
package com.galdefen.entity;

public class HRRecruitScore {
    private String strUserName;
    private String strScore;
    private String strImage;

    public HRRecruitScore(String userName, String score,String image) {
        this.strUserName = userName;
        this.strScore = score;
        this.strImage=image;
    }

    public String getUserName() {
        return this.strUserName;
    }

    public String getScore() {
        return this.strScore;
    }

    public String getImage() {
        return this.strImage;
    }

}
