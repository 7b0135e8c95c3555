/*
 * Lists score history entries, each row showing the date, score and reason from an
 * HRRecruitMyScore. Rows are inflated once from lv_hr_recruit_my_score and refilled in place when
 * recycled. The list given to the constructor is read directly, so its current contents decide
 * both the row count and the text.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdefen.entity.HRRecruitMyScore;
import com.galdefen.suzhou.R;

import java.util.List;

/*
 * 积分历史
 */
public class HRRecruitMyScoreAdapter extends BaseAdapter{
	
	List<HRRecruitMyScore> lstScores;
	private LayoutInflater inflater;
	Activity act;
	Activity actTo;
	
	 
	public HRRecruitMyScoreAdapter(List<HRRecruitMyScore> lstScores, Context context, Activity act) {
		this.lstScores = lstScores;
		inflater = LayoutInflater.from(context);
		this.act=act;
	}

	@Override
	public int getCount() {
		return lstScores.size();
	}

	@Override
	public Object getItem(int position) {
		return lstScores.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; the entity supplies no stable id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.lv_hr_recruit_my_score, null);
		}
		
		final HRRecruitMyScore entity = lstScores.get(position);
		
		// No holder is cached on the row, so all three views are looked up again on every bind.
		TextView tvDate=(TextView)convertView.findViewById(R.id.tvDate);
		TextView tvScore=(TextView)convertView.findViewById(R.id.tvScore);
		TextView tvReason=(TextView)convertView.findViewById(R.id.tvReason);
		
		tvDate.setText(entity.getDate());
		tvScore.setText(entity.getScore());
		tvReason.setText(entity.getReason());
		
		return convertView;
	}
}
