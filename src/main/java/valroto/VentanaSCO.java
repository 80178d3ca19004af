/*
 * Internal frame that keeps the SCO template it shows, so other code reaches its panel and players
 * through getAtcx.
 */
package valroto;

import javax.swing.JInternalFrame;

/**
 * Ventana interna que muestra un SCO.
 */
public class VentanaSCO extends JInternalFrame {

	private AppletTemplateComponentsXML atcx;

	public VentanaSCO(AppletTemplateComponentsXML atcx) {
		this.atcx = atcx;
	}

	public AppletTemplateComponentsXML getAtcx() {
		return atcx;
	}
}
