/*
 * Lets the user pick a course from listaCursos, where each entry is a base URL. The title comes
 * from the first organization in that URL's imsmanifest.xml, and the icon comes from its icon.jpg.
 * initComponents adds every control directly to the main window's content pane through
 * GridBagLayout: a welcome row, an exit button, arrows, and at most three course labels. The index
 * `focused` marks the chosen label. Arrow clicks and the up/down/left/right entry points move it
 * through setFocused. A press on a label, or enter, runs goENTER, which stores the course path in
 * Main, tears down the window and opens a new MainWindow.
 */
package valroto;

import renletec.Main;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.media.ControllerEvent;
import javax.media.EndOfMediaEvent;
import javax.media.Player;
import javax.media.StartEvent;
import javax.media.StopEvent;
import javax.media.Time;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

import valroto.template.TemplateComponentsJavaXML;

/**
 * The visible controls go onto frame, not into this internal frame's own content pane.
 */
public class VentanaSeleccionCurso extends JInternalFrame
{

    /**
     * Supplies the sub-units that setUnitsCells names and the name that formKeyPressed logs.
     */
    public Unit unidadPrincipal;

    private String path;
    public MainWindow_portada frame;
    public String nombreCurso;

    private String nameCliente = null;
    private String option;
    public Player player;
    /**
     * Seconds position that startPlayerUnidades(Player, boolean) seeks to. It starts at 0.
     */
    public double timer = 0;
    private URL dirURLup = null;
    private URL dirURLdown = null;
    String name = null;
    /**
     * colorn is the normal label text color. colorf (next line) marks the focused label.
     */
    Color colorn = Color.blue;
    Color colorf = Color.red;
    /**
     * One label per course, though only the first three are placed on frame.
     */
    private JLabel[] jLabel;
    private JLabel jLabelBACK;
    private JLabel jLabelBACKGROUNDIMAGE;
    private JLabel jLabelDOWN;
    private JLabel jLabelEXIT;
    private JLabel jLabelRIGHT;
    private JLabel jLabelLEFT;
    private JLabel jLabelRIGHT2;
    private JLabel jLabelLEFT2;
    private JLabel jLabelINFO;
    private JLabel jLabelINFO2;
    private JLabel jLabelUP;
    /**
     * Absolute index of the first shown item. getLabel and setFocusedMouse subtract or add it.
     */
    int offset = 0;
    /**
     * setFocused keeps this between 0 and the number of visible labels minus one.
     */
    public int focused = 0;
    /**
     * Window whose player position startPlayerUnidades can take over. It is null when created from
     * PortadaLoader.
     */
    public VentanaSeleccionCurso vscpadre;
    TemplateComponentsJavaXML atcjx;

    private final int LEFT = 0;
    private final int CENTER = 1;
    private final int RIGHT = 2;

    /**
     * Enter opens a course only while this is CENTER.
     */
    private int currentPosition = CENTER;

    Vector<String> listaCursos;

    public VentanaSeleccionCurso(Vector<String> listaCursos, MainWindow_portada frame, String option, VentanaSeleccionCurso vscpadre)
    {
        System.out.println("VentanaSeleccionCurso");
        this.vscpadre = vscpadre;
        this.frame = frame;
        this.option = option;
        this.listaCursos = listaCursos;       
        initComponents(listaCursos.size());

    }

    /**
     * Only the grid fields are overwritten, so the fill and weights already set on the shared
     * constraints carry over. GridBagLayout copies the constraints on add, so later changes to c
     * leave earlier components alone.
     */
    private static void addComponent(Container frame, Component component,
            int gridx, int gridy, int gridwidth, int gridheight,
            GridBagConstraints c)
    {
        c.gridx = gridx;
        c.gridy = gridy;
        c.gridwidth = gridwidth;
        c.gridheight = gridheight;
        frame.add(component, c);
    }

