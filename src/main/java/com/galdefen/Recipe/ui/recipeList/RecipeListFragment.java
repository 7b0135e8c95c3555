/*
 * Shows a paged list of recipes from the server, either as a vertical list or as a two-column
 * staggered grid, with pull-to-refresh and load-more on scroll. initData resets paging and asks
 * for page 1. The scroll listener asks for the next page once the position just past the last
 * recipe becomes visible. getRecipes picks an endpoint by ShowType and appends each page to mData,
 * which the adapter reads directly. loadGeneration and the captured type ids let callbacks drop
 * responses whose request no longer matches the current list. ShowType and the activity should be
 * set before the view is created.
 */
package com.galdefen.Recipe.ui.recipeList;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Utils.DensityUtils;
import com.Utils.ScreenUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.galdefen.Common.RecyclerViewLinearLayoutManager;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 向{@link RecipeListActivity}展示数据的Fragment
 */
public class RecipeListFragment extends Fragment {
    //数据列表
    private List<Recipe> mData = new ArrayList<>();

    /**
     * Context passed to each RecyclerViewLinearLayoutManager built here; it is assigned only
     * through setActivity.
     */
    private Activity activity;

    private SwipeRefreshLayout mSrRecipe;
    private RecyclerView mRecyclerView;
    private RecipeListAdapter mAdapter;
    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;

    /**
     * 1-based page number. It is raised before a load-more request and lowered again if that
     * request fails, so page n holds list positions (n-1)*pageSize onward: page 3 starts at 20.
     */
    private int currentPage = 1;
    private final int pageSize = 10;
    /**
     * Gate for load-more requests. It is cleared before every request and set again only when a
     * full page arrives or a load-more fails.
     */
    private boolean hasMoreData = true;
    /**
     * Incremented by every initData; callbacks compare it with the value captured when their
     * request was sent, so pages from before a refresh are ignored.
     */
    private int loadGeneration = 0;
    private String type1Id;
    private String type2Id;
    /**
     * Sent and checked only by the "showTypeAll" request.
     */
    private String mTypeBu;

    /**
     * Built once in initList and reused on each switch to grid mode, so the scroll listener always
     * queries the same instance.
     */
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    /**
     * Attached only while in grid mode and removed again when switching back to the linear list.
     */
    private RecyclerView.ItemDecoration mItemDecoration;

    //显示方式 上传所有/自己
    String ShowType = "";
    /**
     * ShowType "showTypeAll" or "showTypeUser" selects the endpoint in getRecipes; any other value
     * sends no request. Owner is passed only to the user endpoint.
     */
    String Owner = "";

    /**
     * The adapter gets this value once, when initList builds it, while getRecipes reads the
     * current value on each call.
     */
    public void SetShowType(String type){
        ShowType = type;
    }

    public void SetOwner(String owner){
        Owner = owner;
    }

    private View view;

