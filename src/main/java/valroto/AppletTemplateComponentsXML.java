/*
 * Builds the on-screen content of one SCO from its options XML, read from courseURL + nameSCO +
 * "OPTIONS/" + option. The constructor first resets the statics left by the previous SCO, then
 * hands each root child, last first, to addComponent. addComponent creates a label, media panel or
 * button and places it on p by its x, y, width and height attributes. Buttons lead to showAnswer,
 * next or close; close stops every player and sets NEXT and newfocused before hiding p. Elements
 * with a delay start hidden and get a DelayedTime queued in HILOS, which nothing here starts.
 */
package valroto;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.media.Time;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import valroto.template.TemplateComponentsJavaXML;

/**
 * SCO construido a partir de su fichero de opciones (SCO/OPTIONS/opcion): cada elemento es un
 * componente colocado en x, y, width, height sobre el panel p de 720x576. Ocultar p indica a la
 * ventana de unidades que el SCO ha terminado.
 */
public class AppletTemplateComponentsXML extends TemplateComponentsJavaXML {

	/**
	 * Set to true by any answer element; the constructor resets it.
	 */
	public static boolean ESTEST = false;
	public static Vector okcomponents = new Vector();
	public static Vector wrongcomponents = new Vector();

	public VentanaSeleccionUnidad vsup;
	public String nameSCO;
	public JPanel p;
	public Vector playersName = new Vector();
	/**
	 * Maps each name attribute to its player; playersName keeps the order in which close stops
	 * them.
	 */
	public HashMap players = new HashMap();

	public AppletTemplateComponentsXML(String courseURL, String nameSCO, String option, VentanaSeleccionUnidad vsup) {
		this.nameSCO = nameSCO;
		this.vsup = vsup;
		// se limpian los estáticos del SCO anterior
		NEXT = false;
		newfocused = 0;
		HILOS.clear();
		ESTEST = false;
		okcomponents.clear();
		wrongcomponents.clear();

		p = new JPanel(null);
		p.setBounds(0, 0, 720, 576);

		String base = courseURL + nameSCO;
		SAXBuilder builder = new SAXBuilder(false);
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc;
		try {
			// Only spaces are escaped. On a parse or read failure the constructor returns with p
			// still empty.
			doc = builder.build(new URL(base + "OPTIONS/" + option.replace(" ", "%20")));
		} catch (JDOMException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// los componentes añadidos antes quedan encima (la imagen de fondo va primero en el fichero)
		List elements = doc.getRootElement().getChildren();
		for (int i = elements.size() - 1; i >= 0; i--) {
			addComponent((Element) elements.get(i), base);
		}
	}

	private void addComponent(Element e, String base) {
		final String tipo = e.getName();
		Component c = null;
		try {
			if (tipo.equals("image")) {
				c = new JLabel(new ImageIcon(new URL(base + e.getAttributeValue("src"))));
			}
			else if (tipo.equals("media")) {
				final String name = e.getAttributeValue("name");
				MediaPanel mp = new MediaPanel(new URL(base + e.getAttributeValue("src")));
				playersName.add(name);
				players.put(name, mp);
				JButton stop = new JButton("Stop");
				// The Stop button sits just under the media area, with the same width and 25 px
				// high: x=10, y=20, height=300 gives a button at (10, 320).
				stop.setBounds(intAttr(e, "x"), intAttr(e, "y") + intAttr(e, "height"), intAttr(e, "width"), 25);
				stop.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						jButtonStopActionPerformed(name);
					}
				});
				p.add(stop);
				// Seeks only when the frame was restored and holds a non-empty timestamp, read as
				// seconds: "12.5" starts each player of this SCO at 12.5 s.
				if (vsup.frame.oCL.restored && vsup.frame.scoTimestamp != null && !vsup.frame.scoTimestamp.equals(""))
					mp.mediaPlayer.setMediaTime(new Time(Double.parseDouble(vsup.frame.scoTimestamp)));
				mp.mediaPlayer.start();
				c = mp;
			}
			else if (tipo.equals("text") || tipo.equals("ok") || tipo.equals("wrong")) {
				c = new JLabel(e.getTextTrim());
				if (tipo.equals("ok")) okcomponents.add(c);
				if (tipo.equals("wrong")) wrongcomponents.add(c);
				// ok and wrong labels stay hidden until showAnswer shows one set.
				if (!tipo.equals("text")) c.setVisible(false);
			}
			else if (tipo.equals("answer") || tipo.equals("next") || tipo.equals("exit")) {
				// Only the exact value "true" marks the answer correct; any other or missing value
				// counts as wrong.
				final boolean correct = "true".equals(e.getAttributeValue("correct"));
				if (tipo.equals("answer")) ESTEST = true;
				JButton b = new JButton(e.getTextTrim());
				b.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ev) {
						if (tipo.equals("answer")) showAnswer(correct);
						else if (tipo.equals("next")) next();
						else close(false);
					}
				});
				c = b;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (c == null)
			return;
		// A non-numeric attribute throws here, outside the catch, and ends the constructor.
		c.setBounds(intAttr(e, "x"), intAttr(e, "y"), intAttr(e, "width"), intAttr(e, "height"));
		if (e.getAttributeValue("delay") != null) {
			c.setVisible(false);
			HILOS.add(new DelayedTime(c, Double.parseDouble(e.getAttributeValue("delay"))));
		}
		p.add(c);
	}

	private static int intAttr(Element e, String name) {
		String value = e.getAttributeValue(name);
		// A missing attribute places or sizes the component at 0.
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	private void showAnswer(boolean correct) {
		for (Object o : okcomponents)
			((Component) o).setVisible(correct);
		for (Object o : wrongcomponents)
			((Component) o).setVisible(!correct);
	}

	/** Pasa a la unidad siguiente de la lista; si no la hay, vuelve al menú */
	private void next() {
		// Goes on only if a later sub-unit exists: focused 4 with 5 sub-units gives 5 < 5, false,
		// so close returns to the menu.
		close(vsup.focused + 1 < vsup.unidadPrincipal.getSubUnits().length);
	}

	private void close(boolean next) {
		for (Object name : playersName) {
			jButtonStopActionPerformed((String) name);
			((MediaPanel) players.get(name)).mediaPlayer.close();
		}
		NEXT = next;
		if (next)
			newfocused = vsup.focused + 1 - vsup.offset;
		p.setVisible(false);
	}

	/** Para el reproductor indicado y lo rebobina */
	public void jButtonStopActionPerformed(String name) {
		MediaPanel mp = (MediaPanel) players.get(name);
		if (mp != null) {
			mp.mediaPlayer.stop();
			mp.mediaPlayer.setMediaTime(new Time(0L));
		}
	}

	public Component getVisualTemplateComponent() {
		return p;
	}
}
