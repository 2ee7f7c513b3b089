package candle.fw.pres.adapters;

import candle.fw.FW_Utility;
import candle.fw.model.PBased;
import candle.fw.pres.Adapter;
import candle.fw.pres.CNPClientMgr;
import candle.fw.pres.FlyoverTipManager;
import candle.fw.pres.Navigator;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.ToolTipRenderer;
import candle.fw.resources.KfwTimeFormatsBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.AugmentedImageIcon;
import candle.kjr.swing.AugmentedObject;
import candle.kjr.trace.Unit;

import com.objectspace.jgl.OrderedMap;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Enumeration;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * This class provides rendering for trees based on user objects that implement
 * PBased, and whose properties are used to determine rendering. If a user
 * object does not implement PBased, then the renderer defaults to standard
 * JTreeCellRenderer behavior.
 */
public class STreeCellRenderer extends TreeCellRendererAdapter
        implements ToolTipRenderer, EventFlyoverRenderer.Manager {

    static Unit unit = null;
    static {
        unit = new Unit("STreeCellRenderer", "candle.fw.pres.adapters",
                "$Revision");
    }

    // Used for converting time event happened to a Date string
    private static final Bundle timeBundle = KfwTimeFormatsBundle.getBundle();

    /**
     * The pattern comes from the time formats bundle when the class loads. SimpleDateFormat is not
     * thread safe, so this shared instance should only be used from one thread, such as the event
     * thread.
     */
    private static final SimpleDateFormat dFormatShort
            = new SimpleDateFormat(
                    timeBundle.getString("KFW0092"));

    /**
     * maximum length of string that can be displayed in each line of event
     * flyover tooltip
     */
    static int[] maxFieldSizes = null;

    /**
     * Number of entries in the Event to be displayed on the flyover screen
     */
    static final int VISIBLE_FIELD_COUNT = 4;

    /**
     * Index location for the Event ID entry
     */
    static final int EVENT_ID = 0;

    /**
     * Index location for the Event Source entry
     */
    static final int EVENT_SOURCE = 1;

    /**
     * Index location for the Event Time entry
     */
    static final int EVENT_TIME = 2;

    /**
     * Index location for the Event Text entry
     */
    static final int EVENT_TEXT = 3;

    /**
     * Top border for the events tooltip
     */
    static final int TOP_BORDER = 10;

    /**
     * Bottom border for the events tooltip
     */
    static final int BOTTOM_BORDER = 10;

    /**
     * Left border for the events tooltip
     */
    static final int LEFT_BORDER = 10;

    /**
     * Right border for the events tooltip
     */
    static final int RIGHT_BORDER = 10;

    private static final int MAX_LIST_ROWS = 20;

    /**
     * Flyover state is static, so every instance of this renderer shares one flyover renderer, one
     * tracked row and one tip position.
     */
    private static EventFlyoverRenderer eventFlyoverRenderer = null;
    private static Navigator navigator = null;
    /**
     * Location of the current tip, one pixel up and left of the mouse
     * position where it was first placed.
     */
    private static Point currentTipLocation = null;
    /**
     * The row that we are currently tracking waiting to see whether it contains
     * events.
     */
    private static int currentTrackedRow = -1;
    /**
     * Boolean Indicating whether tooltip was showing or not.
     */
    private static boolean toolTipShowing = false;

    public STreeCellRenderer() {
        super();
    }

    public STreeCellRenderer(Adapter adapter) {
        super(adapter);
    }

    /**
     * Invoked by JComponent when the mouse hovers over a component and a
     * tooltip is about to show. This method delegates the request to the
     * current EventFlyoverRenderer, if there is one - otherwise it returns
     * null.
     * <p>
     * Implements the ToolTipRenderer interface.
     *
     * @return JToolTip or null
     * @see #getToolTipPosition(JComponent, MouseEvent)
     * @see #setEventFlyoverEnabled(boolean)
     */
    public JToolTip makeToolTip(JComponent jCompo) {
        JToolTip toolTip = null;
        if (eventFlyoverRenderer != null) {
            toolTip = eventFlyoverRenderer.makeToolTip();
        }
        // This records whether a tip is now up. getToolTipPosition reads it to keep a showing tip
        // from following the mouse.
        toolTipShowing = (toolTip != null);
        return toolTip;
    } //end makeToolTip

    /**
     * Implements the ToolTipRenderer interface. On mouse entered or moved
     * events over a row, while no tip is showing, the tip is placed just
     * above and left of the mouse.
     */
    public Point getToolTipPosition(JComponent toolTipComponent,
            MouseEvent event) {
        // When no tip text is set, the stored position and showing flag are cleared, so the next
        // tip is placed afresh.
        if (getToolTipText() == null) {
            currentTipLocation = null;
            toolTipShowing = false;
            return null;
        }
        // When nothing below moves it, the tip keeps its last location, so it stays put while it
        // is showing.
        Point newLocation = currentTipLocation;
        if (event.getID() == MouseEvent.MOUSE_ENTERED ||
           event.getID() == MouseEvent.MOUSE_MOVED) {
            JTree tree = (JTree) toolTipComponent;
            // A new location is taken only over a real row (getRowForLocation returns -1
            // elsewhere) and only while no tip is showing.
            if ((tree.getRowForLocation(event.getX(), event.getY()) > -1) &&
                    !toolTipShowing) {
                Point point = event.getPoint();
                // The tip is offset by one pixel up and left. A mouse at (120, 40) gives a tip at
                // (119, 39).
                point.x--;
                point.y--;
                newLocation = point;
            }
        }
        currentTipLocation = newLocation;
        return newLocation;
    }

    /**
     * This getToolTipText(component,event) method supersedes the contract
     * defined for getToolTipText() by JComponent. It does the following
     * actions:
     * 1) Determines the row of event occurence,
     * 2) Determines the user object under the location of event,
     * 3) Avoids further processing if the row is not the tracked row or the
     * mouse is not over the label image.
     * 4) Gets the Event List.
     * 5) Passes the user object to the EventFlyoverRenderer for generating
     * the tooltip, unless a tooltip for this row already exists.
     * <p>
     * Implements the ToolTipRenderer interface.
     *
     * @param component The component above which the tip is appearing.
     * @param event
     * @return String - the appropriate tooltip for this row
     */
    public String getToolTipText(JComponent component,
            MouseEvent event) {
        // The text from the last call is reused. A tip is built only on the second call over the
        // same row, after the row has been tracked.
        String tipText = getToolTipText();
        JTree tree = (JTree) component;
        int row = tree.getRowForLocation(event.getX(), event.getY());
        if (row > -1) {
            // The mouse is still on the tracked row and a tip already exists, so the cached text
            // is returned without rebuilding it.
            if ((row == currentTrackedRow) && (tipText != null)) {
                setToolTipText(tipText);
                return tipText;
            }
            // On the first hover over a new row, the row is only recorded and no tip is shown. A
            // later call on the same row goes on to build the tip.
            if (row != currentTrackedRow) {
                currentTrackedRow = row;
                setToolTipText(null);
                return null;
            }
            TreePath pathForRow = tree.getPathForRow(row);
            // The user object is taken to be the last component of the row's path. The PBased
            // check below covers nodes that are not PBased.
            Object uObj = pathForRow.getLastPathComponent();
            if (uObj instanceof PBased) {
                Object eventList = ((PBased) uObj).getProperty("-1029");
                // Only a non-empty OrderedMap under this property counts as an event list.
                // Anything else clears the tip.
                if ((eventList != null) && (eventList instanceof OrderedMap) &&
                        (((OrderedMap) eventList).size() > 0)) {
                    // get component displayed in this row
                    Component treeCellRendererComponent =
                            super.getTreeCellRendererComponent(tree, uObj,
                            false, false, false, row, false);
                    // The hit test needs a JLabel, because the tip is offered only when the mouse
                    // is over the label's image.
                    if (treeCellRendererComponent instanceof JLabel) {
                        boolean noEvents = false;
                        if (!FW_Utility.pointOverLabelImage(
                                (JLabel) treeCellRendererComponent,
                                tree.getRowBounds(row), event.getPoint())) {
                            // mouse is over the row but not the icon
                            noEvents = true;
                        } else {
                            if (tipText == null) {
                                if (eventFlyoverRenderer == null) {
                                    eventFlyoverRenderer =
                                            new EventFlyoverRenderer();
                                }

                                Component tComp = event.getComponent();
                                // The navigator is looked up again on every new tip, from the
                                // window that holds the event's component, so a shared renderer
                                // still uses the right window's context.
                                navigator =
                                        CNPClientMgr.getNavigator(
                                        CNPClientMgr.findAppContext(
                                        (Container) SwingUtilities.
                                        getRoot(tComp)));
                                eventFlyoverRenderer.setNavigator(navigator);
                                eventFlyoverRenderer.setComponent(tComp);
                                eventFlyoverRenderer.setEventFlyoverManager(
                                        this);
                                tipText = eventFlyoverRenderer.getToolTipText(
                                        uObj);
                            }
                        }
                        if (noEvents) {
                            tipText = null;
                        }
                    } else {
                        // not a label
                        tipText = null;
                    }
                } else {
                    tipText = null;
                }
            } else {
                tipText = null;
            }
        } else {
            tipText = null;
        }
        // The result is stored even when it is null, so the next call sees that no cached tip
        // exists.
        setToolTipText(tipText);
        return tipText;
    } //getToolTipText

    /**
     * Sets whether event flyover is enabled or disabled. Currently this is
     * simply delegated to the FlyoverTipManager.
     *
     * @param yup true indicates event flyover is enabled
     */
    public void setEventFlyoverEnabled(boolean yup) {
        FlyoverTipManager.sharedInstance().setEnabled(yup);
    }

    public Component getTreeCellRendererComponent(
            JTree tree, Object value, boolean sel, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, sel,
                expanded, leaf, row, hasFocus);
        // Objects that are not PBased keep the standard rendering set up by the super call above.
        if (!(value instanceof PBased)) {
            return this;
        }
        // delegate to JTreeCellRenderer if user object is not PBased
        PBased uObj = (PBased) value;
        boolean addedGlyph = false;
        // The disabled icon is used when the renderer is disabled. That icon then becomes the base
        // for the glyphs.
        Icon icon = this.getIcon();
        if (!isEnabled()) {
            icon = this.getDisabledIcon();
        }

        AugmentedImageIcon augmentedIcon = null;
        Enumeration keys = null;

        Object eventList = uObj.getProperty("-1029");
        if ((eventList != null) && (eventList instanceof OrderedMap) &&
                (((OrderedMap) eventList).size() > 0)) {
            Object key = null;
            Object threshold = null;
            keys = ((OrderedMap) eventList).keys();
            if ((keys != null) && keys.hasMoreElements()) {
                key = keys.nextElement();
                // Glyphs are added only when the first key of the event list has a threshold. The
                // cast assumes the keys are Integers, and a ClassCastException here is not caught.
                threshold = ThresholdMap.getThreshold((Integer) key);
                if (threshold != null) {
                    try {
                        Object existingGlyphs = uObj.getProperty("-1042");
                        if ((existingGlyphs != null) &&
                                (existingGlyphs instanceof AugmentedObject)) {
                            AugmentedObject augmentedObject =
                                    (AugmentedObject) existingGlyphs;

                            int freeGlyphSlotIndex = 0;
                            if (icon instanceof AugmentedImageIcon) {
                                AugmentedImageIcon baseIcon = (AugmentedImageIcon) icon;
                                augmentedIcon =
                                        new AugmentedImageIcon(((ImageIcon) icon).
                                        getImage());
                                // This copies glyphs up to the first slot with no glyph. The loop
                                // depends on getGlyph returning a non-null Glyph for every index.
                                while (freeGlyphSlotIndex < Integer.MAX_VALUE) {
                                    AugmentedImageIcon.Glyph glyph =
                                            baseIcon.
                                            getGlyph(freeGlyphSlotIndex);
                                    if (glyph.getGlyph() == null) {
                                        // found first available slot
                                        break;
                                    }
                                    augmentedIcon.setGlyph(freeGlyphSlotIndex, glyph);
                                    freeGlyphSlotIndex++;
                                }
                            } else {
                                // A plain icon must be an ImageIcon. Any other icon type throws
                                // ClassCastException, which the catch below turns into the default
                                // icon.
                                augmentedIcon =
                                        new AugmentedImageIcon(((ImageIcon) icon).
                                        getImage());
                            }
                            Enumeration e = augmentedObject.glyphs();
                            AugmentedImageIcon.Glyph glyph = null;
                            while (e.hasMoreElements()) {
                                glyph = (AugmentedImageIcon.Glyph) e.
                                        nextElement();
                                // Glyphs are appended into consecutive slots, starting at the
                                // first free one.
                                augmentedIcon.setGlyph(freeGlyphSlotIndex++,
                                        glyph);
                            }
                            // This is set only after every glyph is placed, so a failure partway
                            // through leaves the icon unchanged.
                            addedGlyph = true;
                        }
                    } catch (Exception ex) {
                        // default icon
                        augmentedIcon = null;
                        addedGlyph = false;
                    }
                }
            }
        }

        // Now, set the icon
        if (addedGlyph) {
            // The same augmented icon is used for both the enabled and disabled states.
            super.setIcon(augmentedIcon);
            super.setDisabledIcon(augmentedIcon);
        }
        return this;
    }

    /**
     * Sets the row that is currently tracked for a tooltip.
     */
    void setCurrentTrackedRow(int row) {
        currentTrackedRow = row;
    }

    /**
     * Sets the location at which the current tip is shown.
     */
    void setCurrentTipLocation(Point location) {
        currentTipLocation = location;
    }
}// end class STreeCellRenderer
