/*
 * Shows a recipe's overview tab: a list whose header is the description and whose rows are the
 * recipe's thumbnails. After the activity is created it sets up views, then the reload listener,
 * then data, in that order, because initData needs the RecyclerView and the activity reference
 * that initView sets. The adapter shares this fragment's image list, so a server response refills
 * that list in place, updates the description, and then notifies the adapter. A failed request
 * shows a reload panel that runs the same request again.
 */
package com.galdefen.Recipe.ui.recipeDetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.galdefen.Recipe.data.model.RecipeOverView;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OverAllFragment extends Fragment {
    private static final String RECIPE_DESC = "recipeDesc";
    private static final String ID = "id";

    private View mContentView;
    private List<String> mImages = new ArrayList<>();
    private RecyclerView mRvRecipeOverAll;
    private String mDescription, mId;
    private OverAllAdapter mOverAllAdapter;
    private RecipeDetailActivity mActivity;
    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;

    /**
     * Keeps the description and id in the argument bundle, and initData reads them back from
     * there.
     */
    public static OverAllFragment newInstance(String recipeDesc, String id) {
        OverAllFragment overAllFragment = new OverAllFragment();
        Bundle args = new Bundle();
        args.putString(RECIPE_DESC, recipeDesc);
        args.putString(ID, id);
        overAllFragment.setArguments(args);
        return overAllFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent, and the same view is kept for later findViewById
        // calls.
        mContentView = inflater.inflate(R.layout.fragment_recipe_detail_overall, null);

        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        // Assumes the host is a RecipeDetailActivity, since resetDetail and mGalleryView are used
        // from it later.
        mActivity = (RecipeDetailActivity) getActivity();
        mRvRecipeOverAll = mContentView.findViewById(R.id.rv_recipe_overall);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRvRecipeOverAll.setLayoutManager(linearLayoutManager);

        mLlLoadFailed = mContentView.findViewById(R.id.ll_load_failed);
        mBtnReload = mContentView.findViewById(R.id.btn_reload);
    }

    private void initListener() {
        mBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRecipeOverview();
            }
        });
    }

    private void initData() {
        mId = getArguments().getString(ID);
        mDescription = getArguments().getString(RECIPE_DESC);

        // The adapter first shows the description passed in as an argument, before the server has
        // answered.
        mOverAllAdapter = new OverAllAdapter(getActivity(), mImages, mDescription, ((RecipeDetailActivity)getActivity()).mGalleryView);
        mRvRecipeOverAll.setAdapter(mOverAllAdapter);

        getRecipeOverview();
    }

    private void getRecipeOverview(){
        ApiManager.getInstance().getRecipeOverview(mId, new Callback<RecipeOverView>() {
            @Override
            public void onResponse(@NonNull Call<RecipeOverView> call, @NonNull Response<RecipeOverView> response) {
                RecipeOverView recipe = response.body();
                if (recipe != null) {
                    mActivity.resetDetail(recipe);
                    // When the recipe has no description, its name is shown in the header in its
                    // place.
                    mDescription = TextUtils.isEmpty(recipe.getDesc()) ? recipe.getRecipeName() : recipe.getDesc();

                    // Clearing and refilling keeps the same list object that the adapter holds, so
                    // a reload replaces the images rather than adding to them.
                    mImages.clear();
                    mImages.addAll(recipe.getThumbnails());
                    mOverAllAdapter.setDescription(mDescription);
                    mOverAllAdapter.notifyDataSetChanged();
                    mLlLoadFailed.setVisibility(View.GONE);

                    // The view count is added only after a successful load, and only while the
                    // activity is still alive.
                    if (null != getActivity() && !getActivity().isDestroyed()) {
                        ((RecipeDetailActivity)getActivity()).addViewNum();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<RecipeOverView> call, @NonNull Throwable t) {

                // Shows the panel with the reload button, which hides again on the next successful
                // response.
                mLlLoadFailed.setVisibility(View.VISIBLE);

                XToastUtils.show(RichApplication.getContext().getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                // The failure is also reported to Bugly as a caught exception that carries the
                // message.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }
}
