/*
 * Runs a desktop client that opens and closes a course player window as a location service reports
 * the user in or out of range, and as edutainment peers send start, stop, ping and content
 * requests over XMPP. main builds the course list and account from options and arguments, adds the
 * tray menu and may open a window at once. It then connects and sends an attach request and a
 * rule-creation request to the location server, waiting about ten seconds for each answer.
 * Incoming messages are routed by sender: location answers are matched through expectedAnswerType,
 * while location events and edutainment requests open or close windows. All state is static and
 * shared by main, the listener callbacks and the tray handlers; started, mw, mw_portada, rutascorm
 * and nombrecurso say which window and course are current. Closing a course window can store the
 * last position through DBAccessImplementation, and later openings can resume from the last stored
 * point.
 */
package renletec;

import db.DBAccessImplementation;

import es.tid.osami.xmppclient.XMPPService;
import es.tid.osami.xmppclient.XMPPServiceListener;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.media.Time;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

import valroto.AppletTemplateComponentsXML;
import valroto.MainWindow;
import valroto.MainWindow_portada;
import valroto.MediaPanel;
import valroto.VentanaSCO;
import valroto.VentanaSeleccionUnidad;

public class Main {
	/**
	 * Codes for the reply the client is waiting for from the location server; each send method
	 * sets one before sending, and locationAnswerMessage picks its branch from it and puts NONE
	 * back.
	 */
	private static final int NONE = 0;
	private static final int RULE_CREATION = 1;
	private static final int RULE_DELETION = 2;
	private static final int DEVICE_ATT = 3;
	private static final int DEVICE_DET = 4;
	
	/**
	 * Written by the message handler and polled by the send methods' sleep loops; volatile makes a
	 * reset to NONE done on another thread visible to the loop, which otherwise could keep waiting
	 * until its count runs out.
	 */
	private static volatile int expectedAnswerType = NONE;
	
	private static SystemTray tray;
	private static XMPPService xmppService;
	/**
	 * True while a course or cover window is open or being opened; start, stop and content
	 * requests answer ok or error by it, and each path that opens a window checks it first so only
	 * one is opened.
	 */
	public static boolean started = false;
	private static String currentUser = "";
	/**
	 * Set only from a successful rule-creation answer and null otherwise; while null, deletion
	 * skips its wait and no location event passes the rule match.
	 */
	private static String ruleId;
	
	/**
	 * Course window; null whenever none is open, and stopMainWindow sets it back to null after
	 * disposing it.
	 */
	public static MainWindow mw;
        /**
         * Cover window shown when no course is known; disposed and nulled on minimize, on a stop
         * request and when the user leaves the range.
         */
        public static MainWindow_portada mw_portada;
	
	/**
	 * Loaded from the classpath resource /config/options.properties by configureXMPPAccount.
	 */
	private static Properties clientOptions;
	/**
	 * Built-in defaults; configureXMPPAccount replaces each one that options.properties defines,
	 * and agentBTId first takes the MAC address read from ipconfig.
	 */
	private static String agentBTId = "00:00:00:00:00:01";
	private static String agentBTName = "btagent";
	private static String clientXMPPUser = "client";
	private static String clientXMPPDomain = "xmpp.example";
	private static String clientXMPPPassword = "CHANGE_ME";
	private static String clientXMPPServer = "xmpp.example";
	public static String userId = "john";
	private static String userEmail = "john@xmpp.example";
	private static String locserverAddr = "locserver@xmpp.example";
	/**
	 * Not read from options; it is replaced by the sender of each edutainment message that parses,
	 * so stop events go to whoever sent the last valid request.
	 */
	private static String edutainmentServerAddr = "eduserver@xmpp.example";
	private static String userBTId = "00:11:22:33:44:55";
	
	public static final String SUPPORT_JAR_LOCATION = "edutainment-support.jar";
	/**
	 * Base URL ending in a slash and course folder ending in a slash; their concatenation is the
	 * course URL put in replies and stored with each saved position, and null means no course is
	 * chosen.
	 */
	public static String rutascorm = null;
	public static String nombrecurso = null;
	/**
	 * Course URLs handed to the cover window; filled from options in main and replaced when the
	 * first argument carries a vector list.
	 */
	public static Vector<String> listaCursos = null;
	/**
	 * True when the course was taken from the last stored point rather than from arguments or a
	 * request.
	 */
	public static boolean basededatos = false;
	/**
	 * Set when the first argument names a course or a course list; together with AutoInicio it
	 * lets a window open at startup without waiting for a location event.
	 */
	public static boolean maxim = false;
	public static boolean AutoInicio = false;
        
