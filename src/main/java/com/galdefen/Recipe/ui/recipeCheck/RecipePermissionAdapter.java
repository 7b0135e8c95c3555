/*
 * Renders RecipePermissionActivity's shared mData list, inserting an expandable title row at
 * adapter position 3, between the three fixed audience rows and the groups. While collapsed, only
 * those four rows show; tapping the title toggles mIsShowAll to list every group. Checkbox taps
 * keep the fixed rows and the groups mutually exclusive, write each choice into mData for the
 * activity's publish check, and call showFilter. Tapping a row that has a group id opens
 * GroupMemberActivity.
 */
package com.galdefen.Recipe.ui.recipeCheck;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdefen.Recipe.data.model.Group;
import com.galdefen.suzhou.R;

import java.util.List;

public class RecipePermissionAdapter extends RecyclerView.Adapter<RecipePermissionAdapter.ViewHolder>{

    private final static int NORMAL_VIEW = 0;
    private final static int TITLE_VIEW = 1;

    /**
     * Serves as both the adapter position of the title row and the count of fixed rows at the
     * start of mData.
     */
    private final static int GROUP_TITLE_POSITION = 3;
    private boolean mIsShowAll = false;

    private RecipePermissionActivity mActivity;
    private List<Group> mData;

    public RecipePermissionAdapter(RecipePermissionActivity context, List<Group> items) {
        mActivity = context;
        mData = items;
    }

    @Override
    public RecipePermissionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(viewType == NORMAL_VIEW){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_recipe_permission, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_recipe_permission_title, parent, false);
        }
        return new RecipePermissionAdapter.ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecipePermissionAdapter.ViewHolder holder, final int position) {
        if (getItemViewType(position) == NORMAL_VIEW) {
            // the title row shifts every later row by one
            int realPosition;
            // For example, adapter position 5 reads mData index 4, while positions 0 to 2 map
            // straight to the fixed rows.
            if(position >= GROUP_TITLE_POSITION){
                realPosition = position - 1;
            }else{
                realPosition = position;
            }

            String groupName = mData.get(realPosition).getGroupName();
            String memberNumber = mData.get(realPosition).getMemberNum();
            String groupId = mData.get(realPosition).getGroupId();

            // The label reads "name (count)", for example "Team (12)", only when a member number
            // is present.
            if(TextUtils.isEmpty(memberNumber)){
                holder.mTvGroup.setText(groupName);
            }else{
                holder.mTvGroup.setText(groupName + " (" + memberNumber + ")");
            }


            // This is set before the new listener is attached, so a listener left from an earlier
            // binding may fire. The isPressed check below ignores that call because no touch
            // caused it.
            holder.mCbSelect.setChecked(mData.get(realPosition).isChosen());
            holder.mCbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(!buttonView.isPressed()) return;

                    // A realPosition below 3 is a fixed row. Checking it clears every other row,
                    // groups included, and any change to a fixed row hides the filter panel.
                    if(realPosition < GROUP_TITLE_POSITION) {
                        if(isChecked){
                            for(int i = 0; i< mData.size(); i++){
                                if(i != realPosition) {
                                    mData.get(i).setChosen(false);
                                }
                            }
                        }
                        mData.get(realPosition).setChosen(isChecked);
                        mActivity.showFilter(false);
                    }else{
                        // Checking a group clears only the fixed rows, so several groups can be
                        // chosen together.
                        if(isChecked){
                            for(int i = 0; i < GROUP_TITLE_POSITION; i++){
                                mData.get(i).setChosen(false);
                            }
                        }
                        mData.get(realPosition).setChosen(isChecked);

                        // 显示或隐藏筛选框
                        if(mData.get(realPosition).getGroupId().equals("16")) {
                            mActivity.showFilter(mData.get(realPosition).isChosen());
                        }
                    }

                    (new Handler()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Rebinds every row so the cleared flags show. It is posted rather
                            // than called directly, so it runs after this checkbox listener
                            // returns.
                            notifyDataSetChanged();
                        }
                    });
                }
            });

            holder.mRlRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!TextUtils.isEmpty(groupId)) {
                        Intent it = new Intent(mActivity, GroupMemberActivity.class);
                        it.putExtra("groupId", groupId);
                        mActivity.startActivity(it);
                    }
                }
            });
        } else {
            holder.mTvGroupTitle.setText(mActivity.getString(R.string.only_members_in_group));

            holder.mRlTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The arrow shows the state being entered: expanding shows the up arrow,
                    // collapsing shows the down arrow.
                    if(mIsShowAll){
                        holder.mIvArrow.setImageResource(R.drawable.icon_arrow_down);
                    }else{
                        holder.mIvArrow.setImageResource(R.drawable.icon_arrow_up);
                    }
                    mIsShowAll = !mIsShowAll;
                    (new Handler()).post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The collapsed count is fixed at 4: three fixed rows plus the title, which the activity
        // guarantees by adding those rows first. When expanded, the title is added to mData's
        // size; for example, 3 fixed rows plus 5 groups gives 9.
        if (mIsShowAll) {
            return mData.size() + 1;
        } else {
            return 4;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 3 is the title; every other position, including those after it, is a data
        // row.
        if (position == GROUP_TITLE_POSITION) {
            return TITLE_VIEW;
        }
        return NORMAL_VIEW;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mRlRoot;
        TextView mTvGroup;
        CheckBox mCbSelect;

        TextView mTvGroupTitle;
        ImageView mIvArrow;
        RelativeLayout mRlTitle;

        /**
         * Only the views for the given type are looked up, and the other three fields stay null.
         * onBindViewHolder must therefore branch on the same view type before using them.
         */
        ViewHolder(View v, int viewType) {
            super(v);
            if(viewType == NORMAL_VIEW){
                mRlRoot = v.findViewById(R.id.rl_root);
                mTvGroup = v.findViewById(R.id.tv_group);
                mCbSelect = v.findViewById(R.id.cb_select);
            }else {
                mTvGroupTitle = v.findViewById(R.id.tv_group_title);
                mIvArrow = v.findViewById(R.id.iv_arrow);
                mRlTitle = v.findViewById(R.id.rl_title);
            }
        }
    }
}
