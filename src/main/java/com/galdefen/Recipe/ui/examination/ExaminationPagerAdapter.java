/*
 * Supplies a fixed set of already-inflated page views to a ViewPager, with one title per page, and
 * builds the custom tab views the activity attaches to each tab. The views and titles lists are
 * indexed by the same page position.
 */
package com.galdefen.Recipe.ui.examination;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.galdefen.Recipe.util.GradientTextView;
import com.galdefen.suzhou.R;

import java.util.List;

public class ExaminationPagerAdapter extends PagerAdapter {

    private Activity mActivity;
    private List<View> mViews;
    private List<String> mTitles;

    public ExaminationPagerAdapter(Activity activity, List<View> views, List<String> titles) {
        this.mActivity = activity;
        this.mViews = views;
        this.mTitles = titles;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in mViews and is added again by instantiateItem if the
        // page comes back.
        container.removeView(mViews.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    /**
     * Inflates a tab view titled for the given index with the gradient off; attachToRoot is false
     * because the caller installs it with setCustomView.
     */
    public View getTabView(int index, ViewGroup viewGroup) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.table_item, viewGroup, false);
        GradientTextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(mTitles.get(index));
        tvTitle.setGradientState(false);
        return view;
    }
}
