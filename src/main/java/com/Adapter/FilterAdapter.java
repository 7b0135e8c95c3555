/*
 * Keeps the full item list apart from the list the ArrayAdapter shows. Each filter pass scans
 * allItems, keeps items whose text contains the typed key regardless of case, and publishResults
 * swaps the shown rows for those matches. Typing "an" matches both "Banana" and "ANT".
 */
package com.Adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Suggestion adapter for auto-complete boxes: it offers every item that contains the typed text
 * anywhere, ignoring case (ArrayAdapter's own filter only matches word starts).
 */
public class FilterAdapter<T> extends ArrayAdapter<T> {

    private final List<T> allItems;

    public FilterAdapter(Context context, int resource, List<T> objects) {
        // The adapter gets its own copy, so clear and addAll below change only the shown rows
        // while allItems keeps every item.
        super(context, resource, new ArrayList<T>(objects));
        allItems = new ArrayList<T>(objects);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint becomes an empty key, which every item contains, so all items
                // are shown again.
                String key = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                List<T> matches = new ArrayList<T>();
                for (T item : allItems) {
                    // Items are compared by their toString text; Locale.ROOT keeps the
                    // lower-casing the same on every device language.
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
                clear();
                addAll((List<T>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
