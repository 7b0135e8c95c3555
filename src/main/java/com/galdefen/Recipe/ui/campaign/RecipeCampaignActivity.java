/*
 * Hosts two RecipeCampaignFragment pages, open and closed, in a ViewPager linked to a tab strip
 * whose tabs use custom gradient titles. The tab listener turns the gradient on for the selected
 * title and off for the one being left. The first tab's gradient is turned on by hand, because the
 * listener is only registered after that tab is already selected. When started with a "Campaign"
 * extra, the activity also opens that campaign's detail screen straight away, leaving this list
 * beneath it.
 */
package com.galdefen.Recipe.ui.campaign;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.Utils.RichBaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.galdefen.Common.MyTabLayout;
import com.galdefen.Recipe.data.model.RecipeCampaign;
import com.galdefen.Recipe.util.GradientTextView;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

public class RecipeCampaignActivity extends RichBaseActivity {

    private RecipeCampaignAdapter mAdapter;
    private MyTabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<Fragment> mFragmentList;
    private List<String> mTitleList;

    public static final String CAMPAIGN = "Campaign";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_campaign);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar(getString(R.string.campaign_list));

        mTitleList = new ArrayList<>();
        mTitleList.add(getString(R.string.open));
        mTitleList.add(getString(R.string.closed));

        mFragmentList = new ArrayList<>();
        // The fragment order must match mTitleList, so index 0 is the open page and index 1 the
        // closed one.
        mFragmentList.add(RecipeCampaignFragment.newInstance(true));
        mFragmentList.add(RecipeCampaignFragment.newInstance(false));

        mTabLayout = findViewById(R.id.tl_title);
        mViewPager = findViewById(R.id.vp);
        mAdapter = new RecipeCampaignAdapter(getSupportFragmentManager(), this, mFragmentList, mTitleList);
        mViewPager.setAdapter(mAdapter);
        // A limit of 1 keeps the other page alive, so switching between the two tabs does not
        // rebuild either fragment.
        mViewPager.setOffscreenPageLimit(1);
        mTabLayout.setupWithViewPager(mViewPager);
        // Custom views can only be set after setupWithViewPager has created the tabs, because
        // getTabAt returns null before that.
        for (int i = 0; i < mTitleList.size(); i++) {
            mTabLayout.getTabAt(i).setCustomView(mAdapter.getTabView(i, mTabLayout));
        }
        ((GradientTextView) mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_title)).setGradientState(true);
        mViewPager.setCurrentItem(0);

        // A campaign passed in is forwarded to the detail activity under the same key.
        if (getIntent().hasExtra(CAMPAIGN)) {
            Intent toRecipeCampaignDetail = new Intent(this, RecipeCampaignDetailActivity.class);
            toRecipeCampaignDetail.putExtra(CAMPAIGN, (RecipeCampaign) getIntent().getSerializableExtra(CAMPAIGN));
            startActivity(toRecipeCampaignDetail);
        }
    }

    private void initListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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
