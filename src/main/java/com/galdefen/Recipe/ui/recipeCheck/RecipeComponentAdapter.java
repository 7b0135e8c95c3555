/*
 * Shows a checklist of recipe components. Each one is labelled with its local name when
 * AppSystem.isSystemVnLanguage returns true and with its default name otherwise. Ticking a box
 * writes the choice straight into the Component object held in the shared list, so the list's
 * owner reads the selection from there rather than from the views.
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

import androidx.recyclerview.widget.RecyclerView;

import com.galdefen.Common.AppSystem;
import com.galdefen.Recipe.data.model.RecipeFilter;
import com.galdefen.suzhou.R;

import java.util.List;

public class RecipeComponentAdapter extends RecyclerView.Adapter<RecipeComponentAdapter.ViewHolder> {
  private Activity mActivity;
  private List<RecipeFilter.Component> mData;

  public RecipeComponentAdapter(Activity activity, List<RecipeFilter.Component> list) {
    this.mActivity = activity;
    this.mData = list;
  }

  @androidx.annotation.NonNull
  @Override
  public ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_recipe_permission, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(@androidx.annotation.NonNull final ViewHolder holder, int position) {
    final RecipeFilter.Component component = mData.get(position);

    String componentName;
    if (AppSystem.isSystemVnLanguage(mActivity)) {
      componentName = component.getComponentLocalName();
    } else {
      componentName = component.getComponentName();
    }

    holder.mTvGroup.setText(componentName);
    // setChecked runs while the listener from this holder's previous bind is still attached, so
    // that listener may fire for the component the holder showed before.
    holder.mCbSelect.setChecked(component.isChosen());
    holder.mCbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed is true only for a user touch, so programmatic changes such as the setChecked
        // call above return here without writing into any component.
        if (!buttonView.isPressed()) {
          return;
        }
        component.setChosen(isChecked);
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
