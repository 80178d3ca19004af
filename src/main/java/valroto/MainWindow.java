/*
 * Builds and shows the player's undecorated main frame, whose content is the desktop pane supplied
 * by a CourseLoader created during init. Callers pick a constructor to store the user and course
 * identifiers, then call init. init reads the options properties, copies the course path from Main
 * when set, binds the arrow and Enter keys on the pane, optionally switches to 800x600
 * full-screen, and selects a starting internal frame. getOption probes a course's OPTIONS folder
 * over URLs to choose an options file, main shows a bare bordered frame with an empty pane, and
 * controllerUpdate loops the background music.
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
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.EndOfMediaEvent;
import javax.media.Player;
import javax.media.StartEvent;
import javax.media.StopEvent;
import javax.media.Time;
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
 *	Main window of the TMaestro Player.
 */
public class MainWindow extends javax.swing.JFrame implements ControllerListener {

	/**
	 * Desktop pane holding the internal frames; init takes it from the CourseLoader, and the key
	 * bindings are installed on it, so it must be assigned before registerKeyboardActions runs.
	 */
	public JDesktopPane panel;
	/**
	 * Created in init; getCourseLoader returns null until then.
	 */
	protected CourseLoader oCL;
	/**
	 * Course root used by getOption as a URL prefix; only init sets it, from Main.rutascorm, and
	 * only when that is non-null.
	 */
	protected String rutaScorm;
	protected String nombreCurso;
	protected String userName;
	protected String courseId;
	public String scoId="";
	protected String courseURL;
	protected String scoPath="";
	protected String scoTimestamp="";
	/**
	 * Default options file name; init replaces it with the "option" property, which is null if the
	 * key is missing.
	 */
	protected String option = "Op 1.xml";
	/**
	 * Frame built by main; nothing else in this class reads it.
	 */
	private static MainWindow instance;
	/**
	 * Compared with equals("true"), so any other text, including "TRUE", keeps windowed mode.
	 */
	protected String fullScreen = "true";
	/**
	 * Stored by every constructor for other classes to read; not used inside this class.
	 */
	public boolean forzarInicio;

	
	/**
	 * None of the three constructors builds any components; the frame stays empty until init is
	 * called.
	 */
	public MainWindow(boolean forzarInicio) {
		super("TMaestro Player");
		System.out.println("Entor en MainWindow()");
		this.forzarInicio = forzarInicio;
	
	}

	public MainWindow(String userId, boolean forzarInicio){
		super("TMaestro Player");
		System.out.println("Entor en MainWindow(userId)");
		userName = userId;
		this.forzarInicio = forzarInicio;
	}

	/**
	 * Keeps the identifiers of the course and SCO to open; with the other constructors scoId,
	 * scoPath and scoTimestamp stay as empty strings.
	 */
	public MainWindow(String userId, String courseURL, String courseId, String scoId, String scoPath, String scoTimestamp, boolean forzarInicio) {
		super("TMaestro Player");
		System.out.println("Entor en MainWindow(userId, courseURL, courseId, scoId, scoPath, scoTimestamp, boolean)");
		userName = userId;
		this.courseId = courseId;
		this.courseURL= courseURL;
		this.scoId = scoId;
		this.scoPath = scoPath;
		this.scoTimestamp = scoTimestamp;
		this.forzarInicio = forzarInicio;
	}


