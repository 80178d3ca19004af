package renletec;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.KeyStroke;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;

import db.DBAccessImplementation;
import stubs.LocationServer;

/**
 * Starts renletec.Main in this JVM as its users do, with the location server stand-in, and plays
 * the edutainment server and the user (keys through the panel's bindings, mouse listeners).
 */
public class TestSupport {

	public static final String COURSE = "file:" + new java.io.File("stubs/courses/00000000").getAbsolutePath();
	/** The start argument as users give it: the sample course three times (the cover shows three). */
	public static final String VECTOR = "\"vector=[" + COURSE + ", " + COURSE + ", " + COURSE + "]\"";
	public static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	public static volatile Integer exitStatus;
	public static LocationServer location;
	private static XMPPConnection edu;
	private static PacketCollector inbox;
	private static final List<Process> children = new ArrayList<Process>();

	/** Starts Main with these arguments; System.exit is only recorded. */
	public static void startMain(String... args) throws Exception {
		final PrintStream console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				synchronized (out) { out.write(b); }
				console.write(b);
			}
		}, true, "UTF-8"));
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {}
			public void checkPermission(Permission perm, Object context) {}
			public void checkExit(int status) {
				exitStatus = status;
				throw new SecurityException("exit " + status);
			}
		});
		DBAccessImplementation.getInstance().deleteAllPoints();
		location = new LocationServer(LocationServer.options());
		Main.main(args);
	}

	public static void stop() {
		System.setSecurityManager(null);
		for (Process p : children)
			p.destroy();
	}

	/**
	 * Runs a program of the project as its own process, as on another machine: these lines over
	 * config/options.properties and, unless null, this output of "cmd.exe /c ipconfig /all".
	 * Returns the file that takes its output; stop() ends it.
	 */
	public static File child(String settings, String ipconfig, String... command) throws Exception {
		File dir = Files.createTempDirectory("child").toFile();
		File config = new File(dir, "config/options.properties");
		config.getParentFile().mkdirs();
		Files.copy(Paths.get("target/classes/config/options.properties"), config.toPath());
		Files.write(config.toPath(), ("\n" + settings + "\n").getBytes("ISO-8859-1"), StandardOpenOption.APPEND);
		if (ipconfig != null) {
			Files.write(Paths.get(dir.getPath(), "cmd.exe"), ("#!/bin/sh\necho '" + ipconfig + "'\n").getBytes("UTF-8"));
			new File(dir, "cmd.exe").setExecutable(true);
		}
		List<String> line = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp",
				dir + ":target/classes:" + new String(Files.readAllBytes(Paths.get("target/classpath.txt")), "UTF-8").trim()));
		line.addAll(Arrays.asList(command));
		File out = new File(dir, "out");
		ProcessBuilder pb = new ProcessBuilder(line).redirectErrorStream(true).redirectOutput(out);
		pb.environment().put("PATH", dir + File.pathSeparator + System.getenv("PATH"));
		children.add(pb.start());
		return out;
	}

	/** Waits until the output file holds this text. */
	public static void waitForOutput(final File out, final String text) throws Exception {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() throws Exception { return new String(Files.readAllBytes(out.toPath()), "UTF-8").contains(text); } });
	}

	public static String output() {
		synchronized (out) {
			try { return out.toString("UTF-8"); } catch (java.io.UnsupportedEncodingException e) { throw new RuntimeException(e); }
		}
	}

	/** The edutainment server: sends a body to the client and returns the next answer. */
	public static String ask(String body) throws Exception {
		send(body);
		return next();
	}

	public static void send(String body) throws XMPPException {
		if (edu == null) {
			ConnectionConfiguration config = new ConnectionConfiguration("localhost", 5222, "localhost");
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			edu = new XMPPConnection(config);
			edu.connect();
			try {
				edu.getAccountManager().createAccount("eduserver", "eduserver");
			} catch (XMPPException exists) {
			}
			inbox = edu.createPacketCollector(new PacketTypeFilter(Message.class));
			edu.login("eduserver", "eduserver", "test");
		}
		Message m = new Message("client@localhost", Message.Type.chat);
		m.setBody(body);
		edu.sendPacket(m);
	}

	public static String next() {
		while (true) {
			Message m = (Message) inbox.nextResult(15000);
			if (m == null) return null;
			if (m.getBody() != null && m.getType() != Message.Type.error) return m.getBody();
		}
	}

	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(100);
		}
	}

	/** A key as the remote control sends it: through the pane's key bindings. */
	public static void key(final JDesktopPane panel, final int keyCode) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Object name = panel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke(keyCode, 0));
				panel.getActionMap().get(name).actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, null));
			}
		});
	}

	public static void mouse(final JComponent c, final int id) throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				MouseEvent e = new MouseEvent(c, id, System.currentTimeMillis(), 0, 1, 1, 1, false);
				for (MouseListener l : c.getMouseListeners()) {
					if (id == MouseEvent.MOUSE_ENTERED) l.mouseEntered(e);
					else if (id == MouseEvent.MOUSE_PRESSED) l.mousePressed(e);
				}
			}
		});
	}

	/** A private field of a screen (its labels). */
	public static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Lets the event queue run what the last action posted. */
	public static void settle() throws Exception {
		for (int i = 0; i < 3; i++)
			EventQueue.invokeAndWait(new Runnable() { public void run() {} });
	}
}
