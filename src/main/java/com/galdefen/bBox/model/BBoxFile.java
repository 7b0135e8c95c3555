/*
 * Carries one file record as a flat set of String properties, each read and written through its
 * own getter and setter, with no checks or derived values. Implementing Serializable lets a whole
 * instance pass through Java serialization, and since every field is a String all of its state
 * goes with it. No field has an initial value, so each getter returns null until its setter has
 * run.
 */
package com.galdefen.bBox.model;

import java.io.Serializable;

public class BBoxFile implements Serializable {
    /**
     * Id and FileId are independent fields; nothing keeps them equal or links one to the other.
     */
    private String Id;
    public String getId() { return Id; }
    public void setId(String value) { Id = value; }

    private String FileName;
    public String getFileName() { return FileName; }
    public void setFileName(String value) { FileName = value; }

    /**
     * Sizes are stored as text, so comparing them as Strings puts "9" after "10". Numeric ordering
     * needs parsing first.
     */
    private String FileSize;
    public String getFileSize() { return FileSize; }
    public void setFileSize(String value) { FileSize = value; }

    private String FileExtion;
    public String getFileExtion() { return FileExtion; }
    public void setFileExtion(String value) { FileExtion = value; }

    /**
     * FileRawSize is set separately from FileSize; neither is computed from the other.
     */
    private String FileRawSize;
    public String getFileRawSize() { return FileRawSize; }
    public void setFileRawSize(String value) { FileRawSize = value; }

    private String FileIcon;
    public String getFileIcon() { return FileIcon; }
    public void setFileIcon(String value) { FileIcon = value; }

    private String FileId;
    public String getFileId() { return FileId; }
    public void setFileId(String value) { FileId = value; }

    private String CategoryId;
    public String getCategoryId() { return CategoryId; }
    public void setCategoryId(String value) { CategoryId = value; }

    /**
     * SortDate and SortDateStr are stored independently, so setting one never updates the other.
     * Ordering on either compares characters, not time values.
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
     * IsEncrypt, IsValid and IsNew are flags kept as text, so tests must compare strings. A null
     * value, meaning never set, matches no stored value.
     */
    private String IsEncrypt;
    public String getIsEncrypt() { return IsEncrypt; }
    public void setIsEncrypt(String value) { IsEncrypt = value; }

    /**
     * The HK and CN download and thumbnail fields and LocalDownloadURL are separate slots. The
     * class never chooses among them, so the caller decides which one to use.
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

    /**
     * The container names follow the same HK/CN pairing as the URL fields above. Nothing ties a
     * container to its URL.
     */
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
     * ExpireDate is plain text, and nothing here checks it against the current time or against
     * IsValid.
     */
    private String ExpireDate;
    public String getExpireDate() { return ExpireDate; }
    public void setExpireDate(String value) { ExpireDate = value; }

    private String IsValid;
    public String getIsValid() { return IsValid; }
    public void setIsValid(String value) { IsValid = value; }

    private String IsNew;
    public String getIsNew() { return IsNew; }
    public void setIsNew(String value) { IsNew = value; }
}
