/*
 * Shows the applied search conditions as one flat list, with SearchBu entries first and then
 * product entries after them. Each position maps back to one of the two lists, and every row uses
 * the same layout. Tapping a row clears both the chosen and confirmed flags of that item and then
 * calls the activity's secondSearch. The adapter itself issues no notify call after the change.
 */
package com.galdefen.Recipe.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdefen.Recipe.data.model.SearchBu;
import com.galdefen.Recipe.data.model.SearchRecipeResult;
import com.galdefen.suzhou.R;

import java.util.List;

public class SearchConditionAdapter extends RecyclerView.Adapter<SearchConditionAdapter.ViewHolder> {

    /**
     * 选中的事业部
     */
    private List<SearchBu> mBuData;
    /**
     * 选中的货物
     */
    private List<SearchRecipeResult.Product> mProductData;

    private RecipeSearchActivity mActivity;

    private static final int BU_VIEW = 0;
    private static final int PRODUCT_VIEW = 1;

    /**
     * The given lists are kept by reference, so later changes the caller makes to them show up on
     * the next bind or count.
     */
    public SearchConditionAdapter(RecipeSearchActivity activity, List<SearchBu> buList, List<SearchRecipeResult.Product> productList) {
        mActivity = activity;
        mBuData = buList;
        mProductData = productList;
    }

    @NonNull
    @Override
    public SearchConditionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_search_condition, parent, false);
        return new SearchConditionAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchConditionAdapter.ViewHolder holder, int position) {
        // With 2 SearchBu entries and 3 products, positions 0 and 1 read mBuData, and position 3
        // reads product index 3 - 2 = 1.
        if (getItemViewType(position) == BU_VIEW) {
            SearchBu bu = mBuData.get(position);
            holder.mTvItem.setText(bu.getBu());
            holder.mLlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both flags are cleared so the pending and the applied state agree. A later
                    // revert of chosen to chosenConfirm cannot bring the condition back.
                    bu.setChosen(false);
                    bu.setChosenConfirm(false);
                    mActivity.secondSearch();
                }
            });
        } else if (getItemViewType(position) == PRODUCT_VIEW) {
            // Product positions start after the last SearchBu entry, so the SearchBu count is
            // subtracted to index into the product list.
            SearchRecipeResult.Product product = mProductData.get(position - mBuData.size());
            holder.mTvItem.setText(product.getProductEngName());
            holder.mLlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    product.setChosen(false);
                    product.setChosenConfirm(false);
                    mActivity.secondSearch();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The total is the sum of both lists. An empty SearchBu list makes every position a
        // product row.
        return mBuData.size() + mProductData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The split point is the current SearchBu count, which keeps this consistent with the
        // offset used in onBindViewHolder.
        if (position < mBuData.size()) {
            return BU_VIEW;
        } else {
            return PRODUCT_VIEW;
        }
    }


    /**
     * Holds the row container that takes the click and the text view that shows the name.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mLlItem;
        TextView mTvItem;

        ViewHolder(View view) {
            super(view);
            mLlItem = (LinearLayout) view.findViewById(R.id.ll_item);
            mTvItem = (TextView) view.findViewById(R.id.tv_item);
        }
    }

}
