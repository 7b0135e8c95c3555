/*
 * Backs a two-level expandable list. Each MTDMonthlyItemModel in mtdItemModels is a group row
 * showing item name, item ID, total and total amount. Each ItemModel from the group's
 * getItemModels() is a child row showing customer name, customer code, quantity and amount. Group
 * and child positions index directly into these lists, and row views are recycled through a view
 * holder kept in the view's tag.
 */
package com.galdefen.taiwan.SalesOrder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.galdefen.entity.ItemModel;
import com.galdefen.entity.MTDMonthlyItemModel;
import com.galdefen.suzhou.R;

import java.util.List;

public class MTDDailyExpandableListAdapter extends BaseExpandableListAdapter {

    private List<MTDMonthlyItemModel> mtdItemModels;
    private Context mContext;

    /**
     * The caller's list is kept by reference, so later changes to it appear once the adapter is
     * notified.
     */
    public MTDDailyExpandableListAdapter(List<MTDMonthlyItemModel> mtdItemModels, Context mContext) {
        this.mtdItemModels = mtdItemModels;
        this.mContext = mContext;
    }

    @Override
    public int getGroupCount() {
        return mtdItemModels.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Needs getItemModels() to return a non-null list for every group; an empty list gives a
        // group with no children.
        return mtdItemModels.get(i).getItemModels().size();
    }

    @Override
    public MTDMonthlyItemModel getGroup(int i) {
        return mtdItemModels.get(i);
    }

    @Override
    public ItemModel getChild(int i, int j) {
        return mtdItemModels.get(i).getItemModels().get(j);
    }

    @Override
    public long getGroupId(int i) {
        // Ids are plain positions and hasStableIds returns false, so rows are not tracked across
        // data changes. Child ids repeat between groups, which suits ids that need be unique only
        // within a group.
        return i;
    }

    @Override
    public long getChildId(int i, int j) {
        return j;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        ViewHolderGroup holder;
        // With no recycled view, the lv_tw_daliy_group layout is inflated and its four text views
        // are cached in a holder set as the tag. Later calls reuse that holder and skip
        // findViewById.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.lv_tw_daliy_group, viewGroup, false);
            holder = new ViewHolderGroup();
            holder.itemNameTV = (TextView) view.findViewById(R.id.itemNameTV);
            holder.itemIDTV = (TextView) view.findViewById(R.id.itemIDTV);
            holder.totalTV = (TextView) view.findViewById(R.id.totalTV);
            holder.amountTV = (TextView) view.findViewById(R.id.amountTV);
            view.setTag(holder);
        } else {
            holder = (ViewHolderGroup) view.getTag();
        }

        MTDMonthlyItemModel itemModel = mtdItemModels.get(i);
        holder.itemNameTV.setText(itemModel.getItemName());
        holder.itemIDTV.setText(itemModel.getItemID());
        holder.totalTV.setText(itemModel.getTotal());
        holder.amountTV.setText(itemModel.getTotalAmount());

        return view;
    }

    @Override
    public View getChildView(int i, int j, boolean b, View view, ViewGroup viewGroup) {
        ViewHolderItem holder;
        if (view == null) {
            // Child rows come from lv_tw_daily_item and cache a ViewHolderItem, so the cast below
            // expects a recycled child row.
            view = LayoutInflater.from(mContext).inflate(R.layout.lv_tw_daily_item, viewGroup, false);
            holder = new ViewHolderItem();
            holder.customerNameTV = (TextView) view.findViewById(R.id.customerNameTV);
            holder.customerCodeTV = (TextView) view.findViewById(R.id.customerCodeTV);
            holder.qtyTV = (TextView) view.findViewById(R.id.qtyTV);
            holder.amountTV = (TextView) view.findViewById(R.id.amountTV);
            view.setTag(holder);
        } else {
            holder = (ViewHolderItem) view.getTag();
        }

        ItemModel itemModel = mtdItemModels.get(i).getItemModels().get(j);
        holder.customerNameTV.setText(itemModel.getCustomerName());
        holder.customerCodeTV.setText(itemModel.getCustomerCode());
        holder.qtyTV.setText(itemModel.getQty());
        holder.amountTV.setText(itemModel.getAmount());

        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int j) {
        // Returning false makes child rows unselectable, so taps on them are not reported as child
        // clicks.
        return false;
    }

    /**
     * Caches the group row's text views so that rebinding a recycled view needs no lookups.
     */
    private static class ViewHolderGroup {
        private TextView itemNameTV;
        private TextView itemIDTV;
        private TextView totalTV;
        private TextView amountTV;
    }

    private static class ViewHolderItem {
        private TextView customerNameTV;
        private TextView customerCodeTV;
        private TextView qtyTV;
        private TextView amountTV;
    }
}
