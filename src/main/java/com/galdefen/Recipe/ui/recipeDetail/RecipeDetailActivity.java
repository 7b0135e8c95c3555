/*
 * Shows one recipe's detail screen: a six-page ViewPager with custom gradient tab titles, a header
 * icon that is either an edit button for the recipe's owner or the owner's avatar, and a bottom
 * bar of like, favourite, share and comment counters. onCreate reads the Recipe and flags from the
 * launching Intent, builds the tabs and pages, then fetches interaction counts from the server.
 * Most server actions go through ApiManager with Retrofit callbacks that treat a body whose
 * resultCode equals "Y" (any case) as success; the interaction fetch instead accepts any non-null
 * body. The shared Recipe object holds the counters, and each counter change is re-broadcast on
 * EventBus with code 1020. The order of the fragment list fixes the page indices, so index 4 is
 * the comment page used by setPage, the bottom-bar toggle and the comment title.
 */
package com.galdefen.Recipe.ui.recipeDetail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Utils.ClickUtils;
import com.Utils.DensityUtils;
import com.Utils.RichBaseActivity;
import com.Utils.VerticalCenterSpan;
import com.Utils.XToastUtils;
import com.Utils.remote.ApiManager;
import com.solneRo.view.GalleryView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.galdefen.Common.MyTabLayout;
import com.galdefen.Common.Utility;
import com.galdefen.Common.xPopup.RecipeSharePopupView;
import com.galdefen.Recipe.data.model.MessageEvent;
import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.Recipe.data.model.RecipeOverView;
import com.galdefen.Recipe.data.model.Result;
import com.galdefen.Recipe.ui.addRecipe.InputNameActivity;
import com.galdefen.Recipe.ui.recipeDetail.implementation.ImplementationFragment;
import com.galdefen.Recipe.util.GradientTextView;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends RichBaseActivity, from which it uses getInstance(), initTitleBar, initIvFunction and
 * mIvFunction, and overrides its onReceiveEvent hook.
 */
public class RecipeDetailActivity extends RichBaseActivity {

    /**
     * Intent extra keys: RECIPE carries a serializable Recipe, IS_FROM_COMMENT opens the comment
     * page when true, and the mere presence of PUBLISH_STATE switches the screen to
     * floating-button mode, with its boolean value choosing cancel versus share.
     */
    public static final String RECIPE = "recipe";
    public static final String IS_FROM_COMMENT = "isFromComment";
    public static final String PUBLISH_STATE = "publishState";

    private ViewPager mVp;
    MyTabLayout mMyTabLayout;

    /**
     * Model behind the bottom-bar counters; it stays null when the Intent had no Recipe, until
     * getInteractiveInfo fills it from the server response.
     */
    private Recipe mRecipe;

    /**
     * The order of this list fixes every page index used elsewhere: 0 overview, 1 ingredients, 2
     * steps, 3 tips, 4 comments, 5 implementation.
     */
    private List<Fragment> mFragmentList;
    private FragmentAdapter mFragmentAdapter;
    /**
     * Same list object the adapter holds as lstPgeTitle, so setPageTitle on the adapter changes
     * this list too.
     */
    private List<String> mTitleList;

    private String mUserAccount;

    /**
     * Copies of recipe fields taken from the Intent and later overwritten by resetDetail; they
     * feed the page arguments, the edit Intent and the owner check.
     */
    private String mRecipeId;
    private String mRecipeName;
    private String mRecipeDesc;
    private String mRecipeMajorType;
    private String mRecipeSubType;
    private String mRecipeOwner;
    private String mOwnerPhoto;
    /**
     * Status read from the Intent; a value of 1 makes editRecipe refuse before showing any dialog.
     */
    private int mRecipeState;

