/*
 * Replaces the library button's look with a fixed drawable background and padding. The padding
 * values 16 for the sides and 10 for top and bottom are passed through DensityUtils.dp2px.
 * buildView applies them once on attach or on the first size change, guarded by isCreated. Every
 * overridden setFab setter ignores its argument and reapplies the same background and padding, so
 * type, size, text, colour, elevation and icon settings have no effect.
 */
package com.galdefen.Common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.Utils.DensityUtils;
import com.galdefen.suzhou.R;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;

public class CustomFloatingActionButton extends FloatingActionButton {
    /**
     * Kept for the dp2px calls.
     */
    private Context mContext;
    /**
     * Set by the first buildView so that attach and resize apply the style only once; the setters
     * bypass this flag and reapply it each time.
     */
    private boolean isCreated;

    public CustomFloatingActionButton(Context context) {
        this(context, null);
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isCreated)
            buildView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isCreated)
            buildView();
    }

    private void buildView() {
        isCreated = true;

        this.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.shape_custom_floating_action_button));

        this.setPadding(DensityUtils.dp2px(mContext, 16), DensityUtils.dp2px(mContext, 10),
                DensityUtils.dp2px(mContext, 16), DensityUtils.dp2px(mContext, 10));
    }

    /**
     * The argument is discarded, as in every setter below.
     */
    @Override
    public void setFabType(int fabType) {
        buildView();
    }

    @Override
    public void setFabSize(int fabSize) {
        buildView();
    }

    @Override
    public void setFabText(String text) {
        buildView();
    }

    @Override
    public void setFabTextAllCaps(boolean textAllCaps) {
        buildView();
    }

    @Override
    public void setFabTextColor(int textColor) {
        buildView();
    }

    @Override
    public void setFabElevation(float elevation) {
        buildView();
    }

    @Override
    public void setFabColor(int fabColor) {
        buildView();
    }

    @Override
    public void setFabIcon(Drawable drawable) {
        buildView();
    }

    @Override
    public void setFabIconColor(int iconColor) {
        buildView();
    }

    @Override
    public void setFabIconPosition(int iconPosition) {
        buildView();
    }
}