	public static void main(String[] args) {
		System.out.println("Número de argumentos " + args.length + ".");
		//Lista de cursos por defecto
		String aux= readOptions().getProperty("listaCursos", "vector=[http://203.0.113.22:8080/Courses/osami/00000000, http://203.0.113.22:8080/Courses/osami/00000001, http://203.0.113.22:8080/Courses/osami/00000002, http://203.0.113.22:8080/Courses/osami/00000003, http://203.0.113.22:8080/Courses/osami/00000004, http://203.0.113.22:8080/Courses/osami/00000005, http://203.0.113.22:8080/Courses/osami/00000006, http://203.0.113.22:8080/Courses/osami/00000007]");
		// The listaCursos value, or the built-in default when options.properties has none, has the
		// form vector=[url, url, ...]; the parse needs the "=[" prefix and at least one comma, or
		// substring throws StringIndexOutOfBoundsException.
		listaCursos = new Vector();
		// The first entry starts two characters after "=", skipping "=[", and ends at the first
		// comma; the remainder keeps the space that follows that comma.
		listaCursos.add(aux.substring(aux.indexOf("=")+2,aux.indexOf(",")));
		aux=aux.substring(aux.indexOf(",")+1,aux.length());
		
		// Each middle entry drops its one leading character, the space after the comma. For
		// "vector=[a, b, c]" the first step gives "a", the loop gives "b" from " b, c]", and " c]"
		// is left over.
		while (aux.indexOf(",") != -1){
			listaCursos.add(aux.substring(1,aux.indexOf(",")));
			aux=aux.substring(aux.indexOf(",")+1,aux.length());
		}
		// The last entry drops the leading space and the closing bracket, so " c]" becomes "c".
		listaCursos.add(aux.substring(1,aux.length()-1));
		
		// Arguments are read after the options list so that a vector argument replaces it; the
		// account is configured before the tray and the connection, which use its values.
		readArguments(args);
		configureXMPPAccount();
		createSystemTray();

		//Recojo si tenemos que autoarrancar el T-Maestro

		 InputStream is = Main.class.getResourceAsStream("/config/options.properties");
                 Properties options = new Properties();
                try {
                        options.load(is);
                        is.close();
                } catch (IOException ex) {
                        ex.printStackTrace();
                } 

		String autoinicio = options.getProperty("AutoInicio");
		// parseBoolean gives false for a missing key and for any text other than "true" in any
		// letter case. The following non-short-circuit & evaluates all three flags with the same
		// result as &&: a window opens at startup only if arguments named a course or list,
		// auto-start is enabled and nothing is open yet.
		AutoInicio = Boolean.parseBoolean(autoinicio);
		System.out.println(AutoInicio + " " + autoinicio);


		//Si maxim = true, se arranca aunque el usuario no esté en el rango
		if (maxim & AutoInicio & !started){
		
			// getAllPoints returns a Vector of column Vectors; an empty column 0 means nothing is
			// stored, and column 5 holds stored course URLs, of which the last entry is used.
			Vector allPoints = DBAccessImplementation.getInstance().getAllPoints();
			System.out.println("Todos los datos de la tabla:");
			System.out.println(allPoints);

			// With no stored point and no course from the arguments, only the cover page with the
			// course list can be shown.
			if((((Vector)allPoints.get(0)).size()==0) && (rutascorm==null)) {
				System.out.println("Entramos por portada");
				mw_portada = new MainWindow_portada(userId,listaCursos);
				mw_portada.init();
			}
			else {
				// A course from the arguments wins over stored points here; only without one is
				// the last stored URL used.
				if (rutascorm == null){
					System.out.println("Hay algún punto almacenado, empiezo desde ahí1");
					Vector punto = (Vector)allPoints.get(5);
					int ultimo = punto.size()-1;
					String courseURL = (String)punto.get(ultimo);
					String r1 = courseURL.substring(0,(courseURL.length()-1));
					rutascorm = r1.substring(0,(r1.lastIndexOf("/")+1));
					System.out.println("r1 "+r1);
					nombrecurso = r1.substring(r1.lastIndexOf("/")+1,r1.length()) + "/";   /// se coge el último id
					System.out.println("//118-11-2010 a");
					basededatos = true;
				}
				System.out.println("rutascorm " + rutascorm + " nombrecurso " + nombrecurso);
				mw = new MainWindow(userId,false);
				mw.init();
			}
			// Marks a window as open so that a later in-range event or the tray Open item does not
			// open another.
			started = true;
		}
                
		// Connecting also sends the attach and rule-creation requests and waits up to about ten
		// seconds for each answer.
		createXMPPConnection();
	}
	
	/**
	 * Sends the rule-creation request asking the location server to report the user's location to
	 * this client's XMPP address, then waits up to 20 polls of 500 ms, about ten seconds, for the
	 * answer handler to reset expectedAnswerType.
	 */
	private static void sendRulMessage(){
		
		String rulMessage="";
		rulMessage=rulMessage+"<osami type=\"rul\">"+"\n";
		rulMessage=rulMessage+"<agents><agent><id>"+agentBTId+"</id></agent></agents>"+"\n";
		rulMessage=rulMessage+"<users><user><name>"+userId+"</name></user></users>"+"\n";
		rulMessage=rulMessage+"<rule><address>"+clientXMPPUser+"@"+clientXMPPDomain+"</address></rule>"+"\n";
		rulMessage=rulMessage+"</osami>";

		// Set before sending, since an answer handled before this write would land in the NONE
		// branch and leave the loop waiting until its count runs out.
		expectedAnswerType = RULE_CREATION;
		
		System.out.println("Enviamos el siguiente mensaje de Rul: ");
		System.out.println(rulMessage);
		xmppService.sendMessage(locserverAddr, rulMessage);
		// An interrupted sleep does not count down, so interrupts lengthen the wait rather than
		// end it.
		int maxcont = 20;
		while (expectedAnswerType != NONE && maxcont != 0){
			try {
				Thread.sleep(500);
				maxcont--;
			} catch (InterruptedException e) {
				e.printStackTrace();	
			}
		}
		// maxcont is zero only when all 20 polls passed without an answer.
		if (maxcont == 0)
			System.out.println("OJO SERVIDOR DE LOCALIZACION CAIDO");
	}
	
	/**
	 * Sends the attach request that ties the user's device id to the user name and address, then
	 * waits for its answer the same way as sendRulMessage.
	 */
	private static void sendAttMessage(){
		
		String attMessage="";
		attMessage=attMessage+"<osami type=\"att\">"+"\n";
		attMessage=attMessage+"<devices><device><id>"+userBTId+"</id></device></devices>"+"\n";
		attMessage=attMessage+"<user><name>"+userId+"</name><address>"+userEmail+"</address></user>"+"\n";
		attMessage=attMessage+"</osami>";
	
		expectedAnswerType = DEVICE_ATT;
		
		System.out.println("Enviamos el siguiente mensaje de Att: ");
		System.out.println(attMessage);
		xmppService.sendMessage(locserverAddr, attMessage);
		int maxcont = 20;
		while (expectedAnswerType != NONE && maxcont != 0){
			try {
				Thread.sleep(500);
				maxcont--;
			} catch (InterruptedException e) {
				e.printStackTrace();	
			}
		}
		if (maxcont == 0)
			System.out.println("OJO SERVIDOR DE LOCALIZACIÖN CAIDO");
	}
	
