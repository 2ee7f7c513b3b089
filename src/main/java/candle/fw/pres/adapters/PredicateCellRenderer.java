/*
 * Renders each JTable cell as a Swing component chosen from the runtime type of its value.
 * Threshold values become a StateLabel, Boolean and FilterState values checkboxes, JButton values
 * and row headers buttons, and ExpressionPredicate values a panel of small labels; LinearCell and
 * impact-tree values supply their own components, and anything else reuses the renderer itself as
 * a JLabel. After that choice, getTableCellRendererComponent applies threshold colouring, then
 * selection or normal colours, then cell text and tooltips taken from the table model. The
 * per-cell handlers write shared fields (_table, _cboxColor, _buttonColor) that later steps of the
 * same call read. Formatting depends on state set beforehand through setFormatter,
 * setHorizontalAlignment, setIsFilter, setIsThreshold and setAdapterModel.
 */
package candle.fw.pres.adapters;

import candle.fw.functions.AbstractFunctor;
import candle.fw.functions.FunctorMgr;
import candle.fw.functions.Operator;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.LinearCell;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResString;
import candle.fw.pres.ThresholdMap;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.ExpressionPredicate;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.StateLabel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A PredicateCellRenderer is a table cell renderer.  When a table cell is
 * rendered the CellRenderer inspects the data to determine the 
 * appropriate Swing component.  
 * <P>
 * <BR><I>Properties</I>
 * <DL>
 *    <DT>isFilter<DD>Boolean flag to indicate that this table is the cell
 *                    rendered table of a Filter Bar.
 *    <DT>alignment<DD>Alignment setting - will align text inside cell 
 *                     based upon this setting.
 *    <DT>tableColumnMax<DD>The maximum table column width
 * </DL>
 * <BR><B>Source File:</B> PredicateCellRenderer.java
 * 
 */
