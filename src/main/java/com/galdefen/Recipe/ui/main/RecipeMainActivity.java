/*
 * Runs the main recipe screen: a collapsing app bar above a swipe-to-refresh list of paged
 * recipes, a header row built from a top-chef list and campaign banners, and a right-hand drawer
 * with the user's profile, task counts and admin entries. onCreate builds the views, wires the
 * listeners, acts on any push payload in the launch intent, and only then starts the network
 * requests. Retrofit callbacks fill three lists in place and notify the shared MainPageAdapter.
 * Paging is coordinated by mCurrentPage, mHasMoreData and mRequestGeneration. Admin entry
 * visibility is kept in shared-preference flags that are re-read whenever the drawer opens.
 * Event-bus codes trigger reloads, count refreshes or in-place recipe replacement.
 */
package com.galdefen.Recipe.ui.main;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Utils.ClickUtils;
import com.Utils.DensityUtils;
import com.Utils.RichBaseActivity;
import com.Utils.SharedPreferenceUtils;
import com.Utils.ViewUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.orhanobut.logger.Logger;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.CustomFloatingActionButton;
import com.galdefen.Common.RecyclerViewLinearLayoutManager;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.RecipeCampaignPopupView;
import com.galdefen.Recipe.data.RecipeTypeData;
import com.galdefen.Recipe.data.model.Chef;
import com.galdefen.Recipe.data.model.Menu;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.Recipe.data.model.RecipeCampaign;
import com.galdefen.Recipe.data.model.RecipeType;
import com.galdefen.Recipe.data.model.UserTaskNum;
import com.galdefen.Recipe.ui.addRecipe.SelectMajorTypeActivity;
import com.galdefen.Recipe.ui.campaign.RecipeCampaignActivity;
import com.galdefen.Recipe.ui.editableRecipe.EditableRecipeActivity;
import com.galdefen.Recipe.ui.examination.ExaminationActivity;
import com.galdefen.Recipe.ui.imageLibrary.TrendActivity;
import com.galdefen.Recipe.ui.notification.RecipeNotificationActivity;
import com.galdefen.Recipe.ui.product.ProductListActivity;
import com.galdefen.Recipe.ui.recipeCheck.RecipeCheckActivity;
import com.galdefen.Recipe.ui.recipeDetail.RecipeDetailActivity;
import com.galdefen.Recipe.ui.recipeList.DraftRecipeListActivity;
import com.galdefen.Recipe.ui.recipeList.MyFavouritesActivity;
import com.galdefen.Recipe.ui.recipeList.RecentReadActivity;
import com.galdefen.Recipe.ui.recipeList.RecipeListActivity;
import com.galdefen.Recipe.ui.search.RecipeSearchActivity;
import com.galdefen.Recipe.ui.video.RecipeVideoListActivity;
import com.galdefen.Recipe.util.OnDoubleClickListener;
import com.galdefen.Recipe.util.RecipeMajorType;
import com.galdefen.entity.RichUser;
import com.galdefen.home.model.PushExtra;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also listens to its own AppBarLayout offset in onOffsetChanged, which cross-fades the expanded
 * and collapsed title bars; the listener is added in initListener and removed in onDestroy.
 */
public class RecipeMainActivity extends RichBaseActivity implements AppBarLayout.OnOffsetChangedListener
{
    private ImageView mIvTitleSearch;
    private ImageView mIvTitleRecipe;
    /**
     * Aggregate badge that setFunctionBadgeVisibility shows whenever any of the four drawer badges
     * (notification, share, PDF, check) is not GONE.
     */
    private ImageView mIvFunctionBadge;
    /**
     * Divider above the admin entries, shown only when at least one admin entry is visible.
     */
    private View mViewLine;
    private ImageView mIvNotificationBadge;
    private ImageView mIvShareBadge;
    private ImageView mIvCheckBadge;
    private ImageView mIvPdfBadge;
    private LinearLayout mLlSearch;
    private DrawerLayout mDrawerLayout;
    private Toolbar mTbMain;
    private RelativeLayout mRlMyRecipe;
    private RelativeLayout mRlMyDraft;
    private RelativeLayout mRlMyFavourites;
    private RelativeLayout mRlRecent;
    private RelativeLayout mRlNotification;
    private RelativeLayout mRlShare;
    private RelativeLayout mRlCheck;
    private RelativeLayout mRlPdf;
    private RelativeLayout mRlRecipe;
    private RelativeLayout mRlCampaign;
    private RelativeLayout mRlImageLibrary;
    private RelativeLayout mRlVideo;
    private RelativeLayout mRlProduct;
    private CustomFloatingActionButton mFloatingActionButton;
    /**
     * Faded out in onOffsetChanged in proportion to how far the app bar has collapsed.
     */
    private LinearLayout mLLMainItem;
    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvUserTitle;
    private TextView mTvPhone;
    private TextView mTvMail;
    private RelativeLayout mRlVideoDemo;
    private TextView mTvMyRecipeNumber;
    private TextView mTvMyDraftNumber;
    private TextView mTvShareNumber;
    private TextView mTvCheckNumber;
    private TextView mTvPdfNumber;
    private TextView mTvMyFavouritesNumber;
    private TextView mTvRecentNumber;
    private TextView mTvNotificationNumber;
    /**
     * Each count in the drawer has a progress bar that getUserTaskNum hides once a non-null
     * response arrives; after a failure or a null body it keeps spinning.
     */
    private ProgressBar mPbMyRecipe;
    private ProgressBar mPbShare;
    private ProgressBar mPbPdf;
    private ProgressBar mPbMyDraft;
    private ProgressBar mPbCheck;
    private ProgressBar mPbNotification;
    private ProgressBar mPbRecent;
    private ProgressBar mPbMyFavourites;
    private SwipeRefreshLayout mSrMain;
    private RecyclerView mRvMain;
    private MainPageAdapter mAdapter;
    /**
     * Panel with the reload button, shown only when a first-page recipe request fails.
     */
    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;
    /**
     * Unread counts forwarded to RecipeNotificationActivity. They stay "0" until getUserTaskNum
     * receives a non-null value and are never overwritten with null.
     */
    private String mNotifySubNum = "0";
    private String mMsgSubNum = "0";
    /**
     * These three lists are passed to MainPageAdapter in initView. The callbacks only clear and
     * refill them in place, followed by an adapter notify; they are never reassigned.
     */
    private List<Recipe> mRecipeData = new ArrayList<>();
    private List<Chef> mChefList = new ArrayList<>();
    private List<RecipeCampaign> mCampaignList = new ArrayList<>();
    /**
     * 1-based page number sent to getAllPagedRecipeList. It is reset to 1 on every full reload,
     * incremented in onScrolled, and decremented again when a later page fails or returns a null
     * body.
     */
    private int mCurrentPage = 1;
    /**
     * A page with fewer than this many recipes marks the end of the list and turns the footer off.
     */
    private final int mPageSize = 10;
    /**
     * Gate for loading the next page. onScrolled sets it to false before requesting, so scroll
     * events that arrive while the request is in flight send nothing; the response or failure sets
     * it again.
     */
    private boolean mHasMoreData = true;
    /**
     * Incremented by each clearing request. Callbacks compare it with the value they captured and
     * ignore stale answers. Example: page 3 is in flight under generation 2 and the user pulls to
     * refresh, so the generation becomes 3; the late page-3 answer sees 2 != 3 and neither appends
     * to the new list nor decrements mCurrentPage.
     */
    private int mRequestGeneration = 0;
    /**
     * Loaded in initData. The phone, mail and my-recipes listeners and getCampaignBanners read it,
     * so they rely on initData having run.
     */
    private RichUser mUser;
    private ImageView mIvTitleCampaign;
    private ImageView mIvTitleImageLibrary;
    private TextView mTvTrendNum;
    private LinearLayout mLlBarClose;
    private RelativeLayout mRlBarOpen;
    private AppBarLayout mAppBarLayout;
    /**
     * Read from the "avatar_url" preference, with an empty default.
     */
    private String mAvatarUrl;

