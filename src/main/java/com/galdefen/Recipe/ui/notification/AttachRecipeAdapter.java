/*
 * Lists the recipes attached to a notification as rows with a thumbnail and a name, and opens the
 * recipe detail screen for the one tapped. Binding reads only the list passed to the constructor,
 * and each tap builds its intent from that row's item.
 */
package com.galdefen.Recipe.ui.notification;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.Utils.ClickUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.galdefen.Recipe.data.model.Notification;
import com.galdefen.Recipe.data.model.Recipe;
import com.galdefen.Recipe.ui.recipeDetail.RecipeDetailActivity;
import com.galdefen.suzhou.R;

import java.util.List;

public class AttachRecipeAdapter extends RecyclerView.Adapter<AttachRecipeAdapter.ViewHolder> {

    private Activity mActivity;
    private List<Notification.AttachRecipe> mData;

    public AttachRecipeAdapter(Activity activity, List<Notification.AttachRecipe> data) {
        this.mActivity = activity;
        this.mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycle_item_attach_recipe, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Notification.AttachRecipe attachRecipe = mData.get(position);

        // The same colour stands in while loading and on failure, so a thumbnail that fails to
        // load looks the same as one still loading.
        RequestOptions options = new RequestOptions()
                .placeholder(R.color.bg_default)
                .error(R.color.bg_default);
        Glide.with(holder.mIvImage.getContext())
                .load(attachRecipe.getRecipeThumbnail())
                .apply(options)
                .into(holder.mIvImage);

        holder.mTvName.setText(attachRecipe.getRecipeName());

        holder.mRlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing starts when ClickUtils.isFastDoubleClick returns true for this view id.
                if (!ClickUtils.isFastDoubleClick(v.getId())) {
                    Intent intent = new Intent(mActivity, RecipeDetailActivity.class);
                    // Only the id is set on the Recipe sent under the "recipe" key; every other
                    // field keeps whatever a new Recipe holds. Passing it through putExtra
                    // requires Recipe to be Serializable or Parcelable.
                    Recipe recipe = new Recipe();
                    recipe.setId(attachRecipe.getRecipeId());
                    intent.putExtra("recipe", recipe);
                    mActivity.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRlRoot;
        public ImageView mIvImage;
        public TextView mTvName;

        public ViewHolder(View itemView) {
            super(itemView);
            mRlRoot = itemView.findViewById(R.id.rl_root);
            mIvImage = itemView.findViewById(R.id.iv_image);
            mTvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
