package com.galdefen.Recipe.ui.recipeList;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts the same gap (in px) on every side of each item of a staggered grid, so neighbouring
 * items stand two gaps apart.
 */
public class StaggeredGridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public StaggeredGridSpaceItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
