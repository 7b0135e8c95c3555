/*
 * Lists the implementations recorded for one recipe in a two-column grid, loaded from the server
 * by the ID given to newInstance. Every load path goes through initData: the first view creation,
 * swipe-to-refresh, the reload button and refreshData called from outside. initData shows the
 * spinner and issues the request. The callback stops the spinner and then either swaps in the new
 * list or shows the reload panel. mData is the list handed to ImplementationAdapter, so it is
 * cleared and refilled in place rather than reassigned.
 */
package com.galdefen.Recipe.ui.recipeDetail.implementation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.galdefen.Common.RecyclerViewGridLayoutManager;
import com.galdefen.Recipe.data.model.RecipeImplementation;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImplementationFragment extends Fragment {
    private RecyclerView mRv;
    private SwipeRefreshLayout mSr;
    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;

    private ImplementationAdapter mAdapter;
    private List<RecipeImplementation> mData = new ArrayList<>();
    private String mStrID;

    /**
     * Stores the recipe ID in the arguments. initView reads it back through getArguments(), so the
     * fragment has to be created with its arguments set this way.
     */
    public static ImplementationFragment newInstance(String strID) {
        ImplementationFragment fragment = new ImplementationFragment();
        Bundle args = new Bundle();
        args.putString("ID", strID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_recipe_detail_implementation, null);

        // initView runs first because initData uses the refresh layout and the request uses the ID
        // that initView reads.
        initView(mView);
        initData();
        initListener();

        return mView;
    }

    private void initView(View mView) {
        mStrID = getArguments().getString("ID");
        mSr = mView.findViewById(R.id.sr_implementation);
        mSr.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);
        mRv = mView.findViewById(R.id.rv_implementation);
        GridLayoutManager mLayoutManager = new RecyclerViewGridLayoutManager(getContext(), 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only the position equal to mData.size() + 1 spans both columns. For example,
                // with 4 items position 5 is two columns wide, while positions 0 to 4 take one
                // column each.
                return (position == mData.size() + 1 && position != 0) ? 2 : 1;
            }
        });
        mRv.setLayoutManager(mLayoutManager);
        mAdapter = new ImplementationAdapter(getActivity(), mStrID, mData);
        mRv.setAdapter(mAdapter);

        mLlLoadFailed = mView.findViewById(R.id.ll_load_failed);
        mBtnReload = mView.findViewById(R.id.btn_reload);

    }

    private void initData() {
        // The spinner is shown on every path, including the reload button, so each load looks the
        // same to the user.
        mSr.setRefreshing(true);
        getRecipeImplementation();
    }

    private void initListener() {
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

    private void getRecipeImplementation() {
        ApiManager.getInstance().getRecipeCustomerLogApi(mStrID, new Callback<List<RecipeImplementation>>() {
            @Override
            public void onResponse(Call<List<RecipeImplementation>> call, Response<List<RecipeImplementation>> response) {
                mSr.setRefreshing(false);
                // A success replaces the whole list instead of appending to it. A null body (an
                // HTTP error status) leaves the list and the reload panel as they are.
                if (response.body() != null) {
                    mLlLoadFailed.setVisibility(View.GONE);
                    mData.clear();
                    mData.addAll(response.body());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<RecipeImplementation>> call, Throwable t) {
                mSr.setRefreshing(false);
                // On failure the previous list stays in the adapter. The reload panel appears, and
                // the error message is both toasted and posted to CrashReport as a caught
                // exception.
                mLlLoadFailed.setVisibility(View.VISIBLE);
                XToastUtils.show(RichApplication.getContext().getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * Entry point for the host to reload; it does the same as a swipe refresh.
     */
    public void refreshData() {
        initData();
    }
}
