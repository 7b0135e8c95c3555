/*
 * Lists saved ingredient templates, with each row showing a name, a formatted time, a "use" button
 * and a nested list of the template's ingredients. Tapping "use" puts the whole RecipeIngredient
 * into the result under "template" and finishes the host activity, so that activity has to be
 * started for a result. The nested list gets a new TemplateIngredientAdapter on every bind, and
 * its height is set from its children so the list fits inside the outer row.
 */
package com.galdefen.Recipe.ui.addRecipe;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdefen.Common.MyListView;
import com.galdefen.Common.Utility;
import com.galdefen.Recipe.data.model.RecipeIngredient;
import com.galdefen.Recipe.util.ActivityUtils;
import com.galdefen.suzhou.R;

import java.util.List;

public class TemplateAdapter extends BaseAdapter {
    private Activity mActivity;
    /**
     * Kept as it is passed in and not copied; changes made by the owner show up after
     * notifyDataSetChanged.
     */
    private List<RecipeIngredient> mRecipeIngredients;

    public TemplateAdapter(Activity activity, List<RecipeIngredient> recipeIngredients) {
        mActivity = activity;
        mRecipeIngredients = recipeIngredients;
    }

    @Override
    public int getCount() {
        return mRecipeIngredients.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecipeIngredients.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RecipeIngredient recipeIngredient = mRecipeIngredients.get(position);
        if (convertView == null) {
            // Inflated without a parent, so the inflater does not apply the layout params of the
            // row's root.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_item_template, null);
            ViewHolder holder = new ViewHolder();
            holder.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.mTvUse = (TextView) convertView.findViewById(R.id.tv_use);
            holder.mMyListView = (MyListView) convertView.findViewById(R.id.lv_ingredient_detail);
            convertView.setTag(holder);
        }
        // Row views are reused, so each field is set again on every bind. When the time is null
        // the time view is cleared.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mTvName.setText(recipeIngredient.getName());
        if (recipeIngredient.getTime() != null) {
            holder.mTvTime.setText(ActivityUtils.timestampToDate(recipeIngredient.getTime()));
        } else {
            holder.mTvTime.setText("");
        }
        // A new listener is made on each bind and holds the current item, so a recycled view never
        // returns the template of the row it showed before.
        holder.mTvUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("template",recipeIngredient);
                mActivity.setResult(Activity.RESULT_OK, resultIntent);
                mActivity.finish();
            }
        });
        TemplateIngredientAdapter adapter = new TemplateIngredientAdapter(mActivity,
                recipeIngredient.getIngredients(), recipeIngredient.getCountry());
        holder.mMyListView.setAdapter(adapter);
        // Sets the nested list's height from its children on every bind, so all of the template's
        // ingredient rows are laid out inside this row.
        Utility.setListViewHeightBasedOnChildren(holder.mMyListView);
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids do not stay stable when the list changes.
        return position;
    }

    public class ViewHolder {
        public TextView mTvName;
        public TextView mTvTime;
        public TextView mTvUse;
        public MyListView mMyListView;
    }
}
