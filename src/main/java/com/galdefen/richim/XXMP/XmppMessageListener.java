/*
 * Turns each incoming Smack packet into locally stored chat history. processPacket first handles
 * room invitations: it saves a notice, updates the room's contact row and joins the room. It then
 * works on chat and groupchat messages with a non-empty body from someone other than the current
 * user, taking the sender, the conversation name, a timestamp and the content, which is either
 * plain text or the path of a file decoded from Base64. Messages that pass the room checks are
 * written through MsgDbHelper and ContactDbHelper, announced with
 * com.rich.ReceiveNewMessageBroadCast and signalled by a vibration. pathInDir decides whether a
 * received file name may be written under its target folder.
 */
package com.galdefen.richim.XXMP;

import android.content.Intent;
import android.util.Log;

import com.galdefen.Common.AppSystem;
import com.galdefen.Common.Utility;
import com.galdefen.entity.RichUser;
import com.galdefen.global.RichApplication;
import com.galdefen.richim.DBHelper.ContactDbHelper;
import com.galdefen.richim.DBHelper.MsgDbHelper;
import com.galdefen.richim.model.ChatItem;
import com.galdefen.richim.model.Contact;
import com.galdefen.richim.model.Room;
import com.galdefen.richim.util.Constants;
import com.galdefen.richim.util.DateUtil;
import com.galdefen.richim.util.FileUtil;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.packet.DelayInformation;

import java.io.File;
import java.io.IOException;

public class XmppMessageListener implements PacketListener {

