/*
 * Sets up Swing tables with shared fonts, colours and header renderers, and widens columns to fit
 * their header and cell contents. Call prepStdTable before resizeTableColumns, because the resize
 * reads the table's font for any label it builds itself. prepStdHeaderRenderer should also run
 * first, so that header widths are measured on the bevelled header label. resizeTableColumns asks
 * each header and cell renderer for a component and passes it to getPrefColumnWidth, which picks a
 * width according to the component's type. Each public method is wrapped in a trace entry and exit
 * through the static unit.
 */
package candle.fw.pres.adapters;

import candle.fw.resources.KfwBundle;
import candle.fw.util.ExpressionPredicate;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.StateLabel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableHelper {

    /**
     * Assigned in the static block and used by every public method to open a trace Function, which
     * is closed with exit() before the method returns.
     */
    static Unit unit = null;
    private static final Bundle bundle;
    private static final Font stdTableFont;
    private static final Font stdTableHeaderFont;
    /**
     * Pixels of padding added to a column width after it has been capped to the measured text
     * width.
     */
    private static final int COLUMN_FUDGE = 10;
    /**
     * One label shared by all calls and reused only to measure JPanel cells whose own preferred
     * width is zero; each use overwrites its text.
     */
    private static JLabel sizerLabel = new JLabel();

    static {

        unit = new Unit("TableHelper", "candle.fw.pres", "1.2");
        bundle = KfwBundle.getBundle();
        stdTableFont = new Font("SansSerif", Font.PLAIN, 12);
        // Header and body fonts are separate objects with equal settings, so either one can change
        // without affecting the other.
        stdTableHeaderFont = new Font("SansSerif", Font.PLAIN, 12);
    }

    public static final Font getStdFont() {

        return stdTableFont;
    }

    public static final Font getStdHeaderFont() {

        return stdTableHeaderFont;
    }

    public static void prepStdTable(JTable table,
            boolean allowRearrangeCols) {

        // perform a custom init for our tables
        Object arg = null;
        Function fx = unit.entry(entryOf.Private,
                "prepStdTable(JTable)");

        // fix the font, background & grid color
        table.setBackground(Colors.tableBackground());
        table.setGridColor(Colors.tableGrid());
        table.setFont(getStdFont());
        table.setDoubleBuffered(true);
        // With auto-resize off, the table keeps the column widths that resizeTableColumns sets
        // rather than squeezing them to the viewport.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        JTableHeader th = table.getTableHeader();
        th.setFont(getStdHeaderFont());
        th.setReorderingAllowed(allowRearrangeCols);

        fx.exit();
    }

    public static void prepStdHeaderRenderer(JTable table) {

        // Site a custom renderer on each column in the table
        // This renderer simply places a simple 3D boundary on the
        // column header.
        Object arg = null;
        Function fx = unit.entry(entryOf.Private,
                "prepStdHeaderRenderer(JTable)");

        // One renderer instance can serve every column because each call returns a new label and
        // keeps no state of its own.
        StdHeaderRenderer hr = new StdHeaderRenderer();
        TableColumnModel model = table.getColumnModel();
        int ncols = model.getColumnCount();
        // Only the columns present now get the renderer; columns added later keep whatever header
        // renderer they have.
        for (int i = 0; i < ncols; i++) {
            TableColumn col = model.getColumn(i);
            col.setHeaderRenderer(hr);
        }

        fx.exit();
    }

    public static void resizeTableColumns(JTable table,
            int maxString) {

        // set the table column widths this is somewhat fudged
        //----------------------------------------------------
        Object arg = null;
        Function fx = unit.entry(entryOf.Private,
                "resizeTableColumns(JTable,int)");

        int colMax = 0;
        int width = 0;
        int nrows = table.getRowCount();
        TableColumnModel model = table.getColumnModel();
        int ncols = model.getColumnCount();
        Font ufont = null;
        int cellmax = 0;
        int stringSize = 0;
        // Set once before the column loop and never set back to true, so after the first cell of
        // positive width in any column, that column and all later ones become eligible for
        // resizing.
        boolean needs_resize = true;
        StringBuffer tmpBuff = new StringBuffer("");

        // Labels built here when a column has no renderer use this font, so their widths match
        // text drawn in the table's own font.
        ufont = table.getFont();

        for (int i = 0; i < ncols; i++) {
            TableColumn column = model.getColumn(i);
            TableCellRenderer cRend = column.getCellRenderer();
            TableCellRenderer hRend = column.getHeaderRenderer();
            colMax = 0;

            // getHeaderRenderer() may return null. If this is
            // the case, we must create it.

            Component hRender;
            // The header is rendered as row 0, neither selected nor focused, only so that it can
            // be measured.
            if (hRend != null) {
                // create the renderer
                hRender = hRend.getTableCellRendererComponent(table,
                        column.getHeaderValue(), false, false, 0, i);
            } else {
                // fabricate a view of the header text

                hRender = new JLabel(column.getHeaderValue().toString().trim());
                ((JLabel) hRender).setFont(ufont);

            }

            // Compute the width and string width of the header
            FontMetrics fm = hRender.getFontMetrics(hRender.getFont());
            tmpBuff.setLength(0);
            cellmax = getPrefColumnWidth(column.getHeaderValue(), hRender);
            if ((hRender instanceof JLabel)) {
                tmpBuff.append(((JLabel) hRender).getText().trim());
            } else {
                tmpBuff.append(hRender.toString().trim());
            }
            // A maxString of zero or less turns truncation off; otherwise the text is cut to
            // maxString characters plus "...", so with maxString 5 "Temperature" is measured as
            // "Tempe...".
            if (maxString > 0 && tmpBuff.length() > maxString) {
                tmpBuff.setLength(maxString);
                tmpBuff.append("...");
            }
            // The header's string width counts only when the column has no non-null cells, because
            // each measured cell overwrites stringSize.
            stringSize = fm.stringWidth(tmpBuff.toString());

            width = cellmax;
            if (width > colMax) {
                colMax = width;
            }

            // Now perform a similar process for each of the
            // cells and column contents.
            for (int j = 0; j < nrows; j++) {
                Object field = table.getValueAt(j, i);
                // Null cells are skipped entirely, so they affect neither colMax nor stringSize.
                if (field == null) {
                    continue;
                }
                Component cRender;
                if (cRend != null) {
                    // create the renderer
                    cRender = cRend.getTableCellRendererComponent(table,
                            field, false, false, j, i);
                } else {
                    cRender = new JLabel(field.toString());
                    ((JLabel) cRender).setFont(ufont);
                }


                // get al the measurements control objects
                fm = cRender.getFontMetrics(cRender.getFont());
                tmpBuff.setLength(0);
                if ((cRender instanceof JLabel)) {
                    tmpBuff.append(((JLabel) cRender).getText().trim());
                } else {
                    tmpBuff.append(cRender.toString().trim());
                }
                if (maxString > 0 && tmpBuff.length() > maxString) {
                    tmpBuff.setLength(maxString);
                    tmpBuff.append("...");
                }

                stringSize = fm.stringWidth(tmpBuff.toString());
                // colMax ends up as the largest preferred component width among the header and
                // every non-null cell.
                width = getPrefColumnWidth(field, cRender);
                if (width > colMax) {
                    colMax = width;
                }

                // check if cells meet the basic need for a resize
                if (width > 0 && needs_resize) {
                    needs_resize = false;
                }

            }

            if (!needs_resize) {

                // Columns are only ever widened, never narrowed, and only when the widest
                // component is wider than the column's current width.
                if (colMax > column.getWidth()) {
                    // The cap is the string width of the last measured text: with colMax 120,
                    // current width 75 and stringSize 90, the column becomes 90 + 10 = 100.
                    if (colMax > stringSize) {
                        colMax = stringSize;
                    }
                    colMax += COLUMN_FUDGE;
                    column.setPreferredWidth(colMax);
                    // Setting both the preferred and the actual width makes the new size take
                    // effect at once and keeps it on later layouts.
                    column.setWidth(colMax);
                }
            }
        }

        fx.exit();
        return;
    }

    /**
     *
     * Figures the preferred column width for a given cell from the preferred
     * width of its rendering component, adding the icon width for labels and
     * buttons that carry an icon.
     *
     * @param cellValue the value shown in the cell
     * @param clientContent the component rendering the cell
     * @return the preferred width, or 0 if none could be determined
     */
    private static int getPrefColumnWidth(Object cellValue,
            Component clientContent) {

        // Stays 0 when the component is null or a label or button has blank text, so that cell
        // adds nothing to the column maximum.
        int sz = 0;

        if (clientContent instanceof EventConsoleImpactTreeCombo) {
            EventConsoleImpactTreeCombo EventConsoleImpactTreeCtb_inst = (EventConsoleImpactTreeCombo) clientContent;
            sz = EventConsoleImpactTreeCtb_inst.getPreferredSize().width;

            // The combo's width is read before cleanup is called on it, because the component is
            // no longer used once it has been measured.
            EventConsoleImpactTreeCtb_inst.cleanup();

        } else if (clientContent instanceof StateLabel) {
            StateLabel sLabel = (StateLabel) clientContent;
            // Labels with blank text measure as 0 even when they carry an icon.
            if (sLabel.getText().trim().length() > 0) {
                sz = sLabel.getPreferredSize().width;
                StateLabel.colorBox ico = (StateLabel.colorBox) sLabel.getIcon();
                if (ico != null) {
                    // The icon's width is added on top of the preferred width, which in Swing
                    // already includes the icon, so labels with icons come out wider.
                    sz += ico.getIconWidth();
                }
            }

        } else if (clientContent instanceof JLabel) {
            JLabel lab = (JLabel) clientContent;
            if (lab.getText().trim().length() > 0) {
                sz = lab.getPreferredSize().width;
                ImageIcon ico = (ImageIcon) lab.getIcon();
                if (ico != null) {
                    sz += ico.getIconWidth();
                }
            }
        } else if (clientContent instanceof JPanel) {
            sz = ((JPanel) clientContent).getPreferredSize().width;
            // A panel that reports zero width is measured instead by putting the cell's text into
            // sizerLabel.
            if (sz == 0) {

                // this the case for EventExpression cell
                String expressionText = "";

                if (cellValue instanceof ExpressionPredicate) {
                    ExpressionPredicate expr = (ExpressionPredicate) cellValue;

                    // The four boolean flags are passed unchanged to ExpressionPredicate and
                    // choose how the predicate text is formed.
                    expressionText = expr.formPredicate(false, true, true, true);

                } else {
                    expressionText = cellValue.toString();
                }
                sizerLabel.setText(expressionText.trim());

                sz = sizerLabel.getPreferredSize().width;
            }
        } else if (clientContent instanceof JButton) {
            JButton but = (JButton) clientContent;
            if (but.getText().trim().length() > 0) {
                sz = but.getPreferredSize().width;
                ImageIcon ico = (ImageIcon) but.getIcon();
                if (ico != null) {
                    sz += ico.getIconWidth();
                }
            }

        } else if (clientContent != null) {

            // Any other component type falls back to its plain preferred width.
            sz = clientContent.getPreferredSize().width;
        }

        return sz;
    }

    /**
     * Extends JLabel only to be usable as a renderer; the label it returns is never this instance.
     */
    public static class StdHeaderRenderer extends JLabel
            implements TableCellRenderer {

        public StdHeaderRenderer() {
        }

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus,
                int row, int col) {

            JLabel lab = null;

            // A null header value would fail here, so every column using this renderer needs a
            // non-null header value.
            lab = new JLabel(value.toString());
            lab.setFont(getStdHeaderFont());
            // The raised bevel border draws the 3D edge, and its insets are counted in the
            // preferred width that resizeTableColumns measures.
            lab.setBorder(BorderFactory.createRaisedBevelBorder());
            lab.setHorizontalAlignment(SwingConstants.CENTER);
            lab.setVerticalAlignment(SwingConstants.CENTER);
            return lab;

        }
    }
}
