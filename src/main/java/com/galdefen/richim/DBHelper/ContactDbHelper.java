/*
 * Keeps a single SQLite table with one row per conversation, keyed by chatName. updateContact
 * merges a new last message into that row and sums unread counts. getContactByName and
 * getAllShowContact map rows back through read(), and clearUnReadContact zeroes a row's count.
 * Every public method is synchronized on the one shared instance, so updateContact's
 * read-then-write is not interleaved with other calls through this helper.
 */
package com.galdefen.richim.DBHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdefen.richim.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat list: one row a conversation (chatName) with its last message and unread count.
 */
public class ContactDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "RichIMContact";
    private static final String TABLE = "Contact";
    /**
     * Single instance built on the application context, so a passed Activity is not held.
     */
    private static ContactDbHelper instance;

    public static synchronized ContactDbHelper getInstance(Context context) {
        if (instance == null) instance = new ContactDbHelper(context.getApplicationContext());
        return instance;
    }

    private ContactDbHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // chatName as the primary key allows at most one row per conversation.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (chatName TEXT PRIMARY KEY, chatType INTEGER,"
                + " username TEXT, head TEXT, msg TEXT, sendDate TEXT, inOrOut INTEGER, subject TEXT,"
                + " unReadCount INTEGER, msgTimeStamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the conversation's latest message. An existing conversation keeps its row and adds
     * the contact's unread count to its own.
     */
    public synchronized void updateContact(Contact contact) {
        // Nothing is stored without a conversation name, because it is the row key.
        if (contact == null || contact.chatName == null) return;
        SQLiteDatabase db = getWritableDatabase();
        // Reads the existing row first; its presence decides between insert and update and
        // supplies the unread count to add.
        Contact old = getContactByName(contact.chatName);
        ContentValues v = new ContentValues();
        v.put("chatName", contact.chatName);
        v.put("chatType", contact.chatType);
        v.put("username", contact.username);
        v.put("head", contact.head);
        v.put("msg", contact.msg);
        v.put("sendDate", contact.sendDate);
        v.put("inOrOut", contact.inOrOut);
        v.put("subject", contact.subject);
        v.put("msgTimeStamp", contact.msgTimeStamp);
        // Sums the counts: 2 unread stored plus a contact carrying 1 gives 3, and a new
        // conversation starts from 0.
        v.put("unReadCount", (old == null ? 0 : old.unReadCount) + contact.unReadCount);
        if (old == null) {
            db.insert(TABLE, null, v);
        } else {
            // Overwrites every other column with the new values, so the row always shows the
            // latest message passed in.
            db.update(TABLE, v, "chatName=?", new String[]{contact.chatName});
        }
    }

    public synchronized Contact getContactByName(String chatName) {
        if (chatName == null) return null;
        // Returns null for an unknown name; the cursor is closed in every case.
        Cursor c = getReadableDatabase().query(TABLE, null, "chatName=?", new String[]{chatName}, null, null, null);
        try {
            return c.moveToFirst() ? read(c) : null;
        } finally {
            c.close();
        }
    }

    /** Every conversation, the latest first. */
    public synchronized List<Contact> getAllShowContact() {
        List<Contact> list = new ArrayList<Contact>();
        Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "msgTimeStamp DESC");
        try {
            while (c.moveToNext()) list.add(read(c));
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * Zeroes the count in the table and in the passed object, so a list that holds this object
     * shows 0 without reloading.
     */
    public synchronized void clearUnReadContact(Contact contact) {
        if (contact == null || contact.chatName == null) return;
        ContentValues v = new ContentValues();
        v.put("unReadCount", 0);
        getWritableDatabase().update(TABLE, v, "chatName=?", new String[]{contact.chatName});
        contact.unReadCount = 0;
    }

    /**
     * Looks up columns by name, so column order doesn't matter; a missing column throws
     * IllegalArgumentException.
     */
    private static Contact read(Cursor c) {
        Contact contact = new Contact();
        contact.chatName = c.getString(c.getColumnIndexOrThrow("chatName"));
        contact.chatType = c.getInt(c.getColumnIndexOrThrow("chatType"));
        contact.username = c.getString(c.getColumnIndexOrThrow("username"));
        contact.head = c.getString(c.getColumnIndexOrThrow("head"));
        contact.msg = c.getString(c.getColumnIndexOrThrow("msg"));
        contact.sendDate = c.getString(c.getColumnIndexOrThrow("sendDate"));
        contact.inOrOut = c.getInt(c.getColumnIndexOrThrow("inOrOut"));
        contact.subject = c.getString(c.getColumnIndexOrThrow("subject"));
        contact.unReadCount = c.getInt(c.getColumnIndexOrThrow("unReadCount"));
        contact.msgTimeStamp = c.getLong(c.getColumnIndexOrThrow("msgTimeStamp"));
        return contact;
    }
}