	   @Override
		public void processPacket(Packet packet) {
			Message message = (Message) packet;
				// The current user is needed further down to work out the receiver from the
				// message subject.
				RichUser user = Utility.GetUser(RichApplication.getContext());

	    	Log.e("xmppchat come",message.toXML());
	    	// Invitations are recognised by a substring of the raw XML. There is no return
	    	// afterwards, so the same packet still goes through the type checks below.
	    	if(message.toXML().contains("<invite"))
	    	{
				String newMsg = "\ufffd\u3c7b\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u023a\ufffd\ufffd"+XmppConnection.getRoomName(message.getFrom());
				String roomName = XmppConnection.getRoomName(message.getFrom());
				ChatItem chatMsg;
				Contact contact;

				chatMsg = new ChatItem(Contact.GROUP_CHAT, roomName, roomName, "",newMsg,
						DateUtil.now_MM_dd_HH_mm_ss(),0,"0");
				contact = new Contact(Contact.GROUP_CHAT, roomName, roomName, "",newMsg,
						DateUtil.now_MM_dd_HH_mm_ss(), 0,"", 1);
				MsgDbHelper.getInstance(RichApplication.getContext()).saveChatMsg(chatMsg);
				ContactDbHelper.getInstance(RichApplication.getContext()).updateContact(contact);
				RichApplication.getContext().sendBroadcast(new Intent("com.rich.ReceiveNewMessageBroadCast"));
				// Joins the invited room under Constants.USER_NAME, after the notice and contact
				// row are saved and the broadcast is sent.
				XmppConnection.getInstance().joinMultiUserChat(Constants.USER_NAME, XmppConnection.getRoomName(message.getFrom()),true);
	    	}

			Message.Type chatType = message.getType();
			
			if (chatType == Message.Type.groupchat
					|| chatType == Message.Type.chat)
			{
				// Messages with a missing or empty body are dropped without any storage or
				// broadcast.
				if (message.getBody() != null && !message.getBody().equals(""))
				{
					String fromAccount;
					String fromNickname;
					String chatName;
					int itemType;
					// In a group, the conversation is named after the room and the nickname comes
					// from the occupant part of the sender address. In a one-to-one chat, both
					// come from the sender's user name.
					if (chatType == Message.Type.groupchat)
					{
						fromAccount=XmppConnection.getRoomName(message.getFrom());
						fromNickname=XmppConnection.getRoomUserName(message.getFrom());
						chatName=fromAccount;
						itemType=Contact.GROUP_CHAT;
					}
					else
					{
						fromAccount=XmppConnection.getUsername(message.getFrom());
						fromNickname=fromAccount;
						chatName=fromNickname;
						itemType=Contact.CHAT;
					}
					// Messages whose nickname equals Constants.USER_NAME are skipped, so the
					// current user's own messages, including those a room sends back to its
					// occupants, are not stored as incoming ones.
					if(!fromNickname.equals(Constants.USER_NAME)) {
						String strTime;
						// A jabber:x:delay extension carries the original send time of delayed or
						// history messages. Without it, the message is stamped with the current
						// time.
						DelayInformation inf = (DelayInformation) message
								.getExtension("x", "jabber:x:delay");
						if (inf == null) {
							strTime = DateUtil.now_yyyy_MM_dd_HH_mm_ss();
						} else {
							strTime = DateUtil.dateToStr_yyyy_MM_dd_HH_mm_ss(inf
									.getStamp());
						}
						String content = "";
						// File messages carry Base64 data in the imgData property and the file
						// name in the body. The file type of the name chooses the sound or image
						// folder.
						if (message.getProperty("imgData") != null) {
							String dir="";
							if(FileUtil.getType(message.getBody())==FileUtil.TYPE_SOUND)
								dir=Constants.SAVE_SOUND_PATH;
							else
								dir=Constants.SAVE_IMG_PATH;

							String target = pathInDir(dir, message.getBody());
							// If pathInDir rejects the name, nothing is written to disk and the
							// raw body is stored as the content.
							if (target != null) {
								content = target;
								FileUtil.saveFileByBase64(message.getProperty("imgData").toString(), content);
							} else
								content = message.getBody();
						} else if (message.getType() == Message.Type.groupchat & message.getBody().contains(":::")) {
							// group file messages arrive as "<fileName>:::<base64 data>"
							String[] parts = message.getBody().split(":::");
							String dir="";
							if(FileUtil.getType(parts[0])==FileUtil.TYPE_SOUND)
								dir=Constants.SAVE_SOUND_PATH;
							else
								dir=Constants.SAVE_IMG_PATH;

							// The file name before ":::" goes through the same folder check, and
							// the Base64 part after it is written only when the check passes.
							String target = pathInDir(dir, parts[0]);
							if (target != null) {
								content = target;
								FileUtil.saveFileByBase64(parts[1], content);
							} else
								content = message.getBody();
						} else
							content = message.getBody();

						// This Room exists only to test membership in XmppConnection.leaveRooms.
						// Group messages from listed rooms are printed and never stored.
						Room leaveroom=new Room(chatName);
						if(chatType == Message.Type.groupchat&&(XmppConnection.leaveRooms.contains(leaveroom)))
							System.out.println("\ufffd\ufffd\ufffd\u047e\ufffd\ufffd\ubfea\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
						else {
							// A body containing "[RoomChange" makes the connection reconnect
							// instead of being saved as a message.
							if(message.getBody().contains("[RoomChange")){
									XmppConnection.getInstance().reconnect();
							}
							else{
                        ChatItem chatMsg = new ChatItem(itemType, chatName, fromNickname, "",content,
                                strTime,0,"0");
								// subject is "<user>_<user>"; the receiver is the part that is not the current user
								String receiver="";
								// For example, with the subject "userA_userB" and the current user
								// "usera", the comparison ignores case and matches, so the
								// receiver becomes "userB".
								if(message.getSubject().split("_")[0].equalsIgnoreCase(user.GetUserName()))
									receiver=message.getSubject().split("_")[1];
								else
									receiver=message.getSubject().split("_")[0];
							Contact contact = new Contact(itemType, chatName, fromNickname, "",content,
									strTime, 0,receiver, 1);

							// Both rows are saved before the broadcast, so receivers that reload
							// from the database see the new message.
							MsgDbHelper.getInstance(RichApplication.getContext()).saveChatMsg(chatMsg);
							ContactDbHelper.getInstance(RichApplication.getContext()).updateContact(contact);
							RichApplication.getContext().sendBroadcast(
									new Intent("com.rich.ReceiveNewMessageBroadCast"));
							Log.i("SMACK", "收到一条消息:" + content);
									AppSystem.VibrateAction(RichApplication.getContext());
							}
						}
					}
				}
			}

		}

	/**
	 * Resolves name against dir, removing any ".." or symbolic links, and accepts it only if the
	 * result stays under dir. For example, "../x.png" resolves outside the folder and returns
	 * null. On acceptance it returns the non-canonical dir + "/" + name.
	 */
	private static String pathInDir(String dir, String name) {
		try {
			File base = new File(dir);
			String basePath = base.getCanonicalPath();
			String targetPath = new File(base, name).getCanonicalPath();
			// The separator is appended before comparing so that a sibling such as
			// "/sdcard/img2/a.png" does not pass as being under "/sdcard/img".
			if (targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator))
				return dir + "/" + name;
		} catch (IOException e) {
			// An IOException while resolving paths also leads to null, so the caller falls back to
			// the raw body.
			Log.e("SMACK", "invalid file name:" + e.getMessage());
		}
		return null;
	}

}
