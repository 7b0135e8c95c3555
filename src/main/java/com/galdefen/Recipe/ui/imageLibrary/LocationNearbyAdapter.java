/*
 * Lists location names and marks the chosen one with a check icon. Tapping a row stores its
 * position, redraws the rows, and returns that position as CURRENT_CHOOSE with RESULT_OK to the
 * hosting activity, which is then finished.
 */
package com.galdefen.Recipe.ui.imageLibrary;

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

import com.galdefen.suzhou.R;

import java.util.List;

public class LocationNearbyAdapter extends RecyclerView.Adapter<LocationNearbyAdapter.ViewHolder> {
    private Activity mActivity;
    private List<String> mLocations;
    /**
     * Index into mLocations of the checked row; a value outside 0 to size minus 1 checks no row.
     */
    private int mCurrentChoose;

    public LocationNearbyAdapter(Activity activity, List<String> locations, int currentChoose) {
        mActivity = activity;
        mLocations = locations;
        mCurrentChoose = currentChoose;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_location_nearby, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.mTvLocation.setText(mLocations.get(position));
        // Both branches are needed because rows are recycled, and a reused view may still show the
        // check from another row.
        if (position == mCurrentChoose) {
            holder.mIvChoose.setVisibility(View.VISIBLE);
        } else {
            holder.mIvChoose.setVisibility(View.GONE);
        }
        holder.mRlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound; the chosen index goes back to
                // the caller through the result intent.
                mCurrentChoose = position;
                notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra(LocationsListActivity.CURRENT_CHOOSE, mCurrentChoose);
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLocations.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mRlRoot;
        TextView mTvLocation;
        ImageView mIvChoose;

        ViewHolder(View view) {
            super(view);
            mRlRoot = view.findViewById(R.id.rl_root);
            mTvLocation = view.findViewById(R.id.tv_location);
            mIvChoose = view.findViewById(R.id.iv_choose);
        }
    }
}
