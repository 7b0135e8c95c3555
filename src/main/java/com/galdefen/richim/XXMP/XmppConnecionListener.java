/*
 * Reacts to Smack connection lifecycle events on behalf of the shared XmppConnection instance. A
 * clean close calls its setNull. An error close or a successful reconnect sends the
 * com.rich.RefreshConnectStatusBroadCast broadcast so screens such as ChatRoomActivity re-check
 * the connection and show or hide their disconnect banner. After a reconnect, friends are reloaded
 * and rooms rejoined before that broadcast goes out. The reconnect countdown and failures are only
 * logged.
 */
package com.galdefen.richim.XXMP;

import android.content.Intent;
import android.util.Log;

import com.galdefen.global.RichApplication;

import org.jivesoftware.smack.ConnectionListener;

public class XmppConnecionListener implements ConnectionListener {

	@Override
	public void connectionClosed() {
		Log.e("SMACK", "current connection close");
		XmppConnection.getInstance().setNull();
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		Log.e("SMACK", "connectionClosedOnError"+e.getMessage());
		RichApplication.getContext().sendBroadcast(new Intent("com.rich.RefreshConnectStatusBroadCast"));
	}

	@Override
	public void reconnectionSuccessful() {
		XmppConnection.getInstance().loadFriendAndJoinRoom();
		Log.e("SMACK", "reconnectionSuccessful XMPP Reconnect Success!");
		RichApplication.getContext().sendBroadcast(new Intent("com.rich.RefreshConnectStatusBroadCast"));
	}
	
	@Override
	public void reconnectingIn(int seconds) {
		  Log.e("SMACK", "reconnectingIn reconnecting:"+seconds);
	}

	@Override
	public void reconnectionFailed(Exception e) {
		Log.e("SMACK", "reconnectionFailed XMPP Reconnect Failed!\n"+e.getMessage());
	}

}
