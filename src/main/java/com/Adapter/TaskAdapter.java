/*
 * Binds a list of TaskInfo records to rows of the lv_task layout, showing ticket number, apply
 * date, applicant name and task title. getView reuses a recycled row when given one, finds the
 * four text views again each time and overwrites all of them, so a reused row shows only the
 * current task.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdefen.entity.TaskInfo;
import com.galdefen.suzhou.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class TaskAdapter extends BaseAdapter {

    Activity actTo;
    List<TaskInfo> lstTasks;
    private LayoutInflater inflater;
    Activity act;

    public TaskAdapter(List<TaskInfo> list, Context context, Activity activity) {
        lstTasks = list;
        this.inflater = LayoutInflater.from(context);
        act = activity;
    }

    @Override
    public int getCount() {
        return lstTasks.size();
    }

    @Override
    public Object getItem(int position) {
        return lstTasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lv_task, null);

        }

        final TaskInfo entity = lstTasks.get(position);

        TextView tvTicketNo = (TextView) convertView.findViewById(R.id.tvTicketNo);
        TextView tvApplyDate = (TextView) convertView.findViewById(R.id.tvApplyDate);
        TextView tvApplyName = (TextView) convertView.findViewById(R.id.tvApplyName);
        TextView tvTaskTitle = (TextView) convertView.findViewById(R.id.tvTaskTitle);
        // A new SimpleDateFormat is made on each call. The date is parsed and formatted back with
        // yyyy-MM-dd, which keeps only the leading date part of a value that carries trailing
        // text. The raw string is shown when that leading part fails to parse.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            tvApplyDate.setText(sdf.format(sdf.parse(entity.GetApplyDate())));
        } catch (ParseException e) {
            tvApplyDate.setText(entity.GetApplyDate());
            e.printStackTrace();
        }
        tvTicketNo.setText(entity.GetTicketNo());
        tvApplyName.setText(entity.GetApplyName());
        tvTaskTitle.setText(entity.GetTitle());

        return convertView;
    }

}
