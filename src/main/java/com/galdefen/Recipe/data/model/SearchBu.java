/*
 * Selectable search entry pairing an id with a label string and two flags: the current choice and
 * the confirmed choice. The constructor takes all four values and there is no no-arg constructor.
 * Nothing here keeps the two flags in step; a caller that commits or discards a selection must
 * copy one flag onto the other itself.
 */
package com.galdefen.Recipe.data.model;

import java.io.Serializable;

public class SearchBu implements Serializable {
    private String id;
    private String bu;
    //是否选中
    private boolean isChosen;
    //最终确定
    private boolean isChosenConfirm;

    public SearchBu(String id, String bu, boolean isChosen, boolean isChosenConfirm) {
        this.id = id;
        this.bu = bu;
        this.isChosen = isChosen;
        this.isChosenConfirm = isChosenConfirm;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBu() {
        return bu;
    }

    public void setBu(String bu) {
        this.bu = bu;
    }

    public boolean isChosen() {
        return isChosen;
    }

    public void setChosen(boolean chosen) {
        isChosen = chosen;
    }

    public boolean isChosenConfirm() {
        return isChosenConfirm;
    }

    public void setChosenConfirm(boolean chosenConfirm) {
        isChosenConfirm = chosenConfirm;
    }
}
