/*
 * Shows one recipe campaign: its banner image, join button, participant avatars, campaign images
 * and a two-column grid of the campaign's recipes. onCreate binds views, reads the campaign passed
 * in the intent and draws it at once, wires listeners, then initData starts two separate network
 * requests. The detail request replaces mCampaign and redraws through setCampaignContent. The
 * recipe request refills the shared mRecipeList that the grid adapter reads. Pull-to-refresh
 * reruns initData, and the join and see-more buttons hand the current mCampaign on to other
 * screens.
 */
package com.galdefen.Recipe.ui.campaign;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Utils.ClickUtils;
import com.Utils.DensityUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.solneRo.view.GalleryView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.kennyc.view.MultiStateView;
import com.galdefen.Common.RecyclerViewGridLayoutManager;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.Recipe.data.model.RecipeCampaign;
import com.galdefen.Recipe.ui.addRecipe.SelectMajorTypeActivity;
import com.galdefen.Recipe.ui.recipeList.GridSpaceItemDecoration;
import com.galdefen.Recipe.ui.recipeList.RecipeListAdapter;
import com.galdefen.Recipe.util.GradientTextView;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecipeCampaignDetailActivity extends RichBaseActivity {
    /**
     * Intent extra key under which the campaign arrives here and is passed onward by the join and
     * see-more buttons.
     */
    public static final String CAMPAIGN="Campaign";
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.tv_join)
    TextView tvJoin;
    @BindView(R.id.tv_participants)
    TextView tvParticipants;
    @BindView(R.id.ll_participants)
    LinearLayout llParticipants;
    @BindView(R.id.iv_1)
    ImageView iv1;
    @BindView(R.id.iv_2)
    ImageView iv2;
    @BindView(R.id.iv_3)
    ImageView iv3;
    @BindView(R.id.iv_4)
    ImageView iv4;
    @BindView(R.id.iv_5)
    ImageView iv5;
    @BindView(R.id.iv_6)
    ImageView iv6;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.sr)
    SwipeRefreshLayout sr;
    @BindView(R.id.rv_image)
    RecyclerView rvImage;
    @BindView(R.id.multi_state_view)
    MultiStateView multiStateView;
    @BindView(R.id.rv_recipe)
    RecyclerView rvRecipe;
    @BindView(R.id.rl_see_more)
    RelativeLayout rlSeeMore;
    @BindView(R.id.tv_see_more)
    GradientTextView tvSeeMore;
    @BindView(R.id.photo_gallery_view)
    GalleryView mGalleryView;

    /**
     * Starts as the campaign from the intent and is replaced by each successful detail response;
     * both requests and both button intents read whatever value it holds at that moment.
     */
    private RecipeCampaign mCampaign;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place and never
     * reassigned; notifyDataSetChanged then shows the new items.
     */
    private List<Recipe> mRecipeList=new ArrayList<Recipe>();
    private RecipeListAdapter mAdapter;
    private CampaignImageAdapter mImageAdapter;

    /**
     * The order matters: views must be bound before listeners attach to them, and initData needs
     * the mCampaign that initView reads from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_campaign_detail);
        initView();
        initListener();
        initData();
    }
    private void initView(){
        // Fills every @BindView field; nothing below may touch those fields before this call.
        ButterKnife.bind(this);
        registerBack();
        setTitleBarMargin();

        sr.setColorSchemeResources(R.color.colorMid, R.color.colorEnd, R.color.colorStart);
        // The caller must put a RecipeCampaign under CAMPAIGN, because setCampaignContent runs on
        // it right away so the passed values show before the detail request returns.
        mCampaign=(RecipeCampaign) getIntent().getSerializableExtra(CAMPAIGN);
        setCampaignContent();

        GridLayoutManager gridLayoutManager = new RecyclerViewGridLayoutManager(getInstance(),2);
        // Two spans per row: the position one past the last recipe (10 when the list holds 10)
        // takes both spans, and each recipe cell takes one, giving two recipes per row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position==mRecipeList.size()?2:1;
            }
        });
        rvRecipe.setLayoutManager(gridLayoutManager);
        // The adapter keeps a reference to mRecipeList; it is set to the grid layout with no
        // footer and no tags.
        mAdapter=new RecipeListAdapter(getInstance(),mRecipeList,"showTypeAll");
        mAdapter.changeLayout(false);
        mAdapter.setShowFooter(false);
        mAdapter.setShowTag(false);
        rvRecipe.setAdapter(mAdapter);
        // The 4dp gap between grid cells is converted to pixels for the current screen density.
        rvRecipe.addItemDecoration(new GridSpaceItemDecoration(DensityUtils.dp2px(getInstance(),4)));

        // Campaign images stack vertically; their adapter is attached later in setCampaignContent,
        // once the campaign's image list is known.
        rvImage.setLayoutManager(new LinearLayoutManager(this));
    }
    private void initListener(){
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reruns both requests; only the recipe request's callbacks turn the
                // spinner off again.
                initData();
            }
        });
        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on the same view id in quick succession is ignored, so one tap
                // opens one screen.
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    Intent intent=new Intent(getInstance(), SelectMajorTypeActivity.class);
                    intent.putExtra("newType",1);
                    intent.putExtra(CAMPAIGN,mCampaign);
                    startActivity(intent);
                }
            }
        });
        tvSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    Intent intent=new Intent(getInstance(),CampaignRecipeListActivity.class);
                    intent.putExtra(CAMPAIGN,mCampaign);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Both requests start together and may finish in either order; they update different views, so
     * neither waits for the other.
     */
    private void initData(){
        getCampaignsDetail();
        getRecipeListByCampaignId();
    }
    private void getCampaignsDetail(){
        ApiManager.getInstance().getCampaignsDetail(mCampaign.getCampaignID(), new Callback<RecipeCampaign>() {
            @Override
            public void onResponse(Call<RecipeCampaign> call, Response<RecipeCampaign> response) {
                if(response!=null&&response.body()!=null){
                    mCampaign=response.body();
                    // The activity may have finished while the request was in flight, and
                    // Glide.with throws on a destroyed activity, so the views are redrawn only
                    // while it is alive; mCampaign is updated either way.
                    if(getInstance()!=null&&!getInstance().isFinishing()&&!getInstance().isDestroyed()) {
                        setCampaignContent();
                    }
                }else{
                    //回应失败
                    XToastUtils.show(getString(R.string.can_not_connect_to_server));
                }
            }

            // On a network failure the passed-in content stays on screen; the message is shown and
            // also reported to Bugly as a caught exception.
            @Override
            public void onFailure(Call<RecipeCampaign> call, Throwable t) {
                //回应失败
                XToastUtils.show(getString(R.string.can_not_connect_to_server)+"\n"+t.getMessage());

                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }
    /**
     * Redraws every campaign-driven view from mCampaign; it can run more than once because each
     * branch resets the visibility of the views it touches.
     */
    private void setCampaignContent(){
        // An empty or null URL skips loading, so the image view keeps whatever it showed before.
        if (!TextUtils.isEmpty(mCampaign.getCampaignImageURL())) {
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.img_default)
                    .error(R.drawable.img_error);
            Glide.with(getInstance())
                    .load(mCampaign.getCampaignImageURL())
                    .apply(requestOptions)
                    .into(ivImg);
        }
        // Only a canJoin of "Y" (any case) enables the button; any other value, null included,
        // greys it out and disables it.
        if("Y".equalsIgnoreCase(mCampaign.getCanJoin())){
            tvJoin.setTextColor(getResources().getColor(com.just.agentweb.R.color.white));
            tvJoin.setBackground(getResources().getDrawable(R.drawable.shape_like_act));
            tvJoin.setEnabled(true);
        }else{
            tvJoin.setText(getString(R.string.create_a_recipe));
            tvJoin.setTextColor(Color.parseColor("#B8B8B8"));
            tvJoin.setBackground(getResources().getDrawable(R.drawable.shape_like_def));
            tvJoin.setEnabled(false);
        }
        // The status label set here overrides the text set above; a "soon" campaign also hides the
        // whole participant area.
        if("soon".equalsIgnoreCase(mCampaign.getStatus())){
            tvJoin.setText(getString(R.string.campaign_is_impending));
            tvParticipants.setVisibility(View.GONE);
            llParticipants.setVisibility(View.GONE);
        }else{
            // A status other than active or end leaves the label from the canJoin branch in place.
            if("active".equalsIgnoreCase(mCampaign.getStatus())){
                tvJoin.setText(getString(R.string.create_a_recipe));
            }else if("end".equalsIgnoreCase(mCampaign.getStatus())){
                tvJoin.setText(getString(R.string.campaign_is_closed));
            }
            // getParticipantArray must not be null here.
            if(mCampaign.getParticipantArray().size()>0) {
                tvParticipants.setVisibility(View.VISIBLE);
                llParticipants.setVisibility(View.VISIBLE);
                // The count text comes from getParticipantCount, so it can be larger than the
                // number of avatars shown.
                tvParticipants.setText(getString(R.string.participants,mCampaign.getParticipantCount()));
                RequestOptions requestOptions = new RequestOptions()
                        .circleCrop()
                        .placeholder(R.drawable.avatar)
                        .error(R.drawable.avatar);
                // All slots are hidden first so a redraw with fewer participants does not leave
                // earlier avatars visible.
                iv1.setVisibility(View.GONE);
                iv2.setVisibility(View.GONE);
                iv3.setVisibility(View.GONE);
                iv4.setVisibility(View.GONE);
                iv5.setVisibility(View.GONE);
                iv6.setVisibility(View.GONE);
                ivMore.setVisibility(View.GONE);
                // Slot k shows the k-th avatar when there are at least k participants: 4
                // participants fill iv1 to iv4, 6 fill all six, and 7 or more also show ivMore.
                if(mCampaign.getParticipantArray().size()>=1){
                    iv1.setVisibility(View.VISIBLE);
                    Glide.with(getInstance())
                            .load(mCampaign.getParticipantArray().get(0).getParticipantAvatar())
                            .apply(requestOptions)
                            .into(iv1);
                }
                if(mCampaign.getParticipantArray().size()>=2){
                    iv2.setVisibility(View.VISIBLE);
                    Glide.with(getInstance())
                            .load(mCampaign.getParticipantArray().get(1).getParticipantAvatar())
                            .apply(requestOptions)
                            .into(iv2);
                }
                if(mCampaign.getParticipantArray().size()>=3){
                    iv3.setVisibility(View.VISIBLE);
                    Glide.with(getInstance())
                            .load(mCampaign.getParticipantArray().get(2).getParticipantAvatar())
                            .apply(requestOptions)
                            .into(iv3);
                }
                if(mCampaign.getParticipantArray().size()>=4){
                    iv4.setVisibility(View.VISIBLE);
                    Glide.with(getInstance())
                            .load(mCampaign.getParticipantArray().get(3).getParticipantAvatar())
                            .apply(requestOptions)
                            .into(iv4);
                }
                if(mCampaign.getParticipantArray().size()>=5){
                    iv5.setVisibility(View.VISIBLE);
                    Glide.with(getInstance())
                            .load(mCampaign.getParticipantArray().get(4).getParticipantAvatar())
                            .apply(requestOptions)
                            .into(iv5);
                }
                if(mCampaign.getParticipantArray().size()>=6){
                    iv6.setVisibility(View.VISIBLE);
                    Glide.with(getInstance())
                            .load(mCampaign.getParticipantArray().get(5).getParticipantAvatar())
                            .apply(requestOptions)
                            .into(iv6);
                }
                if(mCampaign.getParticipantArray().size()>6){
                    ivMore.setVisibility(View.VISIBLE);
                }
            }else{
                tvParticipants.setVisibility(View.GONE);
                llParticipants.setVisibility(View.GONE);
            }
        }
        // A new adapter is attached on each redraw; a null image list keeps the previous adapter.
        if(mCampaign.getCampaignImages()!=null){
            mImageAdapter =new CampaignImageAdapter(getInstance(), mCampaign.getCampaignImages(), mGalleryView);
            rvImage.setAdapter(mImageAdapter);
        }
    }
    private void getRecipeListByCampaignId(){
        // Asks for page 1 with 10 recipes for the current user's account; the see-more button
        // opens the full list.
        ApiManager.getInstance().getRecipeListByCampaignId(mCampaign.getCampaignID(), Utility.GetUser(getInstance()).GetAccountNo(), 1,10, new Callback<List<Recipe>>() {
            @Override
            public void onResponse(Call<List<Recipe>> call, Response<List<Recipe>> response) {
                // The spinner stops before the result is checked, so it never stays on after a
                // reply.
                sr.setRefreshing(false);

                // Retrofit gives a null body for non-2xx replies too, so server errors land in the
                // ERROR branch and the old list stays.
                if (response.body() != null) {
                    mRecipeList.clear();
                    mRecipeList.addAll(response.body());
                    // An empty list shows the EMPTY state and hides the see-more row, which has
                    // nothing more to show.
                    if (mRecipeList.size() <= 0) {
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        rlSeeMore.setVisibility(View.GONE);
                    } else {
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        rlSeeMore.setVisibility(View.VISIBLE);
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    //response正常，但是body为null
                    multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\nresult is null");
                }
            }

            @Override
            public void onFailure(Call<List<Recipe>> call, Throwable t) {
                // Shows the ERROR state and stops the spinner; mRecipeList is left as it was.
                multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                sr.setRefreshing(false);

                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }
}
