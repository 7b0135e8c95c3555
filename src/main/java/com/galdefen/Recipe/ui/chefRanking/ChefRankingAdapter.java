/*
 * Binds the chef ranking list, where each row's position is its rank. The first three rows get a
 * medal image, a colored border and a colored name, and later rows show their rank number instead.
 * Every row also shows the avatar, recipe count, name and country. Tapping a row opens
 * ChefAchievementActivity for that chef's account.
 */
package com.galdefen.Recipe.ui.chefRanking;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Utils.ClickUtils;
import com.Utils.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Recipe.data.model.Chef;
import com.galdefen.suzhou.R;

import java.util.List;

/**
 * @Description 大厨排行榜
 */
public class ChefRankingAdapter extends RecyclerView.Adapter<ChefRankingAdapter.ViewHolder> {
    /**
     * Ordered by rank, with index 0 as first place.
     */
    private List<Chef> mData;
    private Activity mActivity;

    public ChefRankingAdapter(Activity activity, List<Chef> data) {
        mActivity = activity;
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_chef_ranking, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Chef chef = mData.get(position);
        // 排名
        if (position == 0) {
            holder.mIvRanking.setVisibility(View.VISIBLE);
            Glide.with(mActivity).load(R.drawable.icon_medal_one).into(holder.mIvRanking);
            Glide.with(mActivity).load(R.drawable.shape_round_picture_border_one).into(holder.mIvBorder);
            holder.mTvRanking.setVisibility(View.GONE);
            holder.mTvName.setTextColor(mActivity.getResources().getColor(R.color.text_one));
        } else if (position == 1) {
            holder.mIvRanking.setVisibility(View.VISIBLE);
            Glide.with(mActivity).load(R.drawable.icon_medal_two).into(holder.mIvRanking);
            Glide.with(mActivity).load(R.drawable.shape_round_picture_border_two).into(holder.mIvBorder);
            holder.mTvRanking.setVisibility(View.GONE);
            holder.mTvName.setTextColor(mActivity.getResources().getColor(R.color.text_two));
        } else if (position == 2) {
            holder.mIvRanking.setVisibility(View.VISIBLE);
            Glide.with(mActivity).load(R.drawable.icon_medal_three).into(holder.mIvRanking);
            Glide.with(mActivity).load(R.drawable.shape_round_picture_border_three).into(holder.mIvBorder);
            holder.mTvRanking.setVisibility(View.GONE);
            holder.mTvName.setTextColor(mActivity.getResources().getColor(R.color.text_three));
        } else {
            holder.mIvRanking.setVisibility(View.GONE);
            Glide.with(mActivity).load(R.drawable.shape_round_picture_border).into(holder.mIvBorder);
            holder.mTvRanking.setVisibility(View.VISIBLE);
            // Ranks are 1-based: position 3 shows "4".
            holder.mTvRanking.setText(String.valueOf(position + 1));
            holder.mTvName.setTextColor(mActivity.getResources().getColor(R.color.text_black));
        }

        // Only the first row gets a 10dp top margin. Later rows use 0, so the gap between rows
        // comes from each row's 10dp bottom margin.
        if (position == 0) {
            // The new params take their width and height from the root's current params before the
            // margins are applied.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(holder.mRlRoot.getLayoutParams());
            lp.setMargins(DensityUtils.dp2px(mActivity, 10), DensityUtils.dp2px(mActivity, 10), DensityUtils.dp2px(mActivity, 10), DensityUtils.dp2px(mActivity, 10));
            holder.mRlRoot.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(holder.mRlRoot.getLayoutParams());
            lp.setMargins(DensityUtils.dp2px(mActivity, 10), DensityUtils.dp2px(mActivity, 0), DensityUtils.dp2px(mActivity, 10), DensityUtils.dp2px(mActivity, 10));
            holder.mRlRoot.setLayoutParams(lp);
        }

        // The avatar is cropped to a circle and shows the default avatar while loading and on
        // error.
        RequestOptions options = new RequestOptions().circleCrop()
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar);
        Glide
                .with(mActivity)
                .load(chef.getOwnerPhoto())
                .apply(options)
                .into(holder.mIvAvatar);
        holder.mTvNumber.setText(chef.getRecipeNum());
        holder.mTvName.setText(chef.getOwnerName());
        holder.mTvCountry.setText(chef.getCountry());

        // 进入大厨成就页面
        holder.mRlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ClickUtils.isFastDoubleClick reports a fast repeat for this view's id, the
                // tap does nothing.
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    Intent intent = new Intent(mActivity, ChefAchievementActivity.class);
                    // The chef's owner value is passed under the key chefAccount.
                    intent.putExtra("chefAccount", chef.getOwner());
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per chef, with no footer row, unlike the paged lists.
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mRlRoot;
        RelativeLayout mRlItem;
        TextView mTvRanking;
        ImageView mIvRanking;
        ImageView mIvAvatar;
        ImageView mIvBorder;
        TextView mTvNumber;
        TextView mTvName;
        TextView mTvCountry;

        ViewHolder(View itemView) {
            super(itemView);
            mRlRoot = itemView.findViewById(R.id.rl_root);
            mRlItem = itemView.findViewById(R.id.rl_item);
            mTvRanking = itemView.findViewById(R.id.tv_ranking);
            mIvRanking = itemView.findViewById(R.id.iv_ranking);
            mIvAvatar = itemView.findViewById(R.id.iv_avatar);
            mIvBorder = itemView.findViewById(R.id.iv_border);
            mTvNumber = itemView.findViewById(R.id.tv_number);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvCountry = itemView.findViewById(R.id.tv_country);
        }
    }
}
