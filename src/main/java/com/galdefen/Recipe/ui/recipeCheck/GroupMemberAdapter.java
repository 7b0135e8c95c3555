/*
 * Turns each group member into a row with a circular avatar loaded by Glide, the owner name and
 * the email. It reads the list the activity passed in, so the row count always follows that list's
 * current size, and the caller must notify after changing it.
 */
package com.galdefen.Recipe.ui.recipeCheck;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Recipe.data.model.GroupMember;
import com.galdefen.suzhou.R;

import java.util.List;

public class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.ViewHolder> {

    private List<GroupMember> mData;

    public GroupMemberAdapter(List<GroupMember> data) {
        // The caller's list object is kept as is, with no copy.
        mData = data;
    }

    @NonNull
    @Override
    public GroupMemberAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_group_member,
                parent, false);
        return new GroupMemberAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GroupMember groupMember = mData.get(position);
        // Built on every bind. The same avatar drawable shows while the picture loads and when
        // loading fails.
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar);
        Glide.with(holder.mIvAvatar.getContext()).load(groupMember.getStrPictureURL()).apply(options).into(holder.mIvAvatar);
        holder.mTvName.setText(groupMember.getOwnerName());
        holder.mTvEmail.setText(groupMember.getEmail());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the three row views once per inflated row, so binding only has to set their
     * content.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvAvatar;
        TextView mTvName;
        TextView mTvEmail;

        ViewHolder(View itemView) {
            super(itemView);
            mIvAvatar = itemView.findViewById(R.id.iv_avatar);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvEmail = itemView.findViewById(R.id.tv_email);
        }
    }
}