    private ImageView mIvBorder;
    private LinearLayout llBottom;
    private ImageView ivShare;
    private ImageView ivComment;
    private LikeButton btnLike;
    private LikeButton btnFav;
    private TextView tvLike;
    private TextView tvFav;
    private TextView tvShare;
    private TextView tvComment;
    /**
     * Kept apart from the list so onReceiveEvent can call refreshData on it directly.
     */
    private ImplementationFragment mImplementationFragment;
    private FloatingActionButton mFabExamination;
    protected GalleryView mGalleryView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recipe_detail);
        mGalleryView = findViewById(R.id.photo_gallery_view);
        mVp = findViewById(R.id.mVp);
        llBottom = findViewById(R.id.ll_bottom);
        btnLike = findViewById(R.id.btn_like);
        tvLike = findViewById(R.id.tv_like);
        btnFav = findViewById(R.id.btn_fav);
        tvFav = findViewById(R.id.tv_fav);
        ivShare = findViewById(R.id.iv_share);
        tvShare = findViewById(R.id.tv_share);
        ivComment = findViewById(R.id.iv_comment);
        tvComment = findViewById(R.id.tv_comment);
        mFabExamination = findViewById(R.id.fab_examination);
        // Account of the signed-in user; it is compared against mRecipeOwner to choose the header
        // icon and sent with every API call.
        mUserAccount = Utility.GetUser(getInstance()).GetAccountNo();


        mRecipe = (Recipe) getIntent().getSerializableExtra(RECIPE);
        // Without a Recipe extra the ids and names stay null and the bottom bar is filled only
        // after getInteractiveInfo returns.
        if (mRecipe != null) {
            mRecipeId = mRecipe.getId();
            mRecipeName = mRecipe.getRecipeName();
            mRecipeDesc = mRecipe.getRecipeDesc();
            mRecipeMajorType = mRecipe.getRecipeParentTypeId();
            mRecipeSubType = mRecipe.getRecipeTypeId();
            mRecipeOwner = mRecipe.getOwner();
            mOwnerPhoto = mRecipe.getOwnerPhoto();
            mRecipeState = mRecipe.getRecipeStatus();
            setBottomData();
        }
        initTitleBar(mRecipeName);
        initIvFunction();

        // The presence of the extra, not its value, selects this mode: the bottom bar is hidden
        // and the floating button alone acts on the recipe; the value then picks the label, the
        // icon and which API is called.
        if (getIntent().hasExtra(PUBLISH_STATE)) {
            mFabExamination.setVisibility(View.VISIBLE);
            if (getIntent().getBooleanExtra(PUBLISH_STATE, false)) {
                mFabExamination.setFabText(getString(R.string.no_share));
                mFabExamination.setFabIcon(getResources().getDrawable(R.drawable.icon_cancel));
            } else {
                mFabExamination.setFabText(getString(R.string.share));
                mFabExamination.setFabIcon(getResources().getDrawable(R.drawable.icon_examination));
            }
            mFabExamination.setPadding(20, 0, 40, 0);
            mFabExamination.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastDoubleClick(mFabExamination.getId())) {
                        // The API takes the id list as a string; ArrayList.toString renders a
                        // single id "42" as "[42]".
                        List<String> ids = new ArrayList<>();
                        ids.add(mRecipeId);
                        // The Intent value is read again at click time, so the call always matches
                        // the label chosen above.
                        if (getIntent().getBooleanExtra(PUBLISH_STATE, false)) {
                            ApiManager.getInstance().cancelShareRecipeApi(ids.toString(), mUserAccount, getShareRecipeCallback());
                        } else {
                            ApiManager.getInstance().shareRecipeApi(ids.toString(), mUserAccount, getShareRecipeCallback());
                        }
                    }
                }
            });
            llBottom.setVisibility(View.GONE);
        } else {
            mFabExamination.setVisibility(View.GONE);
            // Outside publish mode the bottom bar follows page changes: hidden on the comment page
            // (index 4) and shown on every other page.
            mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    if (position != 4) {
                        llBottom.setVisibility(View.VISIBLE);
                    } else {
                        llBottom.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        mMyTabLayout = findViewById(R.id.tablayout);
        initTabTitle();

        mFragmentList = new ArrayList<>();
        // Falls back to the recipe name when the description is null or empty.
        String description = TextUtils.isEmpty(mRecipeDesc) ? mRecipeName : mRecipeDesc;
        mFragmentList.add(OverAllFragment.newInstance(description, mRecipeId));
        mFragmentList.add(IngredientsFragment.newInstance(mRecipeId));
        mFragmentList.add(StepsFragment.newInstance(mRecipeId));
        mFragmentList.add(TipsFragment.newInstance(mRecipeId));
        mFragmentList.add(CommentFragment.newInstance(mRecipeId, mRecipeOwner));
        mImplementationFragment = ImplementationFragment.newInstance(mRecipeId);
        mFragmentList.add(mImplementationFragment);


        mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList, mTitleList);
        mVp.setAdapter(mFragmentAdapter);
        // A limit of 5 with six pages keeps every fragment alive, so no page is recreated while
        // swiping.
        mVp.setOffscreenPageLimit(5);
        mMyTabLayout.setupWithViewPager(mVp);
        // Selection toggles the gradient on the tab's custom title so only the current tab is
        // highlighted; the null check covers tabs that have no custom view yet.
        mMyTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    GradientTextView textView = view.findViewById(R.id.tv_title);
                    textView.setGradientState(true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    GradientTextView textView = view.findViewById(R.id.tv_title);
                    textView.setGradientState(false);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Custom views are attached after setupWithViewPager because that call builds the tabs;
        // getTabView inflates each title with the gradient off.
        for (int i = 0; i < mTitleList.size(); i++) {
            mMyTabLayout.getTabAt(i).setCustomView(mFragmentAdapter.getTabView(i, mMyTabLayout));
        }

        // Opening on page 4 changes the selection, so the listener above lights that tab. Page 0
        // is already selected after setup, so setCurrentItem(0) fires no selection change and its
        // gradient must be turned on by hand.
        if (getIntent().hasExtra(IS_FROM_COMMENT) && getIntent().getBooleanExtra(IS_FROM_COMMENT, false)) {
            setPage(4);
        } else {
            GradientTextView textView = mMyTabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_title);
            textView.setGradientState(true);
            setPage(0);
        }
        // Runs once with the owner from the Intent; resetDetail calls it again when the overview
        // data arrives.
        setIvFunction();
        // Refreshes the counters from the server even when the Intent already supplied them.
        getInteractiveInfo();

        // LikeButton flips its own state before these callbacks run; each API callback below sets
        // it back when the request fails.
        btnLike.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                saveRecipeLike();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                cancelRecipeLike();
            }
        });

        btnFav.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                favRecipe();
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                deleteFavRecipe();
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored when ClickUtils reports a fast repeat click for this view id.
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    showShareDialog();
                }
            }
        });

        ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the comment page, and the page listener then hides the bottom bar.
                if (!ClickUtils.isFastDoubleClick(v.getId()))
                    setPage(4);
            }
        });

    }

    /**
     * Owner-only edit path: after confirmation it asks the server to recall the recipe, and only
     * on success opens InputNameActivity with the current fields, posts events 1000 and 1009 and
     * finishes this screen.
     */
    private void editRecipe() {
        if (mRecipeState == 1) {
            XToastUtils.show(getString(R.string.approval_pending_can_not_edit));
            return;
        }
        new AlertDialog.Builder(this, R.style.BDAlertDialog)
                .setTitle(R.string.tips)
                .setMessage(R.string.recipe_edit_need_recall)
                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The loading popup ignores outside touches, so it stays until the
                        // callback closes it.
                        BasePopupView submission = new XPopup.Builder(getInstance())
                                .dismissOnTouchOutside(false)
                                .asLoading(getString(R.string.in_submission))
                                .show();
                        ApiManager.getInstance().recallAndEditRecipe(mUserAccount, mRecipeId, new Callback<Result>() {
                            @Override
                            public void onResponse(Call<Result> call, Response<Result> response) {
                                if (submission.isShow()) submission.dismiss();
                                if (response.body() != null && "Y".equalsIgnoreCase(response.body().resultCode)) {
                                    // Extras carry the cached fields under the keys title,
                                    // description, id, majorTypeID and subTypeID, plus recipeType
                                    // set to 1.
                                    Intent intent = new Intent(RecipeDetailActivity.this, InputNameActivity.class);
                                    intent.putExtra("title", mRecipeName);
                                    intent.putExtra("description", mRecipeDesc);
                                    intent.putExtra("id", mRecipeId);
                                    intent.putExtra("majorTypeID", mRecipeMajorType);
                                    intent.putExtra("subTypeID", mRecipeSubType);
                                    intent.putExtra("recipeType", 1);
                                    startActivity(intent);
                                    EventBus.getDefault().post(new MessageEvent<>(1000));
                                    EventBus.getDefault().post(new MessageEvent<>(1009));
                                    finish();
                                } else {
                                    // A null body, which Retrofit also gives for non-2xx
                                    // responses, is reported with a fixed text instead of the
                                    // server message.
                                    if (response.body() == null) {
                                        XToastUtils.show(getString(R.string.Submit_Error) + "\n" + "result is null");
                                    } else {
                                        XToastUtils.show(getString(R.string.Submit_Error) + "\n" + response.body().getResultMsg());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<Result> call, Throwable t) {
                                // The popup is dismissed 100 ms later on a new Handler rather than
                                // at once, while the toast and crash report go out immediately.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (submission.isShow()) submission.dismiss();
                                    }
                                }, 100);
                                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                                // Bugly receives a new Throwable holding only the message, so the
                                // original stack trace is not included.
                                CrashReport.postCatchedException(new Throwable(t.getMessage()));
                            }
                        });
                    }
                }).show();
    }

    /**
     * Shared by the share and cancel-share calls of the floating button: success shows a toast,
     * posts event 1001 and closes the screen, while a failed result leaves the screen open with an
     * error toast.
     */
    private Callback<Result> getShareRecipeCallback() {
        return new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (response.body() != null && "Y".equalsIgnoreCase(response.body().resultCode)) {
                    XToastUtils.show(getString(R.string.Submit_Success));
                    EventBus.getDefault().post(new MessageEvent<>(1001));
                    finish();
                } else {
                    if (response.body() == null) {
                        XToastUtils.show(getString(R.string.Submit_Error) + "\n" + "result is null");
                    } else {
                        XToastUtils.show(getString(R.string.Submit_Error) + "\n" + response.body().getResultMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        };
    }

    /**
     * Titles in page order; the comment title starts with the Recipe_Comments text followed by
     * "(0)" and is replaced by setCommentTitle, e.g. "Comments(0)" becomes "Comments(7)".
     */
    private void initTabTitle() {
        mTitleList = new ArrayList<>();
        mTitleList.add(getString(R.string.OverView));
        mTitleList.add(getString(R.string.Ingredients));
        mTitleList.add(getString(R.string.Steps));
        mTitleList.add(getString(R.string.rich_product));
        mTitleList.add(getString(R.string.Recipe_Comments) + "(" + 0 + ")");
        mTitleList.add(getString(R.string.implementation));

    }

    /**
     * Keeps model, tab title and bottom bar in step: stores the count in mRecipe, rewrites the
     * comment tab title, redraws all bottom counters and broadcasts the recipe with code 1020. It
     * dereferences mRecipe and mFragmentAdapter, so it needs onCreate to have run with a Recipe
     * present.
     */
    protected void setCommentNum(int num) {
        mRecipe.setCommentsNum(num);
        setCommentTitle(num);
        setBottomData();
        EventBus.getDefault().post(new MessageEvent<>(1020, mRecipe));
    }

    private void setCommentTitle(int num) {
        // notifyDataSetChanged makes the TabLayout bound by setupWithViewPager rebuild its tabs,
        // which drops the custom views; they are therefore attached again and the gradient
        // reapplied to the tab of the current page.
        mFragmentAdapter.setPageTitle(4, getString(R.string.Recipe_Comments) + "(" + num + ")");
        mFragmentAdapter.notifyDataSetChanged();
        for (int i = 0; i < mTitleList.size(); i++) {
            mMyTabLayout.getTabAt(i).setCustomView(mFragmentAdapter.getTabView(i, mMyTabLayout));
        }
        View view = mMyTabLayout.getTabAt(mVp.getCurrentItem()).getCustomView();
        if (view != null) {
            GradientTextView textView = view.findViewById(R.id.tv_title);
            textView.setGradientState(true);
        }
    }

    protected void setPage(int index) {
        // Changing the ViewPager page also selects the matching tab through setupWithViewPager.
        mVp.setCurrentItem(index);
    }

    /**
     * Overwrites the cached fields from a loaded RecipeOverView, retitles the screen and reruns
     * setIvFunction, so the header icon is set even when the Intent had no owner. mRecipe and
     * mRecipeState are left unchanged.
     */
    protected void resetDetail(RecipeOverView overView) {
        mRecipeName = overView.getRecipeName();
        mRecipeDesc = overView.getDesc();
        mRecipeMajorType = overView.getRecipeParentTypeId();
        mRecipeSubType = overView.getRecipeTypeId();
        mRecipeOwner = overView.getOwner();
        mOwnerPhoto = overView.getOwnerPhoto();
        setTitle(mRecipeName);
        setIvFunction();
    }


    private void setIvFunction() {
        // With no owner there is nothing to compare, so the icon stays as initIvFunction left it.
        if (TextUtils.isEmpty(mRecipeOwner)) return;
        mIvBorder = findViewById(R.id.iv_border);
        // The owner sees an edit icon with 9 dp padding on each side and no border; anyone else
        // sees the owner's avatar in a circle with the border, and the icon is not clickable.
        if (mUserAccount.equals(mRecipeOwner)) {
            mIvBorder.setVisibility(View.GONE);
            mIvFunction.setImageResource(R.drawable.icon_edit_white);
            mIvFunction.setPadding(ViewUtils.dpToPx(getInstance(), 9), ViewUtils.dpToPx(getInstance(), 9), ViewUtils.dpToPx(getInstance(), 9), ViewUtils.dpToPx(getInstance(), 9));
            mIvFunction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastDoubleClick(mIvFunction.getId())) {
                        editRecipe();
                    }
                }
            });
        } else {
            mIvBorder.setVisibility(View.VISIBLE);
            // The default avatar is shown while loading and when the load fails or the photo URL
            // is null.
            RequestOptions options = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar);
            // Glide refuses to start a load for a destroyed activity, so the avatar load is
            // skipped once the activity is finishing or destroyed.
            if (!isDestroyed() && !isFinishing()) {
                Glide.with(this)
                        .load(mOwnerPhoto)
                        .apply(options)
                        .into(mIvFunction);
            }
            mIvFunction.setClickable(false);
        }
    }


    @Override
    public void onReceiveEvent(MessageEvent event) {
        // Only code 1019 is handled; it reloads the implementation page.
        if (1019 == event.getCode()) {
            mImplementationFragment.refreshData();
        }
    }

    private void showShareDialog() {
        // The share popup is moved up when the soft keyboard opens.
        new XPopup.Builder(getInstance()).moveUpToKeyboard(true)
                .asCustom(new RecipeSharePopupView(getInstance()))
                .show();
    }

    /**
     * Asks the server to email the recipe PDF to the given address; on success the share is logged
     * with type "email", which also raises the visible share count. It reads mRecipe, so a Recipe
     * must be loaded.
     */
    public void sendRecipePdf(String email) {
        BasePopupView loading = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.recipe_pdf_in_sending))
                .show();
        ApiManager.getInstance().sendRecipePdf(mUserAccount, String.valueOf(mRecipe.getId()), email, new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                if (loading.isShow()) loading.dismiss();
                Result result = response.body();
                if (result != null && "Y".equalsIgnoreCase(result.resultCode)) {
                    XToastUtils.show(getString(R.string.recipe_pdf_send_success));
                    saveRecipeShareLog(mRecipe, "email", tvShare);
                } else {
                    if (response.body() == null) {
                        XToastUtils.show(getString(R.string.recipe_pdf_send_failed) + "\n" + "result is null");
                    } else {
                        XToastUtils.show(getString(R.string.recipe_pdf_send_failed) + "\n" + response.body().getResultMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (loading.isShow()) loading.dismiss();
                    }
                }, 100);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * Records a share of the given type; on success both the model's shareNum and the number shown
     * in textView go up by one, e.g. "3" becomes "4", and events 1020 with the recipe and 1011
     * with its owner are posted. The shown number is parsed from the TextView, not taken from the
     * model.
     */
    private void saveRecipeShareLog(Recipe finalRecipe, String type, TextView textView) {
        ApiManager.getInstance().saveRecipeShareLog(String.valueOf(finalRecipe.getId()), type, mUserAccount, new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Result result = response.body();
                if (result != null && "Y".equalsIgnoreCase(result.resultCode)) {
                    //share num+1
                    finalRecipe.setShareNum(finalRecipe.getShareNum() + 1);
                    textView.setText(String.valueOf(Integer.parseInt(textView.getText().toString()) + 1));
                    EventBus.getDefault().post(new MessageEvent<>(1020, finalRecipe));
                    EventBus.getDefault().post(new MessageEvent<>(1011, finalRecipe.getOwner()));
                } else {
                    if (response.body() == null) {
                        XToastUtils.show(getString(R.string.Submit_Error) + "\n" + "result is null");
                    } else {
                        XToastUtils.show(getString(R.string.Submit_Error) + "\n" + response.body().getResultMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * Copies all four counters and both flags from mRecipe into the bottom bar; a flag counts as
     * set only when it equals "Y" in any case, so null or any other value shows unset.
     */
    private void setBottomData() {
        tvLike.setText(String.valueOf(mRecipe.getLikesNum()));
        tvFav.setText(String.valueOf(mRecipe.getFavNum()));
        tvShare.setText(String.valueOf(mRecipe.getShareNum()));
        tvComment.setText(String.valueOf(mRecipe.getCommentsNum()));
        if ("Y".equalsIgnoreCase(mRecipe.getIsLiked())) {
            btnLike.setLiked(true);
        } else {
            btnLike.setLiked(false);
        }
        if ("Y".equalsIgnoreCase(mRecipe.getIsFav())) {
            btnFav.setLiked(true);
        } else {
            btnFav.setLiked(false);
        }
    }

    /**
     * A successful like sets the flag to "Y", adds one to the count, updates the label and posts
     * 1020 and 1011. Both failure paths set the button back to unliked so it matches the server.
     */
    private void saveRecipeLike() {
        ApiManager.getInstance().saveRecipeLike(mRecipeId, mUserAccount, new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Result result = response.body();
                if (result != null && "Y".equalsIgnoreCase(result.resultCode)) {
                    mRecipe.setIsLiked("Y");
                    mRecipe.setLikesNum(mRecipe.getLikesNum() + 1);
                    tvLike.setText(String.valueOf(mRecipe.getLikesNum()));
                    EventBus.getDefault().post(new MessageEvent<>(1020, mRecipe));
                    EventBus.getDefault().post(new MessageEvent<>(1011, mRecipe.getOwner()));
                } else {
                    btnLike.setLiked(false);
                    if (response.body() == null) {
                        XToastUtils.show(getString(R.string.Submit_Error) + "\n" + "result is null");
                    } else {
                        XToastUtils.show(getString(R.string.Submit_Error) + "\n" + response.body().getResultMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                btnLike.setLiked(false);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * Mirror of saveRecipeLike: success sets "N" and subtracts one, e.g. 5 likes become 4; both
     * failure paths set the button back to liked.
     */
    private void cancelRecipeLike() {
        ApiManager.getInstance().cancelRecipeLike(mRecipeId, mUserAccount, new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Result result = response.body();
                if (result != null && "Y".equalsIgnoreCase(result.resultCode)) {
                    mRecipe.setIsLiked("N");
                    mRecipe.setLikesNum(mRecipe.getLikesNum() - 1);
                    tvLike.setText(String.valueOf(mRecipe.getLikesNum()));
                    EventBus.getDefault().post(new MessageEvent<>(1020, mRecipe));
                    EventBus.getDefault().post(new MessageEvent<>(1011, mRecipe.getOwner()));
                } else {
                    btnLike.setLiked(true);
                    if (response.body() == null) {
                        XToastUtils.show(getString(R.string.Submit_Error) + "\n" + "result is null");
                    } else {
                        XToastUtils.show(getString(R.string.Submit_Error) + "\n" + response.body().getResultMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                btnLike.setLiked(true);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * A successful favourite shows a toast, sets "Y", adds one and posts only event 1020, unlike
     * the like calls which also post 1011. Both failure paths set the button back to not
     * favourited.
     */
    private void favRecipe() {
        ApiManager.getInstance().favRecipe(String.valueOf(mRecipeId), mUserAccount, new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Result result = response.body();
                if (result != null && "Y".equalsIgnoreCase(result.resultCode)) {
                    XToastUtils.showSuccess(getString(R.string.added_favourites));
                    mRecipe.setIsFav("Y");
                    mRecipe.setFavNum(mRecipe.getFavNum() + 1);
                    tvFav.setText(String.valueOf(mRecipe.getFavNum()));
                    EventBus.getDefault().post(new MessageEvent<>(1020, mRecipe));
                } else {
                    btnFav.setLiked(false);
                    if (response.body() == null) {
                        XToastUtils.show(getString(R.string.Submit_Error) + "\n" + "result is null");
                    } else {
                        XToastUtils.show(getString(R.string.Submit_Error) + "\n" + response.body().getResultMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                btnFav.setLiked(false);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * Mirror of favRecipe: success sets "N" and subtracts one; both failure paths set the button
     * back to favourited.
     */
    private void deleteFavRecipe() {
        ApiManager.getInstance().deleteFavRecipe(mRecipeId, mUserAccount, new Callback<Result>() {
            @Override
            public void onResponse(Call<Result> call, Response<Result> response) {
                Result result = response.body();
                if (result != null && "Y".equalsIgnoreCase(result.resultCode)) {
                    XToastUtils.showSuccess(getString(R.string.removed_favourites));
                    mRecipe.setIsFav("N");
                    mRecipe.setFavNum(mRecipe.getFavNum() - 1);
                    tvFav.setText(String.valueOf(mRecipe.getFavNum()));
                    EventBus.getDefault().post(new MessageEvent<>(1020, mRecipe));
                } else {
                    btnFav.setLiked(true);
                    if (response.body() == null) {
                        XToastUtils.show(getString(R.string.Submit_Error) + "\n" + "result is null");
                    } else {
                        XToastUtils.show(getString(R.string.Submit_Error) + "\n" + response.body().getResultMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<Result> call, Throwable t) {
                btnFav.setLiked(true);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * The view count is held as a string, so it is parsed, raised and stored back: "12" becomes
     * "13". Nothing happens when there is no recipe or the value is null or empty.
     */
    protected void addViewNum() {
        if (mRecipe != null && !TextUtils.isEmpty(mRecipe.getViewNum())) {
            int viewNum = Integer.parseInt(mRecipe.getViewNum());
            mRecipe.setViewNum(String.valueOf(viewNum + 1));
            EventBus.getDefault().post(new MessageEvent<>(1020, mRecipe));
        }
    }

    /**
     * Loads the current interaction data for mRecipeId. Without a Recipe from the Intent the
     * response becomes mRecipe; otherwise only the six like, favourite, share and comment fields
     * are copied, keeping the Intent's other fields.
     */
    private void getInteractiveInfo() {
        BasePopupView loading = new XPopup.Builder(getInstance())
                .dismissOnTouchOutside(false)
                .asLoading(getString(R.string.loading))
                .show();
        ApiManager.getInstance().getRecipeInteractiveInfoApi(mUserAccount, mRecipeId, new Callback<Recipe>() {
            @Override
            public void onResponse(Call<Recipe> call, Response<Recipe> response) {
                if (loading.isShow()) loading.dismiss();
                // A null body only closes the loading popup and leaves the counters as they were.
                if (response != null && response.body() != null) {
                    Recipe newRecipe = response.body();
                    if (mRecipe == null) {
                        mRecipe = newRecipe;
                    } else {
                        mRecipe.setLikesNum(newRecipe.getLikesNum());
                        mRecipe.setIsLiked(newRecipe.getIsLiked());
                        mRecipe.setFavNum(newRecipe.getFavNum());
                        mRecipe.setIsFav(newRecipe.getIsFav());
                        mRecipe.setShareNum(newRecipe.getShareNum());
                        mRecipe.setCommentsNum(newRecipe.getCommentsNum());
                    }
                    setBottomData();
                }

            }

            @Override
            public void onFailure(Call<Recipe> call, Throwable t) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (loading.isShow()) loading.dismiss();
                    }
                }, 100);
                XToastUtils.show(getString(R.string.can_not_connect_to_server) + "\n" + t.getMessage());
                CrashReport.postCatchedException(new Throwable(t.getMessage()));
            }
        });
    }

    /**
     * Pager adapter over the prebuilt fragment list; it also builds the custom tab views from its
     * title list.
     */
    public class FragmentAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList;//存放多个fragment的数组
        private List<String> lstPgeTitle;//存储tablayout页卡的标题

        /**
         * Both lists are kept by reference, so later changes made through the activity's fields
         * are seen here.
         */
        public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> lstPgeTitle) {
            super(fm);
            this.fragmentList = fragmentList;
            this.lstPgeTitle = lstPgeTitle;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * Inflates one tab title; when the title contains both parentheses, the text from the
         * first "(" to the end gets a VerticalCenterSpan built with 10 dp in pixels, e.g. in
         * "Comments(7)" the span covers "(7)". The gradient starts off and is switched on by the
         * selection listener.
         */
        public View getTabView(int position, ViewGroup parent) {
            View view = LayoutInflater.from(RecipeDetailActivity.this).inflate(R.layout.table_item, parent, false);
            GradientTextView textView = view.findViewById(R.id.tv_title);
            String s = lstPgeTitle.get(position);
            if (s.contains("(") && s.contains(")")) {
                SpannableString spannableString = new SpannableString(s);
                spannableString.setSpan(new VerticalCenterSpan(DensityUtils.dp2px(RecipeDetailActivity.this, 10)), s.indexOf("("), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(spannableString);
            } else {
                textView.setText(lstPgeTitle.get(position));
            }

            textView.setGradientState(false);
            return view;
        }

        // Replaces the title at the given position if it is in range
        public void setPageTitle(int position, String title) {
            // Out-of-range positions are ignored, and nothing is notified here, so callers must
            // call notifyDataSetChanged and reattach the tab views as setCommentTitle does.
            if (position >= 0 && position < lstPgeTitle.size()) {
                lstPgeTitle.set(position, title);
            }
        }

    }
}
