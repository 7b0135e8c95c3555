/*
 * Builds a product screen of nine pages in a ViewPager, with two tab strips bound to the same
 * pager that cross-fade as the app bar collapses. onCreate inflates the layout and binds the
 * annotated views. initView then fills the shared title list, gives each strip its own navigator
 * adapter, installs the page fragments and registers an offset listener. Titles are looked up by
 * page index, so the title list and the fragment list must stay the same length and order. Taps on
 * either strip and swipes on the pager all change the same current item, which keeps both strips
 * in step.
 */
package com.galdefen.Recipe.ui.product;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Utils.RichBaseActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.galdefen.Common.AngleGradientPageIndicator;
import com.galdefen.Common.AnglePageIndicator;
import com.galdefen.Recipe.util.FixedFragmentPagerAdapter;
import com.galdefen.Recipe.util.GradientTextView;
import com.galdefen.suzhou.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ProductListActivity extends RichBaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate; they are null before that call and
     * again after unbinding.
     */
    @BindView(R.id.magic_indicator_one)
    MagicIndicator magicIndicatorOne;
    @BindView(R.id.magic_indicator_two)
    MagicIndicator magicIndicatorTwo;
    @BindView(R.id.vp)
    ViewPager vp;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.view_mask_one)
    View viewMaskOne;
    @BindView(R.id.view_mask_two)
    View viewMaskTwo;

    /**
     * Holds nine titles, one per page; both navigator adapters read their count and labels from
     * this list.
     */
    private List<String> mTitleDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        // Binding must come after setContentView so the views exist, and before initView, which
        // uses them at once.
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        initTitleBar(getString(R.string.product));

        mTitleDataList.add("页面一");
        mTitleDataList.add("页面二");
        mTitleDataList.add("页面三");
        mTitleDataList.add("页面四");
        mTitleDataList.add("页面五");
        mTitleDataList.add("页面六");
        mTitleDataList.add("页面七");
        mTitleDataList.add("页面八");
        mTitleDataList.add("页面九");

        // The first strip has plain text titles over an angled indicator and is the one shown
        // while the app bar is expanded.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setNormalColor(Color.parseColor("#99ffffff"));
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                // The navigator asks only for indexes 0 to getCount() - 1, so this lookup stays
                // inside the list.
                simplePagerTitleView.setText(mTitleDataList.get(index));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vp.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return new AnglePageIndicator(context);
            }
        });
        magicIndicatorOne.setNavigator(commonNavigator);
        // Relays the pager's scroll and selection events to this strip, so its indicator follows
        // swipes as well as taps.
        ViewPagerHelper.bind(magicIndicatorOne, vp);

        // The second strip uses custom title views whose text turns to a gradient when selected;
        // it is the one shown once the app bar has collapsed.
        CommonNavigator commonNavigatorTwo = new CommonNavigator(this);
        commonNavigatorTwo.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                // The view is inflated without a parent because CommonPagerTitleView adopts it
                // through setContentView below.
                View view = LayoutInflater.from(context).inflate(R.layout.table_item, null);
                final GradientTextView tvTitle = view.findViewById(R.id.tv_title);
                tvTitle.setText(mTitleDataList.get(index));
                tvTitle.setTextColor(Color.parseColor("#999999"));
                commonPagerTitleView.setContentView(view);
                // Only whole selection changes affect the title; the enter and leave callbacks for
                // partial scrolling do nothing.
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onSelected(int i, int i1) {
                        // tvTitle is the view captured for this index, so only this tab's text
                        // switches style.
                        tvTitle.setGradientState(true);
                    }

                    @Override
                    public void onDeselected(int i, int i1) {
                        tvTitle.setGradientState(false);
                    }
                });
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vp.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return new AngleGradientPageIndicator(context);
            }
        });
        magicIndicatorTwo.setNavigator(commonNavigatorTwo);
        ViewPagerHelper.bind(magicIndicatorTwo, vp);

        // Creates nine fragments keyed "1" to "9" in the same order as mTitleDataList, so tab i
        // shows fragment i.
        FixedFragmentPagerAdapter fixedFragmentPagerAdapter = new FixedFragmentPagerAdapter(
                getSupportFragmentManager());
        fixedFragmentPagerAdapter.setFragmentList(ProductListFragment.newInstance("1"),
                ProductListFragment.newInstance("2"),
                ProductListFragment.newInstance("3"), ProductListFragment.newInstance("4"),
                ProductListFragment.newInstance("5"), ProductListFragment.newInstance("6"),
                ProductListFragment.newInstance("7"), ProductListFragment.newInstance("8"),
                ProductListFragment.newInstance("9"));
        vp.setAdapter(fixedFragmentPagerAdapter);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 when fully expanded down to minus the total scroll
                // range when fully collapsed, so ratio goes from 0 to 1; with a range of 200 and
                // an offset of -50, ratio is 0.25.
                float ratio = Math.abs(1.0f * verticalOffset) / appBarLayout.getTotalScrollRange();
                // At either end only one strip and its mask are shown, so the invisible strip
                // cannot take taps; in between both stay visible so they can fade.
                if (ratio == 0.0f) {
                    magicIndicatorOne.setVisibility(View.VISIBLE);
                    magicIndicatorTwo.setVisibility(View.GONE);
                    viewMaskOne.setVisibility(View.VISIBLE);
                    viewMaskTwo.setVisibility(View.GONE);
                } else if (ratio == 1.0f) {
                    magicIndicatorOne.setVisibility(View.GONE);
                    magicIndicatorTwo.setVisibility(View.VISIBLE);
                    viewMaskOne.setVisibility(View.GONE);
                    viewMaskTwo.setVisibility(View.VISIBLE);
                } else {
                    magicIndicatorOne.setVisibility(View.VISIBLE);
                    magicIndicatorTwo.setVisibility(View.VISIBLE);
                    viewMaskOne.setVisibility(View.VISIBLE);
                    viewMaskTwo.setVisibility(View.VISIBLE);
                }
                // The two alphas always add up to 1: at ratio 0.25 the first strip and mask are at
                // 0.75 opacity and the second pair at 0.25.
                magicIndicatorOne.setAlpha(1.0f - ratio);
                magicIndicatorTwo.setAlpha(ratio);
                viewMaskOne.setAlpha(1.0f - ratio);
                viewMaskTwo.setAlpha(ratio);
            }
        });

    }

}