	/**
	 * Asks the location server to remove the stored rule, waits for the answer only when ruleId is
	 * known, and then ends the process; the tray Exit item calls it.
	 */
	public static void sendRulDelMessage(){
		String rulDelMessage="";
		rulDelMessage=rulDelMessage+"<osami type=\"rul\">"+"\n";
		rulDelMessage=rulDelMessage+"<rule remove=\"true\"><id>"+ruleId+"</id></rule>"+"\n";
		rulDelMessage=rulDelMessage+"</osami>";

		// Set before sending for the same reason as in sendRulMessage.
		expectedAnswerType = RULE_DELETION;
		
		System.out.println("Enviamos el siguiente mensaje de RulDel: ");
		System.out.println(rulDelMessage);
		xmppService.sendMessage(locserverAddr, rulDelMessage);
		int contmax = 20;
		// Without a rule id there is no answer to wait for, so the loop is skipped and contmax
		// stays 20.
		if (ruleId!=null)
			while (expectedAnswerType != NONE && contmax!=0) {
				try {
					Thread.sleep(500);
					contmax--;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		if (contmax == 0)
			System.out.println("Salí porque no recibí respuesta");
		if (ruleId==null)
			System.out.println("Salí porque ruleId = null");
		// Every path ends the JVM here, whether or not the answer came.
		System.exit(0);
	}
	
	/**
	 * Creates the XMPP client for this account on port 5222, the standard XMPP client port,
	 * installs the listener that routes incoming messages, connects, and then sends the attach
	 * request followed by rule creation.
	 */
	private static void createXMPPConnection() {
		xmppService = new XMPPService(clientXMPPServer, 5222, clientXMPPUser, clientXMPPDomain, clientXMPPPassword, false);

		xmppService.addXMPPServiceListener(new XMPPServiceListener(){

			@Override
			public void xmppConnecting(String server, int port) {
				System.out.println("Conectando con "+server+":"+port);
			}

			@Override
			public void xmppCreatingAccount(String user, String domain) {
				System.out.println("Creando la cuenta "+user+"@"+domain);
			}

			@Override
			public void xmppLogging(String user, String domain) {
				System.out.println("Usuario "+user+" identific\u00e1ndose en "+domain);
			}

			@Override
			public void xmppLogged() {
				System.out.println("Identificación correcta");
			}

			@Override
			public void xmppMessageReceived(Message message) {
				System.out.println("Se ha recibido el siguiente mensaje de "+message.getFrom()+":");
				// A sender address carries a resource after a slash, so a prefix match on the bare
				// location server address catches all its messages; every other sender is treated
				// as an edutainment peer.
				if (message.getFrom().startsWith(locserverAddr))
					locationMessageReceived(message);
				else
					edutainmentMessageReceived(message);
			}
			
			@Override
			public void xmppError(XMPPException xmppException) {
				xmppException.printStackTrace();
				System.out.println("Se ha producido un error.");
			}

			@Override
			public void xmppDisconnected() {
				System.out.println("Conexi\u00f3n con el servidor perdida");
			}
		});
		
		// Attach and rule creation are sent only after run returns, each waiting for its own
		// answer before the next starts.
		xmppService.run();
		
		sendAttMessage();
		sendRulMessage();
	}
	
	/**
	 * Adds a tray icon whose menu opens, minimizes or exits; without tray support the application
	 * runs with no menu and is driven only by XMPP messages.
	 */
	private static void createSystemTray() {
		if (SystemTray.isSupported()) {
			tray = SystemTray.getSystemTray();
			
			// The icon image is loaded from the classpath resource /resources/birrete.gif.
			Image image = new ImageIcon(Main.class.getResource("/resources/birrete.gif")).getImage();
			
			// Logging only; no mouse action on the icon changes state.
			MouseListener mouseListener = new MouseListener() {
				
				@Override
				public void mouseClicked(MouseEvent e) {
					System.out.println("Tray Icon - Mouse clicked!");          
				}
				
				@Override
				public void mouseEntered(MouseEvent e) {
					System.out.println("Tray Icon - Mouse entered!");                 
				}                
				
				@Override
				public void mouseExited(MouseEvent e) {
					System.out.println("Tray Icon - Mouse exited!");                 
				}                
				
				@Override
				public void mousePressed(MouseEvent e) {
					System.out.println("Tray Icon - Mouse pressed!");                 
				}                
				
				@Override
				public void mouseReleased(MouseEvent e) {
					System.out.println("Tray Icon - Mouse released!");                 
				}  
				
			};  
			
			// Exit removes the location rule and ends the process through sendRulDelMessage.
			ActionListener exitListener = new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					System.out.println("Tray Exiting...");
					sendRulDelMessage();
				}
			}; 
			
			// Makes the same choice of window as main, except that started is set before the
			// database is read.
			ActionListener openListener = new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					System.out.println("Tray Opening... ");
					if (!started){
                                        	started = true;
                                                
                                                Vector allPoints = DBAccessImplementation.getInstance().getAllPoints();
                                                System.out.println("Todos los datos de la tabla: " + allPoints.size());
                                                System.out.println(allPoints);
                                                if((((Vector)allPoints.get(0)).size()==0) && (rutascorm==null)){
                                                        System.out.println("Entramos por portada");
                                                        mw_portada = new MainWindow_portada(userId,listaCursos);
                                                        mw_portada.init();
						}
						else{
                                                        System.out.println("rutascorm!=null o database!=0");
                                                        // Only when no course came from arguments or a
                                                        // request is the last stored URL used, split as in
                                                        // main.
                                                        if (rutascorm == null){
                                                                System.out.println("Hay algún punto almacenado, empiezo desde ahí1");
                                                                Vector punto = (Vector)allPoints.get(5);
                                                                int ultimo = punto.size()-1;
                                                                String courseURL = (String)punto.get(ultimo);
                                                                String r1 = courseURL.substring(0,(courseURL.length()-1));
                                                                rutascorm = r1.substring(0,(r1.lastIndexOf("/")+1));
                                                                nombrecurso = r1.substring(r1.lastIndexOf("/")+1,r1.length()) + "/";   /// se coge el último id
                                                                basededatos = true;
                                                        }
                                                       System.out.println("rutascorm: " + rutascorm + " nombrecurso: " + nombrecurso);
                                                       mw = new MainWindow(userId,false);
                                                       mw.init();
                                               }
					}
				}
			};
                        
                        // Closes any open window, storing the current position through
                        // stopMainWindow, and clears the course path so the next Open or in-range
                        // event chooses again from stored points or the cover page.
                        ActionListener minimizeListener = new ActionListener() {
                                
                                @Override
                                public void actionPerformed(ActionEvent e) {
                                        System.out.println("Tray Minimizing... " + started);
                                        if(started){
                                                started = false;
                                                if(mw==null){
                                                
                                                                System.out.println("MainWindow es null, no almacenamos nada ");
                                                }
                                                else {
                                                        stopMainWindow(true);
                                                }
                                                if (mw_portada != null){
                                                        mw_portada.dispose();
                                                        mw_portada=null;
                                                        
                                                }
                                                // Only a request to the JVM to collect the disposed
                                                // windows; nothing here depends on it running.
                                                System.gc();
                                                
                                                rutascorm = null;
                                                nombrecurso = null;
                                                System.out.println("//118-11-2010 a false");
                                                basededatos = false;
                                        }
				}
			};
			
			final PopupMenu popup = new PopupMenu();
			final TrayIcon trayIcon = new TrayIcon(image, "Tray Demo", popup);         
			final MenuItem defaultItem = new MenuItem("Exit");
			final MenuItem openItem = new MenuItem("Open");
                        final MenuItem minimizeItem = new MenuItem("Minimize");
			
