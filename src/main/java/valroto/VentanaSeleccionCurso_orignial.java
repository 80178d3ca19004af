/*
 * Builds a fixed 720x576 internal frame that shows up to eight course tiles, each icon loaded from
 * a course entry plus "/icon.jpg". Back, info, exit and scroll-arrow labels are laid out around
 * the tiles in a GridBagLayout. Key presses and the public remote-style event methods both feed
 * the same go* methods. These move currentPosition between three zones and, inside the grid, move
 * `focused` across the sub-units of unidadPrincipal. setFocused and setFocusedMouse recolor tiles
 * and call setUnitsCells, which scrolls the eight-slot window by changing offset; getLabel maps an
 * index to its slot through offset. Back shows the parent in the vscpadre chain and disposes this
 * frame, while exit disposes every ancestor, this frame and the main window.
 */
package valroto;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;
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

import valroto.template.TemplateComponentsJavaXML;

/**
 * Course-selection screen: an internal frame showing up to eight course tiles. Keyboard or remote
 * navigation moves between three zones: back button, tile grid and exit button. Screens nest
 * through the vscpadre chain.
 */
public class VentanaSeleccionCurso_orignial extends JInternalFrame
{
    /**
     * Focus and scrolling run over this unit's sub-units, not over listaCursos, and its name heads
     * the info line; setFocused and the key handler dereference it, so it must be assigned before
     * navigation starts.
     */
    public Unit unidadPrincipal;
    private String path;
    public MainWindow_portada frame;
    private String nameCliente = null;
    private String option;
    /**
     * The player that controllerUpdate loops; a child screen reads this field through
     * vscpadre.player to take over the playback position.
     */
    public Player player;
    String urlServlet = "http://localhost:8080/sample/hello";
    String urlApplet = "http://localhost:8080/tMAESTRO/Courses/EUCourse/";
    /**
     * Start position in seconds for startPlayerUnidades(Player, boolean); it stays 0 until copied
     * from the parent's player.
     */
    public double timer = 0;
    /**
     * Icon source for the scroll arrows, read only in setUnitsCells when the window can scroll
     * further.
     */
    private URL dirURLup = null;
    private URL dirURLdown = null;
    String name = null;

    /**
     * Foreground for an unfocused sub-unit name (colorn) and for the focused one (colorf).
     */
    Color colorn = Color.blue;
    Color colorf = Color.red;

    private JLabel jLabel0;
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
     * Index of the first sub-unit shown in slot 0; the visible window is [offset, offset + 8).
     * It starts at 0, as the tiles are built: slot i shows course i.
     */
    int offset = 0;
    /**
     * Absolute sub-unit index of the focused tile, offset included; it starts at 1, so
     * initComponents draws the green start border on jLabel1 only.
     */
    public int focused = 1;
    /**
     * Screen to return to on back and to walk up on exit; null for the first screen, which goLEFT
     * uses to keep the back zone unreachable.
     */
    public VentanaSeleccionCurso_orignial vscpadre;

    TemplateComponentsJavaXML atcjx;

    /**
     * The currentPosition values below: back, grid, exit.
     */
    private final int LEFT = 0;
    private final int CENTER = 1;
    private final int RIGHT = 2;
    /**
     * The grid zone is active first, matching the border drawn on the initially focused tile.
     */
    private int currentPosition = CENTER;

    /**
     * Each entry is concatenated with "/icon.jpg" and parsed as a URL, so entries must be URL
     * prefixes.
     */
    Vector<String> listaCursos;

    /**
     * Fields are assigned before initComponents because it reads listaCursos and the focused
     * initializer.
     */
    public VentanaSeleccionCurso_orignial(Vector<String> listaCursos, MainWindow_portada frame, String optionName, VentanaSeleccionCurso_orignial vscpadre) {
        System.out.println("ventanaseleccioncurso");
        this.vscpadre = vscpadre;
        this.frame = frame;
        option = optionName;
        this.listaCursos = listaCursos;
        initComponents(listaCursos.size());
    }

