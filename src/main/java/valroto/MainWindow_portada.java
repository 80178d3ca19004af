/*
 * Builds and shows the player's cover frame, laid out like the main window but filled by a desktop
 * pane from a PortadaLoader. Constructors store the user and, in one case, a course list; init
 * then reads the options properties and adds a black border and the pane. It binds the arrow and
 * Enter keys, optionally enters 800x600 full-screen, shows the frame and selects the loader's vsc
 * frame. main shows a bare bordered frame with an empty pane and the same key bindings.
 */
package valroto;

import renletec.Main;

import java.awt.Color;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Player;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

import valroto.actions.KeyboardAction;

/**
 *
 *	Cover window of the TMaestro Player.
 */
public class MainWindow_portada extends javax.swing.JFrame implements ControllerListener {

        /**
         * Desktop pane supplied by PortadaLoader in init, or created empty by main;
         * registerKeyboardActions reads it, so it must be assigned first.
         */
        public JDesktopPane panel;
        /**
         * Created in init and given this frame.
         */
        protected PortadaLoader oPL;
        protected String rutaScorm;
        protected String nombreCurso;
        /**
         * Replaced in init by the "option" property, which is null when the key is absent.
         */
        protected String option = "Op 1.xml";
        protected String userName;
        /**
         * Frame built by main; nothing else in this class reads it.
         */
        private static MainWindow_portada instance;
        /**
         * Compared with equals("true"); any other value keeps the frame windowed.
         */
        protected String fullScreen = "true";
	public Player bgMusicPlayer;
        /**
         * Set only by the constructor that takes a course list.
         */
        protected Vector<String>listaCursos;


    /**
     * This constructor and the four-argument one pass no title to super, so the frame title stays
     * empty.
     */
    public MainWindow_portada() {
	System.out.println("Entor en MainWindow_portada()");
    }

    public MainWindow_portada(String userId){
	super("TMaestro Player");
	System.out.println("Entor en MainWindow_portada(userId)");
	userName = userId;
    }
	/**
	 * Stores courseId as nombreCurso; the other identifiers are not kept.
	 */
	public MainWindow_portada(String userId, String courseId, String scoId, Float scoTimestamp) {
		System.out.println("Entor en MainWindow_portada(userId, courseId, scoid, socTimestamp)");
		userName = userId;
		nombreCurso = courseId;
	}

	/**
	 * Keeps the list the caller passed, not a copy.
	 */
	public MainWindow_portada(String userId, Vector<String>listaCursos) {
		super("TMaestro Player");
		System.out.println("Entor en MainWindow_portada(userId, listaCursos)");
		userName = userId;
		this.listaCursos = listaCursos;

	}

    /**
     * Same set-up as MainWindow.init, but PortadaLoader supplies the desktop pane, no course path
     * is read from Main, and oPL.vsc is always selected.
     */
    public void init(){
	System.out.println("init en MainWindow_portada");
        // The properties are read from the classpath through Main; on an IOException they stay
        // empty, so option and fullScreen become null.
        InputStream is = Main.class.getResourceAsStream("/config/options.properties");
	Properties options = new Properties();
        try {
            options.load(is);
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
	}
		option = options.getProperty("option");
		fullScreen = options.getProperty("fullscreen");

		// setUndecorated must run before the frame becomes displayable, which setVisible and
		// setFullScreenWindow below cause.
		this.setLayout(null);
		this.setUndecorated(true);
		this.setBounds(0, 0, 720, 576);

		JLabel jLabelBackgroundTop = new JLabel();
		jLabelBackgroundTop.setBackground(Color.BLACK);
		jLabelBackgroundTop.setOpaque(true);
		jLabelBackgroundTop.setBounds(0, 0, 800, 12);

		JLabel jLabelBackgroundBottom = new JLabel();
		jLabelBackgroundBottom.setBackground(Color.BLACK);
		jLabelBackgroundBottom.setOpaque(true);
		jLabelBackgroundBottom.setBounds(0, 588, 800, 12);

		JLabel jLabelBackgroundLeft = new JLabel();
		jLabelBackgroundLeft.setBackground(Color.BLACK);
		jLabelBackgroundLeft.setOpaque(true);
		jLabelBackgroundLeft.setBounds(0, 0, 40, 600);

		JLabel jLabelBackgroundRight = new JLabel();
		jLabelBackgroundRight.setBackground(Color.BLACK);
		jLabelBackgroundRight.setOpaque(true);
		jLabelBackgroundRight.setBounds(760, 0, 40, 600);

		// Added before the pane, so the bars get lower z-order indices and are painted over its
		// edges.
		this.add(jLabelBackgroundTop);
		this.add(jLabelBackgroundBottom);
		this.add(jLabelBackgroundLeft);
		this.add(jLabelBackgroundRight);
		// getVisual must return a JDesktopPane, or the cast below throws ClassCastException.
		oPL = new PortadaLoader(this);
		panel = (JDesktopPane)oPL.getVisual();
		panel.setBounds(0,0,720,576);
		panel.setVisible(true);
		this.add(panel);
		// Runs after panel is assigned, since the bindings are installed on it.
		registerKeyboardActions();
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		if(fullScreen.equals("true")){
		GraphicsDevice myDevice =
			GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		if (myDevice.isFullScreenSupported()) {
			System.out.println("Soporta pantalla completa");
										myDevice.setFullScreenWindow(this);
										// The display mode is changed only after the frame is
										// full-screen: 800x600 at 32 bits and 60 Hz.
										myDevice.setDisplayMode(new DisplayMode(800,600,32,60));
		} else {
			System.out.println("No soporta pantalla completa");
		}
		}
		// Unlike MainWindow, no restored state is checked; the loader's vsc frame is always
		// selected.
		panel.setSelectedFrame(oPL.vsc);
		this.requestFocus();
		this.setVisible(true);
		// Iconify then restore, in this order and after setVisible, as in MainWindow.init.
		this.setExtendedState(JFrame.ICONIFIED);
		this.setExtendedState(JFrame.NORMAL);
		panel.requestFocusInWindow();

		// The remaining lines only print diagnostics about the selected frame and every open
		// window.
		JInternalFrame selectedJif = panel.getSelectedFrame();
		System.out.println("marta " + selectedJif);
		if(selectedJif instanceof VentanaSeleccionUnidad){
			System.out.println("@@@@@@@@@@@"+((VentanaSeleccionUnidad)selectedJif).unidadPrincipal.getIdentifier());
		}
		else if(selectedJif instanceof VentanaSeleccionCurso){
			System.out.println("@@@@@@@@@@ La JIF seleccionada es de seleccion de curso");
		}
		else if(selectedJif instanceof VentanaSCO)
			System.out.println("@@@@@@@@@@"+((VentanaSCO)selectedJif).getAtcx().nameSCO);
		else
			System.out.println("@@@@@@@@ La JIF seleccionada no es ni vsu ni vsco");
		System.out.println("Numero de ventanas en MainWindow_portada: "+Window.getWindows().length);
		Window[] windows = Window.getWindows();
		for (Window window:windows){
			System.out.println(window.getName()+": "+window.getClass());
		}

    }

