/*
 * A process-wide cache of child recipe type lists, keyed by a parent id and an id joined with a
 * hyphen.
 */
package com.galdefen.Recipe.data;

import com.galdefen.Recipe.data.model.RecipeType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//存储下一级分类

public class RecipeTypeData {

    private static RecipeTypeData instance;

    private Map<String, List<RecipeType>> map = new HashMap<>();

    private RecipeTypeData() {

    }

    public static RecipeTypeData getInstance() {
        // The class-level lock means only one instance is created, even when several threads call
        // at the same moment.
        synchronized (RecipeTypeData.class) {
            if (instance == null) {
                instance = new RecipeTypeData();
            }
            return instance;
        }
    }

    /**
     * For example, parent "1" and id "5" give the key "1-5". Adding the same pair again replaces
     * the list, and getData returns null for a pair never added.
     */
    public void addData(String parentId, String id, List<RecipeType> list) {
        map.put(parentId + "-" + id, list);
    }

    public List<RecipeType> getData(String parentId, String id) {
        return map.get(parentId + "-" + id);
    }

    public void clearData() {
        map.clear();
    }
}
