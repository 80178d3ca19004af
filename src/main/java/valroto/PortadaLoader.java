/*
 * Builds the course-selection screen for a main window. The constructor copies the window's course
 * name, option and course list. getVisual then places a VentanaSeleccionCurso with no title bar on
 * a desktop pane that has no layout manager, and returns that pane.
 */
package valroto;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import org.jdom.Namespace;

public class PortadaLoader
{

    private String courseName;
    private String optionName;

    private Vector<String> listaCursos;
    private MainWindow_portada frame;

    JDesktopPane panel = new JDesktopPane();
    VentanaSeleccionCurso vsc = null;
    Namespace manifestNS;
    Namespace metadataNS;
    Namespace manifestStyle;
    private String courseId;

    protected String lastScoId;

    protected String scoPath;

    protected String scoPoint;
    protected boolean restored = false;

    /**
     * Reads the window's course name, option and list reference once, so reassigning those fields
     * on frame later does not reach this loader.
     */
    public PortadaLoader(MainWindow_portada frame)
    {
        System.out.println("PortadaLoader");
        this.frame = frame;
        this.courseName = frame.nombreCurso;
        this.optionName = frame.option;
        this.listaCursos = frame.listaCursos;

    }

    /**
     * Must run before getVisual for the courses to appear on the new pane.
     */
    public void setPanel(JDesktopPane newPanel)
    {
        panel = newPanel;

    }

    public Component getVisual()
    {
        panel.repaint();
            panel.setLayout(null);
            mostrarCursos(listaCursos);      
            panel.setVisible(true);
            panel.setOpaque(true);
            panel.setBounds(0, 0, 720, 576);
       
        return panel;
    }

    public void mostrarCursos(Vector<String> listaCursos)
    {
        System.out.println("Mostrar cursos en PortadaLoader");
        vsc = new VentanaSeleccionCurso(listaCursos, frame, optionName, null);
        BasicInternalFrameUI ui = (BasicInternalFrameUI) vsc.getUI();
        // Dropping the north pane hides the title bar. The cast needs a look and feel whose
        // internal-frame UI extends BasicInternalFrameUI.
        ui.setNorthPane(null);
        panel.add(vsc);
        vsc.moveToFront();
        vsc.setVisible(true);
    }


}
