/*
 * Loads the steps of one recipe from the server and shows them through a StepsAdapter in a
 * vertical list. The recipe id arrives in the fragment arguments. The response is flattened into
 * header and image items before the adapter is built. A load-failed panel with a reload button
 * appears when the request fails. The mImages list is refilled on every successful load and is the
 * same instance handed to the adapter for the gallery.
 */
package com.galdefen.Recipe.ui.recipeDetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.galdefen.Recipe.data.model.RecipeStep;
import com.galdefen.Recipe.data.model.RecipeStepHeader;
import com.galdefen.Recipe.data.model.RecipeStepImage;
import com.galdefen.global.RichApplication;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StepsFragment extends Fragment {

    private RecyclerView mRvRecipe;
    private StepsAdapter mAdapter;

    private String mStrID;
    private List<String> mImages = new ArrayList<>();
    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;

    /**
     * Stores the id under the "ID" key that initData reads back.
     */
    public static StepsFragment newInstance(String id) {
        StepsFragment fragment = new StepsFragment();
        Bundle args = new Bundle();
        args.putString("ID", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstancestate) {
        final View view = inflater.inflate(R.layout.fragment_recipe_detail_steps, null);
        // initView must run before initData, because the request started there uses mRvRecipe and
        // mLlLoadFailed in its callbacks.
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initView(View view) {
        mRvRecipe = view.findViewById(R.id.rv_recipe_steps);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRvRecipe.setLayoutManager(linearLayoutManager);
        mLlLoadFailed = view.findViewById(R.id.ll_load_failed);
        mBtnReload = view.findViewById(R.id.btn_reload);
    }

    private void initData() {
        mStrID = getArguments().getString("ID");

        getRecipeSteps();
    }

    private void initListener() {
        mBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload repeats the same request; a success replaces the adapter with a new one.
                getRecipeSteps();
            }
        });
    }

    private void getRecipeSteps() {
        ApiManager.getInstance().getRecipeStep(mStrID, new Callback<List<RecipeStep>>() {
            @Override
            public void onResponse(Call<List<RecipeStep>> call, Response<List<RecipeStep>> response) {
                List<RecipeStep> list = response.body();
                // A response without a body, such as an error status, changes nothing on screen,
                // so the failure panel keeps whatever state it had.
                if (list != null){
                    // The callback can arrive after the fragment has left its activity. The cast
                    // assumes the host is RecipeDetailActivity, which owns the shared gallery
                    // view.
                    if (getActivity() != null && !getActivity().isDestroyed()) {
                        //创建Adapter对象
                        mAdapter = new StepsAdapter(getActivity(), parserStepsData(list), mImages, ((RecipeDetailActivity)getActivity()).mGalleryView);
                        mRvRecipe.setAdapter(mAdapter);
                    }
                    mLlLoadFailed.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<RecipeStep>> call, Throwable t) {
                mLlLoadFailed.setVisibility(View.VISIBLE);
                // Shows the connection error with the exception message and reports it as a caught
                // exception to the Bugly crash reporter.
                XToastUtils.show(RichApplication.getContext().getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * Flattens steps into a header followed by that step's non-empty image URLs, and rebuilds
     * mImages in the same order. Example: steps [a, ""] and [] give Step1, image a, Step2, and
     * mImages [a]. Titles number from 1.
     */
    private List<Object> parserStepsData(List<RecipeStep> data) {
        mImages.clear();
        List<Object> recipeData = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {

            RecipeStep recipeStep = data.get(i);

            RecipeStepHeader recipeStepHeader = new RecipeStepHeader();
            recipeStepHeader.setTitle(getString(R.string.step) + String.valueOf(i + 1));
            recipeStepHeader.setContent(recipeStep.getStepContent());
            recipeData.add(recipeStepHeader);

            List<String> images = recipeStep.getImages();
            for (String image : images) {
                if (!TextUtils.isEmpty(image)) {
                    mImages.add(image);

                    RecipeStepImage recipeStepImage = new RecipeStepImage();
                    recipeStepImage.setImageUrl(image);
                    recipeData.add(recipeStepImage);
                }
            }
        }
        return recipeData;
    }
}
