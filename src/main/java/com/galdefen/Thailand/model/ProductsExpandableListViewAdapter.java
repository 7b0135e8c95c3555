package com.galdefen.Thailand.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galdefen.suzhou.R;

import java.util.List;

public class ProductsExpandableListViewAdapter extends BaseExpandableListAdapter {
    private List<ThailandProduct> mData;
    private Context context;


    public ProductsExpandableListViewAdapter(Context context, List<ThailandProduct> productCategoriesList) {
        this.context = context;
        this.mData = productCategoriesList;
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.get(groupPosition).getSubCategory().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).getSubCategory().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_thailand_product_parent, parent, false);
            holder = new GroupViewHolder();
            holder.parent_tv = (TextView) convertView.findViewById(R.id.tv_parent);
            holder.parent_image = (ImageView) convertView.findViewById(R.id.img_parent);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        holder.parent_tv.setText(mData.get(groupPosition).getCategoryName());

        if (mData.get(groupPosition).getSubCategory().size()==0){
            holder.parent_image.setVisibility(View.INVISIBLE);
        }else {
            holder.parent_image.setVisibility(View.VISIBLE);
            if (isExpanded==true){
                holder.parent_image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_arrow_down_red));
            }else {
                holder.parent_image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_arrow_right_red));
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_thailand_product_child, parent, false);
            holder = new ChildViewHolder();
            holder.child_tv = (TextView) convertView.findViewById(R.id.tv_child);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        holder.child_tv.setText(mData.get(groupPosition).getSubCategory().get(childPosition).getCategoryName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class GroupViewHolder {
        TextView parent_tv;
        ImageView parent_image;
    }

    static class ChildViewHolder {
        TextView child_tv;
    }
}
