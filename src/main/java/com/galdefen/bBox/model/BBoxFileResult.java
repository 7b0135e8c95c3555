/*
 * Holds the reply to a file request: a result code and message, followed by the same String file
 * properties that BBoxFile has, each with a getter and setter. It neither extends nor converts to
 * BBoxFile, so moving data between the two means copying field by field. A property added to one
 * class does not appear in the other. It is Serializable and every field is a String, so an
 * instance serializes whole, and any field never set reads back as null.
 */
package com.galdefen.bBox.model;

import java.io.Serializable;

public class BBoxFileResult implements Serializable {
    /**
     * ResultCode is text, so success checks must be string comparisons, and nothing here defines
     * which codes mean success.
     */
    private String ResultCode;
    public String getResultCode() { return ResultCode; }
    public void setResultCode(String value) { ResultCode = value; }

    /**
     * ResultMsg is independent of ResultCode and may be set with any code or left null.
     */
    private String ResultMsg;
    public String getResultMsg() { return ResultMsg; }
    public void setResultMsg(String value) { ResultMsg = value; }

    /**
     * From here on the properties mirror BBoxFile name for name, so a copy can pair each getter
     * here with the same-named setter there.
     */
    private String Id;
    public String getId() { return Id; }
    public void setId(String value) { Id = value; }

    private String FileName;
    public String getFileName() { return FileName; }
    public void setFileName(String value) { FileName = value; }

    private String FileSize;
    public String getFileSize() { return FileSize; }
    public void setFileSize(String value) { FileSize = value; }

    private String FileExtion;
    public String getFileExtion() { return FileExtion; }
    public void setFileExtion(String value) { FileExtion = value; }

    private String FileRawSize;
    public String getFileRawSize() { return FileRawSize; }
    public void setFileRawSize(String value) { FileRawSize = value; }

    private String FileIcon;
    public String getFileIcon() { return FileIcon; }
    public void setFileIcon(String value) { FileIcon = value; }

    /**
     * As in BBoxFile, FileId and Id are separate values with no enforced relation.
     */
    private String FileId;
    public String getFileId() { return FileId; }
    public void setFileId(String value) { FileId = value; }

    private String CategoryId;
    public String getCategoryId() { return CategoryId; }
    public void setCategoryId(String value) { CategoryId = value; }

    /**
     * SortDate is kept as text, so ordering on it compares characters: "2" sorts after "10".
     * SortDateStr below is not derived from it.
     */
    private String SortDate;
    public String getSortDate() { return SortDate; }
    public void setSortDate(String value) { SortDate = value; }

    private String SortDateStr;
    public String getSortDateStr() { return SortDateStr; }
    public void setSortDateStr(String value) { SortDateStr = value; }

    private String ModifiedBy;
    public String getModifiedBy() { return ModifiedBy; }
    public void setModifiedBy(String value) { ModifiedBy = value; }

    private String ModifiedByName;
    public String getModifiedByName() { return ModifiedByName; }
    public void setModifiedByName(String value) { ModifiedByName = value; }

    private String Modified;
    public String getModified() { return Modified; }
    public void setModified(String value) { Modified = value; }

    private String Owner;
    public String getOwner() { return Owner; }
    public void setOwner(String value) { Owner = value; }

    private String FileFrom;
    public String getFileFrom() { return FileFrom; }
    public void setFileFrom(String value) { FileFrom = value; }

    /**
     * IsEncrypt, IsValid and IsNew hold text flags, and a null means the reply never set them.
     */
    private String IsEncrypt;
    public String getIsEncrypt() { return IsEncrypt; }
    public void setIsEncrypt(String value) { IsEncrypt = value; }

    /**
     * The HK, CN and local URL fields are independent slots. Which one applies is left to the
     * caller.
     */
    private String HKDownloadURL;
    public String getHKDownloadURL() { return HKDownloadURL; }
    public void setHKDownloadURL(String value) { HKDownloadURL = value; }

    private String HKThumbnailURL;
    public String getHKThumbnailURL() { return HKThumbnailURL; }
    public void setHKThumbnailURL(String value) { HKThumbnailURL = value; }

    private String CNDownloadURL;
    public String getCNDownloadURL() { return CNDownloadURL; }
    public void setCNDownloadURL(String value) { CNDownloadURL = value; }

    private String CNThumbnailURL;
    public String getCNThumbnailURL() { return CNThumbnailURL; }
    public void setCNThumbnailURL(String value) { CNThumbnailURL = value; }

    private String LocalDownloadURL;
    public String getLocalDownloadURL() { return LocalDownloadURL; }
    public void setLocalDownloadURL(String value) { LocalDownloadURL = value; }

    private String HKAzureContainer;
    public String getHKAzureContainer() { return HKAzureContainer; }
    public void setHKAzureContainer(String value) { HKAzureContainer = value; }

    private String CNAzureContainer;
    public String getCNAzureContainer() { return CNAzureContainer; }
    public void setCNAzureContainer(String value) { CNAzureContainer = value; }

    private String Type;
    public String getType() { return Type; }
    public void setType(String value) { Type = value; }

    private String GroupCode;
    public String getGroupCode() { return GroupCode; }
    public void setGroupCode(String value) { GroupCode = value; }

    private String ShareWith;
    public String getShareWith() { return ShareWith; }
    public void setShareWith(String value) { ShareWith = value; }

    /**
     * ExpireDate is stored as text and is neither parsed nor compared here.
     */
    private String ExpireDate;
    public String getExpireDate() { return ExpireDate; }
    public void setExpireDate(String value) { ExpireDate = value; }

    private String IsValid;
    public String getIsValid() { return IsValid; }
    public void setIsValid(String value) { IsValid = value; }

    /**
     * IsNew, like the other flags, holds text, so callers decide which value counts as true.
     */
    private String IsNew;
    public String getIsNew() { return IsNew; }
    public void setIsNew(String value) { IsNew = value; }
}