    public RecipeListFragment() {
        super();
        // type1Id and type2Id stay null until setCurrentType1 or changeRemoteRecipes runs.
        mTypeBu = "All";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recipe_list, container, false);
        // initList looks views up through the field set by the inflate call, so it must run after
        // it.
        initList();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load happens here, after onCreateView has created mSrRecipe, which initData uses.
        initData();
    }

    /**
     * Selects a main type and resets the sub type to "0" and typeBu to "All" without loading; the
     * next initData uses these values.
     */
    public void setCurrentType1(String type1Id) {
        this.type1Id = type1Id;
        this.type2Id = "0";
        this.mTypeBu = "All";
    }

    private void initList() {
        mSrRecipe = view.findViewById(R.id.sr_recipe);
        mSrRecipe.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);

        //------------- 设置RecycleView的显示模式 -------------
        mRecyclerView = view.findViewById(R.id.recipe_recycle_view);
        // The list starts in linear mode; the staggered manager below is only attached by
        // changeLayoutToLinear(false).
        mRecyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(activity, RecyclerViewLinearLayoutManager.VERTICAL, false));
        mAdapter = new RecipeListAdapter(getActivity(), mData , ShowType);

        mRecyclerView.setAdapter(mAdapter);

        //添加item之间的间隔
        mItemDecoration = new StaggeredGridSpaceItemDecoration(DensityUtils.dp2px(getActivity(), 4));

        //瀑布式布局
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        //------------- 给recyclerView添加Listener -------------
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For an empty list the last visible position is 0 or -1, so the check below does
                // not fire.
                int lastPosition = -1;

                //根据不同的布局管理器，获取当前最后一位item的位置
                if (mAdapter.isLinear()) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else {
                    //瀑布流取各列最后可见位置中的最大值
                    int[] lastPositions = new int[mStaggeredGridLayoutManager.getSpanCount()];
                    mStaggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                    lastPosition = ScreenUtils.getMaxElemInStaggered(lastPositions);
                }

                //如果显示到RecipeRecyclerAdapter的底部，并且后台还有足够的数据，加载数据
                if (lastPosition != 0 && lastPosition == mData.size() && hasMoreData) {
                    // Cleared at once so the many onScrolled calls during one fling send only one
                    // request.
                    hasMoreData = false;

                    //显示第currentPage页数据
                    currentPage++;
                    getRecipes(false);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                //瀑布流模式下，第二项完全可见于某列顶部时重新分配各列
                if (!mAdapter.isLinear()) {
                    // The size 2 matches the span count given to the staggered manager in
                    // initList.
                    int[] lastPositions = new int[2];
                    mStaggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(lastPositions);

                    if (lastPositions[0] == 1 || lastPositions[1] == 1) {
                        // Recomputes column placement when item 1 is fully visible at the top of a
                        // column, closing gaps left because gap handling is turned off in grid
                        // mode.
                        mStaggeredGridLayoutManager.invalidateSpanAssignments();
                    }
                }
            }
        });

        //下拉刷新监听器
        mSrRecipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull restarts from page 1, the same as a type change.
                initData();
            }
        });

        mLlLoadFailed = view.findViewById(R.id.ll_load_failed);
        mBtnReload = view.findViewById(R.id.btn_reload);
        mBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry button of the failure panel shown when a first-page load fails.
                initData();
            }
        });
    }

    /**
     * 初始化数据
     */
    protected void initData() {
        // No further page loads until the first page's response sets hasMoreData again.
        hasMoreData = false;
        currentPage = 1;
        loadGeneration++;
        mSrRecipe.setRefreshing(true);
        // needRefresh=true makes the callback clear the old items only when the new page arrives,
        // so the list stays visible while it reloads.
        getRecipes(true);
    }

    public void setActivity(RecipeListActivity activity) {
        this.activity = activity;
    }

    /**
     * 当用切换到其他菜谱种类，换从后台获取相应数据
     * @param mainType 主种类编号
     * @param subType 副种类编号
     */
    public void changeRemoteRecipes(String mainType, String subType, String typeBu) {
        this.type1Id = mainType;
        this.type2Id = subType;
        this.mTypeBu = typeBu;
        // initData also turns the spinner on, so it stays on until a matching response arrives.
        mSrRecipe.setRefreshing(true);
        this.initData();
    }

    public void getRecipes(final boolean needRefresh) {
        final String mainTypeId = type1Id;
        final String subTypeId = type2Id;
        final String typeBu = mTypeBu;
        // Snapshot of the request's parameters; the callbacks compare them with the live fields to
        // detect a type change or refresh made while the call was pending.
        final int generation = loadGeneration;

        if (ShowType.equalsIgnoreCase("showTypeAll")) {
            ApiManager.getInstance().getAllTypedRecipeList(type1Id, type2Id, mTypeBu, currentPage, pageSize, Utility.GetUser(RichApplication.getContext()).GetAccountNo(), new Callback<List<Recipe>>() {
                @Override
                public void onResponse(Call<List<Recipe>> call, Response<List<Recipe>> response) {
                    // Only the newest request for the current types may change the list or the
                    // paging state.
                    if (generation == loadGeneration && type1Id.equals(mainTypeId) && subTypeId.equals(type2Id) && mTypeBu.equals(typeBu) ) {
                        if (response.body() != null) {
                            if (needRefresh)
                            {
                                mData.clear();
                                mAdapter.notifyDataSetChanged();
                                mLlLoadFailed.setVisibility(View.GONE);
                                mRecyclerView.scrollToPosition(0);
                            }

                            mData.addAll(response.body());

                            // 如果加载数据后，发现数据小于pageSize，说明后台已经没有数据了，去掉mAdapter底部的progressBar
                            if (response.body().size() < pageSize) {
                                mAdapter.setFooterMode(false);
                                hasMoreData = false;
                            } else {
                                mAdapter.setFooterMode(true);
                                hasMoreData = true;
                            }

                            if (response.body().size() > 0)
                                mAdapter.notifyItemRangeInserted((currentPage - 1) * pageSize, response.body().size());
                            else
                                mAdapter.notifyItemChanged(mData.size());
                        } else if (needRefresh) {
                            mLlLoadFailed.setVisibility(View.VISIBLE);
                        } else {
                            hasMoreData = true;
                            currentPage--;
                            XToastUtils.show(RichApplication.getContext().getString(R.string.can_not_connect_to_server));
                        }

                        // The spinner is cleared only for accepted responses; a newer request
                        // clears it when it finishes.
                        mSrRecipe.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<List<Recipe>> call, Throwable t) {
                    if (generation == loadGeneration && type1Id.equals(mainTypeId) && subTypeId.equals(type2Id) && mTypeBu.equals(typeBu)) {
                        if (needRefresh) {
                            mLlLoadFailed.setVisibility(View.VISIBLE);
                        } else {
                            hasMoreData = true;
                            currentPage--;
                            XToastUtils.show(RichApplication.getContext().getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                        }
                        mSrRecipe.setRefreshing(false);
                    }
                    // Every failure is reported to Bugly, including failures of stale requests
                    // that are otherwise ignored.
                    CrashReport.postCatchedException(new Throwable(t.getMessage()));
                }
            });
        }

        // Separate endpoint for one owner's uploads; typeBu is neither sent nor compared in this
        // branch, so a change to it alone does not mark these responses stale.
        if(ShowType.equalsIgnoreCase("showTypeUser")){
            ApiManager.getInstance().getAllUserTypedRecipeList(type1Id, type2Id, currentPage, pageSize, Owner, Utility.GetUser(RichApplication.getContext()).GetAccountNo(), new Callback<List<Recipe>>() {
                @Override
                public void onResponse(Call<List<Recipe>> call, Response<List<Recipe>> response) {
                    if (generation == loadGeneration && type1Id.equals(mainTypeId) && subTypeId.equals(type2Id) ) {
                        if (response.body() != null) {
                            if (needRefresh)
                            {
                                mData.clear();
                                mAdapter.notifyDataSetChanged();
                                mLlLoadFailed.setVisibility(View.GONE);
                                mRecyclerView.scrollToPosition(0);
                            }

                            mData.addAll(response.body());

                            // 如果加载数据后，发现数据小于pageSize，说明后台已经没有数据了，去掉mAdapter底部的progressBar
                            if (response.body().size() < pageSize) {
                                mAdapter.setFooterMode(false);
                                hasMoreData = false;
                            } else {
                                mAdapter.setFooterMode(true);
                                hasMoreData = true;
                            }

                            if (response.body().size() > 0)
                                mAdapter.notifyItemRangeInserted((currentPage - 1) * pageSize, response.body().size());
                            else
                                mAdapter.notifyItemChanged(mData.size());
                        } else if (needRefresh) {
                            mLlLoadFailed.setVisibility(View.VISIBLE);
                        } else {
                            hasMoreData = true;
                            currentPage--;
                            XToastUtils.show(RichApplication.getContext().getString(R.string.can_not_connect_to_server));
                        }

                        mSrRecipe.setRefreshing(false);
                    }
                }

                @Override
                public void onFailure(Call<List<Recipe>> call, Throwable t) {
                    if (generation == loadGeneration && type1Id.equals(mainTypeId) && subTypeId.equals(type2Id)) {
                        if (needRefresh) {
                            mLlLoadFailed.setVisibility(View.VISIBLE);
                        } else {
                            hasMoreData = true;
                            currentPage--;
                            XToastUtils.show(RichApplication.getContext().getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                        }
                        mSrRecipe.setRefreshing(false);
                    }
                    CrashReport.postCatchedException(new Throwable(t.getMessage()));
                }
            });
        }

    }


    /**
     * 改变布局格式
     *
     * @param linear 是否改为线性布局
     */
    public void changeLayoutToLinear(boolean linear) {
        // The adapter is switched before the layout manager so it can present rows for the new
        // mode when the new manager lays them out.
        mAdapter.changeLayout(linear);

        if (linear) {
            mRecyclerView.removeItemDecoration(mItemDecoration);
            mRecyclerView.setLayoutManager(new RecyclerViewLinearLayoutManager(activity, RecyclerViewLinearLayoutManager.VERTICAL, false));
        } else {
            mRecyclerView.addItemDecoration(mItemDecoration);
            // Gap handling is off, so gaps are closed only by the invalidateSpanAssignments call
            // in the scroll listener.
            mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
        }


    }

    /**
     * Far from the top, it first jumps close (item 10 in the list, 20 in the grid) and then
     * smooth-scrolls. For example, at item 50 of the list it jumps to 10 and animates only the
     * last 10 rows.
     */
    public void goTop() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (mAdapter.isLinear()) {
            int i = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            if (i > 10) {
                mRecyclerView.scrollToPosition(10);
            }
        } else {
            int[] lastPositions = new int[mStaggeredGridLayoutManager.getSpanCount()];
            mStaggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
            int position = ScreenUtils.getMaxElemInStaggered(lastPositions);
            if (position > 20) {
                mRecyclerView.scrollToPosition(20);
            }
        }
        mRecyclerView.smoothScrollToPosition(0);
    }

    /**
     * Replaces every recipe whose id equals the given one, refreshing the whole list for each
     * match; if no id matches, nothing changes.
     */
    protected void refreshItem(Recipe recipe) {
        for (int i=0;i<mData.size();i++) {
            Recipe oldRecipe = mData.get(i);
            if (oldRecipe.getId().equals(recipe.getId())) {
                mData.set(i, recipe);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
