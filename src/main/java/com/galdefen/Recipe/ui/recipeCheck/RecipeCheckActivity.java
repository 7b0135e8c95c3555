/*
 * Shows two paged recipe lists for the current account in a tabbed pager. Page 0 uses the
 * waiting-for-review endpoint and page 1 uses the reviewed endpoint. Each list has its own data
 * list, page counter, more-data flag and request generation. A refresh resets the list to page 1
 * and raises the generation, and scrolling to the position just past the last recipe asks for the
 * next page. Replies append to the list shared with that list's adapter and notify only the
 * inserted range. initView must run before initListener and initData.
 */
package com.galdefen.Recipe.ui.recipeCheck;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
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
import com.galdefen.Recipe.data.model.CheckRecipe;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.util.GradientTextView;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecipeCheckActivity extends RichBaseActivity {

    private MyTabLayout mTlCheck;
    private ViewPager mVpCheck;
    private List<View> mViews;
    private List<String> mTitles;

    private SwipeRefreshLayout mSrChecking;
    private RecyclerView mRvChecking;

    private LinearLayout mLlCheckingLoadFailed;
    private Button mBtnCheckingReload;
    private RecipeCheckAdapter mCheckingAdapter;

    private SwipeRefreshLayout mSrChecked;
    private RecyclerView mRvChecked;
    private LinearLayout mLlCheckedLoadFailed;
    private Button mBtnCheckedReload;
    private RecipeCheckAdapter mCheckedAdapter;

    /**
     * Sent with every request and used to spot the last page: a reply with fewer rows than this
     * means no more pages follow.
     */
    private final int mPageSize = 15;
    private List<CheckRecipe> mCheckingRecipes = new ArrayList<>();
    /**
     * 1-based page last requested for the waiting list. It is raised before a page request and
     * lowered again if that page's reply fails.
     */
    private int mCheckingCurrentPage = 1;
    /**
     * Gates the scroll trigger. It is cleared before each request so that further scrolling cannot
     * start a second one, then set from the reply.
     */
    private boolean mCheckingHasMoreData = true;
    /**
     * Raised on each refresh. A callback whose captured value no longer matches is ignored.
     */
    private int mCheckingRequestGeneration = 0;
    /**
     * The four fields from here on hold the same state for the reviewed list.
     */
    private List<CheckRecipe> mCheckedRecipes = new ArrayList<>();
    private int mCheckedCurrentPage = 1;
    private boolean mCheckedHasMoreData = true;
    private int mCheckedRequestGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_check);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar(getString(R.string.recipe_check));

        mTlCheck = findViewById(R.id.tl_check);
        mVpCheck = findViewById(R.id.vp_check);

        View viewChecking = LayoutInflater.from(this).inflate(R.layout.view_recipe_checking, null);
        View viewChecked = LayoutInflater.from(this).inflate(R.layout.view_recipe_checked, null);
        // Index 0 is the waiting page and index 1 the reviewed page. mTitles follows the same
        // order, and the tab setup loop relies on that.
        mViews = new ArrayList<>();
        mViews.add(viewChecking);
        mViews.add(viewChecked);

        mTitles = new ArrayList<>();
        mTitles.add(getString(R.string.recipe_checking));
        mTitles.add(getString(R.string.recipe_checked));

        //實例化適配器
        RecipeCheckPagerAdapter adapter = new RecipeCheckPagerAdapter(this, mViews, mTitles);
        mVpCheck.setAdapter(adapter);
        mTlCheck.setupWithViewPager(mVpCheck);
        // Selection is shown by switching the gradient on the custom title view; reselecting a tab
        // changes nothing.
        mTlCheck.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                GradientTextView gradientTextView = view.findViewById(R.id.tv_title);
                gradientTextView.setGradientState(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                GradientTextView gradientTextView = view.findViewById(R.id.tv_title);
                gradientTextView.setGradientState(false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        //設置各個選項卡上面图标文字等內容
        for (int i = 0; i < mTitles.size(); i++) {
            TabLayout.Tab tab = mTlCheck.getTabAt(i);
            assert tab != null;
            tab.setCustomView(adapter.getTabView(i, mTlCheck));
        }
        // Tab 0 is the page shown first, so its title gets the gradient directly here; the
        // listener only reacts to later changes of selection.
        View view = mTlCheck.getTabAt(0).getCustomView();
        GradientTextView gradientTextView = view.findViewById(R.id.tv_title);
        gradientTextView.setGradientState(true);

        mVpCheck.setCurrentItem(0);

        mSrChecking = viewChecking.findViewById(R.id.sr_recipe_checking);
        mSrChecking.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);
        mSrChecked = viewChecked.findViewById(R.id.sr_recipe_checked);
        mSrChecked.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);

        mRvChecking = viewChecking.findViewById(R.id.rv_recipe_checking);
        mRvChecking.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the activity's list object itself, so replies add to that list and then
        // send range notifications.
        mCheckingAdapter = new RecipeCheckAdapter(this, mCheckingRecipes);
        mRvChecking.setAdapter(mCheckingAdapter);
        mRvChecked = viewChecked.findViewById(R.id.rv_recipe_checked);
        mRvChecked.setLayoutManager(new LinearLayoutManager(this));
        mCheckedAdapter = new RecipeCheckAdapter(this, mCheckedRecipes);
        mRvChecked.setAdapter(mCheckedAdapter);

        mLlCheckingLoadFailed = viewChecking.findViewById(R.id.ll_load_failed);
        mBtnCheckingReload = viewChecking.findViewById(R.id.btn_reload);

        mLlCheckedLoadFailed = viewChecked.findViewById(R.id.ll_load_failed);
        mBtnCheckedReload = viewChecked.findViewById(R.id.btn_reload);
    }

    private void initListener() {
        mRvChecking.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                assert linearLayoutManager != null;
                //最後一個可見item位置
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                // Example with 15 recipes: positions 0 to 14 are recipes, so seeing position 15
                // loads page 2. The non-zero test keeps an empty list, whose size is 0, from
                // requesting a page at position 0.
                if (lastVisiblePosition != 0 &&
                        lastVisiblePosition == mCheckingRecipes.size() &&
                        mCheckingHasMoreData) {
                    // Cleared first, so the scroll events that follow before the reply cannot
                    // request the same page again.
                    mCheckingHasMoreData = false;
                    mCheckingCurrentPage++;
                    getCheckingRecipes(false);
                }
            }
        });
        mSrChecking.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCheckingRecipes();
            }
        });
        mBtnCheckingReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCheckingRecipes();
            }
        });

        mRvChecked.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                assert linearLayoutManager != null;
                //最後一個可見item位置
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                // Same trigger rule as the waiting list, applied to the reviewed list and its own
                // state.
                if (lastVisiblePosition != 0 &&
                        lastVisiblePosition == mCheckedRecipes.size() &&
                        mCheckedHasMoreData) {
                    mCheckedHasMoreData = false;
                    mCheckedCurrentPage++;
                    getCheckedRecipes(false);
                }
            }
        });
        mSrChecked.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCheckedRecipes();
            }
        });
        mBtnCheckedReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCheckedRecipes();
            }
        });
    }

    private void initData() {
        // Loads page 1 of both lists; it runs again when event 1007 arrives.
        refreshCheckingRecipes();
        refreshCheckedRecipes();
    }

    //刷新待審核
    private void refreshCheckingRecipes() {
        mSrChecking.setRefreshing(true);
        // Resetting to page 1 is what makes the reply's insert position start at 0.
        mCheckingCurrentPage = 1;
        getCheckingRecipes(true);
    }

    //刷新已審核
    private void refreshCheckedRecipes() {
        mSrChecked.setRefreshing(true);
        mCheckedCurrentPage = 1;
        getCheckedRecipes(true);
    }

    //獲取待審核
    private void getCheckingRecipes(boolean first) {
        // A refresh turns paging off until page 1 answers and drops answers to older requests.
        if (first) {
            mCheckingRequestGeneration++;
            mCheckingHasMoreData = false;
        }
        final int generation = mCheckingRequestGeneration;
        ApiManager.getInstance().getWaitingGroupAdminRecipe(Utility.GetUser(this).GetAccountNo(), mCheckingCurrentPage, mPageSize,
                new Callback<List<CheckRecipe>>() {
                    @Override
                    public void onResponse(Call<List<CheckRecipe>> call, Response<List<CheckRecipe>> response) {
                        // Example: page 3 is in flight with generation 1 when a pull to refresh
                        // raises it to 2. The page-3 answer is then dropped, and the page counter
                        // stays at the refresh's 1.
                        if (generation != mCheckingRequestGeneration) {
                            return;
                        }
                        // Reached only by the current request, so a dropped reply cannot hide the
                        // spinner of a newer refresh.
                        mSrChecking.setRefreshing(false);
                        // A null response or body stops the spinner and leaves the list untouched. A
                        // later page is rolled back like a failure.
                        if (response == null || response.body() == null) {
                            if (!first) {
                                mCheckingHasMoreData = true;
                                mCheckingCurrentPage--;
                            }
                            return;
                        }
                        // The old rows are cleared only once page 1 answers, so they stay visible
                        // during a refresh.
                        if (first) {
                            mCheckingRecipes.clear();
                            mCheckingAdapter.notifyDataSetChanged();
                            mLlCheckingLoadFailed.setVisibility(View.GONE);
                        }
                        mCheckingRecipes.addAll(response.body());
                        // A full page of 15 rows means more may follow. A page of 9 rows was the
                        // last one, so the more-data flag stays off and scrolling asks for nothing
                        // more.
                        if (response.body().size() < mPageSize) {
                            mCheckingAdapter.setFooterMode(false);
                            mCheckingHasMoreData = false;
                        } else {
                            mCheckingAdapter.setFooterMode(true);
                            mCheckingHasMoreData = true;
                        }
                        if (response.body().size() > 0) {
                            // Inserts start at (page - 1) * 15; for example page 3 inserts at 30.
                            // This matches the list size, because only a full page allows a next
                            // request.
                            mCheckingAdapter.notifyItemRangeInserted((mCheckingCurrentPage - 1) * mPageSize, response.body().size());
                        } else {
                            // An empty page adds no rows, so only the position just past the last
                            // recipe is refreshed to reflect the mode set above.
                            mCheckingAdapter.notifyItemChanged(mCheckingRecipes.size());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<CheckRecipe>> call, Throwable t) {
                        if (generation != mCheckingRequestGeneration) {
                            return;
                        }
                        // A failed page 1 keeps the old rows and shows the failed panel. A failed
                        // later page steps the page counter back and re-enables scrolling, so the
                        // same page is asked for again, and a toast is shown instead.
                        if (first) {
                            mLlCheckingLoadFailed.setVisibility(View.VISIBLE);
                        } else {
                            mCheckingHasMoreData = true;
                            mCheckingCurrentPage--;
                            XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                        }
                        mSrChecking.setRefreshing(false);
                        // Both cases send only the error message to the crash reporter.
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
    }

    //獲取已審核
    private void getCheckedRecipes(boolean first) {
        // Like the waiting list, a refresh raises the generation and stops paging until its own
        // page 1 answers.
        if (first) {
            mCheckedRequestGeneration++;
            mCheckedHasMoreData = false;
        }
        final int generation = mCheckedRequestGeneration;
        ApiManager.getInstance().getReApprovedRecipeList(Utility.GetUser(this).GetAccountNo(), mCheckedCurrentPage, mPageSize,
                new Callback<List<CheckRecipe>>() {
                    @Override
                    public void onResponse(Call<List<CheckRecipe>> call, Response<List<CheckRecipe>> response) {
                        if (generation != mCheckedRequestGeneration) {
                            return;
                        }
                        // A null body leaves the rows untouched. For a later page, it also
                        // restores the page counter and the scroll gate so that the page can be
                        // retried.
                        if (response.body() != null) {
                            if (first) {
                                mCheckedRecipes.clear();
                                mCheckedAdapter.notifyDataSetChanged();
                                mLlCheckedLoadFailed.setVisibility(View.GONE);
                            }
                            mCheckedRecipes.addAll(response.body());
                            if (response.body().size() < mPageSize) {
                                mCheckedAdapter.setFooterMode(false);
                                mCheckedHasMoreData = false;
                            } else {
                                mCheckedAdapter.setFooterMode(true);
                                mCheckedHasMoreData = true;
                            }
                            if (response.body().size() > 0) {
                                mCheckedAdapter.notifyItemRangeInserted((mCheckedCurrentPage - 1) * mPageSize, response.body().size());
                            } else {
                                mCheckedAdapter.notifyItemChanged(mCheckedRecipes.size());
                            }
                        } else if (!first) {
                            mCheckedHasMoreData = true;
                            mCheckedCurrentPage--;
                        }
                        // Reached by every current reply, whether the body was null or not.
                        mSrChecked.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<List<CheckRecipe>> call, Throwable t) {
                        if (generation != mCheckedRequestGeneration) {
                            return;
                        }
                        if (first) {
                            mLlCheckedLoadFailed.setVisibility(View.VISIBLE);
                        } else {
                            mCheckedHasMoreData = true;
                            mCheckedCurrentPage--;
                            XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                        }
                        mSrChecked.setRefreshing(false);
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
    }

    @Override
    public void onReceiveEvent(MessageEvent event) {
        // An event with code 1007 reloads both lists from page 1; other codes are ignored here.
        if (1007 == event.getCode()) {
            initData();
        }
    }
}