    //region 页面生命周期

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The order below matters. initView must run first because the reveal animation and every
        // listener use views it looks up. jumpSpecifiedPage runs before initData, so a
        // notification intent it builds carries mNotifySubNum and mMsgSubNum at their "0"
        // defaults; getUserTaskNum has not answered yet.
        super.onCreate(savedInstanceState);

        initView();

        ViewUtils.revealAnimation(getInstance(), true, mDrawerLayout);

        initListener();
        jumpSpecifiedPage(getIntent());
        initData();
    }

    /**
     * Every return to the foreground re-fetches the task counts, so the drawer reflects changes
     * made in the screens opened from here.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        getUserTaskNum();
    }

    //endregion

    //region 控件初始化

    private void initView()
    {
        // The content view has to be set before any findViewById below; otherwise each lookup
        // returns null.
        setContentView(R.layout.activity_recipe_main_page);
        registerBack();
        setTitleBarMargin();

        initIvFunction();

        mLlSearch = findViewById(R.id.ll_search);
        mTbMain = findViewById(R.id.tb_main);
        //填充上状态栏高度
        CollapsingToolbarLayout.LayoutParams tbParams = (CollapsingToolbarLayout.LayoutParams) mTbMain.getLayoutParams();
        View defaultLayout = findViewById(R.id.default_layout);
        CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) defaultLayout.getLayoutParams();
        // On Lollipop and above, the content under the toolbar is pushed down by the status-bar
        // height plus 50dp converted to pixels. Below Lollipop only the 50dp is used, and the
        // toolbar height is set to that same 50dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            params.setMargins(0, com.galdefen.Recipe.util.ViewUtils.getStatusBarHeight(this) + DensityUtils.dp2px(this, 50), 0, 0);
        }
        else
        {
            params.setMargins(0, DensityUtils.dp2px(this, 50), 0, 0);
            // tbParams is changed only in this branch; on Lollipop and above the toolbar keeps the
            // height from its layout.
            tbParams.height = DensityUtils.dp2px(this, 50);
        }
        // The margin change takes effect only once the params are set back on the view.
        defaultLayout.setLayoutParams(params);

        mRlBarOpen = findViewById(R.id.rl_bar_open);
        mLlBarClose = findViewById(R.id.ll_bar_close);

        mLLMainItem = findViewById(R.id.ll_main_item);

        mAppBarLayout = findViewById(R.id.app_bar_layout);
        mIvTitleRecipe = findViewById(R.id.iv_title_recipe);
        mIvTitleCampaign = findViewById(R.id.iv_title_campaign);

        mIvTitleImageLibrary = findViewById(R.id.iv_title_image_library);
        mIvTitleSearch = findViewById(R.id.iv_title_search);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The colour comes from the resources of the com.baidu.ocr.ui module, not from this app's
        // R.
        mDrawerLayout.setStatusBarBackground(com.baidu.ocr.ui.R.color.colorPrimaryDark);

        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvName = findViewById(R.id.tv_name);
        mTvUserTitle = findViewById(R.id.tv_user_title);
        mTvPhone = findViewById(R.id.tv_phone);
        mTvMail = findViewById(R.id.tv_mail);

        mIvFunctionBadge = findViewById(R.id.iv_function_badge);
        mViewLine = findViewById(R.id.view_line);
        mRlVideoDemo = findViewById(R.id.rl_video_demo);

        mRlMyRecipe = findViewById(R.id.rl_my_recipe);
        mTvMyRecipeNumber = findViewById(R.id.tv_my_recipe_number);
        mPbMyRecipe = findViewById(R.id.pb_my_recipe);

        mRlMyDraft = findViewById(R.id.rl_my_draft);
        mTvMyDraftNumber = findViewById(R.id.tv_my_draft_number);
        mPbMyDraft = findViewById(R.id.pb_my_draft);

        mRlMyFavourites = findViewById(R.id.rl_my_favourites);
        mTvMyFavouritesNumber = findViewById(R.id.tv_my_favourites_number);
        mPbMyFavourites = findViewById(R.id.pb_my_favourites);

        mRlRecent = findViewById(R.id.rl_recent);
        mTvRecentNumber = findViewById(R.id.tv_recent_number);
        mPbRecent = findViewById(R.id.pb_recent);

        mRlNotification = findViewById(R.id.rl_notification);
        mTvNotificationNumber = findViewById(R.id.tv_notification_number);
        mIvNotificationBadge = findViewById(R.id.iv_notification_badge);
        mPbNotification = findViewById(R.id.pb_notification);

        mRlShare = findViewById(R.id.rl_share);
        mTvShareNumber = findViewById(R.id.tv_share_number);
        mIvShareBadge = findViewById(R.id.iv_share_badge);
        mPbShare = findViewById(R.id.pb_share);

        mRlPdf = findViewById(R.id.rl_pdf);
        mTvPdfNumber = findViewById(R.id.tv_pdf_number);
        mIvPdfBadge = findViewById(R.id.iv_pdf_badge);
        mPbPdf = findViewById(R.id.pb_pdf);

        mRlCheck = findViewById(R.id.rl_check);
        mTvCheckNumber = findViewById(R.id.tv_check_number);
        mIvCheckBadge = findViewById(R.id.iv_check_badge);
        mPbCheck = findViewById(R.id.pb_check);

        mRlRecipe = findViewById(R.id.rl_recipe);
        mRlCampaign = findViewById(R.id.rl_campaign);
        mRlImageLibrary = findViewById(R.id.rl_image_library);
        mRlVideo = findViewById(R.id.rl_video);
        mRlProduct = findViewById(R.id.rl_product);
        mTvTrendNum = findViewById(R.id.tv_trend_num);
        mFloatingActionButton = findViewById(R.id.custom_fab);
        //设置下拉刷新颜色
        mSrMain = findViewById(R.id.sr_main);
        // These colours are cycled by the pull-to-refresh spinner in the order given.
        mSrMain.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);
        mRvMain = findViewById(R.id.rv_main);
        mRvMain.setLayoutManager(new RecyclerViewLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter receives the three field lists themselves, which later callbacks mutate.
        mAdapter = new MainPageAdapter(this, mRecipeData, mChefList, mCampaignList);
        mRvMain.setAdapter(mAdapter);

        mLlLoadFailed = findViewById(R.id.ll_load_failed);
        mBtnReload = findViewById(R.id.btn_reload);
    }

    /**
     * Fills the avatar and profile texts, resets the admin menu state, and starts the first round
     * of requests. getGlobalData and getCampaignBanners(true) are called only here, so the
     * recipe-type data load and the campaign alert popups happen once per creation of the screen.
     */
    private void initData()
    {
        //获取头像路径
        mAvatarUrl = SharedPreferenceUtils.get(RecipeMainActivity.this, "avatar_url", "").toString();
        // Both avatar images use a circle crop and fall back to R.drawable.avatar while loading
        // and when the load fails.
        RequestOptions option = new RequestOptions().circleCrop().placeholder(R.drawable.avatar).error(R.drawable.avatar);
        Glide.with(this).load(mAvatarUrl).apply(option).into(mIvFunction);
        Glide.with(this).load(mAvatarUrl).apply(option).into(mIvAvatar);
        mUser = Utility.GetUser(this);
        mTvName.setText(mUser.GetUserName());
        mTvUserTitle.setText(mUser.GetTitle());
        mTvPhone.setText(mUser.GetPhone());
        mTvMail.setText(mUser.GetEmail());
        // 隐藏管理菜单
        mViewLine.setVisibility(View.GONE);
        // The admin entries start hidden, and their preference flags are reset to false below.
        // This stops flags saved by an earlier session from showing entries before getAdminMenu
        // answers; that call sets the flags back to true for the menu ids it receives.
        mRlShare.setVisibility(View.GONE);
        mRlPdf.setVisibility(View.GONE);
        mRlCheck.setVisibility(View.GONE);
        // 通过SP控制管理功能的显示和隐藏
        SharedPreferenceUtils.put(RecipeMainActivity.this, "is_share_visible", false);
        SharedPreferenceUtils.put(RecipeMainActivity.this, "is_pdf_visible", false);
        SharedPreferenceUtils.put(RecipeMainActivity.this, "is_check_visible", false);
        setMenuItemVisible();
        getAdminMenu();
        // The spinner is switched on by hand because a programmatic load does not trigger
        // SwipeRefreshLayout's own animation. getRecommendRecipes stops it in every non-stale
        // callback.
        mSrMain.setRefreshing(true);
        mCurrentPage = 1;
        getRecommendRecipes(true);
        getChefList();
        getGlobalData();
        // firstTime is true only here, so the campaign alert popups appear on the initial load and
        // not on refresh or reload.
        getCampaignBanners(true);
    }

    //endregion

    //region 事件监听

    private void initListener()
    {
        // 监听Appbar偏移量
        mAppBarLayout.addOnOffsetChangedListener(this);
        // 滚动到列表底部时加载下一页
        mRvMain.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            // Decides when to request the next page from the position of the last visible row.
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Position 0 is the header row and recipes sit at 1..size. With 10 recipes loaded,
                // a last visible position of 10 equals mRecipeData.size() and triggers page 2.
                // When the list is empty, the last visible position is 0, so this check stops
                // paging from starting on an empty list.
                if (lastVisibleItem != 0)
                {
                    if (lastVisibleItem == mRecipeData.size() && mHasMoreData)
                    {
                        // The gate closes before the page is advanced, so the next onScrolled call
                        // during the request cannot advance it twice.
                        mHasMoreData = false;
                        mCurrentPage++;
                        getRecommendRecipes(false);
                    }
                }
            }
        });
        // 下拉刷新
        mSrMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            // A pull reloads page 1 of recipes, the chef list, the task counts and the banners. It
            // does not reload the recipe types or the admin menu, and it shows no campaign popups.
            @Override
            public void onRefresh()
            {
                mSrMain.setRefreshing(true);
                mCurrentPage = 1;
                getRecommendRecipes(true);
                getChefList();
                getUserTaskNum();
                getCampaignBanners(false);
            }
        });
        // 重新加载
        mBtnReload.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same reload as a pull-to-refresh, except that the task counts are not
                // re-fetched.
                mSrMain.setRefreshing(true);
                mCurrentPage = 1;
                getRecommendRecipes(true);
                getChefList();
                getCampaignBanners(false);
            }
        });
        // 搜索
        mLlSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Each click handler below first asks ClickUtils whether this view id was tapped
                // again too quickly and ignores such taps, so one screen is not opened twice.
                if (ClickUtils.isFastDoubleClick(v.getId()))
                {
                    return;
                }
                Intent intent = new Intent(RecipeMainActivity.this, RecipeSearchActivity.class);
                startActivity(intent);
            }
        });
        // 创建菜谱
        mFloatingActionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ClickUtils.isFastDoubleClick(v.getId()))
                {
                    return;
                }
                // The extra "newType" = 1 is passed to SelectMajorTypeActivity as is.
                Intent intent = new Intent(RecipeMainActivity.this, SelectMajorTypeActivity.class);
                intent.putExtra("newType", 1);
                startActivity(intent);
            }
        });
        // 菜谱广场
        mIvTitleRecipe.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ClickUtils.isFastDoubleClick(v.getId()))
                {
                    return;
                }
                // Opens the unfiltered list: type id "0", the first entry of
                // RecipeMajorType.typeNames, and "showTypeAll". mRlRecipe below builds the
                // identical intent, so both need to change together.
                Intent intent = new Intent(RecipeMainActivity.this, RecipeListActivity.class);
                intent.putExtra("typeId", "0");
                intent.putExtra("typeName", getString(RecipeMajorType.typeNames[0]));
                intent.putExtra("showType", "showTypeAll");
                startActivity(intent);
            }
        });
        mRlRecipe.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ClickUtils.isFastDoubleClick(v.getId()))
                {
                    return;
                }
                Intent intent = new Intent(RecipeMainActivity.this, RecipeListActivity.class);
                intent.putExtra("typeId", "0");
                intent.putExtra("typeName", getString(RecipeMajorType.typeNames[0]));
                intent.putExtra("showType", "showTypeAll");
                startActivity(intent);
            }
        });
        // 活动用料
        mIvTitleCampaign.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ClickUtils.isFastDoubleClick(v.getId()))
                {
                    return;
                }

                // The title icon and the drawer entry mRlCampaign open the same campaign screen.
                Intent intent = new Intent(RecipeMainActivity.this, RecipeCampaignActivity.class);
                startActivity(intent);
            }
        });
        mRlCampaign.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ClickUtils.isFastDoubleClick(v.getId()))
                {
                    return;
                }

                Intent intent = new Intent(RecipeMainActivity.this, RecipeCampaignActivity.class);
                startActivity(intent);
            }
        });
        // 图库
        mIvTitleImageLibrary.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ClickUtils.isFastDoubleClick(v.getId()))
                {
                    return;
                }
                // The trend count is hidden locally on tap. The next getUserTaskNum response sets
                // it again from the server value. The same applies in mRlImageLibrary's handler.
                mTvTrendNum.setVisibility(View.GONE);
                Intent intent = new Intent(RecipeMainActivity.this, TrendActivity.class);
                startActivity(intent);
            }
        });
        // 搜索
        mIvTitleSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ClickUtils.isFastDoubleClick(v.getId()))
                {
                    return;
                }
                Intent intent = new Intent(RecipeMainActivity.this, RecipeSearchActivity.class);
                startActivity(intent);
            }
        });
        // 图库
        mRlImageLibrary.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ClickUtils.isFastDoubleClick(v.getId()))
                {
                    return;
                }
                mTvTrendNum.setVisibility(View.GONE);
                Intent intent = new Intent(RecipeMainActivity.this, TrendActivity.class);
                startActivity(intent);
            }
        });
        // 打开侧边栏
        mIvFunction.setOnClickListener(new View.OnClickListener()
        {
            // Toggles the drawer anchored at the right edge; onBackPressed uses the same gravity.
            @Override
            public void onClick(View v)
            {
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
                {
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                }
                else
                {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        });
        // 监听侧边栏
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener()
        {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset)
            {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView)
            {
                // Opening the drawer re-applies the stored admin flags and re-fetches the counts,
                // so entries granted by getAdminMenu after initData appear here.
                setMenuItemVisible();
                getUserTaskNum();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView)
            {
            }

            @Override
            public void onDrawerStateChanged(int newState)
            {
            }
        });
        // 双击标题栏滑动到头部
        mRlTitleBar.setOnTouchListener(new OnDoubleClickListener(new OnDoubleClickListener.DoubleClickCallback()
        {
            // Double-tapping the title bar scrolls the list to the top.
            @Override
            public void onDoubleClick()
            {
                // When the list is far down, it first jumps to position 10 so the smooth scroll
                // animates over at most ten rows. Example: at position 80 it jumps to 10 and then
                // animates to 0; at position 6 it animates directly.
                int lastVisibleItem = ((LinearLayoutManager) mRvMain.getLayoutManager()).findLastVisibleItemPosition();
                if (lastVisibleItem > 10)
                {
                    mRvMain.scrollToPosition(10);
                }
                mRvMain.smoothScrollToPosition(0);
            }
        }));
        // 拨号
        mTvPhone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ClickUtils.isFastDoubleClick(v.getId()))
                {
                    return;
                }
                // The user's single phone number is wrapped in a one-element array for
                // AppSystem.showPhoneList.
                AppSystem.showPhoneList(new String[]{mUser.GetPhone()}, RecipeMainActivity.this);
            }
        });
        // 发邮件
        mTvMail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ClickUtils.isFastDoubleClick(v.getId()))
                {
                    return;
                }
                AppSystem.StartSendTextEmail(RecipeMainActivity.this, mUser.GetEmail(), "", "");
            }
        });
        // 使用帮助
        mRlVideoDemo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ClickUtils.isFastDoubleClick(v.getId()))
                {
                    return;
                }
                Intent intent = new Intent(RecipeMainActivity.this, VideoDemoActivity.class);
                startActivity(intent);
            }
        });
        // 视频
        mRlVideo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ClickUtils.isFastDoubleClick(v.getId()))
                {
                    return;
                }
                Intent intent = new Intent(RecipeMainActivity.this, RecipeVideoListActivity.class);
                startActivity(intent);
            }
        });
        // 产品
        mRlProduct.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ClickUtils.isFastDoubleClick(v.getId()))
                {
                    return;
                }
                Intent intent = new Intent(RecipeMainActivity.this, ProductListActivity.class);
                startActivity(intent);
            }
        });
        // 我的菜谱
        mRlMyRecipe.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ClickUtils.isFastDoubleClick(v.getId()))
                {
                    return;
                }
                Intent intent = new Intent(RecipeMainActivity.this, RecipeListActivity.class);
                //类型
                intent.putExtra("typeId", "0");
                // Unlike the "all" list, this one sends "showTypeUser" and the user's account
                // number, so the list screen receives a user filter.
                intent.putExtra("typeName", getResources().getString(RecipeMajorType.typeNames[0]));
                intent.putExtra("showType", "showTypeUser");
                intent.putExtra("userAccount", mUser.GetAccountNo());
                startActivity(intent);
            }
        });
        // 我的草稿
        mRlMyDraft.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ClickUtils.isFastDoubleClick(v.getId()))
                {
                    return;
                }
                Intent intent = new Intent(RecipeMainActivity.this, DraftRecipeListActivity.class);
                startActivity(intent);
            }
        });
        // 我的收藏
        mRlMyFavourites.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ClickUtils.isFastDoubleClick(v.getId()))
                {
                    return;
                }
                Intent intent = new Intent(RecipeMainActivity.this, MyFavouritesActivity.class);
                // Passes whatever favourites count text is on screen: the value from the last
                // getUserTaskNum response, or the layout's initial text if none has arrived yet.
                intent.putExtra("favouritesNum", mTvMyFavouritesNumber.getText().toString());
                startActivity(intent);
            }
        });
        // 最近阅读
        mRlRecent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ClickUtils.isFastDoubleClick(v.getId()))
                {
                    return;
                }
                Intent intent = new Intent(RecipeMainActivity.this, RecentReadActivity.class);
                startActivity(intent);
            }
        });
        // 通知
        mRlNotification.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ClickUtils.isFastDoubleClick(v.getId()))
                {
                    return;
                }
                // The badge is hidden locally before the screen opens. The next getUserTaskNum
                // response shows it again if the server still reports unread notifications.
                mIvNotificationBadge.setVisibility(View.GONE);
                Intent intent = new Intent(RecipeMainActivity.this, RecipeNotificationActivity.class);
                //通知未读数
                intent.putExtra("notifySubNum", mNotifySubNum);
                //私信未读数
                intent.putExtra("msgSubNum", mMsgSubNum);
                // Both unread counts are the values from the last getUserTaskNum response, or "0"
                // if none has arrived.
                startActivity(intent);
            }
        });
        // 分享审批
        mRlShare.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ClickUtils.isFastDoubleClick(v.getId()))
                {
                    return;
                }
                // After hiding this entry's badge, the aggregate badge is recomputed so it
                // disappears once all four drawer badges are gone. The PDF and check handlers
                // below do the same.
                mIvShareBadge.setVisibility(View.GONE);
                setFunctionBadgeVisibility();
                Intent intent = new Intent(RecipeMainActivity.this, ExaminationActivity.class);
                startActivity(intent);
            }
        });
        // PDF审批
        mRlPdf.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ClickUtils.isFastDoubleClick(v.getId()))
                {
                    return;
                }
                mIvPdfBadge.setVisibility(View.GONE);
                setFunctionBadgeVisibility();
                Intent intent = new Intent(RecipeMainActivity.this, EditableRecipeActivity.class);
                startActivity(intent);
            }
        });
        // 菜谱审核
        mRlCheck.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ClickUtils.isFastDoubleClick(v.getId()))
                {
                    return;
                }
                mIvCheckBadge.setVisibility(View.GONE);
                setFunctionBadgeVisibility();
                Intent intent = new Intent(RecipeMainActivity.this, RecipeCheckActivity.class);
                startActivity(intent);
            }
        });
    }

    //endregion

    //region 接口请求

    /**
     * 获取AdminMenu
     */
    private void getAdminMenu()
    {
        // Fetches the admin menu for the current account. A null body changes nothing and a
        // failure is only reported, so in both cases the entries stay as initData left them.
        ApiManager.getInstance().getAdminMenu(Utility.GetUser(this).GetAccountNo(), new Callback<List<Menu>>()
        {
            @Override
            public void onResponse(Call<List<Menu>> call, Response<List<Menu>> response)
            {
                List<Menu> body = response.body();
                if (body != null)
                {
                    // An empty list hides the divider; any non-empty list shows it, whether or not
                    // its ids match the cases below.
                    if (body.isEmpty())
                    {
                        mViewLine.setVisibility(View.GONE);
                    }
                    else
                    {
                        mViewLine.setVisibility(View.VISIBLE);
                    }
                    // Each known id shows its entry and persists a true flag, so
                    // setMenuItemVisible keeps the entry when the drawer opens. Ids other than
                    // "1", "2" and "3" are ignored. Flags are only ever set to true here;
                    // resetting them to false happens in initData.
                    for (Menu item : body)
                    {
                        switch (item.getMenuId())
                        {
                            // 在侧边栏显示
                            // 分享审批
                            case "1":
                                mRlShare.setVisibility(View.VISIBLE);
                                SharedPreferenceUtils.put(RecipeMainActivity.this, "is_share_visible", true);
                                break;
                            // PDF审批
                            case "2":
                                mRlPdf.setVisibility(View.VISIBLE);
                                SharedPreferenceUtils.put(RecipeMainActivity.this, "is_pdf_visible", true);
                                break;
                            // 菜谱检查
                            case "3":
                                mRlCheck.setVisibility(View.VISIBLE);
                                SharedPreferenceUtils.put(RecipeMainActivity.this, "is_check_visible", true);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Menu>> call, Throwable t)
            {
                // Only the failure message is wrapped in a new Throwable, so the report carries
                // the message but not the original stack trace.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * 设置功能区徽章显隐
     */
    private void setFunctionBadgeVisibility()
    {
        // A badge counts as showing unless it is GONE; INVISIBLE keeps the aggregate badge on.
        // Example: share GONE, PDF VISIBLE, the rest GONE, so mIvFunctionBadge is VISIBLE.
        if (mIvNotificationBadge.getVisibility() == View.GONE
                && mIvShareBadge.getVisibility() == View.GONE
                && mIvPdfBadge.getVisibility() == View.GONE
                && mIvCheckBadge.getVisibility() == View.GONE)
        {
            mIvFunctionBadge.setVisibility(View.GONE);
        }
        else
        {
            mIvFunctionBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置侧边栏功能可见
     */
    private void setMenuItemVisible()
    {
        //读取sp，菜单显示或隐藏
        boolean shareVisible = (boolean) SharedPreferenceUtils.get(RecipeMainActivity.this, "is_share_visible", false);
        // All three flags default to false when missing. The divider follows them: it is visible
        // when at least one flag is true.
        boolean pdfVisible = (boolean) SharedPreferenceUtils.get(RecipeMainActivity.this, "is_pdf_visible", false);
        boolean checkVisible = (boolean) SharedPreferenceUtils.get(RecipeMainActivity.this, "is_check_visible", false);
        if (shareVisible)
        {
            mRlShare.setVisibility(View.VISIBLE);
        }
        else
        {
            mRlShare.setVisibility(View.GONE);
        }

        if (pdfVisible)
        {
            mRlPdf.setVisibility(View.VISIBLE);
        }
        else
        {
            mRlPdf.setVisibility(View.GONE);
        }

        if (checkVisible)
        {
            mRlCheck.setVisibility(View.VISIBLE);
        }
        else
        {
            mRlCheck.setVisibility(View.GONE);
        }

        if (!shareVisible && !pdfVisible && !checkVisible)
        {
            mViewLine.setVisibility(View.GONE);
        }
        else
        {
            mViewLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取菜谱任务数
     */
    private void getUserTaskNum()
    {
        // Loads all drawer counts and badges in one request. Nothing changes when the body is
        // null, and a failure is only reported, so the progress bars keep spinning in both cases.
        ApiManager.getInstance().getUserTaskNum(Utility.GetUser(this).GetAccountNo(), new Callback<UserTaskNum>()
        {
            @Override
            public void onResponse(Call<UserTaskNum> call, Response<UserTaskNum> response)
            {
                UserTaskNum userTaskNum = response.body();
                if (userTaskNum != null)
                {
                    mTvMyRecipeNumber.setText(userTaskNum.getMyRecipeNum());
                    mTvMyDraftNumber.setText(userTaskNum.getMyDraftNum());
                    mTvShareNumber.setText(userTaskNum.getWaitingApprovalNum());
                    mTvPdfNumber.setText(userTaskNum.getPdfNum());
                    mTvCheckNumber.setText(userTaskNum.getGroupAdminRcpNum());
                    mTvRecentNumber.setText(userTaskNum.getViewNum());
                    mTvMyFavouritesNumber.setText(userTaskNum.getFavNum());
                    // The notification count text shows the same red-dot value that decides the
                    // notification badge below.
                    mTvNotificationNumber.setText(userTaskNum.getNotifyRedDot());

                    // The spinners are hidden only after the counts above have been filled, so a
                    // count never shows as empty without its spinner.
                    mPbMyRecipe.setVisibility(View.GONE);
                    mPbMyDraft.setVisibility(View.GONE);
                    mPbShare.setVisibility(View.GONE);
                    mPbPdf.setVisibility(View.GONE);
                    mPbCheck.setVisibility(View.GONE);
                    mPbRecent.setVisibility(View.GONE);
                    mPbMyFavourites.setVisibility(View.GONE);
                    mPbNotification.setVisibility(View.GONE);

                    // 分享审批可见
                    if (userTaskNum.getApprovalRedDot() != null && !"0".equals(userTaskNum.getApprovalRedDot()))
                    {
                        // Each badge below follows the same rule: visible only when its red-dot
                        // value is non-null and not "0". Example: "3" shows the badge, while "0"
                        // or null hides it.
                        mIvShareBadge.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mIvShareBadge.setVisibility(View.GONE);
                    }
                    // PDF审批可见
                    if (userTaskNum.getPdfRedDot() != null && !"0".equals(userTaskNum.getPdfRedDot()))
                    {
                        mIvPdfBadge.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mIvPdfBadge.setVisibility(View.GONE);
                    }
                    // 菜谱检查可见
                    if (userTaskNum.getGroupAdminRedDot() != null && !"0".equals(userTaskNum.getGroupAdminRedDot()))
                    {
                        mIvCheckBadge.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mIvCheckBadge.setVisibility(View.GONE);
                    }
                    // 通知可见
                    if (userTaskNum.getNotifyRedDot() != null && !"0".equals(userTaskNum.getNotifyRedDot()))
                    {
                        mIvNotificationBadge.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mIvNotificationBadge.setVisibility(View.GONE);
                    }
                    // 图库更新数
                    if (userTaskNum.getTrendRedDot() != null && !"0".equals(userTaskNum.getTrendRedDot()))
                    {
                        // Unlike the other red dots, this value is shown as text, e.g. "5", next
                        // to the image-library icon.
                        mTvTrendNum.setText(userTaskNum.getTrendRedDot());
                        mTvTrendNum.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        mTvTrendNum.setVisibility(View.GONE);
                    }
                    // 通知未读数
                    if (userTaskNum.getNotifySubRedDot() != null)
                    {
                        // Null leaves the previous count in place instead of clearing it.
                        mNotifySubNum = userTaskNum.getNotifySubRedDot();
                    }
                    // 私信未读数
                    if (userTaskNum.getMsgSubRedDot() != null)
                    {
                        mMsgSubNum = userTaskNum.getMsgSubRedDot();
                    }

                    // Must run after the four badges above are set, because it reads their
                    // visibility to decide the aggregate badge.
                    setFunctionBadgeVisibility();
                }
            }

            @Override
            public void onFailure(Call<UserTaskNum> call, Throwable t)
            {
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * 获取所有菜谱列表
     */
    private void getRecommendRecipes(boolean clearData)
    {
        // A refresh turns paging off until page 1 answers and drops answers to older requests.
        if (clearData)
        {
            // Bumping the generation here makes every callback already in flight stale. Closing
            // the gate stops onScrolled from requesting page 2 before this page 1 answers.
            mRequestGeneration++;
            mHasMoreData = false;
        }
        // Captured per call so each callback can tell whether a newer refresh started after it was
        // sent.
        final int generation = mRequestGeneration;
        //目前的推荐菜谱为所有菜谱的分页列表
        ApiManager.getInstance().getAllPagedRecipeList(
                String.valueOf(mCurrentPage),
                String.valueOf(mPageSize),
                Utility.GetUser(RecipeMainActivity.this).GetAccountNo(),
                new Callback<List<Recipe>>()
                {
                    @Override
                    public void onResponse(Call<List<Recipe>> call, Response<List<Recipe>> response)
                    {
                        // A stale answer returns without touching the list, the page counter, the
                        // gate or the spinner. The newer request's own callback stops the spinner.
                        if (generation != mRequestGeneration)
                        {
                            return;
                        }
                        // For page 1, a null body leaves mHasMoreData false as set before the
                        // request, so scrolling does not request page 2 until a later refresh gets
                        // a body.
                        if (response.body() != null)
                        {
                            // The old list is cleared only once the new first page has arrived, so
                            // the previous recipes stay on screen while the reload is running. The
                            // adapter is told right after the clear so it does not hold removed
                            // rows while items are added.
                            if (clearData)
                            {
                                mRecipeData.clear();
                                mAdapter.notifyDataSetChanged();
                                mLlLoadFailed.setVisibility(View.GONE);
                            }
                            mRecipeData.addAll(response.body());
                            // A full page keeps the footer and allows another page; a short page
                            // ends paging. Example: 23 recipes on the server arrive as pages of
                            // 10, 10 and 3, and the third answer turns the footer and mHasMoreData
                            // off.
                            if (response.body().size() < mPageSize)
                            {
                                mAdapter.setFooterMode(false);
                                mHasMoreData = false;
                            }
                            else
                            {
                                mAdapter.setFooterMode(true);
                                mHasMoreData = true;
                            }
                            // Example: with 10 recipes loaded, page 2 returns 10, so the size
                            // becomes 20 and the insert starts at 20 - 10 + 1 = 11 for 10 rows,
                            // i.e. positions 11..20.
                            if (response.body().size() > 0)
                            {
                                // The new recipes are reported as inserted after the previously
                                // loaded ones, offset by one for the row at position 0.
                                mAdapter.notifyItemRangeInserted(mRecipeData.size() - response.body().size() + 1, response.body().size());
                            }
                            else
                            {
                                // An empty page inserts nothing; only the row after the last
                                // recipe (position size + 1) is refreshed, the same position the
                                // footer toggle above affects.
                                mAdapter.notifyItemChanged(mRecipeData.size() + 1);
                            }
                        }
                        else if (!clearData)
                        {
                            // A null body on a later page undoes the increment in onScrolled, like
                            // a failure, so the next scroll retries the same page.
                            mHasMoreData = true;
                            // Paired with the increment in onScrolled, so mCurrentPage again names
                            // the last page that loaded.
                            mCurrentPage--;
                        }
                        // Runs for every response, including a null body, so the refresh spinner
                        // always stops. A null body leaves the list as it was.
                        mSrMain.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<List<Recipe>> call, Throwable t)
                    {
                        // The stale check here matches the one in onResponse, so an old failure
                        // cannot show the load-failed panel over a newer list.
                        if (generation != mRequestGeneration)
                        {
                            return;
                        }
                        //停止下拉刷新动画
                        mSrMain.setRefreshing(false);
                        // A failed first page shows the reload panel but leaves the existing list
                        // in place. A failed later page reopens the gate, steps the page back and
                        // shows a toast, so the next scroll to the bottom retries the same page.
                        if (clearData)
                        {
                            mLlLoadFailed.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            mHasMoreData = true;
                            mCurrentPage--;
                            XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                        }
                        // Every non-stale failure is reported, whichever page failed.
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
    }

    /**
     * 获取Chef Of The Top Rank列表
     */
    private void getChefList()
    {
        // The chef ranking lives in the header row, so only position 0 is refreshed. A null
        // response or body leaves the previous ranking as it was.
        ApiManager.getInstance().getTopChefRank(new Callback<List<Chef>>()
        {
            @Override
            public void onResponse(Call<List<Chef>> call, Response<List<Chef>> response)
            {
                if (response == null || response.body() == null)
                {
                    return;
                }
                // The list is replaced as a whole rather than appended to.
                mChefList.clear();
                mChefList.addAll(response.body());
                mAdapter.notifyItemChanged(0);
            }

            @Override
            public void onFailure(Call<List<Chef>> call, Throwable t)
            {
                // A failure shows the same server-unreachable toast as a failed later recipe page.
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * 获取大类中类配置接口
     */
    private void getGlobalData()
    {
        // Language and region are captured once and used both for the request and as the key
        // passed to addData, so the stored data matches the parameters it was fetched with.
        final String language = AppSystem.GetLanguageCode(getInstance());
        final String region = Utility.GetUser(getInstance()).GetCountry();
        // The shared RecipeTypeData is cleared before the request is sent, so it is empty while
        // the call is in flight and stays empty if the call fails or returns a null body.
        RecipeTypeData.getInstance().clearData();
        ApiManager.getInstance().getRecipeType(language, region, new Callback<List<RecipeType>>()
        {
            @Override
            public void onResponse(Call<List<RecipeType>> call, Response<List<RecipeType>> response)
            {
                if (response.body() != null)
                {
                    // Cleared again just before adding, so anything added to the singleton while
                    // this request was in flight is dropped and only this response remains.
                    RecipeTypeData.getInstance().clearData();
                    RecipeTypeData.getInstance().addData(language, region, response.body());
                }
            }

            @Override
            public void onFailure(Call<List<RecipeType>> call, Throwable t)
            {
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * 首页活动用料图片列表
     */
    private void getCampaignBanners(boolean firstTime)
    {
        // Takes the region from mUser, so it depends on initData having set mUser first.
        ApiManager.getInstance().getCampaignBanners(mUser.getRegion(), new Callback<List<RecipeCampaign>>()
        {
            @Override
            public void onResponse(Call<List<RecipeCampaign>> call, Response<List<RecipeCampaign>> response)
            {
                // A null response or body only shows the toast, without the failure detail, and
                // leaves the previous banners in place.
                if (response == null || response.body() == null)
                {
                    XToastUtils.show(getString(R.string.can_not_connect_to_server));
                    return;
                }
                mCampaignList.clear();
                mCampaignList.addAll(response.body());
                // Banners share header row 0 with the chef ranking, so the same single-row refresh
                // is used.
                mAdapter.notifyItemChanged(0);

                if (firstTime)
                {
                    //显示活动弹框
                    for (RecipeCampaign item : mCampaignList)
                    {
                        // One popup is shown per campaign whose isAlert equals "Y", ignoring case.
                        // Example: three campaigns flagged "Y", "N" and "y" produce two popups.
                        // Each popup can be dismissed neither by touching outside it nor by
                        // pressing back.
                        if ("Y".equalsIgnoreCase(item.getIsAlert()))
                        {
                            new XPopup.Builder(getInstance())
                                    .dismissOnTouchOutside(false)
                                    .dismissOnBackPressed(false)
                                    .asCustom(new RecipeCampaignPopupView(getInstance(), item))
                                    .show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<RecipeCampaign>> call, Throwable t)
            {
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    //endregion

    //region 优先级页面跳跃

    /**
     * 跳转指定页面逻辑
     */
    private void jumpSpecifiedPage(Intent intent)
    {
        //Intent中存在PushExtra序列化对象字符串时为推送
        if (intent.hasExtra("pushExtra"))
        {
            // The extra is a JSON string parsed with Gson into a PushExtra. Its code selects the
            // target screen and its args carries the id that screen receives.
            String extraJson = intent.getStringExtra("pushExtra");
            PushExtra pushExtra = new Gson().fromJson(extraJson, PushExtra.class);
            String code = pushExtra.getCode();
            String args = pushExtra.getArgs();
            // The first digit of the code sets the app-wide test flag: "1…" sets it to false and
            // "2…" to true. Any other leading digit leaves the flag unchanged.
            if (code.startsWith("1"))
            {
                AppSystem.SetIsTestApp(false);
            }
            else if (code.startsWith("2"))
            {
                AppSystem.SetIsTestApp(true);
            }
            // Codes are first mapped to a type number. Each pair of codes that differ only in the
            // leading digit lands in the same case of the second switch.
            int type = 0;
            switch (code)
            {
                case "11101":
                    type = 0;
                    break;
                case "21101":
                    type = 1;
                    break;
                case "11102":
                    type = 2;
                    break;
                case "21102":
                    type = 3;
                    break;
                case "11200":
                    type = 4;
                    break;
                case "21200":
                    type = 5;
                    break;
                case "11300":
                    type = 6;
                    break;
                case "21300":
                    type = 7;
                    break;
                case "11400":
                    type = 8;
                    break;
                case "21400":
                    type = 9;
                    break;
                case "11501":
                    type = 10;
                    break;
                case "21501":
                    type = 11;
                    break;
                default:
                    type = -1;
                    break;
            }
            // Types 6 and 7 (codes "11300" and "21300") and the default -1 have no case here, so
            // those pushes open no screen. Example: "21102" sets the test flag to true, maps to
            // type 3 and opens the recipe detail with isFromComment set.
            switch (type)
            {
                // 正式菜谱 推送跳转
                case 0:
                case 1:
                    //跳转菜谱详情页面
                    Intent recipeIntent = new Intent(RecipeMainActivity.this, RecipeDetailActivity.class);
                    // The Recipe passed to the detail screen has only its id set, taken from args.
                    Recipe recipeData = new Recipe();
                    recipeData.setId(args);
                    recipeIntent.putExtra("recipe", recipeData);
                    startActivity(recipeIntent);
                    break;
                // 正式菜谱评论 推送跳转
                case 2:
                case 3:
                    //跳转菜谱详情页面
                    Intent commentIntent = new Intent(RecipeMainActivity.this, RecipeDetailActivity.class);
                    Recipe commentedRecipe = new Recipe();
                    commentedRecipe.setId(args);
                    commentIntent.putExtra("recipe", commentedRecipe);
                    // This flag is the only difference from the plain recipe push above.
                    commentIntent.putExtra("isFromComment", true);
                    startActivity(commentIntent);
                    break;
                // 菜谱待审核 推送跳转
                case 4:
                case 5:
                    // 跳转菜谱审核页面
                    startActivity(new Intent(RecipeMainActivity.this, RecipeCheckActivity.class));
                    break;
                // 通知 推送跳转
                case 8:
                case 9:
                    // 跳转菜谱通知
                    Intent notificationIntent = new Intent(RecipeMainActivity.this, RecipeNotificationActivity.class);
                    // The unread counts sent here are still the "0" defaults when this runs from
                    // onCreate, because getUserTaskNum has not answered yet.
                    notificationIntent.putExtra("notificationId", args);
                    notificationIntent.putExtra("notifySubNum", mNotifySubNum);
                    notificationIntent.putExtra("msgSubNum", mMsgSubNum);
                    startActivity(notificationIntent);
                    break;
                // 图库 推送跳转
                case 10:
                case 11:
                    // 跳转图库
                    Intent libraryIntent = new Intent(RecipeMainActivity.this, TrendActivity.class);
                    // args is passed to the image-library screen as the image id.
                    libraryIntent.putExtra("libraryImageId", args);
                    startActivity(libraryIntent);
                    break;
            }
        }
    }

    //endregion

    //region 事件总线

    @Override
    public void onReceiveEvent(MessageEvent event)
    {
        // Code 1000 reloads page 1 of the recipes only; the chef list, banners and counts are left
        // as they are.
        if (1000 == event.getCode())
        {
            mSrMain.setRefreshing(true);
            mCurrentPage = 1;
            getRecommendRecipes(true);
        }
        //更新侧边栏以及首页的任务数量
        if (1013 == event.getCode())
        {
            String code = (String) event.getData();
            // && binds tighter than ||, so the counts are refreshed only when the code's leading
            // digit matches the current mode: "1…" when the test flag is false, or "2…" when it is
            // true. Example: "21200" with the test flag true triggers a refresh, while "11200" in
            // the same mode does not.
            if (code.startsWith("1") && !AppSystem.IsTestApp() || code.startsWith("2") && AppSystem.IsTestApp())
            {
                getUserTaskNum();
            }
        }
        //更新菜谱点赞评论数量
        if (1020 == event.getCode())
        {
            // The event data is cast to Recipe; a null payload is ignored.
            Recipe recipe = (Recipe) event.getData();
            if (recipe != null)
            {
                // Each list entry with the same id is replaced, but only when the incoming recipe
                // has a non-empty creation string. Every replacement triggers a full
                // notifyDataSetChanged.
                for (int i = 0; i < mRecipeData.size(); i++)
                {
                    //创建时间有值才执行
                    if (mRecipeData.get(i).getId().equals(recipe.getId()) && !TextUtils.isEmpty(recipe.getCreatedStr()))
                    {
                        Logger.d(mRecipeData.get(i).getCreatedStr());
                        Logger.d(recipe.getId());
                        mRecipeData.set(i, recipe);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        //更新菜谱点赞评论数量
        if (1021 == event.getCode())
        {
            // Unchecked cast of the event data. A null list is ignored; an empty list only leads
            // to the final notify.
            List<Recipe> recipes = (List<Recipe>) event.getData();
            if (recipes != null)
            {
                if (!recipes.isEmpty())
                {
                    Logger.d(recipes.get(0).getRecipeName());
                }
                // For each incoming recipe, every list entry with the same id is replaced, which
                // costs one full pass of mRecipeData per incoming recipe. Incoming ids not present
                // in the list are skipped, not added.
                for (int i = 0; i < recipes.size(); i++)
                {
                    for (int j = 0; j < mRecipeData.size(); j++)
                    {
                        if (mRecipeData.get(j).getId().equals(recipes.get(i).getId()))
                        {
                            mRecipeData.set(j, recipes.get(i));
                        }
                    }
                }
                // A single full refresh after all replacements, rather than one per match as in
                // code 1020.
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    //endregion

    //region 接口回调 处理Appbar

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
    {
        // verticalOffset is 0 when the app bar is fully expanded and grows negative as it
        // collapses, so its absolute value is the distance collapsed, from 0 up to range.
        int offset = Math.abs(verticalOffset);
        int range = appBarLayout.getTotalScrollRange();
        //根据偏移量切换图标显示隐藏
        if (offset <= range / 2)
        {
            // In the upper half, the expanded bar fades from 1 to 0 as offset approaches range / 2
            // (integer division). Example: with range 400, offset 100 gives an alpha of 1 - 100 /
            // 200 = 0.5.
            mRlBarOpen.setVisibility(View.VISIBLE);
            mLlBarClose.setVisibility(View.GONE);
            //状态栏渐变展开
            mRlBarOpen.setAlpha(1 - ((float) offset / (range / 2)));
        }
        else
        {
            // In the lower half, the collapsed bar fades in. Example: with range 400, offset 300
            // gives an alpha of 1 - (400 - 300) / 200 = 0.5, and offset 400 gives 1.
            mRlBarOpen.setVisibility(View.GONE);
            mLlBarClose.setVisibility(View.VISIBLE);
            //状态栏渐变出现
            mLlBarClose.setAlpha(1 - ((float) (range - offset) / (range / 2)));
        }

        // Fraction collapsed, from 0 to 1. Example: offset 100 of range 400 gives 0.25, so the
        // main item's alpha is 0.75.
        float f = (float) offset / (float) range;
        mLLMainItem.setAlpha(1 - f);
    }

    //endregion

    //region 销毁/回收/关闭

    @Override
    public void onBackPressed()
    {
        // Back first closes an open right-hand drawer. Only a second press, with the drawer
        // closed, goes on to the exit animation.
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT))
        {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        }
        else
        {
            // super.onBackPressed is not called, so leaving the screen is handled by
            // ViewUtils.revealAnimation with false, mirroring the true call in onCreate.
            ViewUtils.revealAnimation(getInstance(), false, mDrawerLayout);
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the listener added in initListener, so the AppBarLayout no longer holds a
        // reference to this activity after it is destroyed.
        mAppBarLayout.removeOnOffsetChangedListener(this);
    }

    //endregion
}
