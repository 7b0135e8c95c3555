/*
 * Shows product categories fetched from the server as an expandable list with every group opened,
 * and opens a detail page for any group or subcategory that carries a link. onCreate binds the
 * views in initView before loadData runs, since loadData touches the bound refresh layout. Each
 * load, whether at start, on pull-to-refresh or from the reload button, replaces mData with the
 * response and rebuilds the adapter. The click listeners read mData by position, so they follow
 * the latest loaded list, and a MultiStateView switches between content, empty and error states.
 */
package com.galdefen.Thailand;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.kennyc.view.MultiStateView;
import com.galdefen.Thailand.model.ProductsExpandableListViewAdapter;
import com.galdefen.Thailand.model.ThailandProduct;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 泰国产品页面*/

public class ThailandProductActivity extends RichBaseActivity {
    @BindView(R.id.expand_list)
    ExpandableListView expandList;
    @BindView(R.id.multi_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.sr)
    SwipeRefreshLayout sr;
    @BindView(R.id.btn_reload)
    Button btnReload;

    /**
     * Starts empty and is replaced, not appended to, by each successful load.
     */
    private List<ThailandProduct> mData = new ArrayList<>();
    private ProductsExpandableListViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadData();

    }

    private void initView() {
        setContentView(R.layout.activity_thailand_product);
        ButterKnife.bind(this);

        initTitleBar(getString(R.string.Thailand_Sales_SO_Product_Key_Meeage));

        // 添加下拉刷新动画的颜色
        sr.setColorSchemeResources(R.color.colorMid, R.color.colorEnd,R.color.colorStart);
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public  void onRefresh() {//下拉刷新功能
                loadData();
            }
        });

        // Returning false lets the list still expand or collapse the group after a link is opened;
        // groups whose link is null or empty only toggle.
        expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPos, long childPos) {
                String url = mData.get(groupPos).getLinkURL();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(getInstance(), ThailandProductDetailActivity.class);
                    intent.putExtra("title", mData.get(groupPos).getCategoryName());
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                return false;
            }
        });

        // Child rows find their subcategory through the same group position; returning true marks
        // the click as handled.
        expandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                String url = mData.get(groupPosition).getSubCategory().get(childPosition).getLinkURL();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(getInstance(), ThailandProductDetailActivity.class);
                    intent.putExtra("title", mData.get(groupPosition).getSubCategory().get(childPosition).getCategoryName());
                    intent.putExtra("url", url);
                    startActivity(intent);
                }

                return true;
            }
        });

        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
    }

    /**
     * Turns on the refresh spinner and requests the product list asynchronously; both callbacks
     * turn the spinner off again.
     */
    private void loadData() {
        sr.setRefreshing(true);
        ApiManager.getInstance().getTHProductKey(new Callback<List<ThailandProduct>>() {
            @Override
            public void onResponse(Call<List<ThailandProduct>> call, Response<List<ThailandProduct>> response) {
                sr.setRefreshing(false);
                // A null body, as Retrofit gives for a non-success status, leaves the old list and
                // view state in place with only the spinner stopped.
                if (response != null && response.body() != null) {
                    mData = response.body();
                    mAdapter = new ProductsExpandableListViewAdapter(getInstance(), mData);
                    expandList.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    // Every group is expanded once the new adapter is set, so subcategories show
                    // without a tap.
                    for (int i = 0; i < mData.size(); i++) {
                        expandList.expandGroup(i);
                    }
                    // An empty list shows the empty state rather than a blank content area.
                    if (mData.size() <= 0 ) {
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    } else {
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<ThailandProduct>> call, Throwable t) {
                sr.setRefreshing(false);
                // A failed call shows the error state, a toast with the server-unreachable text
                // plus the exception message, and reports that message to the crash reporter.
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }
}
