/*
 * Shows region options in a list where tapping a row toggles its chosen flag, with position 0
 * acting as the "all" option. Tapping 0 selects it and clears every other row; tapping another row
 * toggles it and leaves 0 chosen only when no other row is chosen. Only the chosen flag changes
 * here, never the confirmed flag, and the entries are changed in place in the list passed to the
 * constructor.
 */
package com.galdefen.Recipe.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galdefen.Recipe.data.model.SearchBu;
import com.galdefen.Recipe.util.GradientTextView;
import com.galdefen.suzhou.R;

import java.util.List;

public class SearchBuAdapter extends RecyclerView.Adapter<SearchBuAdapter.ViewHolder> {
    /**
     * Entries are mutated directly, so any holder of this same list sees the new flags.
     */
    private List<SearchBu> mData;

    public SearchBuAdapter(List<SearchBu> mData) {
        this.mData = mData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_search_select, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The position is captured at bind time; each tap calls notifyDataSetChanged, which
        // rebinds every row and refreshes the captured positions.
        final int currentPosition = position;
        final SearchBu s = mData.get(currentPosition);
        holder.mTvBu.setText(s.getBu());
        holder.mTvBu.setGradientState(s.isChosen());

        holder.mLlBu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPosition == 0) {
                    s.setChosen(true);
                    for (int i = 1; i < mData.size(); i++) {
                        mData.get(i).setChosen(false);
                    }
                    notifyDataSetChanged();
                } else {
                    // Toggling then rechecking rows 1..n keeps "all" in step: with only India
                    // chosen, tapping India unchooses it, no row stays chosen, and row 0 becomes
                    // chosen again.
                    s.setChosen(!s.isChosen());
                    mData.get(0).setChosen(true);
                    for (int i = 1; i < mData.size(); i++) {
                        if (mData.get(i).isChosen()) {
                            mData.get(0).setChosen(false);
                            break;
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLlBu;
        GradientTextView mTvBu;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mLlBu = itemView.findViewById(R.id.ll_item);
            mTvBu = itemView.findViewById(R.id.tv_item);
        }
    }
}
