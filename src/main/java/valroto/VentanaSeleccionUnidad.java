/*
 * Shows one level of a course's unit tree as a 720 by 576 Swing internal frame: the subunits of
 * one unit appear as rows, eight at a time, with an info line, scroll arrows, a BACK button and an
 * EXIT button, all styled from a vector of style maps. Keys forwarded through the public *Event
 * methods, or the mouse, move a selection among BACK, the list and EXIT; focused holds the chosen
 * row and offset holds the first visible row. Entering a row either opens a child window for a
 * unit that has subunits, linked back through vsupadre, or opens the unit's first resource as an
 * SCO frame. While the SCO frame is up, the music player held by frame is paused, and it resumes
 * when the SCO component is hidden. restorePoint replays a saved path through the same steps, and
 * BACK or EXIT unwind the parent chain.
 */
package valroto;

import renletec.Main;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Vector;

import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.Player;
import javax.media.StartEvent;
import javax.media.StopEvent;
import javax.media.Time;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import valroto.template.TemplateComponentsJavaXML;

/**
 * Each instance shows one level; a child window keeps its opener in vsupadre, so the open windows
 * form a chain that BACK unwinds one step at a time and EXIT walks up to the top window.
 */
public class VentanaSeleccionUnidad extends JInternalFrame {
    
    /**
     * Only the first element of the array given to the constructor is kept; its subunits are the
     * rows listed, and its name heads the info line.
     */
    public Unit unidadPrincipal;
    /**
     * Joined by plain concatenation with each resource name from the style map to build URLs, so
     * any separator the names need must already be at its end.
     */
    private  String        path;
    public  MainWindow      frame;
    private String         nameCliente = null; 
    /**
     * Passed unchanged to child windows and to frame.getOption; when it equals "0", goENTER and
     * restorePoint stop before any SCO is built.
     */
    private String option;
    /**
     * List of HashMap style profiles; initComponents reads every entry in turn, and each one
     * overwrites the values taken from earlier entries.
     */
    private Vector style = new Vector();
    /**
     * Player that controllerUpdate loops; a child's startPlayerUnidades(Player, boolean) reads the
     * media time of its parent's player from this field.
     */
    public Player player;
    /**
     * Start position in seconds used by startPlayerUnidades(Player, boolean); windows opened from
     * here are always built with 0.
     */
    public double timer = 0;
    //Imagen del cursor
    private URL dirURLup = null;
    /**
     * Arrow image URLs that setUnitsCells shows only while rows exist above or below the visible
     * eight.
     */
    private URL dirURLdown = null;
    
    //Atributos de la fuente
    String name = null;
    /**
     * Normal-row font, kept as strings and parsed each time a label is restyled; fontstyle is an
     * int style such as 0 for Font.PLAIN or 1 for Font.BOLD, and size is in points. The f-suffixed
     * fields hold the focused-row font.
     */
    String fontstyle = null;
    String size = null;
    String namef;
    String fontstylef;
    String sizef;
    
    //Atributos del color
    private String r = null;
    /**
     * Channel strings that are parsed once into colorn and colorf; each must be an integer from 0
     * to 255, or the Color constructor throws IllegalArgumentException.
     */
    private String g = null;
    private String b = null;
    
    private String rf = null;
    private String gf = null;
    private String bf = null;
    
    //Colores
    Color colorn;
    /**
     * Foregrounds for normal and focused rows, built after the style loop ends.
     */
    Color colorf;

    
    //Componentes de la interfaz
    private JLabel jLabel0;
    /**
     * Eight row slots reused for every page of the list; getLabel maps a subunit index onto a slot
     * by way of offset.
     */
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabelBACK;
    private JLabel jLabelBACKGROUNDIMAGE;
    private JLabel jLabelDOWN;
    private JLabel jLabelEXIT;
    private JLabel jLabelINFO;
    private JLabel jLabelUP;

    /**
     * Index of the subunit shown in jLabel0. Starting at 8 puts row 0 outside the window, so the
     * first setFocused(0) goes through setUnitsCells, which sets offset to 0 and writes the
     * captions.
     */
    int offset = 8;  //Desplazamiento sobre la lista de elementos
    /**
     * Absolute index into the subunit array, not a slot number; the mouse handlers add offset to
     * their slot before storing it here.
     */
    public int focused = 0;
    /**
     * Window that opened this one, or null at the top level; BACK and EXIT branch on it.
     */
    public VentanaSeleccionUnidad vsupadre;
    
    /**
     * SCO view most recently built by goENTER or restorePoint; the hide handler clears it.
     */
    TemplateComponentsJavaXML atcjx;
    
    //Auxiliares para el desplazamiento por los iconos LEFT, CENTER, RIGHT
    private final int LEFT   = 0;
    /**
     * Values for currentPosition, not array indexes.
     */
    private final int CENTER = 1;
    private final int RIGHT  = 2;
    /**
     * LEFT means BACK, CENTER means the list and RIGHT means EXIT; it starts on the list.
     */
    private int currentPosition = CENTER;
    
