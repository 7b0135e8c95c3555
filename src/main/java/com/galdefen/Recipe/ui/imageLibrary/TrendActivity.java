/*
 * Shows a two-column, pull-to-refresh grid of library image groups that ApiManager fetches page by
 * page, and lets the user delete a group through a long-press mask and a confirmation dialog.
 * initData starts a refresh and getImages fetches one page. Scrolling to the footer row calls
 * getImages again, using the last row's group id as the cursor. The scroll listener and the
 * network callbacks share mData, mHasMoreData and mRequestVersion: the version number drops
 * answers from superseded refreshes, and mHasMoreData also keeps a second page load from starting
 * while one is running. Events that arrive through onReceiveEvent update comment counts, photo
 * counts or rows in place.
 */
package com.galdefen.Recipe.ui.imageLibrary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.view.ViewConfigurationCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.RecyclerViewGridLayoutManager;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.Recipe.data.model.LibraryImage;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.Recipe.util.OnDoubleClickListener;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrendActivity extends RichBaseActivity implements ImageLibraryAdapter.OnItemClickCallback, ImageDeleteMaskHelper.MaskItemClickListener {

    private SwipeRefreshLayout mSrTrend;
    private RecyclerView mRvTrend;
    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;

    /**
     * Rows shown in the grid, in server order. It is created in the constructor so it is non-null
     * before onCreate builds the adapter and the span lookup that read it.
     */
    private List<LibraryImage> mData;
    private ImageLibraryAdapter mAdapter;

    /**
     * Paging cursor: the group id of the last loaded row, or empty to request the first page.
     */
    private String mLastGroupId;
    /**
     * A full later page; the first page asks for one fewer (7).
     */
    private final int PAGE_SIZE = 8;

    /**
     * True only when the last page came back full and no page load is in flight. The scroll
     * listener checks it before loading more.
     */
    private boolean mHasMoreData = true;

    /**
     * Incremented by each initData. Every request captures the value at send time, and a callback
     * whose value no longer matches does nothing.
     */
    private int mRequestVersion;

    /**
     * Adapter position of the long-pressed row. The code treats adapter positions as one more than
     * the matching mData index.
     */
    private int mItemLongClickPosition;
    private ImageDeleteMaskHelper mMaskHelper;

    /**
     * Intent extra key. onCreate reads it from the starting intent and forwards it to
     * ImageLibraryDetailActivity.
     */
    public static final String LIBRARY_IMAGE_ID = "libraryImageId";

    public TrendActivity() {
        mData = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trend);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar(getString(R.string.trend));

        mSrTrend = findViewById(R.id.sr_trend);
        mSrTrend.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);
        mRvTrend = findViewById(R.id.rv_trend);
        RecyclerViewGridLayoutManager manager = new RecyclerViewGridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer row sits at mData.size()+1 and spans both columns. Every other row
                // takes one column.
                return (position==mData.size()+1 && position!=0) ? 2 : 1;
            }
        });
        mRvTrend.setLayoutManager(manager);
        mAdapter = new ImageLibraryAdapter(this, mData);
        mAdapter.setOnItemClickCallback(this);
        mRvTrend.setAdapter(mAdapter);
        mLlLoadFailed = findViewById(R.id.ll_load_failed);
        mBtnReload = findViewById(R.id.btn_reload);

        mMaskHelper = new ImageDeleteMaskHelper(this);
        mMaskHelper.setMaskItemClickListener(this);

        // When launched with an image id, opens the detail screen straight away, with this list
        // left underneath it.
        if(getIntent().hasExtra(LIBRARY_IMAGE_ID)){
            Intent intent = new Intent(this, ImageLibraryDetailActivity.class);
            intent.putExtra(LIBRARY_IMAGE_ID, getIntent().getStringExtra(LIBRARY_IMAGE_ID));
            startActivity(intent);
        }
    }

    private void initListener() {
        // A double tap on the title bar scrolls the grid back to the top.
        mRlTitleBar.setOnTouchListener(new OnDoubleClickListener(new OnDoubleClickListener.DoubleClickCallback() {
            @Override
            public void onDoubleClick() {
                goTop();
            }
        }));
        mSrTrend.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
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
        mRvTrend.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisiblePosition = ((GridLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // Fires when the footer row (adapter position mData.size()+1) is the last visible
                // row.
                if(lastVisiblePosition != 1 && (lastVisiblePosition == mData.size() + 1)){
                    if(mHasMoreData){
                        // Cleared before the request so further scroll events cannot start
                        // duplicate page loads. The callbacks set it again.
                        mHasMoreData = false;
                        // The next page starts after the group id of the last row already loaded.
                        mLastGroupId = mData.isEmpty() ? "" : mData.get(mData.size()-1).getGroupId();
                        getImages(false);
                    }
                }
                // only scroll with large range will trigger dismiss action
                if (Math.abs(dy) < ViewConfigurationCompat.getScaledHoverSlop(ViewConfiguration.get(TrendActivity.this))) {
                    return;
                }
                mMaskHelper.dismissMaskLayout();
            }
        });
    }

    /**
     * initial data for display
     */
    private void initData() {
        // An empty cursor makes getImages ask for the smaller first page.
        mLastGroupId = "";
        // Makes the callbacks of any earlier refresh or page load stale.
        mRequestVersion++;
        // Paging stays off until the first page answers, so no page is fetched after the old rows.
        mHasMoreData = false;
        mSrTrend.setRefreshing(true);
        getImages(true);
    }

    private void getImages(final boolean isRefresh) {
        // Asks for 7 rows on the first page and 8 after that. For example, a refresh requests 7,
        // and a scroll to the footer after 7 rows requests 8 with the 7th row's group id.
        int pageSize = TextUtils.isEmpty(mLastGroupId) ? PAGE_SIZE - 1 : PAGE_SIZE;
        // Captured now, so the callback can tell whether a newer refresh has started since this
        // request was sent.
        final int requestVersion = mRequestVersion;
        ApiManager.getInstance().getImagesFromLibrary(mLastGroupId, pageSize, new Callback<List<LibraryImage>>() {
            @Override
            public void onResponse(Call<List<LibraryImage>> call, Response<List<LibraryImage>> response) {
                // Ignores the answer to a superseded request, so it cannot clear or append to the
                // newer list.
                if(requestVersion != mRequestVersion){
                    return;
                }
                mSrTrend.setRefreshing(false);
                if(response.body()!=null){
                    // Old rows are cleared only once a refresh body arrives. A failed refresh
                    // keeps them and shows the failure view instead.
                    if(isRefresh){
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        mLlLoadFailed.setVisibility(View.GONE);
                    }

                    int changeNum = mData.size();
                    mData.addAll(response.body());
                    // A page counts as full if it holds 7 rows while the list is still at most 7
                    // rows, and 8 rows after that. Example: a first page of 7 gives 7 rows, 7 < 7
                    // is false, so paging continues. A second page of 3 gives 10 rows, 3 < 8, so
                    // paging stops.
                    int minimumPageSize = mData.size() <= PAGE_SIZE - 1 ? PAGE_SIZE - 1 : PAGE_SIZE;
                    if(response.body().size() < minimumPageSize){
                        mAdapter.setFooterMode(false);
                        mHasMoreData = false;
                    }else{
                        mAdapter.setFooterMode(true);
                        mHasMoreData = true;
                    }
                    if(response.body().size()>0){
                        // New rows go in after the leading adapter row, so mData index n maps to
                        // adapter position n+1.
                        mAdapter.notifyItemRangeInserted(changeNum + 1, response.body().size());
                    }else{
                        // An empty page inserts nothing, so only the footer row is redrawn to show
                        // the new footer mode.
                        mAdapter.notifyItemChanged(mData.size()+1);
                    }
                }else if(isRefresh){
                    mLlLoadFailed.setVisibility(View.VISIBLE);
                }else{
                    // A page load with no body turns paging back on, so the next scroll to the
                    // footer tries again.
                    mHasMoreData = true;
                }
            }

            @Override
            public void onFailure(Call<List<LibraryImage>> call, Throwable t) {
                if(requestVersion != mRequestVersion){
                    return;
                }
                mSrTrend.setRefreshing(false);
                if(isRefresh){
                    mLlLoadFailed.setVisibility(View.VISIBLE);
                }else{
                    // Same retry rule for a page load that failed: paging is turned back on and
                    // the error is shown as a toast.
                    mHasMoreData = true;
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                }
                // Every failure that is not stale is reported to Bugly as a caught exception,
                // whether it came from a refresh or a page load.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    private void goTop(){
        GridLayoutManager layoutManager = (GridLayoutManager) mRvTrend.getLayoutManager();
        int last = layoutManager.findLastVisibleItemPosition();
        // after scroll enough position, scroll to top immediately
        if(last > 20){
            // Example: with row 150 visible, the grid jumps to row 20 at once and then animates
            // only the last 20 rows to the top.
            mRvTrend.scrollToPosition(20);
        }
        mRvTrend.smoothScrollToPosition(0);
    }

    @Override
    public void onReceiveEvent(MessageEvent event) {
        // Event code 1004 closes this screen.
        if(1004 == event.getCode()){
            finish();
        }
        if(1006 == event.getCode()){
            // The data is a map from group id to its new comment count, as text.
            refreshLibraryImageComment((Map<String, String>) event.getData());
        }
        if(1014 == event.getCode()) {
            // The data is a map from group id to its remaining photo count.
            deleteLibraryImageItem((Map<String, Integer>) event.getData());
        }
    }

    /**
     * Each row whose group id matches a key takes that key's count, and the whole grid is redrawn
     * after each match.
     */
    private void refreshLibraryImageComment(Map<String, String> library) {
        for (Map.Entry<String, String> entry : library.entrySet()) {
            String groupId = entry.getKey();
            String commentNum = entry.getValue();
            for (int i = 0; i < mData.size(); i++) {
                if (groupId.equals(mData.get(i).getGroupId())) {
                    LibraryImage data = mData.get(i);
                    data.setCommentsNum(commentNum);
                    mData.set(i, data);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A remaining count of 0 removes the matching row. Any other count replaces the row's photo
     * count text.
     */
    private void deleteLibraryImageItem(Map<String, Integer> library) {
        for (Map.Entry<String, Integer> entry : library.entrySet()) {
            String groupId = entry.getKey();
            Integer photoNum = entry.getValue();
            for (int i = 0; i < mData.size(); i++) {
                if (groupId.equals(mData.get(i).getGroupId())) {
                    if (photoNum == 0) {
                        mData.remove(i);
                    } else {
                        mData.get(i).setPicNum(String.valueOf(photoNum));
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void delete() {
        // Converts the stored adapter position to an mData index. The item is captured now, and
        // the delete request and list removal use this captured reference.
        final LibraryImage item = mAdapter.getItem(mItemLongClickPosition-1);

        new XPopup.Builder(TrendActivity.this)
                .asCustom(new CommonConfirmPopupView(TrendActivity.this)
                        .setTitleContent(getString(R.string.tips), getString(R.string.confirm_delete_album), null)
                        .setListener(new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                final BasePopupView loadingPopup = new XPopup.Builder(TrendActivity.this)
                                        .dismissOnTouchOutside(Boolean.FALSE)
                                        .asLoading(getString(R.string.deleting))
                                        .show();
                                // The loading popup cannot be dismissed by touching outside it, so
                                // it stays up until the server answers.
                                ApiManager.getInstance().delImageGroup(item.getGroupId(), new Callback<Result>() {
                                    @Override
                                    public void onResponse(Call<Result> call, Response<Result> response) {
                                        if (loadingPopup.isShow()) {
                                            loadingPopup.dismiss();
                                        }
                                        // Only a body whose resultCode is "Y" counts as success. A
                                        // missing body or any other code shows a failure toast.
                                        if(response.body() != null && "Y".equals(response.body().resultCode)){
                                            XToastUtils.show(getString(R.string.delete_success));
                                            // Removed by reference, not by index.
                                            mData.remove(item);

                                            mAdapter.notifyItemRemoved(mItemLongClickPosition);
                                            mAdapter.notifyDataSetChanged();
                                        }else if(response.body() == null){
                                            XToastUtils.show(getString(R.string.delete_failed) + "\nresult is null");
                                        } else{
                                            XToastUtils.show(getString(R.string.delete_failed) + "\n" + response.body().getResultMsg());
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<Result> call, Throwable t) {
                                        // set a 100ms delay before dismiss loading view
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                if (loadingPopup.isShow()) {
                                                    loadingPopup.dismiss();
                                                }
                                            }
                                        }, 100);
                                        // On a failed request the row stays in the list and the
                                        // error is shown and reported.
                                        XToastUtils.show(getString(R.string.delete_failed) + "\n" + t.getMessage());
                                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                                    }
                                });
                            }
                        }, null)).show();
    }

    @Override
    public void itemLongClick(View v, int position) {
        // Stored for delete(), which runs later when the mask's delete action is chosen.
        mItemLongClickPosition = position;
        // The long-pressed view is cast to FrameLayout so the mask helper can lay its mask over
        // it.
        mMaskHelper.setRootFrameLayout((FrameLayout)v);
    }

    @Override
    public void itemClick(View v, int position) {
        // A normal tap on any item closes the open delete mask.
        mMaskHelper.dismissMaskLayout();
    }
}
