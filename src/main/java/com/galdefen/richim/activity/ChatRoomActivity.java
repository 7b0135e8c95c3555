/*
 * Shows one one-to-one conversation. It loads the stored ChatItem rows for the chatName passed in
 * the launching Intent, sends typed text as XMPP chat messages and records them locally, and keeps
 * a banner visible while the XMPP connection is down. NewMsgReceiver, registered in onCreate and
 * unregistered in onDestroy, listens for three com.rich broadcasts. New or sent messages reload
 * the list and clear the contact's unread state, while connection-status changes toggle the
 * banner. Incoming messages arrive only through these broadcasts after XmppMessageListener has
 * saved them, so reloadMsg re-reads the whole list from MsgDbHelper instead of appending.
 */
package com.galdefen.richim.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.Utils.ScreenUtils;
import com.galdefen.Common.AppSystem;
import com.galdefen.Common.Utility;
import com.galdefen.entity.RichUser;
import com.galdefen.global.RichApplication;
import com.galdefen.richim.DBHelper.ContactDbHelper;
import com.galdefen.richim.DBHelper.MsgDbHelper;
import com.galdefen.richim.XXMP.XmppConnection;
import com.galdefen.richim.adapter.ChatMsgAdaptor;
import com.galdefen.richim.model.ChatItem;
import com.galdefen.richim.model.Contact;
import com.galdefen.richim.util.DateUtil;
import com.galdefen.richim.util.SystemBarTintManager;
import com.galdefen.suzhou.R;

import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

/**
 * The activity is its own scroll, click and text listener. Scrolling closes the keyboard, a click
 * on the disconnect banner opens a feedback dialog, and typing restyles the send button.
 */
