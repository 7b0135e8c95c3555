/*
 * Two parallel tables for the five major recipe types: entry i of typeNames is the label shown
 * with drawable i of typeImages, so entries must be added or reordered in both arrays together.
 */
package com.galdefen.Recipe.util;

import com.galdefen.suzhou.R;

public class RecipeMajorType {
    public static int[] typeNames = new int[] {
            R.string.recipe_cs_name,
            R.string.recipe_xs_name,
            R.string.recipe_tjlc_name,
            R.string.recipe_xz_name,
            R.string.recipe_pfhc_name
    };
    public static int[] typeImages = new int[] {
            R.drawable.ic_recipe_cs,
            R.drawable.ic_recipe_xs,
            R.drawable.ic_recipe_tjlc,
            R.drawable.ic_recipe_xz,
            R.drawable.ic_recipe_pfhc
    };
}
