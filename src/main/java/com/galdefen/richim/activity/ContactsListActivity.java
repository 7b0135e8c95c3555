/*
 * Lists the user parts of the shared XmppConnection's roster entries in a plain ListView and opens
 * ChatRoomActivity for the tapped name. The roster is read once in onCreate, so entries added
 * later appear only when the screen is created again.
 */
package com.galdefen.richim.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galdefen.home.BaseActivity;
import com.galdefen.richim.XXMP.XmppConnection;
import com.galdefen.suzhou.R;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.RosterEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat contacts (the signed-in account's roster); a contact opens its conversation.
 */
public class ContactsListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_richim_contacts);
		final List<String> users = new ArrayList<String>();
		XMPPConnection connection = XmppConnection.getInstance().getConnection();
		// Without a connection that has signed in, the list stays empty.
		if (connection != null && connection.isAuthenticated()) {
			// getUsername keeps the part before '@', e.g. "user1@host/res" becomes "user1".
			for (RosterEntry entry : connection.getRoster().getEntries())
				users.add(XmppConnection.getUsername(entry.getUser()));
		}
		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, users));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ContactsListActivity.this, ChatRoomActivity.class);
				// Both chatName and subject receive the bare user name.
				intent.putExtra("chatName", users.get(position));
				intent.putExtra("subject", users.get(position));
				startActivity(intent);
			}
		});
	}
}
