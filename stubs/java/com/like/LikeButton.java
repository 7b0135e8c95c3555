// Stand-in for LikeButton: a heart drawn red when liked and grey when not; a tap toggles it and tells the
// listener.
package com.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LikeButton extends View implements View.OnClickListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean liked;
    private OnLikeListener likeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        invalidate();
    }

    public boolean isLiked() {
        return liked;
    }

    @Override
    public void onClick(View v) {
        if (!isEnabled()) return;
        setLiked(!liked);
        if (likeListener != null) {
            if (liked) likeListener.liked(this);
            else likeListener.unLiked(this);
        }
    }

    /**
     * Draws a text heart at once, red or grey; LikeButton itself draws its icon drawables and
     * plays a circle-and-dots burst animation when liked.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(liked ? Color.rgb(229, 57, 53) : Color.rgb(170, 170, 170));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(getWidth(), getHeight()) * 0.8f);
        canvas.drawText("\u2665", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3f, paint);
    }
}
