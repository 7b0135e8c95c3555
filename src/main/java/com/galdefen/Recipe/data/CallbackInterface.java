/*
 * Holds two callback interfaces for asynchronous recipe loads. One delivers a list of recipes, the
 * other a single RecipeKnowledge, and both have a separate call for when no data is available.
 */
package com.galdefen.Recipe.data;

import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.Recipe.data.model.RecipeKnowledge;

import java.util.List;

public class CallbackInterface {

    public interface GetRecipeCallback {

        void onTasksLoaded(List<Recipe> tasks);

        void onDataNotAvailable();

    }

    public interface GetRecipeKnowledgeCallback {

        void onTaskLoaded(RecipeKnowledge task);

        void onDataNotAvailable();

    }
}
