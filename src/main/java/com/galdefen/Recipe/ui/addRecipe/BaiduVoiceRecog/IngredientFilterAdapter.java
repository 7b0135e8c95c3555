/*
 * Keeps a private copy of the full item list, and each filter pass rebuilds the shown list from
 * it. Narrowing and then widening the typed text therefore brings back items that were hidden
 * earlier.
 */
package com.galdefen.Recipe.ui.addRecipe.BaiduVoiceRecog;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestion adapter for the ingredient name box: it offers every item that contains the typed
 * text anywhere, ignoring case (ArrayAdapter's own filter only matches word starts).
 */
public class IngredientFilterAdapter<T> extends ArrayAdapter<T> {

    private final List<T> mAllItems;

    public IngredientFilterAdapter(Context context, int resource, List<T> objects) {
        // The adapter gets its own copy because publishResults clears and refills it. Without the
        // copy, the caller's list would be emptied.
        super(context, resource, new ArrayList<T>(objects));
        mAllItems = new ArrayList<>(objects);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<T> matches = new ArrayList<>();
                // A null constraint becomes the empty key, which every item contains, so clearing
                // the box shows the whole list. Locale.ROOT keeps lowercasing the same under every
                // phone locale.
                String key = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                for (T item : mAllItems) {
                    // Items are matched by their toString text, so the key "tom" matches "Cherry
                    // Tomato".
                    if (String.valueOf(item).toLowerCase(Locale.ROOT).contains(key)) {
                        matches.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // performFiltering runs on a worker thread, while this runs on the main thread,
                // where the shown list may be changed.
                clear();
                addAll((List<T>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
