package com.galdefen.Common;

import android.view.View;

/**
 * Receives single and double taps on a view registered through
 * Utility.registerDoubleClickListener.
 */
public interface OnDoubleClickListener {
    void OnSingleClick(View v);

    void OnDoubleClick(View v);
}
