/*
 * Shows the user's editable recipes as a paged list of ten per request, with a footer row managed
 * by EditableRecipeAdapter. initData starts a fresh load of page 1 on creation, swipe-to-refresh,
 * the reload button or an event with code 1002. The scroll listener requests the next page once
 * the footer row comes into view. mCurrentPage, mHasMoreData and mLoadGeneration are shared
 * between these triggers and the callbacks. mHasMoreData is cleared before each request and set
 * again by its reply, which keeps scroll events from starting repeated load-more requests, and the
 * generation number lets a refresh discard replies to older requests.
 */
package com.galdefen.Recipe.ui.editableRecipe;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.EditableRecipe;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditableRecipeActivity extends RichBaseActivity {
    private SwipeRefreshLayout mSrRecipe;
    private RecyclerView mRvRecipe;
    private EditableRecipeAdapter mAdapter;
    private List<EditableRecipe> mRecipes = new ArrayList<>();
    //当前页
    private int mCurrentPage = 1;
    //请求批次，刷新时递增，旧批次的结果被忽略
    private int mLoadGeneration = 0;
    /**
     * True only while the last page came back full and no load is waiting for its reply. The
     * scroll listener checks it, and initData and each load-more clear it.
     */
    private boolean mHasMoreData = true;
    /**
     * Also marks the end of the data: a page with fewer items than this means there is no next
     * page.
     */
    private final int mPageSize = 10;
    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editable_recipe);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar(getString(R.string.recipe_pdf));
        mSrRecipe = findViewById(R.id.sr_recipe_pdf);
        mSrRecipe.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);
        mRvRecipe = findViewById(R.id.rv_recipe_pdf);
        mRvRecipe.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new EditableRecipeAdapter(this, mRecipes);
        mRvRecipe.setAdapter(mAdapter);
        mLlLoadFailed = findViewById(R.id.ll_load_failed);
        mBtnReload = findViewById(R.id.btn_reload);
    }

    private void initListener() {
        mRvRecipe.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                //获取最后一个可见的itemPosition
                int lastItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                // The adapter puts one footer row after the recipes, at index mRecipes.size().
                // With 10 recipes the footer is index 10, so this fires when the footer becomes
                // visible. Index 0 is excluded because with no recipes the footer itself sits at
                // 0.
                if (lastItemPosition != 0 && lastItemPosition == mRecipes.size()
                        && mHasMoreData) {
                    //加载更多
                    mHasMoreData = false;
                    // The flag is cleared before the page advances, so the stream of onScrolled
                    // calls while the footer stays visible cannot request the same page twice. A
                    // failed or empty load-more steps the page back.
                    mCurrentPage++;
                    getEditableRecipes(false);
                }
            }
        });

        mSrRecipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        mBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    private void initData() {
        mSrRecipe.setRefreshing(true);
        // The page is reset, paging is off and earlier pending responses are ignored. mHasMoreData is set again by the response.
        mLoadGeneration++;
        mHasMoreData = false;
        mCurrentPage = 1;
        getEditableRecipes(true);
    }

    private void getEditableRecipes(boolean isInitial) {
        // Captured per request. Both callbacks compare it with the current value and drop the
        // reply if initData ran since. For example, a load-more of page 3 still pending when the
        // user refreshes is ignored, so its page rollback cannot disturb the reset to page 1.
        final int generation = mLoadGeneration;
        ApiManager.getInstance().getEditableRecipes(Utility.GetUser(this).GetAccountNo(), mCurrentPage, mPageSize, new Callback<List<EditableRecipe>>() {
            @Override
            public void onResponse(Call<List<EditableRecipe>> call, Response<List<EditableRecipe>> response) {
                if (generation != mLoadGeneration) {
                    return;
                }
                List<EditableRecipe> recipes = response.body();
                if (recipes != null) {
                    // Old rows are cleared only when a first-page reply arrives, so the previous
                    // list stays on screen during a refresh.
                    if (isInitial) {
                        mRecipes.clear();
                        mLlLoadFailed.setVisibility(View.GONE);
                    }
                    mRecipes.addAll(response.body());
                    // With mPageSize at 10, a page of 10 items keeps paging on and switches the
                    // footer to loading. A page of 7 ends paging and switches the footer to its
                    // end state.
                    if (response.body().size() < mPageSize) {
                        //没有下一页了
                        mAdapter.setFooterMode(false);
                        mHasMoreData = false;
                    } else {
                        //还可以加载下一页
                        mAdapter.setFooterMode(true);
                        mHasMoreData = true;
                    }
                    mAdapter.notifyDataSetChanged();
                } else if (!isInitial) {
                    // A load-more with a null body restores the flag and the page number, so the
                    // next scroll retries.
                    mHasMoreData = true;
                    mCurrentPage--;
                }
                mSrRecipe.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<EditableRecipe>> call, Throwable t) {
                if (generation != mLoadGeneration) {
                    return;
                }
                // A failed first-page load shows the failed layout and leaves mHasMoreData false
                // from initData, so paging stays off until a reload succeeds.
                if (isInitial) {
                    mLlLoadFailed.setVisibility(View.VISIBLE);
                } else {
                    //可以继续加载
                    mHasMoreData = true;
                    //回退页码
                    mCurrentPage--;
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                }
                mSrRecipe.setRefreshing(false);
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    @Override
    public void onReceiveEvent(MessageEvent messageEvent) {
        // Any event code other than 1002 is ignored; 1002 restarts loading from page 1.
        if (1002 == messageEvent.getCode()) {
            initData();
        }
    }
}
