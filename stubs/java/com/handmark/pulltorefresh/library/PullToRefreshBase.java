// Stand-in for PullToRefresh's PullToRefreshBase: wraps a scrolling view; pulling past its start or end
// (as the mode allows) shows a loading line and asks the listener to refresh until onRefreshComplete.
package com.handmark.pulltorefresh.library;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header, footer;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean refreshing, scrollingWhileRefreshing;
    private OnRefreshListener<T> listener;
    private float downY;

    @SuppressLint("ClickableViewAccessibility")
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The library reads its ptr attributes such as ptrMode from XML; this stub ignores them,
        // so the mode has to be set in code.
        setOrientation(VERTICAL);
        header = indicator(context);
        footer = indicator(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(header);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer);
        refreshableView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (refreshing) return !scrollingWhileRefreshing;
                float threshold = 48 * getResources().getDisplayMetrics().density;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float dy = event.getY() - downY;
                    boolean start = mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
                    boolean end = mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
                    // A refresh starts as soon as a move passes 48dp, with no pull animation,
                    // whereas the library waits for the finger to lift after the header is pulled
                    // out far enough.
                    if (start && dy > threshold && !v.canScrollVertically(-1)) startRefresh(header);
                    else if (end && dy < -threshold && !v.canScrollVertically(1)) startRefresh(footer);
                }
                return false;
            }
        });
    }

    private static TextView indicator(Context context) {
        TextView tv = new TextView(context);
        tv.setText("Loading\u2026");
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setVisibility(GONE);
        return tv;
    }

    /** Makes the view that scrolls and is pulled. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshing = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    private void startRefresh(TextView indicator) {
        refreshing = true;
        indicator.setVisibility(VISIBLE);
        if (listener != null) listener.onRefresh(this);
    }

    public void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }
}
