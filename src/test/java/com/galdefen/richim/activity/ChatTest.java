/*
 * Runs the chat screens against a stub XMPP server that is started afresh for each test, with a
 * second Smack client acting as the other person. The setup points the app at the stub through the
 * rich.xmpp system property, opens the main IM screen and waits until the app's single shared
 * XmppConnection is authenticated. Only then does it log the peer in. Tests check what reaches the
 * peer, what the app stores through MsgDbHelper and ContactDbHelper, and what the chat room shows.
 * Teardown stops the server before either client disconnects, then clears the shared connection so
 * the next test builds its own.
 */
package com.galdefen.richim.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galdefen.OthersTest;
import com.galdefen.richim.DBHelper.ContactDbHelper;
import com.galdefen.richim.DBHelper.MsgDbHelper;
import com.galdefen.richim.XXMP.XmppConnection;
import com.galdefen.stubserver.XmppServer;
import com.galdefen.suzhou.R;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/** Jobs: chat in a conversation, receive messages in the background, report a disconnection by mail. */
public class ChatTest extends OthersTest {
    private XmppServer xmpp;
    private XMPPConnection peer;
    /**
     * Static, so it keeps counting across tests: each test's peer gets a name no earlier test in
     * the run used, such as peer1 and then peer2.
     */
    private static int peers;
    private String name;

    @Before
    public void chatServer() throws Exception {
        signIn("demo", "China");
        xmpp = XmppServer.start(0);
        // Must be set before the main screen opens, since that screen starts the app's connection.
        System.setProperty("rich.xmpp", xmpp.address());
        open(RichIMMainActivity.class);
        assertTrue(await(() -> XmppConnection.getInstance().getConnection() != null
                && XmppConnection.getInstance().getConnection().isAuthenticated()));
        String[] hp = xmpp.address().split(":");
        // The address arrives as host:port, and the peer uses the same service name as the app.
        ConnectionConfiguration c = new ConnectionConfiguration(hp[0], Integer.parseInt(hp[1]), XmppConnection.SERVICE_NAME);
        c.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        // With security and SASL off, the peer logs in with a plain password against the stub.
        c.setSASLAuthenticationEnabled(false);
        peer = new XMPPConnection(c);
        peer.connect();
        name = "peer" + (++peers);
        peer.login(name, "pw", "test");
    }

    @After
    public void stopChat() {
        xmpp.stop(); // ends the streams first: Smack's disconnect waits for its reader to see the end
        peer.disconnect();
        if (XmppConnection.getInstance().getConnection() != null) XmppConnection.getInstance().getConnection().disconnect();
        // Clearing the shared instance makes the next test's main screen create a new connection
        // instead of reusing this closed one.
        XmppConnection.getInstance().setNull();
        System.clearProperty("rich.xmpp");
    }

    private static ChatRoomActivity room(String name) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class);
        i.putExtra("chatName", name);
        i.putExtra("subject", name);
        return open(ChatRoomActivity.class, i);
    }

    @Test
    public void sentMessageReachesThePeerAndIsShownAndSaved() throws Exception {
        // Created before the send, so the outgoing message cannot arrive unseen.
        PacketCollector got = peer.createPacketCollector(new PacketTypeFilter(Message.class));
        ChatRoomActivity a = room(name);
        assertEquals(View.GONE, a.findViewById(R.id.disconnectRL).getVisibility());
        type(a, R.id.edit_text, "Hello from the app");
        click(a, R.id.send_btn);
        Message m = (Message) got.nextResult(5000);
        assertEquals("Hello from the app", m.getBody());
        // The subject names the sender and then the receiver; for peer1 it is demo_peer1. A
        // message sent the other way carries the reverse order, as the next test shows.
        assertEquals("demo_" + name, m.getSubject());
        assertEquals("", text(a, R.id.edit_text));
        assertTrue(rows((ListView) a.findViewById(R.id.list_msg_item), 1));
        // After an outgoing message, the contact saved for the peer has inOrOut set to 1.
        assertEquals(1, ContactDbHelper.getInstance(a).getContactByName(name).inOrOut);
    }

    @Test
    public void receivedMessageIsSavedAsUnread() {
        Message m = new Message("demo_user@" + XmppConnection.SERVICE_NAME, Message.Type.chat);
        m.setBody("Meeting at three");
        m.setSubject(name + "_demo");
        peer.sendPacket(m);
        // The app stores the message in the background, so the test waits for it to appear.
        assertTrue(await(() -> !MsgDbHelper.getInstance(RuntimeEnvironment.getApplication()).getChatMsg(name).isEmpty()));
        assertEquals("Meeting at three", MsgDbHelper.getInstance(RuntimeEnvironment.getApplication()).getChatMsg(name).get(0).msg);
        assertEquals(1, ContactDbHelper.getInstance(RuntimeEnvironment.getApplication()).getContactByName(name).unReadCount);
    }

    @Test
    public void roomInvitationNamesTheRoom() throws Exception {
        String room = "sales" + name;
        new org.jivesoftware.smackx.muc.MultiUserChat(peer, room + "@conference." + XmppConnection.SERVICE_NAME)
                .invite("demo_user@" + XmppConnection.SERVICE_NAME, "Join us");
        assertTrue(await(() -> ContactDbHelper.getInstance(RuntimeEnvironment.getApplication()).getContactByName(room) != null));
        // The invitation adds a contact for the room, not for the peer who sent it.
        assertNull(ContactDbHelper.getInstance(RuntimeEnvironment.getApplication()).getContactByName(name));
    }

    @Test
    public void disconnectedChatRefusesToSendAndOffersAMailReport() {
        xmpp.stop();
        // Stopping the server ends the app's link, and the chat room must see that before it
        // opens.
        assertTrue(await(() -> !XmppConnection.getInstance().getConnection().isConnected()));
        ChatRoomActivity a = room(name);
        assertEquals(View.VISIBLE, a.findViewById(R.id.disconnectRL).getVisibility());
        type(a, R.id.edit_text, "Anyone?");
        click(a, R.id.send_btn);
        assertTrue(toast(a.getString(R.string.IMDisconnect)));
        click(a, R.id.disconnectRL);
        inDialog(lastDialog(), a.getString(R.string.IMSendMail)).performClick();
        // The started intent is a chooser, and the mail intent sits in its EXTRA_INTENT extra.
        Intent mail = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@mail.example", mail.getDataString());
    }
}
