package com.Utils;

import com.google.gson.Gson;

/**
 * Turns a model object (or a list of them) into the JSON text the web APIs take, one key per
 * field under the field's own name.
 */
public class JSONHelper {

    public static String toJSON(Object obj) {
        return new Gson().toJson(obj);
    }
}
