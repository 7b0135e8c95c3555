/*
 * Pager adapter that returns a fixed list of fragments by index and builds tab header views from a
 * matching list of titles. The two lists must line up by index, and titles needs an entry for
 * every position passed to getTabView.
 */
package com.galdefen.Recipe.ui.campaign;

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

public class RecipeCampaignAdapter extends FragmentPagerAdapter {
    private Activity mActivity;
    private List<Fragment> mFragmentList;
    private List<String> mTitles;


    public RecipeCampaignAdapter(FragmentManager fm, Activity activity, List<Fragment> fragmentList, List<String> titles) {
        super(fm);
        mActivity = activity;
        mFragmentList = fragmentList;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public View getTabView(int position, ViewGroup parent) {
        // Inflated with the parent only for layout parameters and not attached, so TabLayout can
        // attach it through setCustomView; its gradient starts off until the tab is selected.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.table_item, parent, false);
        GradientTextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(mTitles.get(position));
        tvTitle.setGradientState(false);
        return view;
    }
}
