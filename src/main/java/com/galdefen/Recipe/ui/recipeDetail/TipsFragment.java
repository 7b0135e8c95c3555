/*
 * Shows the tips for one recipe in a vertical list, fetched from the server by the recipe id
 * stored in the fragment arguments. onCreateView finds the views, reads the id and starts the
 * request, then wires the reload button to repeat it. The request callback switches between the
 * list, the no-data layout and the load-failed layout, and builds a TipsAdapter from the tips,
 * their product photos and the host activity's gallery view.
 */
package com.galdefen.Recipe.ui.recipeDetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.galdefen.Recipe.data.model.RecipeTip;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TipsFragment extends Fragment {
    private List<String> mImages = new ArrayList<>();

    /**
     * Recipe id read once from the "ID" argument and reused by every reload.
     */
    private String mStrID;

    private RecyclerView mRvRecipeTips;
    private TipsAdapter mTipsAdapter;
    private LinearLayout mLlLoadFailed, mLlLoadNoData;
    private TextView mTvNoData;
    private Button mBtnReload;

    /**
     * The only place the "ID" argument is set, so the fragment must be built through here or
     * initData fails on null arguments.
     */
    public static TipsFragment newInstance(String id) {
        TipsFragment fragment = new TipsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ID", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recipe_detail_tips, null);
        // Views must be found before initData starts the request, since its callback writes to
        // them.
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initView(View view) {
        mRvRecipeTips = view.findViewById(R.id.rv_recipe_tips);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRvRecipeTips.setLayoutManager(linearLayoutManager);

        mLlLoadFailed = view.findViewById(R.id.ll_load_failed);
        mBtnReload = view.findViewById(R.id.btn_reload);

        mLlLoadNoData = view.findViewById(R.id.ll_load_no_data);
        mTvNoData = view.findViewById(R.id.tv_no_data);
        mTvNoData.setText(R.string.no_rich_product);
    }

    private void initData() {
        // Requires the Bundle put in by newInstance; getArguments() is null for a fragment created
        // any other way.
        mStrID = getArguments().getString("ID");
        getRecipeTip();
    }

    private void initListener() {
        mBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries with the same mStrID; a success hides the load-failed layout again.
                getRecipeTip();
            }
        });
    }

    /**
     * 获取Recipe的tips
     */
    private void getRecipeTip() {
        // Runs asynchronously, so the callback can arrive after the fragment's activity is gone;
        // the adapter step checks for that.
        ApiManager.getInstance().getRecipeTip(mStrID, new Callback<List<RecipeTip>>() {
            @Override
            public void onResponse(Call<List<RecipeTip>> call, Response<List<RecipeTip>> response) {
                List<RecipeTip> recipeTips = response.body();
                // A null body, such as from an error response, leaves every layout as it was, so
                // neither the no-data nor the failed layout appears.
                if (recipeTips != null) {
                    // Cleared before refilling so a reload does not append duplicate photos after
                    // the old ones.
                    mImages.clear();
                    if (recipeTips.size() > 0) {
                        mLlLoadNoData.setVisibility(View.GONE);
                        for (RecipeTip recipeTip : recipeTips) {
                            // Photos are added in tip order, so mImages index i is the photo of
                            // tips index i for the adapter and gallery.
                            mImages.add(recipeTip.getProductPhoto());
                        }
                        if (getActivity() != null && !getActivity().isDestroyed()) {
                            // The cast means the host must be a RecipeDetailActivity; its
                            // mGalleryView is shared with the adapter.
                            mTipsAdapter = new TipsAdapter(recipeTips, getContext(), mImages, ((RecipeDetailActivity) getActivity()).mGalleryView);
                            mRvRecipeTips.setAdapter(mTipsAdapter);
                        }
                    } else {
                        mLlLoadNoData.setVisibility(View.VISIBLE);
                    }
                    // Runs for both empty and non-empty results, clearing a failure shown by an
                    // earlier attempt.
                    mLlLoadFailed.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<RecipeTip>> call, Throwable t) {
                // Only the failed layout is changed; the list and no-data layout keep their last
                // state.
                mLlLoadFailed.setVisibility(View.VISIBLE);
                XToastUtils.show(RichApplication.getContext().getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                // Reports only the message text, so the original stack trace is not sent.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }
}
