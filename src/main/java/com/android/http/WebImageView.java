/*
 * Subclass of Volley's NetworkImageView that only forwards the three standard view constructors,
 * so it can be created from XML layouts or code under its own name.
 */
package com.android.http;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

public class WebImageView extends NetworkImageView {
    public WebImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebImageView(Context context) {
        super(context);
    }
}
