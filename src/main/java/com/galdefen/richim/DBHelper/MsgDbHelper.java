/*
 * Appends chat messages to one SQLite table and reads a conversation's messages back as ChatItem
 * objects. Each row gets an autoincrement id on insert, and reads sort by that id, so the order
 * returned is the order of saveChatMsg calls. One shared instance serializes access through its
 * synchronized methods.
 */
package com.galdefen.richim.DBHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdefen.richim.model.ChatItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat messages, one row a message, kept per conversation (chatName) in the order they came.
 */
public class MsgDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "RichIMMsg";
	private static final String TABLE = "ChatMsg";
	/**
	 * Single instance built on the application context, so a passed Activity is not held.
	 */
	private static MsgDbHelper instance;

	public static synchronized MsgDbHelper getInstance(Context context) {
		if (instance == null) instance = new MsgDbHelper(context.getApplicationContext());
		return instance;
	}

	private MsgDbHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The autoincrement id is the only ordering key; sendDate is stored as text and is not
		// used for sorting.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, chatType INTEGER,"
				+ " chatName TEXT, username TEXT, head TEXT, msg TEXT, sendDate TEXT, inOrOut INTEGER, showDateFlag TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Each call inserts a new row, and nothing is deduplicated, so saving the same item twice
	 * stores it twice.
	 */
	public synchronized void saveChatMsg(ChatItem item) {
		ContentValues v = new ContentValues();
		v.put("chatType", item.chatType);
		v.put("chatName", item.chatName);
		v.put("username", item.username);
		v.put("head", item.head);
		v.put("msg", item.msg);
		v.put("sendDate", item.sendDate);
		v.put("inOrOut", item.inOrOut);
		v.put("showDateFlag", item.showDateFlag);
		getWritableDatabase().insert(TABLE, null, v);
	}

	/** The conversation's messages, the oldest first. */
	public synchronized List<ChatItem> getChatMsg(String chatName) {
		List<ChatItem> list = new ArrayList<ChatItem>();
		// A null chatName is searched as the empty string; in SQL, rows stored with a NULL
		// chatName never equal it, so they are not returned.
		Cursor c = getReadableDatabase().query(TABLE, null, "chatName=?", new String[]{chatName == null ? "" : chatName},
				null, null, "id");
		try {
			while (c.moveToNext()) {
				// The arguments follow the order of ChatItem's constructor, so the columns and
				// parameters must be kept in the same order.
				list.add(new ChatItem(c.getInt(c.getColumnIndexOrThrow("chatType")),
						c.getString(c.getColumnIndexOrThrow("chatName")),
						c.getString(c.getColumnIndexOrThrow("username")),
						c.getString(c.getColumnIndexOrThrow("head")),
						c.getString(c.getColumnIndexOrThrow("msg")),
						c.getString(c.getColumnIndexOrThrow("sendDate")),
						c.getInt(c.getColumnIndexOrThrow("inOrOut")),
						c.getString(c.getColumnIndexOrThrow("showDateFlag"))));
			}
		} finally {
			c.close();
		}
		return list;
	}
}
