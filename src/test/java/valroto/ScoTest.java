/*
 * Opens units from the player's menu and checks what their SCO panels do. start launches the
 * program with TestSupport.VECTOR and presses ENTER on the cover to open the player. Tests run in
 * name order, and a_ and b_ end by pressing "Volver", so each following test starts from the unit
 * menu. find searches only the direct children of the SCO panel p for a button or label with
 * exactly the given text, and fails with AssertionError if none matches. press clicks the button
 * on the event thread and waits for that click to finish.
 */
package valroto;

import static java.awt.event.KeyEvent.VK_DOWN;
import static java.awt.event.KeyEvent.VK_ENTER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static renletec.TestSupport.COURSE;
import static renletec.TestSupport.key;
import static renletec.TestSupport.waitFor;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.concurrent.Callable;

import javax.media.Controller;
import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import renletec.Main;
import renletec.TestSupport;

/** SCOs opened from the unit menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoTest {

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.startMain(TestSupport.VECTOR);
		key(Main.mw_portada.panel, VK_ENTER);
	}

	@AfterClass
	public static void stop() {
		TestSupport.stop();
	}

	static AppletTemplateComponentsXML sco() {
		return ((VentanaSCO) Main.mw.panel.getSelectedFrame()).getAtcx();
	}

	static Component find(String text) {
		for (Component c : sco().p.getComponents())
			if ((c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
					|| (c instanceof JLabel && text.equals(((JLabel) c).getText())))
				return c;
		throw new AssertionError("no " + text);
	}

	static void press(String text) throws Exception {
		final AbstractButton b = (AbstractButton) find(text);
		EventQueue.invokeAndWait(new Runnable() { public void run() { b.doClick(); } });
		TestSupport.settle();
	}

	static boolean musicPlaying() {
		return Main.mw.bgMusicPlayer.getState() == Controller.Started;
	}

	@Test
	public void a_mediaPlaysDelayedTextAppearsStopAndBack() throws Exception {
		// ENTER opens the first unit's SCO. While it plays, the delayed text is hidden and the
		// background music is stopped.
		key(Main.mw.panel, VK_ENTER);
		final MediaPanel video = (MediaPanel) sco().players.get("video1");
		assertFalse(find("Texto que aparece a los dos segundos").isVisible());
		assertFalse(musicPlaying());
		waitFor("delayed text", new Callable<Boolean>() {
			public Boolean call() { return find("Texto que aparece a los dos segundos").isVisible(); } });
		waitFor("video playing", new Callable<Boolean>() { public Boolean call() { return video.getTime() > 1.0; } });
		press("Stop");
		// Stop rewinds the video to time 0, within 0.01 seconds, and leaves its player not
		// Started.
		assertEquals(0.0, video.getTime(), 0.01);
		assertTrue(video.mediaPlayer.getState() != Controller.Started);
		press("Volver");
		assertTrue(Main.mw.panel.getSelectedFrame() instanceof VentanaSeleccionUnidad);
		// Leaving the SCO with "Volver" brings back the unit menu and restarts the music.
		assertTrue(musicPlaying());
	}

	@Test
	public void b_answersShowTheirFeedback() throws Exception {
		// DOWN and ENTER open the next unit, a test SCO. A wrong answer shows only the retry text,
		// and the right answer shows only the success text.
		key(Main.mw.panel, VK_DOWN);
		key(Main.mw.panel, VK_ENTER);
		assertTrue(AppletTemplateComponentsXML.ESTEST);
		assertFalse(find("¡Correcto!").isVisible());
		press("No");
		assertTrue(find("Inténtalo de nuevo").isVisible());
		assertFalse(find("¡Correcto!").isVisible());
		press("Sí");
		assertTrue(find("¡Correcto!").isVisible());
		assertFalse(find("Inténtalo de nuevo").isVisible());
		press("Volver");
	}

	@Test
	public void c_nextOpensTheFollowingUnitAlsoAfterScrolling() throws Exception {
		// These steps open the nested list and move its focus to index 8, as in PlayerTest, so the
		// opened SCO is the ninth lesson. "Siguiente" must then open sco2/, advance the menu's
		// focus to 9 and leave NEXT false.
		key(Main.mw.panel, VK_DOWN);
		key(Main.mw.panel, VK_ENTER);
		for (int i = 0; i < 8; i++)
			key(Main.mw.panel, VK_DOWN);
		key(Main.mw.panel, VK_ENTER);
		assertEquals("sco1/", sco().nameSCO);
		press("Siguiente");
		assertEquals("sco2/", sco().nameSCO);
		assertEquals(9, sco().vsup.focused);
		assertFalse(AppletTemplateComponentsXML.NEXT);
	}
}
