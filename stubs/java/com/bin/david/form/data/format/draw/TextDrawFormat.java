// Stand-in for SmartTable's TextDrawFormat: draws a cell's value as centred text.
package com.bin.david.form.data.format.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class TextDrawFormat<T> {
    public String format(T value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** The paint carries the content style. */
    public void draw(Canvas canvas, T value, Rect rect, Paint paint) {
        String text = format(value);
        canvas.drawText(text, rect.centerX() - paint.measureText(text) / 2f,
                rect.centerY() + paint.getTextSize() / 3f, paint);
    }
}
