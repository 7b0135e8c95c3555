/*
 * Shows HealthRecord entries in a RecyclerView, with one row per record in the list passed in.
 * onCreateViewHolder inflates the row layout, and ViewHolder caches its three TextViews.
 * onBindViewHolder then fills in the report date as given and converts the morning and afternoon
 * times from seconds into formatted text. The adapter keeps a reference to the caller's list
 * rather than a copy, so changes to that list appear only after the caller notifies the adapter.
 */
package com.galdefen.healthCheck;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Utils.ClickUtils;
import com.Utils.DateUtils;
import com.galdefen.healthCheck.model.HealthRecord;
import com.galdefen.suzhou.R;

import java.util.List;

public class HealthRecordAdapter extends RecyclerView.Adapter<HealthRecordAdapter.ViewHolder> {


    private Activity mActivity;
    private List<HealthRecord>mData;
    /**
     * One pattern, precise to the second, is shared by both time columns.
     */
    private static final String dateFormat = "yyyy-MM-dd HH:mm:ss";

    public HealthRecordAdapter(Activity activity, List<HealthRecord> recordData){
        mActivity = activity;
        mData = recordData;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_health_record,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HealthRecordAdapter.ViewHolder holder, int position) {
        HealthRecord record = mData.get(position);
        // The date string is shown as stored, with no reformatting.
        holder.mTvDate.setText(record.getReportDate());
        // report times are stored as seconds
        String timeAM = TextUtils.isEmpty(record.getReportTimeAM()) ? "" :
                DateUtils.transferLongToDate(dateFormat, Long.valueOf(record.getReportTimeAM())*1000);
        // A null or empty time leaves the cell blank, and a non-numeric one makes Long.valueOf
        // throw NumberFormatException. For example, "1600000000" is passed on as 1600000000000
        // milliseconds.
        holder.mTvTimeAm.setText(timeAM);
        // The afternoon time goes through the same conversion, so both columns read alike.
        String timePM = TextUtils.isEmpty(record.getReportTimePM()) ? "" :
                DateUtils.transferLongToDate(dateFormat, Long.valueOf(record.getReportTimePM())*1000);
        holder.mTvTimePm.setText(timePM);

        // A new listener is set on every bind and replaces the one left from the row's previous
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickUtils.isFastDoubleClick(view.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return mData.size();
    }

    /**
     * Looks up the row's views once, so that binding does not search the layout on every call.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvDate;
        TextView mTvTimeAm;
        TextView mTvTimePm;

        ViewHolder(View itemView) {
            super(itemView);

            mTvDate = itemView.findViewById(R.id.tv_date);
            mTvTimeAm = itemView.findViewById(R.id.tv_time_am);
            mTvTimePm = itemView.findViewById(R.id.tv_time_pm);

        }
    }
}