public class PredicateCellRenderer 
   extends DefaultTableCellRenderer 
   implements TableCellRenderer {

   private static final String IBMCopyright = "\nLicensed Materials - Property of Example Corp.\nCopyright Example Corp. All Rights Reserved\n";
   // ------------------------------------------------------------- Data Members
   static Unit unit = null;

   /**
    * Formatting attribute set by setFormatter. When null, getFormattedString falls back to
    * toString, and formComplexComponent skips its value formatting and enumeration conversion.
    */
   private Attribute _attr          = null;
   /**
    * Table being rendered; each getTableCellRendererComponent call overwrites it, and
    * handleExpression reads it to find the column width.
    */
   private JTable    _table         = null;
   /**
    * When set, row 0 gets a fixed filter tooltip, and getFormattedString and handleDefault use the
    * value string as is.
    */
   private boolean   _isFilter      = false;
   private boolean   _isThreshold   = false;
   /**
    * When false, setThresholdColor keeps the font reset but skips all severity colouring.
    */
   private boolean   _isThresholdAware = true;
   /**
    * Cached at the start of each render call so the helpers and dumpToLog do not have to query the
    * trace level again.
    */
   private boolean   _detailTrace   = false;
   /**
    * Background taken from the most recently created checkbox; it stays null until handleBoolean
    * has run, and is reapplied to checkboxes in unselected rows.
    */
   private Color     _cboxColor     = null;
   /**
    * Background taken from the most recently created button (handleButton or
    * handleTableRowHeader), and reapplied to buttons in unselected rows.
    */
   private Color     _buttonColor   = null;

   /**
    * Column sizes kept only for callers of getPersistedSizes and setPersistedSizes; nothing here
    * reads them.
    */
   private Array     _persistedSizeArray = null;
   /**
    * Selection colours come from the table when one is given to a constructor, otherwise from
    * Colors.
    */
   private Color     _table_select_fgnd;
   private Color     _table_select_bgnd;
   private Color     _table_fgnd;
   private Color     _table_bgnd;

   /**
    * Value recorded by the overriding setHorizontalAlignment. handleDefault passes it to the label
    * through super, and formComplexComponent applies it to value labels.
    */
   private int       alignment;
   /**
    * Only read by dumpToLog, which prints one entry per column of _table.
    */
   private int[]     columnWidthArray;

   static {
      unit = new Unit("PredicateCellRenderer", "candle.fw.pres.adapters", "1.10");
   }
   /**
    * Constructor using the default table colors.
    */
   public PredicateCellRenderer() {
      // Entry trace; the matching function.exit at the end of the constructor closes it.
      final Function function = unit.entry(entryOf.Public, "PredicateCellRenderer()");
      // Gives each instance a sequential id taken from the static counter, starting at 1, used
      // only in trace text.
      rendererID = ++predicateCellRendererCounter;
      if (function.isTracing(classOf.Detail)) 
         function.print("Constructing PredicateCellRenderer " + rendererID);
      _isFilter = false;
      _isThreshold = false;
      _isThresholdAware = true;
      _table = null;
      _persistedSizeArray = null;

      // With no table to copy from, the normal and selected colours come from the shared Colors
      // defaults.
      _table_fgnd        = Colors.tableText();
      _table_bgnd        = Colors.tableBackground();
      _table_select_fgnd = Colors.tableSelectedText();
      _table_select_bgnd = Colors.tableSelectedBackground();

      function.exit();
   }

   /**
    * Constructor.
    * @param         table is the target <code>JTable</code> that will be rendered.
    */
   public PredicateCellRenderer(JTable table) {
      final Function function = unit.entry(entryOf.Public, "PredicateCellRenderer(JTable)");
      rendererID = ++predicateCellRendererCounter;
      if (function.isTracing(classOf.Detail)) 
         function.print("Constructing PredicateCellRenderer " + rendererID);
      _isFilter = false;
      _isThreshold = false;
      _isThresholdAware = true;
      _persistedSizeArray = null;
      _table = table;
      // Copies the table's own colours, so the table must be non-null here.
      _table_fgnd        = table.getForeground();
      _table_bgnd        = table.getBackground();
      _table_select_fgnd = table.getSelectionForeground();
      _table_select_bgnd = table.getSelectionBackground();

      function.exit();
   }

   /**
    * Constructor - Creates a PredicateCellRenderer for a specified
    * JTable with a specified maximum table column width
    * @param table is the target <code>JTable</code> that will be rendered
    * @param tableColumnMax the maximum table column width (character count)
    */
   public PredicateCellRenderer(
      JTable table, int tableColumnMax) {
      final Function function = unit.entry(
         entryOf.Public, "PredicateCellRenderer(JTable,int)");
      rendererID = ++predicateCellRendererCounter;
      if (function.isTracing(classOf.Detail)) 
         function.print("Constructing PredicateCellRenderer " + rendererID + 
            " Max Column Width: " + tableColumnMax);
      _isFilter = false;
      _isThreshold = false;
      _isThresholdAware = true;
      _table = table;
      _persistedSizeArray = null;
      _table_fgnd        = table.getForeground();
      _table_bgnd        = table.getBackground();
      _table_select_fgnd = table.getSelectionForeground();
      _table_select_bgnd = table.getSelectionBackground();
      // Only a positive value replaces the default 0; zero or negative arguments leave
      // tableColumnMax unchanged.
      if (tableColumnMax > 0) {
         this.tableColumnMax = tableColumnMax;
      }

      function.exit();
   }

   /**
    * Return the maximum table column width (in characters)
    * @return maximum table column width (in characters)
    */
   public final int getColumnMax() {
      // Same value as getTableColumnMax but without the trace entry.
      return tableColumnMax;
   }

   /**
    * Finalizer.
    */
   public void finalize() throws Throwable {
      // Releases the references held in fields after the superclass finalizer has run.
      super.finalize();
      _attr = null;
      _cboxColor = null;
      _buttonColor = null;
      _table = null;
   }

   /**
    * Set a reference to the main table model
    */
   public void setAdapterModel(PBasedModel adapterModel){this.adapterModel = adapterModel;}

   /**
    * Delivers the rendered cell.
    * <P>
    * Calling this method does the following:
    * <OL>
    *    <DD>Derives which is the appropriate Swing implementation for this
    *        cell based upon the Java type of the cell data.
    *    <DD>Derives other cell characteristics such as font, color, etc.
    *        based upon the Attribute definition.
    *    <DD>Derives other cell characteristics such as font, color, etc.
    *        based upon the threshold definition.
    *    <DD>Deals with data overflow through a "tooltip" implementation.
    *    <DD>Sets the appropriate viewable characteristics for the cell,
    *        such as foreground and background color.
    * </OL> 
    *
    * @param         table - Parent <code>JTable</code> 
    * @param         value - Object that represents the cell object value
    * @param         isSelected is selection flag. 
    * @param         hasFocus is focus flag. 
    * @param         row is the table row number
    * @param         column is the table column number
    * 
    * @return        a <code>Component</code> object that will render the cell
    */
   public Component getTableCellRendererComponent(
      JTable table, 
      Object value, 
      boolean isSelected, 
      boolean hasFocus, 
      int row, 
      int column){

      final Function function = unit.entry(entryOf.Public, "getTableCellRendererComponent()");

      // Cached so handleLinearCell, setThresholdColor and dumpToLog decide tracing without asking
      // again.
      _detailTrace = function.isTracing(classOf.Detail);
      if (_detailTrace) {
         function.print("PredicateCellRenderer ... " + rendererID);
         function.print("Value ................... " + value.toString());
         function.print("IsSelected .............. " + isSelected);
         function.print("HasFocus ................ " + hasFocus);
         function.print("Column Index ............ " + column);
         function.print("Row Index ............... " + row);
      }
      Component c = null;
      // The renderer itself is the default component. When value is null every later step is
      // skipped and it is returned as the previous call left it.
      c = this;
      // Must be stored before dispatch, because handleExpression reads the column width through
      // _table.
      _table = table;
      // View columns can be reordered, so the model index is needed later to look up the column
      // id.
      final int modelCol = table.convertColumnIndexToModel(column) ;
      // Its width is compared with the component's preferred width to decide whether an overflow
      // tooltip is needed.
      final TableColumn tableCol = table.getColumnModel().getColumn(column);
      if (value != null) {
         if (_detailTrace) {
            function.print("Value is a: " + value.getClass().getName());
         }
         // Type tests run in order and the first match wins; FilterState shares the checkbox path
         // with Boolean.
         if (value instanceof Threshold) {
            c = handleThreshold(value);
         } else if (value instanceof Boolean) {
            c = handleBoolean(value);
         } else if (value instanceof FilterState) {
            c = handleBoolean(value);
         } else if (value instanceof JButton) {
            c = handleButton(value);
         } else if (value instanceof TableAdapter.TableRowHeader) {
            c = handleTableRowHeader(value);
         } else if (value instanceof ExpressionPredicate) {
            c = handleExpression(value, column);
         } else if (value instanceof LinearCell) {
            c = handleLinearCell(value);
         } else if (value instanceof EventConsoleImpactTreeModel) {
            c = handleEventConsoleImpactTreeModel(value);
         } else { 
             c = handleDefault(value);
         }
         
        // Runs for every non-null value; it only changes JLabels, directly or as children of a
        // JPanel, and never LinearCell values.
        setThresholdColor(table, value, c, row, column);

        // Set the appropriate color in case of selected row
        boolean rowIsSelected = false;
        // Two selection sources are combined: the JTable's own selection flag and the adapter's
        // cursored row.
        final boolean isRowSelected = isSelected;
        // Only a ToolTipTable exposes a PresentationAdapter that can report the cursored row.
        if (table instanceof TableAdapter.ToolTipTable) {
         final TableAdapter.ToolTipTable ttip = (TableAdapter.ToolTipTable)table;
         final PresentationAdapter adapter = ttip.getAdapter();
         if (adapter != null) {
            // The view row index is boxed and used as the adapter's cursor key.
            final Integer vrow = new Integer(row);
            rowIsSelected = adapter.isCursoredObject(vrow);            
         }
      }
      // Unselected rows restore normal colours by component type. StateLabel is tested before
      // JLabel, plain JLabels keep what setThresholdColor chose, and LinearCell components keep
      // their own colours.
      if ((!isRowSelected) && (!rowIsSelected)) {

         if (c instanceof StateLabel) {
          c.setForeground(_table_fgnd);
          c.setBackground(_table_bgnd);
         }
         else if (c instanceof JLabel) {}
         else if (c instanceof JButton) {
          c.setForeground(_table_fgnd);
          c.setBackground(_buttonColor);
         } else if (c instanceof JCheckBox) {
          c.setForeground(_table_fgnd);
          c.setBackground(_cboxColor);
         } else if ((value != null) && (value instanceof LinearCell)) {}
         else {
          c.setForeground(_table_fgnd);
          c.setBackground(_table_bgnd);
         }
      }
      else {
          // Only the JTable's own selection paints c itself; a row that is only cursored still
          // recolours a JPanel's children in the loop below.
          if (isRowSelected) {
              c.setForeground(_table_select_fgnd);
              c.setBackground(_table_select_bgnd);
          }
          if (c instanceof JPanel) {
              Component[] comps = ((Container) c).getComponents();
              int compCount = comps.length;
              for (int j = 0; j < compCount; ++ j) {
                  comps[j].setForeground(_table_select_fgnd);
                  comps[j].setBackground(_table_select_bgnd);
              }
          }
      }
      //Set the tooltip text.
      if (    (c instanceof JComponent)    &&
            ( ((c instanceof JLabel)) ||
        (c instanceof PanelComposite) )
      ) {
         final JComponent comp = (JComponent)c;
         JLabel label = null;

         if (c instanceof JLabel) 
            label = (JLabel)c;
         // A StateLabel can only get here as a JLabel, so label is non-null. Its tooltip is the
         // value's text, and an empty text clears it.
         if (c instanceof StateLabel) {
            if (table != null) {

               final String lvalue = value.toString();
               if (lvalue.length() > 0)
                  label.setToolTipText(lvalue);
               else
                  label.setToolTipText((String)null);
            }

         } else {             

            // In a filter bar, row 0 only gets the fixed resource tooltip; its text is not
            // formatted here.
            if (_isFilter && row == 0) {
               comp.setToolTipText(ResString.getString("VIS_FILTER"));
            } else {

               // Formatted text and per-cell messages need a TableModelAdapter. With any other
               // model the label just shows value.toString().
               TableModelAdapter model = null;
               final TableModel m = table.getModel();

               if (m instanceof TableModelAdapter) {
                  model = (TableModelAdapter)m;

                  //---------------------------------------------------------------
                  PBasedTable tbl = model.getUnfilteredTable();
                  // The unfiltered table is preferred, and the filtered one is used only when it
                  // is null.
                  if (tbl == null) tbl = model.getTable();

                  int rowToUse = -1;
                  final int rowCount = tbl.getRowCount();
                  if (row < rowCount) {
                     Sequence adapterRow = model.getRow(row);
                     if (adapterRow instanceof PBased) {
                        Object obj = ((PBased)adapterRow).getProperty("-1020");
                        if (obj != null && obj instanceof Number) {
                           // A numeric property on the adapter row remaps the row. Example:
                           // rowCount 10 and a value of MAX_VALUE-2 give 10-1-2 = 7; a value of
                           // MAX_VALUE-12 gives -3, which is reset to -1.
                           rowToUse = rowCount - 1 - (Integer.MAX_VALUE - ((Number)obj).intValue());
                           if (rowToUse < 0) {
                              rowToUse = -1;
                           }
                        }
                     }

                     // Without a usable remap, the view row index is used directly.
                     if (rowToUse==-1) { rowToUse = row; }

                     // Checked again because the remapped or view row may lie past the end of the
                     // table.
                     if (rowToUse  <  tbl.getRowCount() ) {
                        PBasedTable.Row pBasedRow = new PBasedTable.Row(tbl, tbl.getRow(rowToUse));
                  
                        // Options for getFormattedString. The "-3009" entry carries c, which
                        // getFormattedString reads back as the label whose font it sets from the
                        // attribute.
                        PropertySet opts = new PropertySet();
                        opts.putProperty("-1021A", "-1027");
                                         
                        opts.putProperty("-1000", tbl);
                        opts.putProperty("-1047", pBasedRow);
                        opts.putProperty("-3009", c);

                        String cvalue = getFormattedString(value, opts);
                              
                        // Index of the last character. Example: "'abc'" gives 4, and
                        // substring(1,4) yields "abc". Strings shorter than three characters are
                        // left untouched.
                        int length = cvalue.length() - 1; // ignore any single quotes at the end
                              
                        //remove the leading single quotation mark
                        if (length > 1) { //we are using a > and not length == 0 because if the string contains just one quotation
                           if (cvalue.charAt(0) == '\'' ) {   //mark then an exception is thrown 
                                 if (cvalue.charAt(length) == '\'') { /* empty statement */ }
                                 cvalue = cvalue.substring(1,length);
                           }
                        }
                        // label is null for a PanelComposite, and only this setText is guarded;
                        // the delta-status block below runs either way.
                        if (label != null)
                           label.setText(cvalue);

                           // Show the status icon and text for the delta status columns.
                           final String attrId = (String)model.getColumnId(modelCol);
                           if (attrId != null &&
                                 (attrId.equalsIgnoreCase(isitstshDeltaColumn) ||
                                  attrId.equalsIgnoreCase(tsitstshDeltaColumn)) ) {

                              // The icon key is "_" plus the status; for example value "Y" loads
                              // image "_Y" and text key "_Y_TEXT". Both are set on the renderer
                              // itself, which is c when handleDefault produced it.
                              StringBuffer sBuff = new StringBuffer("_");
                              sBuff.append(value.toString());
                              final String key = sBuff.toString();
                              final ImageIcon icon = new ImageIcon(imageBundle.getImage(key));
                              super.setIcon(icon);
                              setText(bundle.getString(getStatusText(value.toString())));
                           }
                     }
                  }
               } else {
                  // Non-adapter models skip formatting entirely and show the raw string.
                  if (label != null)
                     label.setText(value.toString());
               }
               //----------------------------------------------------------------------
               if (value instanceof LinearCell) {
                  // LinearCell values may decorate the label text after it has been set above.
                  final LinearCell linearcell = (LinearCell)value;
                  String text = label.getText();
                  text = linearcell.decorateCellValue(text);
                  label.setText(text);
               }

               // Set once a per-cell message from the row has become the tooltip, which suppresses
               // the overflow tooltip below.
               boolean handled = false;
               if (model != null && row < model.getRowCount()) {
                  final Sequence adapterRow = model.getRow(row);
                  if (adapterRow instanceof PBased) {
                     // An Array of Pairs read from the adapter row: first holds a column id, and
                     // second is a Pair whose second is the message string.
                     final Array cellLocations = (Array)((PBased)adapterRow).getProperty("-1030");
                     if (cellLocations != null) {
                        final Object id = model.getColumnId(table.getColumnModel().getColumn(column).getModelIndex());
                        final Enumeration allLocations = cellLocations.elements();
                        while (allLocations.hasMoreElements()) {
                           final Pair loc = (Pair)allLocations.nextElement();
                           String msg = (String)((Pair)loc.second).second;
                           msg = msg.trim();
                           // The first location that matches the column id, or whose message
                           // contains "SIT(", supplies the tooltip; the break ignores any later
                           // matches.
                           if (loc.first.equals(id) || msg.indexOf("SIT(") >= 0) {                  
                              // A '#'-prefixed message starts with an attribute id up to the first
                              // space. Example: "#ABC rest" becomes that attribute's property text
                              // followed by " rest", with "-1022" as the fallback property.
                              if (msg.charAt(0) == '#') {
                                 final int ix = msg.indexOf(' ');
                                 if (ix >= 0) {
                                    final String attrId = msg.substring(0, ix);
                                    final Attribute attr = Attribute.getAttribute(attrId);
                                    if (attr != null) {
                                       String docUrl = (String)attr.getProperty("-16009");
                                       if (docUrl == null) { 
                                          docUrl = (String)attr.getProperty("-1022");
                                       }
                                       final StringBuffer sbuffer  = new StringBuffer(docUrl);
                                       sbuffer.append(msg.substring(ix));
                                       msg = sbuffer.toString();
                                    }
                                 }
                              }
                              comp.setToolTipText(msg);
                              handled = true;
                              break;
                           }
                        }
                     }
                  }
               }
               // Without a per-cell message, a tooltip is shown only when the content is wider
               // than the column. JLabels use their displayed text, which may be fuller than the
               // value.
               if (!handled) {
                  // Reset the tooltip
                  if ((comp.getPreferredSize().width ) > tableCol.getWidth()  ) {
                     //Use getText() for the JLabel. The full value
                     //might not be in the object - only in the label.
                     if (comp instanceof JLabel){
                        comp.setToolTipText(label.getText());
                     } else if (comp instanceof PanelComposite) {
                        PanelComposite pComp = (PanelComposite) comp;
                        // PanelComposite stores this value itself and reports it through its own
                        // getToolTipText.
                        comp.setToolTipText(pComp.toString());
                     } else {
                        comp.setToolTipText(null);
                     }                     
                  } else {
                     // For a PanelComposite a null here makes getToolTipText compute the text
                     // again on demand.
                     comp.setToolTipText(null);
                  }
               }
            }
         }
      }
    }
    if (_detailTrace) {
        // Writes the renderer's current settings after this cell has been rendered.
        dumpToLog();
    }

    // The chosen component passes through the trace exit and is returned.
    return (Component) function.exitFunction(c);
}

   /**
    * Get the text to display in case of event buckets
    * @param The delta status
    * @return The resource key
    */

   private String getStatusText(String status) {

      // Maps a one-letter delta status to a resource key "_<status>_TEXT". Example: "D" gives
      // "_D_TEXT", null is treated as "P" giving "_P_TEXT", and an unlisted code yields just
      // "_TEXT".
      final Function function = unit.entry(
         entryOf.NoTrace, "getStatusText(String)");
      final StringBuffer sb = new StringBuffer();

      if (status == null) {
         sb.append("_P");
         status = "P";
      } else if (status.equals("Y")) {
         sb.append("_Y");
      } else if (status.equals("N")) {
        sb.append("_N");
      } else if (status.equals("D")) {
        sb.append("_D");
      } else if (status.equals("A")) {
        sb.append("_A");
      } else if (status.equals("P")) {
        sb.append("_P");
      } else if (status.equals("S")) {
        sb.append("_S");
      } else if (status.equals("X")) {
        sb.append("_X");
      } else if (status.equals("E")) {
        sb.append("_E");
      } else if (status.equals("F")) {
        sb.append("_F");
      }
      sb.append("_TEXT");
      return (String)function.exitFunction(sb.toString());
   }

   
   /**
    * Generates a cell component when a Threshold object is in the cell.
    */
   private Component handleThreshold(Object value) {
      // A new StateLabel is built from the threshold's background colour and name on every call.
      final Threshold t = (Threshold)value;
      final StateLabel rcmp;
      rcmp = new StateLabel(t.backgroundColor(),
                    t.name());
      return rcmp;
   }
   
   /**
    * Generates a cell component when a table row header is in the cell.
    */
   private Component handleTableRowHeader(Object value) {
      // One of four JButton constructors is chosen from whether the text and the icon are present.
      String label = ((TableAdapter.TableRowHeader)value).getText();
      Icon icon = ((TableAdapter.TableRowHeader)value).getIcon();
      String toolTipText = ((TableAdapter.TableRowHeader)value).getToolTipText();
      Boolean isEnabledFlag = ((TableAdapter.TableRowHeader)value).isEnabled();
      JButton button = null;
      if (label == null && icon == null) button = new JButton("");
      if (label != null && icon == null) button = new JButton(label);
      if (label == null && icon != null) button = new JButton(icon);
      if (label != null && icon != null) button = new JButton(label,icon);
      button.setToolTipText(toolTipText);
      button.setOpaque(true);
      button.setMargin(new Insets(1,1,1,1));
      // The button is disabled only when the flag is explicitly false; a null flag leaves it
      // enabled.
      if (isEnabledFlag != null) {
        if (isEnabledFlag.booleanValue() == false) button.setEnabled(false);
      }
      // Remembered so the unselected-row branch can restore this default background.
      _buttonColor = button.getBackground();
      return button;
   }

   /**
    * Generates a cell component when a JButton object is in the cell.
    */
   private Component handleButton(Object value) {
      // A new button copies only the text; the button held in the cell is never used for rendering
      // itself.
      final JButton tb = new JButton(((JButton)value).getText());
      tb.setOpaque(true);
      tb.setMargin(new Insets(1,1,1,1));
      _buttonColor = tb.getBackground();
      return tb;
   }

   /**
    * Generates a cell component when a LinearCell object is in the cell.
    */
   private Component handleLinearCell(Object value) {
      // The LinearCell builds its own component and is given this renderer to do so.
      Component c = ((LinearCell)value).getCellComponent(this);
      if (_detailTrace)
         ((LinearCell)value).dumpCell();
      return c;
   }

   /**
    * Generates a cell component when an EventConsoleImpactTreeModel object is in the cell.
    */
   private Component handleEventConsoleImpactTreeModel(Object value) {
     // The impact tree model builds the component from the renderer and its own string form.
     return ((EventConsoleImpactTreeModel)value).getCellComponent(this,value.toString());
   }

   /**
    * Sets the threshold color on background/foreground of cell component
    * when a Threshold object is in the cell.
    */
   private void setThresholdColor(JTable table, 
                                  Object value, 
                                  Component ctrl, 
                                  int row, 
                                  int column) {
      // Applies severity colours to labels; a JPanel is handled by recursing into its JLabel
      // children only.
      final Function function = unit.entry(
         entryOf.NoTrace, "setThresholdColor()");
      if ( (value != null ) && (! (value instanceof LinearCell) ) ) {
         if (ctrl instanceof JPanel) {
            final Component[] sitPanelItems = ((Container)ctrl).getComponents();
            for (int pi = 0; pi < sitPanelItems.length; ++pi) {
               final Component item = sitPanelItems[pi];
               if (item instanceof JLabel)
                  setThresholdColor(table, value, item, row, column);
            }
            function.exit();
            return;
         }
         // Any component that is not a JLabel, such as a checkbox or button, keeps its colours.
         if (!(ctrl instanceof JLabel)) {
            function.exit();
            return;
         }
         ((JLabel)ctrl).setFont(textFont);
         if ( (table != null) && (_isThresholdAware) ) {

            boolean useCbox = true;

            // The most severe state is asked for over a range that covers only this one cell
            // (column to column, row to row).
            final Threshold t =           							
               TableAdapter.getMostSevereState(table, column, column,	
                                               row, row);
            // A severity above 0 paints the threshold background. Non-empty text also gets the
            // threshold foreground in bold, or the default table text colour when the threshold
            // has none.
            if (t.severityLevel().intValue() > 0) {
               useCbox = false;
               ctrl.setBackground(t.backgroundColor());
               if (ctrl instanceof JLabel) {
                  JLabel lbl = (JLabel)ctrl;
                  if (lbl.getText() != null && lbl.getText().length() > 0) {
                     final Color cbfg = t.foregroundColor();
                     if (cbfg != null) {
                        lbl.setForeground(cbfg);
                        lbl.setFont(textFontBold);
                     } else {
                        lbl.setForeground(Colors.tableText());
                     }
                  }
               }
            }
            // At severity 0 or below the label falls back to the normal table text and background
            // colours.
            if ((useCbox) && (value != null)) {
               if (ctrl instanceof JLabel) {
                  ((JLabel)ctrl).setForeground(Colors.tableText());
                  ((JLabel)ctrl).setBackground(_table_bgnd);
               } else {
                  ((JCheckBox)ctrl).setBackground(_cboxColor);
               }
            }
         }
      }
      // Logs the resulting colours as RGB triples, or notes that they are null.
      if (_detailTrace) {
         if (ctrl == null) {
             function.print("Ctrl is null");
         }
         else {
         Color bgcolor = ctrl.getBackground();
         Color fgcolor = ctrl.getForeground();
         if (bgcolor == null)
             function.print("Ctrl Threshold background color is null");
     else 
             function.print("Ctrl Threshold background color: "
               + bgcolor.getRed()   + ","
               + bgcolor.getGreen() + ","
               + bgcolor.getBlue());
         if (fgcolor == null)
             function.print("Ctrl Threshold foreground color is null");
         else 
            function.print("Ctrl Threshold foreground color: "
               + fgcolor.getRed()   + ","
               + fgcolor.getGreen() + ","
               + fgcolor.getBlue());
        }
      }
      function.exit();
   }      
   
   /**
    * Generates a cell component when a Boolean object (or equivalent)
    * is in the cell.
    */
   private Component handleBoolean(Object value) {
      // A fresh checkbox is made on each call, so no selection state carries over between cells.
      final JCheckBox ck = new JCheckBox(); 
      ck.setOpaque(true);
      ck.setHorizontalAlignment(SwingConstants.CENTER);
      // Captured so the unselected-row branch can reapply this default background.
      _cboxColor = ck.getBackground();
      if (value instanceof FilterState) {
         // FilterState controls both the check mark and the enabled state; a Boolean controls only
         // the check mark.
         ck.setSelected(((FilterState)value).isSelected());
        ck.setEnabled( ((FilterState)value).isEnabled());
      } else if (value instanceof Boolean) {
         ck.setSelected(((Boolean)value).booleanValue());
      } else if (value instanceof String) {
         // A string is checked when it starts with Y in any case; for example "yes" is checked and
         // "no" is not.
         ck.setSelected(((String)value).toUpperCase().startsWith("Y"));
      }
      return ck;
   }
   
   /**
    * Generates a cell component when an ExpressionPredicate is 
    * in the cell.
    */
   private Component handleExpression(Object value, int column) {
      JComponent cmp = null;
      final ExpressionPredicate pred = (ExpressionPredicate)value;
      // An empty predicate value makes the renderer itself the component, made opaque, with its
      // text as left before.
      if (pred.value().length() == 0) {
         cmp = this;
         ((JLabel)cmp).setOpaque(true);
      } else {
         // Determine the width of the table column
         final TableColumn tcolumn = _table.getColumnModel().getColumn(column);
         // The column width is captured once, and PanelComposite later compares its tooltip text
         // against it.
         int colWidth = tcolumn.getWidth();
         cmp = new PanelComposite(this, colWidth);
         ((PanelComposite)cmp).setBorder(
            BorderFactory.createEmptyBorder(0, 0, 0, 6));
         ((PanelComposite)cmp).setLayout(
            new BoxLayout(((PanelComposite)cmp), BoxLayout.X_AXIS));
         // The top level adds no caption or connector; nested calls in formComplexComponent pass
         // true.
         formComplexComponent(pred, (JPanel)cmp, false);
      }
      return cmp;
   }
   /**
    * Appends labels to the panel from left to right: an optional caption, the operator symbol, the
    * value, then a connector and a recursive call for each sub-predicate, with brackets around
    * compound ones.
    */
   private void formComplexComponent(
      ExpressionPredicate pred, JPanel jpan, boolean addConnector) {
      // Only this first item of each call carries the expression. PanelComposite.formString
      // returns at the first such item, which is the top-level one because items are added in
      // order.
      PanelCompositeItem aPart = new PanelCompositeItem(this);
      aPart.setHorizontalAlignment(JLabel.LEFT);
      aPart.setHorizontalTextPosition(JLabel.RIGHT);
      aPart.setOpaque(true);
      aPart.setExpression(pred);
      final StringBuffer buffer = new StringBuffer();
      if (addConnector) buffer.append(pred.captionName());
      // The functor named by the predicate's function supplies the operator list and the icon.
      final AbstractFunctor _filter = 
          (AbstractFunctor)FunctorMgr.getManager().getFunctor(pred.function());
      final Array operators = _filter.getSupportedOperators();
      if (!pred.function().equals("VALUE")) { 
         aPart.setIcon(_filter.getSmallIcon());
      }

      // Non-zero only when a caption was appended, which happens in nested calls.
      int strippedLen = buffer.length();
      if (strippedLen > 0) {
         aPart.setFont(textFont);
         aPart.setOpaque(true);
         buffer.append(" ");
         aPart.setText(buffer.toString());
         jpan.add(aPart);
         aPart = new PanelCompositeItem(this);
         buffer.setLength(0);
      }
      // The visual operator is matched against the functor's operators; with no match the raw
      // operator text is shown.
      Operator op = getOperator(operators, pred.visualOperator().trim());
      buffer.append((op != null) ? op.symbol() : pred.oper().trim());
      buffer.append(" ");
      aPart.setText(buffer.toString());
      // Operators are blue in the smaller font, which sets them apart from the values.
      aPart.setForeground(Color.blue);
      aPart.setFont(operatorFont);
      aPart.setOpaque(true);
      jpan.add(aPart);
      aPart = new PanelCompositeItem(this);
      buffer.setLength(0);

      String strVal = pred.rawValue();
      // For the "SIT" function a raw value starting with 'N' shows as "False" and one starting
      // with 'Y' as "True"; other values pass unchanged.
      if (pred.function().equals("SIT")) {
         switch (strVal.charAt(0)) {
            case 'N' : {
               strVal = "False";
               break;
            }
            case 'Y' : {
               strVal = "True";
               break;
            }
         }
      } else if (pred.function().equals("VALUE") && _attr != null) { 
         PropertySet propSet = (PropertySet)_attr.getProperty("-16016A");
           if(propSet != null){
               String type = (String)propSet.getProperty("TYPE");
               if ( (type != null) && (type.length()>0) && (type.endsWith("UnsignedInteger")) ) {
                   final PropertySet params = new PropertySet();
                   params.putProperty("-1021A", "-1027");
                   strVal = _attr.format(strVal, false, params);
               }
         }
      }
      
      buffer.append(strVal);
      if (_attr!=null) {
          // The value text is replaced by the result of the enumeration lookup, which uses the
          // attribute's "-1020" property.
          final String enumVal = ExpressionHelper.tryToConvertValueToEnumeration
          ( (String)_attr.getProperty("-1020"), buffer.toString() );
          buffer.setLength(0);
          buffer.append(enumVal);
      }
      aPart.setText(buffer.append(" ").toString());
      aPart.setOpaque(true);
      aPart.setFont(textFont);
      aPart.setHorizontalAlignment(alignment);
      jpan.add(aPart);
      // Sub-predicates are drawn only when the predicate holds more than one.
      if (pred.predicateCount() > 1) {
         final Enumeration subpreds = pred.complexPredList().elements();
         // The first connector is the predicate's own connector; after each sub-predicate it
         // becomes that sub-predicate's finalConnector. Each is padded, so "x" shows as " x ".
         final StringBuffer connectors = new StringBuffer(pred.connector());
         
         boolean openBracket = false;
         while (subpreds.hasMoreElements()) {
            connectors.insert(0, " ").append(" ");
            aPart = new PanelCompositeItem(this, connectors.toString());
            aPart.setOpaque(true);
            aPart.setForeground(Color.blue);
            aPart.setFont(operatorFont);
            jpan.add(aPart);
            
            final ExpressionPredicate p = (ExpressionPredicate)subpreds.nextElement();
        // Only a sub-predicate that is itself compound gets brackets, and the flag is reset once
        // ")" is added.
        if (p.predicateCount() > 1) {
              aPart = new PanelCompositeItem(this, "(", JLabel.RIGHT);
              aPart.setOpaque(true);
              aPart.setFont(textFont);
              jpan.add(aPart);
              openBracket = true;
        }
        formComplexComponent(p, jpan, true);
        if (openBracket) {
               aPart = new PanelCompositeItem(this, ")", JLabel.LEFT);
               aPart.setOpaque(true);
               aPart.setFont(textFont);
               jpan.add(aPart);
               openBracket = false;
        }
            connectors.setLength(0);
            connectors.append(p.finalConnector());
         }
      }
   }
   
   /**
    * Linear search comparing each operator's trimmed symbolText with the text. It returns the
    * first match, or null when there is no list or no match.
    */
   private Operator getOperator (Array operators, String text) {
      Operator rtnval = null;
      if (operators != null) {
         for (Enumeration e = operators.elements(); e.hasMoreElements();) {
            final Operator operator = (Operator)e.nextElement();           
            if (operator.symbolText().trim().equals(text) ) { 
               rtnval = operator;
               break;
            }
         }
      }
      return rtnval;
   }

   /**
    * Generates the cell component for any other cell value.
    */
   private Component handleDefault(Object value) {
      // Reuses the renderer: it sets opacity, padding of 4 pixels left and right and the stored
      // alignment, and clears any icon left by a previous delta-status cell.
      super.setOpaque(true);
      super.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
      super.setHorizontalAlignment(alignment);
      super.setIcon(null);
      // A Color value only sets the background. Filter and threshold renderers set the text here;
      // otherwise the text is set later from the formatted model value.
      if (value instanceof Color) {
         super.setBackground((Color)value);
      } else if (_isFilter || _isThreshold) {
         super.setText((String)value);
      }
      return this;
   }
   
   /**
    * A label in an expression panel; the first one built in each formComplexComponent call carries
    * that call's predicate.
    */
   private static class PanelCompositeItem extends JLabel {
      private ExpressionPredicate expression;
      
      private final PredicateCellRenderer renderer;
      
      public PanelCompositeItem(final PredicateCellRenderer renderer) {
         super();
         this.renderer = renderer;
         expression = null;
      }
      public PanelCompositeItem(
        final PredicateCellRenderer renderer, 
        final String text) {
         super(text);
         this.renderer = renderer;
         expression = null;
      }
      public PanelCompositeItem(
        final PredicateCellRenderer renderer, 
        final String text, 
        final int alignment) {
         super(text, alignment);
         this.renderer = renderer;
         expression = null;
      }
      public void setExpression(final ExpressionPredicate expression) {
         this.expression = expression;
      }
      public ExpressionPredicate getExpression() {
         return expression;
      }

   }

   /**
    * Panel of PanelCompositeItem labels for one expression. It answers text, tooltip and
    * preferred-size requests from its items.
    */
   private static class PanelComposite extends JPanel {
      private int colWidth;
      private String toolTipText;
      
      private final PredicateCellRenderer renderer;
      
      public PanelComposite(final PredicateCellRenderer renderer, int colWidth) {
         super();
         this.renderer = renderer;
         this.toolTipText = null;
         this.colWidth = colWidth;
      }
      public String getCellText() {
         return formString(true);
      }

      public String toString() {
         return formString(false);
      }
      /**
       * Returns the first item's predicate rendered by formPredicate, with flags derived from
       * exLogical; without one it joins the JLabel texts with single spaces.
       */
      private String formString(boolean exLogical) {
         final StringBuffer buffer = new StringBuffer();
         Component[] complexItems = getComponents();
         for (int c = 0; c < complexItems.length; ++c) {
            Component aPart = complexItems[c];
            if (aPart instanceof PanelCompositeItem) {
               final ExpressionPredicate pred = ((PanelCompositeItem)aPart).getExpression();
               if (pred != null) {
                  return pred.formPredicate(!exLogical, true, exLogical, true).trim();
               }
               continue;
            }
            if (!(aPart instanceof JLabel)) {
               continue;
            }
            buffer.append(((JLabel)aPart).getText()).append(" ");
         }
         return buffer.toString().trim();
      }
      public String getText() {
         return toString();
      }
      /**
       * Text is built from the child items, so setting it is ignored.
       */
      public void setText(String text) {}
      public void setToolTipText(String text) {
         toolTipText = text;
      }
      /**
       * An explicitly set tooltip wins. Otherwise the panel text is offered only when its label
       * width exceeds the column width captured at construction.
       */
      public String getToolTipText() {
         String rtnval = null;
         if (toolTipText != null) {
            rtnval = toolTipText;
         } else {
            rtnval = toString();
            JLabel t = new JLabel(rtnval);
            final int tlen = t.getPreferredSize().width;
            if (tlen <= colWidth) rtnval = null;
         }
         return rtnval;
      }
      public Dimension getPreferredSize() {
            //try to give a close enough value to not screw up the column resize

            String formattedValue = getCellText();

            // Measures at most tableColumnMax characters. Example: a limit of 20 and a
            // 35-character text measure the first 20; with the default 0, any non-empty text is
            // measured as empty.
            JLabel labelWidth = (formattedValue.length() > renderer.tableColumnMax) 
                              ? new JLabel(formattedValue.substring(0,renderer.tableColumnMax))
                              :  new JLabel(formattedValue);

            return (labelWidth.getPreferredSize());
      }
   }

   /**
    * Sets the maximum table column width (in characters)
    * @param tableColumnMax the maximum table column width (in characters)
    */
   public void setTableColumnMax(int tableColumnMax) {
     // Unlike the constructor, this stores any value, including zero.
     final Function function = unit.entry(
     entryOf.Public, "setTableColumnMax()");
     if (function.isTracing(classOf.Detail))
        function.print("New table column size maximum: " + tableColumnMax);
     this.tableColumnMax = tableColumnMax;
     function.exit();
   }

   /**
    * Provides the maximum table column width (in characters)
    * @return the maximum table column width (in characters)
    */
   public int getTableColumnMax() {
     final Function function = unit.entry(
        entryOf.Public, "setTableColumnMax()");
     if (function.isTracing(classOf.Detail))
        function.print("PredicateCellRenderer " + rendererID + 
          " maximum column characters: " + tableColumnMax);
     // The trace entry carries the setter's name, but the method only returns the value.
     return (int)function.exitFunction(tableColumnMax);
   }

   /**
    * Writes the renderer settings to the trace log.
    */
   public void dumpToLog() {
     // Prints only when the last render call found detail tracing on.
     final Function function = unit.entry(
        entryOf.NoTrace, "dumpToLog()");
     if (_detailTrace) {
        function.print("Cell is Filter Cell.............: " + _isFilter);
        function.print("Cell is Threshold Cell..........: " + _isThreshold);
        function.print("Cell is Threshold Aware.........: " + _isThresholdAware);
        function.print("Cell Horizontal Alignment.......: " + alignment);
        function.print("Cell Column Maximum Size (Chars): " + tableColumnMax);
        if (_cboxColor == null)
           function.print("Checkbox Background Color ......... null");
        else
           function.print("Checkbox Background Color ......... "
              + _cboxColor.getRed()   + ","
              + _cboxColor.getGreen() + ","
              + _cboxColor.getBlue());
        if (_buttonColor == null)
           function.print("Button Background Color ........... null");
        else
           function.print("Button Background Color ........... "
              + _buttonColor.getRed()   + ","
              + _buttonColor.getGreen() + ","
              + _buttonColor.getBlue());
        if (columnWidthArray == null) {
           function.print("ColumnWidthArray .................. null ");
        } else {
           // The number of entries printed follows the current table's column count, not the array
           // length.
           int colCount = 0;
           if (_table != null)
              colCount = _table.getColumnCount();
           function.print("ColumnWidthArray Size ............. " + colCount);
           for (int ix = 0; ix < colCount; ++ix)
              function.print("ColumnWidthArray[" + ix + "] ............... " + columnWidthArray[ix]);
        }
        if (_attr == null)
           function.print("Formatter Attribute ............... null");
        else
           function.print("Formatter Attribute ............... " + _attr.toString());
        if (_table == null)
           function.print("JTable ............................ null");
        else
           function.print("JTable ............................. " + _table.toString());
     }
     function.exit();
   }


   /**
    * Set the horizontal alignment of the text label.
    * @param alignment the <code>SwingConstants</code> horizontal alignment.
    */
   public final void setHorizontalAlignment(int alignment) {
      // Overrides JLabel's setter but only records the value; handleDefault and
      // formComplexComponent apply it when building each cell.
      this.alignment = alignment; 
   }

   /**
    * Sets the <code>Attribute</code> object in order to get an appropriate
    * text string using the Attribute's <code>format</code> method.
    */
   public final void setFormatter(Attribute value) { 
      // The attribute drives text formatting, the label font and value conversion in expressions.
      _attr = value; 
   }

   /**
    * Return the text string that represents the text output of the cell.
    * @param av an object that is rendered
    * @param opts a name multiple value property set with information
    *             to format the value.
    * @return String that represents the value
    */
   public String getFormattedString(Object av, MutablePBased opts) {
      // Null values and values whose string is empty both give "".
      if (av == null) {
         return "";
      } else if (av.toString().length() == 0) {
         return "";
      }
      String tmp = "";

          //--------------------------------------------------------------
         if(opts!=null && adapterModel!=null){
             // The adapter model's "-1655" property is copied into the options when both are
             // present.
             String dtla = (String)adapterModel.getProperty("-1655");
             if(dtla!=null) opts.putProperty("-1655", dtla);
         }
         // ------------------------------------------------------------------------
      if (_attr != null) {
         try {
            Component peer = null;
            if (opts != null) {
               peer = (Component)opts.getProperty("-3009");
            }
         // The peer is the component placed in the options under "-3009"; it takes the attribute's
         // font when there is one.
         if (peer instanceof JLabel) {
                Font  cell_font = _attr.getFont();
                if(cell_font!= null)
                   ((JLabel)peer).setFont(cell_font); 
              }
                
              if (_isFilter || _isThreshold) {
          // Filter and threshold renderers cast the value to String. Any exception in this block,
          // including a failed cast, yields "".
          tmp = (String)av;
        } else {
                  tmp = _attr.format(av, false, opts);
              }
              
         } catch (Exception eItm) {
            // Formatting failed; leave the text empty.
            tmp = "";
         }
      } else {
         // Without an attribute the plain string form is used.
         tmp = av.toString();
      }
      return tmp;
   }

   /**
    * Sets the Filter flag for this renderer
    */
   public final void setIsFilter(boolean value) {
      // Read during rendering to choose the filter-bar tooltip and the unformatted text path.
      _isFilter = value;
   }

   /**
    * Gets the Filter flag for this renderer
    *
    */
   public final boolean getIsFilter() { return _isFilter; }

   /**
    * isSizing method
    *
    * @return  the resizing flag.
    */
   public final boolean isSizing() {
      // Reports the flag set through the private setIsSizing.
      return _resizing;
   }

   /**
    * setIsSizing method
    *
    * @param val  the resizing flag.
    */
   private final void setIsSizing(boolean val) {
      _resizing = val;
   }
   /**
   * Get the persisted column sizes array
   */
   public final Array getPersistedSizes() {
      // Returned exactly as stored by setPersistedSizes.
      return _persistedSizeArray;
   }
   /**
   * Set the persisted column sizes array 
   * 
   * @param val the persisted column sizes array
   */
   public final void setPersistedSizes(Array val) {
      _persistedSizeArray = val;
   }
   /**
    * Sets the Threshold flag for this renderer
    */
   public final void setIsThreshold(boolean value) {
      // When set, values are shown as plain strings, as for a filter renderer.
      this._isThreshold = value; 
   }

   /**
    * Gets the Threshold flag for this renderer
    *
    */
   public final boolean getIsThreshold() { return _isThreshold; }

   /**
    * Sets the Threshold aware flag for this renderer
    */
   public final void setIsThresholdAware(boolean value) {
      // Turning this off stops setThresholdColor from looking up severities.
      _isThresholdAware = value; 
   }

   /**
    * Gets the Threshold aware flag for this renderer
    *
    */
   public final boolean getIsThresholdAware() { 
      return _isThresholdAware; 
   }

   /*
    * Converts the state value to a Threshold instance.
    * @param  state the state value to be examined. 
    * @return Threshold instance that represents the state value.
    */
   Threshold stateToThreshold(String state) {

      // An unknown state falls back to ThresholdMap's null threshold rather than giving null from
      // this method.
      Threshold _t = ThresholdMap.getThreshold(state);
      
      if (_t != null)
          return _t;
      
      return  ThresholdMap.getNullThreshold();
   }

   /**
    * Character limit used by PanelComposite.getPreferredSize. It is 0 unless a constructor
    * receives a positive value or the setter is called.
    */
   private int tableColumnMax = 0;
   private boolean _resizing = false;
   /**
    * Source of the property that getFormattedString copies into the formatting options.
    */
   private PBasedModel adapterModel = null;
   /**
    * Shared by all instances; each constructor increments it to assign rendererID.
    */
   private static int predicateCellRendererCounter = 0;
   public int rendererID = 0;

   //fonts used in the renderer
   public static final Font textFont = new Font("SansSerif", Font.PLAIN, 12);   
   /**
    * Bold variant used for label text when a threshold supplies its own foreground colour.
    */
   public static final Font textFontBold = new Font("SansSerif", Font.BOLD, 12);   
   /**
    * Smaller font used for operator symbols and connectors.
    */
   public static final Font operatorFont = new Font("SansSerif", Font.PLAIN, 10);
    
   // Delta status columns that are shown with a status icon and a
   // text from the resource bundle.
   private final static String isitstshDeltaColumn = "ISITSTSH.DELTASTAT";
   /**
    * Column ids are compared to these names without regard to case.
    */
   private final static String tsitstshDeltaColumn = "TSITSTSH.DELTASTAT";

   /**
    * Icons for the delta-status columns are looked up here by "_" plus the status value.
    */
   private static final Bundle imageBundle = KfwImageBundle.getBundle();
   /**
    * Text for the delta-status columns is looked up here with keys from getStatusText.
    */
   private static final Bundle bundle = KfwBundle.getBundle();
}
