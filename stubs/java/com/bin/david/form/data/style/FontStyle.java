// Stand-in for SmartTable's FontStyle: text colour and size (in pixels) of a part of the table.
package com.bin.david.form.data.style;

import android.graphics.Color;
import android.graphics.Paint;

public class FontStyle {
    private int textColor = Color.parseColor("#636363");
    private int textSize = 30;

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** Puts this style on the paint. */
    public void fillPaint(Paint paint) {
        paint.setColor(textColor);
        paint.setTextSize(textSize);
    }
}
