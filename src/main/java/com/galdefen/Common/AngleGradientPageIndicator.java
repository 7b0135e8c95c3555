package com.galdefen.Common;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import androidx.core.content.ContextCompat;

import com.galdefen.suzhou.R;

/**
 * The angle indicator painted with the app's start-to-end colour gradient, for strips on a light
 * background.
 */
public class AngleGradientPageIndicator extends AnglePageIndicator {

    public AngleGradientPageIndicator(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPaint.setShader(new LinearGradient(0, 0, w, 0,
                ContextCompat.getColor(getContext(), R.color.colorStart),
                ContextCompat.getColor(getContext(), R.color.colorEnd), Shader.TileMode.CLAMP));
    }
}
