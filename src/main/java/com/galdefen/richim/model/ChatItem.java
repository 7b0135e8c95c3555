package com.galdefen.richim.model;

/**
 * One chat message as stored in MsgDbHelper and shown by ChatMsgAdaptor.
 * inOrOut: 0 received, 1 sent. showDateFlag: "1" shows the time header above the message.
 */
public class ChatItem {
	public int chatType;
	public String chatName;
	public String username;
	public String head;
	public String msg;
	public String sendDate;
	public int inOrOut;
	public String showDateFlag;

	public ChatItem(int chatType, String chatName, String username, String head, String msg, String sendDate,
			int inOrOut, String showDateFlag) {
		this.chatType = chatType;
		this.chatName = chatName;
		this.username = username;
		this.head = head;
		this.msg = msg;
		this.sendDate = sendDate;
		this.inOrOut = inOrOut;
		this.showDateFlag = showDateFlag;
	}
}
