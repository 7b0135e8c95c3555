/*
 * Supplies the ranking fragments by position to the ViewPager and builds the custom title view for
 * each tab.
 */
package com.galdefen.Recipe.ui.chefRanking;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galdefen.Recipe.util.GradientTextView;
import com.galdefen.suzhou.R;

import java.util.List;

public class RankingAdapter extends FragmentPagerAdapter {

    private Activity mActivity;
    private List<String> mTitles;
    private List<Fragment> mFragmentList;


    /**
     * Fragments and titles are parallel lists kept by reference, and position i of each belongs to
     * the same tab.
     */
    public RankingAdapter(FragmentManager fm, Activity context, List<Fragment> fragments, List<String> mTitles) {
        super(fm);
        mActivity = context;
        mFragmentList = fragments;
        this.mTitles = mTitles;

    }


    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * The parent is used only for layout parameters and the view is not attached; the gradient
     * starts off and the tab listener turns it on.
     */
    public View getTabView(int position, ViewGroup parent) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.table_item, parent, false);
        GradientTextView tvTitle = (GradientTextView) v.findViewById(R.id.tv_title);
        tvTitle.setText(mTitles.get(position));
        tvTitle.setGradientState(false);

        return v;
    }
}
