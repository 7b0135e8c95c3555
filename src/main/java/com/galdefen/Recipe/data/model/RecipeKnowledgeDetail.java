/*
 * Public-field holder for a knowledge entry's id, title, content and image list.
 */
package com.galdefen.Recipe.data.model;

import java.util.List;

public class RecipeKnowledgeDetail {
    public int Id;
    public String Title;
    public String Content;
    public List<String> KnowledgeImgs;
}