    /** Crea la ventana de selección de unidad */
    public VentanaSeleccionUnidad(Unit[] unidades, String path, MainWindow frame, String optionName, Vector vstyle, double timePlayer,VentanaSeleccionUnidad vsupadre) {
        
        // The fields have to be set before initComponents, which reads style, path and
        // unidadPrincipal; timePlayer is only stored in timer, and nothing is played here.
        System.out.println("ventana selección unidad");
        this.vsupadre = vsupadre;
    	//INICIALIZACION MANUAL
        this.unidadPrincipal = unidades[0];
        this.path = path;
        this.frame = frame;
        option = optionName;
        style = vstyle;
        timer = timePlayer;
        // The row count given to initComponents decides how many of the eight slots get a grid
        // cell and listeners; with more than eight subunits, the extra ones are reached by
        // scrolling through the same slots.
        Unit [] subunidades = unidadPrincipal.getSubUnits();
        initComponents(subunidades.length);
    }
    
    
    /**
     * Runs before any label is placed in the grid, yet setFocused(0) already writes captions and
     * the focused style, so rows carry text when they are added. With no subunits the range check
     * in setFocused skips everything, and the info line stays empty.
     */
    private void myPersonalInitComponents(ImageIcon imagen){
        jLabelBACKGROUNDIMAGE.setIcon(imagen);
        setFocused(0);
        setFocusable(true);
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents(int numItems) {
        // All fourteen labels are created up front, including slots beyond numItems, because
        // setUnitsCells and getLabel may touch any of the eight slots.
        jLabel0 = new JLabel();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabelINFO = new JLabel();
        jLabelEXIT = new JLabel();
        jLabelUP = new JLabel();
        jLabelDOWN = new JLabel();
        jLabelBACK = new JLabel();
        jLabelBACKGROUNDIMAGE = new JLabel();
        String backgroundimage = null;
        String backgroundmusic = null;
        String exiticon = null;
        String gobackicon = null;
        String bulletpoints = null;
        String scrolluparrow = null;
        String scrolldownarrow = null;
        HashMap map;
        // Each profile overwrites the same locals and fields, so the last entry of style is the
        // one that takes effect. An empty style leaves r null, and Integer.parseInt then throws
        // NumberFormatException; a profile without normalfont, normalcolor, focusedfont or
        // focusedcolor makes the matching get call fail with NullPointerException.
        for(int i = 0; i<style.size();i++){
            map = (HashMap) style.get(i);
            //Recojo los valores del hashmap del perfil de estilo
            backgroundimage = (String) map.get("backgroundimage");
            backgroundmusic = (String) map.get("backgroundmusic");
            exiticon = (String) map.get("exiticon");
            gobackicon = (String) map.get("gobackicon");
            bulletpoints = (String) map.get("bulletpoints");
            scrolluparrow = (String) map.get("scrolluparrow");
            scrolldownarrow = (String) map.get("scrolldownarrow");
            HashMap normalfont = (HashMap) map.get("normalfont");
            HashMap normalcolor = (HashMap) map.get("normalcolor");
            HashMap focusedfont = (HashMap) map.get("focusedfont");
            HashMap focusedcolor = (HashMap) map.get("focusedcolor");
            name = (String)normalfont.get("name");
            fontstyle = (String)normalfont.get("fontstyle");
            size = (String)normalfont.get("size");
            r = (String)normalcolor.get("r");
            g = (String)normalcolor.get("g");
            b = (String)normalcolor.get("b");
            
            namef = (String)focusedfont.get("name");
            fontstylef = (String)focusedfont.get("fontstyle");
            sizef = (String)focusedfont.get("size");
            rf = (String)focusedcolor.get("r");
            gf = (String)focusedcolor.get("g");
            bf = (String)focusedcolor.get("b");
        }
        // Example: r "255", g "128" and b "0" give an orange row colour. The parsing happens once,
        // here, while the fonts are parsed again at every restyle.
        colorn = new Color(Integer.parseInt(r), Integer.parseInt(g), Integer.parseInt(b));
        colorf = new Color(Integer.parseInt(rf), Integer.parseInt(gf), Integer.parseInt(bf));
        
        //La imagen de fondo
        URL dirURL = null;
        try{
            // A MalformedURLException is only printed, which leaves dirURL null for the ImageIcon
            // below.
            dirURL = new URL(path+backgroundimage);
        }catch(MalformedURLException e){
            e.printStackTrace();
        }
        ImageIcon icono = new ImageIcon(dirURL);
        
        //Cursor
        try{
            // Both arrow URLs share one try, so a malformed up-arrow name also leaves dirURLdown
            // unset.
            dirURLup = new URL(path+scrolluparrow);
            dirURLdown = new URL(path+scrolldownarrow);
        }catch(MalformedURLException e){
            e.printStackTrace();
        }
        
        //Bullet Points
        URL dirURLbulletpoints = null;
        try{
            dirURLbulletpoints = new URL(path+bulletpoints);
        }catch(MalformedURLException e){
            e.printStackTrace();
        }
        ImageIcon iconbulletpoints = new ImageIcon(dirURLbulletpoints);
        
        //Parte:  fondo y elementos ajenos menú
        myPersonalInitComponents(icono);
        
        // Grid plan: row 0 holds BACK, INFO and EXIT in columns 0 to 2, row 1 the up arrow, rows 2
        // to 9 the eight slots in column 1, and row 10 the down arrow, with the background
        // spanning all eleven rows.
        getContentPane().setLayout(new GridBagLayout());
        
        setBackground(new Color(191, 191, 255));
        setBorder(null);
        // Fixed at 720 by 576, the same size given to the SCO frames that goENTER opens.
        setMaximumSize(new Dimension(720, 576));
        setMinimumSize(new Dimension(720, 576));
        setPreferredSize(new Dimension(720, 576));
        
        // Final copy so that the anonymous listeners below can read it.
        final Color colorNormal = colorn;
        
        //ITEMS MENU
        
        if(numItems>0){
            // setFocused(0) has already run, so focused is 0 here: slot 0 keeps the focused font
            // it was given, and every other slot gets the normal font.
            if(focused!=0){  //Si no tiene el foco, la caption sera la normal
                jLabel0.setFont(new Font(name,Integer.parseInt(fontstyle),Integer.parseInt(size)));
            }
            jLabel0.setHorizontalAlignment(SwingConstants.LEFT);
            jLabel0.setIcon(iconbulletpoints);
            jLabel0.setMaximumSize(new Dimension(300, 50));
            jLabel0.setMinimumSize(new Dimension(300, 50));
            jLabel0.setPreferredSize(new Dimension(300, 50));
            // Slot k goes to grid row k+2, which puts slot 0 directly under the up arrow and slot
            // 7 directly above the down arrow.
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            getContentPane().add(jLabel0, gridBagConstraints);
            
            // Slot listeners work with slot numbers. Hover passes the slot to setFocusedMouse,
            // which adds offset, and a press stores the slot plus offset in focused and then
            // enters. Example: with offset 3, pressing slot 0 enters subunit 3.
            jLabel0.addMouseListener(new MouseListener() {
                
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    
                }
                
                public void mouseEntered(MouseEvent arg0) {
                    setFocusedMouse(focused,0);
                }
                
                // Leaving a slot restores the normal colour and font on that slot; focused keeps
                // its value.
                public void mouseExited(MouseEvent arg0) {
                    jLabel0.setForeground(colorNormal);
                    jLabel0.setFont(new Font(name,Integer.parseInt(fontstyle),Integer.parseInt(size)));
                }
                
                // Slots get listeners only for k below numItems, and offset never rises above
                // numItems minus 8 once it is set, so the slot plus offset is always a valid
                // subunit index.
                public void mousePressed(MouseEvent arg0) {
                    focused = 0+offset;
                    goENTER();
                }
                
                public void mouseClicked(MouseEvent arg0) {
                }
                
                public void mouseReleased(MouseEvent arg0) {
                }
            }
            );
        }
        
        // Slots 1 to 7 repeat the slot 0 setup, each with its own grid row and slot number.
        if(numItems>1){
            if(focused!=1){  //Si no tiene el foco, la caption sera la normal
                jLabel1.setFont(new Font(name,Integer.parseInt(fontstyle),Integer.parseInt(size)));
            }
            jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
            jLabel1.setIcon(iconbulletpoints);
            jLabel1.setMaximumSize(new Dimension(300, 50));
            jLabel1.setMinimumSize(new Dimension(300, 50));
            jLabel1.setPreferredSize(new Dimension(300, 50));
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 3;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            getContentPane().add(jLabel1, gridBagConstraints);
            
            jLabel1.addMouseListener(new MouseListener() {
                
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    
                }
                
                public void mouseEntered(MouseEvent arg0) {
                    setFocusedMouse(focused,1);
                }
                
                public void mouseExited(MouseEvent arg0) {
                    jLabel1.setForeground(colorNormal);
                    jLabel1.setFont(new Font(name,Integer.parseInt(fontstyle),Integer.parseInt(size)));
                }
                
                public void mousePressed(MouseEvent arg0) {
                    focused = 1+offset;
                    goENTER();
                }
                
                public void mouseClicked(MouseEvent arg0) {
                }
                
                public void mouseReleased(MouseEvent arg0) {
                }
            }
            );
        }
        
