/*
 * RelativeLayout that inflates the delete-mask layout into itself, so the layout's rl_delete and
 * iv_delete become children that can be found by id. Every constructor chains to the
 * three-argument one.
 */
package com.galdefen.Recipe.ui.imageLibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galdefen.suzhou.R;

public class ImageDeleteMaskView extends RelativeLayout {
    public ImageDeleteMaskView(Context context) {
        this(context, null);
    }

    public ImageDeleteMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageDeleteMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_image_delete_mask, this, true);
    }
}
