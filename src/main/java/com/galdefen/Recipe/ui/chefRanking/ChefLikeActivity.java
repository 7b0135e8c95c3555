/*
 * Shows the likes a chef's recipes received as a paged list, fifteen per page, for the account
 * passed in the intent extra USER_ACCOUNT. Swipe-to-refresh and the reload button both go through
 * initData, which restarts at page 1. Scrolling to the footer position asks for the next page
 * through getChefLike. Each answer is appended to mData, which ChefLikeAdapter shares, and
 * setFooterMode then tells the adapter whether more pages may follow. mRequestGeneration lets each
 * callback discard its answer when a newer refresh has started.
 */
package com.galdefen.Recipe.ui.chefRanking;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.galdefen.Recipe.data.model.ChefLike;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description 大厨点赞
 */
public class ChefLikeActivity extends RichBaseActivity {
    private SwipeRefreshLayout mSrLike;
    private RecyclerView mRvLike;
    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;
    /**
     * The adapter holds this same list, so every change here must be followed by a matching
     * adapter notification.
     */
    private List<ChefLike> mData = new ArrayList<>();
    private ChefLikeAdapter mAdapter;
    private int mCurrentPage = 1;
    private final int mPageSize = 15;
    /**
     * Cleared as soon as a next-page request starts, so the scroll listener fires only once per
     * page until the answer arrives.
     */
    private boolean mHasMoreData = true;
    /**
     * Changed only by refreshes. Next-page requests reuse the current value, so their answers are
     * kept unless a refresh starts later.
     */
    private int mRequestGeneration = 0;
    private String mUserAccount;

    public static final String USER_ACCOUNT = "userAccount";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chef_like);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar(getString(R.string.like));
        mSrLike = (SwipeRefreshLayout) findViewById(R.id.sr_chef_like);
        mSrLike.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);
        mRvLike = (RecyclerView) findViewById(R.id.rv_chef_like);
        mRvLike.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ChefLikeAdapter(this, mData);
        mRvLike.setAdapter(mAdapter);
        mLlLoadFailed = (LinearLayout) findViewById(R.id.ll_load_failed);
        mBtnReload = (Button) findViewById(R.id.btn_reload);
        mUserAccount = getIntent().getStringExtra(USER_ACCOUNT);
    }

    private void initListener() {
        mRvLike.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // The adapter puts its footer at position mData.size(), so the load starts once
                // the footer is visible. The non-zero check skips an empty list, whose footer sits
                // at position 0.
                if (lastVisibleItem != 0 && lastVisibleItem == mData.size() && mHasMoreData) {
                    mHasMoreData = false;
                    mCurrentPage++;
                    getChefLike(false);
                }
            }
        });
        mSrLike.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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
        mSrLike.setRefreshing(true);
        // Page 1 makes the insert position (1 - 1) * 15 = 0 when the answer is applied.
        mCurrentPage = 1;
        getChefLike(true);
    }

    private void getChefLike(boolean needRefresh) {
        // A refresh turns paging off until page 1 answers and drops answers to older requests.
        if (needRefresh) {
            mRequestGeneration++;
            mHasMoreData = false;
        }
        // Stored in the callbacks so an answer to a superseded request changes nothing.
        final int generation = mRequestGeneration;
        ApiManager.getInstance().getLikedListByChef(mUserAccount, mCurrentPage, mPageSize, new Callback<List<ChefLike>>() {
            @Override
            public void onResponse(Call<List<ChefLike>> call, Response<List<ChefLike>> response) {
                if (generation != mRequestGeneration) {
                    return;
                }
                List<ChefLike> data = response.body();
                // A null body keeps the current list. A null later page rolls back the page number.
                if (data != null) {
                    // Old entries are cleared only after a successful answer, so a failed refresh
                    // keeps what is already shown.
                    if (needRefresh) {
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        mLlLoadFailed.setVisibility(View.GONE);
                    }
                    mData.addAll(data);
                    // Fewer than fifteen entries means the last page was reached. Exactly fifteen
                    // keeps paging on, even if the next page turns out to be empty.
                    if (data.size() < mPageSize) {
                        mAdapter.setFooterMode(false);
                        mHasMoreData = false;
                    } else {
                        mAdapter.setFooterMode(true);
                        mHasMoreData = true;
                    }
                    if (data.size() > 0) {
                        // response.body() returns the same list as data, so the count equals
                        // data.size(). With two full pages already loaded, page 3 is inserted at
                        // index 30.
                        mAdapter.notifyItemRangeInserted((mCurrentPage - 1) * mPageSize, response.body().size());
                    } else {
                        // Nothing was added, so only the footer row is rebound to show its new
                        // state.
                        mAdapter.notifyItemChanged(mData.size());
                    }
                } else if (!needRefresh) {
                    mHasMoreData = true;
                    mCurrentPage--;
                }
                mSrLike.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<ChefLike>> call, Throwable t) {
                if (generation != mRequestGeneration) {
                    return;
                }
                // A failed refresh shows the reload panel over the current list. A failed later
                // page restores the page number and the gate and shows the error in a toast.
                if (needRefresh) {
                    mLlLoadFailed.setVisibility(View.VISIBLE);
                } else {
                    mHasMoreData = true;
                    mCurrentPage--;
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                }
                mSrLike.setRefreshing(false);
                // Only the failure's message reaches the crash reporter, not the original stack
                // trace.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }
}
