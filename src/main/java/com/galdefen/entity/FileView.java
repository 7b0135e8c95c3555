/*
 * Mutable view model for one file entry: name, creator, count, type and URL come from the
 * constructor, and an ID, share, recognition and view counts and two UI flags are set later. ID
 * starts as an empty string, the three counts start as "0" and both flags start false, so an
 * object built only through the constructor shows zero counts.
 */
package com.galdefen.entity;

public class FileView {

    private String fileName;
    private String creator;
    private String fileCount;
    private String fileType;
    private String fileUrl;
    private String ID = "";

    /**
     * The counts are kept as strings, so callers must parse them before doing any arithmetic; a
     * setter given null replaces the "0" default with null.
     */
    private String ShareQty = "0";
    private String RecognitaionQty = "0";
    private String ViewQty = "0";
    /**
     * The two flags are independent of every other field and change only through their own
     * setters.
     */
    private boolean isExpaned = false;
    private boolean isUserRecoged=false;

    public FileView(String fileName, String creator, String fileCount, String fileType, String fileUrl) {
        this.fileName = fileName;
        this.creator = creator;
        this.fileCount = fileCount;
        this.fileType = fileType;
        this.fileUrl = fileUrl;
    }

    public boolean isUserRecoged() {
        return isUserRecoged;
    }

    public void setUserRecoged(boolean userRecoged) {
        isUserRecoged = userRecoged;
    }

    public boolean isExpaned() {
        return isExpaned;
    }

    public void setExpaned(boolean expaned) {
        isExpaned = expaned;
    }

    public String getViewQty() {
        return ViewQty;
    }

    public void setViewQty(String viewQty) {
        ViewQty = viewQty;
    }

    public String getShareQty() {
        return ShareQty;
    }

    public void setShareQty(String shareQty) {
        ShareQty = shareQty;
    }

    public String getRecognitaionQty() {
        return RecognitaionQty;
    }

    public void setRecognitaionQty(String recognitaionQty) {
        RecognitaionQty = recognitaionQty;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getFileCount() {
        return fileCount;
    }

    public void setFileCount(String fileCount) {
        this.fileCount = fileCount;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getID() {
        return ID;
    }
}
