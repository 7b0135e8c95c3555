/*
 * Lists the signed-in account's draft recipes in a vertical list, loading them from the server
 * twenty at a time. initData restarts at page 1 and runs from onCreate, pull-to-refresh and the
 * reload button, while the scroll listener appends later pages through getRecipes. The scroll
 * listener and the network callbacks share currentPage, hasMoreData and requestGeneration, and
 * each change to mData is followed by an adapter notify call. Double-tapping the title bar scrolls
 * back to the top, and a 1003 message event reloads page 1.
 */
package com.galdefen.Recipe.ui.recipeList;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.galdefen.Common.RecyclerViewLinearLayoutManager;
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

public class DraftRecipeListActivity extends RichBaseActivity {
    public static final String FAVOURITES_NUM = "favouritesNum";

    /**
     * Rows shown by the adapter; a refresh clears it and each page response appends to it.
     */
    private List<Recipe> mData = new ArrayList<>();

    @BindView(R.id.sr)
    SwipeRefreshLayout sr;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.ll_load_failed)
    LinearLayout llLoadFailed;
    @BindView(R.id.btn_reload)
    Button btnReload;

    private DraftRecipeAdapter mAdapter;
    /**
     * 1-based page number sent to the server; it is advanced before a page request and stepped
     * back if that request fails, so a later scroll asks for the same page again.
     */
    private int currentPage = 1;
    private final int pageSize = 20;
    /**
     * Doubles as a lock: it is false while a request is in flight and after the last page, so the
     * scroll listener cannot start a second request.
     */
    private boolean hasMoreData = true;
    /**
     * Bumped by each refresh; callbacks capture the value at request time and drop their result if
     * it has changed since.
     */
    private int requestGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_recipe);
        ButterKnife.bind(this);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar(getString(R.string.my_draft));

        sr.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);
        rv.setLayoutManager(new RecyclerViewLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new DraftRecipeAdapter(getInstance(), mData);
        rv.setAdapter(mAdapter);
    }

    private void initListener() {
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // Fires only when the last visible position equals mData.size(), the position
                // right after the last data row; the != 0 test keeps an empty list (size 0,
                // position 0) from paging.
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
     * Restarts at page 1; old rows stay visible until the response arrives and replaces them, and
     * no further page loads meanwhile.
     */
    private void initData() {
        currentPage = 1;
        sr.setRefreshing(true);
        getRecipes(true);
    }

    /**
     * needRefresh true replaces the list with page 1; false appends page currentPage, which the
     * caller must already have set.
     */
    private void getRecipes(final boolean needRefresh) {
        if (needRefresh) {
            requestGeneration++;
            hasMoreData = false;
        }
        final int generation = requestGeneration;
        ApiManager.getInstance().getUserDraftRecipeList(Utility.GetUser(getInstance()).GetAccountNo(),
                currentPage, pageSize, new Callback<List<Recipe>>() {
            @Override
            public void onResponse(Call<List<Recipe>> call, Response<List<Recipe>> response) {
                // Example: a page-3 request is sent with generation 1, then the user pulls to
                // refresh and generation becomes 2; the page-3 reply sees 1 != 2 and is ignored,
                // so it neither appends old rows nor rolls currentPage back.
                if (generation != requestGeneration) {
                    return;
                }
                if (response.body() != null) {
                    if (needRefresh) {
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        llLoadFailed.setVisibility(View.GONE);
                        rv.scrollToPosition(0);
                    }
                    mData.addAll(response.body());
                    // 是否还有更多数据
                    if (response.body().size() < pageSize) {
                        // A full page of 20 rows keeps paging open; a reply of 7 rows means the
                        // server has no more, so paging stops and the footer mode is switched off.
                        mAdapter.setFooterMode(false);
                        hasMoreData = false;
                    } else {
                        mAdapter.setFooterMode(true);
                        hasMoreData = true;
                    }
                    // Example: 40 rows were shown and 20 arrive, so mData grows to 60 and
                    // positions 40 to 59 are announced as inserted.
                    if (response.body().size() > 0) {
                        // The new rows start right after the rows that were already in the list.
                        mAdapter.notifyItemRangeInserted(mData.size() - response.body().size(), response.body().size());
                    } else {
                        // An empty page inserts nothing; only the item at position mData.size(),
                        // just past the last row, is redrawn.
                        mAdapter.notifyItemChanged(mData.size());
                    }
                } else {
                    // A null body on a page load undoes the page step and reopens paging; on a
                    // refresh the old rows remain and currentPage stays 1.
                    if (!needRefresh) {
                        hasMoreData = true;
                        currentPage -= 1;
                    }
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + "result is null");
                }
                sr.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<Recipe>> call, Throwable t) {
                if (generation != requestGeneration) {
                    return;
                }
                // A failed refresh empties the list and shows the reload panel instead of a toast;
                // a failed page load keeps the shown rows and only rolls back.
                if (needRefresh) {
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    llLoadFailed.setVisibility(View.VISIBLE);
                } else {
                    hasMoreData = true;
                    currentPage -= 1;
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                }
                sr.setRefreshing(false);
                // Each failure that is not dropped as stale is reported to Bugly with the
                // throwable's message.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    private void goTop() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rv.getLayoutManager();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        // Example: with row 150 visible, the list first jumps to row 20 (pageSize) and then
        // animates from there to 0, so the animation only has to cover the first rows.
        if (lastVisibleItem > pageSize) {
            //当前位置大于指定位置 先直接滚动到近距离指定位置
            rv.scrollToPosition(pageSize);
        }
        //再平滑滚动到指定位置
        rv.smoothScrollToPosition(0);
    }

    @Override
    public void onReceiveEvent(MessageEvent event) {
        // Reloads page 1 like initData but without starting the refresh spinner; the callback
        // still turns the spinner off.
        if (1003 == event.getCode()) {
            currentPage = 1;
            getRecipes(true);
        }
    }
}
