/*
 * Maps a named key to the matching event method of whichever internal frame is selected on the
 * desktop pane, when that frame selects units or courses.
 */
package valroto.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import valroto.VentanaSeleccionCurso;
import valroto.VentanaSeleccionUnidad;

/**
 * Acción de teclado (mando a distancia): pasa la tecla a la ventana seleccionada del panel.
 */
public class KeyboardAction extends AbstractAction {

	private JDesktopPane panel;
	private String key;

	/**
	 * key is compared by exact text, so the names must be lowercase.
	 */
	public KeyboardAction(JDesktopPane panel, String key) {
		this.panel = panel;
		this.key = key;
	}

	public void actionPerformed(ActionEvent e) {
		// A null selection, any other frame type, or a key other than up, down, left, right and
		// enter does nothing.
		JInternalFrame jif = panel.getSelectedFrame();
		if (jif instanceof VentanaSeleccionUnidad) {
			VentanaSeleccionUnidad vsu = (VentanaSeleccionUnidad) jif;
			if (key.equals("up")) vsu.upEvent();
			else if (key.equals("down")) vsu.downEvent();
			else if (key.equals("left")) vsu.leftEvent();
			else if (key.equals("right")) vsu.rightEvent();
			else if (key.equals("enter")) vsu.enterEvent();
		}
		else if (jif instanceof VentanaSeleccionCurso) {
			VentanaSeleccionCurso vsc = (VentanaSeleccionCurso) jif;
			if (key.equals("up")) vsc.upEvent();
			else if (key.equals("down")) vsc.downEvent();
			else if (key.equals("left")) vsc.leftEvent();
			else if (key.equals("right")) vsc.rightEvent();
			else if (key.equals("enter")) vsc.enterEvent();
		}
	}
}
