/*
 * Shows who liked, viewed or shared one recipe as a paged list, with the page title carrying the
 * matching count. newInstance packs the recipe id, three counts and the list type into arguments.
 * Once the activity exists, initView reads them and sets up the list, loadData requests page 1
 * plus a fresh like count, and a scroll listener requests each following page when the footer row
 * comes into view. The page number and the mHasMoreData gate are shared between the scroll
 * listener and the response callback, which advances or rolls them back. onDestroyView unbinds the
 * views, so late callbacks test the bound views for null first.
 */
package com.galdefen.Recipe.ui.recipeDetail.accessLog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.Utils.ClickUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.AccessLog;
import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccessLogFragment extends Fragment {
    /**
     * The type strings choose both the list request made and the title format, and they are
     * matched ignoring case. A type matching none of them leaves the title as laid out and sends
     * no list request.
     */
    public static final String TYPE_LIKE = "typeLike";
    public static final String TYPE_VIEW = "typeView";
    public static final String TYPE_SHARE = "typeShare";
    public static final String RECIPE_ID = "recipeId";
    public static final String RECIPE_LIKE_NUM = "recipeLikeNum";
    public static final String RECIPE_VIEW_NUM = "recipeViewNum";
    public static final String RECIPE_SHARE_NUM = "recipeShareNum";
    private static final String TYPE = "type";

    private String mRecipeId;
    private int mRecipeLikeNum;
    private int mRecipeViewNum;
    private int mRecipeShareNum;
    private String mType;

    @BindView(R.id.tv_page_title)
    TextView tvPageTitle;
    @BindView(R.id.rv_log)
    RecyclerView rvLog;
    @BindView(R.id.btn_reload)
    Button btnReload;
    @BindView(R.id.ll_load_failed)
    LinearLayout llLoadFailed;
    @BindView(R.id.iv_load_failed)
    ImageView ivLoadFailed;

    private Unbinder unbinder;

    private List<AccessLog> mData = new ArrayList<>();
    private AccessLogAdapter mAdapter;
    /**
     * Pages are counted from 1. With mPageSize 10, page n fills mData indexes (n - 1) * 10 up to n
     * * 10 - 1.
     */
    private int mCurrentPage = 1;
    private final int mPageSize = 10;
    /**
     * Closed as soon as a next page is requested and set again by the callback: true after a full
     * page or a rolled-back failure, false after a short page.
     */
    private boolean mHasMoreData = true;

    public AccessLogFragment() {

    }

    public static AccessLogFragment newInstance(Recipe recipe, String type) {
        AccessLogFragment fragment = new AccessLogFragment();
        Bundle args = new Bundle();
        args.putString(RECIPE_ID, String.valueOf(recipe.getId()));
        args.putInt(RECIPE_LIKE_NUM, recipe.getLikesNum());
        // The view count is held as text on the recipe and parsed here, so a value that is not a
        // decimal integer throws NumberFormatException before the fragment is built.
        args.putInt(RECIPE_VIEW_NUM, Integer.parseInt(recipe.getViewNum()));
        args.putInt(RECIPE_SHARE_NUM, recipe.getShareNum());
        args.putString(TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_access_log, container, false);
        unbinder = ButterKnife.bind(AccessLogFragment.this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run first: it reads the arguments and creates mAdapter, which the
        // callbacks started by loadData write into.
        initView();

        loadData();

        initListener();
    }

    private void initView() {
        mRecipeId = getArguments().getString(RECIPE_ID);
        mRecipeLikeNum = getArguments().getInt(RECIPE_LIKE_NUM);
        mRecipeViewNum = getArguments().getInt(RECIPE_VIEW_NUM);
        mRecipeShareNum = getArguments().getInt(RECIPE_SHARE_NUM);
        mType = getArguments().getString(TYPE);

        ivLoadFailed.setVisibility(View.GONE);

        rvLog.setLayoutManager(new LinearLayoutManager(this.getContext()));
        mAdapter = new AccessLogAdapter(getContext(), mData);
        rvLog.setAdapter(mAdapter);
        // The title shows the count passed in through the arguments. For the like list,
        // getRecipeLikeStatus may replace it later with the server's current count.
        if (AccessLogFragment.TYPE_LIKE.equalsIgnoreCase(mType)) {
            tvPageTitle.setText(String.format(getString(R.string.log_like_recipe)
                    , String.valueOf(mRecipeLikeNum)));
        } else if (AccessLogFragment.TYPE_VIEW.equalsIgnoreCase(mType)) {
            tvPageTitle.setText(String.format(getString(R.string.log_view_recipe)
                    , String.valueOf(mRecipeViewNum)));
        } else if (AccessLogFragment.TYPE_SHARE.equalsIgnoreCase(mType)) {
            tvPageTitle.setText(String.format(getString(R.string.log_share_recipe)
                    , String.valueOf(mRecipeShareNum)));
        }
    }

    private void loadData() {
        // Starts again from page 1 with isRefresh set, so the response replaces the list rather
        // than appending to it; the reload button relies on this.
        mCurrentPage = 1;
        getAccessLog(true);
        getRecipeLikeStatus();
    }

    private void initListener() {
        rvLog.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                // the footer sits right after the last data item; reaching it loads the next page
                if (lastPosition != 0
                        && lastPosition == mData.size()
                        && mHasMoreData) {
                    // The gate closes before the request so further scroll events cannot fetch the
                    // same page twice. The lastPosition != 0 test keeps an empty list, whose
                    // footer is at position 0, from loading.
                    mHasMoreData = false;
                    mCurrentPage++;
                    getAccessLog(false);
                }
            }
        });
    }

    @OnClick(value = {R.id.btn_reload})
    public void clickReload(View view) {
        // Quick repeat taps are dropped, so one tap starts one reload.
        if (ClickUtils.isFastDoubleClick(view.getId())) {
            return;
        }

        loadData();
    }

    private void getAccessLog(boolean isRefresh) {
        // One of three list endpoints is chosen by mType; all get the same page number, page size
        // and callback.
        if (AccessLogFragment.TYPE_LIKE.equalsIgnoreCase(mType)) {
            ApiManager.getInstance().getRecipeLikeUserListApi(mRecipeId, mCurrentPage, mPageSize, getAccessLogCallback(isRefresh));
        } else if (AccessLogFragment.TYPE_VIEW.equalsIgnoreCase(mType)) {
            ApiManager.getInstance().getRecipeViewUserListApi(mRecipeId, mCurrentPage, mPageSize, getAccessLogCallback(isRefresh));
        } else if (AccessLogFragment.TYPE_SHARE.equalsIgnoreCase(mType)) {
            ApiManager.getInstance().getRecipeShareUserListApi(mRecipeId, mCurrentPage, mPageSize, getAccessLogCallback(isRefresh));
        }
    }

    private Callback<List<AccessLog>> getAccessLogCallback(boolean isRefresh) {
        return new Callback<List<AccessLog>>() {
            @Override
            public void onResponse(Call<List<AccessLog>> call, Response<List<AccessLog>> response) {
                // A response without a body keeps the list, and the failure view is not shown. A
                // later page is rolled back like a failure.
                List<AccessLog> data = response.body();
                if (data != null) {
                    // A refresh empties the list and tells the adapter before appending, so the
                    // inserted range below starts at 0.
                    if (isRefresh) {
                        mData.clear();
                        mAdapter.notifyDataSetChanged();
                        if (llLoadFailed != null) {
                            llLoadFailed.setVisibility(View.GONE);
                        }
                    }
                    mData.addAll(data);
                    // A page shorter than mPageSize is the last: the footer switches off and
                    // scrolling stops requesting. A full page keeps both on, so a total that is an
                    // exact multiple of 10 costs one further request that comes back empty.
                    if (data.size() < mPageSize) {
                        mAdapter.setFooterMode(false);
                        mHasMoreData = false;
                    } else {
                        mAdapter.setFooterMode(true);
                        mHasMoreData = true;
                    }
                    if (data.size() > 0) {
                        // The insert starts at (mCurrentPage - 1) * mPageSize, which equals the
                        // old list size because every earlier page was full. For example, page 3
                        // returning 4 items inserts 4 rows at 20, taking mData from 20 to 24
                        // items.
                        mAdapter.notifyItemRangeInserted((mCurrentPage - 1) * mPageSize, response.body().size());
                    } else {
                        // An empty page adds no rows, so only the footer row at mData.size() is
                        // redrawn for its new mode.
                        mAdapter.notifyItemChanged(mData.size());
                    }
                } else if (!isRefresh) {
                    mHasMoreData = true;
                    mCurrentPage--;
                }
            }

            @Override
            public void onFailure(Call<List<AccessLog>> call, Throwable t) {
                // On page 1 the failure layout with its reload button is shown. On a later page
                // the page number is rolled back and the gate reopened, so the next scroll to the
                // footer retries that page.
                if (isRefresh) {
                    //show failed
                    if (llLoadFailed != null) {
                        llLoadFailed.setVisibility(View.VISIBLE);
                    }
                } else {
                    mHasMoreData = true;
                    mCurrentPage--;

                    XToastUtils.show(RichApplication.getContext().getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                }
                // Each failure is also sent to CrashReport as a caught exception built from the
                // error message alone.
                CrashReport.postCatchedException(new Throwable((t.getMessage())));
            }
        };
    }

    private void getRecipeLikeStatus() {
        // The like status is fetched for the signed-in account. The title is rewritten only when
        // this fragment lists likes and its views are still bound.
        ApiManager.getInstance().getRecipeLikeStatus(Utility.GetUser(getActivity()).GetAccountNo(), mRecipeId, new Callback<Recipe>() {
            @Override
            public void onResponse(Call<Recipe> call, Response<Recipe> response) {
                if (response != null && response.body() != null) {
                    mRecipeLikeNum = response.body().getLikesNum();
                    if (AccessLogFragment.TYPE_LIKE.equalsIgnoreCase(mType) && tvPageTitle != null) {
                        tvPageTitle.setText(String.format(getString(R.string.log_like_recipe)
                                , String.valueOf(mRecipeLikeNum)));
                    }
                }
            }

            @Override
            public void onFailure(Call<Recipe> call, Throwable t) {
                // A failure leaves the count from the arguments in the title.
                XToastUtils.show(RichApplication.getContext().getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable((t.getMessage())));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which is why the network callbacks test llLoadFailed
        // and tvPageTitle for null.
        unbinder.unbind();
    }
}