    public void controllerUpdate(ControllerEvent ce) {
        throw new UnsupportedOperationException("Not supported yet.");
    }


	/**
	 * Stand-alone launcher: an 800x600 frame with the border and an empty desktop pane; unlike
	 * MainWindow.main it also installs the key bindings.
	 */
	public static void main(String[] args) {
		instance = new MainWindow_portada();
		instance.setUndecorated(true);
		InputStream is = Main.class.getResourceAsStream("/config/options.properties");
		Properties options = new Properties();
		try{
			options.load(is);
			is.close();

		} catch (IOException ex) {
			ex.printStackTrace();

		}

		instance.fullScreen = options.getProperty("fullscreen");
		System.out.println("fullscreen "+instance.fullScreen);
		instance.setLayout(null);
		instance.setBounds(0, 0, 800, 600);

		// Bars 12 pixels high at y 0 and 588 and 40 wide at x 0 and 760 leave 720 by 576 inside.
		JLabel jLabelBackgroundTop = new JLabel();
		jLabelBackgroundTop.setBackground(Color.BLACK);
		jLabelBackgroundTop.setOpaque(true);
		jLabelBackgroundTop.setBounds(0, 0, 800, 12);

		JLabel jLabelBackgroundBottom = new JLabel();
		jLabelBackgroundBottom.setBackground(Color.BLACK);
		jLabelBackgroundBottom.setOpaque(true);
		jLabelBackgroundBottom.setBounds(0, 588, 800, 12);

		JLabel jLabelBackgroundLeft = new JLabel();
		jLabelBackgroundLeft.setBackground(Color.BLACK);
		jLabelBackgroundLeft.setOpaque(true);
		jLabelBackgroundLeft.setBounds(0, 0, 40, 600);

		JLabel jLabelBackgroundRight = new JLabel();
		jLabelBackgroundRight.setBackground(Color.BLACK);
		jLabelBackgroundRight.setOpaque(true);
		jLabelBackgroundRight.setBounds(760, 0, 40, 600);

		instance.add(jLabelBackgroundTop);
		instance.add(jLabelBackgroundBottom);
		instance.add(jLabelBackgroundLeft);
		instance.add(jLabelBackgroundRight);

		instance.panel = new JDesktopPane();
		instance.add(instance.panel);
		// Must follow the assignment of instance.panel, since the bindings are placed on that
		// pane.
		instance.registerKeyboardActions();
		instance.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// Full-screen is applied after setVisible here, the reverse of the order in init.
		instance.setVisible(true);
		if(instance.fullScreen.equals("true")){
		GraphicsDevice myDevice =
			GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		if (myDevice.isFullScreenSupported()) {
			System.out.println("Soporta pantalla completa");
										myDevice.setFullScreenWindow(instance);
										myDevice.setDisplayMode(new DisplayMode(800,600,32,60));
		} else {
			System.out.println("No soporta pantalla completa");
		}
		}

	}

	/**
	 * Same bindings as MainWindow: each arrow key and Enter maps to a name, and each name to a
	 * KeyboardAction built on panel with its direction; the names must match in both maps.
	 */
	private void registerKeyboardActions() {

		KeyboardAction upAction = new KeyboardAction(panel, "up");
		KeyboardAction downAction = new KeyboardAction(panel, "down");
		KeyboardAction leftAction = new KeyboardAction(panel, "left");
		KeyboardAction rightAction = new KeyboardAction(panel, "right");
		KeyboardAction enterAction = new KeyboardAction(panel, "enter");

		// Active while focus is anywhere inside the pane, including its internal frames.
		InputMap panelInputMap = panel.getInputMap(JDesktopPane.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		panelInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0),
		"upAction");
		panelInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0),
		"downAction");
		panelInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0),
		"leftAction");
		panelInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0),
		"rightAction");
		panelInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0), "enterAction");

		ActionMap panelActionMap = panel.getActionMap();
		panelActionMap.put("upAction", upAction);
		panelActionMap.put("downAction", downAction);
		panelActionMap.put("leftAction", leftAction);
		panelActionMap.put("rightAction", rightAction);
		panelActionMap.put("enterAction", enterAction);

	}


}
