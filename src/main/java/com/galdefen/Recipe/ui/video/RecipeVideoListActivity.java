/*
 * Shows a paged list of public recipe videos with pull-to-refresh, loading of further pages on
 * scroll, and a reload screen after a failed first load. initData resets to page 1 and starts a
 * refresh request. Scrolling to the row after the last video increments the page and requests the
 * next one. mHasMoreData also acts as a guard so only one load-more request runs at a time, and a
 * generation counter raised on each refresh makes answers to older requests be ignored. Playback
 * is released on refresh, reload and pause, and comment and view counts are updated in place from
 * received events.
 */
package com.galdefen.Recipe.ui.video;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.RecipeVideo;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 所有食谱视频列表
 */
public class RecipeVideoListActivity extends RichBaseActivity {
    private SwipeRefreshLayout mSr;
    private RecyclerView mRv;
    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;

    private List<RecipeVideo> mData = new ArrayList<>();
    private RecipeVideoAdapter mAdapter;
    private int mCurrentPage = 1;   // 当前页码 默认1
    private final int mPageSize = 10;
    /**
     * Cleared while a request is pending or after a short page, which stops the scroll listener
     * from asking again.
     */
    private boolean mHasMoreData = true;
    /**
     * Raised by each refresh. Each callback compares it with the value captured when its request
     * was sent.
     */
    private int mRequestGeneration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_video_list);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar(getString(R.string.video));
        mSr = findViewById(R.id.sr);
        // 设置下拉进度的主题颜色
        mSr.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);

        // 播放器
        Jzvd.setMediaInterface(new JZMediaSystem());

        mRv = findViewById(R.id.rv);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecipeVideoAdapter(this, mData);
        mRv.setAdapter(mAdapter);

        mLlLoadFailed = findViewById(R.id.ll_load_failed);
        mBtnReload = findViewById(R.id.btn_reload);
    }

    private void initListener() {
        // 加载更多
        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 获取最后一个可见的 itemPosition
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Load-more fires when the last visible position equals the video count, that is,
                // the row just after the last video; for example, position 10 once ten videos are
                // loaded. Position 0 is excluded, so an empty list does not trigger it.
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                int currentItemCount = mData.size();
                if (lastItemPosition != 0 && lastItemPosition == currentItemCount && mHasMoreData) {
                    // Clearing the flag before the request keeps further scroll events from
                    // starting a second load until this one answers.
                    mHasMoreData = false;
                    mCurrentPage++;
                    getVideoList(false);
                }
            }
        });
        // 下拉刷新
        mSr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新前释放当前播放的视频资源
                Jzvd.releaseAllVideos();
                initData();
            }
        });
        // 加载失败后的重新加载
        mBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Jzvd.releaseAllVideos();
                initData();
            }
        });
    }

    private void initData() {
        mSr.setRefreshing(true);
        // Paging is switched off during a refresh, and the response turns it back on only when a
        // full page arrives.
        mHasMoreData = false;
        mCurrentPage = 1;
        getVideoList(true);
    }

    private void getVideoList(boolean isRefresh) {
        if (isRefresh) {
            // Only refreshes start a new generation. A load-more answer is therefore dropped once
            // a later refresh has begun, while a load-more shares the generation of the refresh
            // before it.
            mRequestGeneration++;
        }
        final int generation = mRequestGeneration;
        ApiManager.getInstance().getPublicVideo(Utility.GetUser(getInstance()).GetAccountNo(), mCurrentPage, mPageSize, new Callback<List<RecipeVideo>>() {
            @Override
            public void onResponse(Call<List<RecipeVideo>> call, Response<List<RecipeVideo>> response) {
                // A response to a request made before the latest refresh is dropped.
                if (generation != mRequestGeneration) {
                    return;
                }
                List<RecipeVideo> list = response.body();
                // A null body leaves the data untouched. After a load-more, the page number is
                // rolled back and paging re-enabled, as on a failure.
                if (list != null) {
                    // A refresh empties the list only after the new page has arrived, so the old
                    // rows stay visible until then, and it hides the failure screen.
                    if (isRefresh) {
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        mLlLoadFailed.setVisibility(View.GONE);
                    }
                    mData.addAll(list);
                    // A page shorter than mPageSize, such as 7 of 10, marks the end of the data,
                    // while a full page allows another load.
                    if (list.size() < mPageSize) {
                        // 隐藏加载更多
                        mAdapter.setFooterMode(false);
                        mHasMoreData = false;
                    } else {
                        // 显示加载更多
                        mAdapter.setFooterMode(true);
                        mHasMoreData = true;
                    }
                    // 部分更新 无新数据时只刷新底部
                    if (list.size() > 0) {
                        // The start index assumes every earlier page held exactly mPageSize items.
                        // For example, page 3 with 10 items inserts positions 20 to 29.
                        mAdapter.notifyItemRangeInserted((mCurrentPage - 1) * mPageSize, (response.body()).size());
                    } else {
                        // With no new items, only the row after the last video, at index
                        // mData.size(), is redrawn.
                        mAdapter.notifyItemChanged(mData.size());
                    }
                } else if (!isRefresh) {
                    mHasMoreData = true;
                    mCurrentPage--;
                }
                mSr.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<List<RecipeVideo>> call, Throwable t) {
                if (generation != mRequestGeneration) {
                    return;
                }
                // A failed refresh keeps the old list and shows the failure screen, and paging
                // stays off until a later refresh succeeds. A failed load-more steps the page back
                // and re-enables paging, so the next scroll retries the same page.
                if (isRefresh) {
                    /*无网络适配页面*/
                    mLlLoadFailed.setVisibility(View.VISIBLE);
                } else {
                    mHasMoreData = true;
                    mCurrentPage--;
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                }
                mSr.setRefreshing(false);
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The activity stays open when the player has handled the back press itself.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any playing video stops when the activity leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onReceiveEvent(MessageEvent event) {
        // 评论数据更新
        if (1017 == event.getCode()) {
            // Code 1017 carries a map from video id, as a string, to a new comment count. Each
            // matching video gets the count stored as a string, and the whole list is redrawn for
            // each match.
            Map<String, Integer> map = (Map<String, Integer>) event.getData();
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                String videoId = entry.getKey();
                int commentCount = entry.getValue();
                for (RecipeVideo video : mData) {
                    if (String.valueOf(video.getId()).equals(videoId)) {
                        video.setCommentsNum(String.valueOf(commentCount));
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        // 阅读量更新
        if (1018 == event.getCode()) {
            // Code 1018 works the same way for view counts.
            Map<String, Integer> map = (Map<String, Integer>) event.getData();
            for (Map.Entry<String, Integer> entry : map.entrySet()) {
                String videoId = entry.getKey();
                int viewCount = entry.getValue();
                for (RecipeVideo video : mData) {
                    if (String.valueOf(video.getId()).equals(videoId)) {
                        video.setViewNum(String.valueOf(viewCount));
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
