// Stand-in for the company's chat (XMPP) server, which can't be had here: a small XMPP server on 127.0.0.1
// for the chat screens' Smack client. Plain-text streams (no TLS), non-SASL sign-in (jabber:iq:auth) of any
// account with a password, the roster (every other account that signed in), one-to-one messages routed to the
// addressee's sessions (kept until it signs in when it is offline), and group-chat rooms (join by presence,
// messages sent to all their members; an invitation sent to a room goes on to the invitee from the room).
// In a test: XmppServer x = XmppServer.start(0); System.setProperty("rich.xmpp", x.address()); ... x.stop();
package com.galdefen.stubserver;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Accepts each connection on a daemon thread and serves it with a Session on its own thread. The
 * Session reads characters, gathers each complete child of the stream (depth back to 1) into one
 * stanza, parses it with DOM and dispatches it by tag name. The account, online, offline and room
 * maps are shared across session threads and are changed only under the server's lock, while
 * sending happens outside it.
 */
public class XmppServer {
    private final ServerSocket socket;
    private final Map<String, List<Session>> online = new LinkedHashMap<>();
    private final Set<String> accounts = new LinkedHashSet<>();
    private final Map<String, List<String>> offline = new LinkedHashMap<>();
    /** room jid (bare) -> nick -> member session */
    private final Map<String, Map<String, Session>> rooms = new LinkedHashMap<>();
    private final Set<Session> sessions = new LinkedHashSet<>();
    private int nextId;

