/*
 * Shows the signed-in account's favourite recipes in a two-column staggered grid, ten per page,
 * with pull-to-refresh, a reload button, double-tap-to-top on the title bar and paging driven by
 * the scroll listener. initData reloads page 1, refreshes the favourite count in the title and
 * clears the selection, while getRecipes uses a generation counter so replies to superseded
 * refreshes are ignored. The title-bar icon enters a manage mode: getSelectStates copies the
 * adapter's selection map into mSelectRecipes as recipe ids, and the bottom bar removes those
 * recipes after confirmation. Message events 1009 and 1020 reload the list or replace a changed
 * recipe, and a successful removal posts event 1021 with the updated recipes.
 */
package com.galdefen.Recipe.ui.recipeList;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Utils.ClickUtils;
import com.Utils.DensityUtils;
import com.Utils.RichBaseActivity;
import com.Utils.ScreenUtils;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.Recipe.data.model.UserTaskNum;
import com.galdefen.Recipe.util.OnDoubleClickListener;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFavouritesActivity extends RichBaseActivity {
    /**
     * Intent extra key holding the favourite count as a string; when present it goes into the
     * title until getUserTaskNum's reply replaces it.
     */
    public static final String FAVOURITES_NUM = "favouritesNum";

    private List<Recipe> mData = new ArrayList<>();

    @BindView(R.id.sr)
    SwipeRefreshLayout sr;
    @BindView(R.id.rv_recipe)
    RecyclerView rvRecipe;
    @BindView(R.id.ll_load_failed)
    LinearLayout llLoadFailed;
    @BindView(R.id.btn_reload)
    Button btnReload;
    @BindView(R.id.tv_recipe_chosen_num)
    TextView tvRecipeChosenNum;
    @BindView(R.id.ll_remove)
    LinearLayout llRemove;
    @BindView(R.id.cv_bottom)
    CardView cvBottom;

    private RecipeListAdapter mAdapter;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;
    /**
     * 1-based page sent to the server; advanced before each page request and stepped back when
     * that request fails.
     */
    private int currentPage = 1;
    private final int pageSize = 10;
    /**
     * False while a request is in flight or after the last page; it acts as the lock that keeps
     * the scroll listener from starting duplicate requests.
     */
    private boolean hasMoreData = true;
    /**
     * Increased by each refresh so callbacks of older requests can tell they are stale.
     */
    private int requestGeneration = 0;

    /**
     * Holds recipe ids, not positions; rebuilt from the adapter's map by getSelectStates and read
     * by batchDeleteFavRecipe.
     */
    private List<String> mSelectRecipes = new ArrayList<>();    // 多选选中的 recipes

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favourites);
        ButterKnife.bind(this);
        initView();
        initListener();
        initData();
        // Runs after initData has cleared the selection, so here it only sets the chosen-count
        // label from the adapter's current map.
        getSelectStates();
    }

    private void initView() {
        // init the title bar
        initTitleBar(getString(R.string.my_favourites));
        // The title bar gets two function controls, the manage icon and a Cancel text that starts
        // hidden; switchManageView shows one of them at a time.
        initIvFunction();
        mIvFunction.setImageResource(R.drawable.icon_manage);
        mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(), 9.5f),
                ViewUtils.dpToPx(getInstance(), 9.5f),
                ViewUtils.dpToPx(getInstance(), 9.5f),
                ViewUtils.dpToPx(getInstance(), 9.5f));
        initTvFunction(getString(R.string.Cancel));
        mTvFunction.setVisibility(View.GONE);

        // A missing or empty extra leaves the plain title.
        String favouritesNum = getIntent().getStringExtra(FAVOURITES_NUM);
        if (!TextUtils.isEmpty(favouritesNum)) {
            setTitle(getString(R.string.my_favourites) + "(" + favouritesNum + ")");
        }

        sr.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);

        // 瀑布流
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        // 防止item高度改变 不断变换位置
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        rvRecipe.setLayoutManager(mStaggeredGridLayoutManager);    // 设置布局管理
        mAdapter = new RecipeListAdapter(getInstance(), mData, "showTypeAll");
        mAdapter.changeLayout(false);
        rvRecipe.setAdapter(mAdapter);    // 设置 Adapter
        rvRecipe.addItemDecoration(new StaggeredGridSpaceItemDecoration(DensityUtils.dp2px(getInstance(), 4)));   //设置分割线
    }

    private void initListener() {
        rvRecipe.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 得到最后一个可见Item的位置 （瀑布流可能有多个Span）
                int[] positions = new int[mStaggeredGridLayoutManager.getSpanCount()];
                // positions 里面是各个Span列最底部元素的 Position，取其中最大值即为 lastVisibleItem
                mStaggeredGridLayoutManager.findLastVisibleItemPositions(positions);
                int lastVisibleItem = ScreenUtils.getMaxElemInStaggered(positions);

                // Paging starts only when that position equals mData.size(), just past the last
                // recipe; with 20 recipes loaded, reaching position 20 requests page 3 if
                // hasMoreData is true.
                if (lastVisibleItem != 0 && lastVisibleItem == mData.size() && hasMoreData) {
                    // Cleared before the request so further scroll events cannot request the same
                    // page twice.
                    hasMoreData = false;
                    currentPage++;
                    getRecipes(false);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 第一个完全可见的Item位置为 1 时，重新分配Span，刷新布局
                int[] into = new int[2];
                mStaggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(into);
                if (into[0] == 1 || into[1] == 1) {
                    mStaggeredGridLayoutManager.invalidateSpanAssignments();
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

        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchManageView(true);
            }
        });

        mTvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchManageView(false);
            }
        });

        llRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtils reports as a fast repeat for this view id are ignored.
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    removeFavRecipe();
                }
            }
        });
    }

    /**
     * A reload also refetches the title count and drops any selection, since the selection map's
     * positions would otherwise point at replaced rows.
     */
    private void initData() {
        currentPage = 1;
        sr.setRefreshing(true);
        getRecipes(true);
        getUserTaskNum();
        clearSelectStates();
    }

    /**
     * needRefresh true replaces the list with page 1 once the reply arrives; false appends page
     * currentPage, which the caller must already have advanced.
     */
    private void getRecipes(final boolean needRefresh) {
        if (needRefresh) {
            requestGeneration++;
            hasMoreData = false;
        }
        final int generation = requestGeneration;
        ApiManager.getInstance().getUserFavRecipeListApi(Utility.GetUser(getInstance()).GetAccountNo(),
                currentPage, pageSize, new Callback<List<Recipe>>() {
                    @Override
                    public void onResponse(Call<List<Recipe>> call, Response<List<Recipe>> response) {
                        // Example: page 4 is requested with generation 3, then a refresh raises it
                        // to 4; the page-4 reply sees 3 != 4 and returns without touching mData or
                        // currentPage.
                        if (generation != requestGeneration) {
                            return;
                        }
                        if (response.body() != null) {
                            if (needRefresh) {
                                mData.clear();
                                mAdapter.notifyDataSetChanged();
                                llLoadFailed.setVisibility(View.GONE);
                                rvRecipe.scrollToPosition(0);
                            }
                            mData.addAll(response.body());
                            // 是否还有更多数据
                            if (response.body().size() < pageSize) {
                                // With pageSize 10, a reply of 10 recipes keeps paging open and a
                                // reply of 6 marks the last page.
                                mAdapter.setFooterMode(false);
                                hasMoreData = false;
                            } else {
                                mAdapter.setFooterMode(true);
                                hasMoreData = true;
                            }
                            // Example: 20 recipes shown and 10 arrive; mData becomes 30 and
                            // positions 20 to 29 are announced as inserted.
                            if (response.body().size() > 0) {
                                // The new page starts right after the items already in the list.
                                mAdapter.notifyItemRangeInserted(mData.size() - response.body().size(), response.body().size());
                            } else {
                                // An empty page adds nothing, so only the item at position
                                // mData.size() is redrawn.
                                mAdapter.notifyItemChanged(mData.size());
                            }
                        } else {
                            // A null body on a page load rolls the page back and reopens paging so
                            // the next scroll retries the same page.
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
                        // A failed refresh shows the reload panel but keeps the rows already
                        // loaded; the next successful refresh hides the panel again.
                        if (needRefresh) {
                            llLoadFailed.setVisibility(View.VISIBLE);
                        } else {
                            hasMoreData = true;
                            currentPage -= 1;
                            XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                        }
                        sr.setRefreshing(false);
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
    }

    /**
     * Fetches the favourite count for the title; a null body leaves the title unchanged, and a
     * failure is only reported to Bugly.
     */
    private void getUserTaskNum() {
        ApiManager.getInstance().getUserTaskNum(Utility.GetUser(this).GetAccountNo(), new Callback<UserTaskNum>() {
            @Override
            public void onResponse(Call<UserTaskNum> call, Response<UserTaskNum> response) {
                UserTaskNum userTaskNum = response.body();
                if (userTaskNum != null) {
                    setTitle(getString(R.string.my_favourites) + "(" + userTaskNum.getFavNum() + ")");
                }
            }

            @Override
            public void onFailure(Call<UserTaskNum> call, Throwable t) {
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    private void goTop() {
        int[] positions = new int[mStaggeredGridLayoutManager.getSpanCount()];
        // positions 里面是各个Span列最底部元素的 Position，取其中最大值即为 lastVisibleItem
        mStaggeredGridLayoutManager.findLastVisibleItemPositions(positions);
        int lastVisibleItem = ScreenUtils.getMaxElemInStaggered(positions);
        // Uses a fixed threshold of 20 positions. Example: with position 57 visible, the list
        // jumps straight to 20 and then animates to 0.
        if (lastVisibleItem > 20) {
            //当前位置大于指定位置 先直接滚动到近距离指定位置
            rvRecipe.scrollToPosition(20);
        }
        //再平滑滚动到指定位置
        rvRecipe.smoothScrollToPosition(0);
    }

    @Override
    public void onReceiveEvent(MessageEvent event) {
        // Code 1009 reloads page 1 and clears the selection but, unlike initData, leaves the title
        // count as it is.
        if (1009 == event.getCode()) {
            currentPage = 1;
            getRecipes(true);
            clearSelectStates();
        }

        if (1020 == event.getCode()) {
            // Matching is by recipe id; each matching row is swapped for the event's copy with a
            // full redraw after each swap, and rows with no match are left alone.
            Recipe recipe = (Recipe) event.getData();
            if (recipe != null) {
                for (int i = 0; i < mData.size(); i++) {
                    if (mData.get(i).getId().equals(recipe.getId())) {
                        mData.set(i, recipe);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private void switchManageView(boolean isManage) {
        // Selection is cleared both on entering and on leaving manage mode, so each session starts
        // with nothing chosen.
        clearSelectStates();
        if (isManage) {
            mIvFunction.setVisibility(View.GONE);
            mTvFunction.setVisibility(View.VISIBLE);
            cvBottom.setVisibility(View.VISIBLE);
        } else {
            mIvFunction.setVisibility(View.VISIBLE);
            mTvFunction.setVisibility(View.GONE);
            cvBottom.setVisibility(View.GONE);
        }
        // The adapter's mode is set before the full redraw so the cards are drawn in the new mode.
        mAdapter.setIsFavManage(isManage);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 获取多选状态
     */
    protected void getSelectStates() {
        // Rebuilt from scratch on each call; the map's keys are positions in mData, and only those
        // mapped to true add their recipe id, so {0=true, 3=false, 5=true} yields the ids of rows
        // 0 and 5 and a label count of 2.
        mSelectRecipes.clear();
        Map<Integer, Boolean> mSelectStates = mAdapter.getSelectStates();
        for (Integer position : mSelectStates.keySet()) {
            if (mSelectStates.get(position)) {
                mSelectRecipes.add(mData.get(position).getId());
            }
        }
        tvRecipeChosenNum.setText(String.format(getString(R.string.number_recipe), String.valueOf(mSelectRecipes.size())));
    }

    /**
     * clear select states
     */
    private void clearSelectStates() {
        // Empties both the id list and the adapter's map, which resets the label to 0.
        mSelectRecipes.clear();
        mAdapter.clearSelectStates();
        tvRecipeChosenNum.setText(String.format(getString(R.string.number_recipe), String.valueOf(mSelectRecipes.size())));
    }

    /**
     * validation and remove recipe
     */
    private void removeFavRecipe() {
        // With nothing selected only a toast appears; otherwise a confirmation popup that an
        // outside touch cannot dismiss is shown, and only its confirm button sends the request.
        if (mSelectRecipes.size() <= 0) {
            XToastUtils.show(getString(R.string.please_choose_recipe));
        } else {
            new XPopup.Builder(getInstance())
                    .dismissOnTouchOutside(false)
                    .asCustom(new CommonConfirmPopupView(getInstance())
                            .setTitleContent(getString(R.string.tips),
                                    getString(R.string.confirm_remove_recipes), null)
                            .setListener(new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    batchDeleteFavRecipe();
                                }
                            }, null))
                    .show();
        }
    }

    /**
     * batch delete fav recipe
     */
    private void batchDeleteFavRecipe() {
        final BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.in_submission))
                .show();

        // strip [ and ] to get a comma-separated id list
        String recipeIds = mSelectRecipes.toString().replace("[", "").replace("]", "");

        // Example: ids 12 and 34 print as "[12, 34]" and are sent as "12, 34", with a space after
        // each comma.
        ApiManager.getInstance().batchDeleteFavRecipe(recipeIds, Utility.GetUser(getInstance()).GetAccountNo(),
                new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        // The loading popup is dismissed first on every reply, whether or not it
                        // reports success.
                        if (loadingPopup.isShow()) {
                            loadingPopup.dismiss();
                        }
                        Result result = response.body();
                        // Success needs a non-null body whose resultCode is Y in either letter
                        // case.
                        if (result != null && "Y".equalsIgnoreCase(result.resultCode)) {
                            XToastUtils.showSuccess(getString(R.string.batch_removed_favourites));
                            List<Recipe> recipeList = new ArrayList<>();
                            // The selected recipes are marked as no longer favourite and their
                            // count is lowered by one, so listeners of event 1021 can update their
                            // own copies; this must run before switchManageView, which empties
                            // mSelectRecipes.
                            for (String id : mSelectRecipes) {
                                for (Recipe recipe: mData) {
                                    if (id.equals(recipe.getId())) {
                                        recipe.setIsFav("N");
                                        recipe.setFavNum(recipe.getFavNum() - 1);
                                        recipeList.add(recipe);
                                    }
                                }
                            }
                            EventBus.getDefault().post(new MessageEvent<>(1021, recipeList));
                            switchManageView(false);
                            // Reloads page 1 so the removed recipes disappear, and refreshes the
                            // title count.
                            initData();
                        } else if (response.body() == null) {
                            XToastUtils.show(getString(R.string.Submit_Error) + "\n" + "result is null");
                        } else {
                            XToastUtils.show(getString(R.string.Submit_Error) + "\n" + response.body().getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        // On failure the loading popup is dismissed 100 ms later on the thread
                        // that created the Handler, while the toast is shown at once.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingPopup.isShow()) {
                                    loadingPopup.dismiss();
                                }
                            }
                        }, 100);
                        XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
    }
}