			// Shows a balloon when the icon itself is activated, a gesture that depends on the
			// platform.
			ActionListener actionListener = new ActionListener() {      
				
				@Override
				public void actionPerformed(ActionEvent e) {
					trayIcon.displayMessage("Action Event", "An Action Event Has Been Peformed!", TrayIcon.MessageType.INFO);  
				}  
			};  
			
			trayIcon.setImageAutoSize(true);
			trayIcon.addActionListener(actionListener);
			trayIcon.addMouseListener(mouseListener);  
			
			defaultItem.addActionListener(exitListener);
			openItem.addActionListener(openListener);
                        minimizeItem.addActionListener(minimizeListener);
			
			// Menu order is Open, Exit, Minimize.
			popup.add(openItem);
			popup.add(defaultItem);
                        popup.add(minimizeItem);
			
			try {
				// On AWTException the error is printed and the program goes on without an icon.
				tray.add(trayIcon);
			} catch (AWTException e) {
				System.err.println("TrayIcon could not be added.");
			} 
		} 
		else {
			System.out.println("System tray is currently not supported.");
		}
	}
	
	/**
	 * Sets account and identity values with the options file taking precedence over the built-in
	 * defaults; for agentBTId the MAC address sits between the two.
	 */
	private static void configureXMPPAccount() {	
		agentBTId = getMacAddress();

		clientOptions = readOptions();

		clientXMPPUser = clientOptions.getProperty("clientXMPPUser", clientXMPPUser);
		clientXMPPDomain = clientOptions.getProperty("clientXMPPDomain", clientXMPPDomain);
		clientXMPPPassword = clientOptions.getProperty("clientXMPPPassword", clientXMPPPassword);
		clientXMPPServer = clientOptions.getProperty("clientXMPPServer", clientXMPPServer);
		userId = clientOptions.getProperty("userId", userId);
		userEmail = clientOptions.getProperty("userEmail", userEmail);
		userBTId = clientOptions.getProperty("userBTId", userBTId);
		locserverAddr = clientOptions.getProperty("locserverAddr", locserverAddr);
		// agentBTId from options, when present, overrides the MAC address read above.
		agentBTId = clientOptions.getProperty("agentBTId", agentBTId);
		agentBTName = clientOptions.getProperty("agentBTName", agentBTName);
	}
	
	
	/**
	 * Reads only the first argument; the literal null, with or without quotes, means no course. A
	 * rutaCurso= value sets the course path, a vector= value sets the course list, and either one
	 * sets maxim.
	 */
	private static void readArguments(String[] args) {
		if (args.length >= 1){
                        int offset = 0;
			if (args[0].compareTo("null")!=0 && args[0].compareTo("\"null\"")!=0){
				String total = args[0];
                                if(total.contains("\"")){
                                    // A quoted argument keeps its closing quote at the end, which
                                    // offset removes from nombrecurso.
                                    offset = 1;
                                }
				if (total.contains("rutaCurso")){
					maxim = true;
					rutascorm = total.substring(total.indexOf("=")+1,total.lastIndexOf("/")+1);	
					nombrecurso = total.substring(total.lastIndexOf("/")+1,total.length()-offset) + "/";
					System.out.println("De los argumentos de entrada obtengo :"+"\n RutaScorm: "+rutascorm+ "\n NombreCurso: " +nombrecurso);
				}
				if (total.contains("vector")){
					maxim= true;
					listaCursos = new Vector();
					System.out.println("Extraer bien los cursos");
					String[] prueba = total.split(",");
					for (int i = 0; i<prueba.length; i++){
						System.out.println(prueba[i]+"\n");
					}
					// The first piece loses "=[" and everything before it, and each middle piece
					// is kept as it is, spaces included.
					listaCursos.add(prueba[0].substring(prueba[0].indexOf("=")+2));
					for(int i = 1; i<prueba.length-1; i++){
						listaCursos.add(prueba[i]);
					}
					// The last piece loses its final two characters, such as the closing bracket
					// and a closing quote: the quoted argument vector=[u1,u2,u3] gives u1, u2 and
					// u3.
					listaCursos.add(prueba[prueba.length-1].substring(0,prueba[prueba.length-1].length()-2));
					System.out.println("De los argumentos de entrada obtengo la lista de cursos: ");
					for (int j = 0; j<listaCursos.size() ; j++)
						System.out.println(listaCursos.get(j));
				}
			}
			
		}
	}
	
	/**
	 * Runs ipconfig /all through cmd.exe, takes the first output line containing "Direcci" or,
	 * failing that, "Physical Address", and returns the text after ": " with dashes turned into
	 * colons, so "00-1A-2B-3C-4D-5E" becomes "00:1A:2B:3C:4D:5E".
	 */
	private static String getMacAddress(){
						
		String[] results = null;
		try {
			boolean encontrado = false;
			String [] cmd = {"cmd.exe", "/c", "ipconfig /all"};

			Pattern pattern = Pattern.compile("Direcci");
			Matcher matcher = pattern.matcher("");
			
			// Where cmd.exe cannot start, exec throws, the exception is printed and results stays
			// null.
			Process p = Runtime.getRuntime().exec(cmd);
			BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));

			String line;
			while ((line = input.readLine()) != null) {
				// find searches anywhere in the line, so the first output line containing the text
				// wins.
				matcher.reset(line);
				if (matcher.find()) {
					results = line.split(": ");
					encontrado = true;
					break;
				}
			}
			
			input.close();
			
			if (!encontrado){
				Pattern pattern2 = Pattern.compile("Physical Address");
				Matcher matcher2 = pattern2.matcher("");
				// the first reader used up the output: the command runs again for the second search
				p = Runtime.getRuntime().exec(cmd);
				BufferedReader input2 = new BufferedReader(new InputStreamReader(p.getInputStream()));
				while ((line = input2.readLine()) != null) {
					matcher2.reset(line);
					if (matcher2.find()) {
						results = line.split(": ");
						encontrado = true;
						break;
					}
				}
				input2.close();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// without the command or its address line the agent keeps its default id
		if (results == null)
			return agentBTId;
		// The value is the second piece of the split on ": ".
		String result = results[1].replace('-', ':');
		return result;
	}
	
	/**
	 * Loads /config/options.properties from the classpath on each call; after an IOException the
	 * properties loaded so far are returned, and callers fall back on their getProperty defaults.
	 */
	private static Properties readOptions() {
		InputStream is = Main.class.getResourceAsStream("/config/options.properties");
			
		Properties options = new Properties();
		try {
			options.load(is);
			is.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		} 
		return options;
	}
	
	/**
	 * Sends a stop event to the last known edutainment server; the course block appears only when
	 * courseId is non-null, the sco element only when scoId is non-null, and the URL comes from
	 * the current rutascorm and nombrecurso.
	 */
	public static void edutainmentStopEvent(String courseId, String scoId, String timestamp){
		
		String rplMessage = "";
		rplMessage=rplMessage+"<edutainment type=\"clientStopEvent\">\n";
		
		if (courseId != null) {
			rplMessage=rplMessage+"\t<course>\n";
			rplMessage=rplMessage+"\t\t<id>"+courseId+"</id>"+"\n";
			if (scoId!=null)
				rplMessage=rplMessage+"\t\t<sco id=\""+scoId+"\" timestamp=\""+timestamp+"\"/>"+"\n";
			rplMessage=rplMessage+"\t\t<courseURL>"+rutascorm+nombrecurso+"</courseURL>\n";
			rplMessage=rplMessage+"\t</course>\n";
		}
	
		rplMessage=rplMessage+"</edutainment>";
		
		System.out.println("Stop event sending "+rplMessage);
		xmppService.sendMessage(edutainmentServerAddr, rplMessage);	
	}
	
	/**
	 * On a start request, opens a window if none is open and answers ok, otherwise answers error;
	 * an empty course id opens the cover page, and any other opens the course at the given SCO,
	 * path and timestamp.
	 */
	private static void edutainmentStartRequestMessage(EdutainmentMessage em, Message message) {
		
		System.out.println("Start request received");
		if (!started){
                       
			if (em.getCourseId().equals("")){
                            System.out.println("No envió ningún punto en la request");
                            if(!(em.getUserId().equals("")))
                                mw_portada = new MainWindow_portada(em.getUserId(),listaCursos);
                            else
				mw_portada = new MainWindow_portada(userId,listaCursos);
                            mw_portada.init();
                            started = true;
                        }
			else {
                                System.out.println("Envió un punto en la request");
                                System.out.println("courseURL: " + em.getcourseURL()+ "courseid: "+em.getCourseId()+" scoId: "+em.getScoId()+" userId: "+em.getUserId()+ " timestamp: "+em.getScoTimestamp()+" coursePath: "+em.getScoPath());			
                                // The request URL must end in a slash, which is dropped before
                                // splitting at the last slash, as for stored points.
                                String r1 = em.getcourseURL().substring(0,(em.getcourseURL().length()-1));
                                rutascorm = r1.substring(0,(r1.lastIndexOf("/")+1));
                                nombrecurso = r1.substring(r1.lastIndexOf("/")+1,r1.length()) + "/";   /// se coge el último id
                                System.out.println(rutascorm  + " " + nombrecurso + " " );
                                // A non-empty user id in the request is used instead of userId;
                                // the float timestamp is passed as text, so 12.5f becomes "12.5".
                                if (!(em.getUserId().equals("")))
                                    mw = new MainWindow(em.getUserId(), rutascorm+nombrecurso, em.getCourseId(), em.getScoId(), em.getScoPath(), Float.toString(em.getScoTimestamp()),false);
                                else
                                    mw = new MainWindow(userId, rutascorm+nombrecurso, em.getCourseId(), em.getScoId(), em.getScoPath(), Float.toString(em.getScoTimestamp()),false);
                                mw.init();
                                started = true;
                                
                                
                        }
			// The ok reply goes to the sender after the window is initialised and started is set.
			String rplMessage = "";
			rplMessage=rplMessage+"<edutainment type=\"clientStartRes\">\n";

			rplMessage=rplMessage+"\t<status>ok</status>\n";

			rplMessage=rplMessage+"</edutainment>";
			System.out.println("Enviamos el siguiente mensaje2: ");
			System.out.println(rplMessage);
			xmppService.sendMessage(message.getFrom(), rplMessage);
		}
		else{
			String rplMessage = "";
			rplMessage=rplMessage+"<edutainment type=\"clientStartRes\">\n";

			rplMessage=rplMessage+"\t<status>error</status>\n";

			rplMessage=rplMessage+"</edutainment>";
			System.out.println("Enviamos el siguiente mensaje2: ");
			System.out.println(rplMessage);
			xmppService.sendMessage(message.getFrom(), rplMessage);
		}
	}
	
	/**
	 * On a stop request, closes the open windows without storing the position in the database and
	 * returns the position in the reply instead; when nothing is open the reply is error.
	 */
	private static void edutainmentStopRequestMessage(Message message){
		System.out.println("started "+started);
		if (started){
			// The result is empty when no course window was open, holds only the course id when a
			// unit list was showing, and holds course id, SCO id, time point and path when a SCO
			// was playing.
			Vector<String> datos = locationEventOutRangeMessage(false);
			if (mw == null)
				System.out.println("mw es null");
			
			String rplMessage = "";
			rplMessage=rplMessage+"<edutainment type=\"clientStopRes\">\n";

                        rplMessage=rplMessage+"\t<status>ok</status>\n";
                        if (datos.size()>0){//something was playing so we send the data
                            rplMessage=rplMessage+"\t<course>\n";
                            rplMessage=rplMessage+"\t\t<id>"+datos.get(0)+"</id>"+"\n";
                            if(datos.size()>1)//something was playing a sco
                                rplMessage=rplMessage+"\t\t<sco id=\""+datos.get(1)+"\" timestamp=\""+datos.get(2)+"\" scoPath=\""+datos.get(3)+"\"/>"+"\n";
                            // The URL is written before rutascorm and nombrecurso are cleared
                            // below, so the reply still carries the closed course.
                            rplMessage=rplMessage+"\t\t<url>"+rutascorm+nombrecurso+"</url>"+"\n";
                            rplMessage=rplMessage+"\t</course>\n";
			}
                        rplMessage=rplMessage+"</edutainment>";
			
			System.out.println("Enviamos el siguiente mensaje3: ");
			System.out.println(rplMessage);
			xmppService.sendMessage(message.getFrom(), rplMessage);
			
			// Clearing the course path makes the next start or in-range event choose the course
			// again.
			rutascorm = null;
			nombrecurso = null;

		}
		else{
                    String rplMessage = "";
                    rplMessage=rplMessage+"<edutainment type=\"clientStopRes\">\n";

                    rplMessage=rplMessage+"\t<status>error</status>\n";

                    rplMessage=rplMessage+"</edutainment>";
                    System.out.println("Enviamos el siguiente mensaje4: ");
                    System.out.println(rplMessage);
                    xmppService.sendMessage(message.getFrom(), rplMessage);
		}
	}
        
	
	/**
	 * Answers ok to every ping, whatever the window state.
	 */
	private static void edutainmentPingRequestMessage(Message message) {
		String rplMessage = "";
		rplMessage=rplMessage+"<edutainment type=\"pingRes\">\n";
		
		rplMessage=rplMessage+"\t<status>ok</status>\n";
		
		rplMessage=rplMessage+"</edutainment>";
		
		xmppService.sendMessage(message.getFrom(), rplMessage);
	}
	
	/**
	 * Reports the current position on a content request without closing anything; with no course
	 * window, as when only the cover page is open, courseId stays empty and the reply carries only
	 * the ok status.
	 */
	private static void edutainmentContentRequestMessage(Message message) {
		String courseId = "";
		String scoId = "";
		String scoPoint = "0";
		String scoPath = "";
		if (started){
		
			if (mw!=null){
				JInternalFrame jif = mw.panel.getSelectedFrame();
				
				courseId = mw.getCourseLoader().getCourseId();
				if (jif instanceof VentanaSCO) {
					VentanaSCO vsco = (VentanaSCO)jif;
					AppletTemplateComponentsXML atcx = vsco.getAtcx();
					scoId = atcx.vsup.unidadPrincipal.getSubUnits()[atcx.vsup.focused].getIdentifier();
			
					// Each player overwrites scoPoint, so the last one in playersName decides; the
					// point is "0" when that player has reached its duration, and stays "0" in
					// test mode.
					for (int d=0; d<atcx.playersName.size(); d++){
						String mediaPanel = (String)atcx.playersName.get(d);
						MediaPanel mp = (MediaPanel)atcx.players.get(mediaPanel);
						if (!AppletTemplateComponentsXML.ESTEST){

							scoPoint = String.valueOf(mp.getTime());
							if (mp.getTime() >= mp.getDuration())
								scoPoint = "0";
						}	
					}
	
					// Build the path of unit ids from the root down to the current SCO
					VentanaSeleccionUnidad vsu = atcx.vsup;
					// Going up through vsupadre, each focused item other than the SCO is put in
					// front, and the root's own id comes first. With root "C", focused items "M1"
					// then "L2" and SCO "S3", the path is "C M1 L2"; with a single level it is "C
					// " with a trailing space.
					while(vsu!=null){
						VentanaSeleccionUnidad vsup = vsu.vsupadre;
										
						String itemId = vsu.unidadPrincipal.getSubUnits()[vsu.focused].getIdentifier();
                                                
						if (!itemId.equals(scoId)){
							if (scoPath.equals(""))
								scoPath = itemId;
							else
								scoPath = itemId+" "+scoPath;
						}
						if (vsup==null)
							scoPath = vsu.unidadPrincipal.getIdentifier()+" "+scoPath;
                                                vsu = vsup;
					}	
                                        
					System.out.println("puntos a almacenar: ");
                                        System.out.println(courseId);
                                        System.out.println(scoId);
                                        System.out.println(scoPoint);
                                        System.out.println(scoPath);
				}	
				
			}
	
			String rplMessage = "";
			rplMessage=rplMessage+"<edutainment type=\"getContentRes\">\n";
			
			// The ok status is written even when no course is open; the course block follows only
			// for a non-empty course id.
			rplMessage=rplMessage+"<status>ok</status>\n";
                        if (courseId.compareTo("")!=0){
                            rplMessage=rplMessage+"\t<course>\n";
                            rplMessage=rplMessage+"\t<id>"+courseId+"</id>"+"\n";
                            if (scoId.compareTo("") !=0)
                                    rplMessage=rplMessage+"\t<sco id=\""+scoId+"\" timestamp=\""+scoPoint+"\" coursePath=\""+scoPath+"\"/>"+"\n";
                            rplMessage=rplMessage+"\t<url>"+rutascorm+nombrecurso+"</url>"+"\n";
                            rplMessage=rplMessage+"\t</course>\n";
                        }
			
			rplMessage=rplMessage+"</edutainment>";
                        
			xmppService.sendMessage(message.getFrom(), rplMessage);
		}
		else{
			String rplMessage = "";
			rplMessage=rplMessage+"<edutainment type=\"getContentRes\">\n";
			rplMessage=rplMessage+"\t<status>error</status>\n";
			rplMessage=rplMessage+"</edutainment>";
			
			System.out.println("Enviamos el siguiente mensaje4: ");
			System.out.println(rplMessage);
			xmppService.sendMessage(message.getFrom(), rplMessage);
		}
	}
	
	/**
	 * Maps the parse error code to a reply: codes 401 to 403 as errorRes, and a missing user id as
	 * a clientStartRes error with 404; any other code leaves the text empty, and the empty text is
	 * still sent.
	 */
	private static void edutainmentErrorRequestMessage(EdutainmentMessage em, Message message) {
		String rplMessage = "";
		switch (em.getErrorCode()) {
		case EdutainmentMessage.NOT_XML_FORMAT :
			rplMessage=rplMessage+"<edutainment type=\"errorRes\">\n"
			+"\t<status>error</status>\n"
			+"\t<code>401</code>\n"
			+"\t<reason>Message is not in XML format</reason>\n"
			+"</edutainment>";
			break;
		case EdutainmentMessage.NOT_EDUTAINMENT_MESSAGE :
			rplMessage=rplMessage+"<edutainment type=\"errorRes\">\n"
			+"\t<status>error</status>\n"
			+"\t<code>402</code>\n"
			+"\t<reason>Not an edutainment message</reason>\n"
			+"</edutainment>";
			break;
		case EdutainmentMessage.NO_SUCH_MESSAGE_TYPE :
			rplMessage=rplMessage+"<edutainment type=\"errorRes\">\n"
			+"\t<status>error</status>\n"
			+"\t<code>403</code>\n"
			+"\t<reason>Not such message type</reason>\n"
			+"</edutainment>";
			break;
		case EdutainmentMessage.MISSING_USER_ID :
			rplMessage=rplMessage+"<edutainment type=\"clientStartRes\">\n"
			+"\t<status>error</status>\n"
			+"\t<code>404</code>\n"
			+"\t<reason>Missing user ID</reason>\n"
			+"</edutainment>";
			break;
		default:	break;
		}
		
		System.out.println("Enviamos el siguiente mensaje5: ");
		System.out.println(rplMessage);
		xmppService.sendMessage(message.getFrom(), rplMessage);
	}
	
	/**
	 * Parses the message and, on success, remembers its sender as the edutainment server before
	 * dispatching by type; a parsed message of any other type gets no reply, while a failed parse
	 * gets an error reply.
	 */
	private static void edutainmentMessageReceived(Message message) {
		
		EdutainmentMessage em = new EdutainmentMessage();
		if (em.parseMessage(message)) {
			edutainmentServerAddr = message.getFrom();
			System.out.println("Recibido un mensaje de Edutainment");
				if (em.getMessageTypeCode() == EdutainmentMessage.START_REQUEST)
					edutainmentStartRequestMessage(em, message);
				else if (em.getMessageTypeCode() == EdutainmentMessage.STOP_REQUEST)
					edutainmentStopRequestMessage(message);
				else if (em.getMessageTypeCode() == EdutainmentMessage.PING_REQUEST)
					edutainmentPingRequestMessage(message);
                                else if (em.getMessageTypeCode() == EdutainmentMessage.CONTENT_REQUEST)
					edutainmentContentRequestMessage(message);
		}
		else
			edutainmentErrorRequestMessage(em, message);
	}
	
	/**
	 * Handles an answer according to what was last sent, not according to the answer itself, and
	 * puts expectedAnswerType back to NONE so the waiting send method stops polling.
	 */
	private static void locationAnswerMessage(LocationMessage lm, Message message) {
		
		System.out.println("Mensaje de respuesta:");
		System.out.println("Result: "+lm.getResult());
		System.out.println("Code: "+lm.getCode());
		System.out.println("Text: "+lm.getText());
		
		switch (expectedAnswerType) {
			case NONE:
				// Reached when an answer comes with nothing pending, such as one arriving after
				// its send method stopped waiting.
				System.out.println("*******Error inesperado");
				break;
			case RULE_CREATION:
				System.out.println("Recibido un mensaje de respuesta a la solicitud de una creación de regla");
				if (lm.getResult().equals("true") && lm.getCode().equals("200")){
					// The rule id is the second space-separated word of the text without its first
					// and last characters, so a text such as "rule 'r7' created" gives "r7".
					String [] splitedText = lm.getText().split(" ");
					ruleId = splitedText[1].substring(1, splitedText[1].length()-1);
					System.out.println("ruleId: "+ruleId);
				}	
				expectedAnswerType = NONE;
				break;
			case RULE_DELETION:
				System.out.println("Recibido un mensaje de respuesta a la solicitud de una eliminación de regla");
				// Only a true result with code 200 is checked further, by comparing the id in the
				// text with the stored one; any other answer is just logged.
				if (lm.getResult().equals("true") && lm.getCode().equals("200")){
					String [] splitedText = lm.getText().split(" ");
					System.out.println(splitedText[1]);
					String receivedRuleId = splitedText[1].substring(1, splitedText[1].length()-1);
					if (receivedRuleId.equals(ruleId))
						System.out.println("La regla fue eliminada correctamente");
					else
						System.out.println("Hubo algún error al eliminar la regla");
				}	
				expectedAnswerType = NONE;
				break;
			case DEVICE_ATT:
				System.out.println("Recibido un mensaje de respuesta a la solicitud de una attachment");
				expectedAnswerType = NONE;
				break;
			case DEVICE_DET:
				System.out.println("Recibido un mensaje de respuesta a la solicitud de una dettachment");
				expectedAnswerType = NONE;
				break;
			default:	
				break;
		}
	}
	
	/**
	 * Opens a window when the user comes into range and none is open: the cover page when nothing
	 * is stored and no course is set, the set course when nothing is stored, and otherwise the
	 * last stored course.
	 */
	private static void locationEventInRangeMessage(){
		
		System.out.println("Localizado el usuario " + userId + " dentro del rango");
		if(!started){
                    Vector allPoints = DBAccessImplementation.getInstance().getAllPoints();
                    System.out.println("Todos los datos de la tabla:");
                    System.out.println(allPoints);

                    if((((Vector)allPoints.get(0)).size()==0) && rutascorm == null){
                        System.out.println("Entramos por portada");
                        mw_portada = new MainWindow_portada(userId,listaCursos);
                        mw_portada.init();
                    }
                    else if(((Vector)allPoints.get(0)).size()==0){
                            // sin puntos almacenados: el curso dado como argumento
                            mw = new MainWindow(userId,false);
                            mw.init();
                    }
                    else{
                            // Unlike main and the tray Open item, a stored point here wins over a
                            // course set by arguments or a request.
                            System.out.println("Hay algún punto almacenado, empiezo desde ahí3");
                            Vector punto = (Vector)allPoints.get(5);
                            int ultimo = punto.size()-1;
                            String courseURL = (String)punto.get(ultimo);
                            String r1 = courseURL.substring(0,(courseURL.length()-1));
                            rutascorm = r1.substring(0,(r1.lastIndexOf("/")+1));
                            System.out.println("r1 "+r1);
                            nombrecurso = r1.substring(r1.lastIndexOf("/")+1,r1.length()) + "/";   /// se coge el último id
                            System.out.println("//118-11-2010 c");
                            basededatos = true;

                            System.out.println("rutascorm " + rutascorm + " nombrecurso " + nombrecurso);

                            // The window opens for the user stored in column 1 at the same index
                            // as the URL, not for the configured userId.
                            mw = new MainWindow((String)((Vector)allPoints.get(1)).get(ultimo),false);
                            mw.init();
			}
			started = true;
		}
	}
        
        /**
         * Closes the course window and returns where the user was; mw must be non-null. The result
         * holds the course id, plus SCO id, time point and path when a SCO window was selected,
         * and with almacenar the same data go to storeLastSco.
         */
        private static Vector<String> stopMainWindow(boolean almacenar){
            System.out.println("--------------->stopMainWindow");
            Vector<String> result = new Vector();
            // Background music is stopped and its listener removed before the window is disposed.
            if(mw.bgMusicPlayer != null){
                mw.bgMusicPlayer.removeControllerListener(mw);
                mw.bgMusicPlayer.stop();
                mw.bgMusicPlayer.setMediaTime(new Time(0L));
                mw.bgMusicPlayer.close();
            }
            JInternalFrame jif = mw.panel.getSelectedFrame();
            String courseId = mw.getCourseLoader().getCourseId();
            result.add(courseId);
            if (jif instanceof VentanaSeleccionUnidad) {
                // A unit list without a playing SCO is stored with empty SCO id, path and point.
                if (almacenar) DBAccessImplementation.getInstance().storeLastSco(rutascorm+nombrecurso, courseId,userId,"","","");
                VentanaSeleccionUnidad vsu = (VentanaSeleccionUnidad)jif;
                // Each unit window in the chain up to the root is hidden, removed from the panel
                // and disposed.
                while(vsu!=null){
                    VentanaSeleccionUnidad vsup = vsu.vsupadre;
                    vsu.setVisible(false);
                    mw.panel.remove(vsu);
                    vsu.dispose();
                    vsu = vsup;
                }
            }
            else if (jif instanceof VentanaSCO) {
                System.out.println("Almacenando el SCO actual en la base de datos");
                VentanaSCO vsco = (VentanaSCO)jif;
                AppletTemplateComponentsXML atcx = vsco.getAtcx();
                String scoId = atcx.vsup.unidadPrincipal.getSubUnits()[atcx.vsup.focused].getIdentifier();
                String scoPoint = "0";
                String scoPath = "";

                // These static collections outlive the window, so they are emptied here and the
                // next SCO starts with empty ones.
                AppletTemplateComponentsXML.okcomponents.clear();
                AppletTemplateComponentsXML.wrongcomponents.clear();
                AppletTemplateComponentsXML.HILOS.clear();

                for (int d=0; d<atcx.playersName.size(); d++){
                    String mediaPanel = (String)atcx.playersName.get(d);
                    MediaPanel mp = (MediaPanel)atcx.players.get(mediaPanel);
                    if (!AppletTemplateComponentsXML.ESTEST){
                        scoPoint = String.valueOf(mp.getTime());
                        if (mp.getTime() >= mp.getDuration())
                            scoPoint = "0";
                        System.out.println("Punto a almacenar: "+scoPoint);
                    }
                    // Each panel's time is read before it is stopped and its player closed, so the
                    // stored point is where playback was.
                    atcx.jButtonStopActionPerformed(mediaPanel);
                    mp.mediaPlayer.close();
                }
                AppletTemplateComponentsXML.NEXT = false;
                vsco.dispose();

                VentanaSeleccionUnidad vsu = atcx.vsup;
                // Builds the same root-first path as edutainmentContentRequestMessage while
                // hiding, removing and disposing each unit window.
                while(vsu!=null){
                    VentanaSeleccionUnidad vsup = vsu.vsupadre;
                    vsu.setVisible(false);
                    mw.panel.remove(vsu);

                    String itemId = vsu.unidadPrincipal.getSubUnits()[vsu.focused].getIdentifier();
                    if (!itemId.equals(scoId)){
                            if (scoPath.equals(""))
                                    scoPath = itemId;
                            else
                                    scoPath = itemId+" "+scoPath;
                    }
                    if (vsup==null)
                            scoPath = vsu.unidadPrincipal.getIdentifier()+" "+scoPath;
                    vsu.dispose();
                    vsu = vsup;
                }
                System.out.println("rutaScormmmm "+rutascorm+" nombreCurso "+nombrecurso);	
                // The point is stored for the configured userId, not for a user id taken from a
                // request.
                if (almacenar) DBAccessImplementation.getInstance().storeLastSco(rutascorm+nombrecurso, courseId,userId,scoId,scoPath,scoPoint);
                result.add(scoId);
                result.add(scoPoint);
                result.add(scoPath);
                                      		
            }
            
            // After this mw is null, which tells the minimize, stop and out-of-range handlers that
            // no course window is open.
            mw.panel.setVisible(false);
            mw.remove(mw.panel);
            mw.panel = null;
            mw.removeAll();
            mw.setVisible(false);
			mw.dispose();
			mw = null;
            return result;
            
        }
	
	/**
	 * When started is set, closes whatever window is open, storing the position only with
	 * almacenar, and clears started; the result comes from stopMainWindow, or is empty when no
	 * course window existed. rutascorm and nombrecurso are left for the caller to clear.
	 */
	private static Vector<String> locationEventOutRangeMessage(boolean almacenar){
			
		Vector<String> result=new Vector();		
		System.out.println("locationEventOutRangeMessage started: "+started);
		if (started){
			
			System.out.println("El usuario " + userId + " ha salido del rango");
			
			if(mw==null)
				System.out.println("MainWindow es null");
			if (mw != null){
				result = stopMainWindow(almacenar);
			}
			if (mw_portada != null){
                            
                                    mw_portada.dispose();
                                    mw_portada = null;
			}
                        	
			System.gc();

            started = false;
				
		}	
		return result;
	}
	
	/**
	 * Acts only on an event for this client's rule that lists exactly one device pair; other
	 * events are logged and dropped.
	 */
	private static void locationEventMessage(LocationMessage lm) {
		
		System.out.println("Se ha recibido información de localización correspondiente a la regla con id "+lm.getRuleId());
		System.out.println("Lugar:\n\t"
				+ "- "+lm.getLocName()+"\n\t"
				+ "- "+lm.getLocCoor()+"\n\t"
				+ "- "+lm.getLocDate());
		System.out.println("Dispositivos:");
		for (int i = 0; i<lm.getvPairs().size(); i++){
			Pair pair = (Pair) lm.getvPairs().elementAt(i);
			System.out.println("\t- " +
					"deviceId: "+pair.getDeviceId() + 
                    "\t"+
                    "inRange: "+pair.isDeviceInRange() +
                    "\t"+
                    "userId: "+pair.getUserId()
                    );
		}
		
		int pairsSize = lm.getvPairs().size();
		
		// A non-null event rule id never equals a null ruleId, so events are ignored until a
		// rule-creation answer has set it.
		if (lm.getRuleId().equals(ruleId)){
			System.out.println("coincide con la regla que buscamos");
			if (pairsSize==1) {
				Pair pair = (Pair) lm.getvPairs().elementAt(0);
				
				if (pair.getUserId().equals(userId)) {
					if (pair.isDeviceInRange()) {
						locationEventInRangeMessage();
					}
					else {    
						// Leaving the range stores the position, and clearing the course path
						// afterwards makes the next in-range event resume from the stored point.
						locationEventOutRangeMessage(true);
						rutascorm = null;
						nombrecurso = null;
					}
				}
				else {
					// Events for another user are only logged.
					System.out.println("Esta información de localización no debería de haber llegado, la descartamos");
					System.out.println("Deteniendo el reproductor de cursos para el usuario " + userId);
				}
			}
		}
	}
	
	/**
	 * Messages that fail to parse, or are neither answers nor events, are dropped without a reply.
	 */
	private static void locationMessageReceived(Message message) {
		
		LocationMessage lm = new LocationMessage();
		if (lm.parseMessage(message)){
			
			if (lm.getMessageTypeCode()==LocationMessage.ANSWER)
				locationAnswerMessage(lm, message);
			else if (lm.getMessageTypeCode()==LocationMessage.EVENT)
				locationEventMessage(lm);
		}
	}
}
