package com.galdefen.richim.model;

import android.graphics.Bitmap;

import java.io.Serializable;

public class Contact implements Serializable
{
	/**
	 * chatType holds one of these three values.
	 */
	public static final int CHAT = 0;
	public static final int GROUP_CHAT = 1;
	public static final int NOTI = 2;

	public int chatType;
	public String chatName;
	public String username;
	public String head;
	public Bitmap headBitmap;
	public String msg;
	public String sendDate;
	public int inOrOut;
	public int unReadCount;

	public String subject;

	public String whos;

	public long msgTimeStamp;

	/**
	 * Fields stay at defaults; msgTimeStamp is 0 here, unlike the other constructor.
	 */
	public Contact()
	{

	}

	/**
	 * msgTimeStamp is stamped from the clock, not parsed from sendDate.
	 */
	public Contact(int chatType, String chatName, String username, String head, String msg, String sendDate, int inOrOut,
			String subject, int unReadCount)
	{
		this.chatType = chatType;
		this.chatName = chatName;
		this.username = username;
		this.head = head;
		this.msg = msg;
		this.sendDate = sendDate;
		this.inOrOut = inOrOut;
		this.subject = subject;
		this.unReadCount = unReadCount;
		// Creation time in seconds
		this.msgTimeStamp = System.currentTimeMillis()/1000;
	}
}
