/*
 * Supplies a ListView with one row per LeaveDetail, showing leave type, begin time, hours, end
 * time and remark. The constructor keeps the caller's list reference, so the row count and the row
 * contents follow whatever that list holds when the view refreshes. Each row is inflated once from
 * lv_leave_info and then refilled in place when the ListView recycles it.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdefen.entity.LeaveDetail;
import com.galdefen.suzhou.R;

import java.util.List;

/*
 * 查看请假单：请假历史
 */
public class HRLeaveDetailAdapter extends BaseAdapter{
	
	/**
	 * The caller's list itself is kept; getCount, getItem and getView all index straight into it.
	 */
	List<LeaveDetail> lstLeaveDetails;
	private LayoutInflater inflater;
	Activity act;
	 
	public HRLeaveDetailAdapter(List<LeaveDetail> lstLeaveDetails, Context context, Activity act) {
		this.lstLeaveDetails = lstLeaveDetails;
		inflater = LayoutInflater.from(context);
		this.act=act;
	}

	@Override
	public int getCount() {
		return lstLeaveDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return lstLeaveDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so a row's id shifts when items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is a recycled row, or null when the ListView has none to offer; every text
		// field is set below, so no text from a previous item stays visible.
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.lv_leave_info, null);
		}
		
		LeaveDetail leaveDetail = lstLeaveDetails.get(position);
		//leaveType
 		TextView tvTaskTtile=(TextView)convertView.findViewById(R.id.tvTaskTtile);
 		tvTaskTtile.setText(leaveDetail.GetLeaveType());
 		
 		//begintime
 		TextView tvBeginTime=(TextView)convertView.findViewById(R.id.tvBeginTime);
 		tvBeginTime.setText(leaveDetail.GetBeginTime());

 		//hours
 		TextView tvHours=(TextView)convertView.findViewById(R.id.tvHours); 
 		tvHours.setText(leaveDetail.GetHours());
 		
 		
 		//EndTime
 		TextView tvEndTime=(TextView)convertView.findViewById(R.id.tvEndTime);
 		tvEndTime.setText(leaveDetail.GetEndTime());

        //Remark
 		TextView tvComment=(TextView)convertView.findViewById(R.id.tvComment); 
 		tvComment.setText(leaveDetail.GetRemark());
 		 
		return convertView;
	}

}
