// Stand-in for the terminal bean: a Swing component that shows the presentation space of its
// session (the stand-in host's screen), its cursor and an operator information line, takes keys
// from a KeyRemap or KeyPad and hands them to the session, and tells its listeners about
// connection, keyboard-lock and key events (own code, written from its callers).
package com.ibm.eNetwork.beans.HOD;

import com.ibm.eNetwork.ECL.ECLErr;
import com.ibm.eNetwork.ECL.ECLField;
import com.ibm.eNetwork.ECL.ECLFieldList;
import com.ibm.eNetwork.ECL.ECLPS;
import com.ibm.eNetwork.ECL.ECLSession;
import com.ibm.eNetwork.ECL.event.ECLPSEvent;
import com.ibm.eNetwork.ECL.event.ECLPSListener;
import com.ibm.eNetwork.beans.HOD.event.CommEvent;
import com.ibm.eNetwork.beans.HOD.event.CommListener;
import com.ibm.eNetwork.beans.HOD.event.OIAEvent;
import com.ibm.eNetwork.beans.HOD.event.OIAListener;
import com.ibm.eNetwork.beans.HOD.event.SendKeyEvent;
import com.ibm.eNetwork.beans.HOD.event.SendKeyListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Paints the presentation space of the ECLSession held by its Session, marking input fields, the
 * cursor and a status line, and repaints when that session reports screen, connection or
 * keyboard-lock changes. Connection and keyboard-lock changes are forwarded to the registered
 * listeners. Keys given to sendKeys go first to the terminal's own send-key listeners and then to
 * the presentation space. A mouse press moves the host cursor only while the session is ready.
 */
public class Terminal extends JComponent implements SendKeyListener {

    private static final Color PROTECTED = new Color(64, 224, 255);
    private static final Color INPUT = new Color(96, 255, 96);
    private static final Color OIA = new Color(160, 160, 160);
    private static final int MARGIN = 4;

    private final Session session = new Session();
    private final List<CommListener> commListeners = new CopyOnWriteArrayList<CommListener>();
    private final List<OIAListener> oiaListeners = new CopyOnWriteArrayList<OIAListener>();
    private final List<SendKeyListener> sendKeyListeners = new CopyOnWriteArrayList<SendKeyListener>();

    private boolean blockCursor = false;
    private boolean rule = false;
    private boolean oiaVisible = true;
    private boolean autoFontSize = false;
    private boolean fontSizeBounded = true;
    private boolean autoPack = false;
    private boolean threeD = false;
    private boolean centered = false;
    private String vtTerminalType = "3";
    private String vtId = "VT100";

