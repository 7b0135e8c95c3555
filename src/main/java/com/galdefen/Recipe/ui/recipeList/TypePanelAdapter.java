/*
 * Binds a list of second-level entries to grid rows, each showing the name with an optional recipe
 * count in brackets. The owner swaps contents with setData and marks the highlighted row with
 * setSelectedItem, then must call notifyDataSetChanged for the grid to refresh.
 */
package com.galdefen.Recipe.ui.recipeList;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdefen.Recipe.data.model.RecipeType;
import com.galdefen.Recipe.util.GradientTextView;
import com.galdefen.suzhou.R;

import java.util.List;

public class TypePanelAdapter extends BaseAdapter {
    private List<RecipeType.SecondLevelType> mData;
    private int mResource;
    private Activity activity;
    /**
     * Position of the highlighted row; -1 highlights none.
     */
    private int selectedItem = -1;

    public TypePanelAdapter(int resource, List<RecipeType.SecondLevelType> data, Activity activity) {
        super();
        this.mData = data;
        this.activity = activity;
        this.mResource = resource;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the entry; callers read entries through getView
        // instead.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflates a new row on every call without reusing the recycled view, so the owner can
        // also call this with null arguments to read a row's values.
        View item = LayoutInflater.from(activity).inflate(mResource, null);
        TextView type2name = item.findViewById(R.id.type_2_name);
        TextView type2Id = item.findViewById(R.id.type_2_id);
        GradientTextView tvNameNumber = item.findViewById(R.id.tv_name_number);
        type2name.setText(mData.get(i).Name);
        type2Id.setText(mData.get(i).Id);
        String recipeNum = mData.get(i).getRecipeNum();
        // An empty or missing count adds no suffix; a count of 12 gives "Name (12)".
        recipeNum = TextUtils.isEmpty(recipeNum)? "" : " (" + mData.get(i).getRecipeNum() + ")";
        tvNameNumber.setText(mData.get(i).getName() + recipeNum);
        tvNameNumber.setGradientState(false);
        if (i == selectedItem) {
            tvNameNumber.setGradientState(true);
        }
        return item;
    }

    public void setSelectedItem(int i) {
        this.selectedItem = i;
    }

    /**
     * Replaces the contents of the list passed to the constructor rather than switching to the
     * given list.
     */
    public void setData(List<RecipeType.SecondLevelType> secondLevelTypes) {
        mData.clear();
        mData.addAll(secondLevelTypes);
    }
}
