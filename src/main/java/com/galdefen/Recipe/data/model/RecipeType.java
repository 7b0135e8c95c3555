/*
 * Two-level recipe category tree: a RecipeType holds an id, a name and a SubClass list of
 * SecondLevelType entries, each with an id, a name and a recipe count stored as a String. The top
 * level has getters only, while SecondLevelType has public fields plus accessors, so it can be
 * changed either way.
 */
package com.galdefen.Recipe.data.model;

import java.util.List;

public class RecipeType {
    private String Id;
    private String Name;
    private List<SecondLevelType> SubClass;


    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public List<SecondLevelType> getSubClass() {
        return SubClass;
    }

    public static class SecondLevelType {

        public String Id;
        public String Name;
        public String RecipeNum;

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getId() {
            return Id;
        }

        public void setId(String id) {
            Id = id;
        }

        public String getRecipeNum() {
            return RecipeNum;
        }

        public void setRecipeNum(String recipeNum) {
            RecipeNum = recipeNum;
        }
    }
}
