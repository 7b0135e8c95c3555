// Stand-in for the custom FloatingActionButton: a rounded coloured button with optional text and an icon
// at one side (start, top, end or bottom).
package com.robertlevonyan.views.customfloatingactionbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class FloatingActionButton extends TextView {
    private static final int TYPE_CIRCLE = 0, TYPE_SQUARE = 1;
    private static final int SIZE_MINI = 1;
    private final GradientDrawable shape = new GradientDrawable();
    private final float density;
    private Drawable icon;
    private int iconPosition;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The attribute set reaches only TextView; the button's own XML attributes (type, size,
        // colour, icon) are not read here as they are in the library, so only the setters below
        // change them.
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setClickable(true);
        shape.setColor(Color.rgb(255, 64, 129));
        // the defaults are applied directly: subclasses override the setters and are not built yet
        shape.setCornerRadius(1000f);
        setMinWidth((int) (56 * density));
        setMinHeight((int) (56 * density));
        setBackground(shape);
        setElevation(6 * density);
    }

    /** 0 circle, 1 square, 2 rounded square. */
    public void setFabType(int fabType) {
        shape.setCornerRadius(fabType == TYPE_CIRCLE ? 1000f : fabType == TYPE_SQUARE ? 0f : 8 * density);
    }

    /** 0 normal (56dp), 1 mini (40dp). */
    public void setFabSize(int fabSize) {
        int size = (int) ((fabSize == SIZE_MINI ? 40 : 56) * density);
        setMinWidth(size);
        setMinHeight(size);
    }

    public void setFabText(String text) {
        setText(text);
    }

    public void setFabTextAllCaps(boolean textAllCaps) {
        setAllCaps(textAllCaps);
    }

    public void setFabTextColor(int textColor) {
        setTextColor(textColor);
    }

    public void setFabElevation(float elevation) {
        setElevation(elevation);
    }

    public void setFabColor(int fabColor) {
        shape.setColor(fabColor);
    }

    public void setFabIcon(Drawable drawable) {
        icon = drawable;
        placeIcon();
    }

    public void setFabIconColor(int iconColor) {
        if (icon != null) icon.setTintList(ColorStateList.valueOf(iconColor));
    }

    /** 0 start, 1 top, 2 end, 3 bottom. */
    public void setFabIconPosition(int iconPosition) {
        this.iconPosition = iconPosition;
        placeIcon();
    }

    private void placeIcon() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(iconPosition == 0 ? icon : null, iconPosition == 1 ? icon : null,
                iconPosition == 2 ? icon : null, iconPosition == 3 ? icon : null);
        setCompoundDrawablePadding((int) (8 * density));
    }
}
