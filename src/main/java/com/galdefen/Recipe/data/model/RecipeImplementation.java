package com.galdefen.Recipe.data.model;

public class RecipeImplementation implements java.io.Serializable {
}
