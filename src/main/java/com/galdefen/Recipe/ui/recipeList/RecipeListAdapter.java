/*
 * Shows a list of Recipe objects as RecyclerView rows, optionally followed by one footer row that
 * reports loading, empty or fully-shown state. onCreateViewHolder inflates the item or footer
 * layout according to getItemViewType, and ViewHolder looks up only that layout's views.
 * onBindViewHolder fills each item, sizes its image for either a linear list or a two-column grid,
 * and wires clicks that open detail, access-log, achievement or campaign screens. A position-keyed
 * map of checkbox states is shared with the favourites screen while favourites are being managed.
 * The setters only change flags, so their effect appears when rows are next bound.
 */
package com.galdefen.Recipe.ui.recipeList;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.DorriRia.utils.OtherUtils;
import com.Utils.ClickUtils;
import com.Utils.DateUtils;
import com.Utils.DensityUtils;
import com.Utils.GlideRoundTransform;
import com.Utils.ImageUtils;
import com.Utils.RoundCornersTransform;
import com.Utils.XToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.Recipe.data.model.RecipeCampaign;
import com.galdefen.Recipe.ui.campaign.RecipeCampaignDetailActivity;
import com.galdefen.Recipe.ui.chefRanking.ChefAchievementActivity;
import com.galdefen.Recipe.ui.recipeDetail.RecipeDetailActivity;
import com.galdefen.Recipe.ui.recipeDetail.accessLog.AccessLogActivity;
import com.galdefen.Common.MyImageView;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The flags below are read on every bind, so changing one affects only rows bound afterwards.
 */
