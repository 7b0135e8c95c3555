/*
 * Lists recipe campaigns filtered to open or closed status, loaded page by page from the server
 * into a RecyclerView. initData loads page 1 on first display, on pull-to-refresh and from the
 * reload button. Scrolling to the end requests the next page. Both paths go through
 * getCampaignsByStatus, whose callback appends results to mData, the same list the adapter holds.
 * mHasMoreData allows only one page request at a time, and mRequestGeneration lets a refresh
 * discard answers to requests sent before it.
 */
package com.galdefen.Recipe.ui.campaign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.RecipeCampaign;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecipeCampaignFragment extends Fragment {
    private SwipeRefreshLayout mSr;
    private RecyclerView mRv;
    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;
    /**
     * The same list instance the adapter was given; callbacks change it in place and then notify
     * the adapter, so it must not be reassigned.
     */
    private List<RecipeCampaign> mData = new ArrayList<>();
    private CampaignAdapter mAdapter;
    private boolean mIsOpen;
    private View mContentView;
    /**
     * One-based page number sent to the server; it is incremented before a page request and
     * decremented again if that request fails.
     */
    private int mCurrentPage = 1;
    private final int mPageSize = 10;
    /**
     * True only while another page may be fetched and no page request is pending; it is cleared
     * before each request and set again from the result.
     */
    private boolean mHasMoreData = true;
    /**
     * Bumped by each refresh; callbacks compare it with the value captured when they were sent and
     * ignore themselves if it has changed.
     */
    private int mRequestGeneration = 0;
    private static final String IS_OPEN = "isOpen";

    /**
     * Stores isOpen in the arguments bundle, which initView reads back, so the fragment should be
     * created here rather than through the bare constructor.
     */
    public static RecipeCampaignFragment newInstance(boolean isOpen) {
        RecipeCampaignFragment fragment = new RecipeCampaignFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_OPEN, isOpen);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.fragment_recipe_campaign, container, false);
        return mContentView;
    }

    /**
     * Views are looked up before listeners are attached, and the first load runs last because it
     * touches the refresh layout and the adapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mIsOpen = getArguments().getBoolean(IS_OPEN);

        mSr = (SwipeRefreshLayout) mContentView.findViewById(R.id.sr);
        mSr.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);

        mRv = (RecyclerView) mContentView.findViewById(R.id.rv);
        mRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CampaignAdapter(getActivity(), mData, mIsOpen);
        mRv.setAdapter(mAdapter);

        // 加载失败页面
        mLlLoadFailed = (LinearLayout) mContentView.findViewById(R.id.ll_load_failed);
        mBtnReload = (Button)mContentView.findViewById(R.id.btn_reload);
    }

    private void initListener() {
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 实现上拉加载更多
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                // Fires when the last visible position equals the data count, one past the last
                // campaign index: with 10 campaigns loaded, showing position 10 requests page 2.
                // Position 0 is excluded so an empty list does not start paging.
                if (lastItemPosition != 0 && lastItemPosition == mData.size() && mHasMoreData) {
                    // Cleared at once because onScrolled keeps firing while the user scrolls, and
                    // each call would otherwise start a request for yet another page.
                    mHasMoreData = false;
                    // 如果目前显示加载view，表明正在加载
                    mCurrentPage++;
                    // 请求数据
                    getCampaignsByStatus(false);
                }
            }
        });

        mSr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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
        // Shows the spinner and restarts from page 1; because needRefresh is true, the callback
        // replaces mData instead of appending to it.
        mSr.setRefreshing(true);
        mCurrentPage = 1;
        getCampaignsByStatus(true);
    }

    private void getCampaignsByStatus(boolean needRefresh) {
        // A refresh turns paging off until page 1 answers and drops answers to older requests.
        if (needRefresh) {
            mRequestGeneration++;
            mHasMoreData = false;
        }
        // Captured so the anonymous callback can tell whether a refresh happened after this
        // request was sent.
        final int generation = mRequestGeneration;
        String status;
        if (mIsOpen){
            status = "Open";
        } else {
            status = "Closed";
        }
        // Queries by the signed-in user's region, the status string and the page window; Retrofit
        // delivers the result to one of the two callback methods below.
        ApiManager.getInstance().getCampaignsByStatus(Utility.GetUser(getActivity()).getRegion(), status,
                mCurrentPage, mPageSize, new Callback<List<RecipeCampaign>>() {
                    @Override
                    public void onResponse(Call<List<RecipeCampaign>> call, Response<List<RecipeCampaign>> response) {
                        // Stale answers return before touching the spinner or the list, so an old
                        // page is never appended to refreshed data.
                        if (generation != mRequestGeneration) {
                            return;
                        }
                        mSr.setRefreshing(false);
                        if (response.body() != null){
                            // The list is cleared only once the new first page has arrived, so the
                            // old list stays visible while a refresh is in flight.
                            if (needRefresh){
                                mData.clear();
                                mAdapter.notifyDataSetChanged();
                                mLlLoadFailed.setVisibility(View.GONE);
                            }
                            mData.addAll(response.body());
                            // A page shorter than mPageSize counts as the last one: the footer
                            // switches to its end state and paging stops. A full page of 10 turns
                            // paging back on, so when the total is an exact multiple of 10, one
                            // more request comes back empty.
                            if (response.body().size() < mPageSize){
                                mAdapter.setFooterMode(false);
                                mHasMoreData = false;
                            } else {
                                mAdapter.setFooterMode(true);
                                mHasMoreData = true;
                            }
                            if (response.body().size() > 0){
                                // The range starts where this page begins, assuming earlier pages
                                // were full: page 3 with 10 rows inserts positions 20 to 29.
                                mAdapter.notifyItemRangeInserted((mCurrentPage - 1) * mPageSize, response.body().size());
                            } else {
                                // Nothing was added, so only the row after the data, at position
                                // mData.size(), is redrawn to show the new footer mode.
                                mAdapter.notifyItemChanged(mData.size());
                            }
                        } else {
                            // A failed page request puts the page number back and reopens paging,
                            // so the same page is tried again on the next scroll; a failed refresh
                            // leaves paging off.
                            if (!needRefresh) {
                                mHasMoreData = true;
                                mCurrentPage--;
                            }
                            XToastUtils.show(RichApplication.getContext().getString(R.string.can_not_connect_to_server));
                        }
                    }

                    @Override
                    public void onFailure(Call<List<RecipeCampaign>> call, Throwable t) {
                        if (generation != mRequestGeneration) {
                            return;
                        }
                        // A failed refresh shows the load-failed page, whose button calls initData
                        // again; a failed page request only rolls back the page counter and shows
                        // a toast.
                        if (needRefresh){
                            mLlLoadFailed.setVisibility(View.VISIBLE);
                        } else {
                            mHasMoreData = true;
                            mCurrentPage--;
                            XToastUtils.show(RichApplication.getContext().getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                        }
                        mSr.setRefreshing(false);
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
    }
}
