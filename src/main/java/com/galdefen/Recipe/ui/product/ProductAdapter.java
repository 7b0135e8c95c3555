/*
 * Supplies a fixed-length list to a RecyclerView in which the last position is a footer and every
 * other position is a product row. getItemViewType picks the type for each position,
 * onCreateViewHolder inflates the matching layout, and the ViewHolder looks up the footer widgets
 * only for the footer.
 */
package com.galdefen.Recipe.ui.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdefen.suzhou.R;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    private static final int NORMAL_VIEW = 0;
    private static final int FOOT_VIEW = 1;

    private Context mContext;

    private boolean mIsInitial = true;

    private boolean mHasMoreData;

    public ProductAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == NORMAL_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_product, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_footer, parent, false);
        }
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType;
        // Only the last index is the footer: with a count of 51, positions 0 through 49 are
        // product rows and position 50 is the footer.
        if (position == (getItemCount() - 1)) {
            itemViewType = FOOT_VIEW;
        } else {
            itemViewType = NORMAL_VIEW;
        }
        return itemViewType;
    }

    /**
     * Stores whether more data is available and marks the adapter as past its initial state.
     */
    public void setFooterMode(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        mIsInitial = false;
    }

    @Override
    public int getItemCount() {
        return 51;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ProgressBar mPbFooter;
        TextView mTvFooter;

        ViewHolder(View itemView, int viewType) {
            super(itemView);
            // Footer holders get the text and progress bar; row holders leave both fields null, so
            // check the view type before using them.
            if (viewType != NORMAL_VIEW) {
                mTvFooter = itemView.findViewById(R.id.footer_text);
                mPbFooter = itemView.findViewById(R.id.footer_progressbar);
            }
        }
    }
}
