package com.galdefen.Recipe.data.model;

public class Group implements java.io.Serializable {
}
