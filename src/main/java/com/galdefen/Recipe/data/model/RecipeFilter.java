package com.galdefen.Recipe.data.model;

public class RecipeFilter implements java.io.Serializable {
}
