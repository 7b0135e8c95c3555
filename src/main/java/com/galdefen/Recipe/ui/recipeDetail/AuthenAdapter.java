/*
 * Binds a list of RecipeTip.ThreePartAuthenInfo entries to RecyclerView rows inflated from
 * recycle_item_authen. Each row shows one entry's picture, loaded by Glide, and its name. The
 * adapter keeps a reference to the caller's list rather than its own copy, so the caller must
 * notify the adapter after changing that list.
 */
package com.galdefen.Recipe.ui.recipeDetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Recipe.data.model.RecipeTip;
import com.galdefen.suzhou.R;

import java.util.List;

public class AuthenAdapter extends RecyclerView.Adapter<AuthenAdapter.ViewHolder> {

    private List<RecipeTip.ThreePartAuthenInfo> mData;
    private Context mContext;

    /**
     * The context is used only for Glide loads. The list is read by position on every bind and
     * sized in getItemCount.
     */
    public AuthenAdapter(List<RecipeTip.ThreePartAuthenInfo> data, Context context) {
        this.mData = data;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_item_authen, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        // The placeholder and error color replace whatever the recycled row showed before, so a
        // row never keeps the previous entry's picture while the new one loads or after it fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.bg_default)
                .error(R.color.bg_default);
        Glide.with(mContext).load(mData.get(position).getAuthenPic()).apply(options).into(viewHolder.mIvAuthenPic);
        viewHolder.mTvAuthenName.setText(mData.get(position).getmAuthenName());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIvAuthenPic;
        public TextView mTvAuthenName;

        public ViewHolder(@NonNull View view) {
            super(view);
            mIvAuthenPic = (ImageView) view.findViewById(R.id.iv_authen_pic);
            mTvAuthenName = (TextView) view.findViewById(R.id.tv_authen_name);
        }
    }
}
