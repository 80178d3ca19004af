/*
 * Opens a SCORM course whose values come from a MainWindow and shows it in a desktop pane.
 * getVisual calls mostrarCurso, which parses imsmanifest.xml into a tree of Unit objects, picks
 * one organization, reads its style settings and creates the background music player. It then adds
 * a VentanaSeleccionUnidad to the pane and takes one of three routes: restore the last SCO from
 * values already on the frame, look that SCO up in the database, or show the course menu and start
 * the music. openCourse must run before getStyleValues, because it sets manifestNS, which the
 * second parse reuses. Results are written back to frame fields.
 */
package valroto;

import db.DBAccessImplementation;

import renletec.Main;

import java.awt.Component;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.media.CannotRealizeException;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.swing.JDesktopPane;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

public class CourseLoader {

	/**
	 * Base location that the course name and then "imsmanifest.xml" are appended to directly, so
	 * the course name must end with a separator.
	 */
	private String rutaScorm;
	private String courseName;
	private String optionName;
	private String userName;
	private MainWindow frame;
	/**
	 * Replaced by setPanel; otherwise this private pane is the one that getVisual fills and
	 * returns.
	 */
	JDesktopPane panel = new JDesktopPane();
	VentanaSeleccionUnidad vsu = null;
	/**
	 * Set by openCourse from the manifest root, and read by addElementsToTree, getResourcesUrls,
	 * getMetadata and getStyleValues.
	 */
	Namespace manifestNS;
	Namespace metadataNS;
	Namespace manifestStyle;
	private String courseId;
	/**
	 * These fields are also set from outside, through frame.oCL, in the restore branches of
	 * mostrarCurso.
	 */
	protected String lastScoId;
	protected String scoPath;
	protected String scoPoint;
	protected boolean restored = false;

	/**
	 * Copies the course name, option, path and user from the frame only once, so later changes to
	 * those frame fields are not seen; courseId and the SCO values are read again in every
	 * mostrarCurso call.
	 */
	public CourseLoader(MainWindow frame){

		System.out.println("CourseLoader");
		this.frame = frame;
		courseName = this.frame.nombreCurso;
		optionName = this.frame.option;
		rutaScorm = this.frame.rutaScorm;
		userName = this.frame.userName;


	}

	public void setPanel(JDesktopPane panel){
		this.panel = panel;
	}

