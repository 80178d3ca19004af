/*
 * Drives the course-selection cover through the application state shared in Main. start launches
 * the program once with a vector of four copies of COURSE, and each test acts on whatever frame is
 * selected in Main.mw_portada.panel. Because the methods run in name order, each test starts where
 * the previous one left off: a_ leaves the highlight on course 1, b_ opens the player and returns
 * to the cover, and c_ makes the program exit. The helpers read the live cover frame and its
 * jLabel array by field name, so they always see the current frame.
 */
package valroto;

import static java.awt.event.KeyEvent.VK_DOWN;
import static java.awt.event.KeyEvent.VK_ENTER;
import static java.awt.event.KeyEvent.VK_LEFT;
import static java.awt.event.KeyEvent.VK_RIGHT;
import static java.awt.event.KeyEvent.VK_UP;
import static java.awt.event.MouseEvent.MOUSE_ENTERED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static renletec.TestSupport.COURSE;
import static renletec.TestSupport.field;
import static renletec.TestSupport.key;
import static renletec.TestSupport.mouse;

import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import renletec.Main;
import renletec.TestSupport;

/** The cover, driven by the remote-control keys and the mouse. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CoverTest {

	@BeforeClass
	public static void start() throws Exception {
		// four courses: three on the cover, with the arrows
		TestSupport.startMain("\"vector=[" + COURSE + ", " + COURSE + ", " + COURSE + ", " + COURSE + "]\"");
	}

	@AfterClass
	public static void stop() {
		TestSupport.stop();
	}

	static VentanaSeleccionCurso cover() {
		return (VentanaSeleccionCurso) Main.mw_portada.panel.getSelectedFrame();
	}

	static JLabel course(int i) throws Exception {
		return ((JLabel[]) field(cover(), "jLabel"))[i];
	}

	@Test
	public void a_listsTitlesAndMovesTheHighlight() throws Exception {
		assertEquals("Curso de ejemplo", course(0).getText());
		assertEquals(120, course(0).getIcon().getIconWidth());
		assertNotNull(course(0).getBorder());
		// Each pair is a key and the focused index expected after it. Focus starts at 0: DOWN
		// gives 1, UP returns to 0, and UP again wraps to 2, the last of the three shown courses.
		// RIGHT then wraps from 2 to 0, and LEFT wraps back to 2. After each move, the newly
		// focused label must have a border.
		int[][] moves = {{VK_DOWN, 1}, {VK_UP, 0}, {VK_UP, 2}, {VK_RIGHT, 0}, {VK_LEFT, 2}};
		for (int[] move : moves) {
			key(Main.mw_portada.panel, move[0]);
			assertEquals(move[1], cover().focused);
			assertNotNull(course(move[1]).getBorder());
		}
		// Hovering course 1 moves the focus there from 2. The LEFT arrow press then steps it down
		// to 0, and the RIGHT press steps it back to 1.
		mouse(course(1), MOUSE_ENTERED);
		assertEquals(1, cover().focused);
		mouse((JLabel) field(cover(), "jLabelLEFT"), MOUSE_PRESSED);
		assertEquals(0, cover().focused);
		mouse((JLabel) field(cover(), "jLabelRIGHT"), MOUSE_PRESSED);
		assertEquals(1, cover().focused);
	}

	@Test
	public void ab_twoCoursesWrapBetweenThemselves() throws Exception {
		// A second cover built from only the first two course entries. From 0, UP wraps to 1, and
		// DOWN wraps back to 0. It is disposed at the end so it does not remain as a frame in the
		// later tests.
		MainWindow_portada two = new MainWindow_portada(Main.userId, new Vector<String>(Main.listaCursos.subList(0, 2)));
		two.init();
		key(two.panel, VK_UP);
		assertEquals(1, ((VentanaSeleccionCurso) two.panel.getSelectedFrame()).focused);
		key(two.panel, VK_DOWN);
		assertEquals(0, ((VentanaSeleccionCurso) two.panel.getSelectedFrame()).focused);
		two.dispose();
	}

	@Test
	public void b_enterAndPressOpenThePlayer() throws Exception {
		MainWindow_portada portada = Main.mw_portada;
		key(portada.panel, VK_ENTER);
		assertTrue(Main.mw.isVisible());
		assertFalse(portada.isDisplayable());
		// The expected path is COURSE cut just after its last slash, so a course "x/y/z" gives
		// "x/y/". Both sides are trimmed before comparing.
		assertEquals(COURSE.substring(0, COURSE.lastIndexOf('/') + 1).trim(), Main.rutascorm.trim());

		// back to the cover with the player's BACK, then a mouse press on a course
		mouse((JLabel) field(Main.mw.panel.getSelectedFrame(), "jLabelBACK"), MOUSE_PRESSED);
		assertTrue(Main.mw_portada.isVisible());
		// Keeps the first player so the check after pressing course 2 proves that a new MainWindow
		// was opened rather than the old one shown again.
		MainWindow player = Main.mw;
		mouse(course(2), MOUSE_PRESSED);
		assertTrue(Main.mw != player && Main.mw.isVisible());
		// Returns to the cover so that c_ finds a VentanaSeleccionCurso selected.
		mouse((JLabel) field(Main.mw.panel.getSelectedFrame(), "jLabelBACK"), MOUSE_PRESSED);
	}

	@Test
	public void c_exitSendsStopEventAndRuleRemoval() throws Exception {
		TestSupport.ask("<edutainment type=\"pingReq\"/>");
		// The EXIT press makes the program exit, and the catch lets an InvocationTargetException
		// from that exit pass. The test then goes on to check the stop event, the recorded status
		// 0 and the printed rule removal.
		try {
			mouse((JLabel) field(cover(), "jLabelEXIT"), MOUSE_PRESSED);
		} catch (InvocationTargetException exit) {
		}
		assertTrue(TestSupport.next().contains("clientStopEvent"));
		assertEquals(Integer.valueOf(0), TestSupport.exitStatus);
		assertTrue(TestSupport.output().contains("Text: Rule [1] removed"));
	}
}
