/*
 * STAND-IN for the location server: logs in on XMPPService as the account that locserverAddr names
 * (password: its user name), answers the att and rul messages and, on its standard input, takes
 * "in USER" and "out USER", sending the location event of each rule of that user to the rule's
 * address.
 */
package stubs;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.w3c.dom.Document;

import es.tid.osami.xmppclient.XMPPService;
import es.tid.osami.xmppclient.XMPPServiceListener;

public class LocationServer implements XMPPServiceListener {

	private final XMPPService service;
	/** user -> attached device */
	private final Map<String, String> devices = new HashMap<String, String>();
	/** rule id -> {agent, user, address} */
	private final Map<String, String[]> rules = new LinkedHashMap<String, String[]>();
	private int nextRuleId = 1;

	public LocationServer(Properties options) {
		String[] account = options.getProperty("locserverAddr").split("@");
		service = new XMPPService(options.getProperty("clientXMPPServer"), 5222, account[0], account[1], account[0], false);
		service.addXMPPServiceListener(this);
		service.run();
	}

	public static Properties options() throws java.io.IOException {
		Properties options = new Properties();
		options.load(LocationServer.class.getResourceAsStream("/config/options.properties"));
		return options;
	}

	public static void main(String[] args) throws Exception {
		LocationServer server = new LocationServer(options());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null)
			server.command(line.trim());
		System.exit(0);
	}

	/** "in USER" or "out USER": sends the event of each rule of that user */
	public synchronized void command(String line) {
		String[] words = line.split("\\s+");
		if (words.length != 2 || !(words[0].equals("in") || words[0].equals("out"))) {
			System.out.println("usage: in USER | out USER");
			return;
		}
		for (Map.Entry<String, String[]> rule : rules.entrySet()) {
			String[] r = rule.getValue();
			if (!r[1].equals(words[1]))
				continue;
			String event = "<osami type=\"evt\"><rule><id>" + rule.getKey() + "</id></rule>"
					+ "<location><name>" + r[0] + "</name><coordinates>0,0</coordinates><date>" + new Date() + "</date></location>"
					+ "<pairs><pair><device><id>" + devices.get(words[1]) + "</id></device><inRange>" + words[0].equals("in") + "</inRange>"
					+ "<user><name>" + words[1] + "</name></user></pair></pairs></osami>";
			System.out.println("-> " + r[2] + ": " + event);
			service.sendMessage(r[2], event);
		}
	}

	public synchronized void xmppMessageReceived(Message message) {
		System.out.println("<- " + message.getFrom() + ": " + message.getBody());
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(message.getBody().getBytes("UTF-8")));
			XPath xpath = XPathFactory.newInstance().newXPath();
			String type = xpath.evaluate("/osami/@type", doc);
			String text;
			if (type.equals("att")) {
				String device = xpath.evaluate("/osami/devices/device/id", doc).trim();
				devices.put(xpath.evaluate("/osami/user/name", doc).trim(), device);
				text = "Device [" + device + "] attached";
			}
			else if (type.equals("rul") && xpath.evaluate("/osami/rule/@remove", doc).equals("true")) {
				String id = xpath.evaluate("/osami/rule/id", doc).trim();
				if (rules.remove(id) == null) {
					answer(message.getFrom(), "false", "404", "Rule [" + id + "] not found");
					return;
				}
				text = "Rule [" + id + "] removed";
			}
			else if (type.equals("rul")) {
				String id = String.valueOf(nextRuleId++);
				rules.put(id, new String[] {xpath.evaluate("/osami/agents/agent/id", doc).trim(),
						xpath.evaluate("/osami/users/user/name", doc).trim(), xpath.evaluate("/osami/rule/address", doc).trim()});
				text = "Rule [" + id + "] created";
			}
			else
				return;
			answer(message.getFrom(), "true", "200", text);
		} catch (Exception e) {
			System.out.println("not a location request: " + e);
		}
	}

	private void answer(String to, String result, String code, String text) {
		service.sendMessage(to, "<osami type=\"ans\"><result>" + result + "</result><code>" + code + "</code><text>" + text + "</text></osami>");
	}

	public void xmppConnecting(String server, int port) {}
	public void xmppCreatingAccount(String user, String domain) {
		System.out.println("creating account " + user + "@" + domain);
	}
	public void xmppLogging(String user, String domain) {}
	public void xmppLogged() {
		System.out.println("location server ready");
	}
	public void xmppError(XMPPException e) {
		System.out.println("error: " + e);
	}
	public void xmppDisconnected() {
		System.out.println("disconnected");
	}
}