    private void initComponents(int numItems) {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.gridheight = 4;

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

        getContentPane().setLayout(new GridBagLayout());

        setBackground(new Color(191, 191, 255));
        setBorder(null);
        setMaximumSize(new Dimension(720, 576));
        setMinimumSize(new Dimension(720, 576));
        setPreferredSize(new Dimension(720, 576));
        // Black is the color mouseExited restores, which differs from colorn used by the focus
        // methods; the local is captured by every tile's listener.
        Color colorNormal = Color.black;

        // Each of the eight blocks below runs only when the list has more than k entries: with 3
        // courses tiles 0-2 are built and slots 3-7 are never added to the content pane, and with
        // 12 courses only the first eight get tiles.
        if (numItems > 0) {
            if (focused == 0) {

                jLabel0.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(0, 204, 0)));
            }
            System.out.println("caso >0");

            jLabel0.setHorizontalAlignment(SwingConstants.LEFT);
            try {
                // ImageIcon(URL) loads the image while the frame is built; a malformed entry is
                // logged and the tile is still added, just without an icon.
                jLabel0.setIcon(new ImageIcon(new URL(listaCursos.get(0) + "/icon.jpg")));
            } catch (MalformedURLException ex) {
                Logger.getLogger(VentanaSeleccionCurso_orignial.class.getName()).log(Level.SEVERE, null, ex);
            }
            jLabel0.setMaximumSize(new Dimension(180, 180));
            jLabel0.setMinimumSize(new Dimension(180, 180));
            jLabel0.setPreferredSize(new Dimension(180, 180));
            gridBagConstraints = new GridBagConstraints();
            // Tile 0 sits at (0,0), in row 0 next to BACK, INFO and EXIT, while tiles 1-7 fill
            // columns 2-4 of rows 2-4.
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 0;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            getContentPane().add(jLabel0, gridBagConstraints);
            jLabel0.addMouseListener(new java.awt.event.MouseListener() {

                public void actionPerformed(ActionEvent evt) {
                }

                public void mouseEntered(MouseEvent e) {
                    // Passes the slot number; setFocusedMouse adds offset to make it an absolute
                    // index.
                    setFocusedMouse(focused, 0);
                }

                public void mouseExited(MouseEvent e) {
                    jLabel0.setForeground(colorNormal);
                }

                public void mousePressed(MouseEvent e) {
                    // Slot plus offset gives the absolute index: with offset 3, pressing slot 0
                    // focuses sub-unit 3 before goENTER runs.
                    focused = 0 + offset;
                    goENTER();
                }

                public void mouseClicked(MouseEvent e) {
                }

                public void mouseReleased(MouseEvent e) {
                }
            });
        }

        if (numItems > 1) {
            if (focused == 1) {
                jLabel1.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(0, 204, 0)));
            }

            jLabel1.setHorizontalAlignment(SwingConstants.LEFT);
            try {
                jLabel1.setIcon(new ImageIcon(new URL(listaCursos.get(1) + "/icon.jpg")));
            } catch (MalformedURLException ex) {
                Logger.getLogger(VentanaSeleccionCurso_orignial.class.getName()).log(Level.SEVERE, null, ex);
            }
            jLabel1.setMaximumSize(new Dimension(180, 180));
            jLabel1.setMinimumSize(new Dimension(180, 180));
            jLabel1.setPreferredSize(new Dimension(180, 180));
            gridBagConstraints = new GridBagConstraints();
            // Tiles 1-3 take row 2, tiles 4-6 row 3 and tile 7 row 4, leaving rows 1 and 5 for the
            // up and down arrows.
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            getContentPane().add(jLabel1, gridBagConstraints);
            jLabel1.addMouseListener(new java.awt.event.MouseListener() {

                public void actionPerformed(ActionEvent evt) {
                }

                public void mouseEntered(MouseEvent e) {
                    setFocusedMouse(focused, 1);
                }

                public void mouseExited(MouseEvent e) {
                    jLabel1.setForeground(colorNormal);
                }

                public void mousePressed(MouseEvent e) {
                    focused = 1 + offset;
                    goENTER();
                }

                public void mouseClicked(MouseEvent e) {
                }

                public void mouseReleased(MouseEvent e) {
                }
            });
        }
        if (numItems > 2) {
            if (focused == 2) {
                jLabel2.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(0, 204, 0)));
            }

            jLabel2.setHorizontalAlignment(SwingConstants.LEFT);
            try {
                jLabel2.setIcon(new ImageIcon(new URL(listaCursos.get(2) + "/icon.jpg")));
            } catch (MalformedURLException ex) {
                Logger.getLogger(VentanaSeleccionCurso_orignial.class.getName()).log(Level.SEVERE, null, ex);
            }
            jLabel2.setMaximumSize(new Dimension(180, 180));
            jLabel2.setMinimumSize(new Dimension(180, 180));
            jLabel2.setPreferredSize(new Dimension(180, 180));
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 3;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            getContentPane().add(jLabel2, gridBagConstraints);
            jLabel2.addMouseListener(new java.awt.event.MouseListener() {

                public void actionPerformed(ActionEvent evt) {
                }

                public void mouseEntered(MouseEvent e) {
                    setFocusedMouse(focused, 2);
                }

                public void mouseExited(MouseEvent e) {
                    jLabel2.setForeground(colorNormal);
                }

                public void mousePressed(MouseEvent e) {
                    focused = 2 + offset;
                    goENTER();
                }

                public void mouseClicked(MouseEvent e) {
                }

                public void mouseReleased(MouseEvent e) {
                }
            });
        }
        if (numItems > 3) {
            if (focused == 3) {
                jLabel3.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(0, 204, 0)));
            }

            jLabel3.setHorizontalAlignment(SwingConstants.LEFT);
            try {
                jLabel3.setIcon(new ImageIcon(new URL(listaCursos.get(3) + "/icon.jpg")));
            } catch (MalformedURLException ex) {
                Logger.getLogger(VentanaSeleccionCurso_orignial.class.getName()).log(Level.SEVERE, null, ex);
            }
            jLabel3.setMaximumSize(new Dimension(180, 180));
            jLabel3.setMinimumSize(new Dimension(180, 180));
            jLabel3.setPreferredSize(new Dimension(180, 180));
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 4;
            gridBagConstraints.gridy = 2;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            getContentPane().add(jLabel3, gridBagConstraints);
            jLabel3.addMouseListener(new java.awt.event.MouseListener() {

                public void actionPerformed(ActionEvent evt) {
                }

                public void mouseEntered(MouseEvent e) {
                    setFocusedMouse(focused, 3);
                }

                public void mouseExited(MouseEvent e) {
                    jLabel3.setForeground(colorNormal);
                }

                public void mousePressed(MouseEvent e) {
                    focused = 3 + offset;
                    goENTER();
                }

                public void mouseClicked(MouseEvent e) {
                }

                public void mouseReleased(MouseEvent e) {
                }
            });
        }
        if (numItems > 4) {
            if (focused == 4) {
                jLabel4.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(0, 204, 0)));
            }

            jLabel4.setHorizontalAlignment(SwingConstants.LEFT);
            try {
                jLabel4.setIcon(new ImageIcon(new URL(listaCursos.get(4) + "/icon.jpg")));
            } catch (MalformedURLException ex) {
                Logger.getLogger(VentanaSeleccionCurso_orignial.class.getName()).log(Level.SEVERE, null, ex);
            }
            jLabel4.setMaximumSize(new Dimension(180, 180));
            jLabel4.setMinimumSize(new Dimension(180, 180));
            jLabel4.setPreferredSize(new Dimension(180, 180));
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = 3;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            getContentPane().add(jLabel4, gridBagConstraints);
            jLabel4.addMouseListener(new java.awt.event.MouseListener() {

                public void actionPerformed(ActionEvent evt) {
                }

                public void mouseEntered(MouseEvent e) {
                    setFocusedMouse(focused, 4);
                }

                public void mouseExited(MouseEvent e) {
                    jLabel4.setForeground(colorNormal);
                }

                public void mousePressed(MouseEvent e) {
                    focused = 4 + offset;
                    goENTER();
                }

                public void mouseClicked(MouseEvent e) {
                }

                public void mouseReleased(MouseEvent e) {
                }
            });
        }
        if (numItems > 5) {
            if (focused == 5) {
                jLabel5.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(0, 204, 0)));
            }

            jLabel5.setHorizontalAlignment(SwingConstants.LEFT);
            try {
                jLabel5.setIcon(new ImageIcon(new URL(listaCursos.get(5) + "/icon.jpg")));
            } catch (MalformedURLException ex) {
                Logger.getLogger(VentanaSeleccionCurso_orignial.class.getName()).log(Level.SEVERE, null, ex);
            }
            jLabel5.setMaximumSize(new Dimension(180, 180));
            jLabel5.setMinimumSize(new Dimension(180, 180));
            jLabel5.setPreferredSize(new Dimension(180, 180));
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 3;
            gridBagConstraints.gridy = 3;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            getContentPane().add(jLabel5, gridBagConstraints);
            jLabel5.addMouseListener(new java.awt.event.MouseListener() {

                public void actionPerformed(ActionEvent evt) {
                }

                public void mouseEntered(MouseEvent e) {
                    setFocusedMouse(focused, 5);
                }

                public void mouseExited(MouseEvent e) {
                    jLabel5.setForeground(colorNormal);
                }

                public void mousePressed(MouseEvent e) {
                    focused = 5 + offset;
                    goENTER();
                }

                public void mouseClicked(MouseEvent e) {
                }

                public void mouseReleased(MouseEvent e) {
                }
            });
        }
        if (numItems > 6) {
            if (focused == 6) {
                jLabel6.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(0, 204, 0)));
            }

            jLabel6.setHorizontalAlignment(SwingConstants.LEFT);
            try {
                jLabel6.setIcon(new ImageIcon(new URL(listaCursos.get(6) + "/icon.jpg")));
            } catch (MalformedURLException ex) {
                Logger.getLogger(VentanaSeleccionCurso_orignial.class.getName()).log(Level.SEVERE, null, ex);
            }
            jLabel6.setMaximumSize(new Dimension(180, 180));
            jLabel6.setMinimumSize(new Dimension(180, 180));
            jLabel6.setPreferredSize(new Dimension(180, 180));
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 4;
            gridBagConstraints.gridy = 3;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            getContentPane().add(jLabel6, gridBagConstraints);
            jLabel6.addMouseListener(new java.awt.event.MouseListener() {

                public void actionPerformed(ActionEvent evt) {
                }

                public void mouseEntered(MouseEvent e) {
                    setFocusedMouse(focused, 6);
                }

                public void mouseExited(MouseEvent e) {
                    jLabel6.setForeground(colorNormal);
                }

                public void mousePressed(MouseEvent e) {
                    focused = 6 + offset;
                    goENTER();
                }

                public void mouseClicked(MouseEvent e) {
                }

                public void mouseReleased(MouseEvent e) {
                }
            });
        }
        if (numItems > 7) {
            System.out.println("entro aqui");

            if (focused == 7) {
                jLabel7.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(0, 204, 0)));
            }

            jLabel7.setHorizontalAlignment(SwingConstants.LEFT);
            try {
                jLabel7.setIcon(new ImageIcon(new URL(listaCursos.get(7) + "/icon.jpg")));
            } catch (MalformedURLException ex) {
                Logger.getLogger(VentanaSeleccionCurso_orignial.class.getName()).log(Level.SEVERE, null, ex);
            }
            jLabel7.setMaximumSize(new Dimension(180, 180));
            jLabel7.setMinimumSize(new Dimension(180, 180));
            jLabel7.setPreferredSize(new Dimension(180, 180));
            gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridx = 2;
            gridBagConstraints.gridy = 4;
            gridBagConstraints.fill = GridBagConstraints.NONE;
            getContentPane().add(jLabel7, gridBagConstraints);
            jLabel7.addMouseListener(new java.awt.event.MouseListener() {

                public void actionPerformed(ActionEvent evt) {
                }

                public void mouseEntered(MouseEvent e) {
                    setFocusedMouse(focused, 7);
                }

                public void mouseExited(MouseEvent e) {
                    jLabel7.setForeground(colorNormal);
                }

                public void mousePressed(MouseEvent e) {
                    focused = 7 + offset;
                    goENTER();
                }

                public void mouseClicked(MouseEvent e) {
                }

                public void mouseReleased(MouseEvent e) {
                }
            });
        }

        // BACK, the info line and EXIT above the tiles, the scroll arrows above and below them
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        getContentPane().add(jLabelBACK, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 3;
        getContentPane().add(jLabelINFO, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 5;
        gridBagConstraints.gridy = 0;
        getContentPane().add(jLabelEXIT, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        getContentPane().add(jLabelUP, gridBagConstraints);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 5;
        getContentPane().add(jLabelDOWN, gridBagConstraints);

        // Sizes the frame from its fixed 720x576 preferred size.
        pack();
    }

    /**
     * The cast assumes the event source is one of these screens, and the log line needs
     * unidadPrincipal set; keys other than the arrows and Enter are ignored.
     */
    private void formKeyPressed(java.awt.event.KeyEvent evt) {

        VentanaSeleccionCurso_orignial vscOrig = (VentanaSeleccionCurso_orignial) evt.getSource();
        System.out.println("Se recibió una pulsación de tecla en al vsu: " + vscOrig.unidadPrincipal.getName());
        switch (evt.getKeyCode()) {
            case java.awt.event.KeyEvent.VK_DOWN:
                goDOWN();
                break;

            case java.awt.event.KeyEvent.VK_UP:

                goUP();
                break;

            case java.awt.event.KeyEvent.VK_LEFT:

                goLEFT();
                break;

            case java.awt.event.KeyEvent.VK_RIGHT:

                goRIGHT();
                break;

            case java.awt.event.KeyEvent.VK_ENTER:

                // Enter acts on whichever zone is active, the same dispatch enterEvent uses for
                // remote input.
                switch (currentPosition) {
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
                return;
        }

    }

    /**
     * Public entry points for input that doesn't arrive as a key event; each mirrors the matching
     * key in formKeyPressed.
     */
    public void upEvent() {
        goUP();
    }

    public void downEvent() {
        goDOWN();
    }

    public void leftEvent() {
        goLEFT();
    }

    public void rightEvent() {
        goRIGHT();
    }

    public void enterEvent() {
        switch (currentPosition) {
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

    /**
     * Only the grid zone moves focus; setFocused rejects index -1, so pressing up on sub-unit 0
     * does nothing.
     */
    private void goUP() {



        if (currentPosition == CENTER) {

            setFocused(focused - 1);
        }
    }

    private void goDOWN() {
        if (currentPosition == CENTER) {

            // On the last sub-unit the new index equals the sub-unit count, which setFocused
            // rejects.
            setFocused(focused + 1);
        }
    }

    /**
     * Leaving the grid to the left is only possible when a parent screen exists to return to. This
     * keeps goBACK from running with a null vscpadre.
     */
    private void goLEFT() {
        switch (currentPosition) {
            case CENTER:
                if (vscpadre != null) {
                    // Yellow marks the active back or exit zone; returning to the grid restores
                    // green on back and red on exit.
                    jLabelBACK.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, Color.YELLOW));
                    currentPosition = LEFT;
                    // Only the tile color is cleared; focused keeps its index, so coming back to
                    // the grid refocuses the same sub-unit.
                    setUnfocused(focused);
                }
                break;
            case RIGHT:
                jLabelEXIT.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(255, 0, 0)));
                currentPosition = CENTER;
                // Refocusing the same index first sets colorn and then colorf on one label, so the
                // tile ends highlighted and the info line is redrawn.
                setFocused(focused);
                break;
        }
    }

    /**
     * Moving right from exit, like moving left from back, matches no case and changes nothing.
     */
    private void goRIGHT() {
        switch (currentPosition) {
            case LEFT:
                jLabelBACK.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(0, 204, 0)));
                currentPosition = CENTER;
                setFocused(focused);
                break;
            case CENTER:
                jLabelEXIT.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, Color.YELLOW));
                currentPosition = RIGHT;
                setUnfocused(focused);
                break;
        }
    }

    /**
     * The parent is shown, raised and activated before this frame is disposed, so the desktop pane
     * passes focus to it; vscpadre must be non-null, which the keyboard path ensures through
     * goLEFT.
     */
    private void goBACK() {
        vscpadre.setVisible(true);
        vscpadre.moveToFront();
        frame.panel.remove(this);
        frame.panel.getDesktopManager().activateFrame(vscpadre);
        // requestFocusInWindow runs inside the print, so removing the log line would also drop the
        // focus request.
        System.out.println("¿Le dieron el foco a vsupadre? " + vscpadre.requestFocusInWindow());
        dispose();
    }

    /**
     * Stops background music, then disposes every ancestor up to the first screen, then this
     * frame, then the main window.
     */
    private void goEXIT() {
        stopPlayerUnidades();
        VentanaSeleccionCurso_orignial vscaux, vscp = vscpadre;
        while (vscp != null) {
            vscaux = vscp;
            // The next link is read before the current ancestor is disposed.
            vscp = vscp.vscpadre;
            frame.oPL.panel.remove(vscaux);
            vscaux.dispose();
        }
        dispose();
        System.out.println("El panel tiene " + frame.panel.getAllFrames().length + " frames");
        frame.panel.setVisible(false);
        frame.dispose();
        System.gc();
    }

    /**
     * Mouse handlers set focused before calling this, so the chosen sub-unit is already known
     * here.
     */
    private void goENTER() {
        System.out.println("goEnter");
    }

    /**
     * The frame is detached as a listener before stopping, so the stop is not reported to it; the
     * player is rewound and then closed, after which JMF does not let it be started again.
     */
    public void stopPlayerUnidades() {
        if (frame.bgMusicPlayer != null) {
            frame.bgMusicPlayer.removeControllerListener(frame);
            frame.bgMusicPlayer.stop();
            frame.bgMusicPlayer.setMediaTime(new Time(0));
            frame.bgMusicPlayer.close();
        }

    }

    public void startPlayerUnidades() {
        if (frame.bgMusicPlayer != null) {
            System.out.println("musicstart");
            frame.bgMusicPlayer.addControllerListener(frame);
            frame.bgMusicPlayer.start();
        }
    }

    /**
     * Without calledFromSon and with a parent, the parent's player position is copied into timer
     * and the parent's music is stopped, so p continues where the parent was: a parent at 12.5 s
     * starts p at 12.5 s. Otherwise timer keeps its last value, 0 at first.
     */
    public void startPlayerUnidades(Player p, boolean calledFromSon) {
        if (p != null) {
            if (vscpadre != null) {
                if (!calledFromSon) {
                    timer = vscpadre.player.getMediaTime().getSeconds();
                    vscpadre.stopPlayerUnidades();
                }
            }

            p.setMediaTime(new Time(timer));
            System.out.println("Valor de this.timer: " + timer
                    + "\nValor de p.getMediaTime: " + p.getMediaTime().getSeconds());
            p.start();
        }
    }

    /**
     * Unlike stopPlayerUnidades, the media time is kept and the player is not closed, so
     * startPlayerUnidades() can resume it from the same point.
     */
    private void pausePlayerUnidades() {
        if (frame.bgMusicPlayer != null) {
            frame.bgMusicPlayer.removeControllerListener(frame);
            frame.bgMusicPlayer.stop();
        }

    }

    /**
     * Scrolls only as far as needed to bring elemento into the eight-slot window; if it is already
     * visible nothing is redrawn, arrows included.
     */
    private void setUnitsCells(int elemento) {
        if (elemento >= offset && elemento < offset + 8) {
            return;
        }
        Unit[] subunidades = unidadPrincipal.getSubUnits();



        if (elemento < offset) {
            offset = elemento;
        } else if (elemento >= offset + 8) {
            // Puts elemento in the last slot: offset 0 and elemento 8 give offset 1, showing
            // sub-units 1 to 8.
            offset = elemento - 7;
        }
        int ini = offset;
        int finNOR = offset + 8;
        int finR = subunidades.length;
        int fin = Math.min(finR, finNOR);

        for (int i = ini; i < fin; i++) {
            getLabel(i).setText(subunidades[i].getName());
            getLabel(i).setForeground(colorn);
        }
        // Blanks the slots past the last sub-unit: with 10 sub-units and offset 3, indices 3-9 are
        // filled and index 10, slot 7, is cleared.
        for (int i = finR; i < finNOR; i++) {
            getLabel(i).setText(null);
            getLabel(i).setIcon(null);
        }

        //Up & down icons
        if (offset > 0) {
            jLabelUP.setIcon(new ImageIcon(dirURLup));
        } else {
            jLabelUP.setIcon(null);
        }

        // The down arrow shows while the last visible index, offset + 7, is below the last
        // sub-unit: with 10 sub-units, offset 1 shows it (8 < 9) and offset 2 hides it (9 < 9 is
        // false).
        if (offset + 7 < subunidades.length - 1) {
            jLabelDOWN.setIcon(new ImageIcon(dirURLdown));
        } else {
            jLabelDOWN.setIcon(null);
        }
    }

    /**
     * Out-of-range indices are ignored; the window is scrolled before recoloring so getLabel maps
     * both the old and new index through the updated offset.
     */
    private void setFocused(int f) {
        Unit[] subunidades = unidadPrincipal.getSubUnits();
        if (f < 0 || f >= subunidades.length) {
            return;
        }
        setUnitsCells(f);

        getLabel(focused).setForeground(colorn);
        // The new color is set after the old one is reset, so when f equals focused the tile stays
        // highlighted.
        getLabel(f).setForeground(colorf);

        jLabelINFO.setText("<html><center>&nbsp;&nbsp;&nbsp;" + unidadPrincipal.getName().toUpperCase()
                + " <font size=+2><b>→</b></font> "
                + subunidades[f].getName().toUpperCase() + ":   " + subunidades[f].getDescription() + "</center></html>");


        // Updated last because the recoloring above needs the previous index.
        focused = f;

    }

    /**
     * Only the label of the current focused index is recolored; the index itself stays, so
     * setFocused(focused) can restore it.
     */
    private void setUnfocused(int f) {
        getLabel(focused).setForeground(colorn);
        System.out.println("setUnfocused: foco quitado a " + focused);
    }

    /**
     * fanterior is an absolute index while factual arrives as a slot number; hovering slot 3 with
     * offset 2 focuses sub-unit 5. A hovered slot is always inside the window, so setUnitsCells
     * returns early, and unlike setFocused no range check or info update is done.
     */
    private void setFocusedMouse(int fanterior, int factual) {
        if (currentPosition == LEFT)//jLabelBACK
        {
            jLabelBACK.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(0, 204, 0)));
        } else if (currentPosition == RIGHT)//jLabelEXIT
        {
            jLabelEXIT.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, new Color(255, 0, 0)));
        }
        currentPosition = CENTER;
        factual += offset;
        setUnitsCells(factual);

        getLabel(fanterior).setForeground(colorn);
        getLabel(factual).setForeground(colorf);

        focused = factual;
    }

    // Maps a sub-unit index to one of the eight visible label slots
    private JLabel getLabel(int i) {
        // The slot is the distance from offset modulo 8: with offset 4, index 6 maps to jLabel2,
        // and offset + 8 wraps to jLabel0. An index below offset gives a negative remainder in
        // Java and returns null.
        switch ((i - offset) % 8) {
            case 0:
                return jLabel0;
            case 1:
                return jLabel1;
            case 2:
                return jLabel2;
            case 3:
                return jLabel3;
            case 4:
                return jLabel4;
            case 5:
                return jLabel5;
            case 6:
                return jLabel6;
            case 7:
                return jLabel7;
            default:
                return null;
        }
    }

    /**
     * EndOfMediaEvent is itself a StopEvent in JMF, so it is tested first: at end of media player
     * is rewound and restarted, giving a loop; other stop events are only logged.
     */
    public void controllerUpdate(ControllerEvent oCE) {
        if (oCE instanceof EndOfMediaEvent) {
            player.setMediaTime(new Time(0));
            player.start();
        } else if (!(oCE instanceof StartEvent) && oCE instanceof StopEvent) {
            System.out.println("**player stopped!!");
        }
    }
}
