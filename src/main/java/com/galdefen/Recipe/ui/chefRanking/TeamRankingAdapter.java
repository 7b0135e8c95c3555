/*
 * Binds a list of Team records into ranking rows for a RecyclerView. onCreateViewHolder inflates
 * one row layout, the ViewHolder caches its child views, and onBindViewHolder styles each row by
 * its index. The first three rows get a medal image and their own text colour, later rows show a
 * numeric rank, and only the first row gets a top margin. The list is held by reference, so the
 * owner changes it and then notifies the adapter.
 */
package com.galdefen.Recipe.ui.chefRanking;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Utils.DensityUtils;
import com.bumptech.glide.Glide;
import com.galdefen.Recipe.data.model.Team;
import com.galdefen.suzhou.R;

import java.util.List;

public class TeamRankingAdapter extends RecyclerView.Adapter<TeamRankingAdapter.ViewHolder> {
    private Activity mActivity;
    /**
     * This is the caller's list itself, kept by reference. getItemCount and binding read it live,
     * so it must only change together with a notify call.
     */
    private List<Team> mData;

    public TeamRankingAdapter(Activity activity, List<Team> teams) {
        mActivity = activity;
        mData = teams;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_team_ranking, parent, false);
        return new TeamRankingAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Team team = mData.get(position);

        // Every branch sets the visibility of both the medal image and the rank text because rows
        // are recycled. A holder that last showed a medal can be rebound to a numbered row, and a
        // numbered holder can be rebound to a medal row.
        if (position == 0) {
            holder.mIvRanking.setVisibility(View.VISIBLE);
            Glide.with(mActivity).load(R.drawable.icon_medal_one).into(holder.mIvRanking);
            holder.mTvRanking.setVisibility(View.GONE);
            holder.mTvTeam.setTextColor(mActivity.getResources().getColor(R.color.text_one));
        } else if (position == 1) {
            holder.mIvRanking.setVisibility(View.VISIBLE);
            Glide.with(mActivity).load(R.drawable.icon_medal_two).into(holder.mIvRanking);
            holder.mTvRanking.setVisibility(View.GONE);
            holder.mTvTeam.setTextColor(mActivity.getResources().getColor(R.color.text_two));
        } else if (position == 2) {
            holder.mIvRanking.setVisibility(View.VISIBLE);
            Glide.with(mActivity).load(R.drawable.icon_medal_three).into(holder.mIvRanking);
            holder.mTvRanking.setVisibility(View.GONE);
            holder.mTvTeam.setTextColor(mActivity.getResources().getColor(R.color.text_three));
        } else {
            holder.mIvRanking.setVisibility(View.GONE);
            holder.mTvRanking.setVisibility(View.VISIBLE);
            // The rank is one-based, so position 3 shows "4".
            holder.mTvRanking.setText(String.valueOf(position + 1));
            holder.mTvTeam.setTextColor(mActivity.getResources().getColor(R.color.text_black));
        }

        // Only the first row gets a 10dp top margin. Every row keeps 10dp sides and bottom, so
        // each row's bottom margin alone spaces the rows 10dp apart.
        if (position == 0) {
            // New params are built from the current ones on each bind, so a recycled row never
            // keeps the margins of its previous position.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(holder.mRlRoot.getLayoutParams());
            layoutParams.setMargins(DensityUtils.dp2px(mActivity, 10), DensityUtils.dp2px(mActivity, 10), DensityUtils.dp2px(mActivity, 10), DensityUtils.dp2px(mActivity, 10));
            holder.mRlRoot.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(holder.mRlRoot.getLayoutParams());
            layoutParams.setMargins(DensityUtils.dp2px(mActivity, 10), DensityUtils.dp2px(mActivity, 0), DensityUtils.dp2px(mActivity, 10), DensityUtils.dp2px(mActivity, 10));
            holder.mRlRoot.setLayoutParams(layoutParams);
        }

        // This is the same recipe count text that the fragment parses as an integer for its total.
        holder.mTvNumber.setText(team.getRecipeNum());
        holder.mTvTeam.setText(team.getCountry());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mRlRoot, mRlItem;
        TextView mTvRanking;
        ImageView mIvRanking;
        TextView mTvNumber;
        TextView mTvTeam;

        ViewHolder(View view) {
            super(view);
            mRlRoot = view.findViewById(R.id.rl_root);
            mRlItem = view.findViewById(R.id.rl_item);
            mTvRanking = view.findViewById(R.id.tv_ranking);
            mIvRanking = view.findViewById(R.id.iv_ranking);
            mTvNumber = view.findViewById(R.id.tv_number);
            mTvTeam = view.findViewById(R.id.tv_team);
        }
    }
}
