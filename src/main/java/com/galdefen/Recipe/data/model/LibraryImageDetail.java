package com.galdefen.Recipe.data.model;

public class LibraryImageDetail implements java.io.Serializable {
}
