/*
 * Shows the user's gifts with status, score, quantity, date and an image. Each entity carries its
 * image as a Base64 string, which is decoded on every bind, downsampled and cropped to a circle
 * through ImageHelper.GetCircleImage. When the bytes do not decode to a bitmap, the default avatar
 * drawable is set instead.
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

import com.galdefen.Common.ImageHelper;
import com.galdefen.entity.HRRecruitMyGift;
import com.galdefen.suzhou.R;

import java.util.List;

import org.kobjects.base64.Base64;

/*
 * 奖品兑换：我的奖品
 */
public class HRRecruitMyGiftListAdapter extends BaseAdapter{
	
	List<HRRecruitMyGift> lstGifts;
	private LayoutInflater inflater;
	Activity act;
	Activity actTo;
	
	public HRRecruitMyGiftListAdapter(List<HRRecruitMyGift> lstGifts, Context context, Activity act) {
		this.lstGifts = lstGifts;
		inflater = LayoutInflater.from(context);
		this.act=act;
	}

	//删除项
	public void RemoveItem(int index)
	{
		// Edits the caller's list; the index must be in range, and the ListView redraws only after
		// a separate notify.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.lv_hr_recruit_my_gift, null);
		}
		
		final HRRecruitMyGift entity = lstGifts.get(position);
		
		TextView tvStatus=(TextView)convertView.findViewById(R.id.tvStatus);
		tvStatus.setText("奖品状态："+entity.getStatus());

		TextView tvScore=(TextView)convertView.findViewById(R.id.tvScore);
		tvScore.setText("积分:"+entity.getScore());

		TextView tvQty=(TextView)convertView.findViewById(R.id.tvQty);
		tvQty.setText("数量:"+entity.getQty());

		TextView tvDate=(TextView)convertView.findViewById(R.id.tvDate);
		tvDate.setText(entity.getDate());

		ImageView img=(ImageView)convertView.findViewById(R.id.img);

		//解码base64
	    byte[] bytes = Base64.decode(entity.getImage());
		
	    BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 keeps one pixel in four along each side, so a 400x400 image decodes
        // to 100x100, sixteen times fewer pixels.
        options.inSampleSize = 4;
        // 16 KB scratch buffer that the decoder uses while reading the bytes.
        options.inTempStorage = new byte[16*1024];
        final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    	// decodeByteArray returns null when the bytes are not a decodable image. The ImageView is
    	// then reset to the layout's avatar.
    	if (bitmap != null) { 
    	      img.setImageBitmap(ImageHelper.GetCircleImage(bitmap)); 
    	} else {
    	      // The fallback also matters on recycled rows, which would otherwise go on showing
    	      // the previous item's picture.
    	      img.setImageResource(R.drawable.hr_recruit_avator);
    	}
		
		return convertView;
	}
}
