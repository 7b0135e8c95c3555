/*
 * Shows the score ranking: each row has a rank number, a user name, a score and a circular avatar
 * decoded from the entity's Base64 image. Child views are cached in a ViewHolder kept as the row's
 * tag. The rank comes from the row's position and no sorting happens here, so the list must
 * already be in ranking order. When the image does not decode, the default avatar resource is
 * decoded and passed to AppSystem.SetImageDrawable.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdefen.Common.AppSystem;
import com.galdefen.Common.ImageHelper;
import com.galdefen.entity.HRRecruitScore;
import com.galdefen.suzhou.R;

import java.util.List;

import org.kobjects.base64.Base64;

/*
 * 积分排名
 */
public class HRRecruitScoreAdapter extends BaseAdapter{
	
	List<HRRecruitScore> lstScores;
	 
	private LayoutInflater inflater;
	Activity act;
	Activity actTo;
	 
	public HRRecruitScoreAdapter(List<HRRecruitScore> lstScores, Context context, Activity act) {
		this.lstScores = lstScores;
		inflater = LayoutInflater.from(context);
		this.act=act;
	}

	//删除项
	public void RemoveItem(int index)
	{
		lstScores.remove(index);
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
		return position;
	}
	/**
	 * Child views of one ranking row, filled once at inflation and fetched back through getTag on
	 * reuse.
	 */
	class ViewHolder{
	     ImageView imgUser;
	     TextView tvUserName; 
	     TextView tvScore;
	     TextView tvRankIndex;	
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView==null) {
			ViewHolder hold = new ViewHolder();
			convertView=inflater.inflate(R.layout.lv_hr_recruit_score_rank, null);
			 
			hold.tvUserName  =(TextView)convertView.findViewById(R.id.tvUserName);
			hold.tvScore	  =(TextView)convertView.findViewById(R.id.tvScore);
			
			hold.tvRankIndex =(TextView)convertView.findViewById(R.id.tvRankIndex);
			
			hold.imgUser     =(ImageView)convertView.findViewById(R.id.imgUser);
			
			convertView.setTag(hold);
			
		}
		// Every row inflated above carries a holder as its tag, so this cast also holds for
		// recycled rows.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		final HRRecruitScore entity = lstScores.get(position);
		
		// Evaluated left to right, so the addition happens before the string join: position 4
		// gives "5.", not "41.".
		holder.tvRankIndex.setText(position+1+".");
		
		holder.tvUserName.setText(entity.getUserName());
		holder.tvScore.setText(entity.getScore());
		
		//解码base64
        byte[] bytes = Base64.decode(entity.getImage()); 
	    // Decodes at full size with default options; no sample size is set for these avatars.
	    final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    	if (bitmap != null) {
            holder.imgUser.setImageBitmap(ImageHelper.GetCircleImage(bitmap));
    	}
    	else{
    		//没有头像时使用默认头像
    		AppSystem. SetImageDrawable(
    				holder.imgUser, 
    				BitmapFactory.decodeResource(act.getResources(), R.drawable.hr_recruit_avator));
    	}
		
		return convertView;
	}
}
