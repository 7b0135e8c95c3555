package com.galdefen.Common;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout manager that survives a layout pass against data changed without a notify call
 * (RecyclerView's "Inconsistency detected" IndexOutOfBoundsException): that pass is dropped.
 */
public class RecyclerViewGridLayoutManager extends GridLayoutManager {

    public RecyclerViewGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
