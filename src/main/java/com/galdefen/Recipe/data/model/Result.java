package com.galdefen.Recipe.data.model;

public class Result implements java.io.Serializable {
}
