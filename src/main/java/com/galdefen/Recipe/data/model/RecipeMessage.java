package com.galdefen.Recipe.data.model;

public class RecipeMessage implements java.io.Serializable {
}
