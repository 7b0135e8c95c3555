/*
 * Lets an admin approve a recipe for a chosen audience or reject it with a reason. initData first
 * puts three fixed audience rows into mData, then appends the admin's groups from the server.
 * getFilter fills the attribute and component lists, and each list is shared by reference with its
 * adapter. RecipePermissionAdapter writes the chosen flags into mData and calls showFilter to show
 * or hide the filter panel. The publish button collects and checks those choices, asks for
 * confirmation if any chosen group is empty, then calls publishRecipe; reject goes through an
 * input popup.
 */
package com.galdefen.Recipe.ui.recipeCheck;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.Utils.ClickUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.CommonConfirmPopupView;
import com.galdefen.Common.xPopup.CommonInputPopupView;
import com.galdefen.Recipe.data.model.Group;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.RecipeFilter;
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecipePermissionActivity extends RichBaseActivity {

    /**
     * Intent extra key; initData reads its string value as the recipe id, which both the approve
     * and reject requests send.
     */
    public final static String RECIPE_ID = "recipeId";

    private RecyclerView mRvRecipe;
    private RecipePermissionAdapter mAdapter;
    private RecipeAttributeAdapter mAttributeAdapter;
    private RecipeComponentAdapter mComponentAdapter;

    /**
     * Backing list of RecipePermissionAdapter: indexes 0 to 2 always hold the fixed audience rows
     * added first in initData, and server groups follow them. publishRecipe and the adapter both
     * depend on that order.
     */
    private List<Group> mData = new ArrayList<>();
    private Button mBtnPublish;
    private Button mBtnReject;
    private LinearLayout llFilter;
    private RecyclerView rvAttribute;
    private RecyclerView rvComponent;

    private String mRecipeId;
    private String mShowScope;
    /**
     * Rebuilt on every publish tap from the chosen rows of mData and sent to the server as a JSON
     * array.
     */
    private List<String> mGroupIds = new ArrayList<>();
    /**
     * Comma-joined names of chosen groups whose member count is "0". A non-empty value means a
     * confirm popup appears before publishing.
     */
    private String mEmptyGroupNames = "";
    private RecipeFilter mFilter;

    /**
     * These same list objects are handed to the attribute and component adapters, so getFilter
     * must refill them in place rather than reassign them.
     */
    List<RecipeFilter.Attribute> attributeList = new ArrayList<>();
    List<RecipeFilter.Component> componentList = new ArrayList<>();
    /**
     * These stay empty unless the filter panel is visible at publish time; in that case each must
     * hold at least one id.
     */
    private List<String> mAttributeIds = new ArrayList<>();
    private List<String> mComponentIds = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_permission);

        // initView must run first. initData's callbacks notify the adapters it creates, and
        // initListener attaches to the buttons it finds.
        initView();
        initData();
        initListener();
    }

    private void initView(){
        initTitleBar( getString(R.string.recipe_permission));

        mRvRecipe = findViewById(R.id.rv_recipe_permission);
        mRvRecipe.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this same mData reference, so rows that initData adds appear after
        // notifyDataSetChanged without passing in a new list.
        mAdapter = new RecipePermissionAdapter(this, mData);
        mRvRecipe.setAdapter(mAdapter);
        ((SimpleItemAnimator)mRvRecipe.getItemAnimator()).setSupportsChangeAnimations(false);

        mBtnPublish = findViewById(R.id.btn_publish);
        mBtnReject = findViewById(R.id.btn_reject);

        llFilter = findViewById(R.id.ll_filter);

        rvAttribute = findViewById(R.id.rv_attribute);
        rvComponent = findViewById(R.id.rv_component);

        rvAttribute.setLayoutManager(new LinearLayoutManager(this));
        mAttributeAdapter = new RecipeAttributeAdapter(this,attributeList);
        rvAttribute.setAdapter(mAttributeAdapter);

        rvComponent.setLayoutManager(new LinearLayoutManager(this));
        mComponentAdapter = new RecipeComponentAdapter(this,componentList);
        rvComponent.setAdapter(mComponentAdapter);
    }

    private void initListener() {
        mBtnPublish.setOnClickListener((v)->{
            // Ignores a repeat tap that ClickUtils judges too fast for this button id, so one
            // quick double tap cannot start two approvals.
            if(ClickUtils.isFastDoubleClick(v.getId())) return;

            // Reset on each tap so selections left over from an earlier failed check are not sent.
            mGroupIds.clear();
            mEmptyGroupNames = "";
            // Scans every row, fixed ones included. For example, chosen groups "A" and "B" that
            // both have member count "0" leave mEmptyGroupNames as "A, B".
            for(int i = 0; i < mData.size(); i++){
                if(mData.get(i).isChosen()) {
                    mGroupIds.add(mData.get(i).getGroupId());
                    if("0".equals(mData.get(i).getMemberNum())){
                        if(TextUtils.isEmpty(mEmptyGroupNames)){
                            mEmptyGroupNames = mData.get(i).getGroupName();
                        }else{
                            mEmptyGroupNames = mEmptyGroupNames + ", " + mData.get(i).getGroupName();
                        }
                    }
                }
            }

            // At least one chosen row, fixed or group, is required before the filter checks run.
            if(mGroupIds.size() <= 0){
                XToastUtils.show(getString(R.string.please_choose_who_can_see_this_recipe));
                return;
            }

            mAttributeIds.clear();
            mComponentIds.clear();
            // showFilter, driven by the adapter's choices, sets this visibility. Attribute and
            // component choices are required only while the panel is visible; otherwise both id
            // lists are sent empty.
            if(llFilter.getVisibility() == View.VISIBLE){
                for(int i = 0; i < attributeList.size(); i++){
                    if(attributeList.get(i).isChosen()){
                        mAttributeIds.add(attributeList.get(i).getId());
                    }
                }
                for(int i = 0; i < componentList.size(); i++){
                    if(componentList.get(i).isChosen()){
                        mComponentIds.add(componentList.get(i).getId());
                    }
                }
                if(mAttributeIds.isEmpty()) {
                    XToastUtils.show(getString(R.string.select_attributes));
                    return;
                }
                if(mComponentIds.isEmpty()) {
                    XToastUtils.show(getString(R.string.select_components));
                    return;
                }
            }

            // If empty groups are among the choices, publishing waits for the popup's confirm
            // button; the popup message lists their names.
            if(!TextUtils.isEmpty(mEmptyGroupNames)){
                new XPopup.Builder(RecipePermissionActivity.this).asCustom(
                        new CommonConfirmPopupView(RecipePermissionActivity.this)
                                .setTitleContent(getString(R.string.tips), String.format(getString(R.string.tips_empty_group), mEmptyGroupNames), null)
                                .setListener(new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        publishRecipe();
                                    }
                                }, null)).show();

            }else{
                publishRecipe();
            }

        });
        mBtnReject.setOnClickListener((v)->{
            rejectRecipe();
        });

    }

    private void initData() {
        // The value is passed as it is to both the approve and the reject server calls.
        mRecipeId = getIntent().getStringExtra(RECIPE_ID);

        // The three fixed audience rows are added before the async group list is appended, which
        // keeps them at indexes 0 to 2 for publishRecipe and the adapter.
        mData.add(new Group("", getString(R.string.all_internet)));
        mData.add(new Group("", getString(R.string.all_global_associates)));
        mData.add(new Group("", getString(R.string.all_members_in_country)));

        BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.loading))
                .show();
        // Fetches the groups for this account number; on success they are appended after the fixed
        // rows.
        ApiManager.getInstance().getAdminGroupList(Utility.GetUser(this).GetAccountNo(), new Callback<List<Group>>() {
            @Override
            public void onResponse(Call<List<Group>> call, Response<List<Group>> response) {
                if(loadingPopup.isShow()){
                    loadingPopup.dismiss();
                }

                // If the body is missing, only the three fixed rows remain and no message is
                // shown.
                if(response.body() != null){
                    mData.addAll(response.body());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<Group>> call, Throwable t) {
                // The loading popup is dismissed 100 ms later, while the error toast shows at once
                // and the failure message is reported to Bugly.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(loadingPopup.isShow()){
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
        // Runs alongside the group request; its result neither waits for nor affects the loading
        // popup.
        getFilter("Vietnam");
    }

    private void getFilter(String country) {
        ApiManager.getInstance().getRecipeFilter(country, new Callback<RecipeFilter>() {
            @Override
            public void onResponse(Call<RecipeFilter> call, Response<RecipeFilter> response) {
                if (response.body() != null) {
                    mFilter = response.body();
                    // Cleared and refilled in place because the adapters hold these exact list
                    // objects; a new list would leave them showing the old contents.
                    attributeList.clear();
                    attributeList.addAll(mFilter.getAttributes());
                    mAttributeAdapter.notifyDataSetChanged();
                    componentList.clear();
                    componentList.addAll(mFilter.getComponents());
                    mComponentAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<RecipeFilter> call, Throwable t) {
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * Called by RecipePermissionAdapter when the selection changes. GONE means the hidden panel
     * takes no space, and the publish check reads this visibility.
     */
    public void showFilter(boolean show){
        if(show){
            llFilter.setVisibility(View.VISIBLE);
        }else{
            llFilter.setVisibility(View.GONE);
        }
    }

    private void publishRecipe() {

        // The scope comes from the first chosen fixed row. The adapter lets at most one of them be
        // chosen and clears them when a group is chosen, so "Group" means only groups were picked.
        // For example, row 1 chosen gives "Regional".
        if(mData.get(0).isChosen()){
            mShowScope = "Internet";
        }else if(mData.get(1).isChosen()){
            mShowScope = "Regional";
        }else if(mData.get(2).isChosen()){
            mShowScope = "Country";
        }else{
            mShowScope = "Group";
        }

        BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.in_submission))
                .show();
        // Groups, attributes and components are each sent as JSON arrays; mGroupIds is sent even
        // when a fixed scope is chosen.
        ApiManager.getInstance().adminApproveRecipe(Utility.GetUser(this).GetAccountNo(),
                mRecipeId, mShowScope, ViewUtils.object2Json(mGroupIds), ViewUtils.object2Json(mAttributeIds), ViewUtils.object2Json(mComponentIds),
                new Callback<Result>() {
                    @Override
                    public void onResponse(Call<Result> call, Response<Result> response) {
                        if(loadingPopup.isShow()){
                            loadingPopup.dismiss();
                        }

                        // Success needs a body whose resultCode is "Y". A null body and a code
                        // other than "Y" each get their own error toast.
                        if(response.body() != null && "Y".equals(response.body().resultCode)){
                            XToastUtils.show(getString(R.string.approve_success));

                            // Codes 1007, 1000 and 1004 are posted in that order; onReceiveEvent
                            // in this class reacts to 1004.
                            EventBus.getDefault().post(new MessageEvent<>(1007));
                            EventBus.getDefault().post(new MessageEvent<>(1000));
                            EventBus.getDefault().post(new MessageEvent<>(1004));
                        }else if(response.body() == null){
                            XToastUtils.show(getString(R.string.Submit_Error) + "\n" + "result is null" );
                        }else{
                            XToastUtils.show(getString(R.string.Submit_Error) + "\n" + response.body().getResultMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<Result> call, Throwable t) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(loadingPopup.isShow()){
                                    loadingPopup.dismiss();
                                }
                            }
                        }, 100);
                        XToastUtils.show(getString(R.string.Submit_Error) + "\n" + t.getMessage());
                        CrashReport.postCatchedException(new Throwable(t.getMessage()));
                    }
                });
    }

    private void rejectRecipe(){
        // The popup is built and given its listener before it is shown; whatever reason is typed
        // in is sent as the reject text.
        CommonInputPopupView rejectPopup = new CommonInputPopupView(getInstance());
        rejectPopup.setTitleContent(getString(R.string.tips), getString(R.string.confirm_reject_recipe), getString(R.string.reject_reason))
                .setConfirmText(getString(R.string.Reject));
        rejectPopup.setListener(new OnInputConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                                .dismissOnTouchOutside(false)
                                .asLoading(getString(R.string.in_submission))
                                .show();

                        // Inside the anonymous listener, this is not the activity, so the user
                        // lookup goes through getInstance().
                        ApiManager.getInstance().adminRejectRecipe(Utility.GetUser(getInstance()).GetAccountNo(), mRecipeId, text, new Callback<Result>() {
                            @Override
                            public void onResponse(Call<Result> call, Response<Result> response) {
                                if(loadingPopup.isShow()){
                                    loadingPopup.dismiss();
                                }

                                // Same success rule and events as publishRecipe, except the toast
                                // appears after the events are posted.
                                if(response.body() != null && "Y".equals(response.body().resultCode)){
                                    EventBus.getDefault().post(new MessageEvent<>(1007));
                                    EventBus.getDefault().post(new MessageEvent<>(1000));
                                    EventBus.getDefault().post(new MessageEvent<>(1004));
                                    XToastUtils.show(getString(R.string.Submit_Success));
                                }else if(response.body() == null){
                                    XToastUtils.show(getString(R.string.Submit_Error) + "\n" + "result is null" );
                                }else{
                                    XToastUtils.show(getString(R.string.Submit_Error) + "\n" + response.body().getResultMsg());
                                }
                            }

                            @Override
                            public void onFailure(Call<Result> call, Throwable t) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(loadingPopup.isShow()){
                                            loadingPopup.dismiss();
                                        }
                                    }
                                }, 100);
                                XToastUtils.show(getString(R.string.Submit_Error) + "\n" + t.getMessage());
                                CrashReport.postCatchedException(new Throwable(t.getMessage()));
                            }
                        });

                    }
                }, null);
        // Opens the reject popup with the soft keyboard raised for the reason field.
        new XPopup.Builder(getInstance()).autoOpenSoftInput(true).asCustom(rejectPopup).show();
    }

    @Override
    public void onReceiveEvent(MessageEvent event) {
        // A successful approve or reject posts 1004, so the screen closes once that event reaches
        // it.
        if(1004 == event.getCode()){
            finish();
        }
    }
}
