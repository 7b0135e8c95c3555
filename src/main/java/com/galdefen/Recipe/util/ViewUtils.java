package com.galdefen.Recipe.util;

/**
 * The recipe screens' name for com.Utils.ViewUtils; every helper is inherited from there.
 */
public class ViewUtils extends com.Utils.ViewUtils {
}
