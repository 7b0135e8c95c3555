/*
 * Builds itself in code as a ViewPager with a dot row laid over its bottom centre. setData creates
 * one Glide-loaded ImageView per Info, hands them to a PagerAdapter and builds as many dots. It
 * then starts a main-thread timer that advances the page every mDelay ms. Any page change, whether
 * by swipe or by timer, repaints the dots. Attaching to a window restarts the timer and detaching
 * stops it. Call setIndicators before setData, since the dots only get images in updateIndicators.
 */
package com.galdefen.Recipe.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: pages the given images, moves on by itself every delay milliseconds (back to
 * the first after the last) and marks the shown page with a row of indicator dots.
 */
public class CycleViewPager extends FrameLayout {

    /**
     * One carousel page: a title and an image address.
     */
    public static class Info {
        private final String title;
        private final String url;

        public Info(String title, String url) {
            this.title = title;
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public interface ImageCycleViewListener {
        void onImageClick(Info info, int position, View imageView);
    }

    private final ViewPager mViewPager;
    private final LinearLayout mIndicatorLayout;
    /**
     * A main-looper handler, so auto-scroll runs on the UI thread whichever thread builds the
     * view.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<ImageView> mIndicators = new ArrayList<>();
    private List<Info> mInfos = new ArrayList<>();
    /**
     * Drawable ids for the dots. The default of 0 leaves a dot without an image.
     */
    private int mSelectedIndicator;
    private int mUnselectedIndicator;
    /**
     * Milliseconds between automatic page turns. The runnable reads this on each turn, so setDelay
     * also changes a running carousel from its next step.
     */
    private int mDelay = 3000;

    private final Runnable mAutoScroll = new Runnable() {
        @Override
        public void run() {
            // With zero or one page there is nothing to move to, and the runnable stops by not
            // posting itself again.
            if (mInfos.size() > 1) {
                // The modulo wraps to the first page: with 3 pages, index 2 goes to (2+1)%3 = 0,
                // and the smooth scroll animates back across the pages.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mInfos.size(), true);
                mHandler.postDelayed(this, mDelay);
            }
        }
    };

    public CycleViewPager(Context context) {
        this(context, null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorLayout = new LinearLayout(context);
        mIndicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The 8 dp margin is converted to pixels with the screen density; for example, it becomes
        // 24 px at density 3.
        indicatorParams.bottomMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(mIndicatorLayout, indicatorParams);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicators(position);
            }
        });
    }

    public void setIndicators(int selected, int unselected) {
        mSelectedIndicator = selected;
        mUnselectedIndicator = unselected;
    }

    public void setDelay(int delay) {
        mDelay = delay;
    }

    public void setData(List<Info> infos, final ImageCycleViewListener listener) {
        mInfos = infos == null ? new ArrayList<Info>() : infos;
        final List<ImageView> pages = new ArrayList<>();
        for (int i = 0; i < mInfos.size(); i++) {
            // The page index is captured in a final local so the click listener reports the page
            // it belongs to.
            final int position = i;
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Glide shows img_default while loading and img_error if the load fails.
            Glide.with(getContext()).load(mInfos.get(i).getUrl())
                    .apply(new RequestOptions().placeholder(R.drawable.img_default).error(R.drawable.img_error))
                    .into(imageView);
            if (listener != null) {
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onImageClick(mInfos.get(position), position, imageView);
                    }
                });
            }
            pages.add(imageView);
        }
        // All page views are built up front and reused. instantiateItem adds the stored view and
        // destroyItem only detaches it, so pages are not reloaded when they scroll back into
        // range.
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the view itself as the page key, so an identity
                // comparison is enough.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        mIndicatorLayout.removeAllViews();
        mIndicators.clear();
        // Dots are 8 dp square with 3 dp on each side; at density 3 that is 24 px dots with 9 px
        // margins.
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mInfos.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            mIndicatorLayout.addView(dot, params);
            mIndicators.add(dot);
        }
        // ViewPager shows page 0 after a new adapter is set, so the first dot is marked.
        updateIndicators(0);
        // Removing before posting keeps a single pending auto-scroll, so repeated setData calls do
        // not speed the carousel up.
        mHandler.removeCallbacks(mAutoScroll);
        mHandler.postDelayed(mAutoScroll, mDelay);
    }

    private void updateIndicators(int position) {
        for (int i = 0; i < mIndicators.size(); i++) {
            int res = i == position ? mSelectedIndicator : mUnselectedIndicator;
            if (res != 0) {
                mIndicators.get(i).setImageResource(res);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This uses the same remove-then-post as setData, so a view attached after setData does
        // not run two timers.
        mHandler.removeCallbacks(mAutoScroll);
        mHandler.postDelayed(mAutoScroll, mDelay);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps the handler from holding and paging a view that is no longer on
        // screen.
        mHandler.removeCallbacks(mAutoScroll);
        super.onDetachedFromWindow();
    }
}
