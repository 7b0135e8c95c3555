package com.galdefen.Recipe.data.model;

public class SearchRecipeResult implements java.io.Serializable {
}
