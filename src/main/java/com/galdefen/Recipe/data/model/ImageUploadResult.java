/*
 * Carries the reply to an image upload in five package-private String fields that have no
 * @SerializedName, so with Gson's default naming each JSON key must match the capitalized field
 * name exactly.
 */
package com.galdefen.Recipe.data.model;

/**
 * Unlike the other models, it does not implement Serializable.
 */
public class ImageUploadResult {
    String ResultCode;
    String ResultMsg;
    String Id;
    String FileName;
    String DownloadURL;

    public String getResultCode() {
        return ResultCode;
    }

    public void setResultCode(String resultCode) {
        ResultCode = resultCode;
    }

    public String getResultMsg() {
        return ResultMsg;
    }

    public void setResultMsg(String resultMsg) {
        ResultMsg = resultMsg;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getDownloadURL() {
        return DownloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        DownloadURL = downloadURL;
    }
}
