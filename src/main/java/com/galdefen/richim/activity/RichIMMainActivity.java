/*
 * Shows the chat room list and logs in to XMPP in the background through the shared XmppConnection
 * instance. onCreate starts the network thread, binds a ChatRoomAdaptor to the list and wires the
 * contacts button to open ContactsListActivity. A NewMsgReceiver, once registered, calls initData
 * on each broadcast it gets, and onDestroy unregisters it.
 */
package com.galdefen.richim.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galdefen.home.BaseActivity;
import com.galdefen.richim.XXMP.XmppConnection;
import com.galdefen.richim.adapter.ChatRoomAdaptor;
import com.galdefen.richim.model.ChatItem;
import com.galdefen.suzhou.R;

import java.util.List;

public class RichIMMainActivity extends BaseActivity{
	ListView listView;
	ChatRoomAdaptor mAdaptor;
	List<ChatItem> chatList;
	/**
	 * Runs off the main thread. openConnection is called before login because login uses that
	 * connection, and the login result is only logged, not acted on.
	 */
	Runnable networkTask = new Runnable() {
		@Override
		public void run() {
				XmppConnection.getInstance().openConnection();
			if(XmppConnection.getInstance().login("demo_user", "YOUR_PASSWORD"))
				Log.i("Login", "Success");
			else
				Log.i("Login", "Fail");
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_richim_main);
            // The thread starts before the views are set up, so the connection attempt runs
            // alongside the rest of onCreate. Android does not allow network access on the main
            // thread.
            new Thread(networkTask).start();

			listView = (ListView) findViewById(R.id.list_chatroom);
			mAdaptor = new ChatRoomAdaptor(this,R.layout.view_chatroom_item);
			listView.setAdapter(mAdaptor);

			ImageView goToContacts = (ImageView) findViewById(R.id.go_to_contacts);
			goToContacts.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					intent.setClass(RichIMMainActivity.this, ContactsListActivity.class);
					startActivity(intent);
				}
			});
			initData();
	}
	
	private NewMsgReceiver newMsgReceiver;
    private class NewMsgReceiver extends BroadcastReceiver {
         @Override
         public void onReceive(Context arg0, Intent arg1) {
                 initData();
         }
   }
    
    public void initData(){};


	IntentFilter intentFilter;

	@Override
    public void onDestroy()
    {
		// The receiver is only unregistered if it was ever created
		if (newMsgReceiver != null) {
			unregisterReceiver(newMsgReceiver);
		}
    	super.onDestroy();
    }
}