    private XmppServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Session session = new Session(socket.accept());
                    synchronized (this) {
                        sessions.add(session);
                    }
                    new Thread(session::run, "xmpp-session").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "xmpp-accept");
        t.setDaemon(true);
        t.start();
    }

    public static XmppServer start(int port) {
        try {
            return new XmppServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** host:port, the form the app's rich.xmpp setting takes. */
    public String address() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    /** Stops listening and ends every open stream. */
    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        List<Session> open;
        synchronized (this) {
            open = new ArrayList<>(sessions);
        }
        for (Session session : open) session.close();
    }

    public static void main(String[] args) {
        XmppServer x = start(args.length > 0 ? Integer.parseInt(args[0]) : 5222);
        System.out.println("XMPP stand-in on " + x.address());
    }

    private static String bare(String jid) {
        int slash = jid == null ? -1 : jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    /** The stanza with new from/to attributes (the rest of it kept as sent). */
    private static String readdress(String stanza, String from, String to) {
        int end = stanza.indexOf('>');
        String head = stanza.substring(0, end).replaceAll("\\s(from|to)=(\"[^\"]*\"|'[^']*')", "");
        boolean selfClosing = head.endsWith("/");
        if (selfClosing) head = head.substring(0, head.length() - 1);
        return head + " from=\"" + esc(from) + "\" to=\"" + esc(to) + "\"" + (selfClosing ? "/" : "") + stanza.substring(end);
    }

    private class Session {
        private final Socket s;
        private Writer out;
        private String domain = "localhost";
        private String user, jid;

        Session(Socket s) {
            this.s = s;
        }

        synchronized void send(String xml) {
            try {
                out.write(xml);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void run() {
            try {
                out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                Reader in = new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8);
                StringBuilder stanza = null;
                int depth = 0;
                int c;
                while ((c = in.read()) >= 0) {
                    if (c != '<') {
                        if (stanza != null) stanza.append((char) c);
                        continue;
                    }
                    StringBuilder tag = new StringBuilder("<");
                    while ((c = in.read()) >= 0 && c != '>') tag.append((char) c);
                    tag.append('>');
                    String t = tag.toString();
                    if (t.startsWith("<?")) continue;
                    if (t.startsWith("<stream:stream")) {
                        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\sto=['\"]([^'\"]*)").matcher(t);
                        if (m.find()) domain = m.group(1);
                        depth = 1;
                        send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
                                + " xmlns:stream='http://etherx.jabber.org/streams' id='s" + (++nextId) + "' from='"
                                + esc(domain) + "' version='1.0'><stream:features/>");
                        continue;
                    }
                    if (t.startsWith("</stream:stream")) break;
                    if (depth == 1) stanza = new StringBuilder();
                    if (stanza != null) stanza.append(t);
                    if (t.startsWith("</")) depth--;
                    else if (!t.endsWith("/>")) depth++;
                    if (depth == 1 && stanza != null) {
                        handle(stanza.toString());
                        stanza = null;
                    }
                }
            } catch (Exception e) {
                // connection dropped or a stanza that can't be read: end the session
            } finally {
                close();
            }
        }

        private void close() {
            synchronized (XmppServer.this) {
                sessions.remove(this);
                if (user != null && online.containsKey(user)) online.get(user).remove(this);
                for (Map<String, Session> members : rooms.values()) members.values().remove(this);
            }
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }

        private void handle(String xml) throws Exception {
            Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            String name = e.getTagName();
            String id = e.getAttribute("id");
            String type = e.getAttribute("type");
            String to = e.getAttribute("to");
            if ("iq".equals(name)) {
                Element query = (Element) e.getElementsByTagName("query").item(0);
                String ns = query == null ? "" : query.getAttribute("xmlns");
                if ("jabber:iq:auth".equals(ns) && "get".equals(type)) {
                    send("<iq type='result' id='" + esc(id) + "'><query xmlns='jabber:iq:auth'><username/><password/><resource/></query></iq>");
                } else if ("jabber:iq:auth".equals(ns) && "set".equals(type)) {
                    String u = text(query, "username"), p = text(query, "password"), r = text(query, "resource");
                    if (u.isEmpty() || p.isEmpty()) {
                        send("<iq type='error' id='" + esc(id) + "'><error code='401' type='auth'><not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
                        return;
                    }
                    user = u.toLowerCase() + "@" + domain;
                    jid = user + "/" + (r.isEmpty() ? "app" : r);
                    synchronized (XmppServer.this) {
                        accounts.add(user);
                        online.computeIfAbsent(user, k -> new ArrayList<>()).add(this);
                    }
                    send("<iq type='result' id='" + esc(id) + "' to='" + esc(jid) + "'/>");
                } else if ("jabber:iq:roster".equals(ns) && "get".equals(type) && user != null) {
                    StringBuilder items = new StringBuilder();
                    synchronized (XmppServer.this) {
                        for (String a : accounts)
                            if (!a.equals(user))
                                items.append("<item jid='").append(esc(a)).append("' name='").append(esc(a.substring(0, a.indexOf('@'))))
                                        .append("' subscription='both'/>");
                    }
                    send("<iq type='result' id='" + esc(id) + "' to='" + esc(jid) + "'><query xmlns='jabber:iq:roster'>" + items + "</query></iq>");
                } else if ("get".equals(type) || "set".equals(type)) {
                    send("<iq type='error' id='" + esc(id) + "'><error code='503' type='cancel'><service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
                }
            } else if ("presence".equals(name) && user != null) {
                // A presence with no 'to' only flushes the messages stored for this account; a
                // standard XMPP server would also broadcast it to the sender's contacts and send
                // back their presence, which this stub never does.
                if (to.isEmpty()) {
                    List<String> waiting;
                    synchronized (XmppServer.this) {
                        waiting = offline.remove(user);
                    }
                    if (waiting != null) for (String m : waiting) send(m);
                } else if (to.contains("/")) {
                    String room = bare(to), nick = to.substring(to.indexOf('/') + 1);
                    synchronized (XmppServer.this) {
                        if ("unavailable".equals(type)) {
                            if (rooms.containsKey(room)) rooms.get(room).remove(nick);
                        } else {
                            rooms.computeIfAbsent(room, k -> new LinkedHashMap<>()).put(nick, this);
                        }
                    }
                    // Joining a room only echoes one self-presence to the joiner, with no status
                    // code 110. Under XEP-0045, the room also sends the joiner each current
                    // occupant's presence and tells every other occupant about the newcomer.
                    send("<presence from='" + esc(to) + "' to='" + esc(jid) + "'" + ("unavailable".equals(type) ? " type='unavailable'" : "")
                            + "><x xmlns='http://jabber.org/protocol/muc#user'><item affiliation='member' role='participant'/></x></presence>");
                }
            } else if ("message".equals(name) && user != null && !to.isEmpty()) {
                if ("groupchat".equals(type)) {
                    List<Session> members = new ArrayList<>();
                    String nick = null;
                    synchronized (XmppServer.this) {
                        Map<String, Session> room = rooms.get(bare(to));
                        if (room == null) return;
                        for (Map.Entry<String, Session> m : room.entrySet()) if (m.getValue() == this) nick = m.getKey();
                        members.addAll(room.values());
                    }
                    // A groupchat message from a session that is not in the room is dropped
                    // without a reply; under XEP-0045, a room answers such a message with a
                    // not-acceptable error.
                    if (nick == null) return;
                    for (Session m : members) m.send(readdress(xml, bare(to) + "/" + nick, m.jid));
                } else if (e.getElementsByTagName("invite").getLength() > 0 && !((Element) e.getElementsByTagName("invite").item(0)).getAttribute("to").isEmpty()) {
                    // A room invitation sent to the room: the room passes it on to each invitee, from the room,
                    // naming the sender as the one who invites.
                    NodeList invites = e.getElementsByTagName("invite");
                    for (int i = 0; i < invites.getLength(); i++) {
                        String invitee = bare(((Element) invites.item(i)).getAttribute("to")).toLowerCase();
                        String notice = "<message from=\"" + esc(bare(to)) + "\" to=\"" + esc(invitee) + "\"><x xmlns=\"http://jabber.org/protocol/muc#user\">"
                                + "<invite from=\"" + esc(jid) + "\"/></x></message>";
                        List<Session> sessions;
                        synchronized (XmppServer.this) {
                            sessions = online.containsKey(invitee) ? new ArrayList<>(online.get(invitee)) : new ArrayList<>();
                            if (sessions.isEmpty()) offline.computeIfAbsent(invitee, k -> new ArrayList<>()).add(notice);
                        }
                        for (Session m : sessions) m.send(notice);
                    }
                } else {
                    String addressee = bare(to).toLowerCase();
                    String routed = readdress(xml, jid, to);
                    List<Session> sessions;
                    synchronized (XmppServer.this) {
                        sessions = online.containsKey(addressee) ? new ArrayList<>(online.get(addressee)) : new ArrayList<>();
                        if (sessions.isEmpty()) offline.computeIfAbsent(addressee, k -> new ArrayList<>()).add(routed);
                    }
                    for (Session m : sessions) m.send(routed);
                }
            }
        }

        private String text(Element parent, String tag) {
            org.w3c.dom.Node n = parent.getElementsByTagName(tag).item(0);
            return n == null ? "" : n.getTextContent().trim();
        }
    }
}
