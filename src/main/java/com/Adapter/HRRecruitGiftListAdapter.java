/*
 * Shows gift entries with title, score, quantity, a circular web image and an exchange button.
 * Child views are cached in a ViewHolder stored as the row's tag, so recycled rows skip the
 * findViewById lookups. Each bind attaches fresh listeners. Tapping the image opens
 * HRRecruitGiftDetailActivity with the title. The button opens HRRecruitGiftExchangeCountActivity
 * with quantity, title, description, image URL and score.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galdefen.Common.MyImageView;
import com.galdefen.HR.HRRecruitGiftDetailActivity;
import com.galdefen.HR.HRRecruitGiftExchangeCountActivity;
import com.galdefen.entity.HRRecruitGift;
import com.galdefen.suzhou.R;

import java.util.List;

/*
 * 奖品兑换：奖品列表
 */
public class HRRecruitGiftListAdapter extends BaseAdapter{

	List<HRRecruitGift> lstGifts;
	private LayoutInflater inflater;
	Activity act;
	Activity actTo;
	
	public HRRecruitGiftListAdapter(List<HRRecruitGift> lstGifts, Context context, Activity act) {
		this.lstGifts = lstGifts;
		inflater = LayoutInflater.from(context);
		this.act=act;
	}

	//删除项
	public void RemoveItem(int index)
	{
		 
		lstGifts.remove(index);
		
	}
	@Override
	public int getCount() {
		return lstGifts.size();
	}

	@Override
	public Object getItem(int position) {
		return lstGifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Child views of one row, filled once when the row is inflated and fetched back through the
	 * tag on reuse.
	 */
	class ViewHolder{
		TextView tvTitle;
		TextView tvScore;
		TextView tvQty;
		Button   btn;
		MyImageView myImgView;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Read before the recycle check; final so that both click listeners capture this row's
		// entity.
		final HRRecruitGift entity = lstGifts.get(position); 
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.lv_hr_recruit_gift, null);
			ViewHolder holder = new ViewHolder();
			holder.tvTitle	 =(TextView)convertView.findViewById(R.id.tvTitle);
			holder.tvQty	 =(TextView)convertView.findViewById(R.id.tvQty);
			holder.tvScore	 =(TextView)convertView.findViewById(R.id.tvScore);
			holder.btn		 =	(Button)convertView.findViewById(R.id.btnRecruit);
			
			holder.myImgView =	(MyImageView)convertView.findViewById(R.id.myImgView); 
			// Set only when the row is first inflated; the flag stays on the view across
			// recycling.
			holder.myImgView.isCircle=true;
			convertView.setTag(holder);
		}
		// Works for both new and recycled rows, because every row inflated above was given its
		// holder as the tag.
		ViewHolder holder=(ViewHolder) convertView.getTag();
		
		//标题
		holder.tvTitle.setText(entity.getTitle());
		
		//积分
		holder.tvScore.setText("积分:"+entity.getScore());
		
		//数量
		holder.tvQty.setText("数量:"+entity.getQty());
		
		//图片
		holder.myImgView.LoadNTLMWebImage(entity.getImageUrl(), act);
		 
		//图片点击事件: 查看详情
		holder.myImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(v.getContext(), HRRecruitGiftDetailActivity.class) ;
				intent.putExtra("Title", entity.getTitle());  
				v.getContext().startActivity(intent);  
			}
		});

		//兑换
		holder.btn.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), HRRecruitGiftExchangeCountActivity.class);
				intent.putExtra("Qty", entity.getQty());
				intent.putExtra("Title", entity.getTitle());  
				// The description joins title and score; for example, title "Cup" with score 50
				// gives "Cup, 需要积分50".
				intent.putExtra("Description", entity.getTitle()+", 需要积分"+entity.getScore());
				intent.putExtra("ImageUrl", entity.getImageUrl());
				intent.putExtra("Score", entity.getScore());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP); 
				v.getContext().startActivity(intent);
			}
		});
				
		return convertView;
	}
}
