/*
 * Shows two swipeable pages of the user's recipes, one not yet submitted for review and one
 * already submitted. Each page has paged loading, pull-to-refresh, a reload panel on failure and a
 * multi-select action. onCreate runs initView, initListener and initData in that order, because
 * the listeners and the first refresh use the views and adapters that initView sets up. Each page
 * keeps its own page number, more-pages flag, request generation and select-all state, while the
 * single function text (mTvFunction) acts on whichever page is showing. A successful submit or
 * cancel, or message event 1001, reloads both lists from page 1.
 */
package com.galdefen.Recipe.ui.examination;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.google.android.material.tabs.TabLayout;
import com.galdefen.Common.MyTabLayout;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.Recipe.util.GradientTextView;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 送审界面
 */
public class ExaminationActivity extends RichBaseActivity {

    private static final String TAG = "ExaminationActivity";

    /**
     * Page 0 is the unsubmitted list and page 1 the submitted one, matching the order the views
     * are added in initView; every getCurrentItem and position check in this class relies on that
     * order.
     */
    private MyTabLayout mTlTitle;
    private ViewPager mVpExamination;

    private RecyclerView mRvUnpublished;
    private RecyclerView mRvPublished;

    private Button mBtnExamination;
    private Button mBtnCancel;

    private SwipeRefreshLayout mSrUnpublished;
    private SwipeRefreshLayout mSrPublished;

    /**
     * Each page's failure panel and reload button; the panel is shown only when a refresh (page 1)
     * fails and is hidden by the next successful refresh, while a failed later page shows a toast
     * instead.
     */
    private LinearLayout mLlUnpublishedLoadFailed;
    private Button mBtnUnpublishedReload;
    private LinearLayout mLlPublishedLoadFailed;
    private Button mBtnPublishedReload;

    /**
     * Passed to the pager adapter, where list index is page position, so views and titles must
     * stay in the same order.
     */
    private List<View> mViews;
    private List<String> mTitles;

    //未送审配方
    private List<Recipe> mUnpublishedRecipes;
    private ExaminationRecipeAdapter mUnpublishedRecipeAdapter;
    /**
     * Items requested per page; a reply with fewer items than this is taken as the last page.
     */
    private final int mPageSize = 10;
    /**
     * Page number of the last page requested, starting at 1; a refresh resets it to 1, a scroll
     * load increments it before the request, and a scroll load that fails or gets no body
     * decrements it back.
     */
    private int mUnpublishedCurrentPage = 1;
    /**
     * Gate for scroll loading: it is cleared when a request starts, so repeated scroll events
     * cannot request the same page twice, and it is set again only when a full page arrives or a
     * scroll load fails.
     */
    private boolean mHasMoreUnpublishedRecipes = true;
    /**
     * Bumped on each refresh; callbacks compare the value they captured against it and ignore
     * replies from earlier generations.
     */
    private int mUnpublishedRequestGeneration = 0;
    /**
     * Ids of checked recipes, rebuilt from the adapter's select states on every submit.
     */
    private List<String> mSelectUnpublishedRecipes = new ArrayList<>();
    /**
     * Whether select-all is active on this page; it picks the text shown and which way the next
     * tap toggles.
     */
    private boolean mUnpublishedAllSelectState = false;

    //已送审配方
    private List<Recipe> mPublishedRecipes;
    /**
     * Same roles as the unsubmitted fields above, for the submitted page.
     */
    private ExaminationRecipeAdapter mPublishedRecipeAdapter;
    private int mPublishedCurrentPage = 1;
    private boolean mHasMorePublishedRecipes = true;
    private int mPublishedRequestGeneration = 0;
    private List<String> mSelectPublishedRecipes = new ArrayList<>();
    private boolean mPublishedAllSelectState = false;

    /**
     * The two lists are created here and afterwards only cleared and appended to, never replaced,
     * so the same objects handed to the adapters in initView are the ones the callbacks fill.
     */
    public ExaminationActivity() {
        super();
        mUnpublishedRecipes = new ArrayList<>();
        mPublishedRecipes = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination);
        // initView must run first: initListener and initData both dereference the views and
        // adapters it assigns, and a refresh calls clearSelectStates on the adapters.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar(getResources().getString(R.string.share));
        initTvFunction(getResources().getString(R.string.check_all));

        mTlTitle = findViewById(R.id.tl_title);
        mVpExamination = findViewById(R.id.vp_examination);

