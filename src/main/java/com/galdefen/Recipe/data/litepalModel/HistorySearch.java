package com.galdefen.Recipe.data.litepalModel;

import org.litepal.crud.LitePalSupport;

/**
 * One keyword of an account's recipe search history, stored on the phone through LitePal:
 * how often it was searched and when last (milliseconds).
 */
public class HistorySearch extends LitePalSupport {

    private String content;
    private int frequency;
    private long lastTime;
    private String accountNo;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }
}