public class ChatRoomActivity extends Activity implements
		ViewTreeObserver.OnGlobalLayoutListener,AbsListView.OnScrollListener,View.OnClickListener,TextWatcher {

	private static final String TAG = "ChatRoomActivity";
	/**
	 * Read once when the activity is constructed. It supplies the sender name and the first half
	 * of the outgoing subject.
	 */
	private RichUser user = Utility.GetUser(RichApplication.getContext());
	/**
	 * chatName is the peer account: it is the database key and the local part of the chat address.
	 * subject is shown as the title and becomes the second half of the outgoing subject.
	 */
	private String chatName,subject;
	private ListView lv;
	private ChatMsgAdaptor mAdaptor;
	private EditText editText;
	private Button sendBtn;
	private List<ChatItem> msglist;
	private NewMsgReceiver receiver;
	/**
	 * The keyboard height from the previous onGlobalLayout pass. It lets a drop of more than 50 px
	 * be detected as the keyboard closing.
	 */
	private int previousHeightDiffrence = 0;
	private LinearLayout rootLL,bottomLL;
	private FrameLayout titleFL;
	private RelativeLayout disconnectRL;
	private int listviewHeight;
	private View decorView;
	public void requestLayoutAction(View v){

				v.requestLayout();
	}

	 @Override 
     protected void onCreate(Bundle savedInstanceState) { 
         super.onCreate(savedInstanceState); 

         setContentView(R.layout.activity_chat_room); 
		ScreenUtils.exitFullScreen(this);
		ScreenUtils.setStatusBarCapacity(this);

		 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		 // FLAG_TRANSLUCENT_STATUS exists only from KitKat, so older versions skip it.
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			 setTranslucentStatus(true);
		 }
		 SystemBarTintManager tintManager = new SystemBarTintManager(this);

		 tintManager.setStatusBarTintEnabled(true);
		 tintManager.setStatusBarTintResource(R.color.redRich);

		chatName = getIntent().getStringExtra("chatName");
		 subject=getIntent().getStringExtra("subject");

		lv = (ListView) findViewById(R.id.list_msg_item);
		mAdaptor = new ChatMsgAdaptor(this,R.layout.view_chat_msg_item);
		lv.setAdapter(mAdaptor);
		lv.setOnScrollListener(this);

		TextView titletv =(TextView) findViewById(R.id.titleTV);
		titletv.setText(subject);
		// This must run after the adapter is attached to lv, because reloadMsg fills mAdaptor and
		// moves lv's selection.
		reloadMsg();

		receiver = new NewMsgReceiver();
		AppSystem.registerBroadcastReceiver("com.rich.ReceiveNewMessageBroadCast", this,
				receiver);
		AppSystem.registerBroadcastReceiver("com.rich.SendMessageBroadCast", this,
				receiver);
		AppSystem.registerBroadcastReceiver("com.rich.RefreshConnectStatusBroadCast", this,
				receiver);

		editText = (EditText) findViewById(R.id.edit_text);
		sendBtn=(Button) findViewById(R.id.send_btn);
		sendBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// An empty field sends nothing, but whitespace-only text still passes this length
				// check.
				if(editText.getText().length()>0)
					sendMsg();
			}
	    });

		editText.addTextChangedListener(this);
		rootLL=(LinearLayout)findViewById(R.id.rootLL);
		titleFL=(FrameLayout)findViewById(R.id.titleFL);
		bottomLL=(LinearLayout)findViewById(R.id.bottomLL);
		disconnectRL=(RelativeLayout)findViewById(R.id.disconnectRL);
		disconnectRL.setOnClickListener(this);

		// Sets the initial banner state. Later changes arrive only through
		// RefreshConnectStatusBroadCast.
		XMPPConnection connection=XmppConnection.getInstance().getConnection();
		if(connection!=null&&connection.isConnected())
		{
			Log.i("SMACK" ,"已连接XMPP服务器");
			disconnectRL.setVisibility(View.GONE);
		}
		else
		{
			Log.i("SMACK" ,"未连接XMPP服务器");
			disconnectRL.setVisibility(View.VISIBLE);
		}
	 }

	private static View getRootView(Activity context)
	{
		return ((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * The keyboard height is the root view height minus the bottom of the visible frame. For
	 * example, a height of 1920 with r.bottom 1100 gives 820, which is over 100 and is logged as
	 * opened. A later pass giving 0 makes 820 - 0 > 50, which is logged as hidden. The method only
	 * logs.
	 */
	public void onGlobalLayout()
	{
		Rect r = new Rect();
		rootLL.getWindowVisibleDisplayFrame(r);
		int screenHeight = rootLL.getRootView().getHeight();
		int keyboardHeight = screenHeight - r.bottom;

		Log.i(TAG, "screen:(" + rootLL.getRootView().getWidth() + "," + screenHeight + ")");
		Log.i(TAG, "rootRect:(" + r.left + "," + r.top  + "," + r.right + "," + r.bottom + ")");

		Log.i(TAG, "keyboardHeight:" + keyboardHeight);
		if (previousHeightDiffrence - keyboardHeight > 50) {
			Log.i(TAG, "隐藏键盘");
            Log.i(TAG, "ListView的高度为:" + lv.getHeight());
        }

		// This is stored after the hide check, so that check compares against the previous pass.
		previousHeightDiffrence = keyboardHeight;
		if (keyboardHeight > 100) {
			Log.i(TAG, "弹出键盘");
			Log.i(TAG, "当前ListView的高度:" + lv.getHeight());
		}
	}

	@Override
	protected void onStart()
	{
		// Runs on every start. The tag check inside keeps the touch-area enlargement from being
		// applied more than once.
		addBackFunction(this);
		super.onStart();
	}
	@Override
	protected void onStop()
	{
		super.onStop();
    }

	@Override
	public void onDestroy()
	{
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * Replaces the adapter's contents with everything stored for chatName, rather than merging new
	 * rows.
	 */
	public void reloadMsg() {

		msglist = MsgDbHelper.getInstance(this).getChatMsg(chatName);
		
		mAdaptor.clear();
		mAdaptor.addAll(msglist);
		mAdaptor.notifyDataSetChanged();
		lv.setSelection(mAdaptor.getCount()+1);
	}

	/**
	 * Returns with a toast when disconnected. Otherwise it sends a chat message whose subject is
	 * "<current user>_<subject>", which the receiving XmppMessageListener splits on "_" to find
	 * its receiver.
	 */
	public void sendMsg() {
		
			XMPPConnection connection= XmppConnection.getInstance().getConnection();
			if(connection==null||!connection.isConnected())
			{
				Toast.makeText(RichApplication.getContext(), getResources().getString(R.string.IMDisconnect),
						Toast.LENGTH_LONG).show();
				return;
			}
			try {

				Message message = new Message();
				message.setBody(editText.getText().toString());
				message.setType(Message.Type.chat);
				message.setSubject(user.GetUserName()+"_"+subject);

				connection = XmppConnection.getInstance().getConnection();
				if (connection != null) {
						// Opens a chat to chatName on the fixed server host and sends the message.
						connection.getChatManager()
								.createChat(chatName+ "@203.0.113.10", null)
								.sendMessage(message);
					// The local copy is saved only after sendMessage returns. If it throws,
					// nothing is stored, the text stays in the field and a toast is shown.
					ChatItem chatMsg = new ChatItem(Contact.CHAT, chatName, user.GetUserName(), "",editText.getText().toString(),
							DateUtil.now_yyyy_MM_dd_HH_mm_ss(),1,"0");
					MsgDbHelper.getInstance(this).saveChatMsg(chatMsg);
					Contact contact = new Contact(Contact.CHAT, chatName, user.GetUserName(), "",editText.getText().toString(),
							DateUtil.now_yyyy_MM_dd_HH_mm_ss(), 1,subject, 0);
					ContactDbHelper.getInstance(this).updateContact(contact);
					// This broadcast also reaches this activity's own NewMsgReceiver, which
					// reloads the list with the message just saved.
					RichApplication.getContext().sendBroadcast(
							new Intent("com.rich.SendMessageBroadCast"));
					// Cleared last because the lines above read the field. The change then makes
					// afterTextChanged switch the button back to its normal style.
					editText.setText("");
				}
			} catch (Exception e) {
				Log.i("SMACK", "send fail");
				e.printStackTrace();
				Toast.makeText(RichApplication.getContext(), getResources().getString(R.string.IMDisconnect),
						Toast.LENGTH_LONG).show();
			}
	}

	 /**
	  * If no view has focus, there is no window token to hide the keyboard from.
	  */
	 private void closeKeyboard() {
		 View view = this.getCurrentFocus();
		 if (view == null) {
			 return;
		 }
		 hideSoftInput(view.getWindowToken());
	 }

	 private void hideSoftInput(IBinder token) {
		 if (token != null) {
			 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			 imm.hideSoftInputFromWindow(token,
					 InputMethodManager.HIDE_NOT_ALWAYS);
		 }
	 }

 @Override
 public void onScrollStateChanged(AbsListView view,int scrollState) {
	 // Both touch scrolling and flinging close the keyboard. The idle state only logs.
	 switch (scrollState) {
		 case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			 Log.i("SMACK", "ListView空闲状态");

			 break;
		 case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			 Log.i("SMACK", "ListView触摸后滚动");

			 closeKeyboard();
			 break;

		 case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			 Log.i("SMACK", "ListView滚动状态");
			 closeKeyboard();

			 break;

	 }
 }
 @Override
 public void onScroll(AbsListView view, int firstVisibleItem,
		 int visibleItemCount, int totalItemCount)
 {

 }

	/**
	 * Finds imgBack in act, enlarges its touch area, and makes a tap close the keyboard and finish
	 * act. Nothing happens if act is null or has no such view.
	 */
	public void addBackFunction(final Activity act)
	{
		if (act != null)
		{
			ImageView imgBack = (ImageView) act.findViewById(R.id.imgBack);
			if (imgBack == null)
			{
				return;
			}
			// enlarge the back button's touch area only once
			if (imgBack.getTag() == null)
			{
				// Adds 80 px of right padding and sets the height to half of title_height. The tag
				// set below stops repeated onStart calls from adding another 80 each time; without
				// it a second start would give 160.
				imgBack.setPadding(imgBack.getPaddingLeft(), imgBack.getPaddingTop(), imgBack.getPaddingRight() + 80,
						imgBack.getPaddingBottom());
				ViewGroup.LayoutParams params = imgBack.getLayoutParams();
				if (params != null)
				{
					params.height = (int) act.getResources().getDimension(R.dimen.title_height) / 2;
					imgBack.setLayoutParams(params);
				}
				imgBack.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imgBack.setTag("Set Layout Finished");
			}
			imgBack.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					closeKeyboard();
					act.finish();
				}
			});
		}
	}

	/**
	 * Only disconnectRL registers this listener, so any click here opens the disconnect feedback
	 * dialog.
	 */
	@Override
	public void onClick(View v)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BDAlertDialog);
		builder.setTitle(getResources().getString(R.string.IMDisconnectFeedback));
		builder.setMessage(getResources().getString(R.string.IMDisconnectTitle));
		builder.setPositiveButton(getResources().getString(R.string.IMSendMail),
				new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Log.i(TAG, "点击了发邮件:" + "support@mail.example");
				// ACTION_SENDTO with a mailto: URI limits the chooser to mail apps, with the
				// subject and body filled in from resources.
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
				intent.setData(Uri.parse("mailto:" + "support@mail.example"));
				intent.putExtra(Intent.EXTRA_SUBJECT,
						getResources().getString(R.string.IMDisconnectMailSubject));
				intent.putExtra(Intent.EXTRA_TEXT,
						getResources().getString(R.string.IMDisConnectMailContent));
				startActivity(Intent.createChooser(intent,
						getResources().getString(R.string.IMChoseMailClient)));
				dialog.dismiss();
			}
		});
		// The cancel button has an empty handler, so pressing it just dismisses the dialog.
		builder.setNegativeButton(R.string.IMCancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		builder.show();
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// The send button is highlighted whenever the field has text, and reset when it becomes
		// empty.
		if (editText.getText().toString().length() > 0)
			sendBtn.setBackgroundResource(R.drawable.chat_sendbtn_highlight_shap);
		else
			sendBtn.setBackgroundResource(R.drawable.chat_sendbtn_shap);
	}

	/**
	 * Sets or clears only the translucent-status bit, leaving the other window flags unchanged.
	 */
	private void setTranslucentStatus(boolean on)
	{
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		if (on)
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		else
			winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		win.setAttributes(winParams);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

       private class NewMsgReceiver extends BroadcastReceiver
	   {

		/**
		 * For new or sent messages, it reloads the list, clears the unread state of the contact
		 * found by chatName, and then sends RefreshUnReadBoadCast so other screens refresh their
		 * counts. For status changes, a null connection leaves the banner as it was.
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if (action.equals("com.rich.ReceiveNewMessageBroadCast") || action.equals("com.rich.SendMessageBroadCast"))
			{
				reloadMsg();
				Contact contact = ContactDbHelper.getInstance( RichApplication.getContext() ).getContactByName( chatName );
				ContactDbHelper.getInstance( RichApplication.getContext() ).clearUnReadContact(contact);
				RichApplication.getContext().sendBroadcast(
						new Intent("com.rich.RefreshUnReadBoadCast"));
			}
			if(action.equals("com.rich.RefreshConnectStatusBroadCast"))
			{
				XMPPConnection connection=XmppConnection.getInstance().getConnection();
				if(connection!=null)
				{
					if(connection.isConnected())
					{
						Log.i("SMACK" ,"已连接XMPP服务器");
						disconnectRL.setVisibility(View.GONE);
					}
					else
					{
						Log.i("SMACK" ,"未连接XMPP服务器");
						disconnectRL.setVisibility(View.VISIBLE);
					}
				}

			}
		}
	}

}
