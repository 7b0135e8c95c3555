/*
 * Holds the row list and one inflater from the activity, and answers count, item and id from that
 * list. Subclasses read both through the getters in their getView.
 */
package com.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter base: holds the rows and an inflater for the activity; subclasses write getView.
 */
public abstract class RichBaseAdapter<T> extends BaseAdapter {
    private final List<T> data;
    private final LayoutInflater inflater;

    public RichBaseAdapter(List<T> data, Activity activity) {
        this.data = data;
        this.inflater = LayoutInflater.from(activity);
    }

    public List<T> getData() {
        return data;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem would still throw on it.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
