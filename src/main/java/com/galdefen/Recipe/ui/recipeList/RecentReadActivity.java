/*
 * Shows the current user's recently viewed recipes in a two-column staggered grid, loaded one page
 * at a time through ApiManager. onCreate binds the views and then sets up the grid, the listeners
 * and the first load, in that order. Pull-to-refresh, the reload button and event 1009 all restart
 * from page 1, and scrolling to the end asks for the next page. getRecipes shares mData,
 * currentPage, hasMoreData and requestGeneration with the scroll listener. A refresh bumps the
 * generation so that replies to older requests are ignored, and event 1020 swaps in an updated
 * copy of a shown recipe.
 */
package com.galdefen.Recipe.ui.recipeList;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Utils.DensityUtils;
import com.Utils.RichBaseActivity;
import com.Utils.ScreenUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.Recipe.util.OnDoubleClickListener;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecentReadActivity extends RichBaseActivity {
    @BindView(R.id.sr)
    SwipeRefreshLayout sr;
    @BindView(R.id.rv_recipe)
    RecyclerView rvRecipe;
    @BindView(R.id.btn_reload)
    Button btnReload;
    @BindView(R.id.ll_load_failed)
    LinearLayout llLoadFailed;

    private List<Recipe> mData = new ArrayList<>();
    private RecipeListAdapter mAdapter;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    /**
     * This is a 1-based page number sent to the server. It is raised before each next-page request
     * and lowered again when that request fails.
     */
    private int currentPage = 1;
    private final int pageSize = 10;
    /**
     * It also works as a lock: it stays false while a request is pending, so the scroll listener
     * cannot start a second page load.
     */
    private boolean hasMoreData = true;//  是否有更多数据
    /**
     * This is increased on every refresh. Each callback compares its captured copy with this value
     * and does nothing if a newer refresh has started.
     */
    private int requestGeneration = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_recipe);
        ButterKnife.bind(this);
        initView();
        initListener();
        initData();
    }

    private void initView(){
        initTitleBar(getString(R.string.recent_read));
        sr.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        //设置layoutManager
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rvRecipe.setLayoutManager(mStaggeredGridLayoutManager);
        mAdapter = new RecipeListAdapter(this.getInstance(), mData,RecipeListActivity.SHOW_TYPE_ALL);
        mAdapter.changeLayout(false);
        rvRecipe.setAdapter(mAdapter);
        rvRecipe.addItemDecoration(new StaggeredGridSpaceItemDecoration(DensityUtils.dp2px(this.getInstance(),4)));
    }

    private void initListener(){
        rvRecipe.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 加载更多功能的代码
                int[] positions = new int[mStaggeredGridLayoutManager.getSpanCount()];
                positions = mStaggeredGridLayoutManager.findLastVisibleItemPositions(positions);
                // Positions count from 0, so the load fires when the reported position equals
                // mData.size(), which is the slot after the last recipe (for example, position 10
                // when 10 recipes are shown). A value of 0 never triggers it.
                int lastItemCount = ScreenUtils.getMaxElemInStaggered(positions);
                // 判断是否已滚动到最后一项
                if(lastItemCount != 0 && lastItemCount == mData.size() && hasMoreData){
                    // The flag is cleared before the request so that further scroll events cannot
                    // ask for the same page again.
                    hasMoreData = false;
                    currentPage = currentPage + 1;
                    getRecipes(false);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //最小一项可见
                int[] positions = new int[2];
                // The array size of 2 matches the two columns set in initView, so changing the
                // span count means changing this size too.
                mStaggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(positions);
                // With GAP_HANDLING_NONE the grid does not close gaps on its own. When item 1 is
                // fully visible in either column, the span assignments are reset so the layout is
                // rebuilt.
                if(positions[0] == 1 || positions[1] == 1){
                    //当拉到第一排是刷新UI布局
                    mStaggeredGridLayoutManager.invalidateSpanAssignments();
                }
            }
        });

        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                initData();
            }
        });

        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        mRlTitleBar.setOnTouchListener(new OnDoubleClickListener(new OnDoubleClickListener.DoubleClickCallback() {
            @Override
            public void onDoubleClick() {
                goTop();
            }
        }));
    }

    /**
     * The spinner shown here is hidden by whichever callback is not dropped as stale.
     */
    private void initData(){
        currentPage = 1;
        sr.setRefreshing(true);
        getRecipes(true);
    }

    /**
     * When needRefresh is true, the list is replaced with the result for page 1. When it is false,
     * the page in currentPage is appended.
     */
    private void getRecipes(boolean needRefresh){
        if (needRefresh) {
            requestGeneration++;
            hasMoreData = false;
        }
        // The generation is captured for each request so the callbacks can tell whether a later
        // refresh has superseded them.
        final int generation = requestGeneration;
        ApiManager.getInstance().getAllUserViewedRecipes(Utility.GetUser(this.getInstance()).GetAccountNo(),
                currentPage,
                pageSize,
                new Callback<List<Recipe>>() {
            @Override
            public void onResponse(Call<List<Recipe>> call, Response<List<Recipe>> response) {
                if (generation != requestGeneration)
                    return;
                if (response.body() != null) {
                    // mData is cleared only after the new page has arrived, so a refresh that
                    // fails leaves the old items on screen.
                    if (needRefresh) {
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        llLoadFailed.setVisibility(View.GONE);
                        rvRecipe.scrollToPosition(0);
                    }
                    // New items start at the old size. With 10 shown and 10 received, positions 10
                    // to 19 are reported as inserted. An empty page instead refreshes position
                    // mData.size(), the slot after the last recipe.
                    mData.addAll(response.body());
                    // 判断数据是否已经全部显示
                    if (response.body().size() < pageSize) {
                        // 数据已经全部显示，隐藏footerView
                        mAdapter.setFooterMode(false);
                        // A short page, such as 7 items with a pageSize of 10, is treated as the
                        // last one. A full page of 10 allows another request.
                        hasMoreData = false;
                    } else {
                        // 数据还没有全部显示，显示footerView
                        mAdapter.setFooterMode(true);
                        hasMoreData = true;
                    }
                    // 刷新新加载的列表项
                    if (response.body().size() > 0)
                        mAdapter.notifyItemRangeInserted(mData.size() - response.body().size(), response.body().size());
                    else
                        mAdapter.notifyItemChanged(mData.size());
                } else {
                    // If a next-page load returns a null body, the page step is undone and loading
                    // is reopened, so a later scroll retries the same page.
                    if (needRefresh)
                        llLoadFailed.setVisibility(View.VISIBLE);
                    else {
                        hasMoreData = true;
                        currentPage--;
                    }
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\nresult is null");
                }
                sr.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<Recipe>> call, Throwable t) {
                if (generation != requestGeneration)
                    return;
                // When a refresh fails, only the failure panel is shown. When a page load fails,
                // currentPage is rolled back and a toast is shown instead.
                if(needRefresh)
                    llLoadFailed.setVisibility(View.VISIBLE);
                else {
                    hasMoreData = true;
                    currentPage--;
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                }
                sr.setRefreshing(false);
                // Every failure that is not dropped as stale is reported to Bugly, with only its
                // message carried over.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    private void goTop(){
        //若最后可见项超过 20，先跳到第 20 项再平滑滚动到顶部，避免跨度过大影响体验
        int[] locations = mStaggeredGridLayoutManager.findLastVisibleItemPositions(new int[mStaggeredGridLayoutManager.getSpanCount()]);
        if (ScreenUtils.getMaxElemInStaggered(locations) > 20) {
            rvRecipe.scrollToPosition(20);
        }
        rvRecipe.smoothScrollToPosition(0);
    }

    @Override
    public void onReceiveEvent(MessageEvent event) {
        if(1009 == event.getCode()){
            // Reloads from page 1, like initData but without the refresh spinner.
            currentPage = 1;
            // getRecipes(true) bumps the generation, so any page load still pending is ignored
            // when its reply comes back.
            getRecipes(true);
        }
        if(1020 == event.getCode()){
            // The data is cast without a type check, so a 1020 event must carry a Recipe or null.
            Recipe recipe = (Recipe)event.getData();
            if(recipe != null){
                // Items are matched by id using equals, so each shown item needs a non-null
                // getId(). Every match is replaced, and each replacement redraws the whole list.
                for(int i = 0;i < mData.size();i++) {
                    if(mData.get(i).getId().equals(recipe.getId())) {
                        mData.set(i,recipe);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
