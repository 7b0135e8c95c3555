/*
 * Hosts two swipeable tabs, a notification list and a message list, each with a custom tab view
 * that holds a gradient title and a badge count taken from the launching intent. When started with
 * a notification id, it opens the detail screen on top straight away. Event codes 1012 and 1015
 * are passed on to the notification fragment, and the public clear methods hide the badges. The
 * onCreate order matters: initView builds the tabs and badge views that initData then fills.
 */
package com.galdefen.Recipe.ui.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.Utils.RichBaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.galdefen.Common.MyTabLayout;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.util.GradientTextView;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecipeNotificationActivity extends RichBaseActivity {
    /**
     * Intent extra keys: the badge counts arrive as strings, and the id names the notification to
     * open at launch.
     */
    public static final String NOTIFY_SUB_NUM = "notifySubNum";
    public static final String MSG_SUB_NUM = "msgSubNum";
    public static final String NOTIFICATION_ID = "notificationId";
    private MyTabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<String> mTitleList;
    private List<Fragment> mFragmentList;
    private RecipeNotificationAdapter mAdapter;
    /**
     * Kept so events can be forwarded to the same instance the pager shows.
     */
    private RecipeNotificationFragment mRecipeNotificationFragment;
    private RecipeMessageFragment mRecipeMessageFragment;
    private TextView mTvNotifySubNum;
    private TextView mTvMsgSubNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_notification);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar(getString(R.string.notification));
        mTitleList = new ArrayList<>();
        mTitleList.add(getString(R.string.notification));
        mTitleList.add(getString(R.string.message));
        mFragmentList = new ArrayList<>();
        mRecipeNotificationFragment = new RecipeNotificationFragment();
        mRecipeMessageFragment = new RecipeMessageFragment();
        mFragmentList.add(mRecipeNotificationFragment);
        mFragmentList.add(mRecipeMessageFragment);
        mTabLayout = findViewById(R.id.tl_notification);
        mViewPager = findViewById(R.id.vp_notification);
        mAdapter = new RecipeNotificationAdapter(getSupportFragmentManager(), this,
                mFragmentList, mTitleList);
        mViewPager.setAdapter(mAdapter);
        // With two pages, a limit of 1 keeps both fragments alive while switching tabs.
        mViewPager.setOffscreenPageLimit(1);
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTitleList.size(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            // Custom views must be set before the badge and title lookups below, which read them
            // back from the tabs.
            tab.setCustomView(mAdapter.getTabView(i, mTabLayout));
        }
        mTvNotifySubNum = mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_badge_num);
        mTvMsgSubNum = mTabLayout.getTabAt(1).getCustomView().findViewById(R.id.tv_badge_num);
        // The selection listener is added later in initListener, so the first tab's highlight is
        // set here directly.
        GradientTextView tvTitle = mTabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_title);
        tvTitle.setGradientState(true);
        mViewPager.setCurrentItem(0);
        // This screen stays underneath, so backing out of the detail screen lands on these tabs.
        if (getIntent().hasExtra(NOTIFICATION_ID)) {
            Intent intent = new Intent(this, RecipeNotificationDetailActivity.class);
            intent.putExtra(NOTIFICATION_ID, getIntent().getStringExtra(NOTIFICATION_ID));
            startActivity(intent);
        }
    }

    private void initListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                GradientTextView tvTitle;
                if (tab.getCustomView() != null) {
                    tvTitle = tab.getCustomView().findViewById(R.id.tv_title);
                    tvTitle.setGradientState(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                GradientTextView tvTitle;
                if (tab.getCustomView() != null) {
                    tvTitle = tab.getCustomView().findViewById(R.id.tv_title);
                    tvTitle.setGradientState(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void initData() {
        String notificationSubNum = getIntent().getStringExtra(NOTIFY_SUB_NUM);
        String msgSubNum = getIntent().getStringExtra(MSG_SUB_NUM);
        // Only the exact string "0" hides a badge; any other value, including a missing extra,
        // leaves the badge visible with that text.
        if ("0".equals(notificationSubNum)) {
            mTvNotifySubNum.setVisibility(View.GONE);
        } else {
            mTvNotifySubNum.setText(notificationSubNum);
            mTvNotifySubNum.setVisibility(View.VISIBLE);
        }
        if ("0".equals(msgSubNum)) {
            mTvMsgSubNum.setVisibility(View.GONE);
        } else {
            mTvMsgSubNum.setText(msgSubNum);
            mTvMsgSubNum.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onReceiveEvent(MessageEvent event) {
        // Payloads are cast to a raw Map, so these codes need a Map payload; other codes are
        // ignored.
        if (1012 == event.getCode()) {
            Map data = (Map) event.getData();
            mRecipeNotificationFragment.refreshCommentNum(data);
        }
        if (1015 == event.getCode()) {
            Map data = (Map) event.getData();
            mRecipeNotificationFragment.refreshViewNum(data);
        }
    }

    /**
     * Only hides the badge; its text keeps the last count.
     */
    public void clearNotifyBadge() {
        mTvNotifySubNum.setVisibility(View.GONE);
    }

    public void clearMsgBadge() {
        mTvMsgSubNum.setVisibility(View.GONE);
    }
}
