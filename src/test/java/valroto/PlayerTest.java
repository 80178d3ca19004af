/*
 * Tests the course player that opens straight from a rutaCurso start argument, with no cover, so
 * Main.mw_portada stays null. The methods run in name order, so c_ runs after b_ even though it is
 * declared before it. Each test acts on the menu selected in Main.mw.panel, as left by the
 * previous test. The helpers fetch the current VentanaSeleccionUnidad and its labels by field
 * name.
 */
package valroto;

import static java.awt.event.KeyEvent.VK_DOWN;
import static java.awt.event.KeyEvent.VK_ENTER;
import static java.awt.event.KeyEvent.VK_LEFT;
import static java.awt.event.KeyEvent.VK_RIGHT;
import static java.awt.event.MouseEvent.MOUSE_ENTERED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static renletec.TestSupport.COURSE;
import static renletec.TestSupport.field;
import static renletec.TestSupport.key;
import static renletec.TestSupport.mouse;

import java.awt.Color;
import java.awt.Font;
import java.util.concurrent.Callable;

import javax.media.Controller;
import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import renletec.Main;
import renletec.TestSupport;

/** The course player opened from the start argument, its menu, BACK and EXIT. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayerTest {

	@BeforeClass
	public static void start() throws Exception {
		TestSupport.startMain("rutaCurso=" + COURSE);
	}

	@AfterClass
	public static void stop() {
		TestSupport.stop();
	}

	static VentanaSeleccionUnidad menu() {
		return (VentanaSeleccionUnidad) Main.mw.panel.getSelectedFrame();
	}

	static JLabel label(String name) throws Exception {
		return (JLabel) field(menu(), name);
	}

	@Test
	public void a_showsUnitsWithStyleAndLoopingMusic() throws Exception {
		assertNull(Main.mw_portada);
		assertEquals("Introducción", label("jLabel0").getText());
		// jLabel0 and jLabel1 must differ in color and font, which is how the test tells the two
		// entries' styles apart.
		assertEquals(new Color(200, 0, 0), label("jLabel0").getForeground());
		assertEquals(new Font("Dialog", Font.BOLD, 22), label("jLabel0").getFont());
		assertEquals(new Color(0, 0, 160), label("jLabel1").getForeground());
		assertEquals(new Font("Dialog", Font.PLAIN, 18), label("jLabel1").getFont());
		assertTrue(label("jLabelINFO").getText().contains("INTRODUCCIÓN:   Vídeo de presentación"));
		// Hovering the second entry replaces the INFO text with that unit's description.
		mouse(label("jLabel1"), MOUSE_ENTERED);
		assertTrue(label("jLabelINFO").getText().contains("TEST:   Pregunta de repaso"));
		// the music lasts two seconds and loops
		Thread.sleep(3000);
		// Polls until the background player reports Started. After three seconds, the two-second
		// track has ended at least once, so Started means it was restarted.
		TestSupport.waitFor("the music started again", new Callable<Boolean>() {
			public Boolean call() { return Main.mw.bgMusicPlayer.getState() == Controller.Started; } });
	}

	@Test
	public void c_withoutVectorTheCoverListsTheSettingsCourses() throws Exception {
		// Main.listaCursos is the list the program loaded without a vector argument. The test
		// builds a separate cover from it, checks the first title and disposes it.
		MainWindow_portada cover = new MainWindow_portada(Main.userId, Main.listaCursos);
		cover.init();
		assertEquals("Curso de ejemplo", ((JLabel[]) field(cover.panel.getSelectedFrame(), "jLabel"))[0].getText());
		cover.dispose();
	}

	@Test
	public void b_nestedListScrollsWithArrowsAndBackReturns() throws Exception {
		// Kept so the test can check that the nested menu links back to this exact menu, and that
		// BACK returns to it.
		VentanaSeleccionUnidad root = menu();
		key(Main.mw.panel, VK_DOWN);
		key(Main.mw.panel, VK_ENTER);
		assertTrue(menu().vsupadre == root);
		// Eight labels are visible, so the last one holds the eighth lesson. At the top there is
		// no UP arrow, and there is a DOWN arrow because more lessons follow.
		assertEquals("Lección 8", label("jLabel7").getText());
		assertNull(label("jLabelUP").getIcon());
		assertNotNull(label("jLabelDOWN").getIcon());
		// Eight DOWNs move the focus from 0 to index 8, the ninth lesson. This scrolls the list by
		// one, so jLabel7 shows "Lección 9" and both arrows appear.
		for (int i = 0; i < 8; i++)
			key(Main.mw.panel, VK_DOWN);
		assertEquals(8, menu().focused);
		assertEquals("Lección 9", label("jLabel7").getText());
		assertNotNull(label("jLabelUP").getIcon());
		assertNotNull(label("jLabelDOWN").getIcon());
		// One more DOWN reaches the tenth and last lesson at index 9. The list scrolls again and
		// the DOWN arrow disappears.
		key(Main.mw.panel, VK_DOWN);
		assertEquals("Lección 10", label("jLabel7").getText());
		assertNull(label("jLabelDOWN").getIcon());
		assertTrue(label("jLabelINFO").getText().contains("Lección 10 del módulo"));
		key(Main.mw.panel, VK_LEFT);
		key(Main.mw.panel, VK_ENTER);
		assertTrue(menu() == root);
	}

	@Test
	public void d_exitSendsStopEventWithCourseAndRuleRemoval() throws Exception {
		TestSupport.ask("<edutainment type=\"pingReq\"/>");
		// RIGHT and then ENTER leave the menu through EXIT. The event must name the course's
		// manifest id and its folder URL ending in a slash.
		key(Main.mw.panel, VK_RIGHT);
		try {
			key(Main.mw.panel, VK_ENTER);
		} catch (java.lang.reflect.InvocationTargetException exit) {
		}
		String event = TestSupport.next();
		assertTrue(event, event.contains("clientStopEvent") && event.contains("<id>MANIFEST-SAMPLE-0001</id>")
				&& event.contains("<courseURL>" + COURSE + "/</courseURL>"));
		assertEquals(Integer.valueOf(0), TestSupport.exitStatus);
		assertTrue(TestSupport.output().contains("Text: Rule [1] removed"));
	}
}
