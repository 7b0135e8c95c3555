/*
 * Shows one chef's profile and activity counts, fetched by the account passed in the CHEF_ACCOUNT
 * extra. onCreate binds the views, wires the listeners and then loads the data. getChefDetailInfo
 * shows a blocking loading popup, requests the chef through ApiManager, and then either fills the
 * views or shows the load-failed page. The recipe, comment, share and like tiles each open another
 * activity for the same account. A message event with code 1011 that names this account runs the
 * fetch again, as the reload button does.
 */
package com.galdefen.Recipe.ui.chefRanking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Utils.ClickUtils;
import com.Utils.RichBaseActivity;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Recipe.data.model.Chef;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.ui.recipeList.RecipeListActivity;
import com.galdefen.Recipe.util.RecipeMajorType;
import com.galdefen.suzhou.R;
import com.tencent.bugly.crashreport.CrashReport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChefAchievementActivity extends RichBaseActivity {

    /**
     * Intent extra key that callers use to pass the chef account; it is read once, in initData.
     */
    public static final String CHEF_ACCOUNT = "chefAccount";
    /**
     * Account of the chef on screen; it is passed to every tile's activity and compared with
     * incoming events.
     */
    private String mChefAccount;

    private ImageView mIvAvatar;
    private ImageView mIvBorder;
    private TextView mTvName;
    private LinearLayout mLlRecipes;
    private LinearLayout mLlComments;
    private LinearLayout mLlShare;
    private LinearLayout mLlLike;
    private TextView mTvRecipeNumber;
    private TextView mTvCommentNumber;
    private TextView mTvLikeNumber;
    private TextView mTvShareNumber;
    private TextView mTvPhone;
    private TextView mTvCountry;
    private TextView mTvPosition;
    private TextView mTvMail;
    private TextView mTvExperience;
    private LinearLayout mLlLoadFailed;
    private Button mBtnReload;

    /**
     * initView must run before initListener because the listeners are set on the views it looks
     * up; initData comes last and reads the account the listeners use at click time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chef_achievement);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        initTitleBar(getString(R.string.chef_achievement));
        mIvAvatar = findViewById(R.id.iv_avatar);
        mIvBorder = findViewById(R.id.iv_border);
        mTvName = findViewById(R.id.tv_name);
        mLlRecipes = findViewById(R.id.ll_recipes);
        mLlComments = findViewById(R.id.ll_comments);
        mLlShare = findViewById(R.id.ll_share);
        mLlLike = findViewById(R.id.ll_like);
        mTvRecipeNumber = findViewById(R.id.tv_recipe_number);
        mTvCommentNumber = findViewById(R.id.tv_comment_number);
        mTvLikeNumber = findViewById(R.id.tv_like_number);
        mTvShareNumber = findViewById(R.id.tv_share_number);
        mTvPhone = findViewById(R.id.tv_phone);
        mTvCountry = findViewById(R.id.tv_country);
        mTvPosition = findViewById(R.id.tv_position);
        mTvMail = findViewById(R.id.tv_mail);
        mTvExperience = findViewById(R.id.tv_experience);

        // The load-failed page and its reload button are shown by the fetch callbacks whenever no
        // chef can be displayed.
        mLlLoadFailed = findViewById(R.id.ll_load_failed);
        mBtnReload = findViewById(R.id.btn_reload);
    }

    private void initListener() {
        // Reload repeats only the fetch and reuses the account read in initData.
        mBtnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getChefDetailInfo();
            }
        });
        mLlRecipes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastDoubleClick is keyed by view id, so a quick second tap on the same tile
                // does not start a second activity.
                if (!ClickUtils.isFastDoubleClick(v.getId())){
                    Intent intent = new Intent(ChefAchievementActivity.this, RecipeListActivity.class);
                    // Opens the recipe list filtered to this user, with type id "0" and the first
                    // name in RecipeMajorType.typeNames as its type.
                    intent.putExtra("typeId", "0");
                    intent.putExtra("typeName", getResources().getString(RecipeMajorType.typeNames[0]));
                    intent.putExtra("showType", "showTypeUser");
                    intent.putExtra("userAccount", mChefAccount);
                    startActivity(intent);
                }
            }
        });
        mLlComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())){
                    // The comment, share and like tiles each pass only the account, under the key
                    // userAccount.
                    Intent intent = new Intent(ChefAchievementActivity.this, ChefCommentsActivity.class);
                    intent.putExtra("userAccount", mChefAccount);
                    startActivity(intent);
                }
            }
        });
        mLlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())){
                    Intent intent = new Intent(ChefAchievementActivity.this, ChefShareActivity.class);
                    intent.putExtra("userAccount", mChefAccount);
                    startActivity(intent);
                }
            }
        });
        mLlLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastDoubleClick(v.getId())){
                    Intent intent = new Intent(ChefAchievementActivity.this, ChefLikeActivity.class);
                    intent.putExtra("userAccount", mChefAccount);
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        // Read before the fetch because getChefDetailInfo sends this account to the server.
        mChefAccount = getIntent().getStringExtra(CHEF_ACCOUNT);
        getChefDetailInfo();
    }

    private void getChefDetailInfo() {
        // A new loading popup is built for each fetch; touches outside cannot dismiss it, so the
        // screen stays blocked until a callback closes it.
        BasePopupView loadingPopup = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.loading))
                .show();
        // Retrofit also calls onResponse for error status codes; then body() is null and the else
        // branch below runs.
        ApiManager.getInstance().getChefDetailInfo(mChefAccount, new Callback<Chef>() {
            @Override
            public void onResponse(Call<Chef> call, Response<Chef> response) {
                // The popup is dismissed only if it is still showing, because either outcome
                // closes it.
                if (loadingPopup.isShow()){
                    loadingPopup.dismiss();
                }
                Chef chef = response.body();
                // A null body dismisses the popup and shows the load-failed page with its reload
                // button.
                if (chef != null){
                    RequestOptions requestOptions = new RequestOptions()
                            .circleCrop()
                            .placeholder(R.drawable.avatar)
                            .error(R.drawable.avatar);
                    // Glide refuses to load into a destroyed activity, so the avatar load is
                    // skipped once the activity is going away; the text fields are still set.
                    if (!isDestroyed() && !isFinishing()){
                        Glide.with(ChefAchievementActivity.this).load(chef.getOwnerPhoto())
                                .apply(requestOptions).into(mIvAvatar);
                    }
                    mTvName.setText(chef.getOwnerName());
                    mTvRecipeNumber.setText(chef.getRecipeNum());
                    mTvCommentNumber.setText(chef.getCommentNum());
                    mTvLikeNumber.setText(chef.getLikeNum());
                    mTvShareNumber.setText(chef.getShareNum());
                    mTvPhone.setText(chef.getPhone());
                    mTvCountry.setText(chef.getCountry());
                    // A null or empty position shows the no_position text instead; experience
                    // below follows the same rule with its own text.
                    if (TextUtils.isEmpty(chef.getPosition())){
                        mTvPosition.setText(getString(R.string.no_position));
                    } else {
                        mTvPosition.setText(chef.getPosition());
                    }
                    mTvMail.setText(chef.getEmail());
                    if (TextUtils.isEmpty(chef.getExperience())){
                        mTvExperience.setText(getString(R.string.no_experience));
                    } else {
                        mTvExperience.setText(chef.getExperience());
                    }

                    // On success the failure page is hidden and the avatar and its border are
                    // shown again, undoing any earlier failed attempt.
                    mLlLoadFailed.setVisibility(View.GONE);
                    mIvAvatar.setVisibility(View.VISIBLE);
                    mIvBorder.setVisibility(View.VISIBLE);
                } else {
                    mLlLoadFailed.setVisibility(View.VISIBLE);
                    mIvAvatar.setVisibility(View.GONE);
                    mIvBorder.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<Chef> call, Throwable t) {
                // The popup is dismissed 100 ms later through a Handler, while the failure page
                // and toast appear at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingPopup.isShow()){
                            loadingPopup.dismiss();
                        }
                    }
                }, 100);
                mLlLoadFailed.setVisibility(View.VISIBLE);
                mIvAvatar.setVisibility(View.GONE);
                mIvBorder.setVisibility(View.GONE);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                // Only the failure message is reported to Bugly, wrapped in a new Throwable, so
                // the original exception and its stack trace are not sent.
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    @Override
    public void onReceiveEvent(MessageEvent messageEvent) {
        // Events with code 1011 carry an account string; the profile reloads only when it equals
        // the displayed chef's account, and all other events are ignored.
        if (1011 == messageEvent.getCode()){
            String userAccount = (String) messageEvent.getData();
            if (mChefAccount.equals(userAccount)){
                // 刷新用户信息
                getChefDetailInfo();
            }
        }
    }
}
