/*
 * Lists TwoRowTwoColumnEntity items as rows with a title and two label/value pairs. While clicks
 * are enabled, tapping a row opens the activity class given to the constructor and passes the
 * row's title as the "TicketNo" extra. EnableClick only sets a flag that getView reads on each
 * bind, so a change applies to rows bound afterwards. RemoveItem edits the shared list only; the
 * ListView shows the change once the adapter is notified.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdefen.entity.TwoRowTwoColumnEntity;
import com.galdefen.suzhou.R;

import java.util.List;

/*
 * 我的申请
 */
public class HRLeaveMyAppliedAdapter extends BaseAdapter{
	
	List<TwoRowTwoColumnEntity> lstLeaves;
	
	private LayoutInflater inflater;
	Activity act;
	/**
	 * Read on every bind in getView; rows are clickable by default.
	 */
	boolean enableClick=true;
	/**
	 * Target activity class for row taps; the intent is built with the tapped view's context.
	 */
	Class<?> toCls;
	
	public void EnableClick(boolean Enable)
	{
	   enableClick=Enable;	
	}
	 
	public HRLeaveMyAppliedAdapter(List<TwoRowTwoColumnEntity> lstLeaves, Context context, Activity act, Class<?> toCls ) {
		this.lstLeaves = lstLeaves;
		inflater = LayoutInflater.from(context);
		this.act=act;
		this.toCls=toCls;
	}

	//删除项
	public void RemoveItem(int index)
	{
		 
		// Removes from the caller's list directly; List.remove throws unless the index is within
		// 0..size-1, and no redraw is triggered here.
		lstLeaves.remove(index);
		
	}
		
	@Override
	public int getCount() {
		return lstLeaves.size();
	}

	@Override
	public Object getItem(int position) {
		return lstLeaves.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.lv_two_row_two_column, null);
		}
		
		// final so that the click listener below captures this row's own entity.
		final TwoRowTwoColumnEntity entity = lstLeaves.get(position);
		
		//Ticket
		TextView tvTicketNo=(TextView)convertView.findViewById(R.id.tvTicketNo);
		tvTicketNo.setText(entity.GetTitle());

		//Value1Title
		TextView tvRow1Title=(TextView)convertView.findViewById(R.id.tvRow1Title);
		tvRow1Title.setText(entity.GetRow1Title()); 
		
		//Value1
		TextView tvRow1Value=(TextView)convertView.findViewById(R.id.tvRow1Value);
		tvRow1Value.setText(entity.GetRow1Value());
		
		//Value2Title
		TextView tvRow2Title=(TextView)convertView.findViewById(R.id.tvRow2Title);
		tvRow2Title.setText(entity.GetRow2Title()); 
			
		//Value2                           
		TextView tvRow2Value=(TextView)convertView.findViewById(R.id.tvRow2Value);
		tvRow2Value.setText(entity.GetRow2Value());
	
		LinearLayout lvLineLayAll=(LinearLayout)convertView.findViewById(R.id.lvLineLayAll);
		
		
		//添加监听
		if(enableClick){
			lvLineLayAll.setOnClickListener(new View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					//点击转到明细
					//跳转到 ：查看明细页面
					Intent intent = new Intent(v.getContext(), toCls);
					intent.putExtra("TicketNo", entity.GetTitle());
					// CLEAR_TOP together with SINGLE_TOP reuses an instance of the target activity
					// already on the back stack, closing the activities above it, instead of
					// stacking a second copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
					v.getContext().startActivity(intent);
				}
			});
		} else {
			lvLineLayAll.setOnClickListener(null);
			lvLineLayAll.setClickable(false);
		}
		
		
		return convertView;
	}
}
