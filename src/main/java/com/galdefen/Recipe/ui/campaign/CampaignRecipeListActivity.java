/*
 * Pages the recipes of one campaign, received as a serialized RecipeCampaign under "Campaign",
 * into a two-column grid whose last row is a full-width footer. initData restarts from page 1, and
 * swipe-to-refresh, the reload button and event code 1009 all go through it; scrolling onto the
 * footer requests the next page of ten. hasMoreData also acts as a lock: it is cleared before each
 * request, set again from the page size on success, and restored with currentPage rolled back when
 * a load-more fails. requestGeneration lets a refresh discard the answers of any request still in
 * flight.
 */
package com.galdefen.Recipe.ui.campaign;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Utils.DensityUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.galdefen.Common.RecyclerViewGridLayoutManager;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.Recipe.data.model.RecipeCampaign;
import com.galdefen.Recipe.ui.recipeList.GridSpaceItemDecoration;
import com.galdefen.Recipe.ui.recipeList.RecipeListAdapter;
import com.galdefen.Recipe.util.OnDoubleClickListener;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CampaignRecipeListActivity extends RichBaseActivity {

    @BindView(R.id.sr)
    SwipeRefreshLayout sr;
    @BindView(R.id.rv_recipe)
    RecyclerView rvRecipe;
    @BindView(R.id.btn_reload)
    Button btnReload;
    @BindView(R.id.ll_load_failed)
    LinearLayout llLoadFailed;
    /**
     * The adapter holds the same list as mData, so every change to mData must be followed by a
     * notify call on it.
     */
    private RecipeListAdapter mAdapter;
    private List<Recipe> mData = new ArrayList<>();
    /**
     * One-based page index; it is raised before a load-more request and lowered again if that
     * request fails.
     */
    private int currentPage = 1;
    private final int pageSize = 10;
    /**
     * When true, reaching the footer may start a request; initData clears it before the first
     * scroll can see it.
     */
    private boolean hasMoreData = true;
    /**
     * Raised by each refresh; each callback compares it with the value it captured and returns
     * early on a mismatch.
     */
    private int requestGeneration = 0;
    public static final String CAMPAIGN = "Campaign";
    private RecipeCampaign mCampaign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_recipe);
        ButterKnife.bind(this);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        // The activity needs this extra; without it mCampaign is null and the next line fails.
        mCampaign = (RecipeCampaign) getIntent().getSerializableExtra(CAMPAIGN);
        initTitleBar(mCampaign.getCampaignName());

        sr.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);

        GridLayoutManager layoutManager = new RecyclerViewGridLayoutManager(getInstance(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // For example, with 5 recipes, positions 0 to 4 take one span each and the footer at 5
            // takes both columns.
            @Override
            public int getSpanSize(int position) {
                //如果是footer，占两份，否则占一份
                return position == mData.size() ? 2 : 1;
            }
        });
        rvRecipe.setLayoutManager(layoutManager);

        mAdapter = new RecipeListAdapter(getInstance(), mData, "showTypeAll");
        mAdapter.changeLayout(false);
        mAdapter.setShowTag(false);
        rvRecipe.setAdapter(mAdapter);

        rvRecipe.addItemDecoration(new GridSpaceItemDecoration(DensityUtils.dp2px(getInstance(), 4)));
    }

    private void initListener() {
        rvRecipe.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                // This is the last visible position. Reaching mData.size() means
                // the footer is on screen. The non-zero check keeps an empty list, whose footer is
                // at 0, from triggering a load.
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Clearing hasMoreData before the request stops later scroll events from asking
                // for the same page again; with 10 recipes, seeing position 10 requests page 2.
                if (lastVisibleItem != 0 && lastVisibleItem == mData.size() && hasMoreData) {
                    hasMoreData = false;
                    currentPage++;
                    getRecipes(false);
                }
            }
        });

        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });

        // A double tap on the title bar scrolls the grid back to the top.
        mRlTitleBar.setOnTouchListener(new OnDoubleClickListener(new OnDoubleClickListener.DoubleClickCallback() {
            @Override
            public void onDoubleClick() {
                goTop();
            }
        }));
    }

    private void initData() {
        // Resets to page 1 and shows the spinner before the request, so a refresh always asks for
        // the first page.
        currentPage = 1;
        sr.setRefreshing(true);
        getRecipes(true);
    }

    private void getRecipes(boolean needRefresh) {
        // A refresh turns paging off until page 1 answers and drops answers to older requests.
        if (needRefresh) {
            requestGeneration++;
            hasMoreData = false;
        }
        // Captured as final so the callback can check whether a newer refresh has started since
        // this request was made.
        final int generation = requestGeneration;
        ApiManager.getInstance().getRecipeListByCampaignId(mCampaign.getCampaignID()
                , Utility.GetUser(getInstance()).GetAccountNo(), currentPage, pageSize, new Callback<List<Recipe>>() {
                    @Override
                    public void onResponse(Call<List<Recipe>> call, Response<List<Recipe>> response) {
                        if (generation != requestGeneration) {
                            return;
                        }
                        // A null body is handled like a failed request, with a toast instead of
                        // the failure panel.
                        if (response.body() != null) {
                            // The old list is cleared only when the new first page arrives, so the
                            // previous recipes stay visible while the refresh runs.
                            if (needRefresh) {
                                mData.clear();
                                mAdapter.notifyDataSetChanged();
                                llLoadFailed.setVisibility(View.GONE);
                                rvRecipe.scrollToPosition(0);
                            }
                            mData.addAll(response.body());
                            // A short page marks the end; for example, 7 results stop further
                            // paging, while exactly 10 allow another request that may come back
                            // empty.
                            if (response.body().size() < pageSize) {
                                mAdapter.setFooterMode(false);
                                hasMoreData = false;
                            } else {
                                mAdapter.setFooterMode(true);
                                hasMoreData = true;
                            }
                            if (response.body().size() > 0) {
                                // For page 3 the insert starts at (3 - 1) * 10 = 20, which matches
                                // the end of mData when every earlier page was full.
                                mAdapter.notifyItemRangeInserted((currentPage - 1) * pageSize, response.body().size());//局部刷新，提高效率
                            } else {
                                // An empty page adds no rows, so only the footer at mData.size()
                                // is rebound to show its final text.
                                mAdapter.notifyItemChanged(mData.size());
                            }
                        } else {
                            // After a failed load-more, the page is rolled back and paging is
                            // unlocked, so the next scroll retries the same page; after a failed
                            // refresh, paging stays off.
                            if (!needRefresh) {
                                hasMoreData = true;
                                currentPage--;
                            }
                            XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\nresult is null");
                        }
                        // Every answer from the current generation stops the refresh spinner,
                        // whatever its outcome.
                        sr.setRefreshing(false);
                    }

                    @Override
                    public void onFailure(Call<List<Recipe>> call, Throwable t) {
                        if (generation != requestGeneration) {
                            return;
                        }
                        // A failed refresh shows the reload panel and keeps the old list; a failed
                        // load-more only shows a toast.
                        if (needRefresh) {
                            llLoadFailed.setVisibility(View.VISIBLE);
                        } else {
                            hasMoreData = true;
                            currentPage--;
                            XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                        }
                        sr.setRefreshing(false);
                        // The failure message is also sent to the Bugly crash reporter as a caught
                        // exception.
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
    }

    /**
     * RecyclerView快速移动至顶部
     */
    private void goTop() {
        GridLayoutManager layoutManager = (GridLayoutManager) rvRecipe.getLayoutManager();
        // If the grid is far down, it jumps to row 20 first so the smooth scroll covers at most 20
        // rows; for example, with position 150 visible it jumps to 20, then glides to 0.
        if (layoutManager.findLastVisibleItemPosition() > 20) {
            rvRecipe.scrollToPosition(20);
        }
        rvRecipe.smoothScrollToPosition(0);
    }

    @Override
    public void onReceiveEvent(MessageEvent event) {
        if (1009 == event.getCode()) {//刷新列表数据
            initData();
        }
        if (1020 == event.getCode()) {//替换列表中相同id的recipe数据
            Recipe receivedRecipe = (Recipe) event.getData();
            if (receivedRecipe != null) {
                // The loop does not stop at the first match, so every recipe with the same id is
                // replaced, with a full refresh after each replacement.
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getId().equals(receivedRecipe.getId())) {
                        mData.set(i, receivedRecipe);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
