/*
 * Two-tab ranking screen that pairs a chef ranking fragment and a team ranking fragment in a
 * ViewPager with custom tab views. Titles and fragments are built as lists in the same order and
 * given to RankingAdapter, which also inflates each tab's title view. A tab listener turns the
 * gradient on for the selected title and off for the unselected one.
 */
package com.galdefen.Recipe.ui.chefRanking;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.Utils.RichBaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.galdefen.Common.MyTabLayout;
import com.galdefen.Recipe.util.GradientTextView;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends RichBaseActivity {

    private MyTabLayout mTabLayout;
    private ViewPager mViewPager;

    private RankingAdapter mAdapter;
    private List<String> mTitleList;
    private List<Fragment> mFragmentList;

    private ChefRankingFragment mChefRankingFragment;
    private TeamRankingFragment mTeamRankingFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar(getString(R.string.ranking));

        // The title order must match mFragmentList, because both lists are read by the same index.
        mTitleList = new ArrayList<>();
        mTitleList.add(getString(R.string.chef_ranking));
        mTitleList.add(getString(R.string.team_ranking));

        mFragmentList = new ArrayList<>();
        mChefRankingFragment = new ChefRankingFragment();
        mTeamRankingFragment = new TeamRankingFragment();
        mFragmentList.add(mChefRankingFragment);
        mFragmentList.add(mTeamRankingFragment);

        mTabLayout = (MyTabLayout) findViewById(R.id.tl);
        mViewPager = (ViewPager) findViewById(R.id.vp);
        mAdapter = new RankingAdapter(getSupportFragmentManager(), this, mFragmentList, mTitleList);
        mViewPager.setAdapter(mAdapter);
        // With only two pages, a limit of 1 keeps the unselected page created.
        mViewPager.setOffscreenPageLimit(1);
        mTabLayout.setupWithViewPager(mViewPager);
        // Runs after setupWithViewPager, which creates one tab per adapter page; the custom views
        // replace the default tab content.
        for (int i = 0; i < mTitleList.size(); i++) {
            mTabLayout.getTabAt(i).setCustomView(mAdapter.getTabView(i, mTabLayout));
        }
        // 初始化为第一个标签选中
        GradientTextView tvTitle = mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_title);
        tvTitle.setGradientState(true);
        mViewPager.setCurrentItem(0);
    }

    private void initListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Guards against a tab that has no custom view set.
                if (tab.getCustomView() != null) {
                    GradientTextView tvTitle = tab.getCustomView().findViewById(R.id.tv_title);
                    tvTitle.setGradientState(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    GradientTextView tvTitle = tab.getCustomView().findViewById(R.id.tv_title);
                    tvTitle.setGradientState(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initData() {

    }
}
