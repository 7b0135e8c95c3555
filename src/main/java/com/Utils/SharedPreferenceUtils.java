/*
 * Reads and writes the app's settings in the private preferences file share_data, always opened
 * through the application context. put picks the typed setter from the value's runtime type, and
 * get picks the typed getter from the default's type. A value must therefore be read with a
 * default of the same type it was written with; a mismatch returns the default instead.
 */
package com.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one preferences file. get returns a value of the type of its default.
 */
public class SharedPreferenceUtils {
    public static final String FILE_NAME = "share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types, Double included, are stored as their toString text, and null is stored
            // as an empty string.
            editor.putString(key, value == null ? "" : value.toString());
        }
        // apply writes to disk in the background, but a get right after already sees the new
        // value.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        try {
            if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
            if (defaultValue instanceof Integer) return sp.getInt(key, (Integer) defaultValue);
            if (defaultValue instanceof Long) return sp.getLong(key, (Long) defaultValue);
            if (defaultValue instanceof Float) return sp.getFloat(key, (Float) defaultValue);
            // With a null default, a missing key returns null.
            return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
        } catch (ClassCastException e) {
            // For example, reading an Integer key with a String default throws ClassCastException,
            // so the default is returned.
            return defaultValue;
        }
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static boolean contains(Context context, String key) {
        return prefs(context).contains(key);
    }
}
