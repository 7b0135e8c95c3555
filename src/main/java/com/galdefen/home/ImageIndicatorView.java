/*
 * Shows a list of image file paths as pages of a ViewPager, under a centred row of dots pinned to
 * the bottom. setupLayoutByImages copies the paths into mPaths, and the adapter that show()
 * installs reads that list, so show() must follow each new list. A page-change listener repaints
 * the dots on every page switch, whether it comes from a swipe or from setCurrentItem.
 */
package com.galdefen.home;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.galdefen.suzhou.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Swipeable pages of local image files with a row of dots that marks the page shown.
 * setupLayoutByImages gives the files, show() builds the pages.
 */
public class ImageIndicatorView extends FrameLayout {
    private final ViewPager mPager;
    private final LinearLayout mIndicator;
    private final List<String> mPaths = new ArrayList<>();

    public ImageIndicatorView(Context context) {
        this(context, null);
    }

    public ImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        // ViewPager saves and restores its current page under its view id, so the pager created in
        // code gets a unique generated id.
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setGravity(Gravity.CENTER);
        // The dot row spans the full width at the bottom of the frame and is drawn over the pager,
        // because it is added after it, 12 dp above the bottom edge.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        lp.bottomMargin = dp(12);
        addView(mIndicator, lp);
        // Keeps the white dot on the selected page for swipes and for programmatic moves alike.
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }
        });
    }

    /**
     * Copies the list, so later changes to the caller's list have no effect; null leaves no paths.
     * Pages and dots change only on the next show().
     */
    public void setupLayoutByImages(List<String> paths) {
        mPaths.clear();
        if (paths != null) {
            mPaths.addAll(paths);
        }
    }

    public void show() {
        // A new adapter on every call rebuilds the pages from mPaths and puts the pager back on
        // page 0.
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPaths.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's ImageView is also its key object, which destroyItem later removes.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Loads the file asynchronously; a missing or unreadable file shows img_error
                // instead.
                Glide.with(iv).load(new File(mPaths.get(position))).error(R.drawable.img_error).into(iv);
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Rebuilds one 8 dp dot per path, with 4 dp on each side, so the dot count always equals
        // getTotalCount().
        mIndicator.removeAllViews();
        for (int i = 0; i < mPaths.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
            lp.setMargins(dp(4), 0, dp(4), 0);
            mIndicator.addView(dot, lp);
        }
        // Matches the new adapter's first page; with no paths there are no dots and nothing is
        // painted.
        markDot(0);
    }

    public int getTotalCount() {
        return mPaths.size();
    }

    public int getCurrentIndex() {
        return mPager.getCurrentItem();
    }

    public void setCurrentItem(int index) {
        // Scrolls smoothly; the page-change listener then repaints the dots.
        mPager.setCurrentItem(index, true);
    }

    private void markDot(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            // The current page's dot is white and all others are gray; a position past the last
            // dot leaves every dot gray.
            mIndicator.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
