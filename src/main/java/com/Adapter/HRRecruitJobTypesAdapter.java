/*
 * Renders job categories as rows with a name, the job count in parentheses and an optional image.
 * The three-argument constructor leaves the image shown, and the four-argument one can hide it for
 * every row. On each bind the name gets right padding equal to the width that
 * AppSystem.GetViewSize reports for the expand icon.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdefen.Common.AppSystem;
import com.galdefen.entity.HRRecruitJobType;
import com.galdefen.suzhou.R;

import java.util.List;

/*
 * 新员工招聘：职位类别List
 * 
 */
public class HRRecruitJobTypesAdapter extends BaseAdapter{
	
	List<HRRecruitJobType> lstJobTypes;
	private LayoutInflater inflater;
	Activity act;
	Activity actTo;
	/**
	 * Fixed at construction: true unless the four-argument constructor passes false.
	 */
	boolean isShowImage=true;
	 
	public HRRecruitJobTypesAdapter(List<HRRecruitJobType> lstJobTypes, Context context, Activity act) {
		this.lstJobTypes = lstJobTypes;
		inflater = LayoutInflater.from(context);
		this.act=act;
	}
	
	public HRRecruitJobTypesAdapter(List<HRRecruitJobType> lstJobTypes, Context context, Activity act,boolean isShowImage) {
		this.lstJobTypes = lstJobTypes;
		inflater = LayoutInflater.from(context);
		this.act=act;
		this.isShowImage=isShowImage;
	}

	@Override
	public int getCount() {
		return lstJobTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return lstJobTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.lv_hr_recruit_jobtype, null);
		}
		
		final HRRecruitJobType entity = lstJobTypes.get(position);
		
		//右侧展开图标的宽度，用作职位名称的右边距
		ImageView vw=(ImageView)convertView.findViewById(R.id.imgExpend);
		// Measured again on every bind, recycled rows included.
		int rightWidth=AppSystem.GetViewSize(vw).getWidth();
		
		 TextView tvJobType=(TextView)convertView.findViewById(R.id.tvJobType);
	     tvJobType.setPadding(0, 0, rightWidth, 0);		 
		 tvJobType.setText(entity.getName());
		
		//JobCount
		TextView tvCount=(TextView)convertView.findViewById(R.id.tvCount); 
		// A count of 3, for example, shows as "(3)".
		tvCount.setText("("+entity.getJobCount()+")"); 
        //ImageView: img             
		ImageView img=(ImageView)convertView.findViewById(R.id.img);
		// The flag is the same for every row of this adapter, so a recycled row always takes the
		// same branch and cannot carry the other visibility state.
		if(isShowImage){
			AppSystem. SetImageDrawable(img, entity.getImage());
		}
		else{
			img.setVisibility(ImageView.GONE); 
		}
		
		return convertView;
	}
}