	/**
	 * Each call builds the course again and adds another selection window to the same pane, which
	 * gets no layout manager and a fixed 720x576 size.
	 */
	public Component getVisual(){
		panel.repaint();

		panel.setLayout(null);
		mostrarCurso(courseName);		
		panel.setVisible(true);
		panel.setOpaque(true);
		panel.setBounds(0, 0, 720, 576);
		return panel;
	}
	public void mostrarCurso(String nombre){
		System.out.println("mostrar curso "+nombre);
		// Read before openCourse overwrites frame.courseId with the manifest identifier, so this
		// field keeps the value from before the parse.
		courseId = this.frame.courseId;
		//si llega de un sco correcto este me restaura un punto;

		scoPath = this.frame.scoPath;
		lastScoId = frame.scoId;
		scoPoint = this.frame.scoTimestamp;
		
		Unit[] resultado = openCourse(nombre);
		// Index into the top-level organizations; in a single-organization manifest it is always
		// 0.
		int index = this.getOrganization(resultado, userName);
		System.out.println("organizacion "+index+" userNme "+userName);
		// Course base location, used both for the music URL and as the route given to the
		// selection window.
		String path=rutaScorm+nombre;
		System.out.println("Identificador del curso: "+resultado[index].getIdentifier());
		// Parses the manifest a second time, looking only at the chosen organization's style
		// block.
		Vector valuesStyle = getStyleValues(nombre,resultado[index].getIdentifier());
		// Needs at least one element; getStyleValues returns an empty Vector when the organization
		// has no style element.
		HashMap styleMap = (HashMap)valuesStyle.get(0);
		String backgroundmusic = (String)styleMap.get("backgroundmusic");
		URL dirPlayer=null;
		
		try {
			// backgroundmusic is a path relative to the course folder.
			dirPlayer = new URL(path+backgroundmusic);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if (frame!=null){

			try {
				// Blocks until the player is realized. On any of the caught errors the assignment
				// never runs, so bgMusicPlayer keeps whatever value it had before.
				frame.bgMusicPlayer = Manager.createRealizedPlayer(dirPlayer);
			} catch (NoPlayerException e) {
				System.err.println(e);
			} catch (CannotRealizeException e) {
				System.err.println(e);                   
			} 
			catch (IOException e) {
				System.err.println(e);                   
			}

		}
		System.out.println("cuanto hago el for "+resultado.length);

			System.out.println("llamo a ventana seleccion unidad3 ");			



			// Only the chosen organization is given to the window, wrapped in a one-element array.
			Unit[] unit = new Unit[1];
			unit[0]=resultado[index];
			vsu = new VentanaSeleccionUnidad(
					unit,path,//la ruta del curso
					frame,
					optionName,//la option del scorm
					valuesStyle,
					0.0,null);
			
			
			
			BasicInternalFrameUI ui = (BasicInternalFrameUI)vsu.getUI();
			
			 // Delete the Title Pane
			 ui.setNorthPane(null);
			panel.add(vsu);
			
			
			System.out.println("Forzar Inicio "+frame.forzarInicio);
			System.out.println("scoId "+frame.scoId);
			System.out.println("courseId "+frame.courseId);
			// Restores from values already on the frame when a fresh start is not forced and a SCO
			// id is set; an empty id falls through to the branches below.
			if(frame.forzarInicio==false && frame.scoId.compareTo("")!=0){// se vuelve al último sco visitado
				boolean borrar=false;
				System.out.println("//SSS voy a empezar en algún punto(forzarInicio&&scoID!=0" );
				System.out.println("Ultimo SCO: "+frame.scoId);
				
				
				System.out.println("scoPath antes : "+frame.scoPath);
				// Keeps what follows the first space, so "12 unidad/sco.html" becomes
				// "unidad/sco.html"; with no space indexOf gives -1 and the whole string is kept.
				frame.scoPath=frame.scoPath.substring(frame.scoPath.indexOf(" ")+1);
				frame.oCL.scoPath=frame.scoPath;
				System.out.println("scoPath: "+frame.scoPath);
				
				System.out.println("scoPoint: "+frame.scoTimestamp);
				
				// Set before restorePoint so that code reached from that call can see a restore is
				// under way.
				restored=true;				
				vsu.restorePoint();
				// In restore branches the listener is attached but the player is not started here.
				if(frame.bgMusicPlayer!=null){
					frame.bgMusicPlayer.addControllerListener(this.frame);
				}
			}
			
			// A forced fresh start (a course picked on the cover) opens the menu without asking
			// the database.
			else if(Main.basededatos && !frame.forzarInicio){// el último sco se consulta en la base de datos

				System.out.println("//SSS voy a empezar en algún punto (basededatos)");
				// Looks up the last SCO this user visited in this course; the course id is the one
				// openCourse just read from the manifest.
				frame.scoId=DBAccessImplementation.getInstance().getLastScoId(frame.courseId,userName);

				// forzarInicio is already false here; clearing it again changes nothing.
				if(frame.scoId==null || frame.scoId.compareTo("")==0){
					frame.forzarInicio=false;
					System.out.println("//SSS Pero solo en el curso");
					vsu.moveToFront();
					vsu.setVisible(true);
					if(frame!=null){
						if(frame.bgMusicPlayer!=null){
							System.out.println("musicstart");
							frame.bgMusicPlayer.addControllerListener(this.frame);

							frame.bgMusicPlayer.start();
						}
					}	
					// The stored entry is deleted even when it was empty, and a failed delete is
					// only logged.
					if(! DBAccessImplementation.getInstance().deleteLastSco(frame.courseId,userName) ){
						System.out.println("no se puedo eliminar la entrada del curso");
					}


				}
				else{

					System.out.println("Ultimo SCO: "+frame.scoId);
					frame.oCL.lastScoId = frame.scoId;
					// The stored path carries the same leading part up to the first space that is
					// cut off below.
					frame.scoPath = DBAccessImplementation.getInstance().getScoPath(frame.scoId);
					System.out.println("scoPath antes : "+frame.scoPath);
					frame.scoPath=frame.scoPath.substring(frame.scoPath.indexOf(" ")+1);
					frame.scoTimestamp=DBAccessImplementation.getInstance().getScoPoint(frame.scoId,userName);
					
					frame.oCL.scoPath=frame.scoPath;

					System.out.println("scoPath: "+frame.scoPath);
					System.out.println("scoPoint: "+frame.scoTimestamp);
					
					// Deleted after its values are read, so a stored point is used only once.
					if(! DBAccessImplementation.getInstance().deleteLastSco(frame.courseId,userName) ){
						System.out.println("no se puedo eliminar la entrada del curso");
					}
					restored=true;				
					vsu.restorePoint();
					if(frame.bgMusicPlayer!=null){
						frame.bgMusicPlayer.addControllerListener(this.frame);
					}
				
				}
			}
			else{
				// Default route: no database, or a forced start, so the menu is shown and the
				// music starts.
				System.out.println("//SSS Voy a empezar en el curso");
				vsu.moveToFront();
				vsu.setVisible(true);
				if(frame!=null){
					if(frame.bgMusicPlayer!=null){
						System.out.println("musicstart");
						frame.bgMusicPlayer.addControllerListener(this.frame);

						frame.bgMusicPlayer.start();
					}
				}
			}
	}
	/**
	 * Parses the manifest without validation and with external entities turned off, records the
	 * root identifier as frame.courseId and returns the organizations as Units.
	 */
	private Unit[] openCourse(String nombreCurso){
		SAXBuilder builder = new SAXBuilder(false);
		// no se resuelven entidades externas del manifest
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = null;

		try {

			doc =  builder.build(new URL(rutaScorm+nombreCurso+"imsmanifest.xml"));

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();

		}
		Element raiz = doc.getRootElement();
		frame.courseId = raiz.getAttributeValue("identifier");
		manifestNS = raiz.getNamespace();
		// Namespace bound to the "imsmd" prefix on the root, or null when the root declares none.
		metadataNS = raiz.getNamespace("imsmd");
		Element organizations = raiz.getChild("organizations", manifestNS);
		List organizationList = organizations.getChildren("organization", manifestNS);

		Unit[] units = addElementsToTree(organizationList, raiz.getChild("resources", manifestNS));
		return units;
	}

	/**
	 * Recursive: each element becomes a Unit with its trimmed title, metadata description and
	 * resource hrefs, and its "item" children become sub-units. A leaf gets an empty array of
	 * sub-units, not null.
	 */
	private Unit[] addElementsToTree(List nodeList, Element resourcesNode) {
		List<Unit> units = new LinkedList<Unit>();
		for (Object obj: nodeList) {
			if (!(obj instanceof Element)) continue; // avoid comments and other junk
			Element element = (Element) obj;
			String[] resources = null;
			String resourceID = element.getAttributeValue("identifierref");
			if(resourceID != null){
				// Left null when the element has no identifierref.
				resources = getResourcesUrls(resourceID, resourcesNode);
			}
			Unit u = 
					new Unit(
							element.getChild("title", manifestNS).getTextTrim(),
							getMetadata(element), null, resources);

			Unit[] subUnits = addElementsToTree(element.getChildren("item", manifestNS), resourcesNode);
			u.setSubUnits(subUnits);
			u.setIdentifier(element.getAttributeValue("identifier"));
			units.add(u);
		}
		return units.toArray(new Unit[0]);
	}
	/**
	 * Scans the resources in order and takes the hrefs of the first one whose trimmed identifier
	 * equals resourceID; a resource with two file children gives a two-element array. Returns
	 * null, not an empty array, when nothing matches or the match has no files.
	 */
	private String[] getResourcesUrls(String resourceID, Element resourcesNode){
		List l = resourcesNode.getChildren("resource", manifestNS);
		List<String> resourcesFileNames = new ArrayList<String>();
		for(Object o: l){
			if (!(o instanceof Element)) continue;
			Element resource = (Element) o;
			if(!resourceID.equals(resource.getAttributeValue("identifier").trim())) continue;		

			for(Object res : resource.getChildren("file",manifestNS)){
				String value = ((Element)res).getAttributeValue("href").trim();
				if (value != null){
					resourcesFileNames.add(value);
				}
			}
			break; // solo se usa el primer recurso con ese identifier
		}
		if (resourcesFileNames.size() == 0) return null;
		return resourcesFileNames.toArray(new String[0]);
	}


	/**
	 * Follows metadata, lom, general, description and langstring, and returns null as soon as one
	 * of the first four is missing.
	 */
	private String getMetadata(Element element) {

		Element metadata, lom, general;
		metadata = element.getChild("metadata", manifestNS);
		if(metadata == null){return null;}
		lom = metadata.getChild("lom", metadataNS);
		if(lom == null){return null;}
		general = lom.getChild("general", metadataNS);
		if(general == null){return null;}
		String description = null;
		if(general.getChild("description", metadataNS) != null){
			description = general.getChild("description", metadataNS).getChild("langstring", metadataNS).getTextTrim();
		}	
		return description;

	}

	/**
	 * Returns a Vector holding one map, or an empty Vector when the organization is not found or
	 * has no style element in the "idtv" namespace. Simple keys map to text; normalfont,
	 * normalcolor, focusedfont and focusedcolor map to nested HashMaps.
	 */
	private Vector getStyleValues(String nombreCurso,String identifier){
		Vector style = new Vector();
		HashMap valueStyle = new HashMap();
		SAXBuilder builder = new SAXBuilder(false);
		// no se resuelven entidades externas del manifest
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = null;


		try {
			doc = builder.build(new URL(rutaScorm+nombreCurso+"imsmanifest.xml"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();

		}

		Element raiz = doc.getRootElement();
		manifestStyle = raiz.getNamespace("idtv");
		// Uses manifestNS from the earlier openCourse call, not a namespace read from this
		// document.
		Element organizations = raiz.getChild("organizations", manifestNS);
		List organizationList = organizations.getChildren("organization", manifestNS);
		Element p=null;
		for (Object obj: organizationList) {
			if (!(obj instanceof Element)) continue; // avoid comments and other junk

			Element element = (Element) obj;
			if(element.getAttributeValue("identifier").equals(identifier)){
				p = element.getChild("style",manifestStyle);
				break;
			}
		}
		if(p!=null){
			Element element;

			element = p.getChild("backgroundimage",manifestStyle);
			valueStyle.put("backgroundimage",element.getText());	

			element = p.getChild("backgroundmusic",manifestStyle);
			valueStyle.put("backgroundmusic",element.getText());
			element = p.getChild("exiticon",manifestStyle);
			valueStyle.put("exiticon",element.getText());
			element = p.getChild("gobackicon",manifestStyle);
			valueStyle.put("gobackicon",element.getText());
			element = p.getChild("bulletpoints",manifestStyle);
			valueStyle.put("bulletpoints",element.getText());
			element = p.getChild("scrolluparrow",manifestStyle);			
			valueStyle.put("scrolluparrow",element.getText());
			element = p.getChild("scrolldownarrow",manifestStyle); 			
			valueStyle.put("scrolldownarrow",element.getText());

			element = p.getChild("normalfont", manifestStyle);
			// Children are matched by local name only; a repeated name overwrites the earlier
			// value.
			List lista2 = element.getChildren();
			HashMap valuesfont = new HashMap();
			for (Object obj: lista2) {

				if (obj instanceof Element) {
					Element element2 = (Element) obj;
					if(element2.getName().equals("name")){
						valuesfont.put("name",element2.getText());
					}
					if(element2.getName().equals("fontstyle")){
						valuesfont.put("fontstyle",element2.getText());
					}
					if(element2.getName().equals("size")){
						valuesfont.put("size",element2.getText());
					}

				}
			}
			valueStyle.put("normalfont",valuesfont);
			element = p.getChild("normalcolor",manifestStyle);
			lista2 = element.getChildren();
			valuesfont = new HashMap();
			for (Object obj: lista2) {

				if (obj instanceof Element) {
					Element element2 = (Element) obj;
					if(element2.getName().equals("r")){ 
						valuesfont.put("r",element2.getText());
					}
					if(element2.getName().equals("g")){
						valuesfont.put("g",element2.getText());
					}
					if(element2.getName().equals("b")){
						valuesfont.put("b",element2.getText());
					}

				}
			}
			valueStyle.put("normalcolor", valuesfont);
			element = p.getChild("focusedfont",manifestStyle);
			lista2 = element.getChildren();
			valuesfont = new HashMap();
			for (Object obj: lista2) {

				if (obj instanceof Element) {
					Element element2 = (Element) obj;
					if(element2.getName().equals("name")){
						valuesfont.put("name",element2.getText());
					}
					if(element2.getName().equals("fontstyle")){
						valuesfont.put("fontstyle",element2.getText());
					}
					if(element2.getName().equals("size")){
						valuesfont.put("size",element2.getText());
					}

				}
			}
			valueStyle.put("focusedfont",valuesfont);
			element = p.getChild("focusedcolor",manifestStyle);
			lista2 = element.getChildren();
			valuesfont = new HashMap();
			for (Object obj: lista2) {

				if (obj instanceof Element) {
					Element element2 = (Element) obj;
					if(element2.getName().equals("r")){ 
						valuesfont.put("r",element2.getText());
					}
					if(element2.getName().equals("g")){
						valuesfont.put("g",element2.getText());
					}
					if(element2.getName().equals("b")){
						valuesfont.put("b",element2.getText());
					}
				}
			}
			valueStyle.put("focusedcolor",valuesfont);
			style.add(valueStyle);

		}
		return style;
	}


	/**
	 * With two or more organizations, "John" or "EXPERTO" in any letter case selects index 1; a
	 * null or any other name selects 0.
	 */
	private int getOrganization(Unit[] resultado, String userName) {
		if (resultado.length == 1) {
			return 0;
		}
		if(userName == null){
			return 0;
		}
		if(userName.toLowerCase().equals("john")){

			return 1;
		}
		if(userName.toLowerCase().equals("experto")){
			// organización para usuarios expertos
			return 1;
		}
		return 0;
	}
	public String getCourseId() {
		// Returns the frame's value, which openCourse sets from the manifest root, not the
		// courseId field.
		return frame.courseId;
	}




}
