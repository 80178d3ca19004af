/*
 * STAND-IN for the edutainment server: logs in on XMPPService as eduserver (password eduserver),
 * sends each line of its standard input as a message body to the client's address and prints each
 * message it receives with its sender.
 */
package stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Properties;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

import es.tid.osami.xmppclient.XMPPService;
import es.tid.osami.xmppclient.XMPPServiceListener;

public class EdutainmentServer {

	public static void main(String[] args) throws Exception {
		Properties options = LocationServer.options();
		String client = options.getProperty("clientXMPPUser") + "@" + options.getProperty("clientXMPPDomain");
		XMPPService service = new XMPPService(options.getProperty("clientXMPPServer"), 5222, "eduserver",
				options.getProperty("clientXMPPDomain"), "eduserver", false);
		service.addXMPPServiceListener(new XMPPServiceListener() {
			public void xmppConnecting(String server, int port) {}
			public void xmppCreatingAccount(String user, String domain) {}
			public void xmppLogging(String user, String domain) {}
			public void xmppLogged() {
				System.out.println("edutainment server ready; each line goes to " + client);
			}
			public void xmppMessageReceived(Message message) {
				System.out.println("<- " + message.getFrom() + ":\n" + message.getBody());
			}
			public void xmppError(XMPPException e) {
				System.out.println("error: " + e);
			}
			public void xmppDisconnected() {
				System.out.println("disconnected");
			}
		});
		service.run();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null)
			if (line.trim().length() > 0)
				service.sendMessage(client, line.trim());
		System.exit(0);
	}
}
