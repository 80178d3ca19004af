/*
 * Runs one tray client for the whole class, started in this JVM with the sample course argument.
 * The tests drive it as the edutainment server over XMPP, as the location server through its
 * commands, and as the user through tray items, buttons and keys. Tests run in name order, and
 * each builds on the state the previous one left, such as the open cover, the stored points and
 * Main.started. Results are read from Main's statics, the captured output and the user_position
 * table.
 */
package renletec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static renletec.TestSupport.COURSE;
import static renletec.TestSupport.ask;
import static renletec.TestSupport.waitFor;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.media.Controller;
import javax.swing.AbstractButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import db.DBAccessImplementation;
import valroto.MediaPanel;
import valroto.VentanaSCO;
import valroto.VentanaSeleccionUnidad;

/** The tray client as it runs, talked to over XMPP. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainTest {

	/**
	 * Course id put in every start request and expected back in answers and stored rows.
	 */
	static final String ID = "MANIFEST-SAMPLE-0001";

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.startMain(TestSupport.VECTOR);
	}

	@AfterClass
	public static void stop() {
		TestSupport.stop();
	}

	/**
	 * Returns the column vectors of the table; the size of the first one is the number of rows.
	 */
	static Vector points() {
		return DBAccessImplementation.getInstance().getAllPoints();
	}

	static VentanaSCO sco() {
		// Null unless the player window exists and its selected frame shows a SCO.
		return Main.mw != null && Main.mw.panel.getSelectedFrame() instanceof VentanaSCO ? (VentanaSCO) Main.mw.panel.getSelectedFrame() : null;
	}

	static double videoTime() {
		// Current time of the player that the open SCO registered under the name video1.
		return ((MediaPanel) sco().getAtcx().players.get("video1")).getTime();
	}

	/**
	 * Builds a start request for user john at the given sco, path and timestamp, with the course
	 * URL ending in a slash.
	 */
	static String startAt(String sco, String path, String timestamp) throws Exception {
		return ask("<edutainment type=\"clientStartReq\"><user id=\"john\"/><course><id>" + ID + "</id><sco id=\"" + sco
				+ "\" timestamp=\"" + timestamp + "\" scoPath=\"" + path + "\"/><url>" + COURSE + "/</url></course></edutainment>");
	}

	/** Presses a button of the SCO on screen. */
	static void press(String text) throws Exception {
		// Clicks, on the event thread, every button of the panel whose label matches, then lets
		// the events it posted run.
		for (final Component c : sco().getAtcx().p.getComponents())
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
				EventQueue.invokeAndWait(new Runnable() { public void run() { ((AbstractButton) c).doClick(); } });
		TestSupport.settle();
	}

	static void tray(String item) {
		// Calls the listeners of the first tray icon's menu item directly, without a click.
		PopupMenu menu = SystemTray.getSystemTray().getTrayIcons()[0].getPopupMenu();
		for (int i = 0; i < menu.getItemCount(); i++) {
			MenuItem m = menu.getItem(i);
			if (m.getLabel().equals(item))
				for (ActionListener l : m.getActionListeners())
					l.actionPerformed(new ActionEvent(m, ActionEvent.ACTION_PERFORMED, item));
		}
	}

	@Test
	public void a_startUpLogsInShowsTrayAndCreatesRule() {
		String out = TestSupport.output();
		assertEquals(1, SystemTray.getSystemTray().getTrayIcons().length);
		assertTrue(out.contains("Identificación correcta"));
		assertTrue(out.contains("Recibido un mensaje de respuesta a la solicitud de una attachment"));
		// the agent is this machine's MAC address, read through cmd.exe
		assertTrue(out.matches("(?s).*<agent><id>([0-9A-F]{2}:){5}[0-9A-F]{2}</id></agent>.*"));
		assertTrue(out.contains("ruleId: 1"));
	}

	@Test
	public void ab_startUpOnOtherMachinesAndInRangeWithCourseArgument() throws Exception {
		// other accounts and users, so that only the child gets their events
		File none = TestSupport.child("clientXMPPUser=client3\nuserId=ana", "Windows IP Configuration", "renletec.Main");
		TestSupport.waitForOutput(none, "<agent><id>00:00:00:00:00:01</id></agent>");
		// A dashed physical address must come back as the agent id with colons.
		File english = TestSupport.child("clientXMPPUser=client2\nuserId=mary\nAutoInicio=false",
				"   Physical Address. . . . . . . . . : 00-1A-2B-3C-4D-5E", "renletec.Main", "rutaCurso=" + COURSE);
		TestSupport.waitForOutput(english, "<agent><id>00:1A:2B:3C:4D:5E</id></agent>");
		TestSupport.waitForOutput(english, "ruleId: ");
		// the table is empty: the course of the argument opens
		TestSupport.location.command("in mary");
		TestSupport.waitForOutput(english, "//SSS Voy a empezar en el curso");
	}

	@Test
	public void b_autoStartOpensCoverWithEmptyDatabase() {
		// With an empty table the start argument opens only the cover, with no player window.
		assertTrue(Main.started);
		assertTrue(Main.mw_portada.isVisible());
		assertNull(Main.mw);
	}

	@Test
	public void c_pingAndBadMessages() throws Exception {
		// Ping gives ok, a non-XML body gives 401, another root gives 402 and an unknown
		// edutainment type gives 403.
		assertTrue(ask("<edutainment type=\"pingReq\"/>").matches("(?s).*pingRes.*<status>ok</status>.*"));
		assertTrue(ask("not xml").contains("<code>401</code>"));
		assertTrue(ask("<other/>").contains("<code>402</code>"));
		assertTrue(ask("<edutainment type=\"nope\"/>").contains("<code>403</code>"));
	}

	@Test
	public void d_startAndStopRequestsWithoutCourse() throws Exception {
		// The empty start fails while the cover from b_ is open; once the stop closes it, a second
		// stop and getContentReq fail and the same start succeeds.
		assertTrue(ask("<edutainment type=\"clientStartReq\"/>").contains("<status>error</status>"));
		String stop = ask("<edutainment type=\"clientStopReq\"/>");
		assertTrue(stop.contains("<status>ok</status>") && !stop.contains("<course>"));
		assertNull(Main.mw_portada);
		assertTrue(ask("<edutainment type=\"clientStopReq\"/>").contains("<status>error</status>"));
		assertTrue(ask("<edutainment type=\"getContentReq\"/>").contains("<status>error</status>"));
		assertTrue(ask("<edutainment type=\"clientStartReq\"/>").contains("<status>ok</status>"));
		assertTrue(Main.mw_portada.isVisible());
		ask("<edutainment type=\"clientStopReq\"/>");
	}

	@Test
	public void e1_startAtPointThenContentAndStop() throws Exception {
		assertTrue(startAt("ITEM-L09", "ORG-SAMPLE ITEM-MODULO", "3.0").contains("<status>ok</status>"));
		// focused indexes the sub-units of the main unit, so this reads the unit actually opened.
		assertEquals("ITEM-L09", sco().getAtcx().vsup.unidadPrincipal.getSubUnits()[sco().getAtcx().vsup.focused].getIdentifier());
		// The 3.0 timestamp must seek the video before it plays.
		assertTrue(videoTime() >= 3.0);
		String content = ask("<edutainment type=\"getContentReq\"/>");
		assertTrue(content, content.contains("<id>" + ID + "</id>") && content.contains("sco id=\"ITEM-L09\"")
				&& content.contains("coursePath=\"ORG-SAMPLE ITEM-MODULO\"") && content.contains("<url>" + COURSE + "/</url>"));
		String stop = ask("<edutainment type=\"clientStopReq\"/>");
		assertTrue(stop, stop.contains("<id>" + ID + "</id>") && stop.contains("sco id=\"ITEM-L09\"")
				&& stop.contains("scoPath=\"ORG-SAMPLE ITEM-MODULO\"") && stop.contains("<url>" + COURSE + "/</url>"));
		assertNull(Main.mw);
		// Stopping leaves no stored point.
		assertEquals(0, ((Vector) points().get(0)).size());
	}

	@Test
	public void e2_nextInScoRestoredPastTheEighthRowOpensTheFollowingUnit() throws Exception {
		startAt("ITEM-L09", "ORG-SAMPLE ITEM-MODULO", "0");
		// Siguiente in ITEM-L09 must open ITEM-L10 through NEXT and newfocused.
		press("Siguiente");
		assertEquals("ITEM-L10", sco().getAtcx().vsup.unidadPrincipal.getSubUnits()[sco().getAtcx().vsup.focused].getIdentifier());
		ask("<edutainment type=\"clientStopReq\"/>");
	}

	@Test
	public void e_backAtRootOfPlayerStartedWithoutCoverOpensIt() throws Exception {
		// This test runs after e1_ and e2_ because the underscore sorts after digits; this start
		// names no sco and opens no cover, and left then enter at the root must open it.
		assertTrue(ask("<edutainment type=\"clientStartReq\"><course><id>" + ID + "</id><url>" + COURSE + "/</url></course></edutainment>").contains("ok"));
		assertNull(Main.mw_portada);
		TestSupport.key(Main.mw.panel, KeyEvent.VK_LEFT);
		TestSupport.key(Main.mw.panel, KeyEvent.VK_ENTER);
		assertTrue(Main.mw_portada.isVisible());
		ask("<edutainment type=\"clientStopReq\"/>");
		assertNull(Main.mw_portada);
	}

	@Test
	public void f_outOfRangeStoresPointAndInRangeResumesIt() throws Exception {
		// Going in range without a stored point opens the cover; going out closes it and, with no
		// SCO open, stores nothing.
		TestSupport.location.command("in john");
		waitFor("cover", new Callable<Boolean>() { public Boolean call() { return Main.mw_portada != null; } });
		TestSupport.location.command("out john");
		waitFor("cover closed", new Callable<Boolean>() { public Boolean call() { return !Main.started; } });
		assertEquals(0, ((Vector) points().get(0)).size());

		startAt("ITEM-INTRO", "ORG-SAMPLE ", "0");
		waitFor("video playing", new Callable<Boolean>() { public Boolean call() { return videoTime() > 1.0; } });
		// Going out while the video plays stores the point with the playing time and closes the
		// player window.
		TestSupport.location.command("out john");
		waitFor("point stored", new Callable<Boolean>() { public Boolean call() { return !Main.started && ((Vector) points().get(0)).size() == 1; } });
		Vector p = points();
		assertEquals(ID, ((Vector) p.get(0)).get(0));
		assertEquals("john", ((Vector) p.get(1)).get(0));
		assertEquals("ITEM-INTRO", ((Vector) p.get(2)).get(0));
		assertEquals("ORG-SAMPLE ", ((Vector) p.get(3)).get(0));
		// Column 4, the point, is skipped here and checked as a number below.
		assertEquals(COURSE + "/", ((Vector) p.get(5)).get(0));
		final double stored = Double.parseDouble((String) ((Vector) p.get(4)).get(0));
		assertTrue(stored > 0.5);
		assertNull(Main.mw);

		TestSupport.location.command("in john");
		waitFor("resumed sco", new Callable<Boolean>() { public Boolean call() { return Main.started && sco() != null; } });
		// Back in range, the video resumes at the stored point within 0.2 s, and the row is
		// deleted.
		assertTrue(videoTime() >= stored - 0.2);
		assertEquals(0, ((Vector) points().get(0)).size());
	}

	@Test
	public void g_trayMinimizeStoresAndOpenResumes() throws Exception {
		// Minimize stores the open SCO as going out of range does; Open resumes it and deletes the
		// row.
		tray("Minimize");
		assertNull(Main.mw);
		assertEquals("ITEM-INTRO", ((Vector) points().get(2)).get(0));
		tray("Open");
		assertTrue(sco() != null);
		assertEquals(0, ((Vector) points().get(0)).size());
	}

	@Test
	public void h_afterResumeCoursePickedOnCoverOrStartedWithoutScoOpensItsMenu() throws Exception {
		// the pick on the cover forces a fresh start: the course's stored point stays unread
		DBAccessImplementation.getInstance().storeLastSco(COURSE + "/", ID, "john", "ITEM-INTRO", "ORG-SAMPLE ", "1.0");
		// Volver, then left and enter, lead back to the cover; down and enter pick a course on it.
		press("Volver");
		TestSupport.key(Main.mw.panel, KeyEvent.VK_LEFT);
		TestSupport.key(Main.mw.panel, KeyEvent.VK_ENTER);
		TestSupport.key(Main.mw_portada.panel, KeyEvent.VK_DOWN);
		TestSupport.key(Main.mw_portada.panel, KeyEvent.VK_ENTER);
		assertTrue(Main.mw.panel.getSelectedFrame() instanceof VentanaSeleccionUnidad);
		// The unit menu of that course plays its background music.
		waitFor("music", new Callable<Boolean>() { public Boolean call() { return Main.mw.bgMusicPlayer.getState() == Controller.Started; } });

		// a start without a sco asks the database (on since g_), which holds no row for the course
		DBAccessImplementation.getInstance().deleteAllPoints();
		ask("<edutainment type=\"clientStopReq\"/>");
		assertTrue(ask("<edutainment type=\"clientStartReq\"><course><id>" + ID + "</id><url>" + COURSE + "/</url></course></edutainment>").contains("ok"));
		assertTrue(Main.mw.panel.getSelectedFrame() instanceof VentanaSeleccionUnidad);
	}

	@Test
	public void i_trayExitRemovesRuleAndEnds() throws Exception {
		// Exit calls System.exit, which the test security manager records and turns into a
		// SecurityException.
		try {
			tray("Exit");
		} catch (SecurityException exit) {
		}
		assertEquals(Integer.valueOf(0), TestSupport.exitStatus);
		// The client removes its location rule before exiting.
		assertTrue(TestSupport.output().contains("La regla fue eliminada correctamente"));
	}
}
