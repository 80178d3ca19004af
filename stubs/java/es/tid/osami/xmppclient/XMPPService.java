/*
 * STAND-IN: replacement for the outside XMPP client library, which can't be had; the work is handed
 * on to Smack 3.2.1. Called members only.
 * The last constructor argument is "secure": true requires TLS, false (its only use) connects in
 * plain text. Messages of type error (bounces) are not passed to the listeners.
 */
package es.tid.osami.xmppclient;

import java.util.Vector;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class XMPPService {

	private final String server;
	private final int port;
	private final String user;
	private final String domain;
	private final String password;
	private final boolean secure;
	private final Vector<XMPPServiceListener> listeners = new Vector<XMPPServiceListener>();
	private XMPPConnection connection;

	public XMPPService(String server, int port, String user, String domain, String password, boolean secure) {
		this.server = server;
		this.port = port;
		this.user = user;
		this.domain = domain;
		this.password = password;
		this.secure = secure;
	}

	public void addXMPPServiceListener(XMPPServiceListener listener) {
		listeners.add(listener);
	}

	/** Connects and logs in, creating the account when the login fails; then returns. */
	public void run() {
		try {
			for (XMPPServiceListener l : listeners) l.xmppConnecting(server, port);
			connect();
			for (XMPPServiceListener l : listeners) l.xmppLogging(user, domain);
			try {
				connection.login(user, password, "client");
			} catch (XMPPException notRegistered) {
				for (XMPPServiceListener l : listeners) l.xmppCreatingAccount(user, domain);
				connection.getAccountManager().createAccount(user, password);
				connection.disconnect();
				connect();
				connection.login(user, password, "client");
			}
			connection.addConnectionListener(new ConnectionListener() {
				public void connectionClosed() {
					for (XMPPServiceListener l : listeners) l.xmppDisconnected();
				}
				public void connectionClosedOnError(Exception e) {
					for (XMPPServiceListener l : listeners) l.xmppDisconnected();
				}
				public void reconnectingIn(int seconds) {}
				public void reconnectionSuccessful() {}
				public void reconnectionFailed(Exception e) {}
			});
			for (XMPPServiceListener l : listeners) l.xmppLogged();
		} catch (XMPPException e) {
			for (XMPPServiceListener l : listeners) l.xmppError(e);
		}
	}

	private void connect() throws XMPPException {
		ConnectionConfiguration config = new ConnectionConfiguration(server, port, domain);
		config.setSecurityMode(secure ? ConnectionConfiguration.SecurityMode.required : ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		connection = new XMPPConnection(config);
		connection.connect();
		connection.addPacketListener(new PacketListener() {
			public void processPacket(Packet packet) {
				Message message = (Message) packet;
				if (message.getBody() != null && message.getType() != Message.Type.error)
					for (XMPPServiceListener l : listeners) l.xmppMessageReceived(message);
			}
		}, new PacketTypeFilter(Message.class));
	}

	public void sendMessage(String to, String body) {
		Message message = new Message(to, Message.Type.chat);
		message.setBody(body);
		try {
			connection.sendPacket(message);
		} catch (IllegalStateException notConnected) {
			for (XMPPServiceListener l : listeners) l.xmppError(new XMPPException(notConnected));
		}
	}
}