        if(numItems>2){
            if(focused!=2){  //Si no tiene el foco, la caption sera la normal
                jLabel2.setFont(new Font(name,Integer.parseInt(fontstyle),Integer.parseInt(size)));
            }
            jLabel2.setHorizontalAlignment(SwingConstants.LEFT);
            jLabel2.setIcon(iconbulletpoints);
            jLabel2.setMaximumSize(new Dimension(300, 50));
            jLabel2.setMinimumSize(new Dimension(300, 50));
            jLabel2.setPreferredSize(new Dimension(300, 50));
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 4;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            getContentPane().add(jLabel2, gridBagConstraints);
            
            jLabel2.addMouseListener(new MouseListener() {
                
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    
                }
                
                public void mouseEntered(MouseEvent arg0) {
                    setFocusedMouse(focused,2);
                }
                
                public void mouseExited(MouseEvent arg0) {
                    jLabel2.setForeground(colorNormal);
                    jLabel2.setFont(new Font(name,Integer.parseInt(fontstyle),Integer.parseInt(size)));
                }
                
                public void mousePressed(MouseEvent arg0) {
                    focused = 2+offset;
                    goENTER();
                }
                
                public void mouseClicked(MouseEvent arg0) {
                }
                
                public void mouseReleased(MouseEvent arg0) {
                }
            }
            );
        }
        
        if(numItems>3){
            if(focused!=3){  //Si no tiene el foco, la caption sera la normal
                jLabel3.setFont(new Font(name,Integer.parseInt(fontstyle),Integer.parseInt(size)));
            }
            jLabel3.setHorizontalAlignment(SwingConstants.LEFT);
            jLabel3.setIcon(iconbulletpoints);
            jLabel3.setMaximumSize(new Dimension(300, 50));
            jLabel3.setMinimumSize(new Dimension(300, 50));
            jLabel3.setPreferredSize(new Dimension(300, 50));
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 5;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            getContentPane().add(jLabel3, gridBagConstraints);
            
            jLabel3.addMouseListener(new MouseListener() {
                
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    
                }
                
                public void mouseEntered(MouseEvent arg0) {
                    setFocusedMouse(focused,3);
                }
                
                public void mouseExited(MouseEvent arg0) {
                    jLabel3.setForeground(colorNormal);
                    jLabel3.setFont(new Font(name,Integer.parseInt(fontstyle),Integer.parseInt(size)));
                }
                
                public void mousePressed(MouseEvent arg0) {
                    focused = 3+offset;
                    goENTER();
                }
                
                public void mouseClicked(MouseEvent arg0) {
                }
                
                public void mouseReleased(MouseEvent arg0) {
                }
            }
            );
        }
        
        if(numItems>4){
            if(focused!=4){  //Si no tiene el foco, la caption sera la normal
                jLabel4.setFont(new Font(name,Integer.parseInt(fontstyle),Integer.parseInt(size)));
            }
            jLabel4.setHorizontalAlignment(SwingConstants.LEFT);
            jLabel4.setIcon(iconbulletpoints);
            jLabel4.setMaximumSize(new Dimension(300, 50));
            jLabel4.setMinimumSize(new Dimension(300, 50));
            jLabel4.setPreferredSize(new Dimension(300, 50));
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 6;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            getContentPane().add(jLabel4, gridBagConstraints);
            
            jLabel4.addMouseListener(new MouseListener() {
                
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    
                }
                
                public void mouseEntered(MouseEvent arg0) {
                    setFocusedMouse(focused,4);
                }
                
                public void mouseExited(MouseEvent arg0) {
                    jLabel4.setForeground(colorNormal);
                    jLabel4.setFont(new Font(name,Integer.parseInt(fontstyle),Integer.parseInt(size)));
                }
                
                public void mousePressed(MouseEvent arg0) {
                    focused = 4+offset;
                    goENTER();
                }
                
                public void mouseClicked(MouseEvent arg0) {
                }
                
                public void mouseReleased(MouseEvent arg0) {
                }
            }
            );
        }
        
        if(numItems>5){
            if(focused!=5){  //Si no tiene el foco, la caption sera la normal
                jLabel5.setFont(new Font(name,Integer.parseInt(fontstyle),Integer.parseInt(size)));
            }
            jLabel5.setHorizontalAlignment(SwingConstants.LEFT);
            jLabel5.setIcon(iconbulletpoints);
            jLabel5.setMaximumSize(new Dimension(300, 50));
            jLabel5.setMinimumSize(new Dimension(300, 50));
            jLabel5.setPreferredSize(new Dimension(300, 50));
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 7;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            getContentPane().add(jLabel5, gridBagConstraints);
            
            jLabel5.addMouseListener(new MouseListener() {
                
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    
                }
                
                public void mouseEntered(MouseEvent arg0) {
                    setFocusedMouse(focused,5);
                }
                
                public void mouseExited(MouseEvent arg0) {
                    jLabel5.setForeground(colorNormal);
                    jLabel5.setFont(new Font(name,Integer.parseInt(fontstyle),Integer.parseInt(size)));
                }
                
                public void mousePressed(MouseEvent arg0) {
                    focused = 5+offset;
                    goENTER();
                }
                
                public void mouseClicked(MouseEvent arg0) {
                }
                
                public void mouseReleased(MouseEvent arg0) {
                }
            }
            );
        }
        
        if(numItems>6){
            if(focused!=6){  //Si no tiene el foco, la caption sera la normal
                jLabel6.setFont(new Font(name,Integer.parseInt(fontstyle),Integer.parseInt(size)));
            }
            jLabel6.setHorizontalAlignment(SwingConstants.LEFT);
            jLabel6.setIcon(iconbulletpoints);
            jLabel6.setMaximumSize(new Dimension(300, 50));
            jLabel6.setMinimumSize(new Dimension(300, 50));
            jLabel6.setPreferredSize(new Dimension(300, 50));
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 8;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            getContentPane().add(jLabel6, gridBagConstraints);
            
            jLabel6.addMouseListener(new MouseListener() {
                
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    
                }
                
                public void mouseEntered(MouseEvent arg0) {
                    setFocusedMouse(focused,6);
                }
                
                public void mouseExited(MouseEvent arg0) {
                    jLabel6.setForeground(colorNormal);
                    jLabel6.setFont(new Font(name,Integer.parseInt(fontstyle),Integer.parseInt(size)));
                }
                
                public void mousePressed(MouseEvent arg0) {
                    focused = 6+offset;
                    goENTER();
                }
                
                public void mouseClicked(MouseEvent arg0) {
                }
                
                public void mouseReleased(MouseEvent arg0) {
                }
            }
            );
        }
        
        if(numItems>7){
            if(focused!=7){  //Si no tiene el foco, la caption sera la normal
                jLabel7.setFont(new Font(name,Integer.parseInt(fontstyle),Integer.parseInt(size)));
            }
            jLabel7.setHorizontalAlignment(SwingConstants.LEFT);
            jLabel7.setIcon(iconbulletpoints);
            jLabel7.setMaximumSize(new Dimension(300, 50));
            jLabel7.setMinimumSize(new Dimension(300, 50));
            jLabel7.setPreferredSize(new Dimension(300, 50));
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 1;
            gridBagConstraints.gridy = 9;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            getContentPane().add(jLabel7, gridBagConstraints);
            
            jLabel7.addMouseListener(new MouseListener() {
                
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    
                }
                
                public void mouseEntered(MouseEvent arg0) {
                    setFocusedMouse(focused,7);
                }
                
                public void mouseExited(MouseEvent arg0) {
                    jLabel7.setForeground(colorNormal);
                    jLabel7.setFont(new Font(name,Integer.parseInt(fontstyle),Integer.parseInt(size)));
                }
                
                public void mousePressed(MouseEvent arg0) {
                    focused = 7+offset;
                    goENTER();
                }
                
                public void mouseClicked(MouseEvent arg0) {
                }
                
                public void mouseReleased(MouseEvent arg0) {
                }
            }
            );
        }
        
        // Opaque white box with a black border across the top of column 1; setFocused and
        // setFocusedMouse write the HTML description of the focused row into it.
        jLabelINFO.setBackground(new Color(255, 255, 255));
        jLabelINFO.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, new Color(0, 0, 0)));
        jLabelINFO.setMaximumSize(new Dimension(500, 60));
        jLabelINFO.setMinimumSize(new Dimension(500, 60));
        jLabelINFO.setOpaque(true);
        jLabelINFO.setPreferredSize(new Dimension(500, 60));
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        // The side insets of 40 keep the box clear of the BACK and EXIT icons in the neighbouring
        // columns.
        gridBagConstraints.insets = new Insets(4, 40, 0, 40);
        getContentPane().add(jLabelINFO, gridBagConstraints);
        
        //Icono EXIT
        URL dirURLicon = null;
        try{
            dirURLicon = new URL(path+exiticon);
        }catch(MalformedURLException e){
            e.printStackTrace();
        }
        
        
        // The red border marks EXIT as unselected; goRIGHT and mouse hover switch it to yellow.
        jLabelEXIT.setIcon(new ImageIcon(dirURLicon)); // NOI18N
        jLabelEXIT.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(255, 0, 0)));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(2, 0, 0, 20);
        getContentPane().add(jLabelEXIT, gridBagConstraints);
        
        // Hover gives the yellow border that keyboard selection gives in goRIGHT, and leaving
        // brings back the red; a press ends the whole course.
        jLabelEXIT.addMouseListener(new MouseListener() {
            
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                
            }
            
            public void mouseEntered(MouseEvent arg0) {
                jLabelEXIT.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, Color.YELLOW));
            }
            
            public void mouseExited(MouseEvent arg0) {
                jLabelEXIT.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(255, 0, 0)));
            }
            
            public void mousePressed(MouseEvent arg0) {
            	 // Clears Main.started, stops the shared music, removes every ancestor window from
            	 // frame.oCL.panel without disposing them, disposes this window, hides the panel,
            	 // disposes the frame and then notifies Main.
            	 System.out.println("Se pulsó exit en la vsu");
                 Main.started = false;       
                 stopPlayerUnidades();
                 // The course id is read while the frame is still intact, before frame.dispose
                 // below.
                 String courseId = frame.getCourseLoader().getCourseId();
                //cierro todas las vsu.
                 VentanaSeleccionUnidad vsup = vsupadre;
                VentanaSeleccionUnidad vsuaux;
                while(vsup!=null){
                    vsuaux = vsup;
                    vsup = vsup.vsupadre;
                    frame.oCL.panel.remove(vsuaux);
                }
                dispose();                     
                frame.panel.setVisible(false);               
                 //Cierro el frame MainWindow SCORM
                 frame.dispose();
                 Main.edutainmentStopEvent(courseId,null,null);
                 Main.sendRulDelMessage();     
            }
            
            public void mouseClicked(MouseEvent arg0) {
            }
            
            public void mouseReleased(MouseEvent arg0) {
            }
            
        }
        );
        
        // The fixed 26 by 26 size holds the cell open even while setUnitsCells leaves the icon
        // null.
        jLabelUP.setMaximumSize(new java.awt.Dimension(26, 26));
        jLabelUP.setMinimumSize(new java.awt.Dimension(26, 26));
        jLabelUP.setPreferredSize(new java.awt.Dimension(26, 26));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(20, 100, 0, 0);
        getContentPane().add(jLabelUP, gridBagConstraints);
        
        // A press moves the focus one row, which scrolls only when the new row leaves the window;
        // like the key, it does nothing while BACK or EXIT is selected.
        jLabelUP.addMouseListener(new MouseListener() {
            
            
            public void mouseEntered(MouseEvent arg0) {
            }
            
            public void mouseExited(MouseEvent arg0) {
            }
            
            public void mousePressed(MouseEvent arg0) {
                goUP();
            }
            
            public void mouseClicked(MouseEvent arg0) {
            }
            
            public void mouseReleased(MouseEvent arg0) {
            }
            
        }
        );
        
        
        jLabelDOWN.setMaximumSize(new java.awt.Dimension(26, 26));
        jLabelDOWN.setMinimumSize(new java.awt.Dimension(26, 26));
        jLabelDOWN.setPreferredSize(new java.awt.Dimension(26, 26));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 100, 0, 0);
        getContentPane().add(jLabelDOWN, gridBagConstraints);
        
        // Same behaviour as the up arrow, one row downward; a press on the last subunit is ignored
        // by the range check in setFocused.
        jLabelDOWN.addMouseListener(new MouseListener() {
            
            public void mouseEntered(MouseEvent arg0) {
            }
            
            public void mouseExited(MouseEvent arg0) {
            }
            
            public void mousePressed(MouseEvent arg0) {
                goDOWN();
            }
            
            public void mouseClicked(MouseEvent arg0) {
            }
            
            public void mouseReleased(MouseEvent arg0) {
            }
            
        }
        );
        
        //Icono BACK
        try{
            // dirURLicon is reused here, so a malformed back-icon name leaves it holding the exit
            // icon URL.
            dirURLicon = new URL(path+gobackicon);
        }catch(MalformedURLException e){
            e.printStackTrace();
        }
        
        jLabelBACK.setIcon(new ImageIcon(dirURLicon)); // NOI18N
        // The green border marks BACK as unselected; goLEFT and mouse hover switch it to yellow.
        jLabelBACK.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(0, 204, 0)));
        jLabelBACK.setMaximumSize(new java.awt.Dimension(45, 62));
        jLabelBACK.setMinimumSize(new java.awt.Dimension(45, 62));
        jLabelBACK.setPreferredSize(new java.awt.Dimension(45, 62));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(2, 20, 0, 0);
        getContentPane().add(jLabelBACK, gridBagConstraints);
        
        // Hover works as for EXIT; a press at the top level leaves the course for the course list,
        // and in a child window it calls goBACK.
        jLabelBACK.addMouseListener(new MouseListener() {
            
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                
            }
            
            public void mouseEntered(MouseEvent arg0) {
                jLabelBACK.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, Color.YELLOW));
            }
            
            public void mouseExited(MouseEvent arg0) {
                jLabelBACK.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(0, 204, 0)));
            }
            
            public void mousePressed(MouseEvent arg0) {
            	//si el padre es null, voy al principio de la app.
                if(vsupadre==null){
                	// Stops the music, disposes this window, hides the panel, disposes the frame
                	// and removes its children, disposes every window whose runtime class equals
                	// frame's, and then shows Main.mw_portada.
                	System.out.println("aqui mostrar los cursos denuevo ");
    		        stopPlayerUnidades();
    		        VentanaSeleccionUnidad vsup = vsupadre;
    		        VentanaSeleccionUnidad vsuaux;
    		        while(vsup!=null){
    		            vsuaux = vsup;
    		            vsup = vsup.vsupadre;
    		            frame.oCL.panel.remove(vsuaux);
    		            vsuaux.dispose();
    		        }
    		        dispose(); 
    		       
    		        System.out.println("El panel tiene "+frame.panel.getAllFrames().length+" frames");
    		        frame.panel.setVisible(false);
    		          
    		         //Cierro el frame MainWindow SCORM
                    frame.dispose();
                    frame.removeAll();
                    
                    System.out.println(frame.getClass());
                    // Window.getWindows lists the windows this application has created, so the
                    // class match also disposes any other window of frame's type.
                    Window[] windows = Window.getWindows();
                    for(Window window:windows){
                    	System.out.println(window.getName()+": "+window.getClass());
                    	if(window.getClass()==frame.getClass()){
                    		System.out.println("es el tipo");
                    		window.dispose();
                    	}
                    }
                    System.gc();
                    System.out.println("aqui mostrar los cursos denuevo");
                    
                    // Reusing the existing cover leaves Main.started unchanged; only a newly built
                    // cover sets it to true.
                    if(Main.mw_portada!= null)
    		       	Main.mw_portada.init();
                    else
                    {
        		        Main.mw_portada = new MainWindow_portada(Main.userId, Main.listaCursos);
        		        Main.mw_portada.init();  
        		        Main.started = true;
                    }
                    
    		       
			    }                    
                else{
                    // Returns to the parent window, which was hidden when this one was opened.
                    goBACK();
                }
            }
            
            public void mouseClicked(MouseEvent arg0) {
            }
            
            public void mouseReleased(MouseEvent arg0) {
            }
            
        }
        );
        
        // Added last because Swing paints earlier children above later ones, so the background
        // image stays beneath the rows and buttons that share its cells.
        jLabelBACKGROUNDIMAGE.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelBACKGROUNDIMAGE.setHorizontalTextPosition(SwingConstants.CENTER);
        jLabelBACKGROUNDIMAGE.setMaximumSize(new java.awt.Dimension(720, 554));
        jLabelBACKGROUNDIMAGE.setMinimumSize(new java.awt.Dimension(720, 554));
        jLabelBACKGROUNDIMAGE.setPreferredSize(new java.awt.Dimension(720, 554));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        // Spans the three columns and eleven rows used by everything else.
        gridBagConstraints.gridheight = 11;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        getContentPane().add(jLabelBACKGROUNDIMAGE, gridBagConstraints);
        
        
        // pack sizes the frame from the fixed preferred sizes set above.
        pack();
    }
    
    private void formKeyPressed(KeyEvent evt) {
        // The event source must be a VentanaSeleccionUnidad, or the cast throws
        // ClassCastException.
        VentanaSeleccionUnidad vsuOrig = (VentanaSeleccionUnidad)evt.getSource();
        System.out.println("Se recibió una pulsación de tecla en al vsu: "+vsuOrig.unidadPrincipal.getName());
        // Arrow keys make the same moves as upEvent to rightEvent; ENTER dispatches on
        // currentPosition and, unlike enterEvent, reaches EXIT through goEXIT.
        switch(evt.getKeyCode()) {
            case KeyEvent.VK_DOWN:
                goDOWN();
                break;
            case KeyEvent.VK_UP:
                goUP();
                break;
            case KeyEvent.VK_LEFT:
                goLEFT();
                break;
            case KeyEvent.VK_RIGHT:
                goRIGHT();
                break;
            case KeyEvent.VK_ENTER:
                /*
                 *currentPosition==LEFT => BACK
                 *currentPosition==CENTER => ENTER
                 *currentPosition==RIGHT => EXIT
                 */
                switch(currentPosition) {
                    case LEFT:
                        goBACK();
                        break;
                    case CENTER:
                        goENTER();
                        break;
                    case RIGHT:
                        goEXIT();
                        break;
                }
        }
        
    }
    
    
    /**
     * Public entry points for navigation driven from outside this class; each one forwards to the
     * matching private move.
     */
    public void upEvent()
    {
    
        goUP();
    
    }
    
    public void downEvent()
    {
        goDOWN();
    }
    
    public void leftEvent()
    {
        goLEFT();
    }
    
    public void rightEvent()
    {
        goRIGHT();
    }
    
    /**
     * Dispatches on currentPosition: LEFT is BACK, CENTER enters the focused row, and RIGHT exits
     * the course.
     */
    public void enterEvent(){
        // The position printed is 0, 1 or 2, matching LEFT, CENTER and RIGHT.
        System.out.println(currentPosition);
        switch(currentPosition) {
            case LEFT:
            	System.out.println("goBack");
                goBACK();
                break;
            case CENTER:
                goENTER();
                break;
            case RIGHT:
            	// This branch repeats the EXIT label's press handler, including clearing
            	// Main.started and the two Main notifications that goEXIT leaves out.
            	System.out.println("Se pulsó exit en la vsu");
                Main.started = false;       
                stopPlayerUnidades();
                String courseId = frame.getCourseLoader().getCourseId();
               //cierro todas las vsu.
                VentanaSeleccionUnidad vsup = vsupadre;
               VentanaSeleccionUnidad vsuaux;
               while(vsup!=null){
                   vsuaux = vsup;
                   vsup = vsup.vsupadre;
                   frame.oCL.panel.remove(vsuaux);
               }
               dispose();                     
               frame.panel.setVisible(false);               
                //Cierro el frame MainWindow SCORM
                frame.dispose();
                Main.edutainmentStopEvent(courseId,null,null);
                Main.sendRulDelMessage();            	
            	
            	
        }
        
    
    }
    

    
    /**
     * Acts only in the list; setFocused ignores an index below 0, so UP on the first row does
     * nothing.
     */
    private void goUP(){
        if(currentPosition==CENTER) {
            setFocused(focused - 1);
        }
    }
    
    /**
     * DOWN past the last subunit is ignored in the same way; stepping below the eighth visible row
     * scrolls the window down by one.
     */
    private void goDOWN(){
        if(currentPosition==CENTER){
            setFocused(focused + 1);
        }
    }
    
    /** Método que se invoca cuando se pulsa la tecla LEFT */
    private void goLEFT(){
        // LEFT while BACK is already selected matches no case and changes nothing.
        System.out.println("goLeft "+currentPosition);
        switch(currentPosition) {
            //Si estaba en ENTER se va a BACK
            case CENTER:
                jLabelBACK.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, Color.YELLOW));
                currentPosition = LEFT;
                setUnfocused(focused);
                break;
            //Si estaba en EXIT se va a ENTER
            case RIGHT:
                jLabelEXIT.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(255, 0, 0)));
                currentPosition = CENTER;
                setFocused(focused);
                break;
        }
        
    }
    
    /** Método que se invoca cuando se pulsa la tecla RIGHT */
    private void goRIGHT(){
        // RIGHT while EXIT is already selected matches no case. Leaving the list keeps focused, so
        // coming back re-highlights the same row through setFocused(focused).
        switch(currentPosition) {
            //Si estaba en BACK se va a ENTER
            case LEFT:
                jLabelBACK.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(0, 204, 0)));
                currentPosition = CENTER;
                setFocused(focused);
                break;
            //Si estaba en ENTER se va a EXIT
            case CENTER:
                jLabelEXIT.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, Color.YELLOW));
                currentPosition = RIGHT;
                setUnfocused(focused);
                break;
        }
        
    }
    
    /** Método que se invoca cuando se hace clic en el botón BACK */
    private void goBACK(){
        //si no tiene padre la vsu, este es el principio
        if(vsupadre==null){
            // Top-level teardown, the same as the BACK label's press handler except that
            // Main.started is left as it is; Main.mw_portada is built once and reused after that.
            stopPlayerUnidades();
            VentanaSeleccionUnidad vsup = vsupadre;
            VentanaSeleccionUnidad vsuaux;
            while(vsup!=null){
                vsuaux = vsup;
                vsup = vsup.vsupadre;
                frame.oCL.panel.remove(vsuaux);
                vsuaux.dispose();
            }
            dispose(); 
           
            System.out.println("El panel tiene "+frame.panel.getAllFrames().length+" frames");
            frame.panel.setVisible(false);
              
             //Cierro el frame MainWindow SCORM
            frame.dispose();
            frame.removeAll();
            System.out.println(frame.getClass());
            Window[] windows = Window.getWindows();
            for(Window window:windows){
            	System.out.println(window.getName()+": "+window.getClass());
            	if(window.getClass()==frame.getClass()){
            		System.out.println("es el tipo");
            		window.dispose();
            	}
            }
            System.gc();
            System.out.println("aqui mostrar los cursos denuevo");
            if(Main.mw_portada==null)
                Main.mw_portada = new MainWindow_portada(Main.userId, Main.listaCursos);
            Main.mw_portada.init();
        }
        else{
            //SI VIENE DE OTRA VENTANA SELECCION UNIDAD
            //Hago visible la Ventana Selección Unidad antecesora
            vsupadre.setVisible(true);            
            // The parent is shown and brought to the front before this window is removed, and it
            // keeps the focused row and offset it had when goENTER hid it.
            vsupadre.moveToFront();
            //Después de mostrar el frame anterior me borro a mí mismo
            frame.panel.remove(this);
            //Transfiero el foco al frame padre
            frame.panel.getDesktopManager().activateFrame(vsupadre);
            // requestFocusInWindow only asks for focus; the printed result tells whether the
            // request was accepted.
            System.out.println("¿Le dieron el foco a vsupadre? "+vsupadre.requestFocusInWindow());
            
            //Destruyo este frame
            dispose();
            
        }
        
    }
    
    /** Método que se invoca cuando se hace clic en el botón EXIT */
    private void goEXIT() {
        
        // Closes every window in the chain and the frame, disposing the ancestors as well; unlike
        // the EXIT label handler, it neither clears Main.started nor notifies Main.
        stopPlayerUnidades();
        //cierro todas las vsu.
        VentanaSeleccionUnidad vsup = vsupadre;
        VentanaSeleccionUnidad vsuaux;
        while(vsup!=null){
            vsuaux = vsup;
            vsup = vsup.vsupadre;
            frame.oCL.panel.remove(vsuaux);
            vsuaux.dispose();
        }
        dispose(); 
        System.out.println("El panel tiene "+frame.panel.getAllFrames().length+" frames");
        frame.panel.setVisible(false);
        //Cierro el frame MainWindow SCORM
        frame.dispose();
        System.gc();
        
    }
    
    /** Método que se invoca cuando se pulsa la tecla ENTER */
    private void goENTER(){
        
        // focused is an absolute index, so the chosen unit is subunidades[focused] however far the
        // list is scrolled. A unit with subunits opens a child list, a unit with resources opens
        // an SCO, and a unit with neither is ignored.
        Unit[] subunidades = unidadPrincipal.getSubUnits();
        //si hay más subunidades
        if(subunidades[focused].getSubUnits()!=null && subunidades[focused].getSubUnits().length!=0){
            // hide keeps this window and its state in the pane, so goBACK in the child can show it
            // again.
            this.hide();
            openUnitSelectionWindow( new Unit[]{subunidades[focused]},null);
        }
        else if(subunidades[focused].getResources()!=null && subunidades[focused].getResources().length!=0){
            // The music is paused, not stopped, so startPlayerUnidades continues from the same
            // point when the SCO is hidden.
            pausePlayerUnidades();
            String[] sco = subunidades[focused].getResources();
            // Only the first resource of the unit is opened.
            String nameSCO = sco[0];
            String optionF = this.frame.getOption(frame.rutaScorm+frame.nombreCurso+nameSCO,option);
            
			// When this window's option is "0" nothing opens, and the music stays paused.
			if(option.equals("0"))
					return;

            // The SCO component receives this window, and hiding that component is the signal to
            // come back here.
            atcjx = new AppletTemplateComponentsXML(frame.rutaScorm+frame.nombreCurso,nameSCO,optionF,this);
            // Final reference so that the listener can call back into this window.
            final VentanaSeleccionUnidad vsu = this;
            VentanaSCO jif = new VentanaSCO((AppletTemplateComponentsXML)atcjx);
            // A fresh desktop pane, sized 720 by 576, becomes the SCO frame's content, so the SCO
            // covers the same area as the list.
            JDesktopPane dp = new JDesktopPane();
            dp.setOpaque(true);
            dp.setBounds(0, 0, 720, 576);
            dp.setVisible(true);
            jif.setContentPane(dp);
            Component scoComponent = atcjx.getVisualTemplateComponent();
            // On hide, this window comes back to the front, the music resumes and the SCO frame
            // leaves the pane. If the static NEXT flag is set, the focus moves to newfocused plus
            // offset and goENTER runs again, so the next unit opens at once; otherwise the SCO
            // references are dropped and the frame is disposed.
            scoComponent.addComponentListener(new ComponentListener(){                
                public void actionPerformed(java.awt.event.ActionEvent evt){}                
                public void componentHidden(ComponentEvent arg0){
                    //primero muestro el frame que funcionaba antes
                    vsu.moveToFront();
                    vsu.setVisible(true);             
                    vsu.startPlayerUnidades(); 
                    frame.oCL.panel.remove(jif);
                    frame.oCL.panel.getDesktopManager().activateFrame(vsu);
                    vsu.requestFocusInWindow();
                    if(TemplateComponentsJavaXML.NEXT){
                        //ELEMENTO SIGUIENTE
                        vsu.setFocusedMouse(vsu.focused,TemplateComponentsJavaXML.newfocused); //newfocused ya es relativo al offset
                        atcjx = null;
                        jif.dispose();
                        // Entering again with the new focused means a series of NEXT results walks
                        // the rows one SCO at a time.
                        vsu.goENTER();
                    }
                    else{
                        ((AppletTemplateComponentsXML)atcjx).p = null;
                        atcjx = null;
                        jif.dispose();
                        System.gc();
                    }                                        
                }
                public void componentMoved(ComponentEvent arg0) {}                
                public void componentResized(ComponentEvent arg0) {}                
                public void componentShown(ComponentEvent arg0) {}
            });
            jif.add(scoComponent);
            
            jif.setBorder(null);
            jif.setMaximumSize(new Dimension(720, 576));
            jif.setMinimumSize(new Dimension(720, 576));
            jif.setPreferredSize(new Dimension(720, 576));
            // Setting the north pane to null removes the internal frame's title bar.
            BasicInternalFrameUI ui = (BasicInternalFrameUI) jif.getUI();
            ui.setNorthPane( null);
            jif.setVisible(true);
            jif.pack();
            // Added, raised and activated in turn, so keyboard focus goes to the SCO frame instead
            // of staying on this list.
            frame.oCL.panel.add(jif);
            jif.moveToFront();
            jif.requestFocusInWindow();
            frame.oCL.panel.getDesktopManager().activateFrame(jif);
            
            
            //Si hay hilos los lanzo
            for(int i = 0 ; i < TemplateComponentsJavaXML.HILOS.size() ; i++) {
                DelayedTime aux = (DelayedTime)TemplateComponentsJavaXML.HILOS.get(i);
                if(aux!=null) {
                    aux.start(); //Aquí tengo un hilo lanzado sin control (punto de partida).
                }
            }
        }
    }
    
    public void openUnitSelectionWindow(Unit[] unidades, File courseFile){
        
        // The child takes path, frame, option and style from this window, starts with timer 0 and
        // has this window as parent, so BACK in the child returns here.
        System.out.println("numero de vsu's: "+frame.oCL.panel.getAllFrames().length);
        System.out.println("llamo a ventana selección unidad1");
        VentanaSeleccionUnidad vsu = new VentanaSeleccionUnidad(unidades,path,frame,option,style,0,this);
        BasicInternalFrameUI ui = (BasicInternalFrameUI) vsu.getUI();
        // The title bar is removed before the window is added and shown.
        ui.setNorthPane( null);
        frame.oCL.panel.add(vsu);
        vsu.moveToFront();
        vsu.setVisible(true);
        
    }
    
    
    /** Para el player de MUSICA DE FONDO asociado a esta unidad */
    public void stopPlayerUnidades(){
        
        // Works on the single player held by frame, not on the player field. The frame is detached
        // as listener first, then the player is stopped, rewound to 0 and closed.
        if(frame.bgMusicPlayer!=null){
            frame.bgMusicPlayer.removeControllerListener(frame);
            frame.bgMusicPlayer.stop();
            frame.bgMusicPlayer.setMediaTime(new Time(0L));
            frame.bgMusicPlayer.close();
        }        
    }
    
    /** Comienza/Reanuda el player de MUSICA DE FONDO asociado a esta unidad */
    public void startPlayerUnidades(){
    	//Solo hay un player, no hay porque buscar, lo que importa es saber si hay
    	// funcionando.
        if(frame.bgMusicPlayer!=null){
            // Re-attaches frame as listener, undoing the removal done by stop or pause, and starts
            // playback from the current media time.
            System.out.println("musicstart");
            frame.bgMusicPlayer.addControllerListener(frame);
            frame.bgMusicPlayer.start();
        }
    }
    
    /** Comienza/Reanuda el player recibido */
    public void startPlayerUnidades(Player p, boolean calledFromSon){
        
        //Si hay player lo reproduzco
        if(p!=null) {
            // Unless called on a child's behalf, a window with a parent takes the parent's player
            // position as timer and stops the shared music; the parent's player must then be
            // non-null. Example: a parent player at 12.5 s gives timer 12.5, so p starts at 12.5
            // s.
            if(vsupadre!=null && !calledFromSon) {
                timer = vsupadre.player.getMediaTime().getSeconds();
                vsupadre.stopPlayerUnidades();   //Cuando inicie el nuevo player haré stop de su padre
            }
            // Time(double) takes seconds; with no parent, or when called from a child, timer keeps
            // the value it already has.
            p.setMediaTime(new Time(timer));
            System.out.println("Valor de this.timer: "+timer+"\nValor de p.getMediaTime: "+p.getMediaTime().getSeconds());
            p.start();
        }
    }
    
    /** Pausa el player de MUSICA DE FONDO asociado a esta unidad */
    private void pausePlayerUnidades() {
        // Stops without rewinding or closing, so a later start continues where it stopped.
        if(frame.bgMusicPlayer!=null) {
            frame.bgMusicPlayer.removeControllerListener(frame);
            frame.bgMusicPlayer.stop();
        }
    }
  
    
    
    
    /** Dado un elemento, se decide cuáles se mantienen y cuáles desaparecen */
    private void setUnitsCells(int elemento){
        
        //si está entre offset y offset+7, todo correcto
        if(elemento>=offset && elemento<offset+8)
            return;
        
        // Reached only when elemento lies outside the visible eight, and offset then moves just
        // far enough. Example: offset 0 and elemento 8 give offset 1, showing rows 1 to 8; offset
        // 5 and elemento 2 give offset 2.
        Unit[] subunidades = unidadPrincipal.getSubUnits();
        
        if(elemento<offset){
            offset = elemento;
        }else if(elemento>= offset+8){
            offset = elemento-7;
        }
        
        // Captions of all visible rows are rewritten in the normal colour; the caller restyles the
        // focused row afterwards.
        int ini = offset;
        int finNOR = offset+8;
        int finR = subunidades.length;
        int fin = Math.min(finR, finNOR);
        
        for(int i=ini;i<fin;i++){
            getLabel(i).setText(subunidades[i].getName());
            getLabel(i).setForeground(colorn);
        }
        // With fewer than eight subunits, the slots after the last one lose both text and bullet
        // icon. Example: 5 subunits at offset 0 clear slots 5 to 7.
        for(int i=finR;i<finNOR;i++){
            getLabel(i).setText(null);
            getLabel(i).setIcon(null);
        }
        
        //Cursor
        if(offset>0)
            jLabelUP.setIcon(new ImageIcon( dirURLup ));
        else
            jLabelUP.setIcon(null);
        
        // The up arrow shows whenever offset is above 0; the down arrow shows while the last
        // visible row, offset plus 7, is not the last subunit. Example: with 10 subunits and
        // offset 2, row 9 is visible, so the down arrow is hidden.
        if(offset+7<subunidades.length-1)
            jLabelDOWN.setIcon(new ImageIcon( dirURLdown ));
        else
            jLabelDOWN.setIcon(null);
        
        
    }
    
    
    /** Coloca el foco en un elemento, eliminando el de la unidad actual */
    private void setFocused(int f){
        // Indexes out of range are ignored and nothing changes. Example: 12 subunits, offset 0 and
        // focused 7: setFocused(8) clears slot 7, scrolls to offset 1 and highlights subunit 8,
        // which now sits in slot 7.
        Unit[] subunidades = unidadPrincipal.getSubUnits();
        //MUY IMPORTANTE: La validación de "f" asegura que no se salga del rango
        if(f>=0 && f<subunidades.length){
            // The old row is cleared while focused is still inside the window; setUnitsCells may
            // then change offset (a jump past the eighth row, as a restore makes), and getLabel(f)
            // below is resolved against the new window.
            getLabel(focused).setForeground(colorn);
            getLabel(focused).setFont(new Font(name,Integer.parseInt(fontstyle),Integer.parseInt(size)));
            setUnitsCells(f);
            getLabel(f).setForeground(colorf);
            getLabel(f).setFont(new Font(namef,Integer.parseInt(fontstylef),Integer.parseInt(sizef)));
            // Example: unit "Algebra", row "Sets" with description "Basics" reads ALGEBRA → SETS:
            // Basics; the names are upper-cased and the description is shown as given.
            jLabelINFO.setText("<html><center>&nbsp;&nbsp;&nbsp;"+unidadPrincipal.getName().toUpperCase()+" <font size=+2><b>\u2192</b></font> "+subunidades[f].getName().toUpperCase()+":   "+subunidades[f].getDescription()+"</center></html>");
            // focused is stored last, because the old row was cleared through its previous value.
            focused = f;
        }
    }
    
    /**
     * Clears the highlight on the row at focused while focused keeps its value, so returning to
     * CENTER re-highlights the same row.
     */
    private void setUnfocused(int f){
        
        getLabel(focused).setForeground(colorn);
        getLabel(focused).setFont(new Font(name,Integer.parseInt(fontstyle),Integer.parseInt(size)));
        System.out.println("setUnfocused: foco quitado aa "+focused);
        
    }
    
    
    /** Se ha colocado el puntero del ratón sobre el elemento f mientras el foco era de fanterior */
    private void setFocusedMouse(int fanterior, int factual){
        
        //Hay que devolver el foco hacia el CENTRO
        if(currentPosition==LEFT){
            // Hovering over a row pulls the selection back to the list and resets whichever button
            // border was highlighted.
            jLabelBACK.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(0, 204, 0)));
        }else if(currentPosition==RIGHT){
            jLabelEXIT.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(255, 0, 0)));
        }
        currentPosition = CENTER;
        Unit[] subunidades = unidadPrincipal.getSubUnits();
        // factual arrives as a slot and becomes an absolute index here; fanterior is already
        // absolute, since callers pass focused.
        factual = factual + offset;
        
        //MUY IMPORTANTE: La validación de "f" asegura que no se salga del rango
        if(factual>=0 && factual<subunidades.length){
            
            // A slot from 0 to 7 plus offset lies inside the window, so setUnitsCells returns at
            // once in that case.
            setUnitsCells(factual);
            
            getLabel(fanterior).setForeground(colorn);
            getLabel(fanterior).setFont(new Font(name,Integer.parseInt(fontstyle),Integer.parseInt(size)));
            getLabel(factual).setForeground(colorf);
            getLabel(factual).setFont(new Font(namef,Integer.parseInt(fontstylef),Integer.parseInt(sizef)));
            jLabelINFO.setText("<html><center>&nbsp;&nbsp;&nbsp;"+unidadPrincipal.getName().toUpperCase()+" <font size=+2><b>\u2192</b></font> "+subunidades[factual].getName().toUpperCase()+":   "+subunidades[factual].getDescription()+"</center></html>");
            focused = factual;
        }
        
        
        
    }
    
    /**
     * Maps an absolute subunit index to its slot by subtracting offset. Example: offset 4 and
     * index 6 return jLabel2. Java's remainder keeps the sign, so an index below offset gives a
     * negative value, matches no case and returns null.
     */
    private JLabel getLabel(int i){
        
        {
            switch( (i-offset) %8 ){
                case(0):return jLabel0;
                case(1):return jLabel1;
                case(2):return jLabel2;
                case(3):return jLabel3;
                case(4):return jLabel4;
                case(5):return jLabel5;
                case(6):return jLabel6;
                case(7):return jLabel7;
            }
            return null;
        }
        
    }
    
    /**
     * Loops the player field: end of media rewinds it to 0 and starts it again, a stop event is
     * only logged, and a start event does nothing.
     */
    public void controllerUpdate(ControllerEvent controllerEvent) {
        if(controllerEvent instanceof EndOfMediaEvent) {
            player.setMediaTime(new Time(0L));
            player.start();
        }
        else if(controllerEvent instanceof StartEvent) {
            
        }
        else if(controllerEvent instanceof StopEvent) {
            System.out.println("**player stopped!!");
        }
    }
    
    /**
     * Replays a saved position held in frame.oCL.scoPath as space-separated unit identifiers, one
     * per level, and does nothing when it is null. Each call takes the first identifier, focuses
     * that subunit, builds a child window for it and recurses; once the path is empty, the subunit
     * whose identifier equals frame.oCL.lastScoId opens as an SCO. Example: with "a b", this level
     * takes a and leaves "b", the child takes b and leaves "", and the grandchild opens the SCO.
     */
    public void restorePoint(){
        System.out.println("%%%%%%%SCOPATH: "+frame.oCL.scoPath);
        if(frame.oCL.scoPath!=null){
            if(!frame.oCL.scoPath.equals("")){
                //cargo el siguiente punto de restauración y seteo el foco al elemento correspondiente
                int indexEsp = frame.oCL.scoPath.indexOf(" ");
                String nextItem;
                if(indexEsp!=-1){
                    nextItem = frame.oCL.scoPath.substring(0, indexEsp);
                    System.out.println("################### "+nextItem);
                    frame.oCL.scoPath = frame.oCL.scoPath.substring(indexEsp+1);
                }
                else{
                    nextItem = frame.oCL.scoPath;
                    frame.oCL.scoPath = "";   //NO HAY SIGUIENTE PUNTO
                }
                Unit[] subunidades = unidadPrincipal.getSubUnits();
                // index counts up to the match; with no match it ends at the subunit count, which
                // setFocused ignores.
                int index = 0;
                Unit unidadSeleccionada = null;
                for(Unit unidad:subunidades){
                    System.out.println(unidad.getIdentifier());
                    if(unidad.getIdentifier().equals(nextItem)){
                        System.out.println("la encuentro");
                        unidadSeleccionada = unidad;
                        break;
                    }
                    index++;
                }
                //seteo el foco para simular que he entrado. (No he entrado, he generado de golpe la nueva ventana).
                setFocused(index);
                System.out.println("llamo a ventana seleccion unidad2");
                // The child is added to the pane but not made visible here, and it runs its own
                // restorePoint at once, so every deeper level is built before this call returns.
                VentanaSeleccionUnidad vsu = new VentanaSeleccionUnidad(new Unit[]{unidadSeleccionada},path,frame,option,style,0,this);
                BasicInternalFrameUI ui = (BasicInternalFrameUI) vsu.getUI();
                ui.setNorthPane( null);
                frame.oCL.panel.add(vsu);
                vsu.restorePoint();
            }
            else{
                //genero venatana SCO directamente.
                System.out.println("entro en SCO "+frame.oCL.scoPath);
                // Same matching loop as above, this time compared against lastScoId.
                Unit[] subunidades = unidadPrincipal.getSubUnits();
                int index = 0;
                Unit unidadSeleccionada = null;
                System.out.println("voy a comparar con "+frame.oCL.lastScoId);
                for(Unit unidad:subunidades){
                    System.out.println(unidad.getIdentifier());
                    if(unidad.getIdentifier().equals(frame.oCL.lastScoId)){
                        unidadSeleccionada = unidad;
                        System.out.println("encuentro el sco ");
                        break;
                    }
                    index++;
                }
                //seteo el foco para simular que he entrado. (No he entrado, he generado de golpe la nueva ventana).
                setFocused(index);
            //Solo se abre el primer recurso del SCO
            String[] sco = unidadSeleccionada.getResources();
            //Obtengo el nombre del SCO
            String nameSCO = sco[0];
            // From here on the steps mirror the SCO branch of goENTER, except that the music is
            // not paused first.
            String optionF = this.frame.getOption(frame.rutaScorm+frame.nombreCurso+nameSCO,option);

	        if(option.equals("0"))
				return;
	        
            atcjx = new AppletTemplateComponentsXML(frame.rutaScorm+frame.nombreCurso,nameSCO,optionF,this);
            final VentanaSeleccionUnidad vsu = this;
            VentanaSCO jif = new VentanaSCO((AppletTemplateComponentsXML)atcjx);
            JDesktopPane dp = new JDesktopPane();
            dp.setOpaque(true);
            dp.setBounds(0, 0, 720, 576);
            dp.setVisible(true);
            jif.setContentPane(dp);
            Component scoComponent = atcjx.getVisualTemplateComponent();
            // Same return path as in goENTER: hiding the SCO brings this window back and, when
            // NEXT is set, moves to the next row and enters it.
            scoComponent.addComponentListener(new ComponentListener(){                
                public void actionPerformed(java.awt.event.ActionEvent evt){}                
                public void componentHidden(ComponentEvent arg0){
                    System.out.println("()()()()()()()()() Se ocultó el SCO");
                    //primero muestro el frame que funcionaba antes
                    vsu.moveToFront();
                    vsu.setVisible(true);             
                    vsu.startPlayerUnidades(); 
                    frame.oCL.panel.remove(jif);
                    frame.oCL.panel.getDesktopManager().activateFrame(vsu);
                    vsu.requestFocusInWindow();
                    if(TemplateComponentsJavaXML.NEXT){
                        //ELEMENTO SIGUIENTE
                        vsu.setFocusedMouse(vsu.focused,TemplateComponentsJavaXML.newfocused); //newfocused ya es relativo al offset
                        atcjx = null;
                        jif.dispose();
                        vsu.goENTER();
                    }
                    else{
                        ((AppletTemplateComponentsXML)atcjx).p = null;
                        atcjx = null;
                        jif.dispose();
                        System.gc();
                    }                                        
                }
                public void componentMoved(ComponentEvent arg0) {}                
                public void componentResized(ComponentEvent arg0) {}                
                public void componentShown(ComponentEvent arg0) {}
            });
            jif.add(scoComponent);
            
            jif.setBorder(null);
            jif.setMaximumSize(new Dimension(720, 576));
            jif.setMinimumSize(new Dimension(720, 576));
            jif.setPreferredSize(new Dimension(720, 576));
            BasicInternalFrameUI ui = (BasicInternalFrameUI) jif.getUI();
            ui.setNorthPane( null);
            jif.setVisible(true);
            jif.pack();
            frame.oCL.panel.add(jif);
            jif.moveToFront();
            jif.requestFocusInWindow();
            frame.oCL.panel.getDesktopManager().activateFrame(jif);

            //Si hay hilos los lanzo
            for(int i = 0 ; i < TemplateComponentsJavaXML.HILOS.size() ; i++) {
                DelayedTime aux = (DelayedTime)TemplateComponentsJavaXML.HILOS.get(i);
                if(aux!=null) {
                    aux.start(); //Aquí tengo un hilo lanzado sin control (punto de partida).
                }
            }
            
                
            }
        }
    }
    
}
