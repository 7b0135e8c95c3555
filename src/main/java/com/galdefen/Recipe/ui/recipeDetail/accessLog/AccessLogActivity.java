/*
 * Shows a recipe's access log: the recipe thumbnail at the top and three pages of
 * AccessLogFragment (likes, views, shares) under an icon tab bar. onCreate binds the views, then
 * initView reads the Recipe from the intent and loads the thumbnail, then loadData builds the tab
 * icons, the navigator and the pager. Tapping the thumbnail opens it full screen in the gallery
 * view. The order matters because loadData uses mRecipe set in initView.
 */
package com.galdefen.Recipe.ui.recipeDetail.accessLog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Utils.ClickUtils;
import com.Utils.GlideRoundTransform;
import com.Utils.ImageUtils;
import com.Utils.RichBaseActivity;
import com.solneRo.view.GalleryView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.Recipe.util.FixedFragmentPagerAdapter;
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

public class AccessLogActivity extends RichBaseActivity {
    /**
     * Intent extra key under which callers must put a Serializable Recipe.
     */
    public static final String RECIPE = "recipe";
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.photo_gallery_view)
    GalleryView photoGalleryView;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.vp)
    ViewPager vp;

    private Recipe mRecipe;

    /**
     * Holds just the recipe thumbnail, so the gallery opened by clickImg has one picture.
     */
    private List<String> mImages = new ArrayList<>();
    /**
     * Kept index-aligned with mSelectIcon and with the three pages in the pager: 0 like, 1 view, 2
     * share.
     */
    private List<Integer> mUnSelectIcon = new ArrayList<>();
    private List<Integer> mSelectIcon = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_access_log);
        ButterKnife.bind(this);
        initView();
        loadData();
    }

    private void initView() {
        initTitleBar(getString(R.string.access_log));
        // No null check, so an intent without this extra fails on the next line.
        mRecipe = (Recipe) getIntent().getSerializableExtra(RECIPE);

        // Rounds the corners with radius 5, the same radius used for the placeholder and error
        // images below.
        RequestOptions options = new RequestOptions()
                .transform(new GlideRoundTransform(getInstance(), 5));
        Glide.with(getInstance())
                .load(mRecipe.getRecipeThumbnail())
                .thumbnail(ImageUtils.loadTransform(getInstance(), R.drawable.img_default, 5))
                .error(ImageUtils.loadTransform(getInstance(), R.drawable.img_error, 5))
                .apply(options)
                .into(ivImg);
    }

    private void loadData() {
        mImages.add(mRecipe.getRecipeThumbnail());
        mUnSelectIcon.add(R.drawable.icon_like_def);
        mUnSelectIcon.add(R.drawable.icon_view_def);
        mUnSelectIcon.add(R.drawable.icon_share_def);

        mSelectIcon.add(R.drawable.icon_like_act);
        mSelectIcon.add(R.drawable.icon_view_act);
        mSelectIcon.add(R.drawable.icon_share_act);

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the three tabs evenly across the indicator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Three, which must equal the number of fragments given to the pager for each tab
                // to have a page.
                return mUnSelectIcon.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.view_indicator_icon, null);
                ImageView titleImg = customLayout.findViewById(R.id.title_img);
                // Every tab starts with its unselected icon; the listener swaps it when selection
                // changes.
                titleImg.setImageResource(mUnSelectIcon.get(index));
                commonPagerTitleView.setContentView(customLayout);

                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // The listener's index is the same tab index, so selecting tab 1 shows
                        // mSelectIcon.get(1).
                        titleImg.setImageResource(mSelectIcon.get(index));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleImg.setImageResource(mUnSelectIcon.get(index));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });

                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tab taps drive the pager; the helper bound below carries pager swipes
                        // back to the tabs.
                        vp.setCurrentItem(index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means no indicator line is drawn; the icon swap alone marks the
                // selected tab.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator so the icons follow
        // swipes.
        ViewPagerHelper.bind(magicIndicator, vp);

        FixedFragmentPagerAdapter pagerAdapter = new FixedFragmentPagerAdapter(getSupportFragmentManager());
        // The type strings select which log each page loads, in the same order as the icon lists.
        pagerAdapter.setFragmentList(AccessLogFragment.newInstance(mRecipe, "typeLike"), AccessLogFragment.newInstance(mRecipe, "typeView"), AccessLogFragment.newInstance(mRecipe, "typeShare"));
        vp.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // rebuild a page or reload its data.
        vp.setOffscreenPageLimit(3);
    }

    @OnClick(R.id.iv_img)
    public void clickImg(View v) {
        // Ignores a second tap on the same view that ClickUtils counts as too fast, so the gallery
        // is not opened twice.
        if (!ClickUtils.isFastDoubleClick(v.getId())) {
            photoGalleryView.setTvSaveVisibility(true);
            // Starts at index 0, the thumbnail, animating from ivImg.
            photoGalleryView.showPhotoGallery(0, mImages, ivImg);
        }
    }
}