public class RecipeListAdapter extends RecyclerView.Adapter<RecipeListAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; getItemCount reads its size each time, so the footer index
     * follows the list's current length.
     */
    private List<Recipe> mData;
    private final static int NORMAL_VIEW = 0;
    private final static int FOOT_VIEW = 1;
    private Activity act;
    /**
     * Picks the sizing branch in onBindViewHolder: true for a full-width list, false for a
     * two-column grid.
     */
    private boolean isLinear = true;
    /**
     * Only read once setFooterMode has run; true makes the footer show the loading text and
     * progress bar.
     */
    private boolean mHasMoreData;
    /**
     * Stays true until the first setFooterMode call; while true, binding a footer leaves its views
     * as the layout inflated them.
     */
    private boolean mIsInitial = true;
    /**
     * Compared against "showTypeUser" and "showTypeAll"; any other value hides the status badge
     * and makes avatar taps do nothing.
     */
    private String mShowType = "";
    private boolean mIsFavManage = false;
    private boolean mShowFooter = true;
    /**
     * Maps adapter position to checkbox state, keyed by position rather than by recipe.
     */
    private Map<Integer, Boolean> mSelectStates;
    private boolean mShowTag = true;

    /**
     * The list must be non-null because its size is read here; each existing index starts
     * unchecked.
     */
    public RecipeListAdapter(Activity act, List<Recipe> mData, String userType) {
        this.mData = mData;
        this.act = act;
        mShowType = userType;
        mSelectStates = new HashMap<>();
        for (int i = 0; i < mData.size(); i++) {
            mSelectStates.put(i, false);
        }
    }

    /**
     * One holder class serves both row types; fields for the other type stay null.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        MyImageView avatar;
        TextView recipe_name;
        TextView ownerName;
        TextView submit_time;
        MyImageView recipe_img;
        MyImageView imgPublish;
        TextView mTvState;
        RelativeLayout mRlNoPermission;
        RelativeLayout mRlNoPermissionView;
        TextView mTvNoPermission;
        ImageView mIvLock;
        LinearLayout mLlView;
        TextView mTvViewNum;
        TextView mTvLikeNum;
        TextView mTvFavNum;
        CheckBox mCbFavManage;
        TextView mTvTag;

        TextView mTvFooter;
        ProgressBar mPbFooter;

        /**
         * ViewType decides which group of views is looked up, so a footer holder has null item
         * fields and an item holder has null footer fields.
         */
        ViewHolder(View view, int ViewType) {
            super(view);
            if (ViewType == NORMAL_VIEW) {
                avatar = view.findViewById(R.id.avatar);
                ownerName = view.findViewById(R.id.owner_name);
                submit_time = view.findViewById(R.id.submit_time);
                recipe_img = view.findViewById(R.id.recipe_img);
                recipe_name = view.findViewById(R.id.recipe_name);
                imgPublish = view.findViewById(R.id.iv_publish);
                mTvState = view.findViewById(R.id.tv_state);
                mRlNoPermission = view.findViewById(R.id.rl_no_permission);
                mRlNoPermissionView = view.findViewById(R.id.rl_no_permission_view);
                mIvLock = view.findViewById(R.id.iv_lock);
                mTvNoPermission = view.findViewById(R.id.tv_no_permission);
                mLlView = view.findViewById(R.id.ll_view_num);
                mTvViewNum = view.findViewById(R.id.tv_view_num);
                mTvLikeNum = view.findViewById(R.id.tv_like_num);
                mTvFavNum = view.findViewById(R.id.tv_fav_num);
                mCbFavManage = view.findViewById(R.id.cb_fav_manage);
                mTvTag = view.findViewById(R.id.tv_tag);
            } else {
                //初始化foot_view的控件
                mTvFooter = view.findViewById(R.id.footer_text);
                mPbFooter = view.findViewById(R.id.footer_progressbar);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Any type other than NORMAL_VIEW gets the footer layout.
        if (viewType == NORMAL_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.recipe_list_item, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.view_footer, parent, false);
        }
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        // Recycled holders keep earlier state, so each branch below sets visibility explicitly
        // instead of relying on layout defaults.
        if (getItemViewType(position) == NORMAL_VIEW) {
            final Recipe recipe = mData.get(position);
            // The avatar is cropped to a circle and falls back to the default avatar while loading
            // and on failure.
            RequestOptions requestOptions = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar);
            Glide.with(viewHolder.avatar.getContext())
                    .load(recipe.getOwnerPhoto())
                    .apply(requestOptions)
                    .into(viewHolder.avatar);

            viewHolder.recipe_name.setText(recipe.getRecipeName());
            viewHolder.ownerName.setText(recipe.getOwnerName());
            viewHolder.mTvViewNum.setText(recipe.getViewNum());
            // The counts go through String.valueOf because setText with a plain int looks it up as
            // a string resource id.
            viewHolder.mTvLikeNum.setText(String.valueOf(recipe.getLikesNum()));
            viewHolder.mTvFavNum.setText(String.valueOf(recipe.getFavNum()));
            // The status badge appears only in user mode when the signed-in account owns the
            // recipe: status 1 shows a yellow pending badge, status 2 a red rejected badge, and
            // any other status hides it.
            if ("showTypeUser".equals(mShowType)
                    && Utility.GetUser(act).GetAccountNo().equals(recipe.getOwner())) {
                if (recipe.getRecipeStatus() == 1) {
                    viewHolder.mTvState.setText(act.getString(R.string.approval_pending));
                    viewHolder.mTvState.setTextColor(act.getResources().getColor(R.color.text_yellow));
                    viewHolder.mTvState.setBackground(act.getResources().getDrawable(R.drawable.shape_state_yellow_bg));
                    viewHolder.mTvState.setVisibility(View.VISIBLE);
                } else if (recipe.getRecipeStatus() == 2) {
                    viewHolder.mTvState.setText(act.getString(R.string.approval_rejected));
                    viewHolder.mTvState.setTextColor(act.getResources().getColor(R.color.redRich));
                    viewHolder.mTvState.setBackground(act.getResources().getDrawable(R.drawable.shape_state_red_bg));
                    viewHolder.mTvState.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mTvState.setVisibility(View.GONE);
                }
            } else {
                viewHolder.mTvState.setVisibility(View.GONE);
            }
            // The publish icon shows only for recipes whose scope is "Regional" (any case), and
            // never inside the favourites screen.
            if (!"Regional".equalsIgnoreCase(recipe.getShowScope()) || act instanceof MyFavouritesActivity) {
                viewHolder.imgPublish.setVisibility(View.GONE);
            }else{
                // Rounds only the top-right corner, with a 5 dp radius converted to pixels.
                RequestOptions roundTransformOptions = new RequestOptions().
                        transform(new RoundCornersTransform(act,
                                OtherUtils.dip2px(act, 5), RoundCornersTransform.CornerType.RIGHT_TOP));

                Glide.with(viewHolder.imgPublish.getContext())
                        .load(R.drawable.icon_publish)
                        .apply(roundTransformOptions)
                        .into(viewHolder.imgPublish);
                viewHolder.imgPublish.setVisibility(View.VISIBLE);
            }
            // An isEnableView value of "0" covers the row with the no-permission overlay, and
            // tapping the overlay shows a toast instead of reaching the views beneath.
            if ("0".equals(recipe.getIsEnableView())) {
                viewHolder.mRlNoPermissionView.setVisibility(View.VISIBLE);
                viewHolder.mRlNoPermission.setVisibility(View.VISIBLE);
                viewHolder.mRlNoPermission.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XToastUtils.show(act.getResources().getString(R.string.no_permission_view));
                    }
                });
            } else {
                viewHolder.mRlNoPermissionView.setVisibility(View.GONE);
                viewHolder.mRlNoPermission.setVisibility(View.GONE);
            }

            // These casts assume the item layout places the publish icon and image in a
            // ConstraintLayout and the lock icon in a LinearLayout; otherwise a ClassCastException
            // is thrown.
            ConstraintLayout.LayoutParams publishParams = (ConstraintLayout.LayoutParams) viewHolder.imgPublish.getLayoutParams();
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) viewHolder.recipe_img.getLayoutParams();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.mIvLock.getLayoutParams();
            // Linear mode shows the submit time and uses larger icons, text and padding than grid
            // mode.
            if (isLinear) {
                if (!TextUtils.isEmpty(recipe.getCreatedStr())) {
                    viewHolder.submit_time.setVisibility(View.VISIBLE);
                    // getCreatedStr must hold a numeric millisecond timestamp; a non-numeric
                    // string makes Long.valueOf throw NumberFormatException.
                    viewHolder.submit_time.setText(DateUtils.convertTimeToFormat(Long.valueOf(recipe.getCreatedStr()), act));
                } else {
                    viewHolder.submit_time.setText("");
                    viewHolder.submit_time.setVisibility(View.GONE);
                }
                if (params != null) {
                    // The image keeps a 359:202 ratio. For a 1080 px screen at density 3, width =
                    // 1080 - 48 = 1032 and height = 1032 * 202 / 359 = 580 after integer division.
                    params.width = ViewUtils.getScreenWidth() - DensityUtils.dp2px(act, 16);
                    params.height = (params.width * 202) / 359;
                }
                if (publishParams != null) {
                    // Sets the publish badge to 50 by 36 dp and calls setLayoutParams so the new
                    // size is applied.
                    if (publishParams.height != ViewUtils.dpToPx(act, 50)) {
                        publishParams.width = ViewUtils.dpToPx(act, 50);
                        publishParams.height = ViewUtils.dpToPx(act, 36);
                        viewHolder.imgPublish.setLayoutParams(publishParams);
                    }
                }
                if (layoutParams != null) {
                    // The lock icon is 20 by 20 dp in linear mode.
                    if (layoutParams.height != ViewUtils.dpToPx(act, 20)) {
                        layoutParams.width = ViewUtils.dpToPx(act, 20);
                        layoutParams.height = ViewUtils.dpToPx(act, 20);
                        viewHolder.mIvLock.setLayoutParams(layoutParams);
                    }
                }
                viewHolder.mTvNoPermission.setTextSize(16);
                viewHolder.mRlNoPermissionView.setPadding(ViewUtils.dpToPx(act, 10), ViewUtils.dpToPx(act, 10),
                        ViewUtils.dpToPx(act, 10), ViewUtils.dpToPx(act, 10));
            } else {
                viewHolder.submit_time.setVisibility(View.GONE);

                // In grid mode, each image is half the screen minus 20 dp. For a 1080 px screen at
                // density 3, width = 540 - 60 = 480 and height = 480 * 202 / 359 = 270.
                if (params != null) {
                    params.height = ViewUtils.dpToPx(act, 100);
                    params.width = ViewUtils.getScreenWidth() / 2 - ViewUtils.dpToPx(act, 20);
                    params.height = (params.width * 202) / 359;
                }
                if (publishParams != null) {
                    // The grid uses a smaller 34 by 24 dp publish badge.
                    if (publishParams.height != ViewUtils.dpToPx(act, 34)) {
                        publishParams.width = ViewUtils.dpToPx(act, 34);
                        publishParams.height = ViewUtils.dpToPx(act, 24);
                        viewHolder.imgPublish.setLayoutParams(publishParams);
                    }
                }
                if (layoutParams != null) {
                    // The grid lock icon is set to 15 by 15 dp.
                    if (layoutParams.height != ViewUtils.dpToPx(act, 12)) {
                        layoutParams.width = ViewUtils.dpToPx(act, 15);
                        layoutParams.height = ViewUtils.dpToPx(act, 15);
                        viewHolder.mIvLock.setLayoutParams(layoutParams);
                    }
                }
                // The overlay text and padding shrink to fit the narrower grid cell.
                viewHolder.mTvNoPermission.setTextSize(14);
                viewHolder.mRlNoPermissionView.setPadding(ViewUtils.dpToPx(act, 4), ViewUtils.dpToPx(act, 4),
                        ViewUtils.dpToPx(act, 4), ViewUtils.dpToPx(act, 4));
            }
            // 避免加载图片重用的问题
            Object oldTag = viewHolder.recipe_img.getTag(R.id.recipe_img);
            // The image tag records the position last loaded into this view. If the holder is
            // rebound for another position, the pending Glide request is cleared so the previous
            // recipe's image cannot arrive late.
            if (oldTag != null) {
                int oldPosition = (int) oldTag;
                if (oldPosition != position) {
                    Glide.with(viewHolder.recipe_img.getContext()).clear(viewHolder.recipe_img);
                }
            }
            // The thumbnail loads with 5-unit rounded corners, shows the default image while
            // loading and the error image on failure.
            RequestOptions roundOptions = new RequestOptions()
                    .transform(new GlideRoundTransform(viewHolder.recipe_img.getContext(), 5));
            Glide.with(viewHolder.recipe_img.getContext())
                    .load(recipe.getRecipeThumbnail())
                    .thumbnail(ImageUtils.loadTransform(viewHolder.recipe_img.getContext(), R.drawable.img_default, 5))
                    .error(ImageUtils.loadTransform(viewHolder.recipe_img.getContext(), R.drawable.img_error, 5))
                    .apply(roundOptions)
                    .into(viewHolder.recipe_img);
            // Stores this position so the next bind can detect reuse.
            viewHolder.recipe_img.setTag(R.id.recipe_img, position);

            // Management mode shows the checkbox and disables the avatar and view-count areas, so
            // those taps do nothing.
            if (mIsFavManage) {
                viewHolder.mCbFavManage.setVisibility(View.VISIBLE);
                viewHolder.avatar.setEnabled(false);
                viewHolder.mLlView.setEnabled(false);
            } else {
                viewHolder.mCbFavManage.setVisibility(View.GONE);
                viewHolder.avatar.setEnabled(true);
                viewHolder.mLlView.setEnabled(true);
            }
            // Positions added after construction, or cleared by clearSelectStates, have no entry
            // yet; filling in false avoids a NullPointerException when the Boolean is unboxed for
            // setChecked.
            if (mSelectStates.get(position) == null) {
                mSelectStates.put(position, false);
            }
            viewHolder.mCbFavManage.setChecked(mSelectStates.get(position));

            // Each listener checks ClickUtils.isFastDoubleClick with the view id, so a rapid
            // second tap is ignored.
            viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastDoubleClick(viewHolder.avatar.getId())) {
                        // In "showTypeAll" mode, tapping an avatar opens that owner's
                        // achievements. In "showTypeUser" mode it only shows a toast, because that
                        // user is already being viewed.
                        if ("showTypeAll".equals(mShowType)) {
                            // 点击的是其他用户头像，点进去可以看成就
                            Intent i = new Intent(act, ChefAchievementActivity.class);
                            i.putExtra("chefAccount", recipe.getOwner());
                            act.startActivity(i);
                        } else if ("showTypeUser".equals(mShowType)) {
                            // 已在查看该用户，只提示
                            XToastUtils.show(act.getString(R.string.you_are_already_viewing_the_user));
                        }
                    }
                }
            });

            // 菜谱预览
            viewHolder.recipe_img.setOnClickListener(new View.OnClickListener() {
                // Outside management mode, tapping the image opens the recipe detail. In
                // management mode it toggles the checkbox instead, stores the state under the
                // position captured when the row was bound, and has the favourites screen re-read
                // the selection.
                @Override
                public void onClick(View v) {
                    if (!mIsFavManage) {
                        if (!ClickUtils.isFastDoubleClick(viewHolder.recipe_img.getId())) {
                            // Passing the recipe as an extra requires Recipe to be Serializable or
                            // Parcelable.
                            Intent i = new Intent(v.getContext(), RecipeDetailActivity.class);
                            i.putExtra("recipe", recipe);
                            act.startActivity(i);
                        }
                    } else {
                        boolean isChecked = !viewHolder.mCbFavManage.isChecked();
                        viewHolder.mCbFavManage.setChecked(isChecked);
                        mSelectStates.put(position, isChecked);
                        if (act instanceof MyFavouritesActivity) {
                            ((MyFavouritesActivity) act).getSelectStates();
                        }
                    }
                }
            });
            // 观看日志
            viewHolder.mLlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the access-log screen for this recipe, guarded against double taps.
                    if (!ClickUtils.isFastDoubleClick(viewHolder.mLlView.getId())) {
                        Intent i = new Intent(v.getContext(), AccessLogActivity.class);
                        i.putExtra("recipe", recipe);
                        act.startActivity(i);
                    }
                }
            });
            // A non-empty tag is shown wrapped in hashes, so "Soup" becomes "#Soup#". Tapping it
            // opens the campaign detail for a campaign built from the recipe's campaign id and
            // tag.
            if (mShowTag && !TextUtils.isEmpty(recipe.getTag())) {
                viewHolder.mTvTag.setVisibility(View.VISIBLE);
                viewHolder.mTvTag.setText("#" + recipe.getTag() + "#");
                viewHolder.mTvTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ClickUtils.isFastDoubleClick(v.getId())){
                            Intent i = new Intent(act, RecipeCampaignDetailActivity.class);
                            i.putExtra("Campaign", new RecipeCampaign(recipe.getCampaignId(), recipe.getTag()));
                            act.startActivity(i);
                        }
                    }
                });
            } else {
                viewHolder.mTvTag.setVisibility(View.GONE);
            }
        } else {
            // Before setFooterMode is first called, the footer is left exactly as inflated.
            if (!mIsInitial) {
                // While more data may arrive, the footer shows the loading text and the progress
                // bar.
                if (mHasMoreData) {
                    viewHolder.mTvFooter.setText(act.getString(R.string.loading));
                    viewHolder.mTvFooter.setVisibility(View.VISIBLE);
                    viewHolder.mPbFooter.setVisibility(View.VISIBLE);
                } else {
                    // An empty list shows the no-data text. This is the footer's only message when
                    // there are no recipes.
                    if (mData.size() == 0) {
                        viewHolder.mTvFooter.setText(act.getString(R.string.NoData));
                        viewHolder.mTvFooter.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.mTvFooter.setText(act.getString(R.string.all_shown));
                        // With one to three recipes the all-shown text is hidden; with four or
                        // more it is visible.
                        if (mData.size() <= 3) {
                            viewHolder.mTvFooter.setVisibility(View.GONE);
                        }else{
                            viewHolder.mTvFooter.setVisibility(View.VISIBLE);
                        }
                    }
                    // The progress bar is hidden once no more data is expected, whether or not the
                    // list is empty.
                    viewHolder.mPbFooter.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the last index, equal to the list size. With 5 recipes the count is 6
        // and position 5 is the footer; with the footer hidden, every position is a normal row.
        if (mShowFooter && position == getItemCount() - 1) {
            return FOOT_VIEW;
        }
        return NORMAL_VIEW;
    }

    @Override
    public int getItemCount() {
        // Includes the extra footer slot only while mShowFooter is true.
        return mShowFooter ? mData.size() + 1 : mData.size();
    }

    /**
     * The first call permanently ends the initial state; nothing sets mIsInitial back to true.
     */
    public void setFooterMode(boolean hasMoreData) {
        this.mHasMoreData = hasMoreData;
        this.mIsInitial = false;
    }

    /**
     * This changes getItemCount, so the RecyclerView must be notified before the new count is
     * used.
     */
    public void setShowFooter(boolean isShow) {
        this.mShowFooter = isShow;
    }

    public void setShowTag(boolean isShow) {
        this.mShowTag = isShow;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Under a StaggeredGridLayoutManager, the footer spans all columns instead of sitting in
        // one.
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) params;
            if (getItemViewType(holder.getLayoutPosition()) == FOOT_VIEW) {
                layoutParams.setFullSpan(true);
            }
        }
    }

    /**
     * Only sets the flag; rows change size when they are next bound.
     */
    public void changeLayout(boolean isLinear) {
        this.isLinear = isLinear;
    }

    public boolean isLinear() {
        return isLinear;
    }

    /**
     * Only sets the flag; checkbox visibility and click behaviour change on the next bind.
     */
    public void setIsFavManage(boolean isFavManage) {
        this.mIsFavManage = isFavManage;
    }

    /**
     * Returns the live map, so the caller sees later toggles and any change it makes reaches this
     * adapter.
     */
    public Map<Integer, Boolean> getSelectStates() {
        return this.mSelectStates;
    }

    /**
     * Rows bound afterwards get fresh false entries through the null check in onBindViewHolder.
     */
    public void clearSelectStates() {
        this.mSelectStates.clear();
    }
}
