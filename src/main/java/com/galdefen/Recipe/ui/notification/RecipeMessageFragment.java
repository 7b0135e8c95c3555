/*
 * Shows a paged list of messages for the current account in a pull-to-refresh list, and loads page
 * 1 the first time the page becomes visible. A refresh resets to page 1 and replaces the list,
 * whether it comes from a swipe, the reload button or that first show. Scrolling onto the position
 * after the last message requests the next page and appends it. The scroll listener and the
 * network callbacks share mCurrentPage, mHasMoreData and mRequestGeneration, and a failed
 * load-more undoes its page step. A successful answer also hides the message badge on the hosting
 * activity.
 */
package com.galdefen.Recipe.ui.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.RecipeMessage;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecipeMessageFragment extends Fragment {
    private View mContentView;
    private SwipeRefreshLayout mSrMessage;
    private RecyclerView mRvMessage;
    private List<RecipeMessage> mData = new ArrayList<>();
    private RecipeMessageAdapter mAdapter;
    /**
     * 1-based page of the latest request; load-more increments it before asking and decrements it
     * again when that request fails.
     */
    private int mCurrentPage = 1;
    private final int mPageSize = 10;
    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;
    /**
     * mIsInitial lets only the first visible hint trigger a load; mNeedLoad defers that load when
     * the hint arrives before the views exist.
     */
    private boolean mIsInitial = true;
    private boolean mNeedLoad = false;
    /**
     * Gate for load-more: cleared while a request is out or once a short page shows the end, so
     * repeated scroll events cannot send duplicate requests.
     */
    private boolean mHasMoreData = true;
    /**
     * Bumped by each refresh; callbacks holding an older value are ignored.
     */
    private int mRequestGeneration = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_recipe_message, container, false);
        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
        // Covers a visible hint that arrived before initView, while mSrMessage was still null.
        if (mNeedLoad) {
            initData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mIsInitial && isVisibleToUser) {
            mIsInitial = false;
            // mSrMessage is only assigned in initView, so non-null means the views are ready to
            // load into.
            if (mSrMessage != null) {
                initData();
            } else {
                mNeedLoad = true;
            }
        }
    }

    private void initView() {
        mSrMessage = mContentView.findViewById(R.id.sr_message);
        mSrMessage.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);
        mRvMessage = mContentView.findViewById(R.id.rv_message);
        mRvMessage.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new RecipeMessageAdapter(getActivity(), mData);
        mRvMessage.setAdapter(mAdapter);
        mLlLoadFailed = mContentView.findViewById(R.id.ll_load_failed);
        mBtnReload = mContentView.findViewById(R.id.btn_reload);
    }

    private void initListener() {
        mRvMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findLastVisibleItemPosition();
                // With 10 messages loaded, position 10 is the row after the last message, and
                // reaching it asks for page 2; the nonzero check keeps an empty list from paging.
                if (lastVisibleItem != 0 && lastVisibleItem == mData.size() && mHasMoreData) {
                    // Cleared before the request so further scroll events while it runs do not ask
                    // again.
                    mHasMoreData = false;
                    mCurrentPage++;
                    getPagedSysMsg(false);
                }
            }
        });
        mSrMessage.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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
        mSrMessage.setRefreshing(true);
        // Page 1 goes out with needRefresh so its answer replaces the list instead of appending to
        // it.
        mCurrentPage = 1;
        getPagedSysMsg(true);
    }

    private void getPagedSysMsg(boolean needRefresh) {
        // A refresh turns paging off until page 1 answers and drops answers to older requests.
        if (needRefresh) {
            mRequestGeneration++;
            mHasMoreData = false;
        }
        // Captured per request; a load-more keeps the current value, so a refresh started after it
        // also makes its answer stale.
        final int generation = mRequestGeneration;
        String accountNo = Utility.GetUser(getActivity()).GetAccountNo();
        ApiManager.getInstance().getPagedSysMsg(accountNo, mCurrentPage, mPageSize, new Callback<List<RecipeMessage>>() {
            @Override
            public void onResponse(Call<List<RecipeMessage>> call, Response<List<RecipeMessage>> response) {
                if (generation != mRequestGeneration) {
                    return;
                }
                mSrMessage.setRefreshing(false);
                if (response.body() != null) {
                    // Assumes the host is RecipeNotificationActivity; any other host would fail
                    // this cast.
                    if (getActivity() != null) {
                        ((RecipeNotificationActivity) getActivity()).clearMsgBadge();
                    }
                    if (needRefresh) {
                        // Old items are cleared only once page 1 has arrived, so they stay on
                        // screen while the refresh runs.
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        mLlLoadFailed.setVisibility(View.GONE);
                    }
                    mData.addAll(response.body());
                    // A page shorter than mPageSize counts as the last: 7 items turns the footer
                    // off and stops paging, while 10 keeps both on.
                    if (response.body().size() < mPageSize) {
                        mAdapter.setFooterMode(false);
                        mHasMoreData = false;
                    } else {
                        mAdapter.setFooterMode(true);
                        mHasMoreData = true;
                    }
                    if (response.body().size() > 0) {
                        // The start index assumes every earlier page was full: page 3 with size 10
                        // inserts from position 20.
                        mAdapter.notifyItemRangeInserted((mCurrentPage - 1) * mPageSize, response.body().size());
                    } else {
                        // An empty page adds nothing, so only the row at mData.size(), after the
                        // last item, is redrawn to show the new footer mode.
                        mAdapter.notifyItemChanged(mData.size());
                    }
                } else {
                    // Load-more undoes its page increment and reopens paging; a refresh leaves
                    // paging off until a later refresh succeeds.
                    if (!needRefresh) {
                        mHasMoreData = true;
                        mCurrentPage--;
                    }
                    XToastUtils.show(RichApplication.getContext().getString(R.string.can_not_connect_to_server));
                }
            }

            @Override
            public void onFailure(Call<List<RecipeMessage>> call, Throwable t) {
                if (generation != mRequestGeneration) {
                    return;
                }
                // A failed refresh keeps the old items and shows the reload panel; a failed
                // load-more rolls back as with an empty body.
                if (needRefresh) {
                    mLlLoadFailed.setVisibility(View.VISIBLE);
                } else {
                    mHasMoreData = true;
                    mCurrentPage--;
                    XToastUtils.show(RichApplication.getContext().getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                }
                mSrMessage.setRefreshing(false);
                // Wraps only the message in a new Throwable, so the report carries this callback's
                // stack rather than the stack of t.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }
}
