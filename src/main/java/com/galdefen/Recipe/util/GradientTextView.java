/*
 * The gradient is a horizontal LinearGradient shader on the text paint, spanning the view's width.
 * Because it depends on the width, it is rebuilt both when the state changes and when the view is
 * resized.
 */
package com.galdefen.Recipe.util;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.galdefen.suzhou.R;

/**
 * Text view that marks a selected item by painting its text with the app's start-to-end colour
 * gradient. setGradientState(false) returns to the plain text colour.
 */
public class GradientTextView extends AppCompatTextView {

    private boolean mGradientState;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGradientState(boolean gradientState) {
        mGradientState = gradientState;
        // Before the first layout the width is 0, so no shader is set yet; onSizeChanged adds it
        // once the view has a size.
        applyShader(getWidth());
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyShader(w);
    }

    private void applyShader(int width) {
        if (mGradientState && width > 0) {
            // The shader works in view coordinates, so a 300 px width puts colorStart at x 0 and
            // colorEnd at x 300. CLAMP keeps the end colours beyond those points.
            getPaint().setShader(new LinearGradient(0, 0, width, 0,
                    ContextCompat.getColor(getContext(), R.color.colorStart),
                    ContextCompat.getColor(getContext(), R.color.colorEnd), Shader.TileMode.CLAMP));
        } else {
            // Clearing the shader lets the paint use the normal text colour again.
            getPaint().setShader(null);
        }
    }
}
