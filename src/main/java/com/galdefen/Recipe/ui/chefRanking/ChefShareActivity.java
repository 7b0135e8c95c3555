/*
 * Shows a paged list of shares for the account passed in the USER_ACCOUNT extra. initData resets
 * to page 1 and sends a request, and scrolling onto the footer requests the next page. Each
 * response appends rows and sets the footer mode on ChefShareAdapter. The scroll listener and the
 * callbacks share mCurrentPage, mHasMoreData and mRequestGeneration. mHasMoreData also acts as a
 * lock, so only one page request is in flight at a time.
 */
package com.galdefen.Recipe.ui.chefRanking;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.galdefen.Recipe.data.model.ChefShare;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChefShareActivity extends RichBaseActivity {

    /**
     * Intent extra key; callers put the account whose shares are listed under it.
     */
    public static final String USER_ACCOUNT = "userAccount";

    private SwipeRefreshLayout mSrShare;
    private RecyclerView mRvShare;
    private ChefShareAdapter mAdapter;
    private List<ChefShare> mData = new ArrayList<>();
    /**
     * One-based page number; it is moved back after a failed load-more so the same page is asked
     * for again.
     */
    private int mCurrentPage = 1;
    /**
     * False while a request is running or after the last page; the scroll listener only loads more
     * when it is true.
     */
    private boolean mHasMoreData = true;
    /**
     * Raised on each refresh; a callback holding an older value is ignored.
     */
    private int mRequestGeneration = 0;

    private String mUserAccount;

    /**
     * Matches the adapter's 15-item threshold for hiding the "all shown" footer.
     */
    private final int mPageSize = 15;
    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chef_share);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        // 标题栏
        initTitleBar(getString(R.string.share));

        // 下拉刷新的控件
        mSrShare = findViewById(R.id.sr_chef_share);
        mSrShare.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);

        // 分享列表
        mRvShare = findViewById(R.id.rv_chef_share);
        mRvShare.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ChefShareAdapter(this, mData);
        mRvShare.setAdapter(mAdapter);

        // 加载失败重试布局
        mLlLoadFailed = findViewById(R.id.ll_load_failed);
        mBtnReload = findViewById(R.id.btn_reload);

        // Read here, before initData, so the first request already has the account.
        mUserAccount = getIntent().getStringExtra(USER_ACCOUNT);
    }

    private void initListener() {
        // 滑动到最下面时的处理
        mRvShare.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // The adapter adds one footer row, so the footer sits at mData.size(); the != 0
                // check leaves out the empty list, where the footer is at 0. For example, with 15
                // rows a visible position 15 loads page 2.
                if (lastVisibleItemPosition != 0 && lastVisibleItemPosition == mData.size() && mHasMoreData) {
                    // Cleared before the request so that later scroll events do not start a second
                    // one for the same page.
                    mHasMoreData = false;
                    mCurrentPage++;

                    getChefShare(false);
                }
            }
        });

        // 刷新
        mSrShare.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh and reload both restart from page 1 through initData.
                initData();
            }
        });

        // 重新加载
        mBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    private void initData() {
        mSrShare.setRefreshing(true);

        mCurrentPage = 1;
        getChefShare(true);
    }

    private void getChefShare(boolean isInitialize) {
        // A refresh turns paging off until page 1 answers and drops answers to older requests.
        if (isInitialize) {
            mRequestGeneration++;
            mHasMoreData = false;
        }
        final int generation = mRequestGeneration;
        ApiManager.getInstance().getSharedListByChef(mUserAccount, mCurrentPage, mPageSize, new Callback<List<ChefShare>>() {
            @Override
            public void onResponse(Call<List<ChefShare>> call, Response<List<ChefShare>> response) {
                if (generation != mRequestGeneration) {
                    return;
                }
                List<ChefShare> chefShare = response.body();
                if (chefShare != null) {
                    // Old rows are cleared only once page 1 has answered, so they stay visible
                    // during the refresh.
                    if (isInitialize) {
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        mLlLoadFailed.setVisibility(View.GONE);
                    }
                    mData.addAll(chefShare);

                    // A short page marks the end; for example, 15 rows mean more may follow, while
                    // 7 rows mean this is the last page.
                    if (chefShare.size() < mPageSize) {
                        mAdapter.setFooterMode(false);
                        mHasMoreData = false;
                    } else {
                        mAdapter.setFooterMode(true);
                        mHasMoreData = true;
                    }
                    if (chefShare.size() > 0) {
                        // New rows begin after the earlier full pages; for example, page 2 inserts
                        // from index 15, and page 1 inserts from index 0.
                        mAdapter.notifyItemRangeInserted((mCurrentPage - 1) * mPageSize, response.body().size());
                    } else {
                        // An empty page adds no rows, so only the footer at index mData.size() is
                        // redrawn to show its new mode.
                        mAdapter.notifyItemChanged(mData.size());
                    }
                } else if (!isInitialize) {
                    mHasMoreData = true;
                    mCurrentPage--;
                }

                mSrShare.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<ChefShare>> call, Throwable throwable) {
                if (generation != mRequestGeneration) {
                    return;
                }
                // A failed refresh shows the retry layout, while a failed load-more rolls back the
                // page and shows a toast instead.
                if (isInitialize) {
                    mLlLoadFailed.setVisibility(View.VISIBLE);
                } else {
                    mHasMoreData = true;
                    mCurrentPage--;
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + throwable.getMessage());
                }

                mSrShare.setRefreshing(false);

                CrashReport.postCatchedException(new Throwable(throwable.getMessage()));
            }
        });
    }
}