    private final PropertyChangeListener sessionListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent e) {
            if (e.getPropertyName().equals("commStatus")) {
                CommEvent event = new CommEvent(Terminal.this, ((Integer) e.getNewValue()).intValue());
                for (CommListener l : commListeners) l.CommEvent(event);
                sizeChanged();
            } else if (e.getPropertyName().equals("oiaStatus")) {
                OIAEvent event = new OIAEvent(Terminal.this, ((Long) e.getNewValue()).longValue());
                for (OIAListener l : oiaListeners) l.OIAEvent(event);
            }
            repaint();
        }
    };

    private final ECLPSListener screenListener = new ECLPSListener() {
        public void PSNotifyEvent(ECLPSEvent event) {
            repaint();
        }

        public void PSNotifyStop(ECLPS ps, int reason) {
            repaint();
        }

        public void PSNotifyError(ECLPS ps, ECLErr error) {
        }
    };

    public Terminal() {
        setFont(new Font("Monospaced", Font.PLAIN, 12));
        setBackground(Color.black);
        setOpaque(true);
        setFocusable(true);
        // Tab and Shift+Tab are terminal keys, not focus moves.
        setFocusTraversalKeysEnabled(false);
        session.ecl.addPropertyChangeListener(sessionListener);
        session.ecl.GetPS().RegisterPSEvent(screenListener, 3);
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                requestFocus();
                moveCursorTo(e.getX(), e.getY());
            }
        });
    }

    //
    // Session
    //

    public Session getSession() {
        return session;
    }

    public ECLSession getECLSession() {
        return session.ecl;
    }

    public void setHost(String host) {
        session.host = host;
    }

    public void setPort(int port) {
        session.setPort(port);
    }

    /** "1" 3270, "2" 5250, "3" VT. */
    public void setSessionType(String type) {
        session.sessionType = type;
    }

    /**
     * The VT terminal type is only stored and never read in this stub, so it has no effect on the
     * session, whereas the real bean uses it to set the VT emulation.
     */
    public void setVTTerminalType(String type) {
        vtTerminalType = type;
    }

    public void setVTID(String id) {
        vtId = id;
    }

    /** "2" 24x80, "3" 32x80, "4" 43x80, "5" 27x132; used at the next connection. */
    public void setScreenSize(String size) {
        int[][] sizes = { {24, 80}, {32, 80}, {43, 80}, {27, 132} };
        int i = "3".equals(size) ? 1 : "4".equals(size) ? 2 : "5".equals(size) ? 3 : 0;
        session.rows = sizes[i][0];
        session.cols = sizes[i][1];
        if (!isCommStarted()) sizeChanged();
    }

    /**
     * This stub returns the fixed code page "037" for every session, whatever code page the real
     * bean would report for its session.
     */
    public String getCodePage() {
        return "037";
    }

    public void startCommunication() {
        session.startCommunication();
    }

    public void stopCommunication() {
        session.ecl.StopCommunication();
    }

    public boolean isCommStarted() {
        return session.ecl.IsCommStarted();
    }

    /**
     * Disconnects and lets go of all listeners.
     */
    public void dispose() {
        stopCommunication();
        session.ecl.removePropertyChangeListener(sessionListener);
        session.ecl.GetPS().UnregisterPSEvent(screenListener, 3);
        commListeners.clear();
        oiaListeners.clear();
        sendKeyListeners.clear();
    }

    //
    // Listeners
    //

    public void addCommListener(CommListener l) {
        commListeners.add(l);
    }

    public void removeCommListener(CommListener l) {
        commListeners.remove(l);
    }

    public void addOIAListener(OIAListener l) {
        oiaListeners.add(l);
    }

    public void removeOIAListener(OIAListener l) {
        oiaListeners.remove(l);
    }

    public void addSendKeyListener(SendKeyListener l) {
        sendKeyListeners.add(l);
    }

    public void removeSendKeyListener(SendKeyListener l) {
        sendKeyListeners.remove(l);
    }

    /**
     * Keys from a KeyRemap or KeyPad: the terminal's own send-key listeners hear them first, then
     * they go to the session. [copy] copies the screen to the clipboard and [paste] types the
     * clipboard's text.
     */
    public void sendKeys(SendKeyEvent event) {
        String keys = event.getKeys();
        if (keys.equals("[copy]")) {
            copyScreen();
            return;
        }
        if (keys.equals("[paste]")) {
            keys = clipboardText();
            if (keys == null) return;
        }
        SendKeyEvent own = new SendKeyEvent(this, keys);
        for (SendKeyListener l : sendKeyListeners) l.sendKeys(own);
        session.ecl.GetPS().SendKeys(keys);
    }

    private void copyScreen() {
        ECLPS ps = session.ecl.GetPS();
        StringBuffer sb = new StringBuffer();
        synchronized (ps) {
            int cols = ps.GetSizeCols();
            char[] line = new char[cols];
            for (int row = 0; row < ps.GetSizeRows(); row++) {
                int n = ps.GetString(line, cols, row * cols + 1, cols);
                sb.append(new String(line, 0, n).replace('\0', ' ')).append('\n');
            }
        }
        try {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(sb.toString()), null);
        } catch (Exception e) {
            // no clipboard here
        }
    }

    private String clipboardText() {
        try {
            String s = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
            return s.replace("\r", "").replace("\n", "[newline]");
        } catch (Exception e) {
            return null;
        }
    }

    private void moveCursorTo(int x, int y) {
        ECLPS ps = session.ecl.GetPS();
        if (!session.ecl.IsCommReady()) return;
        FontMetrics fm = getFontMetrics(screenFont());
        int[] origin = origin(fm);
        int row = (y - origin[1]) / fm.getHeight() + 1;
        int col = (x - origin[0]) / fm.charWidth('W') + 1;
        if (row >= 1 && row <= ps.GetSizeRows() && col >= 1 && col <= ps.GetSizeCols()) {
            ps.SetCursorPos(row, col);
        }
    }

    //
    // Display settings
    //

    public void setBlockCursor(boolean block) {
        blockCursor = block;
        repaint();
    }

    public void setRule(boolean rule) {
        this.rule = rule;
        repaint();
    }

    public void setOIAVisible(boolean visible) {
        oiaVisible = visible;
        sizeChanged();
    }

    /** With auto font size on, the font is sized to fit the component. */
    public void setAutoFontSize(boolean auto) {
        autoFontSize = auto;
        repaint();
    }

    /** Keeps automatic font sizes between 8 and 24 points. */
    public void setFontSizeBounded(boolean bounded) {
        fontSizeBounded = bounded;
        repaint();
    }

    /** With auto pack on, the window is packed whenever the terminal's size changes. */
    public void setAutoPack(boolean pack) {
        autoPack = pack;
    }

    public void set3D(boolean threeD) {
        this.threeD = threeD;
        repaint();
    }

    public void setCentered(boolean centered) {
        this.centered = centered;
        repaint();
    }

    public int getFontSize() {
        return getFont().getSize();
    }

    public void setFontSize(int size) {
        setFont(getFont().deriveFont((float) size));
    }

    public void setFont(Font font) {
        super.setFont(font);
        sizeChanged();
    }

    /**
     * Returns the names of the fixed-pitch fonts that can show the code page's text.
     */
    public static Enumeration listFontNames(String codePage) {
        Vector names = new Vector();
        names.addElement("Monospaced");
        Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
        String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        for (int i = 0; i < families.length; i++) {
            Font font = new Font(families[i], Font.PLAIN, 12);
            FontMetrics fm = g.getFontMetrics(font);
            if (!names.contains(families[i]) && font.canDisplayUpTo("AZaz09$#@") < 0
                && fm.charWidth('i') == fm.charWidth('W')) {
                names.addElement(families[i]);
            }
        }
        g.dispose();
        return names.elements();
    }

    private void sizeChanged() {
        revalidate();
        repaint();
        if (autoPack) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Window w = SwingUtilities.getWindowAncestor(Terminal.this);
                    if (w != null) w.pack();
                }
            });
        }
    }

    //
    // Drawing
    //

    private int screenRows() {
        return session.ecl.IsCommStarted() ? session.ecl.GetPS().GetSizeRows() : session.rows;
    }

    private int screenCols() {
        return session.ecl.IsCommStarted() ? session.ecl.GetPS().GetSizeCols() : session.cols;
    }

    private Font screenFont() {
        Font font = getFont();
        if (!autoFontSize || getWidth() == 0) return font;
        FontMetrics fm = getFontMetrics(font);
        double scale = Math.min((getWidth() - 2.0 * MARGIN) / (fm.charWidth('W') * screenCols()),
                                (getHeight() - 2.0 * MARGIN) / (fm.getHeight() * (screenRows() + (oiaVisible ? 2 : 0))));
        float size = (float) Math.floor(font.getSize2D() * scale);
        if (fontSizeBounded) size = Math.max(8f, Math.min(24f, size));
        return font.deriveFont(Math.max(1f, size));
    }

    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) return super.getPreferredSize();
        FontMetrics fm = getFontMetrics(getFont());
        return new Dimension(fm.charWidth('W') * screenCols() + 2 * MARGIN,
                             fm.getHeight() * (screenRows() + (oiaVisible ? 2 : 0)) + 2 * MARGIN);
    }

    /** The top left corner of the screen; centered in the component when asked for. */
    private int[] origin(FontMetrics fm) {
        int x = MARGIN;
        int y = MARGIN;
        if (centered) {
            x = Math.max(MARGIN, (getWidth() - fm.charWidth('W') * screenCols()) / 2);
            y = Math.max(MARGIN, (getHeight() - fm.getHeight() * (screenRows() + (oiaVisible ? 2 : 0))) / 2);
        }
        return new int[] {x, y};
    }

    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());

        Font font = screenFont();
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics();
        int cw = fm.charWidth('W');
        int ch = fm.getHeight();
        int[] origin = origin(fm);
        int x0 = origin[0];
        int y0 = origin[1];

        ECLPS ps = session.ecl.GetPS();
        int rows;
        int cols;
        char[] screen;
        boolean[] input;
        int cursorRow;
        int cursorCol;
        synchronized (ps) {
            rows = ps.GetSizeRows();
            cols = ps.GetSizeCols();
            screen = new char[rows * cols];
            ps.GetString(screen, screen.length, 1, screen.length);
            input = new boolean[screen.length];
            ECLFieldList list = ps.GetFieldList();
            for (ECLField f = list.GetFirstField(1); f != null; f = list.GetNextField(f, 1)) {
                int start = (f.GetStartRow() - 1) * cols + f.GetStartCol() - 1;
                for (int i = 0; i < f.GetLength(); i++) input[start + i] = true;
            }
            cursorRow = ps.GetCursorRow() - 1;
            cursorCol = ps.GetCursorCol() - 1;
        }
        boolean ready = session.ecl.IsCommReady();

        if (threeD) {
            g.setColor(Color.gray);
            g.draw3DRect(x0 - 2, y0 - 2, cw * cols + 3, ch * rows + 3, false);
        }
        if (ready && rule) {
            g.setColor(new Color(0, 64, 128));
            g.drawLine(x0, y0 + (cursorRow + 1) * ch - 1, x0 + cols * cw, y0 + (cursorRow + 1) * ch - 1);
            g.drawLine(x0 + cursorCol * cw, y0, x0 + cursorCol * cw, y0 + rows * ch);
        }
        for (int row = 0; row < rows; row++) {
            int baseline = y0 + row * ch + fm.getAscent();
            for (int col = 0; col < cols; col++) {
                int i = row * cols + col;
                char c = screen[i] == '\0' ? ' ' : screen[i];
                g.setColor(input[i] ? INPUT : PROTECTED);
                if (c != ' ') g.drawString(String.valueOf(c), x0 + col * cw, baseline);
                if (input[i]) g.drawLine(x0 + col * cw, y0 + (row + 1) * ch - 1, x0 + (col + 1) * cw - 1, y0 + (row + 1) * ch - 1);
            }
        }
        if (ready) {
            g.setColor(Color.white);
            g.setXORMode(getBackground());
            int cx = x0 + cursorCol * cw;
            int cy = y0 + cursorRow * ch;
            if (blockCursor) {
                g.fillRect(cx, cy, cw, ch);
            } else {
                g.fillRect(cx, cy + ch - 3, cw, 2);
            }
            g.setPaintMode();
        }
        if (oiaVisible) {
            int y = y0 + rows * ch + ch / 2;
            g.setColor(OIA);
            g.drawLine(x0, y, x0 + cols * cw, y);
            String type = "3".equals(session.sessionType) ? vtId : "2".equals(session.sessionType) ? "5250" : "3270";
            String status;
            if (!session.ecl.IsCommStarted()) {
                status = "Not connected";
            } else if (!ready) {
                status = "Connecting to " + session.host + ":" + session.port;
            } else if (session.ecl.GetOIA().InputInhibited() != 0) {
                status = "X SYSTEM";
            } else {
                status = "Connected to " + session.host + ":" + session.port;
            }
            int baseline = y + fm.getAscent() + 2;
            g.drawString(type + "  " + status, x0, baseline);
            if (ready) {
                String pos = String.format("%02d/%03d", cursorRow + 1, cursorCol + 1);
                g.drawString(pos, x0 + (cols - pos.length()) * cw, baseline);
            }
        }
    }
}
