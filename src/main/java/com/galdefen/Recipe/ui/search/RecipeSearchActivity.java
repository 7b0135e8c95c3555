/*
 * Runs a recipe search screen that keeps per-account search history in LitePal, shows it as
 * tappable chips, and on a search switches to a paged recipe list loaded through ApiManager.
 * search() saves or bumps the history row, moves its chip to the front, switches to results mode
 * and calls getAllSearchedRecipe, which resets paging on a refresh and uses mRequestSeq to drop
 * replies from superseded searches. Filter state has two layers: mBuList and mProductList hold
 * each option's chosen and confirmed flags, and resetSearchCondition copies the confirmed entries
 * with real ids into the mChoose lists, whose ids go out with every request. The public getters
 * and secondSearch let other code read those option lists and rerun page one with the current
 * filters.
 */
package com.galdefen.Recipe.ui.search;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Utils.ClickUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.nex3z.flowlayout.FlowLayout;
import com.galdefen.Common.RecyclerViewLinearLayoutManager;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.litepalModel.HistorySearch;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.Recipe.data.model.SearchBu;
import com.galdefen.Recipe.data.model.SearchRecipeResult;
import com.galdefen.Recipe.ui.recipeList.RecipeListAdapter;
import com.galdefen.Recipe.util.EditTextWatcher;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecipeSearchActivity extends RichBaseActivity {
    private RelativeLayout mRlTitleBar;

    private FlowLayout mFlowHistorySearch;
    private EditText mEtSearch;
    private ImageView mIvRevoke, mIvDeleteHistory;
    private ScrollView mSvHistorySearch;
    private LinearLayout mLlSearchRecipe;
    private LinearLayout mLlLoadNoData, mLlLoadFailed;
    private TextView mTvNoData;
    private Button mBtnReload;

    /**
     * mSearchContent is the trimmed query last submitted; load-more and retry reuse it, so editing
     * the box has no effect on paging until a new search is made.
     */
    private String mAccountNo, mSearchContent;
    private List<HistorySearch> mHistoryData = new ArrayList<>();

    private RecyclerView mRvRecipe;
    private RecipeListAdapter mAdapter;
    private List<Recipe> mRecipeData = new ArrayList<>();
    /**
     * Paging state: mCurrentPage is 1-based. mHasMoreData also acts as a latch, cleared before a
     * load-more so further scroll events cannot request the same page again until a reply sets it
     * back.
     */
    private int mCurrentPage = 1;
    private final int mPageSize = 10;
    private boolean mHasMoreData = false;
    /**
     * Bumped only by refreshing loads; each callback compares it with the value it captured, so a
     * late reply from an older search or an in-flight load-more is discarded once a newer refresh
     * has started.
     */
    private int mRequestSeq = 0;

    private LinearLayout mLlSearchCondition;
    private RecyclerView mRvSearchCondition;
    private SearchConditionAdapter mSearchConditionAdapter;

    private SearchPartShadowPopupView mSearchPopupView;

    /**
     * Full option lists with chosen and confirmed flags; index 0 of each is the "all" entry with
     * an empty id.
     */
    private List<SearchBu> mBuList = new ArrayList<>();
    private List<SearchRecipeResult.Product> mProductList = new ArrayList<>();

    /**
     * Confirmed subsets shown as chips by mSearchConditionAdapter, with the matching id lists
     * serialized into each request.
     */
    private List<SearchBu> mChooseBuList = new ArrayList<>();
    private List<SearchRecipeResult.Product> mChooseProductList = new ArrayList<>();

    private List<String> mChooseBuIdList = new ArrayList<>();
    private List<String> mChooseProductIdList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_search);
        // initView must run first because initData adds chips to mFlowHistorySearch and
        // initListener attaches to views it finds.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        registerBack();
        mRlTitleBar = findViewById(R.id.rl_title_bar);
        setTitleBarMargin();

        initIvFunction();
        mIvFunction.setImageResource(R.drawable.icon_select);
        mIvFunction.setPadding(ViewUtils.dpToPx(RecipeSearchActivity.this.getInstance(), 7.0F), ViewUtils.dpToPx(RecipeSearchActivity.this.getInstance(), 7.0F)
                , ViewUtils.dpToPx(RecipeSearchActivity.this.getInstance(), 7.0F), ViewUtils.dpToPx(RecipeSearchActivity.this.getInstance(), 7.0F));
        // The filter icon stays hidden until switchViewMode(true) shows it in results mode.
        mIvFunction.setVisibility(View.GONE);

        initTvFunction(getString(R.string.search));

        mFlowHistorySearch = findViewById(R.id.flow_history_search);

        mEtSearch = findViewById(R.id.et_search);
        mIvRevoke = findViewById(R.id.iv_revoke);
        mIvDeleteHistory = findViewById(R.id.iv_delete_history);

        mSvHistorySearch = findViewById(R.id.sv_history_search);

        mLlSearchRecipe = findViewById(R.id.ll_search_recipe);

        mLlLoadNoData = findViewById(R.id.ll_load_no_data);
        mTvNoData = findViewById(R.id.tv_no_data);
        mTvNoData.setText(R.string.no_search_result);

        mLlLoadFailed = findViewById(R.id.ll_load_failed);
        mBtnReload = findViewById(R.id.btn_reload);

        mLlSearchCondition = findViewById(R.id.ll_condition);

        mRvRecipe = findViewById(R.id.rv_recipe);
        mRvRecipe.setLayoutManager(new RecyclerViewLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new RecipeListAdapter(this, mRecipeData, "showTypeAll");
        mRvRecipe.setAdapter(mAdapter);

        mRvSearchCondition = findViewById(R.id.rv_condition);
        mRvSearchCondition.setLayoutManager(new RecyclerViewLinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        // The adapter is given the mChoose lists, which resetSearchCondition clears and refills in
        // place before calling notifyDataSetChanged.
        mSearchConditionAdapter = new SearchConditionAdapter(this, mChooseBuList, mChooseProductList);
        mRvSearchCondition.setAdapter(mSearchConditionAdapter);

        // Fills mBuList before any listener can run resetBuData, which does nothing on an empty
        // list.
        initBuList();

        // One filter popup is built here, anchored to the title bar and reused for every show.
        mSearchPopupView = (SearchPartShadowPopupView) new XPopup.Builder(RecipeSearchActivity.this.getInstance())
                .atView(mRlTitleBar)
                .asCustom(new SearchPartShadowPopupView(RecipeSearchActivity.this.getInstance()));

        showKeyBoard(mEtSearch);
    }

    private void initData() {
        // The account number scopes every history query, insert, update and delete below.
        mAccountNo = Utility.GetUser(RecipeSearchActivity.this).GetAccountNo();

        // queryHistory returns rows oldest first and each chip is inserted at index 0, so the
        // newest ends up first: rows with lastTime 1, 2, 3 become chips in order 3, 2, 1.
        queryHistory();
        //历史搜索记录
        for (int i = 0; i < mHistoryData.size(); i++) {
            addViewInFlexBox(mHistoryData.get(i).getContent());
        }
    }

    private void initListener() {
        //mIvFunction--筛选
        mIvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShow check keeps a second tap from showing the popup again while it is
                // open.
                if (!mSearchPopupView.isShow()) {
                    mSearchPopupView.show();
                }
            }
        });

        //搜索
        mTvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastDoubleClick(view.getId())) {
                    mSearchContent = mEtSearch.getText().toString().trim();
                    search();
                }
            }
        });
        //键盘搜索
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!ClickUtils.isFastDoubleClick(mEtSearch.getId())) {
                        mSearchContent = mEtSearch.getText().toString().trim();
                        search();
                    }
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false;
            }
        });

        //mIvDeleteHistory--删除搜索记录
        mIvDeleteHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastDoubleClick(view.getId())) {
                    // Clears both the chips and the stored rows, and only for the current account.
                    mFlowHistorySearch.removeAllViews();
                    deleteHistory();
                }
            }
        });

        //键盘输入变化监听
        mEtSearch.addTextChangedListener(new EditTextWatcher(mEtSearch) {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Emptying the box, by typing or by the clear icon, returns to history mode,
                // resets region filters to "all" and empties the product options, since those come
                // only from a search reply.
                if (TextUtils.isEmpty(mEtSearch.getText().toString())) {
                    mIvRevoke.setVisibility(View.GONE);
                    switchViewMode(false);

                    resetBuData();
                    mSearchPopupView.notifyBuList();
                    mProductList.clear();
                    mSearchPopupView.setProductList(mProductList);
                    resetSearchCondition();
                } else {
                    mIvRevoke.setVisibility(View.VISIBLE);
                }
            }
        });
        //mIvRevoke--清空输入框
        mIvRevoke.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEtSearch.setText("");
            }
        });

        //recycleview滑到底监听，加载更多
        mRvRecipe.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                //比较最后一个和总数量，滑到底部时加载下一页
                if (lastVisibleItemPosition != 0 && lastVisibleItemPosition == mRecipeData.size()) {
                    if (mHasMoreData) {
                        // Clearing the flag before the request stops the repeated scroll callbacks
                        // from fetching the same page again.
                        mHasMoreData = false;
                        mCurrentPage++;
                        getAllSearchedRecipe(false, false);
                    }
                }
            }
        });
        //重试
        mBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reloads page one and also resets filters to "all".
                getAllSearchedRecipe(true, true);
            }
        });
    }

    private void initBuList() {
        // The "all" entry has an empty id, so resetSearchCondition never counts it and choosing it
        // sends an empty region list.
        mBuList.add(new SearchBu("", getString(R.string.all), true, true));
        mBuList.add(new SearchBu("China", getString(R.string.region_China), false, false));
        mBuList.add(new SearchBu("India", getString(R.string.region_India), false, false));
        mBuList.add(new SearchBu("Indonesia", getString(R.string.region_Indonesia), false, false));
        mBuList.add(new SearchBu("Korea", getString(R.string.region_Korea), false, false));
        mBuList.add(new SearchBu("Malaysia", getString(R.string.region_Malaysia), false, false));
        mBuList.add(new SearchBu("Taiwan", getString(R.string.region_Taiwan), false, false));
        mBuList.add(new SearchBu("Thailand", getString(R.string.region_Thailand), false, false));
        mBuList.add(new SearchBu("Vietnam", getString(R.string.region_Vietnam), false, false));
        mBuList.add(new SearchBu("Mexico", getString(R.string.region_Mexico), false, false));
        mBuList.add(new SearchBu("Peru", getString(R.string.region_Peru), false, false));
        mBuList.add(new SearchBu("Brazil", getString(R.string.region_Brazil), false, false));
        mBuList.add(new SearchBu("Colombia", getString(R.string.region_Colombia), false, false));
        mBuList.add(new SearchBu("Turkey", getString(R.string.region_Turkey), false, false));
    }

    /**
     * 添加Flexlayout子view
     */
    private void addViewInFlexBox(String content) {
        View childView = LayoutInflater.from(RecipeSearchActivity.this).inflate(R.layout.recycle_item_history_search, null);
        TextView tvContent = childView.findViewById(R.id.tv_content);
        tvContent.setText(content);
        // Tapping a chip puts its text in the box with the cursor at the end and searches it; the
        // non-empty text makes the watcher show the clear icon.
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickUtils.isFastDoubleClick(view.getId())) {
                    mEtSearch.setText(content);
                    mEtSearch.setSelection(content.length());
                    mSearchContent = content;
                    search();
                }
            }
        });
        // Index 0 places the newest chip first.
        mFlowHistorySearch.addView(childView, 0);
    }

    /**
     * 从Flexlayout删除子view
     */
    private void removeViewInFlexBox(String content) {
        for (int i = 0; i < mFlowHistorySearch.getChildCount(); i++) {
            View v = mFlowHistorySearch.getChildAt(i);
            // Chips are matched by their displayed text, the same string stored as history
            // content.
            if (content.equals(((TextView) v.findViewById(R.id.tv_content)).getText().toString())) {
                mFlowHistorySearch.removeView(v);
            }
        }
    }

    /**
     * 按照最新搜索时间排序
     */
    private void queryHistory() {
        // order("lastTime") sorts ascending, oldest first, and replaces mHistoryData entirely.
        mHistoryData = LitePal.where("accountNo = ?", mAccountNo).order("lastTime").find(HistorySearch.class);
    }

    /**
     * 添加搜索记录
     */
    private void addHistory(String content) {
        HistorySearch historySearch = new HistorySearch();
        historySearch.setContent(content);
        historySearch.setFrequency(1);//第一次搜索
        historySearch.setLastTime(System.currentTimeMillis());
        historySearch.setAccountNo(mAccountNo);
        historySearch.save();
    }

    /**
     * 更新搜索记录
     */
    private void updateHistory(HistorySearch historySearch) {
        // A fresh object carrying only the bumped frequency and the new time is applied to every
        // row with this content and account.
        HistorySearch newHistory = new HistorySearch();
        newHistory.setFrequency(historySearch.getFrequency() + 1);
        newHistory.setLastTime(System.currentTimeMillis());
        newHistory.updateAll("content = ? and accountNo = ?", historySearch.getContent(), mAccountNo);
    }

    /**
     * 删除当前用户的搜索记录
     */
    private void deleteHistory() {
        LitePal.deleteAll(HistorySearch.class, "accountNo = ?", mAccountNo);
    }

    /**
     * 搜索
     */
    private void search() {
        // A blank or whitespace-only query does nothing, since both callers trim before calling.
        if (!TextUtils.isEmpty(mSearchContent)) {
            // Reloads history so the duplicate check also sees rows saved since the screen opened.
            queryHistory();
            boolean alreadyHistory = false;
            for (HistorySearch historySearch : mHistoryData) {
                if (historySearch.getContent().equals(mSearchContent)) {
                    alreadyHistory = true;

                    // An existing term is bumped and its chip is removed and re-added so it moves
                    // to the front.
                    updateHistory(historySearch);

                    removeViewInFlexBox(mSearchContent);
                    addViewInFlexBox(mSearchContent);
                    //展示搜索结果
                    hideKeyBoard();
                    switchViewMode(true);
                    getAllSearchedRecipe(true, true);
                    break;
                }
            }

            // A new term is saved with frequency 1 and its chip is added at the front.
            if (!alreadyHistory) {
                addHistory(mSearchContent);

                addViewInFlexBox(mSearchContent);
                //展示搜索结果
                hideKeyBoard();
                switchViewMode(true);
                getAllSearchedRecipe(true, true);
            }
        }
    }

    /**
     * needRefresh true loads page one into an emptied list, false appends the page at
     * mCurrentPage. needResetCondition true puts filters back to "all" before the request and
     * rebuilds the product options from the reply.
     */
    private void getAllSearchedRecipe(boolean needRefresh, boolean needResetCondition) {
        // A loading popup is built on every call but shown only on a refresh; the callbacks
        // dismiss it only if it is showing.
        BasePopupView popupView = new XPopup.Builder(RecipeSearchActivity.this).dismissOnTouchOutside(false)
                .asLoading(getString(R.string.loading));
        if (needRefresh) {
            mLlLoadNoData.setVisibility(View.GONE);
            popupView.show();
            mHasMoreData = false;
            mAdapter.setFooterMode(false);

            mCurrentPage = 1;
            mRecipeData.clear();
            mAdapter.notifyDataSetChanged();
            mRequestSeq++;
        }
        // Captured so the callbacks can tell whether a newer refresh has started since this
        // request went out.
        final int requestSeq = mRequestSeq;

        if (needResetCondition) {
            // The reset happens before the request, so the region and product id lists sent are
            // empty.
            resetBuData();
            mSearchPopupView.notifyBuList();
            mProductList.clear();
            mSearchPopupView.setProductList(mProductList);
            resetSearchCondition();
        }

        // Chosen region ids and product codes go as JSON arrays; page and page size go as strings.
        ApiManager.getInstance().getAllSearchedRecipeListV2(mAccountNo, mSearchContent, ViewUtils.object2Json(mChooseBuIdList),
                ViewUtils.object2Json(mChooseProductIdList),
                String.valueOf(mCurrentPage), String.valueOf(mPageSize), new Callback<SearchRecipeResult>() {
                    @Override
                    public void onResponse(Call<SearchRecipeResult> call, Response<SearchRecipeResult> response) {
                        if (popupView.isShow()) {
                            popupView.dismiss();
                        }
                        // A stale reply still dismisses its own popup above, but changes nothing
                        // else.
                        if (requestSeq != mRequestSeq) {
                            return;
                        }
                        if (needRefresh) {
                            mLlLoadFailed.setVisibility(View.GONE);
                        }
                        final SearchRecipeResult result = response.body();
                        // With a null body the list stays as it was, and a load-more rolls back
                        // its page so the next scroll retries it.
                        if (response.body() != null) {
                            if (needResetCondition) {
                                mProductList.clear();
                                // Product options are rebuilt with a leading "all" entry, chosen
                                // and confirmed, followed by the products from the reply.
                                mProductList.add(new SearchRecipeResult.Product(getString(R.string.all), "", "",
                                        true, true));
                                mProductList.addAll(result.getProducts());
                                mSearchPopupView.setProductList(mProductList);
                            }

                            List<Recipe> moreRecipes = result.getRecipes();
                            mRecipeData.addAll(moreRecipes);
                            // A short page marks the end: with page size 10, 7 results stop
                            // paging, while 10 results allow another request, even if that next
                            // page is empty.
                            if (moreRecipes.size() < mPageSize) {
                                mAdapter.setFooterMode(false);
                                mHasMoreData = false;
                            } else {
                                mAdapter.setFooterMode(true);
                                mHasMoreData = true;
                            }
                            if (moreRecipes.size() > 0) {
                                // Inserts start at (page - 1) * page size, so page 3 starts at
                                // index 20; this holds because paging only continues after full
                                // pages.
                                mAdapter.notifyItemRangeInserted((mCurrentPage - 1) * mPageSize, moreRecipes.size());
                            } else {
                                mAdapter.notifyItemChanged(mRecipeData.size() + 1);
                            }

                            // The empty-state panel shows only when the whole list is empty, not
                            // just the latest page.
                            if (mRecipeData.size() > 0) {
                                mLlLoadNoData.setVisibility(View.GONE);
                            } else {
                                mLlLoadNoData.setVisibility(View.VISIBLE);
                            }
                        } else if (!needRefresh) {
                            mHasMoreData = true;
                            mCurrentPage--;
                        }
                    }

                    @Override
                    public void onFailure(Call<SearchRecipeResult> call, Throwable t) {
                        // The popup is dismissed 100 ms later; this runs even for stale requests,
                        // since it comes before the sequence check.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (popupView.isShow()) {
                                    popupView.dismiss();
                                }
                            }
                        }, 100);
                        if (requestSeq != mRequestSeq) {
                            return;
                        }
                        // A failed refresh shows the retry panel; a failed load-more rolls its
                        // page back, re-arms paging so the next scroll retries, and shows a toast
                        // with the error message.
                        if (needRefresh) {
                            mLlLoadFailed.setVisibility(View.VISIBLE);
                        } else {
                            mHasMoreData = true;
                            mCurrentPage--;
                            XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                        }
                        // Each failure that is not stale is reported to Bugly as a caught
                        // exception carrying the error message.
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
    }

    /**
     * 切换搜索框搜索与显示搜索结果模式
     *
     * @param showSearchResult true显示搜索结果，false显示搜索记录
     */
    private void switchViewMode(boolean showSearchResult) {
        // Results mode hides history, shows the recipe list and swaps the search text button for
        // the filter icon; the other mode reverses all four.
        if (showSearchResult) {
            mSvHistorySearch.setVisibility(View.GONE);
            mLlSearchRecipe.setVisibility(View.VISIBLE);
            mTvFunction.setVisibility(View.GONE);
            mIvFunction.setVisibility(View.VISIBLE);
        } else {
            mSvHistorySearch.setVisibility(View.VISIBLE);
            mLlSearchRecipe.setVisibility(View.GONE);
            mTvFunction.setVisibility(View.VISIBLE);
            mIvFunction.setVisibility(View.GONE);
        }
    }

    /**
     * 重置筛选Bu
     */
    private void resetBuData() {
        // Every option is cleared, then the "all" entry is marked both chosen and confirmed.
        if (!mBuList.isEmpty()) {
            for (SearchBu b : mBuList) {
                b.setChosen(false);
                b.setChosenConfirm(false);
            }
            mBuList.get(0).setChosen(true);
            mBuList.get(0).setChosenConfirm(true);
        }
    }

    public List<SearchBu> getBuList() {
        return mBuList;
    }

    public List<SearchRecipeResult.Product> getProductList() {
        return mProductList;
    }

    /**
     * Rebuilds the chosen lists from the confirmed flags first, so the page-one reload that
     * follows sends the new filters without resetting them.
     */
    public void secondSearch() {
        resetSearchCondition();
        getAllSearchedRecipe(true, false);
    }

    /**
     * 重置筛选条件--用户取消筛选确认
     */
    private void resetSearchCondition() {
        // Only confirmed entries with a non-empty id count, so the "all" entries are never added;
        // if only "all" is confirmed, both lists stay empty and the condition bar is hidden.
        mChooseBuList.clear();
        mChooseBuIdList.clear();
        for (SearchBu s : mBuList) {
            if (s.isChosenConfirm() && !TextUtils.isEmpty(s.getId())) {
                mChooseBuList.add(s);
                mChooseBuIdList.add(s.getId());
            }
        }

        mChooseProductList.clear();
        mChooseProductIdList.clear();
        for (SearchRecipeResult.Product p : mProductList) {
            if (p.isChosenConfirm() && !TextUtils.isEmpty(p.getItemCode())) {
                mChooseProductList.add(p);
                mChooseProductIdList.add(p.getItemCode());
            }
        }

        mSearchConditionAdapter.notifyDataSetChanged();
        // The popup is refreshed as well so its rows match the current flags.
        mSearchPopupView.notifyBuList();
        mSearchPopupView.notifyProductList();

        if (mChooseBuList.isEmpty() && mChooseProductList.isEmpty()) {
            mLlSearchCondition.setVisibility(View.GONE);
        } else {
            mLlSearchCondition.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceiveEvent(MessageEvent event) {
        // Code 1009 reloads page one with filters reset; code 1020 carries one updated recipe.
        if (1009 == event.getCode()) {
            getAllSearchedRecipe(true, true);
        }
        //替换列表中已更新的单个食谱
        if (1020 == event.getCode()) {
            Recipe r = (Recipe) event.getData();
            if (r != null) {
                for (int i = 0; i < mRecipeData.size(); i++) {
                    // Recipes are matched by id, and each matching position is replaced.
                    if (mRecipeData.get(i).getId().equals(r.getId())) {
                        mRecipeData.set(i, r);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
