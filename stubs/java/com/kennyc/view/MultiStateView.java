// Stand-in for MultiStateView: a FrameLayout that shows its content child, or the loading, empty or error
// view named by the msv_loadingView / msv_emptyView / msv_errorView attributes, by view state.
package com.kennyc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MultiStateView extends FrameLayout {
    public enum ViewState { CONTENT, ERROR, EMPTY, LOADING }

    private View loadingView, emptyView, errorView;
    private ViewState viewState = ViewState.CONTENT;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only the three state layouts and msv_viewState are read here; MultiStateView's
        // msv_animateViewChanges attribute is ignored, so in this stub a state change never fades
        // between views.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            if ("msv_loadingView".equals(name)) loadingView = inflateState(attrs.getAttributeResourceValue(i, 0));
            else if ("msv_emptyView".equals(name)) emptyView = inflateState(attrs.getAttributeResourceValue(i, 0));
            else if ("msv_errorView".equals(name)) errorView = inflateState(attrs.getAttributeResourceValue(i, 0));
            else if ("msv_viewState".equals(name)) viewState = ViewState.values()[attrs.getAttributeIntValue(i, 0)];
        }
        showState();
    }

    private View inflateState(int layoutId) {
        if (layoutId == 0) return null;
        View v = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        addView(v);
        return v;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        showState();
    }

    public ViewState getViewState() {
        return viewState;
    }

    public void setViewState(ViewState state) {
        viewState = state;
        showState();
    }

    private void showState() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean shown;
            if (child == loadingView) shown = viewState == ViewState.LOADING;
            else if (child == emptyView) shown = viewState == ViewState.EMPTY;
            else if (child == errorView) shown = viewState == ViewState.ERROR;
            else shown = viewState == ViewState.CONTENT;
            child.setVisibility(shown ? VISIBLE : GONE);
        }
    }
}