        // Page layouts are inflated without a parent; the pager adapter adds them to the ViewPager
        // when each page is instantiated.
        View unpublishedView = LayoutInflater.from(this).inflate(R.layout.view_unpublished, null);
        View publishedView = LayoutInflater.from(this).inflate(R.layout.view_published, null);
        mViews = new ArrayList<>();
        mViews.add(unpublishedView);
        mViews.add(publishedView);

        mTitles = new ArrayList<>();
        mTitles.add(getString(R.string.unpublished));
        mTitles.add(getString(R.string.published));

        ExaminationPagerAdapter pagerAdapter = new ExaminationPagerAdapter(this, mViews, mTitles);
        mVpExamination.setAdapter(pagerAdapter);

        // setupWithViewPager builds one tab per page title; the loop below then replaces each
        // tab's view with a custom one from the pager adapter.
        mTlTitle.setupWithViewPager(mVpExamination);
        // Turns the gradient on for the newly selected tab's title and off for the tab being left.
        mTlTitle.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                GradientTextView tvTitle = tab.getCustomView().findViewById(R.id.tv_title);
                tvTitle.setGradientState(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                GradientTextView tvTitle = tab.getCustomView().findViewById(R.id.tv_title);
                tvTitle.setGradientState(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        for (int i = 0; i < mTitles.size(); i++) {
            mTlTitle.getTabAt(i).setCustomView(pagerAdapter.getTabView(i, mTlTitle));
        }
        // Tab 0 was selected by setupWithViewPager before this listener existed, so its gradient
        // is set here by hand.
        GradientTextView tvTitle = mTlTitle.getTabAt(0).getCustomView().findViewById(R.id.tv_title);
        tvTitle.setGradientState(true);
        mVpExamination.setCurrentItem(0);

        mRvUnpublished = unpublishedView.findViewById(R.id.rv_unpublished);
        mRvPublished = publishedView.findViewById(R.id.rv_published);

        mBtnExamination = unpublishedView.findViewById(R.id.btn_examination);
        mBtnCancel = publishedView.findViewById(R.id.btn_cancel);

        mRvUnpublished.setLayoutManager(new LinearLayoutManager(this));
        mUnpublishedRecipeAdapter = new ExaminationRecipeAdapter(this, mUnpublishedRecipes, false);
        mRvUnpublished.setAdapter(mUnpublishedRecipeAdapter);

        mRvPublished.setLayoutManager(new LinearLayoutManager(this));
        mPublishedRecipeAdapter = new ExaminationRecipeAdapter(this, mPublishedRecipes, true);
        mRvPublished.setAdapter(mPublishedRecipeAdapter);

        mSrUnpublished = unpublishedView.findViewById(R.id.sr_unpublished);
        mSrUnpublished.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);

        mSrPublished = publishedView.findViewById(R.id.sr_published);
        mSrPublished.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);

        // Both page layouts use the same ids for the failure panel and reload button, so every
        // child is looked up from its own inflated page view, not from the activity.
        mLlUnpublishedLoadFailed = unpublishedView.findViewById(R.id.ll_load_failed);
        mBtnUnpublishedReload = unpublishedView.findViewById(R.id.btn_reload);

