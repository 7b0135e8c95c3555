/*
 * Feeds a fixed list of fragments to a ViewPager and builds the custom tab views, each a title
 * with a gradient state and a badge slot.
 */
package com.galdefen.Recipe.ui.notification;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.galdefen.Recipe.util.GradientTextView;
import com.galdefen.suzhou.R;

import java.util.List;

public class RecipeNotificationAdapter extends FragmentPagerAdapter {
    private Activity mActivity;
    private List<Fragment> mFragmentList;
    private List<String> mTitles;

    /**
     * Stores the caller's lists as given, so positions in mFragmentList and mTitles must match.
     * The one-argument super constructor keeps the default behaviour in which the pager calls
     * setUserVisibleHint, and the message fragment relies on that call to load lazily.
     */
    public RecipeNotificationAdapter(@NonNull FragmentManager fm, Activity activity,
                                     List<Fragment> mFragmentList,
                                     List<String> mTitles) {
        super(fm);
        this.mActivity = activity;
        this.mFragmentList = mFragmentList;
        this.mTitles = mTitles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt instances instead of creating new ones, so the activity's
        // references stay valid.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public View getTabView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.table_item_badge, parent, false);
        GradientTextView tv = view.findViewById(R.id.tv_title);
        tv.setText(mTitles.get(position));
        // Every tab starts unhighlighted; the activity turns on the selected one.
        tv.setGradientState(false);
        return view;
    }
}
