package com.galdefen.Recipe.data.model;

public class UploadFileResult implements java.io.Serializable {
}
