/*
 * Read-only record of one score entry with its date, score and reason, each stored as the string
 * given.
 */
package com.galdefen.entity;

public class HRRecruitMyScore {
    private String strDate;
    private String strScore;
    private String strReason;

    public HRRecruitMyScore(String date, String score, String reason) {
        this.strDate = date;
        this.strScore = score;
        this.strReason = reason;
    }

    public String getDate() {
        return this.strDate;
    }

    public String getScore() {
        return this.strScore;
    }

    public String getReason() {
        return this.strReason;
    }
}
