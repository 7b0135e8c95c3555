/*
 * Shows workflow history entries as list rows, one per WorkflowInfo, filling title, assignee,
 * body, action and date into the lv_workflow layout. Count, item and row lookups share one list
 * indexed by position, and getView reuses a recycled row when offered and otherwise inflates one.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdefen.entity.WorkflowInfo;
import com.galdefen.suzhou.R;

import java.util.List;

public class WFHisAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Kept as the reference passed in; positions follow its contents when the list view asks for
     * rows.
     */
    List<WorkflowInfo> lstHistory;
    Activity act;
    public WFHisAdapter(List<WorkflowInfo> lstData,
                               Context context, Activity activity)
    {
        this.lstHistory = lstData;
        inflater = LayoutInflater.from(context);
        act = activity;

    }

    @Override
    public int getCount() {
        return lstHistory.size();
    }

    @Override
    public Object getItem(int position) {
        return lstHistory.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids are not stable across reordering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Recycled rows keep the previous entry's text until the five fields below overwrite it.
        if (v==null)
        {
            v = inflater.inflate(R.layout.lv_workflow, null);

        }
        final WorkflowInfo detail = lstHistory.get(position);

        TextView tvTitle = (TextView) v.findViewById(R.id.tvTaskTtile);
        TextView tvPendingBy = (TextView) v.findViewById(R.id.tvPendingBy);
        TextView tvComment=(TextView)v.findViewById(R.id.tvComment);
        TextView tvAction=(TextView)v.findViewById(R.id.tvAction);
        TextView tvDate=(TextView)v.findViewById(R.id.tvDate);

        tvTitle.setText(detail.GetTitle());
        tvPendingBy.setText(detail.GetAssignedTo());
        tvComment.setText(detail.GetBody());
        tvAction.setText(detail.GetAction());
        // The date is shown exactly as returned, with no parsing or formatting.
        tvDate.setText(detail.GetDate());

        return v;
    }
}
