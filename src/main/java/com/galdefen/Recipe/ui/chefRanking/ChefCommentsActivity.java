/*
 * Shows one chef's comments as a paged list, fifteen per page, for the account passed in the
 * intent extra USER_ACCOUNT. onCreate binds the views, wires the listeners and loads page 1.
 * Swipe-to-refresh, the reload button and an event with code 1011 for this account each restart
 * from page 1 through initData. Scrolling to the position just past the loaded entries asks for
 * the next page. getChefComment appends each answer to mData, the list the adapter also holds, and
 * keeps mCurrentPage, mHasMoreData and mRequestGeneration in step so that stale answers are
 * dropped.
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
import com.galdefen.Recipe.data.model.ChefComment;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description 大厨评论
 */
public class ChefCommentsActivity extends RichBaseActivity {
    private SwipeRefreshLayout mSrComment;
    private RecyclerView mRvComment;
    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;
    /**
     * The adapter holds this same list by reference. It is changed in place and the adapter is
     * then notified, so it must not be swapped for a new list.
     */
    private List<ChefComment> mData = new ArrayList<>();
    private ChefCommentAdapter mAdapter;
    private int mCurrentPage = 1;
    private final int mPageSize = 15;
    /**
     * Gates the next-page load. It is cleared before each request and set again only when a full
     * page arrives or a later page fails, so further scrolling cannot start a second request for
     * the same page.
     */
    private boolean mHasMoreData = true;
    /**
     * Each refresh increments this value, and each callback compares it with the value it captured
     * when its request was sent.
     */
    private int mRequestGeneration = 0;
    private String mUserAccount;

    public static final String USER_ACCOUNT = "userAccount";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chef_comments);
        initView();
        initListener();
        initData();
    }

    @Override
    public void onReceiveEvent(MessageEvent event) {
        switch (event.getCode()) {
            // The screen reloads only when the event's data equals this screen's account. Events
            // for other accounts are ignored.
            case 1011:
                String account = (String) event.getData();
                if (mUserAccount.equals(account)) {
                    initData();
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        initTitleBar(getString(R.string.comments));
        mSrComment = (SwipeRefreshLayout) findViewById(R.id.sr_chef_comment);
        mSrComment.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);
        mRvComment = (RecyclerView) findViewById(R.id.rv_chef_comment);
        mRvComment.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ChefCommentAdapter(this, mData);
        mRvComment.setAdapter(mAdapter);
        mLlLoadFailed = (LinearLayout) findViewById(R.id.ll_load_failed);
        mBtnReload = (Button) findViewById(R.id.btn_reload);
        mUserAccount = getIntent().getStringExtra(USER_ACCOUNT);
    }

    private void initListener() {
        mRvComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Position mData.size() is one past the last loaded entry. The non-zero check
                // stops an empty list, where that position is 0, from paging.
                if (lastVisibleItem != 0 && lastVisibleItem == mData.size() && mHasMoreData) {
                    mHasMoreData = false;
                    mCurrentPage++;
                    getChefComment(false);
                }
            }
        });
        mSrComment.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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
        mSrComment.setRefreshing(true);
        // Resetting the page first makes the answer land at index (1 - 1) * 15 = 0.
        mCurrentPage = 1;
        getChefComment(true);
    }

    private void getChefComment(boolean needRefresh) {
        // A refresh turns paging off until page 1 answers and drops answers to older requests.
        if (needRefresh) {
            mRequestGeneration++;
            mHasMoreData = false;
        }
        // Captured so the callbacks can tell whether a refresh started after this request was
        // sent.
        final int generation = mRequestGeneration;
        ApiManager.getInstance().getCommentListByChef(mUserAccount, mCurrentPage, mPageSize, new Callback<List<ChefComment>>() {
            @Override
            public void onResponse(Call<List<ChefComment>> call, Response<List<ChefComment>> response) {
                if (generation != mRequestGeneration) {
                    return;
                }
                List<ChefComment> data = response.body();
                if (data != null) {
                    // A refresh clears the old entries only once new data has arrived, so a
                    // refresh that fails or returns null leaves the current list on screen.
                    if (needRefresh) {
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        mLlLoadFailed.setVisibility(View.GONE);
                    }
                    mData.addAll(data);
                    // A short page means there is nothing more to load. For example, 7 entries on
                    // page 3 turn paging off and switch the footer to its no-more state.
                    if (data.size() < mPageSize) {
                        mAdapter.setFooterMode(false);
                        mHasMoreData = false;
                    } else {
                        mAdapter.setFooterMode(true);
                        mHasMoreData = true;
                    }
                    if (data.size() > 0) {
                        // On page 3 the insert starts at (3 - 1) * 15 = 30, which matches the 30
                        // entries already held after two full pages.
                        mAdapter.notifyItemRangeInserted((mCurrentPage - 1) * mPageSize, data.size());
                    } else {
                        // An empty page adds no rows, so only the footer at position mData.size()
                        // is rebound to show its new state.
                        mAdapter.notifyItemChanged(mData.size());
                    }
                } else if (!needRefresh) {
                    mHasMoreData = true;
                    mCurrentPage--;
                }
                mSrComment.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<ChefComment>> call, Throwable t) {
                if (generation != mRequestGeneration) {
                    return;
                }
                // A failed refresh shows the reload panel. A failed later page rolls back the same
                // way as a null body and also shows a toast.
                if (needRefresh) {
                    mLlLoadFailed.setVisibility(View.VISIBLE);
                } else {
                    mHasMoreData = true;
                    mCurrentPage--;
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                }
                mSrComment.setRefreshing(false);
                // The crash reporter receives a new Throwable that carries only the message, not
                // the original stack trace.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });

    }
}
