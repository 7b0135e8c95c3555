/*
 * Supplies category rows to a list view: getView reuses or inflates lv_app_category, then fills
 * the icon and name for the category at that position. Both come from LocalizationUtils, keyed by
 * the category ID. The list passed in is held as the same object, so changes to it show once the
 * adapter is told the data changed.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Utils.LocalizationUtils;
import com.galdefen.entity.AppCategory;
import com.galdefen.suzhou.R;

import java.util.List;

/**
 * Rows of the app catalog's categories: the category icon and its name in the app's language
 * (the server's localized name where the app has none).
 */
public class AppCategoryAdapter extends BaseAdapter {
    private final List<AppCategory> lstCategories;
    private final Context context;
    private final LayoutInflater inflater;

    public AppCategoryAdapter(List<AppCategory> lstCategories, Context context, Activity act) {
        this.lstCategories = lstCategories;
        this.context = context;
        this.inflater = LayoutInflater.from(act);
    }

    public int getCount() {
        return lstCategories.size();
    }

    public Object getItem(int position) {
        return lstCategories.get(position);
    }

    public long getItemId(int position) {
        // Row ids are only positions, so an id follows the slot, not the category, when the list
        // is reordered.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old views, so the icon and text below must be set on every call
        // or stale values would show.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_app_category, parent, false);
        }
        AppCategory category = lstCategories.get(position);
        ImageView imgCategory = convertView.findViewById(R.id.imgCategory);
        TextView tvCategory = convertView.findViewById(R.id.tvCategory);

        int icon = LocalizationUtils.getAppCategoryIcon(category.getCategoryID());
        // An icon id of 0 means LocalizationUtils has no icon for this category, so the default
        // image is shown.
        imgCategory.setImageResource(icon != 0 ? icon : R.drawable.img_default);
        String name = LocalizationUtils.getAppCategoryName(context, category.getCategoryID());
        // An empty or null localized name falls back to the name that came with the category.
        tvCategory.setText(TextUtils.isEmpty(name) ? category.getCategoryName() : name);
        return convertView;
    }
}
