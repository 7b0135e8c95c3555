/*
 * Lists recipe filter attributes, each with a name and a check box. The check state is written
 * back into the attribute object itself, so the caller reads the choices from the list it passed
 * in. The name shown is the local name when the system-language check returns true, and the plain
 * attribute name otherwise.
 */
package com.galdefen.Recipe.ui.recipeCheck;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdefen.Common.AppSystem;
import com.galdefen.Recipe.data.model.RecipeFilter;
import com.galdefen.suzhou.R;

import java.util.List;

public class RecipeAttributeAdapter extends RecyclerView.Adapter<RecipeAttributeAdapter.ViewHolder> {

    private Activity mActivity;
    private List<RecipeFilter.Attribute> mData;

    public RecipeAttributeAdapter(Activity activity, List<RecipeFilter.Attribute> data) {
        mActivity = activity;
        mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_recipe_permission,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RecipeFilter.Attribute attribute = mData.get(position);

        // The name is chosen per bind, so a change in the system language shows up on the next
        // redraw.
        String groupName = AppSystem.isSystemVnLanguage(mActivity) ?
                attribute.getAttributeLocalName() : attribute.getAttributeName();
        holder.mTvGroup.setText(groupName);

        // The check state is set before the new listener is attached, and on a recycled row this
        // setChecked can fire the listener left over from the row's previous attribute.
        holder.mCbSelect.setChecked(attribute.isChosen());
        holder.mCbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only presses by the user get past this check. A setChecked during binding does
                // not press the button, so an earlier row's attribute is never overwritten with
                // this row's state.
                if (!buttonView.isPressed()) {
                    return;
                }
                attribute.setChosen(isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mRlRoot;
        TextView mTvGroup;
        CheckBox mCbSelect;

        ViewHolder(View itemView) {
            super(itemView);
            mRlRoot = itemView.findViewById(R.id.rl_root);
            mTvGroup = itemView.findViewById(R.id.tv_group);
            mCbSelect = itemView.findViewById(R.id.cb_select);
        }
    }
}
