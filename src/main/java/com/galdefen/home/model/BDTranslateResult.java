package com.galdefen.home.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the translate API: trans_result holds one translated line (dst) each; an empty
 * error_code or 52000 means success.
 */
public class BDTranslateResult implements Serializable {
    @SerializedName("trans_result")
    private List<TransResult> transResult;
    @SerializedName("error_code")
    private String errorCode;
    @SerializedName("error_msg")
    private String errorMsg;

    public List<TransResult> getTransResult() {
        return transResult;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public static class TransResult implements Serializable {
        @SerializedName("dst")
        private String dst;

        public String getDst() {
            return dst;
        }
    }
}
