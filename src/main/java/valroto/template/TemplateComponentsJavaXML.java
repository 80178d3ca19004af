package valroto.template;

import java.awt.Component;
import java.util.Vector;

/**
 * Plantilla de un SCO. Los estáticos los comparte la ventana de unidades que la abre.
 */
public abstract class TemplateComponentsJavaXML {

	/** true cuando el SCO terminó con "siguiente" */
	public static boolean NEXT = false;
	/** fila (relativa al offset de la lista) de la unidad siguiente */
	public static int newfocused = 0;
	/** hilos DelayedTime que se lanzan cuando se muestra el SCO */
	public static Vector HILOS = new Vector();

	public abstract Component getVisualTemplateComponent();
}
