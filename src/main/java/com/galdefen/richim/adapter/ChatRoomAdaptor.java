/*
 * Builds one chat room row per Contact, showing its avatar, subject, last message, date and an
 * unread marker. Tapping a row clears that contact's unread state in ContactDbHelper and sends a
 * refresh broadcast. It then opens ChatRoomActivity with the contact's chatName and subject as
 * extras under keys of the same names.
 */
package com.galdefen.richim.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdefen.richim.DBHelper.ContactDbHelper;
import com.galdefen.richim.activity.ChatRoomActivity;
import com.galdefen.richim.model.Contact;
import com.galdefen.richim.util.ImgConfig;
import com.galdefen.suzhou.R;

public class ChatRoomAdaptor extends ArrayAdapter<Contact> {
	
	private static final int mResource = R.layout.view_chatroom_item;
	private Context mContext;
	
	public ChatRoomAdaptor(Context context, int resource) {
		super(context, resource);
		mContext = context;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		final Contact contactItem = getItem(position);
		if(convertView == null){
	      
	       convertView = LayoutInflater.from(mContext).inflate(R.layout.view_chatroom_item, null);
	       viewHolder = new ViewHolder();
	       viewHolder.img_head=(ImageView) convertView.findViewById(R.id.chat_img);	
	       viewHolder.txt_name=(TextView) convertView.findViewById(R.id.chat_name);
	       viewHolder.txt_mes=(TextView) convertView.findViewById(R.id.chat_last_msg);
	       viewHolder.txt_date=(TextView) convertView.findViewById(R.id.chat_send_date);
	       viewHolder.unRedDotView = (View)convertView.findViewById(R.id.unRedDot);
	       convertView.setTag(viewHolder);
	    } else { 
	       viewHolder = (ViewHolder) convertView.getTag(); 
	    }
		
		ImgConfig.showHeadImg(contactItem.chatName, viewHolder.img_head);
		viewHolder.txt_name.setText(contactItem.subject);
		// A positive count shows the dot and prefixes the message. For example, a count of 3 gives
		// "[3 " + the plural string + "]" + msg, while exactly 1 uses the singular string. Zero or
		// less hides the dot with INVISIBLE, which keeps its space, and shows the plain message.
		if(contactItem.unReadCount > 0){
			viewHolder.unRedDotView.setVisibility(View.VISIBLE);
			if(contactItem.unReadCount == 1){
				viewHolder.txt_mes.setText("[" + contactItem.unReadCount + " " + mContext.getResources().getString(R.string.IMUnReadMessage) + "]" + contactItem.msg);				
			}
			else{
				viewHolder.txt_mes.setText("[" + contactItem.unReadCount + " " + mContext.getResources().getString(R.string.IMUnReadMessages) + "]" + contactItem.msg);
			}
		}
		else{
			viewHolder.unRedDotView.setVisibility(View.INVISIBLE);
			viewHolder.txt_mes.setText(contactItem.msg);
		}
		viewHolder.txt_date.setText(contactItem.sendDate);
		
		// The listener is attached again on every call, replacing the one a recycled row held, so
		// a tap always acts on the final contactItem for the current position.
		RelativeLayout chatLayput = (RelativeLayout)convertView.findViewById(R.id.chat_item);
		chatLayput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The unread state is cleared in the database before the refresh broadcast is sent
				// and before the chat screen is opened.
				ContactDbHelper.getInstance(mContext).clearUnReadContact(contactItem);
				getContext().sendBroadcast(new Intent("com.rich.RefreshUnReadBoadCast"));
				Intent intent = new Intent(mContext, ChatRoomActivity.class);
				intent.putExtra("chatName", contactItem.chatName);
				intent.putExtra("subject", contactItem.subject);
				mContext.startActivity(intent);

		  }
		});


		return convertView;
	}
	
	static class ViewHolder { 
		ImageView img_head;
		TextView txt_name;
		TextView txt_mes;
		TextView txt_date;
		View  unRedDotView;
	} 
}
