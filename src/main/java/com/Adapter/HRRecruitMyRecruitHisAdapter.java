/*
 * Lists the people the user has recommended, reusing the my-gift row layout. The name goes in the
 * status field, the date in the score field and the status in the date field. Each entity's Base64
 * image is decoded at full size on every bind, shrunk to a half-size thumbnail and cropped to a
 * circle. When decoding fails, the default avatar is shown.
 */
package com.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdefen.Common.ImageHelper;
import com.galdefen.entity.HRRecruitMyRecruit;
import com.galdefen.suzhou.R;

import java.util.List;

import org.kobjects.base64.Base64;

/*
 * 新员工招聘：我的推荐历史
 */
public class HRRecruitMyRecruitHisAdapter extends BaseAdapter{
	
	List<HRRecruitMyRecruit> lstRecruits;
	private LayoutInflater inflater;
	Activity act;
	Activity actTo;
	
	public HRRecruitMyRecruitHisAdapter(List<HRRecruitMyRecruit> lstRecruits, Context context, Activity act) {
		this.lstRecruits = lstRecruits;
		inflater = LayoutInflater.from(context);
		this.act=act;
	}

	//删除项
	public void RemoveItem(int index)
	{
		lstRecruits.remove(index);
	}
	
	@Override
	public int getCount() {
		return lstRecruits.size();
	}

	@Override
	public Object getItem(int position) {
		return lstRecruits.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			// The same layout as the my-gift list, so the view ids below name that layout's slots,
			// not the data placed in them.
			convertView=inflater.inflate(R.layout.lv_hr_recruit_my_gift, null);
		}
		
		final HRRecruitMyRecruit entity = lstRecruits.get(position);
		//Name
		TextView tvStatus=(TextView)convertView.findViewById(R.id.tvStatus);
		tvStatus.setText(entity.getName());
		 
		//Date
		TextView tvScore=(TextView)convertView.findViewById(R.id.tvScore);
		tvScore.setText(entity.getDate()); 
		
		//Status
		TextView tvDate=(TextView)convertView.findViewById(R.id.tvDate);
		tvDate.setText(entity.getStatus());
		
		ImageView img=(ImageView)convertView.findViewById(R.id.img);
		
        //解码base64
		 byte[] bytes = Base64.decode(entity.getImage());
		     
		    BitmapFactory.Options options = new BitmapFactory.Options();
	        // A sample size of 1 decodes at full resolution; the size is reduced in the thumbnail
	        // step instead.
	        options.inSampleSize = 1;
	        options.inTempStorage = new byte[16*1024];
	        final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
	    	if (bitmap != null) {
	    	      // Half of each side: a 300x200 bitmap becomes a 150x100 thumbnail, scaled and
	    	      // center-cropped by extractThumbnail.
	    	      Bitmap thumbnail= ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth()/2, bitmap.getHeight()/2);
	    	              
	    	      // extractThumbnail may hand back the source bitmap itself; it is recycled only
	    	      // when the thumbnail is a separate bitmap, so the bitmap about to be shown stays
	    	      // usable.
	    	      if (!thumbnail.equals(bitmap)) {
	    	          bitmap.recycle();
	    	      }
	    	      
	    	      img.setImageBitmap(ImageHelper.GetCircleImage(thumbnail));
	 
	    	} else {
	    	      // Setting the fallback keeps a recycled row from showing the previous person's
	    	      // picture.
	    	      img.setImageResource(R.drawable.hr_recruit_avator);
	    	}
		
		return convertView;
	}
}