    /**
     * Returns "" when the manifest cannot be fetched or parsed, including a malformed URL, since
     * that is an IOException. It returns the trimmed title of the first organization, or null when
     * there is none.
     */
    private String leerTitulo(String ruta)
    {

        SAXBuilder builder = new SAXBuilder(false);
        // These features stop the parser from fetching external entities or an external DTD while
        // it reads the manifest.
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = null;
        String rutat = ruta + "/imsmanifest.xml";
        try
        {
            doc = builder.build(new URL(rutat));
        } catch (JDOMException ex)
        {
            return "";
        } catch (IOException ex)
        {
            return "";
        }
        Element raiz = doc.getRootElement();

        Namespace manifestNS = raiz.getNamespace();

        Element organizations = raiz.getChild("organizations", manifestNS);

        // The title of the first organization is the course title.
        List organizationList = organizations.getChildren("organization", manifestNS);

        // getChildren yields elements, so the first organization returns at once. Later
        // organizations are never read.
        for (Object obj : organizationList)
        {
            if (obj instanceof Element)
            {
                Element e = (Element) obj;
                Element a = e.getChild("title", manifestNS);
                
                return a.getTextTrim();
            }
        }
        
        
        
        return null;


    }

    private void initComponents(int numItems)
    {
        // Sized by the course count, while the grid shows at most three of these labels.
        jLabel = new JLabel[numItems];
        
        

        // The background and layout apply to the main window itself, which hosts all these
        // controls.
        frame.getContentPane().setBackground(new Color(162, 190, 255));
        frame.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        //Parte para primera fila
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        // This overrides the 1 set just above, so the first row gets weight 0.16.
        c.weighty = 0.16;
        jLabelINFO = new JLabel("Welcome " + Main.userId + "! Please, select a course to start:");
        jLabelINFO.setFont(new Font("Dialog", Font.BOLD, 18));
        jLabelINFO.setHorizontalAlignment(SwingConstants.CENTER);
        jLabelINFO.setBackground(new Color(255, 255, 255));
        jLabelINFO.setPreferredSize(new Dimension(500, 50));
        jLabelINFO.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, new Color(0, 0, 0)));
        jLabelINFO.setOpaque(true);
        // This replaces the BOTH fill set above, so the welcome label stretches only horizontally
        // across columns 1 to 6.
        c.fill = GridBagConstraints.HORIZONTAL;
        addComponent(frame, jLabelINFO, 1, 0, 6, 1, c);

        c.fill = GridBagConstraints.NONE;
        ImageIcon exitIcon = new ImageIcon();
        exitIcon.setImage(Toolkit.getDefaultToolkit().getImage(Main.class.getResource("/resources/exit_button.jpg")));
        jLabelEXIT = new JLabel();
        jLabelEXIT.setIcon(exitIcon);
        jLabelEXIT.setHorizontalAlignment(SwingConstants.LEFT);
        addComponent(frame, jLabelEXIT, 7, 0, 1, 1, c);
        jLabelEXIT.addMouseListener(new MouseListener()
        {

            @Override
            public void mouseClicked(MouseEvent arg0)
            {
            }

            @Override
            public void mouseEntered(MouseEvent arg0)
            {
                jLabel[0].setBorder(null);
                jLabelEXIT.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, new Color(255, 0, 0)));
            }

            @Override
            public void mouseExited(MouseEvent arg0)
            {
                jLabelEXIT.setBorder(null);
            }

            // Stops the edutainment session, disposes this frame and the main window, sends the
            // closing message, and then ends the JVM.
            @Override
            public void mousePressed(MouseEvent arg0)
            {
                System.out.println("Se pulsó exit en la vsu");
                Main.edutainmentStopEvent(null, null, null);

                dispose();
                frame.panel.setVisible(false);
                frame.dispose();
                Main.sendRulDelMessage();
                System.exit(0);

            }

            @Override
            public void mouseReleased(MouseEvent arg0)
            {
            }

            public void actionPerformed(ActionEvent evt)
            {
            }
        });

        //Parte para segunda fila
        c.weighty = 0.32;        
        
        ImageIcon leftIcon = new ImageIcon();
        leftIcon.setImage(Toolkit.getDefaultToolkit().getImage(Main.class.getResource("/resources/Red_left_arrow.png")));
        jLabelLEFT = new JLabel();
        jLabelLEFT.setIcon(leftIcon);
        // Arrows are placed only when there are more than three courses, but their listeners are
        // attached in every case.
        if(numItems>3)
            addComponent(frame, jLabelLEFT, 0, 1, 1, 3, c);

        jLabelLEFT.addMouseListener(new MouseListener()
        {

            @Override
            public void mouseClicked(MouseEvent arg0)
            {
            }

            @Override
            public void mouseEntered(MouseEvent arg0)
            {
                jLabel[0].setBorder(null);
                jLabelLEFT.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, new Color(255, 0, 0)));
            }

            @Override
            public void mouseExited(MouseEvent arg0)
            {
                jLabelLEFT.setBorder(null);
            }

            @Override
            public void mousePressed(MouseEvent arg0)
            {
                System.out.println("Se pulsó left");
                // Like the left key: the previous course takes the focus
                setFocused(focused - 1);
                nombreCurso = listaCursos.get(focused);
            }

            @Override
            public void mouseReleased(MouseEvent arg0)
            {
            }

            public void actionPerformed(ActionEvent evt)
            {
            }
        });
       
        ImageIcon rightIcon = new ImageIcon();
        rightIcon.setImage(Toolkit.getDefaultToolkit().getImage(Main.class.getResource("/resources/Red_right_arrow.png")));
        jLabelRIGHT = new JLabel();
        jLabelRIGHT.setIcon(rightIcon);
        if(numItems>3)
            addComponent(frame, jLabelRIGHT, 7, 1, 1, 3, c);

        jLabelRIGHT.addMouseListener(new MouseListener()
        {

            @Override
            public void mouseClicked(MouseEvent arg0)
            {
            }

            @Override
            public void mouseEntered(MouseEvent arg0)
            {
                jLabel[0].setBorder(null);
                jLabelRIGHT.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, new Color(255, 0, 0)));
            }

            @Override
            public void mouseExited(MouseEvent arg0)
            {
                jLabelRIGHT.setBorder(null);
            }

            @Override
            public void mousePressed(MouseEvent arg0)
            {

                System.out.println("pulse right");
                // Like the right key: the next course takes the focus
                setFocused(focused + 1);
                nombreCurso = listaCursos.get(focused);
            }

            @Override
            public void mouseReleased(MouseEvent arg0)
            {
            }

            public void actionPerformed(ActionEvent evt)
            {
            }
        });


        // This is set before the loop, so the course labels get weight 0.16 while the arrows keep
        // 0.32.
        c.weighty = 0.16;

        // The frame is shown and packed before the course labels exist. The pack at the end of
        // this method accounts for them.
        frame.setVisible(true);
        this.pack();
        this.setVisible(true);


        /**
         * Se crean estilos para los temas de colores entre otros
         */
        Color colorNormal = Color.blue;

       
        int i;
        for (i = 0; i < numItems; i++)
        {
            jLabel[i] = new JLabel();
            jLabel[i].setHorizontalAlignment(SwingConstants.CENTER);
            jLabel[i].setVerticalAlignment(SwingConstants.CENTER);
            System.out.println("leer titulo " + leerTitulo(listaCursos.get(i)));
            jLabel[i].setText(leerTitulo(listaCursos.get(i)));           
            jLabel[i].setVerticalTextPosition(SwingConstants.BOTTOM);
            jLabel[i].setHorizontalTextPosition(SwingConstants.CENTER);
            jLabel[i].setForeground(colorNormal);
            // focused starts at 0, so the first course begins with the green border.
            if (focused == i)
                jLabel[i].setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, new Color(0, 204, 0)));

            try
            {
                System.out.println(listaCursos.get(i));
                // A malformed URL is logged and the label simply has no icon.
                jLabel[i].setIcon(new ImageIcon(new URL(listaCursos.get(i) + "/icon.jpg")));
            } catch (MalformedURLException ex)
            {
                Logger.getLogger(VentanaSeleccionCurso.class.getName()).log(Level.SEVERE, null, ex);
            }

            // Courses 0, 1 and 2 go to columns 1, 3 and 5, each two wide and three rows tall.
            if(i<3)
                addComponent(frame, jLabel[i], 1+i*2, 1, 2, 3, c);

            // A final copy of i so each listener keeps its own label index.
            final int a = i;
            jLabel[i].addMouseListener(new MouseListener()
            {

                @Override
                public void mouseClicked(MouseEvent arg0)
                {
                }

                @Override
                public void mouseEntered(MouseEvent arg0)
                {
                    // setFocusedMouse recolors the text. The green border is added here because
                    // setFocusedMouse does not set borders.
                    setFocusedMouse(focused, a);

                    jLabel[a].setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, new Color(0, 204, 0)));

                }

                @Override
                public void mouseExited(MouseEvent arg0)
                {
                    jLabel[a].setForeground(colorNormal);
                    jLabel[a].setBorder(null);

                }

                @Override
                public void mousePressed(MouseEvent arg0)
                {
                    // Adds offset to turn the label index into a course index. goENTER then opens
                    // course a.
                    focused = a + offset;
                    goENTER(listaCursos.get(a));
                    nombreCurso = listaCursos.get(a);
                }

                @Override
                public void mouseReleased(MouseEvent arg0)
                {
                }

                public void actionPerformed(ActionEvent evt)
                {
                }
            });


        }

        this.pack();
    }

    private void formKeyPressed(KeyEvent evt)
    {
        // The source must be this window type, or the cast throws.
        VentanaSeleccionCurso vscOrig = (VentanaSeleccionCurso) evt.getSource();
        System.out.println("Se recibió una pulsación de tecla en al vsu: " + vscOrig.unidadPrincipal.getName());
        switch (evt.getKeyCode())
        {
            case KeyEvent.VK_DOWN:
                goDOWN();
                break;
            case KeyEvent.VK_UP:
                goUP();
                break;
            case KeyEvent.VK_RIGHT:
                goRIGHT();
                break;
            case KeyEvent.VK_LEFT:
                goLEFT();
                break;
            case KeyEvent.VK_ENTER:
                switch (currentPosition)
                {
                    case CENTER:
                        goENTER();
                        break;
                }
                break;
        }

    }

    /**
     * These public entry points let outside code route key presses here without a key listener on
     * this frame.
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
     * Like the enter key in formKeyPressed, this opens a course only from CENTER.
     */
    public void enterEvent()
    {
        switch (currentPosition)
        {
            case CENTER:
                goENTER();
                break;
        }
    }

    /**
     * Up and down only move focus within the course labels, and then only from CENTER.
     */
    private void goUP()
    {
        if (currentPosition == CENTER)
        {
            setFocused(focused - 1);
        }
    }

    private void goDOWN()
    {
        if (currentPosition == CENTER)
        {
            setFocused(focused + 1);
        }
    }

    private void goLEFT()
    {
        switch (currentPosition)
        {
            case CENTER:
                setFocused(focused - 1);
                break;
            // Coming back from RIGHT puts a red border on exit, returns to CENTER, and repaints
            // the current focus without moving it.
            case RIGHT:
                jLabelEXIT.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(255, 0, 0)));

                currentPosition = CENTER;
                setFocused(focused);
                break;
        }
    }

    private void goRIGHT()
    {
        System.out.println("goRight " + currentPosition);
        switch (currentPosition)
        {
            // This mirrors the RIGHT case of goLEFT: it marks the back label green and returns to
            // CENTER.
            case LEFT:
                jLabelBACK.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(0, 204, 0)));

                currentPosition = CENTER;
                setFocused(focused);
                break;
            case CENTER:
                setFocused(focused + 1);
                break;
        }
    }

    private void goENTER(String recursoURL)
    {
        System.out.println("goEnter " + recursoURL);
        int offsett = 0;
        // When the URL has a quote, the last character is dropped from the course name. For
        // example, "base/cursos/mat\" gives rutascorm "base/cursos/" and nombrecurso "mat/".
        if (recursoURL.contains("\""))
            offsett = 1;
        // rutascorm keeps everything up to and including the last slash. nombrecurso is the rest
        // with "/" appended.
        Main.rutascorm = recursoURL.substring(0, recursoURL.lastIndexOf("/") + 1);
        Main.nombrecurso = recursoURL.substring(recursoURL.lastIndexOf("/") + 1, recursoURL.length() - offsett) + "/";
        frame.rutaScorm = Main.rutascorm;
        frame.nombreCurso = Main.nombrecurso;
        System.out.println(Main.rutascorm + "    " + Main.nombrecurso);
        // Only the first three course labels were added to the frame
        for (int j = 0; j < Math.min(3, jLabel.length); j++)
            frame.remove(jLabel[j]);
        frame.remove(jLabelLEFT);
        frame.remove(jLabelRIGHT);
        frame.remove(jLabelINFO);
        frame.remove(jLabelEXIT);
            // The paths are stored in Main and frame before this window is disposed and the new
            // MainWindow is created and initialised.
            frame.dispose();
            MainWindow mw = new MainWindow(Main.userId, true);
            Main.mw = mw;
            mw.init();
    }

    private void goENTER()
    {
        System.out.println("goEnter");

        // focused indexes listaCursos directly. This matches the labels because offset stays 0
        // here.
        goENTER(listaCursos.get(focused));


    }

    public void stopPlayerUnidades()
    {
        if (frame.bgMusicPlayer != null)
        {
            // The frame is detached as listener before the stop, so the stop does not reach its
            // controllerUpdate. The player is then rewound to 0 and closed.
            frame.bgMusicPlayer.removeControllerListener(frame);
            frame.bgMusicPlayer.stop();
            frame.bgMusicPlayer.setMediaTime(new Time(0));
            frame.bgMusicPlayer.close();
        }
    }

    public void startPlayerUnidades()
    {
        if (frame.bgMusicPlayer != null)
        {
            System.out.println("musicstart");
            frame.bgMusicPlayer.addControllerListener(frame);
            frame.bgMusicPlayer.start();
        }
    }

    public void startPlayerUnidades(Player p, boolean llamadoDesdehijo)
    {
        if (p != null)
        {
            if (vscpadre != null)
            {
                if (llamadoDesdehijo == false)
                {
                    // Resumes from the parent's position. For example, if the parent player is at
                    // 42.5 s, timer becomes 42.5 and p starts there. When called from a child,
                    // timer keeps its current value.
                    timer = vscpadre.player.getMediaTime().getSeconds();
                    vscpadre.stopPlayerUnidades();
                }
            }
            p.setMediaTime(new Time(timer));
            System.out.println("Valor de this.timer: " + timer + "\nValor de p.getMediaTime: " + p.getMediaTime().getSeconds());
            p.start();
        }
    }

    /**
     * Unlike stopPlayerUnidades, this keeps the position and leaves the player open.
     */
    private void pausePlayerUnidades()
    {
        if (frame.bgMusicPlayer != null)
        {
            frame.bgMusicPlayer.removeControllerListener(frame);
            frame.bgMusicPlayer.stop();
        }
    }

    /**
     * Scrolls an eight-item window over the sub-units. An index already inside [offset, offset+8)
     * changes nothing. Otherwise the window moves so the index becomes its first or last item. For
     * example, with offset 0, index 10 gives offset 3 and shows items 3 to 10.
     */
    private void setUnitsCells(int elemento)
    {
        if (elemento >= offset && elemento < offset + 8)
            return;

        Unit[] subunidades = unidadPrincipal.getSubUnits();

        //Miramos a un lado otro
        if (elemento < offset)
            offset = elemento;
        else if (elemento >= offset + 8)
            offset = elemento - 7;

        int ini = offset;
        int finNOR = offset + 8;
        int finR = subunidades.length;
        int fin = Math.min(finR, finNOR);
        int i = ini;
        for (; i < fin; i++)
        {
            this.getLabel(i).setText(subunidades[i].getName());
            this.getLabel(i).setForeground(colorn);
        }

        // Entries past the last sub-unit and inside the window are blanked.
        for (i = finR; i < finNOR; i++)
        {
            this.getLabel(i).setText(null);
            this.getLabel(i).setIcon(null);
        }


        if (offset > 0)
        {
            jLabelUP.setIcon(new ImageIcon(dirURLup));
        }
        else
            jLabelUP.setIcon(null);

        // The down icon shows while items remain after the window. With 12 sub-units and offset 3,
        // 10 < 11, so it appears.
        if (offset + 7 < subunidades.length - 1)
        {
            jLabelDOWN.setIcon(new ImageIcon(dirURLdown));
        }
        else
            jLabelDOWN.setIcon(null);
    }

    /**
     * Wraps within the visible labels (three, or fewer with fewer courses): -1 becomes the last
     * one and one past it becomes 0. The old label is cleared before the new one is marked.
     */
    private void setFocused(int f)
    {
        // With two courses, f = -1 becomes 1 and f = 2 becomes 0.
        int visibles = Math.min(3, jLabel.length);
        if (f < 0)
            f = visibles - 1;
        if (f > visibles - 1)
            f = 0;

        getLabel(focused).setForeground(colorn);
        getLabel(focused).setBorder(null);
        getLabel(f).setForeground(colorf);
        getLabel(f).setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, new Color(0, 204, 0)));
        focused = f;
    }

    /**
     * Acts on the label of focused, whatever f is, and leaves its border as is.
     */
    private void setUnfocused(int f)
    {
        getLabel(focused).setForeground(colorn);
    }

    /**
     * fanterior is an absolute index, while factual arrives as a label index and becomes absolute
     * by adding offset.
     */
    private void setFocusedMouse(int fanterior, int factual)
    {
        System.out.println("fanterior " + fanterior + " factual " + factual);

        if (currentPosition == LEFT)
            jLabelBACK.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(0, 204, 0)));
        else if (currentPosition == RIGHT)
            jLabelEXIT.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(255, 0, 0)));
        currentPosition = CENTER;
        factual = offset + factual;
        setUnitsCells(factual);


        //vuelta a poner en normal el que estaba seleccionado
        getLabel(fanterior).setForeground(colorn);
        getLabel(factual).setForeground(colorf);
        focused = factual;

    }

    private JLabel getLabel(int i)
    {
        // Maps an absolute index onto the three labels by remainder. For example, i = 4 with
        // offset 0 gives label 1.
        return jLabel[(i - offset) % 3];
    }

    public void controllerUpdate(ControllerEvent oCE)
    {
        // On end of media, the player is rewound to 0 and started again, so it loops. A stop is
        // only logged.
        if (oCE instanceof EndOfMediaEvent) // loop from the start at end of media
        {

            player.setMediaTime(new Time(0));
            player.start();
        }
        else if (oCE instanceof StartEvent)
        {
        }
        else if (oCE instanceof StopEvent)
        {
            System.out.println("**player stopped!!");
        }

    }
    
}
