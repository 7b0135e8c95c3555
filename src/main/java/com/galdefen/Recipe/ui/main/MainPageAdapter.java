/*
 * Feeds a RecyclerView with one header row, one row per recipe and one footer row, so adapter
 * positions are shifted by one: position 0 is the header, positions 1 to n map to mData[position -
 * 1], and the last position is the footer. The header shows a campaign banner and the first three
 * chefs of the ranking. Recipe rows show the owner, counts, a scope badge, a permission overlay, a
 * sized thumbnail and an optional tag. Taps open other activities through the held Activity, each
 * guarded by ClickUtils.isFastDoubleClick. The footer text follows the state that setFooterMode
 * records.
 */
package com.galdefen.Recipe.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.DorriRia.utils.OtherUtils;
import com.Utils.BannerImageLoader;
import com.Utils.ClickUtils;
import com.Utils.DateUtils;
import com.Utils.DensityUtils;
import com.Utils.GlideRoundTransform;
import com.Utils.ImageUtils;
import com.Utils.RoundCornersTransform;
import com.Utils.XToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Recipe.data.model.Chef;
import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.Recipe.data.model.RecipeCampaign;
import com.galdefen.Recipe.ui.campaign.RecipeCampaignActivity;
import com.galdefen.Recipe.ui.campaign.RecipeCampaignDetailActivity;
import com.galdefen.Recipe.ui.chefRanking.ChefAchievementActivity;
import com.galdefen.Recipe.ui.chefRanking.RankingActivity;
import com.galdefen.Recipe.ui.recipeDetail.RecipeDetailActivity;
import com.galdefen.Recipe.ui.recipeDetail.accessLog.AccessLogActivity;
import com.galdefen.Common.MyImageView;
import com.galdefen.Recipe.util.ViewUtils;
import com.galdefen.suzhou.R;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public class MainPageAdapter extends RecyclerView.Adapter<MainPageAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder and the ViewHolder
     * constructor use them to choose the layout and which child views to look up.
     */
    private static final int HEAD_VIEW = 0;
    private static final int NORMAL_VIEW = 1;
    private static final int FOOT_VIEW = 2;

    /**
     * Recipe rows, held by reference, so changes the caller makes show after a notify call;
     * getItemCount is always its size plus two.
     */
    private List<Recipe> mData;
    /**
     * Ranking for the header; only indices 0, 1 and 2 are read, so the list must hold at least
     * three chefs when the header binds.
     */
    private List<Chef> mChefList;
    /**
     * Banner source in display order; banner index i maps to element i, and an empty list hides
     * the banner.
     */
    private List<RecipeCampaign> mCampaignList;

    /**
     * Used to start every activity opened from a row and to read strings and resources.
     */
    private Activity mActivity;
    //是否有跟多数据，控制上拉加载
    private boolean mHasMoreData;
    //初始化加载是否结束
    private boolean mIsInitial = true;

    /**
     * Stores the given references as they are; all three lists must be non-null before the first
     * bind.
     */
    public MainPageAdapter(Activity activity, List<Recipe> data, List<Chef> chefList, List<RecipeCampaign> campaignList) {
        mData = data;
        mActivity = activity;
        mChefList = chefList;
        mCampaignList = campaignList;
    }

    /**
     * One holder type for all three view types; only the fields for its own type are looked up and
     * the rest stay null, so a bind must touch only the fields of the matching type.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        Banner mBanner;
        /**
         * 我们的排行榜
         */
        LinearLayout mLlAll;
        RelativeLayout mRlChefOne;
        ImageView mIvChefOne;
        TextView mTvChefOne;
        RelativeLayout mRlChefTwo;
        ImageView mIvChefTwo;
        TextView mTvChefTwo;
        RelativeLayout mRlChefThree;
        ImageView mIvChefThree;
        TextView mTvChefThree;

        MyImageView avatar;
        TextView ownerName;
        TextView submit_time;
        MyImageView recipe_img;
        TextView recipe_name;
        //视角发布配方统一显示一个公用的logo
        MyImageView imgPublish;
        //No Permission
        RelativeLayout mRlNoPermission;
        //RelativeLayout表示这个视图，它表示所拥有的浏览权限
        RelativeLayout mRlNoPermissionView;
        TextView mTvViewNum;
        LinearLayout mLlView;
        TextView mTvLikeNum;
        TextView mTvFavNum;
        TextView mTvTag;
        /**displays”loading”或者”NO MORE”*/
        TextView mTvFooter;
        /**loading animation*/
        ProgressBar mPbFooter;

        /**
         * viewType must be the one the view was inflated for, or findViewById looks for ids the
         * layout does not have.
         */
        ViewHolder(View view, int viewType) {
            super(view);
            if (viewType == HEAD_VIEW) {
                mBanner = view.findViewById(R.id.banner);
                mLlAll = view.findViewById(R.id.ll_all);
                mRlChefOne = view.findViewById(R.id.rl_chef_one);
                mIvChefOne = view.findViewById(R.id.iv_chef_one);
                mTvChefOne = view.findViewById(R.id.tv_chef_one);
                mRlChefTwo = view.findViewById(R.id.rl_chef_two);
                mIvChefTwo = view.findViewById(R.id.iv_chef_two);
                mTvChefTwo = view.findViewById(R.id.tv_chef_two);
                mRlChefThree = view.findViewById(R.id.rl_chef_three);
                mIvChefThree = view.findViewById(R.id.iv_chef_three);
                mTvChefThree = view.findViewById(R.id.tv_chef_three);
            } else if (viewType == NORMAL_VIEW) {
                avatar = (MyImageView) view.findViewById(R.id.avatar);
                ownerName = (TextView) view.findViewById(R.id.owner_name);
                submit_time = (TextView) view.findViewById(R.id.submit_time);
                recipe_img = (MyImageView) view.findViewById(R.id.recipe_img);
                recipe_name = (TextView) view.findViewById(R.id.recipe_name);
                imgPublish = view.findViewById(R.id.iv_publish);
                mRlNoPermission = (RelativeLayout) view.findViewById(R.id.rl_no_permission);
                mRlNoPermissionView = view.findViewById(R.id.rl_no_permission_view);
                mTvViewNum = view.findViewById(R.id.tv_view_num);
                mLlView = view.findViewById(R.id.ll_view_num);
                mTvLikeNum = view.findViewById(R.id.tv_like_num);
                mTvFavNum = view.findViewById(R.id.tv_fav_num);
                mTvTag = view.findViewById(R.id.tv_tag);
            } else {
                //FooterTextView
                mTvFooter = (TextView) view.findViewById(R.id.footer_text);
                mPbFooter = (ProgressBar) view.findViewById(R.id.footer_progressbar);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself; any
        // type other than header or normal gets the footer layout.
        View view = null;
        if (viewType == HEAD_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_page_header, parent, false);
        } else if (viewType == NORMAL_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recipe_list_item, parent, false);
        } else {
            /**loading & end view, view_footer.xml的控件样式*/
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer, parent, false);
        }
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Every bind sets both the shown and hidden state of each view, because recycled holders
        // keep whatever the previous bind left.
        if (getItemViewType(position) == HEAD_VIEW) {
            // The banner is shown only when there is at least one campaign; images are collected
            // in list order so banner positions line up with mCampaignList.
            if (mCampaignList.size() > 0) {
                holder.mBanner.setVisibility(View.VISIBLE);
                //设置banner
                holder.mBanner.setBannerStyle(1);
                //设置图片加载器
                holder.mBanner.setImageLoader(new BannerImageLoader());
                //设置图片集合
                List<String> images = new ArrayList<>();
                for (RecipeCampaign campaign : mCampaignList) {
                    images.add(campaign.getCampaignImageURL());
                }
                holder.mBanner.setImages(images);
                holder.mBanner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        Intent intent = new Intent(mActivity, RecipeCampaignActivity.class);
                        intent.putExtra("Campaign", mCampaignList.get(position));
                        mActivity.startActivity(intent);
                    }
                });
                //banner设置方法全部调用完毕时最后调用
                holder.mBanner.start();
            } else {
                holder.mBanner.setVisibility(View.GONE);
            }
            // get(0) to get(2) throw IndexOutOfBoundsException if fewer than three chefs are
            // present.
            final Chef chefOne = mChefList.get(0);
            final Chef chefTwo = mChefList.get(1);
            final Chef chefThree = mChefList.get(2);
            // Round-cropped avatar; the default avatar drawable shows while loading and when the
            // load fails.
            RequestOptions requestOptions = new RequestOptions().circleCrop().placeholder(R.drawable.avatar).error(R.drawable.avatar);
            Glide.with(holder.mIvChefOne.getContext()).load(chefOne.getOwnerPhoto()).apply(requestOptions).into(holder.mIvChefOne);
            holder.mTvChefOne.setText(chefOne.getOwnerName());
            Glide.with(holder.mIvChefTwo.getContext()).load(chefTwo.getOwnerPhoto()).apply(requestOptions).into(holder.mIvChefTwo);
            holder.mTvChefTwo.setText(chefTwo.getOwnerName());
            Glide.with(holder.mIvChefThree.getContext()).load(chefThree.getOwnerPhoto()).apply(requestOptions).into(holder.mIvChefThree);
            holder.mTvChefThree.setText(chefThree.getOwnerName());
            // Tapping the ranking block opens the full ranking, while tapping one chef opens that
            // chef's achievements with the chef's account passed as chefAccount.
            holder.mLlAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Repeat taps on the same view id within the utility's interval are dropped,
                    // so only one activity is started.
                    if (ClickUtils.isFastDoubleClick(view.getId())) {
                        return;
                    }
                    Intent intent = new Intent(mActivity, RankingActivity.class);
                    mActivity.startActivity(intent);
                }
            });
            holder.mRlChefOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtils.isFastDoubleClick(view.getId())) {
                        return;
                    }
                    Intent intent = new Intent(mActivity, ChefAchievementActivity.class);
                    intent.putExtra("chefAccount", chefOne.getOwner());
                    mActivity.startActivity(intent);
                }
            });
            holder.mRlChefTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtils.isFastDoubleClick(view.getId())) {
                        return;
                    }
                    Intent intent = new Intent(mActivity, ChefAchievementActivity.class);
                    intent.putExtra("chefAccount", chefTwo.getOwner());
                    mActivity.startActivity(intent);
                }
            });
            holder.mRlChefThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtils.isFastDoubleClick(view.getId())) {
                        return;
                    }
                    Intent intent = new Intent(mActivity, ChefAchievementActivity.class);
                    intent.putExtra("chefAccount", chefThree.getOwner());
                    mActivity.startActivity(intent);
                }
            });
        } else if (getItemViewType(position) == NORMAL_VIEW) {
            // Subtract one for the header row; for example adapter position 1 binds mData[0] and
            // position 3 binds mData[2].
            final Recipe recipe = mData.get(position - 1);
            RequestOptions requestOptions = new RequestOptions().circleCrop().placeholder(R.drawable.avatar).error(R.drawable.avatar);
            Glide.with(holder.avatar.getContext()).load(recipe.getOwnerPhoto()).apply(requestOptions).into(holder.avatar);
            holder.recipe_name.setText(recipe.getRecipeName());
            holder.ownerName.setText(recipe.getOwnerName());
            holder.mTvViewNum.setText(recipe.getViewNum());
            holder.mTvLikeNum.setText(String.valueOf(recipe.getLikesNum()));
            holder.mTvFavNum.setText(String.valueOf(recipe.getFavNum()));
            // The match is case-insensitive, so "regional" or "REGIONAL" also shows the badge,
            // loaded with a 5 dp rounded top-right corner.
            if ("Regional".equalsIgnoreCase(recipe.getShowScope())) {
                RequestOptions requestOptionsPublish = new RequestOptions().transform(new RoundCornersTransform(mActivity,
                        OtherUtils.dip2px(mActivity, 5.0F), RoundCornersTransform.CornerType.RIGHT_TOP));
                Glide.with(holder.imgPublish.getContext()).load(R.drawable.icon_publish).apply(requestOptionsPublish).into(holder.imgPublish);
                holder.imgPublish.setVisibility(View.VISIBLE);
            } else {
                holder.imgPublish.setVisibility(View.GONE);
            }
            // The string "0" marks a recipe the user may not view; the overlay then shows and a
            // tap on it shows a toast, while any other value, null included, hides both overlay
            // views.
            if ("0".equals(recipe.getIsEnableView())) {
                holder.mRlNoPermissionView.setVisibility(View.VISIBLE);
                holder.mRlNoPermission.setVisibility(View.VISIBLE);
                holder.mRlNoPermission.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        XToastUtils.show(mActivity.getResources().getString(R.string.no_permission_view_recipe));
                    }
                });
            } else {
                holder.mRlNoPermissionView.setVisibility(View.GONE);
                holder.mRlNoPermission.setVisibility(View.GONE);
            }

            // A non-empty getCreatedStr must hold a decimal long, or Long.valueOf throws
            // NumberFormatException. A null or empty value clears the time.
            if (!TextUtils.isEmpty(recipe.getCreatedStr())) {
                holder.submit_time.setText(DateUtils.convertTimeToFormat(Long.valueOf(recipe.getCreatedStr()), mActivity));
            } else {
                holder.submit_time.setText("");
            }
            //根据屏幕宽度计算图片大小，宽高比：359:202
            int screenWidth = ViewUtils.getScreenWidth() - DensityUtils.dp2px(mActivity, 16.0F);
            int imgHeight = screenWidth * 202 / 359;

            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.recipe_img.getLayoutParams();
            // Only the height on the existing params object is changed; the width comes from the
            // layout.
            lp.height = imgHeight;
            // The tag stores the position this image view was last bound to; when a recycled
            // holder comes back for another position, the pending Glide request is cleared so the
            // old picture is not shown in the new row.
            final Object tag = holder.recipe_img.getTag(R.id.recipe_img);
            if (tag != null && (int) tag != position) {
                Glide.with(holder.recipe_img.getContext()).clear(holder.recipe_img);
            }
            // Rounds the loaded image corners with a radius of 5, matching the radius used for the
            // default and error drawables.
            RequestOptions requestGlideOptions = new RequestOptions().transform(new GlideRoundTransform(holder.recipe_img.getContext(), 5));
            // 急需被加载图片
            Glide.with(holder.recipe_img.getContext())
                    .load(recipe.getRecipeThumbnail())
                    .thumbnail(ImageUtils.loadTransform(holder.recipe_img.getContext(), R.drawable.img_default, 5))
                    .error(ImageUtils.loadTransform(holder.recipe_img.getContext(), R.drawable.img_error, 5))
                    .apply(requestGlideOptions).into(holder.recipe_img);
            /**
             * RecyclerView上下滑动，图片重复加载闪烁问题
             */
            holder.recipe_img.setTag(R.id.recipe_img, position);

            // Listeners are set again on each bind so they capture the recipe of the current
            // position, not one from an earlier bind of this holder.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtils.isFastDoubleClick(holder.avatar.getId())) {
                        return;
                    }
                    Intent intent = new Intent(mActivity, ChefAchievementActivity.class);
                    intent.putExtra("chefAccount", recipe.getOwner());
                    mActivity.startActivity(intent);
                }
            });
            holder.recipe_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtils.isFastDoubleClick(holder.recipe_img.getId())) {
                        return;
                    }
                    // Recipe detail and the access log both receive the whole recipe under the
                    // "recipe" key.
                    Intent intent = new Intent(view.getContext(), RecipeDetailActivity.class);
                    intent.putExtra("recipe", recipe);
                    mActivity.startActivity(intent);
                }
            });
            holder.mLlView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickUtils.isFastDoubleClick(holder.mLlView.getId())) {
                        return;
                    }
                    Intent intent = new Intent(view.getContext(), AccessLogActivity.class);
                    intent.putExtra("recipe", recipe);
                    mActivity.startActivity(intent);
                }
            });
            // A non-empty tag is shown wrapped in hash marks, for example "Soup" becomes "#Soup#",
            // and a tap opens campaign detail with a campaign built from the recipe's campaign id
            // and tag.
            if (!TextUtils.isEmpty(recipe.getTag())) {
                holder.mTvTag.setVisibility(View.VISIBLE);
                holder.mTvTag.setText("#" + recipe.getTag() + "#");
                holder.mTvTag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ClickUtils.isFastDoubleClick(view.getId())) {
                            return;
                        }
                        Intent intent = new Intent(mActivity, RecipeCampaignDetailActivity.class);
                        intent.putExtra("Campaign", new RecipeCampaign(recipe.getCampaignId(), recipe.getTag()));
                        mActivity.startActivity(intent);
                    }
                });
            } else {
                holder.mTvTag.setVisibility(View.GONE);
            }
        } else {
            // Until setFooterMode is first called the footer keeps its inflated look, since
            // nothing is set on it.
            if (!mIsInitial) {
                // More data expected: show the loading text with the progress bar.
                if (mHasMoreData) {
                    holder.mTvFooter.setText(mActivity.getString(R.string.loading));
                    holder.mTvFooter.setVisibility(View.VISIBLE);
                    holder.mPbFooter.setVisibility(View.VISIBLE);
                } else {
                    // With no recipes the footer shows the no-data text.
                    if (mData.size() == 0) {
                        holder.mTvFooter.setText(mActivity.getString(R.string.NoData));
                        holder.mTvFooter.setVisibility(View.VISIBLE);
                    } else {
                        holder.mTvFooter.setText(mActivity.getString(R.string.all_shown));
                        // The end text is hidden for one to three recipes and shown for four or
                        // more; for example with 3 recipes it is gone, with 4 it shows.
                        if (mData.size() <= 3) {
                            holder.mTvFooter.setVisibility(View.GONE);
                        } else {
                            holder.mTvFooter.setVisibility(View.VISIBLE);
                        }
                    }
                    // Progress is hidden in every no-more-data case, empty list included.
                    holder.mPbFooter.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example 5 recipes give a count of 7: position 0 is the header, 1 to 5 are recipes
        // and 6 is the footer; with no recipes, position 0 is the header and 1 the footer.
        if (position == 0) {
            return HEAD_VIEW;
        } else if (position == getItemCount() - 1) {
            return FOOT_VIEW;
        } else {
            return NORMAL_VIEW;
        }
    }

    @Override
    public int getItemCount() {
        // Plus two for the header and footer rows, which are present even when mData is empty.
        return mData.size() + 2;
    }


    /**
     * Set footer view display mode
     *
     * @param hasMore If true, means there are more data, and display "loading", otherwise display the end state
     */
    public void setFooterMode(boolean hasMore) {
        // Only records state and does not notify, so the footer changes when it is next bound;
        // call a notify method afterwards for it to update.
        mHasMoreData = hasMore;
        mIsInitial = false;
    }

}
