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
import com.galdefen.Recipe.data.model.Notification;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Paged list of unread notifications, loaded the first time the page becomes visible.
 */
public class RecipeNotificationFragment extends Fragment {

    private View mContentView;
    private SwipeRefreshLayout mSrNotification;
    private RecyclerView mRvNotification;
    private List<Notification> mData = new ArrayList<>();
    private NotificationAdapter mAdapter;
    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;
    private boolean mHasMoreData = true;
    private int mRequestGeneration = 0;
    private int mCurrentPage = 1;
    private final int mPageSize = 10;
    private boolean mIsInitial = true;
    /**
     * Set when the page becomes visible before its views exist; onActivityCreated then runs the
     * first load.
     */
    private boolean mNeedLoad = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_recipe_notification, container, false);
        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
        if (mNeedLoad) {
            initData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mIsInitial limits this to the first visible call; before onActivityCreated the swipe
        // layout is null, so loading is deferred.
        if (mIsInitial && isVisibleToUser) {
            mIsInitial = false;
            if (mSrNotification != null)
                initData();
            else
                mNeedLoad = true;
        }
    }

    private void initView() {
        mSrNotification = mContentView.findViewById(R.id.sr_notification);
        mSrNotification.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);

        mRvNotification = mContentView.findViewById(R.id.rv_notification);
        mRvNotification.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new NotificationAdapter(getActivity(), mData);
        mRvNotification.setAdapter(mAdapter);

        mLlLoadFailed = mContentView.findViewById(R.id.ll_load_failed);
        mBtnReload = mContentView.findViewById(R.id.btn_reload);
    }

    private void initListener() {
        mRvNotification.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                // The footer sits at position mData.size(), e.g. 10 items puts it at 10; position
                // 0 is skipped so an empty list never pages.
                if (lastItemPosition != 0 && lastItemPosition == mData.size()) {// 滑动到底部的footer时加载下一页
                    if (mHasMoreData) {
                        // Cleared before the request so further scroll events cannot start
                        // duplicate page loads; the callbacks restore it.
                        mHasMoreData = false;
                        mCurrentPage++;
                        getUnReadNotification(false);
                    }
                }
            }
        });

        mSrNotification.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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

    /**
     * Starts again from page 1; the response clears the old rows and sets mHasMoreData.
     */
    private void initData() {
        mSrNotification.setRefreshing(true);
        mCurrentPage = 1;
        getUnReadNotification(true);
    }

    private void getUnReadNotification(final boolean needRefresh) {
        // A refresh turns paging off until page 1 answers and drops answers to older requests.
        if (needRefresh) {
            mRequestGeneration++;
            mHasMoreData = false;
        }
        final int generation = mRequestGeneration;
        ApiManager.getInstance().getUnReadNotification(Utility.GetUser(getActivity()).GetAccountNo(),
                mCurrentPage, mPageSize, new Callback<List<Notification>>() {
                    @Override
                    public void onResponse(Call<List<Notification>> call, Response<List<Notification>> response) {
                        if (generation != mRequestGeneration) {
                            return;
                        }
                        mSrNotification.setRefreshing(false);
                        if (response.body() != null) {
                            if (getActivity() != null) {
                                ((RecipeNotificationActivity) getActivity()).clearNotifyBadge();
                            }
                            if (needRefresh) {
                                mData.clear();
                                mAdapter.notifyDataSetChanged();
                                mLlLoadFailed.setVisibility(View.GONE);
                            }
                            mData.addAll(response.body());
                            // A short page marks the end: with size 10, 7 rows stop paging, while
                            // exactly 10 allows one more request.
                            if (response.body().size() < mPageSize) {
                                mAdapter.setFooterMode(false);
                                mHasMoreData = false;
                            } else {
                                mAdapter.setFooterMode(true);
                                mHasMoreData = true;
                            }
                            if (response.body().size() > 0) {
                                // The range assumes every earlier page was full, e.g. page 3
                                // starts at 20; an empty page only refreshes the footer.
                                mAdapter.notifyItemRangeInserted((mCurrentPage - 1) * mPageSize, response.body().size());
                            } else {
                                mAdapter.notifyItemChanged(mData.size());
                            }
                        } else {
                            if (!needRefresh) {
                                mHasMoreData = true;
                                mCurrentPage--;
                            }
                            XToastUtils.show(RichApplication.getContext().getString(R.string.can_not_connect_to_server));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Notification>> call, Throwable t) {
                        if (generation != mRequestGeneration) {
                            return;
                        }
                        // A failed first page shows the reload panel; a failed later page rolls
                        // the page back and re-enables loading, so the next scroll retries it.
                        if (needRefresh) {
                            mLlLoadFailed.setVisibility(View.VISIBLE);
                        } else {
                            mHasMoreData = true;
                            mCurrentPage--;
                            XToastUtils.show(RichApplication.getContext().getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                        }
                        mSrNotification.setRefreshing(false);
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
    }

    /**
     * Keys are compared with the notification id as a string; unknown ids are ignored and an empty
     * map does nothing.
     */
    protected void refreshCommentNum(Map<String, Integer> params) {
        for (Map.Entry<String, Integer> entry : params.entrySet()) {
            String id = entry.getKey();
            int commentNum = entry.getValue();
            for (Notification notification : mData) {
                if (String.valueOf(notification.getId()).equals(id)) {
                    notification.setCommentsNum(String.valueOf(commentNum));
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Same matching as refreshCommentNum; the value replaces the shown view count.
     */
    protected void refreshViewNum(Map<String, Integer> params) {
        for (Map.Entry<String, Integer> entry : params.entrySet()) {
            String id = entry.getKey();
            int viewNum = entry.getValue();
            for (Notification notification : mData) {
                if (String.valueOf(notification.getId()).equals(id)) {
                    notification.setViewNum(String.valueOf(viewNum));
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
