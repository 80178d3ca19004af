/*
 * STAND-IN: replacement for the listener of the outside XMPP client library, which can't be had.
 * Called members only; see XMPPService.
 */
package es.tid.osami.xmppclient;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

public interface XMPPServiceListener {
	void xmppConnecting(String server, int port);
	void xmppCreatingAccount(String user, String domain);
	void xmppLogging(String user, String domain);
	void xmppLogged();
	void xmppMessageReceived(Message message);
	void xmppError(XMPPException xmppException);
	void xmppDisconnected();
}