        mLlPublishedLoadFailed = publishedView.findViewById(R.id.ll_load_failed);
        mBtnPublishedReload = publishedView.findViewById(R.id.btn_reload);
    }

    private void initListener() {
        // Select-all toggle for the visible page: while all rows are selected the text reads
        // Cancel and the next tap clears every row; otherwise it reads check_all and the next tap
        // selects every row.
        mTvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mVpExamination.getCurrentItem() == 0) {
                    if (mUnpublishedAllSelectState) {
                        mTvFunction.setText(getString(R.string.check_all));
                        mUnpublishedRecipeAdapter.setAllSelectStates(false);
                    } else {
                        mTvFunction.setText(getString(R.string.Cancel));
                        mUnpublishedRecipeAdapter.setAllSelectStates(true);
                    }
                    mUnpublishedAllSelectState = !mUnpublishedAllSelectState;
                    // Redraws the rows so their check marks match the new states.
                    mUnpublishedRecipeAdapter.notifyDataSetChanged();
                } else if (mVpExamination.getCurrentItem() == 1) {
                    if (mPublishedAllSelectState) {
                        mTvFunction.setText(getString(R.string.check_all));
                        mPublishedRecipeAdapter.setAllSelectStates(false);
                    } else {
                        mTvFunction.setText(getString(R.string.Cancel));
                        mPublishedRecipeAdapter.setAllSelectStates(true);
                    }
                    mPublishedAllSelectState = !mPublishedAllSelectState;
                    mPublishedRecipeAdapter.notifyDataSetChanged();
                }
            }
        });

        mRvUnpublished.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Loads the next page once the last visible position equals the list size, the row
                // one past the last recipe. Example: page 1 returns 10 recipes, so scrolling
                // position 10 into view requests page 2. The != 0 check keeps an empty list (size
                // 0) from triggering on position 0.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition != 0
                        && lastVisibleItemPosition == mUnpublishedRecipes.size()
                        && mHasMoreUnpublishedRecipes) {
                    // Cleared before the request so further scroll events during the call don't
                    // ask for the same page again.
                    mHasMoreUnpublishedRecipes = false;
                    mUnpublishedCurrentPage++;
                    getUnpublishedRecipes(false);
                }
            }
        });
        mRvPublished.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemPosition != 0
                        && lastVisibleItemPosition == mPublishedRecipes.size()
                        && mHasMorePublishedRecipes) {
                    mHasMorePublishedRecipes = false;
                    mPublishedCurrentPage++;
                    getPublishedRecipes(false);
                }
            }
        });

        mBtnExamination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareRecipeApi();
            }
        });
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelShareRecipeApi();
            }
        });

        // Pull-to-refresh reloads only this page's list, starting again from page 1.
        mSrUnpublished.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshUnpublishedRecipes();
            }
        });
        mSrPublished.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPublishedRecipes();
            }
        });

        mVpExamination.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The function text is shared by both pages, so it is reset to the select-all
                // state stored for the page just shown.
                Log.e(TAG, "onPageSelected, position is : " + position);
                if (position == 0) {
                    if (mUnpublishedAllSelectState) {
                        mTvFunction.setText(getString(R.string.Cancel));
                    } else {
                        mTvFunction.setText(getString(R.string.check_all));
                    }
                } else if(position == 1) {
                    if (mPublishedAllSelectState) {
                        mTvFunction.setText(getString(R.string.Cancel));
                    } else {
                        mTvFunction.setText(getString(R.string.check_all));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Reload buttons run the same full refresh as pull-to-refresh.
        mBtnUnpublishedReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshUnpublishedRecipes();
            }
        });
        mBtnPublishedReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshPublishedRecipes();
            }
        });

    }

    private void initData() {
        // Loads page 1 of both lists; used at start and again after a submit, a cancel or event
        // 1001.
        refreshUnpublishedRecipes();
        refreshPublishedRecipes();
    }

    /**
     * 刷新未送审配方列表
     */
    private void refreshUnpublishedRecipes() {
        // Selections are cleared first because their keys are row positions, which a new page 1
        // may fill with other recipes.
        mUnpublishedRecipeAdapter.clearSelectStates();
        mUnpublishedCurrentPage = 1;
        // needRefresh=true makes the reply replace the list instead of appending to it.
        getUnpublishedRecipes(true);
    }

    /**
     * 刷新已送审配方列表
     */
    private void refreshPublishedRecipes() {
        mPublishedRecipeAdapter.clearSelectStates();
        mPublishedCurrentPage = 1;
        getPublishedRecipes(true);
    }

    /**
     * 根据页条数和页码数获取未送审配方列表
     *
     * @param needRefresh 是否刷新
     */
    private void getUnpublishedRecipes(final boolean needRefresh) {
        // A refresh turns paging off until page 1 answers and drops answers to older requests.
        if (needRefresh) {
            mUnpublishedRequestGeneration++;
            mHasMoreUnpublishedRecipes = false;
        }
        // Example: a refresh raises the generation to 2 while a page-3 load from generation 1 is
        // still in flight; that reply sees 1 != 2 and is dropped, so it cannot append to the fresh
        // page 1.
        final int generation = mUnpublishedRequestGeneration;
        ApiManager.getInstance().getUnpublishedRecipes(Utility.GetUser(this).GetAccountNo(),
                mUnpublishedCurrentPage, mPageSize, new Callback<List<Recipe>>() {
                    @Override
                    public void onResponse(Call<List<Recipe>> call, Response<List<Recipe>> response) {
                        if (generation != mUnpublishedRequestGeneration) {
                            return;
                        }
                        // A reply with no body is not handled as a failure: a scroll load undoes
                        // its page step and reopens paging, while a refresh leaves the list as it
                        // was with paging still off.
                        List<Recipe> myRecipes = response.body();
                        if (myRecipes != null) {
                            if (needRefresh) {
                                mUnpublishedRecipes.clear();
                                mLlUnpublishedLoadFailed.setVisibility(View.GONE);
                            }
                            mUnpublishedRecipes.addAll(myRecipes);
                            // Fewer than mPageSize items marks the last page. Example: page 2
                            // returns 4 items, giving 14 rows, and paging stops. If the last page
                            // is exactly full, one more request is made, and its short reply ends
                            // paging.
                            if (myRecipes.size() < mPageSize) {
                                mUnpublishedRecipeAdapter.setFooterMode(false);
                                mHasMoreUnpublishedRecipes = false;
                            } else {
                                mUnpublishedRecipeAdapter.setFooterMode(true);
                                mHasMoreUnpublishedRecipes = true;
                            }
                            mUnpublishedRecipeAdapter.notifyDataSetChanged();
                        } else if (!needRefresh) {
                            mHasMoreUnpublishedRecipes = true;
                            mUnpublishedCurrentPage--;
                        }
                        // Stops the refresh spinner whatever the outcome, including for scroll
                        // loads.
                        mSrUnpublished.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<List<Recipe>> call, Throwable t) {
                        if (generation != mUnpublishedRequestGeneration) {
                            return;
                        }
                        // A failed refresh shows the reload panel; a failed scroll load rolls the
                        // page number back and reopens paging, so reaching the end of the list
                        // retries the same page.
                        if (needRefresh) {
                            mLlUnpublishedLoadFailed.setVisibility(View.VISIBLE);
                        } else {
                            mHasMoreUnpublishedRecipes = true;
                            mUnpublishedCurrentPage--;
                            XToastUtils.show(getString(R.string.can_not_connect_to_server));
                        }
                        mSrUnpublished.setRefreshing(false);
                        // The failure is reported to the crash service in both cases.
                        CrashReport.postCatchedException(t);
                    }
                });
    }

    /**
     * 根据页条数和页码数获取已送审配方列表
     *
     * @param needRefresh 是否刷新
     */
    private void getPublishedRecipes(final boolean needRefresh) {
        // Same generation check and paging gate as the unsubmitted list; the two pages count
        // generations separately, so refreshing one never drops a reply meant for the other.
        if (needRefresh) {
            mPublishedRequestGeneration++;
            mHasMorePublishedRecipes = false;
        }
        final int generation = mPublishedRequestGeneration;
        ApiManager.getInstance().getPublishedRecipes(Utility.GetUser(this).GetAccountNo(),
                mPublishedCurrentPage, mPageSize, new Callback<List<Recipe>>() {
                    @Override
                    public void onResponse(Call<List<Recipe>> call, Response<List<Recipe>> response) {
                        if (generation != mPublishedRequestGeneration) {
                            return;
                        }
                        List<Recipe> myRecipes = response.body();

                        if (myRecipes != null) {
                            if (needRefresh) {
                                mPublishedRecipes.clear();
                                mLlPublishedLoadFailed.setVisibility(View.GONE);
                            }
                            mPublishedRecipes.addAll(myRecipes);
                            if (response.body().size() < mPageSize) {
                                mPublishedRecipeAdapter.setFooterMode(false);
                                mHasMorePublishedRecipes = false;
                            } else {
                                mPublishedRecipeAdapter.setFooterMode(true);
                                mHasMorePublishedRecipes = true;
                            }
                            mPublishedRecipeAdapter.notifyDataSetChanged();
                        } else if (!needRefresh) {
                            mHasMorePublishedRecipes = true;
                            mPublishedCurrentPage--;
                        }
                        mSrPublished.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<List<Recipe>> call, Throwable t) {
                        if (generation != mPublishedRequestGeneration) {
                            return;
                        }
                        if (needRefresh) {
                            mLlPublishedLoadFailed.setVisibility(View.VISIBLE);
                        } else {
                            mHasMorePublishedRecipes = true;
                            mPublishedCurrentPage--;
                            // Unlike the unsubmitted page, this toast also shows the exception's
                            // message.
                            XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                        }

                        mSrPublished.setRefreshing(false);
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
    }

    /**
     * 提交审核配方
     */
    private void shareRecipeApi() {
        // Builds the id list from the adapter's select states, whose keys are row positions in
        // mUnpublishedRecipes; entries marked false are skipped.
        mSelectUnpublishedRecipes.clear();
        Map<Integer, Boolean> selectStates = mUnpublishedRecipeAdapter.getSelectStates();
        for (Integer index :
                selectStates.keySet()) {
            if (selectStates.get(index)) {
                mSelectUnpublishedRecipes.add(mUnpublishedRecipes.get(index).getId());
            }
        }

        // With nothing selected, a toast is shown and no request is sent.
        if (mSelectUnpublishedRecipes.size() <= 0) {
            XToastUtils.show(getString(R.string.select_recipe_to_submit));
            return;
        }

        // Ids are sent in the list's toString form, for example [12, 15] for two selected ids,
        // together with the account number.
        ApiManager.getInstance().shareRecipeApi(mSelectUnpublishedRecipes.toString(), Utility.GetUser(this).GetAccountNo(),
                new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        // Success requires a body whose resultCode equals Y, ignoring case; any
                        // other body shows its result message.
                        if (response.body() != null && "Y".equalsIgnoreCase(response.body().resultCode)) {
                            XToastUtils.show(getString(R.string.Submit_Success));
                            // Clears this page's selection and resets the shared text only if this
                            // page is showing; both lists are then reloaded from page 1.
                            mUnpublishedAllSelectState = false;
                            mUnpublishedRecipeAdapter.setAllSelectStates(false);
                            if (mVpExamination.getCurrentItem() == 0) {
                                mTvFunction.setText(getString(R.string.check_all));
                            }

                            initData();
                        } else {
                            // A missing body gets a fixed "result is null" message, since there is
                            // no result message to show.
                            if (response.body() == null) {
                                XToastUtils.show(getString(R.string.Submit_Error) + "\nresult is null");
                                return;
                            }
                            XToastUtils.show(getString(R.string.Submit_Error) + "\n" + response.body().getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        XToastUtils.show(getString(R.string.Submit_Error) + "\n" + t.getMessage());
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
    }

    /**
     * 取消送审
     */
    private void cancelShareRecipeApi() {
        // Mirror of shareRecipeApi for the submitted page: the selected rows of mPublishedRecipes
        // are collected and sent, and on success that page's selection is reset and both lists
        // reload.
        mSelectPublishedRecipes.clear();
        Map<Integer, Boolean> selectStates = mPublishedRecipeAdapter.getSelectStates();
        for (Integer index :
                selectStates.keySet()) {
            if (selectStates.get(index)) {
                mSelectPublishedRecipes.add(mPublishedRecipes.get(index).getId());
            }
        }

        // Uses the same prompt as the submit path when nothing is selected.
        if (mSelectPublishedRecipes.size() <= 0) {
            XToastUtils.show(getString(R.string.select_recipe_to_submit));
            return;
        }

        ApiManager.getInstance().cancelShareRecipeApi(mSelectPublishedRecipes.toString(), Utility.GetUser(this).GetAccountNo(),
                new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if (response.body() != null && "Y".equalsIgnoreCase(response.body().resultCode)) {
                            XToastUtils.show(getString(R.string.Submit_Success));
                            mPublishedAllSelectState = false;
                            mPublishedRecipeAdapter.setAllSelectStates(false);
                            // The shared text is only touched when page 1 is showing; otherwise it
                            // reflects page 0's state.
                            if (mVpExamination.getCurrentItem() == 1) {
                                mTvFunction.setText(getString(R.string.check_all));
                            }

                            initData();
                        } else {
                            if (response.body() == null) {
                                XToastUtils.show(getString(R.string.Submit_Error) + "\nresult is null");
                                return;
                            }
                            XToastUtils.show(getString(R.string.Submit_Error) + "\n" + response.body().getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        XToastUtils.show(getString(R.string.Submit_Error) + "\n" + t.getMessage());
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
    }

    @Override
    public void onReceiveEvent(MessageEvent messageEvent) {
        /*
         * 接收消息事件
         */
        if (1001 == messageEvent.getCode()) {
            // Only event code 1001 is handled, by reloading both lists from page 1; any other code
            // is ignored.
            initData();
        }
    }
}
