/*
 * Builds the rows of a chat message list. Each row layout holds both a left (incoming, inOrOut 0)
 * and a right (outgoing, inOrOut 1) half, and getView shows one half, hides the other and shows or
 * hides a date header. Incoming avatars are loaded through ImgConfig by username. Outgoing rows
 * all share one bitmap, loaded from external storage when the adapter is created.
 */
package com.galdefen.richim.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdefen.Common.ImageHelper;
import com.galdefen.richim.model.ChatItem;
import com.galdefen.richim.util.ImgConfig;
import com.galdefen.suzhou.R;

public class ChatMsgAdaptor extends ArrayAdapter<ChatItem> {
	private int layoutID;
	private Context mContext;
	private String strPath = Environment.getExternalStorageDirectory() + "/RichApps/Avator/" + "myAavator.jpg";
	/**
	 * Field initializers run before the constructor body, so the avatar file is read and
	 * compressed once per adapter as soon as it is built. The result may be null, and getView
	 * checks for that.
	 */
	private Bitmap headBmp = ImageHelper.CompressImage(strPath, 480, 800);
	
	public ChatMsgAdaptor(Context context, int resource) {
		super(context, resource);
		layoutID = resource;
		mContext = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		ChatItem chatItem = getItem(position);
		// A new row is inflated and its ten views are looked up once, then kept in the tag.
		// Recycled rows reuse that holder instead of calling findViewById again.
		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_chat_msg_item, null);
			viewHolder = new ViewHolder();
			viewHolder.leftLayout = (LinearLayout) convertView.findViewById(R.id.left_layout);
			viewHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id.right_layout);
			viewHolder.leftMsg = (TextView) convertView.findViewById(R.id.left_msg);
			viewHolder.rightMsg = (TextView) convertView.findViewById(R.id.right_msg);
			viewHolder.head1 = (ImageView) convertView.findViewById(R.id.head_left);
			viewHolder.head2 = (ImageView) convertView.findViewById(R.id.head_right);
			viewHolder.leftLL = (LinearLayout) convertView.findViewById(R.id.leftLL);
			viewHolder.rightLL = (RelativeLayout) convertView.findViewById(R.id.rightLL);
			viewHolder.timeLL = (LinearLayout) convertView.findViewById(R.id.timeLL);
			viewHolder.timeTV = (TextView) convertView.findViewById(R.id.timeTV);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//收
		if (chatItem.inOrOut == 0) {

			// Each branch sets the visibility of all six side views because a recycled row may
			// last have shown the other direction. An inOrOut other than 0 or 1 matches neither
			// branch and leaves the row as it was.
			viewHolder.leftLayout.setVisibility(View.VISIBLE);
			viewHolder.head1.setVisibility(View.VISIBLE);
			viewHolder.leftLL.setVisibility(View.VISIBLE);
			viewHolder.rightLayout.setVisibility(View.GONE);
			viewHolder.head2.setVisibility(View.GONE);
			viewHolder.rightLL.setVisibility(View.GONE);
			viewHolder.leftMsg.setText(chatItem.msg);
			ImgConfig.showHeadImg(chatItem.username,viewHolder.head1);
			
		//发
		} else if (chatItem.inOrOut == 1) {

			viewHolder.rightLayout.setVisibility(View.VISIBLE);
			viewHolder.head2.setVisibility(View.VISIBLE);
			viewHolder.rightLL.setVisibility(View.VISIBLE);
			viewHolder.leftLayout.setVisibility(View.GONE);
			viewHolder.head1.setVisibility(View.GONE);
			viewHolder.leftLL.setVisibility(View.GONE);
			viewHolder.rightMsg.setText(chatItem.msg);	
			// With no bitmap, head2 keeps whatever image it already had.
			if (headBmp != null) {
				viewHolder.head2.setImageBitmap(headBmp);
			}
		}
		
		// Only the exact string "1" shows the date header, and a null flag throws here. The date
		// text is set in both cases.
		if (chatItem.showDateFlag.equals("1")) {
			viewHolder.timeLL.setVisibility(View.VISIBLE);
			viewHolder.timeTV.setText(chatItem.sendDate);
		} else {
			viewHolder.timeLL.setVisibility(View.GONE);
			viewHolder.timeTV.setText(chatItem.sendDate);
		}


		return convertView;
	}

	class ViewHolder {
		LinearLayout leftLayout;
		LinearLayout rightLayout;
		TextView leftMsg;
		TextView rightMsg;
		ImageView head1;
		ImageView head2;
		LinearLayout leftLL;
		RelativeLayout rightLL;
		LinearLayout timeLL;
		TextView timeTV;
	}

}
