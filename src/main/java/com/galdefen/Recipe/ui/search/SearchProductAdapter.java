/*
 * A grid adapter for product choices where index 0 acts as an exclusive "All" entry. Each cell's
 * gradient state follows the item's chosen flag. A tap changes flags directly on the shared item
 * objects and redraws the whole list.
 */
package com.galdefen.Recipe.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdefen.Recipe.data.model.SearchRecipeResult.Product;
import com.galdefen.Recipe.util.GradientTextView;
import com.galdefen.suzhou.R;

import java.util.List;

public class SearchProductAdapter extends RecyclerView.Adapter<SearchProductAdapter.ViewHolder> {

    private List<Product> mData;

    public SearchProductAdapter(List<Product> data) {
        mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_search_select, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Items are the objects held by the caller's list, so flag changes here are visible to
        // whoever owns that list.
        Product data = mData.get(position);
        holder.mTvProduct.setText(data.getProductEngName());
        holder.mTvProduct.setGradientState(data.isChosen());
        holder.mLlProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured position stays valid because notifyDataSetChanged rebinds every row
                // after each tap.
                if (position != 0) {
                    // 其余选项正常点击，更改自己和ALL的状态
                    data.setChosen(!data.isChosen());
                    // "All" is first forced on, then turned off if any other item is chosen. From
                    // [All=true, A=false], tapping A gives A=true and All=false. Tapping A again
                    // gives A=false, and All stays true.
                    mData.get(0).setChosen(true);
                    // 如果有其他选项被选择，则ALL要变为未选择
                    for (int i = 1; i < mData.size(); i++) {
                        if (mData.get(i).isChosen()) {
                            mData.get(0).setChosen(false);
                            break;
                        }
                    }
                } else {
                    // 点击ALL，置true，其余全为false
                    data.setChosen(true);
                    // 除了ALL其余全不选
                    for (int i = 1; i < mData.size(); i++) {
                        mData.get(i).setChosen(false);
                    }
                }
                // A full refresh is needed because the clicked cell and the "All" cell can both
                // change.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mLlProduct;
        GradientTextView mTvProduct;

        ViewHolder(View view) {
            super(view);
            mLlProduct = (LinearLayout) view.findViewById(R.id.ll_item);
            mTvProduct = (GradientTextView) view.findViewById(R.id.tv_item);
        }
    }

}
