/*
 * Starts each standalone frame through its own main and checks that it is undecorated, 800 by 600,
 * with four opaque black JLabels directly in its content pane. The frame is then disposed.
 */
package valroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;

import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.Test;

/** Each standalone frame shows at 800x600 with its four black borders. */
public class StandaloneFramesTest {

	/**
	 * If several matching frames are visible, the last one found is checked. If none is visible,
	 * shown stays null, and getWidth throws NullPointerException.
	 */
	static void assertShown(Class<?> type) {
		JFrame shown = null;
		for (Frame f : Frame.getFrames())
			if (f.getClass() == type && f.isVisible())
				shown = (JFrame) f;
		assertEquals(800, shown.getWidth());
		assertEquals(600, shown.getHeight());
		int black = 0;
		for (Component c : shown.getContentPane().getComponents())
			if (c instanceof JLabel && Color.BLACK.equals(c.getBackground()) && c.isOpaque())
				black++;
		assertEquals(4, black);
		assertTrue(shown.isUndecorated());
		shown.dispose();
	}

	@Test
	public void mainWindowShowsItsFrame() {
		MainWindow.main(new String[0]);
		assertShown(MainWindow.class);
	}

	@Test
	public void coverWindowShowsItsFrame() {
		MainWindow_portada.main(new String[0]);
		assertShown(MainWindow_portada.class);
	}
}
