package com.Utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

/**
 * Draws the spanned text at another text size (in px), centred vertically on the line.
 */
public class VerticalCenterSpan extends ReplacementSpan {

    private final float mTextSize;

    public VerticalCenterSpan(float textSize) {
        mTextSize = textSize;
    }

    private TextPaint getSpanPaint(Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(mTextSize);
        return textPaint;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) getSpanPaint(paint).measureText(text, start, end);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        TextPaint textPaint = getSpanPaint(paint);
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // Baseline that puts the smaller text's centre on the centre of the line.
        float baseline = (top + bottom) / 2f - (fm.descent + fm.ascent) / 2f;
        canvas.drawText(text, start, end, x, baseline, textPaint);
    }
}
