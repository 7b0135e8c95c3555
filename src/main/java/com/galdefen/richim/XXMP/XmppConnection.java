package com.galdefen.richim.XXMP;

import android.util.Log;

import com.galdefen.richim.model.Room;
import com.galdefen.richim.util.Constants;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;

import java.util.ArrayList;
import java.util.List;

/**
 * The one chat connection of the app (Smack). The server's domain is SERVICE_NAME; the system
 * property rich.xmpp ("host:port") points the connection at another server, e.g. one on this
 * machine.
 */
public class XmppConnection {
	public static final String SERVICE_NAME = "203.0.113.10";
	private static final int PORT = 5222;
	private static final String CONFERENCE = "@conference." + SERVICE_NAME;

	/** Rooms the user left: their group messages are not stored. */
	public static List<Room> leaveRooms = new ArrayList<Room>();

	private static XmppConnection instance;
	private XMPPConnection connection;
	private String account, password;
	private final List<String> joinedRooms = new ArrayList<String>();

	public static synchronized XmppConnection getInstance() {
		if (instance == null) instance = new XmppConnection();
		return instance;
	}

	public XMPPConnection getConnection() {
		return connection;
	}

	public void setNull() {
		connection = null;
	}

	/** Connects to the server and starts listening to messages; false when it can't be reached. */
	public synchronized boolean openConnection() {
		if (connection != null && connection.isConnected()) return true;
		String host = SERVICE_NAME;
		int port = PORT;
		String server = System.getProperty("rich.xmpp");
		if (server != null && server.trim().length() > 0) {
			String[] parts = server.trim().split(":");
			host = parts[0];
			if (parts.length > 1) port = Integer.parseInt(parts[1]);
		}
		ConnectionConfiguration config = new ConnectionConfiguration(host, port, SERVICE_NAME);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		config.setReconnectionAllowed(true);
		config.setSendPresence(true);
		XMPPConnection conn = new XMPPConnection(config);
		try {
			conn.connect();
		} catch (XMPPException e) {
			Log.e("SMACK", "connect failed: " + e.getMessage());
			return false;
		}
		conn.addConnectionListener(new XmppConnecionListener());
		conn.addPacketListener(new XmppMessageListener(), new PacketTypeFilter(Message.class));
		connection = conn;
		return true;
	}

	/** Signs in; the account becomes Constants.USER_NAME. */
	public boolean login(String account, String password) {
		if (connection == null || !connection.isConnected()) return false;
		try {
			connection.login(account, password, "RichApps");
		} catch (Exception e) {
			Log.e("SMACK", "login failed: " + e.getMessage());
			return false;
		}
		this.account = account;
		this.password = password;
		Constants.USER_NAME = account;
		return true;
	}

	/** Drops the connection and signs in again with the last account, then rejoins the rooms. */
	public void reconnect() {
		if (connection != null) connection.disconnect();
		connection = null;
		if (account != null && openConnection() && login(account, password))
			loadFriendAndJoinRoom();
	}

	/** Reloads the contacts and joins again every room joined before. */
	public void loadFriendAndJoinRoom() {
		if (connection == null || !connection.isAuthenticated()) return;
		connection.getRoster().reload();
		List<String> rooms;
		synchronized (joinedRooms) {
			rooms = new ArrayList<String>(joinedRooms);
		}
		for (String room : rooms)
			joinMultiUserChat(Constants.USER_NAME, room, false);
	}

	/**
	 * Joins the room under the nickname, without its history; remember: keep the room to be
	 * rejoined after a reconnection.
	 */
	public boolean joinMultiUserChat(String user, String roomName, boolean remember) {
		if (connection == null || !connection.isAuthenticated()) return false;
		try {
			MultiUserChat muc = new MultiUserChat(connection, roomName + CONFERENCE);
			DiscussionHistory history = new DiscussionHistory();
			history.setMaxStanzas(0);
			muc.join(user, null, history, 5000);
		} catch (XMPPException e) {
			Log.e("SMACK", "join room failed: " + e.getMessage());
			return false;
		}
		leaveRooms.remove(new Room(roomName));
		if (remember) {
			synchronized (joinedRooms) {
				if (!joinedRooms.contains(roomName)) joinedRooms.add(roomName);
			}
		}
		return true;
	}

	/** "room@conference.host/nick" gives "room". */
	public static String getRoomName(String from) {
		return getUsername(from);
	}

	/** "room@conference.host/nick" gives "nick". */
	public static String getRoomUserName(String from) {
		if (from == null) return "";
		int slash = from.indexOf('/');
		return slash < 0 ? "" : from.substring(slash + 1);
	}

	/** "user@host/resource" gives "user". */
	public static String getUsername(String from) {
		if (from == null) return "";
		int at = from.indexOf('@');
		if (at >= 0) return from.substring(0, at);
		int slash = from.indexOf('/');
		return slash < 0 ? from : from.substring(0, slash);
	}
}