	/**
	 * Returns the options file name to use under rutaScorm + "OPTIONS/". optionS is tried first;
	 * if its URL cannot be opened, the fixed names Op 1.xml, Op 2.xml, op1.xml and op2.xml are
	 * tried in that order, and the first that opens is returned, or null when none does. rutaScorm
	 * must be a URL prefix ending in a separator.
	 */
	public String getOption(String rutaScorm, String optionS){
		
		
		String rutaOptions = rutaScorm+"OPTIONS/";
		URL url=null;
			try {
				// Spaces are encoded so the name is valid in a URL path; the encoded form is also
				// what the method returns on success, so "Op 3.xml" comes back as "Op%203.xml".
				optionS = optionS.replace(" ", "%20");
				System.out.println("rutaScormmmmmmmmm "+rutaScorm+optionS);
			url = new URL(rutaOptions+optionS);			
			} catch (MalformedURLException ex) {
			Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex);
			}
		try {
			url.openConnection();
		} catch (IOException ex) {
			Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex);
		}

		// Only whether openStream throws decides if a candidate exists. Nothing is read from the
		// stream, which is closed at once.
		try {
			url.openStream().close();
		} catch (IOException ex) {
			// The fallbacks are nested, each inside the previous catch, so a later name is tried
			// only when every earlier one failed to open.
			System.out.println("No existe la opcion "+optionS);
		
						try {
				System.out.println("rutaScormmmmmmmmm "+rutaScorm+"Op%201.xml");
			// Probed with %20 but returned with a space, unlike the configured name, which comes
			// back encoded.
			url = new URL(rutaOptions+"Op%201.xml");
			} catch (MalformedURLException ex1) {
			Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex1);
			}
		try {
			url.openConnection();
		} catch (IOException ex1) {
			Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex1);
		}

		try {
			url.openStream().close();
			return "Op 1.xml";
		} catch (IOException ex1) {
			System.out.println("No existe la opcion Op 1.xml");
					try {
				System.out.println("rutaScormmmmmmmmm "+rutaScorm+"Op%202.xml");
			url = new URL(rutaOptions+"Op%202.xml");
			} catch (MalformedURLException ex2) {
			Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex2);
			}
		try {
			url.openConnection();
		} catch (IOException ex2) {
			Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex2);
		}

		try {
			url.openStream().close();
			return "Op 2.xml";
		} catch (IOException ex2) {
			System.out.println("No existe la opcion Op 2.xml");
								try {
				System.out.println("rutaScormmmmmmmmm "+rutaScorm+"op1.xml");
			url = new URL(rutaOptions+"op1.xml");
			} catch (MalformedURLException ex3) {
			Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex3);
			}
		try {
			url.openConnection();
		} catch (IOException ex3) {
			Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex3);
		}

		try {
			url.openStream().close();
			return "op1.xml";
		} catch (IOException ex3) {
			System.out.println("No existe la opcion op1.xml");
												try {
				System.out.println("rutaScormmmmmmmmm "+rutaScorm+"op2.xml");
			url = new URL(rutaOptions+"op2.xml");
			} catch (MalformedURLException ex4) {
			Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex4);
			}
		try {
			url.openConnection();
		} catch (IOException ex4) {
			Logger.getLogger(MainWindow.class.getName()).log(Level.SEVERE, null, ex4);
		}

		try {
			url.openStream().close();
			return "op2.xml";
		} catch (IOException ex4) {
			System.out.println("No existe la op2.xml");
			System.out.println("Mal puesta la opcion joderrrrrrrrrrrrrrrrrrr");
			// None of the five candidates opened.
			return null;
				}
					}
				}
			}
		}

		// Reached only when the configured option opened.
		System.out.println("la opcion puesta en el fichero de configuración");
		return optionS;
	}
	

	/**
	 * Must be called once, before the frame is shown: it creates the CourseLoader, lays out the
	 * pane, binds keys, applies full-screen, shows the frame and selects the starting internal
	 * frame.
	 */
	public void init(){
		// The properties are read from the classpath through Main; on an IOException they stay
		// empty, so option and fullScreen become null.
		InputStream is = Main.class.getResourceAsStream("/config/options.properties");
		Properties options = new Properties();
		try{
			options.load(is);
			is.close();

		} catch (IOException ex) {
			ex.printStackTrace();

		}

		// When Main has no course path, rutaScorm and nombreCurso keep their previous values,
		// which start as null.
		if(Main.rutascorm!=null){
			rutaScorm = Main.rutascorm;
			nombreCurso=Main.nombrecurso;
		}

		option = options.getProperty("option");
		fullScreen = options.getProperty("fullscreen");

		// Must come before setVisible or setFullScreenWindow make the frame displayable, since
		// setUndecorated then throws IllegalComponentStateException.
		this.setUndecorated(true);
		// With no layout manager each child is placed only by its own setBounds.
		this.setLayout(null);
		this.setBounds(0, 0, 720, 576);

		JLabel jLabelBackgroundTop = new JLabel();
		jLabelBackgroundTop.setBackground(Color.BLACK);
		jLabelBackgroundTop.setOpaque(true);
		jLabelBackgroundTop.setBounds(0, 0, 800, 12);
		jLabelBackgroundTop.setBounds(0, 0, 7, 12);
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

		// CourseLoader receives this frame and builds the content; getVisual must return a
		// JDesktopPane or the cast throws ClassCastException.
		oCL = new CourseLoader(this);
		panel = (JDesktopPane)oCL.getVisual();
		panel.setBounds(0,0,720,576);
		panel.setVisible(true);
		this.add(panel);
		// Called only after panel is assigned, because the bindings are installed on panel.
		registerKeyboardActions();
		this.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

		// Requires the fullscreen property to be present, as a null value cannot be compared here.
		if(fullScreen.equals("true")){
		GraphicsDevice myDevice =
			GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
		if (myDevice.isFullScreenSupported()) {
			System.out.println("Soporta pantalla completa");
										myDevice.setFullScreenWindow(this);
										// The 800x600, 32-bit, 60 Hz mode is set after the window
										// goes full-screen, since display changes are generally
										// allowed only in exclusive full-screen mode.
										myDevice.setDisplayMode(new DisplayMode(800,600,32,60));
		} else {
			System.out.println("No soporta pantalla completa");
		}
		}

		
		// A CourseLoader that restored a previous state keeps whatever frame it selected;
		// otherwise its vsu frame becomes the selected one.
		if(!oCL.restored)
		panel.setSelectedFrame(oCL.vsu);
		else System.out.println("¬¬¬¬¬¬¬¬¬¬¬¬ Restaurado un estado previo");
		this.requestFocus();
		this.setVisible(true);
		// Iconifying and then setting NORMAL leaves the window shown in its normal state after
		// setVisible.
		this.setExtendedState(JFrame.ICONIFIED);
		this.setExtendedState(JFrame.NORMAL);
		// Focus goes to the pane so its WHEN_ANCESTOR_OF_FOCUSED_COMPONENT bindings receive the
		// arrow and Enter keys.
		panel.requestFocusInWindow();

		// The rest of init only prints diagnostics: the kind of the selected frame and every
		// window in the process.
		JInternalFrame selectedJif = panel.getSelectedFrame();
		if(selectedJif instanceof VentanaSeleccionUnidad){
			System.out.println("@@@@@@@@@@@"+((VentanaSeleccionUnidad)selectedJif).unidadPrincipal.getIdentifier());
		}
		else if(selectedJif instanceof VentanaSCO)
			System.out.println("@@@@@@@@@@"+((VentanaSCO)selectedJif).getAtcx().nameSCO);
		else if(selectedJif instanceof VentanaSeleccionCurso){
			System.out.println("@@@@@@@@ La JIF seleccionada es de seleccion de curso");
		}
		else
			System.out.println("@@@@@@@@ La JIF seleccionada no es ni vsu ni vsco");
		System.out.println("Numero de ventanas en MainWindow: "+Window.getWindows().length);
		Window[] windows = Window.getWindows();
		for (Window window:windows){
			System.out.println(window.getName()+": "+window.getClass());
		}

		// Cleared after the selection above has used it, so the flag reads false from here on.
		oCL.restored=false;

	}

	/**
	 * Stand-alone launcher that shows an 800x600 frame with a black border and an empty desktop
	 * pane; no CourseLoader is created and no key bindings are installed.
	 */
	public static void main(String[] args) {
		instance = new MainWindow(false);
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
		instance.setLayout(null);
		instance.setBounds(0, 0, 800, 600);

		// Border bars 12 pixels high at y 0 and y 588 and 40 pixels wide at x 0 and x 760 leave an
		// inner area of 800-40-40 = 720 by 600-12-12 = 576.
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
		instance.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		instance.setVisible(true);
		// Full-screen is applied after setVisible here, the reverse of the order in init.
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
	 * Binds the arrow keys and Enter to KeyboardAction objects built on panel, each given its
	 * direction name; the InputMap names must match the ActionMap keys exactly, or the keystroke
	 * does nothing.
	 */
	private void registerKeyboardActions() {

		KeyboardAction upAction = new KeyboardAction(panel, "up");
		KeyboardAction downAction = new KeyboardAction(panel, "down");
		KeyboardAction leftAction = new KeyboardAction(panel, "left");
		KeyboardAction rightAction = new KeyboardAction(panel, "right");
		KeyboardAction enterAction = new KeyboardAction(panel, "enter");

		// This condition fires the bindings while focus is on the pane or on any component inside
		// it, such as an internal frame.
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

	/**
	 * Background music player; controllerUpdate restarts it, so it must be set before end-of-media
	 * events arrive.
	 */
	public Player bgMusicPlayer;


	/**
	 * Rewinds and restarts bgMusicPlayer whenever playback ends, giving an endless loop; the field
	 * is used rather than the event's source, so it must hold the player this frame listens to.
	 */
	public void controllerUpdate(ControllerEvent oCE) {

		if (oCE instanceof EndOfMediaEvent) {
			// loop the background music
			System.out.println("musicstart");
			bgMusicPlayer.setMediaTime(new Time(0));
			bgMusicPlayer.start();
		} else if (oCE instanceof StartEvent) {
			// nothing to do when playback starts
		} else if (oCE instanceof StopEvent) {
			System.out.println("**player stopped!!");
		}
	}


	/**
	 * Null until init has created the loader.
	 */
	public CourseLoader getCourseLoader(){
		return oCL;
	}
}
