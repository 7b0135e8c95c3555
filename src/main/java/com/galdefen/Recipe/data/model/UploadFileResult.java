/*
 * Gson fills this from an upload answer's ResultCode, FileName and DownloadUrl keys. A key missing
 * from the JSON leaves its getter returning null.
 */
package com.galdefen.Recipe.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UploadFileResult implements Serializable {
    @SerializedName("ResultCode")
    private String resultCode;
    @SerializedName("FileName")
    private String fileName;
    @SerializedName("DownloadUrl")
    private String downloadUrl;

    public String getResultCode() {
        return resultCode;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
