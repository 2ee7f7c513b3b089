/*
 * Drives an editable Swing JTable whose columns are attribute definitions and whose cells hold
 * predicates, and turns that grid into filter, situation or query logic. updateComponentFromModel
 * wraps a PBasedTable in a TableModelAdapter, rebuilds every column through prepColumn (renderer,
 * editor, header alignment) and then restores a column order saved in the edit state;
 * addVisabilityRow can push a row of FilterState selection flags to the front of the model. The
 * read-back path treats each row as an AND of its non-empty cells and the rows as alternatives:
 * updateStateFromComponent stores selected column names plus a filter expression, while
 * convertTableToLogicArray, buildExpressionDefinition, buildExpressionString and
 * buildExpressionTree each produce a different shape of that logic. The static validAttributes
 * table is shared by all instances and is cleared, refilled and re-sorted whenever the columns are
 * rebuilt.
 */
package candle.fw.pres.adapters;

import candle.fw.functions.AbstractFunctor;
import candle.fw.functions.FunctorMgr;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionGraphNode;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.SituationAttribute;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.ResString;
import candle.fw.pres.Validator;
import candle.fw.pres.dialogs.ExpressionDisplayDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.Functor;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.adapters.ObjectArray;
import com.objectspace.jgl.algorithms.Sorting;

import java.awt.Color;
import java.awt.Dimension;
import java.text.Collator;
import java.util.Enumeration;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Abstract base: a subclass chooses filter, threshold, situation or query behaviour through the
 * protected final setters, and can override the non-final hooks createExpressionList, setUpColumn,
 * getBranchTerminator and getRootLeaf. The adapter also registers itself as a CellEditorListener
 * on each PredicateCellEditor it installs, so a finished edit reaches editingStopped and triggers
 * a column resize.
 */
public abstract class BasicEditTableAdapter
        extends TableAdapter
        implements Validator, CellEditorListener
{
    private static final String IBMCopyright = "\nLicensed Materials - Property of Sample Vendor\n" +
                                                   "5724-C04\n" +
                                                   "Copyright Sample Vendor 2005 All Rights Reserved\n" +
                                                   "US Government Users Restricted Rights - Use, duplication or\n" +
                                                   "disclosure restricted by GSA ADP Schedule Contract with\n" +
                                                   "Sample Vendor.\n";

    //--------------------------------------------------------------------------
    // Constants and Declarations
    //--------------------------------------------------------------------------
    public static final int EXPRESSION_COMPLETE   = 0x00;
    public static final int EXPRESSION_EMPTY      = 0x01;

    /**
     * Get valid attributes 
     * @return valid attributes 
     */
    public static PBasedTable getValidAttributes() {return validAttributes;}
    //---------------------------------------------------
    // Private Declarations
    //---------------------------------------------------
    protected static PBasedTable validAttributes = new PBasedTable();
    /**
     * Marker text given to the placeholder nodes made by getDummyNode; the final pass of
     * buildExpressionTree looks for it to splice those nodes out, so it must not collide with text
     * a real predicate node could carry.
     */
    private static final String DUMMY_NODE = "*DUMMY*";
    //-------------------------------------------------
    // Tracing and debug support
    //-------------------------------------------------
    static Unit unit = null;

    //---------------------------------------------------
    // Local Declarations
    //---------------------------------------------------
    private boolean isFilter;
    private boolean isThreshold;
    private boolean isSituation;
    private boolean isQuery;
    /**
     * Read by prepColumn: while true in filter mode, each newly prepared attribute column gets a
     * selected FilterState written into row 0, so a column added by the user starts out visible.
     */
    private boolean isAddAttInProgress;
    /**
     * Set to true once updateComponentFromModel moves a column to restore a saved order; nothing
     * in this class sets it back to false.
     */
    private boolean columnHasMoved = false;
    /**
     * Id counter shared by every node and link factory below; each call post-increments it, so ids
     * within one tree are unique as long as the counter is not reset mid-build.
     * buildExpressionTree resets it to 0, so ids restart for each tree.
     */
    private int intID;
    /**
     * Exists only while isThreshold is true; setIsThreshold creates it and clears it, and cleanup
     * drops it.
     */
    private ThresholdPredicate thresholdPredicate;
    private Bundle bundle = KfwBundle.getBundle();

    //--------------------------------------------------------------------------
    // Static initialization
    //--------------------------------------------------------------------------
    static
    {
        // Trace unit shared by all instances; traced methods open a Function from it on entry and
        // close it with exit or exitFunction, handing back the value they return.
        unit = new Unit("BasicEditTableAdapter", "candle.fw.pres.adapters", "1.9");
    }
    //--------------------------------------------------------------------------
    // Constructors
    //--------------------------------------------------------------------------

    /**
     * Constructor
     */
    public BasicEditTableAdapter()
    {
        // Starts with every mode flag off; subclasses turn modes on afterwards through the
        // protected setters.
        Function f = unit.entry(entryOf.Public, "BasicEditTableAdapter()");

        isFilter     = false;
        isThreshold  = false;
        isSituation  = false;
        isQuery      = false;
        thresholdPredicate = null;

        // Editing is on while splitting, sorting and column locking of the base table adapter are
        // switched off, since row and column positions carry meaning for the generated logic.
        setEditable(true);
        setSplittable(false);
        setSortable(false);
        setColumnLockingSupported(false);
        // validAttributes is static, so clearing it here empties the attribute list seen by every
        // other instance as well, not just this one.
        validAttributes.setColumns(null);

        f.exit();
    }
    /**
     * No property page and no printing are offered for this kind of table.
     */
    public boolean hasProperties()
    {
        return false;
    }
    public boolean isPrintable()
    {
        return false;
    }

    /**
     * Returns false for all cells, can be overwritten if the Adapter supports an extended
     * edit.
     */
    public boolean supportsExtendedEdit(javax.swing.JTable table, int row, int column)
    {
       return false;
    }
    /**
     * Sets the flag that denotes this adapter represents a filter.
     */
    protected final void setIsFilter(boolean filterNess)
    {
        isFilter = filterNess;
    }
    /**
     * Sets the flag that denotes this adapter represents a threshold
     * editor.
     */
    protected final void setIsThreshold(boolean threshNess)
    {
        // Turning threshold mode on creates the predicate only if none exists, so a repeated true
        // keeps the same instance; turning it off discards it.
        isThreshold = threshNess;
        if (isThreshold)
        {
            if (thresholdPredicate == null)
                thresholdPredicate = new ThresholdPredicate();
        }
        else
            thresholdPredicate = null;
    }
    /**
     * Sets the flag that denotes this adapter represents a situation.
     */
    protected final void setIsSituation(boolean sortan)
    {
        isSituation = sortan;
    }
    /**
     * Sets the flag that denotes this adapter represents a query table.
     */
    protected final void setIsQuery(boolean props)
    {
        isQuery = props;
    }
    /**
     * Obtain the filter flag.
     */
    public boolean isFilter()
    {
        return isFilter;
    }
    /**
     * Obtain the threshold flag.
     */
    public boolean isThreshold()
    {
        return isThreshold;
    }
    /**
     * Obtain the situation flag.
     */
    public boolean isSituation()
    {
        return isSituation;
    }
    /**
     * Obtain the query flag.
     */
    public boolean isQuery()
    {
        return isQuery;
    }
    public int getMinimumCellWidth()
    {
        // A throwaway composite is built on each call purely to measure its minimum width, so the
        // result follows whatever PredicateCellComposite reports.
        PredicateCellComposite predCell = new PredicateCellComposite();
        Dimension predMinSize = predCell.getMinimumSize();
        return predMinSize.width;
    }
    /**
     * Appends rows blank cells at a time: each new row holds one empty string per column counted
     * at call time, so a zero or negative count adds nothing and later-added columns are not
     * padded.
     */
    void addRows(PBasedTable model, int rows)
    {
        int cols = model.getColumnCount();
        for (int row = 0; row < rows; row++)
        {
            PBasedArray blankRow = new PBasedArray();
            for (int col = 0; col < cols; col++)
                blankRow.add(new String(""));
            model.add(blankRow);
        }
    }
    /**
     * Builds one FilterState per model column describing whether that column is shown, then
     * inserts the whole row at the front so it becomes row 0. Selection comes from the first
     * available source: the name list under "-4057" inside the "-4050" property set (filtered by
     * the type list "-17500"), else the entries under "-16003", else every column is selected.
     */
    public void addVisabilityRow(PBasedTable model, MutablePBased modelAtts)
    {
        Function f = unit.entry(entryOf.Public, "addVisabilityRow");

        // Both the nested property set and the fallback array may be absent; null leaves the
        // corresponding branch below unused.
        MutablePBased visProps = 
            (MutablePBased) modelAtts.getProperty("-4050");
        String[] typeFilter = null;
        ObjectArray selectedColumns = null;
        Array selectedAtts = (Array) modelAtts.getProperty("-16003");
        if (visProps != null)
        {
            String[] columns = 
                (String[]) visProps.getProperty("-4057");
            if (columns != null)
                selectedColumns = new ObjectArray(columns);
            typeFilter = 
                (String[]) visProps.getProperty("-17500");
        }

        // Entries are added in model column order, so position i of visProp matches model column
        // i.
        Array visProp = new Array();
        int posFilt = -1;
        int cols    = model.getColumnCount();
        for (int ii = 0; ii < cols; ii++)
        {
            boolean isSelected = false;
            boolean supported = true;
            // The value under "-1020" of each column definition is what the chosen names are
            // compared with.
            PBased attr = (PBased) model.getColumn(ii);
            String colName = 
                (String) attr.getProperty("-1020");
            // Stops scanning at the first name that matches. supported is recomputed from the type
            // filter on each pass through the loop, so its value is the one from the last name
            // examined; with an empty list it stays true.
            if (selectedColumns != null)
            {
                Enumeration choices = selectedColumns.elements();
                while (!isSelected && 
                        choices.hasMoreElements())
                {
                    String choice = (String) choices.nextElement();
                    if (choice.equals(colName) == true)
                    {
                        if (f.isTracing(classOf.Detail))
                            f.print("Added to visibility array column = " + colName);
                        isSelected = true;
                    }
                    supported = 
                        ((Attribute) attr).isSupportedType(typeFilter);
                }
            }
            else if (selectedAtts != null)
            {
                // In this branch supported is never touched, so every column counts as supported
                // and only the name match decides.
                Enumeration choices = selectedAtts.elements();
                while (!isSelected && 
                        choices.hasMoreElements())
                {
                    String choice = (String) choices.nextElement();
                    String colc = choice;
                    // entries may be written as "function(name)"
                    if (choice.indexOf("(") > -1)
                        colc = choice.substring(choice.indexOf("(") + 1, choice.indexOf(")"));
                    // The loop ends on the first match, so isSelected stays true once found.
                    if (colc.equals(colName) == true)
                        isSelected = true;
                    else
                        isSelected = false;
                }
			}
            else 
                isSelected = true;

            // A column is shown only if it was chosen and its type is supported; e.g. chosen but
            // unsupported gives FilterState(false, false), unchosen but supported gives
            // FilterState(false, true).
            visProp.add(new FilterState((isSelected & supported), supported));
        }
        // Placing the row first is what later code relies on: updateStateFromComponent reads the
        // selection from row 0 and the filter expression is built starting at row 1.
        model.pushFront(visProp);

        f.exit();
    }
    /**
     * Callers set this true around adding an attribute and false afterwards; prepColumn only
     * consults it in filter mode.
     */
    public void addAttInProgress(boolean inProgress)
    {
        Function f = unit.entry(entryOf.Public, "addAttInProgress");

        isAddAttInProgress = inProgress;

        f.exit();
    }
    /**
     * Returns false as soon as any row carries a non-empty validity array under "-1030". Each
     * entry is a Pair whose first member identifies the offending column; when that id maps to a
     * column of the adapter, any open cell edit is cancelled and scanning stops. Tables whose
     * model is not a TableModelAdapter are always reported ready.
     */
    boolean readyToCommit(JTable list)
    {
        Function f = unit.entry(entryOf.Public, "readyToCommit(JTable)");

        boolean ready = true;
        TableModel model = list.getModel();
        if (model instanceof TableModelAdapter)
        {
            TableModelAdapter adapt = (TableModelAdapter) model;
            int exportColIndex = 0;
            int rows = adapt.getRowCount();
            for (int i = 0; i < rows; i++)
            {
                Sequence attrDataSeq = adapt.getRow(i);
                if (attrDataSeq instanceof PBased)
                {
                    PBased attrData = (PBased) attrDataSeq;
                    Array validityArray = 
                        (Array) attrData.getProperty("-1030");
                    if (validityArray != null && 
                            validityArray.size() > 0)
                    {
                        ready = false;
                        Pair firstErr = (Pair) validityArray.front();
                        Object errID = firstErr.first;
                        // getColumnIDIndex returns a negative value when the id is unknown; in
                        // that case ready is already false but the loop carries on to later rows.
                        int errCol = adapt.getColumnIDIndex(errID);
                        if (errCol >= 0)
                        {
                            // Cancelling rather than stopping discards the pending value so it is
                            // not written back over the row being reported.
                            if (list.isEditing() == true)
                                list.getCellEditor().cancelCellEditing();
                            break;
                        }
                    }
                }
            }
        }
        return f.exitFunction(ready);

    }
    /**
     * Rebuilds the JTable from a new PBasedTable: installs a fresh TableModelAdapter, drops and
     * re-creates every TableColumn, refills validAttributes, re-applies the saved column order and
     * resizes. A null model leaves the component untouched. Any exception is caught and only
     * traced, so a failed rebuild leaves the table in whatever partial state it reached.
     */
    public void updateComponentFromModel(PBasedModel model)
    {
        Function f = unit.entry(entryOf.Public, "updateComponentFromModel(PBasedModel)");

        if (model != null)
        {
            // determines if the table supports editing or not
            boolean isEditable = true;
            // Editability is taken from the model currently held (the one being replaced), read as
            // the Boolean under "-1036"; a missing model or flag means editable.
            PBasedModel oldModel = getModel();
            if (oldModel != null)
            {
                Boolean editFlag = (Boolean) oldModel.getProperty("-1036");
                if (editFlag != null)
                    isEditable = editFlag.booleanValue();
            }
            setEditable(isEditable);

            try
            {
                // A model that is not a PBasedTable throws ClassCastException here, which ends up
                // in the catch at the bottom.
                PBasedTable pbTable = (PBasedTable) model;

                TableModelAdapter adapter = new TableModelAdapter(pbTable);
                adapter.setEditable(isEditable);

                // The saved column order lives in the edit state of the edit adapter under "-4050"
                // then "-4059B"; either may be missing, leaving colOrder null.
                MutablePBased wizPrefs = 
                    (MutablePBased) ((EditAdapter) getEditAdapter(getAppContext())).getEditState();
                Array colOrder = null;
                if (wizPrefs != null)
                {
                    PBased visProps = 
                        (PBased) wizPrefs.getProperty("-4050");
                    if (visProps != null)
                        colOrder = 
                            (Array) visProps.getProperty("-4059B");
                }
                Object obj = getComponent();
                if (obj instanceof JTable)
                {
                    JTable tableView = (JTable) obj;
                    // setModel lets JTable recreate default columns, which is why the column model
                    // is emptied and rebuilt by hand just below.
                    tableView.setModel(adapter);

                    int rows = adapter.getRowCount();
                    TableColumnModel colModel = tableView.getColumnModel();

                    if (colModel != null)
                    {
                        int columns = 0;

                        // remove any columns that been set in the editor
                        validAttributes.setColumns(null);
                        int columnCnt = colModel.getColumnCount();
                        if (columnCnt > 0)
                        {
                            // Removing from the highest index down keeps the remaining indices
                            // valid while columns disappear.
                            for (int i = columnCnt-1; i >= 0; i-- )
                                colModel.removeColumn(colModel.getColumn(i));
                        }

                        Enumeration columnDef = adapter.getColumnElements();
                        if (columnDef != null)
                        {
                            while (columnDef.hasMoreElements() == true)
                            {
                                PBased column = (PBased) columnDef.nextElement();
                                // The column counter is used as the model index, so freshly added
                                // view column i shows model column i until reordering below.
                                TableColumn tblCol = new TableColumn(columns);
                                colModel.addColumn(tblCol);
                                prepColumn(tableView,columns,tblCol,column,isEditable);
                                if (column instanceof Attribute)
                                {
                                    validAttributes.addColumn(column);
                                }
                                columns++;
                            }
                        }
                        //
                        // Restore the saved column order once the columns exist.
                        //
                        if (colOrder != null)
                        {
                            // Each saved identifier is moved, in turn, to its position in the
                            // list; e.g. saved order [B, A] moves B to view 0 and then A to view
                            // 1. Threshold tables shift every target by one so view column 0 stays
                            // in place.
                            TableColumnModel tcm = tableView.getColumnModel();
                            int colCnt = colOrder.size();
                            int startIndex = 0;
                            if (isThreshold == true)
                                startIndex = 1;
                            for (int i = 0; i < colCnt; i++)
                            {
                                int colNdx = -1;
                                try
                                {
                                    // getColumnIndex throws IllegalArgumentException for an
                                    // identifier with no matching column; such names are skipped
                                    // and colNdx stays -1.
                                    colNdx = tcm.getColumnIndex((String) colOrder.at(i));
                                }
                                catch (IllegalArgumentException ignore)
                                {
                                }
                                // Targets past the last column are skipped, which happens when the
                                // saved order lists more names than the table now has.
                                if (colNdx >= 0 && i + startIndex < tcm.getColumnCount())
                                {
                                    columnHasMoved = true;
                                    tcm.moveColumn(colNdx,i + startIndex);

                                }
                            }
                        }
                        // Sorting happens after all columns are added because sortValidAttributes
                        // rebuilds the whole static list.
                        sortValidAttributes();
                        resizeColumns(tableView,0, -1, 0, -1);
                        tableView.invalidate();
                        tableView.validate();
                        tableView.repaint();
                    }
                }
                else
                {
                    if (f.isTracing(classOf.Error))
                        f.print("obj is not an instance of JTable ... " + obj);
                }
            } catch (Exception e)
            {
                if (f.isTracing(classOf.Error))
                    f.print("EXCEPTION: Exception --> Unable to update FilterTable from model - exception: " + e);
            }
        }
        f.exit();
    }
    /**
     * Re-orders the static attribute list with a PRIMARY-strength Collator by copying the columns
     * out, sorting the copy and adding them back; an empty or missing list is left alone.
     */
    protected void sortValidAttributes()
    {
        Function f = unit.entry(entryOf.Private, "sortValidAttriubtes");

        if (validAttributes != null)
        {
            if (validAttributes.getColumnCount() > 0)
            {
                Collator collator = Collator.getInstance();
                // PRIMARY strength makes comparison ignore case and, in typical locales, accent
                // differences, so "cpu" and "CPU" compare equal.
                collator.setStrength(Collator.PRIMARY);

                Array attrs = new Array();
                Enumeration eles = validAttributes.columnElements();
                while (eles.hasMoreElements())
                    attrs.pushBack(eles.nextElement());

                Sorting.sort(attrs,new AttributeLessCollator(collator));
                eles = attrs.elements();

                // The list is cleared before re-adding so the sorted order replaces the old one
                // instead of duplicating it.
                validAttributes.setColumns(null);

                // add the columns
                while (eles.hasMoreElements())
                {
                    Attribute column = (Attribute) eles.nextElement();
                    validAttributes.addColumn(column);
                }
                eles = null;
            }
        }

        f.exit();
    }
    /**
     * Less-than test for Sorting.sort: an attribute goes first when its "-16009" text followed by
     * its "-16000" text collates before the other's.
     */
    class AttributeLessCollator implements BinaryPredicate
    {
        private Collator collator;
        public AttributeLessCollator(Collator referenceCollator)
        {
            collator = referenceCollator;
        }
        public boolean execute(Object arg1, Object arg2)
        {
            // StringBuffer.append of a null String appends the text "null", so an attribute
            // missing either property still gets a comparable key.
            String one = new StringBuffer().append((String) ((Attribute) arg1).getProperty("-16009")).append((String) ((Attribute) arg1).getProperty("-16000")).toString();
            String two = new StringBuffer().append((String) ((Attribute) arg2).getProperty("-16009")).append((String) ((Attribute) arg2).getProperty("-16000")).toString();
            return collator.compare(one, two) < 0;
        }
    }
    /**
     * Installs everything one column needs: the shared size listener, a PredicateCellRenderer
     * carrying the filter and threshold modes, header alignment, and for Attribute columns a
     * formatter and, when editable, a PredicateCellEditor. Non-attribute columns go to the
     * setUpColumn hook instead. Called for every column by updateComponentFromModel and for single
     * columns by columnAdded.
     */
    private void prepColumn(JTable list, int colNo, TableColumn column, PBased attr, boolean editable)
    {
        Function f = unit.entry(entryOf.Public, "prepColumn(JTable,int,TableColumn,PBased");

        // One ColumnSizeListener is created for the first table seen and then attached to every
        // later column as well.
        if (columnChange == null)
            columnChange = new ColumnSizeListener(list);
        column.addPropertyChangeListener(columnChange);

        //
        // Add the renderer and editor
        //
        PredicateCellRenderer cellRenderer = new PredicateCellRenderer(list);
        cellRenderer.setIsFilter(isFilter);
        cellRenderer.setIsThreshold(isThreshold);
        column.setCellRenderer(cellRenderer);

        // get column heading alignment
        int stringAlignment = adjustColumnHeading(list, column, attr);

        // The alignment returned by adjustColumnHeading is applied to both the editor and the
        // renderer, so header, edited text and displayed text line up.
        if (attr instanceof Attribute)
        {
            Attribute attrDef = (Attribute) attr;
            cellRenderer.setFormatter(attrDef);

            if (editable)
            {
                // Registering this adapter as listener is what routes a finished edit to
                // editingStopped and its deferred resize.
                PredicateCellEditor cellEditor = 
                    new PredicateCellEditor(this, list, attrDef, isSituation, isQuery);
                cellEditor.setIsFilter(isFilter);
                cellEditor.setHorizontalAlignment(stringAlignment);
                column.setCellEditor(cellEditor);

                // add this cell editor listener to the editor so we can update the column widths if needed
                cellEditor.addCellEditorListener(this);
            }
            if (isFilter && isAddAttInProgress)
            {
                FilterState state = new FilterState(true, true);
                // Writes the selected state into row 0 of the new column, which assumes row 0 is
                // the visibility row added by addVisabilityRow.
                list.setValueAt(state,0,colNo);
            }
            // The header is decorated only when the subclass reports column functions or attribute
            // ranges.
            if (supportsColumnFunctions() || isAttributeRangesAware())
                adornColumnHeader(list, colNo);
            cellRenderer.setHorizontalAlignment(stringAlignment);

        }
        else
            setUpColumn(list,column,colNo);

        f.exit();
    }
    /**
     * Re-reads editability from the current model's "-1036" flag (default true) so a column added
     * later is prepared the same way as the initial ones.
     */
    protected void columnAdded(JTable list, int colNo, TableColumn column, PBased attr)
    {
        boolean editable = true;
        PBasedModel model = getModel();
        if (model != null)
        {
            Boolean editFlag = (Boolean)model.getProperty("-1036");
            if (editFlag != null)
                editable = editFlag.booleanValue();
        }

        prepColumn(list, colNo, column, attr, editable);
    }
    /**
     * Commits any open edit and then checks the whole table, throwing InvalidObjException when
     * readyToCommit finds a row with errors. Both the main and the locked table are checked for an
     * open editor, but the editor, row and column are taken from the component table.
     */
    public void validate() throws InvalidObjException
    {
        Function f = unit.entry(entryOf.Public, "validate()");

        Object obj = getComponent();
        if (obj != null && obj instanceof JTable)
        {
            JTable table = (JTable) obj;
            JTable mainTable = getMainTable();
            JTable lockingTable = getLockedTable();
            boolean editingMainTable = false;
            boolean editingLockingTable = false;
            if (mainTable != null)
                editingMainTable = mainTable.isEditing();
            if (lockingTable != null)
                editingLockingTable = lockingTable.isEditing();
            if (editingMainTable == true || editingLockingTable == true)
            {
                // Editor, row and column are captured before stopCellEditing, because once editing
                // ends the table no longer reports them.
                TableCellEditor cellEdit = table.getCellEditor();
                int cellRow = table.getEditingRow();
                int cellCol = table.getEditingColumn();
                stopCellEditing();
                Object val = null;
                if (cellEdit instanceof PredicateCellEditor)
                {
                    PredicateCellEditor editor = (PredicateCellEditor) cellEdit;
                    try
                    {
                        // The value is taken only if the editor's own validation passes; an
                        // exception is printed and leaves val null, so nothing is written back.
                        boolean goodStuff = editor.validateCell();
                        if (goodStuff == true)
                            val = editor.getCellEditorValue();			
                    }
                    catch ( Exception ex )
                       {
                           ex.printStackTrace();
                    }
                }
                else if (cellEdit instanceof ThresholdEditAdapter)
                    val = cellEdit.getCellEditorValue();

                // A null value means the edit was rejected or of an unknown editor type, and the
                // cell keeps its previous content.
                if (val != null)
                    table.setValueAt(val,cellRow,cellCol);
            }

            // Runs even when nothing was being edited, so stale errors already recorded in the
            // rows still block the commit.
            if (!readyToCommit(table))
            {
                InvalidObjException invalidEx = new InvalidObjException(this);
                throw invalidEx;
            }
        }

        f.exit();
    }
    /**
     * Sets the object state from the editor component.
     * The derivitive can define a different
     * implementation if so desired.
     */
    public void updateStateFromComponent()
    {
        // Copies the editor state back into the edit adapter's edit state: the names of columns
        // whose row-0 FilterState is selected (in view order) and a filter expression built from
        // rows 1 onward. Nothing happens without an edit adapter or when the component is not a
        // JTable.
        Function f = unit.entry(entryOf.Public, "updateStateFromComponent()");

        if (getEditAdapter(getAppContext()) == null)
        {
            // don't update state without an edit state
        }
        else
        {
            PBasedTable table = (PBasedTable) getModel();
            JTable list = null;
            Object obj = getComponent();
            if (obj instanceof JTable)
                list = (JTable) obj;
            if (table instanceof PBasedTable && list != null)
            {
                // tblAdap is fetched but not consulted below; the data is read through the JTable
                // instead.
                TableModelAdapter tblAdap = (TableModelAdapter) list.getModel();
                int colCnt = list.getColumnCount();
                int cols = 0;
                MutablePBased wizPrefs = 
                    (MutablePBased) ((EditAdapter) getEditAdapter(getAppContext())).getEditState();
                Array selection = new Array();
                Array orderSelection = new Array();

                // The first row holds the column selection states
                for (int i = 0; i < colCnt; i++)
                {
                    // Indices here are view positions, so the selection follows what the user
                    // sees, including any dragged column order.
                    Object value = list.getValueAt(0,i);
                    if (value instanceof FilterState)
                    {
                        FilterState cellState = (FilterState) value;
                        // The view index is converted to the model index before looking up the
                        // column definition, otherwise a moved column would pick up another
                        // column's name.
                        int modelColIndex = list.convertColumnIndexToModel(i);
                        PBased colDef = (PBased) table.getColumn(modelColIndex);
                        Object name = colDef.getProperty("-1020");
                        if (cellState != null && cellState.booleanValue() == true)
                        {
                            cols++;
                            selection.add(name);
                            orderSelection.pushBack(name);
                        }
                    }
                }

                //
                // Get the column selection
                //
                String state[] = new String[cols];
                // state keeps the selected names in the same view order as orderSelection.
                for (int i = 0; i < cols; i++)
                    state[i] = (String) selection.at(i);

                // Defaults to writing the selection; it is only suppressed when a previous order
                // exists with the same non-zero length and matches element for element. For
                // example a stored [A, B] with current [A, B] is left alone, while current [B, A]
                // or [A, B, C] is written.
                boolean addCol = true;
                MutablePBased props = 
                    (MutablePBased) wizPrefs.getProperty("-4050");
                if (props == null)
                {
                    props = new PropertySet();
                    wizPrefs.putProperty("-4050",props);
                }
                else
                {
                    String columns[] = 
                        (String[]) props.getProperty("-4057");
                    // A missing stored order defaults to an empty Array, which makes the size test
                    // below fail and keeps addCol true.
                    Array prevColOrder = 
                        (Array) props.getProperty("-4059B",new Array());
                    int prevOrderSize = prevColOrder.size();
                    int currOrderSize = orderSelection.size();
                    //
                    // If a different order is present then set
                    if (prevOrderSize > 0 && prevOrderSize == currOrderSize)
                    {
                        // Assumes no change until the element-by-element comparison finds a
                        // difference.
                        addCol = false;
                        boolean orderChanged = false;
                        for (int i = 0; i < prevOrderSize; i++)
                        {
                            if (!(prevColOrder.at(i).equals(orderSelection.at(i))))
                            {
                                orderChanged = true;
                                addCol = true;
                                break;
                            }
                        }
                        if (orderChanged == true)
                        {
                            //
                            // The order changed therefor let us make certain that they are not just shuffling
                            // columns that have are already in the properties.
                            //
                            if (addCol == false && columns != null)
                            {
                                addCol = true;
                                if (state.length == columns.length)
                                {
                                    boolean notFound = false;
                                    for (int i = 0; i < state.length; i++)
                                    {
                                        notFound = false;
                                        for (int j = 0; j < state.length; j++)
                                        {
                                            if (state[i].equals(columns[j]) == true)
                                                {
                                                addCol = false;
                                                notFound = true;
                                                break;
                                            }
                                        }
                                        if (notFound == false)
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
                // When written, the name array and its order are stored together so they stay
                // consistent with each other.
                if (addCol)
                {
                    props.putProperty("-4057", state);
                    props.putProperty("-4059B",orderSelection);
                }

                //
                // Update the filter expression from the table.
                // Convert the Filter to expression definition
                ExpressionDefinition filterDef = new ExpressionDefinition("FilterExpression");
                // Row 1 and column 0 are the start point, skipping the visibility row at index 0.
                boolean expressionExists = false;
                try
                {
                    // An InvalidObjException is only traced, leaving expressionExists false so any
                    // stored expression is removed below.
                    expressionExists = buildExpressionDefinition(filterDef,1,0);
                }
                catch (InvalidObjException e)
                {
                    if (f.isTracing(classOf.Error))
                        f.print("Exception: " + e.toString());
                }

                // Store the filter expression in the edit state, or remove it if there is none
                props = 
                    (MutablePBased) wizPrefs.getProperty("-4050");
                // The property set is fetched again because the branch above may have created it;
                // a stale expression is removed rather than left behind when the grid no longer
                // yields one.
                if (props != null)
                {
                    if (!expressionExists)
                        props.removeProperty("-4051");
                    else
                        props.putProperty("-4051",filterDef);
                }
                else
                {
                    if (expressionExists)
                    {
                        props = new PropertySet();
                        props.putProperty("-4051",filterDef);
                        wizPrefs.putProperty("-4050", props);
                    }
                }
            }
        }

        f.exit();
    }
    /**
     * Resizes columns after an edit finishes. The editing column is read immediately, while the
     * event is being delivered, and the resize and repaint are queued with invokeLater so they run
     * on the event thread after the current event processing completes; any exception there is
     * ignored.
     */
    public void editingStopped(ChangeEvent e)
    {
        final JTable table = (JTable) getComponent();
        final int editColumn = table.getEditingColumn();
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                try 
                {
                    resizeColumns(table,0, -1,editColumn,editColumn);
                    table.invalidate();
                    table.validate();
                    table.repaint();
                }
                catch (Exception ignore) 
                    { 
                }
            }
        });
    }
    public void editingCanceled(ChangeEvent e){}
    /**
     * Hook for columns that are not Attribute instances; does nothing here.
     */
    protected void setUpColumn(JTable list, TableColumn tableColumn, int column)
    {

    }

    /**
     * Check to see if any one cell contains a column function
     **/
    public boolean hasColumnFunctions(int row, int col)
    {
        // Shorthand with no excluded functions.
        return hasColumnFunctions(null,row, col);
    }

    /**
     * Check to see if any one cell contains a column function
     **/
    public boolean hasColumnFunctions(Array functionsToExclude, int row, int col)
    {
        // Scans every model cell except the one at (row, col) and reports true on the first
        // non-blank predicate that contains a column function, searching nested predicates too.
        // Passing the cell being edited lets callers ask whether any other cell already uses one.
        Function f = unit.entry(entryOf.Public, "hasColumnFunctions()");

        boolean returnValue = false;
        JTable jTable = (JTable) getComponent();
        TableModelAdapter model = (TableModelAdapter) jTable.getModel();
        PBasedTable table = model.getTable();
        int rows = table.getRowCount();
        int columns = table.getColumnCount();

        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < columns; j++)
            {
                // Only the single cell matching both indices is skipped; passing -1 for either
                // index checks every cell.
                if (j != col || i != row)
                {
                    Object obj = table.getCell(i,j);
                    if (obj instanceof ExpressionPredicate)
                    {
                        ExpressionPredicate pred = (ExpressionPredicate) obj;
                        String raw = pred.rawValue();
                        // Cells with a null or whitespace-only raw value count as empty and are
                        // not inspected.
                        if (raw != null)
                        {
                            if (raw.trim().length() > 0)
                            {
                                if (containsColumnFunction(pred, functionsToExclude))
                                    return f.exitFunction(true);
                            }
                        }
                    }
                }
            }
        }
        return f.exitFunction(returnValue);
    }
    /**
     * Figure out the number of rows that have some sort of data in them
     **/
    public int numberNonTrivialRows()
    {
        // Counts model rows that have at least one cell whose trimmed text is non-empty. Row 0 is
        // included, so when a visibility row of FilterState objects is present its text takes part
        // in the count too.
        Function f = unit.entry(entryOf.Public, "numberNonTrivialRows()");

        int returnValue = 0;

        JTable jTable = (JTable) getComponent();
        TableModelAdapter model = (TableModelAdapter) jTable.getModel();
        PBasedTable table = model.getTable();
        int rows = table.getRowCount();
        int columns = table.getColumnCount();
        Object obj = null;
        String stringObj = null;

        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < columns; j++)
            {
                // Null cells are skipped; others are judged by their toString, so any non-blank
                // object marks the row.
                obj = table.getCell(i,j);
                if (obj != null)
                {
                    stringObj = obj.toString().trim();
                    if (stringObj.length() > 0)
                    {
                        returnValue += 1;
                        // a row with any non-blank cell is not trivial
                        break;
                    }
                }
            }
        }
        return f.exitFunction(returnValue);
    }
    /**
     * Recursively check to see if column function exists and is not in the array of functions to exclude
     **/
    private boolean containsColumnFunction(ExpressionPredicate pred, Array excludedFunctions)
    {
        // True when the predicate's function, or any function in its nested chain, is a column
        // function and not named in excludedFunctions. For example with excluded ["AVG"], a
        // predicate AVG(x) combined with a nested MAX(y) still returns true if MAX is a column
        // function.
        Function f = unit.entry(entryOf.Public, "containsColumnFunction(ExpressionPredicate)");

        String function = pred.function();
        Functor obj = FunctorMgr.getManager().getFunctor(function);
        boolean returnValue = false;
        boolean exists = false;
        if (obj != null)
        {
            // Exclusion compares the functor's own name, not the text stored in the predicate.
            if (excludedFunctions != null)
            {
                String obj2Name = obj.getName();
                for (Enumeration eles = excludedFunctions.elements(); exists == false && eles.hasMoreElements();)
                {
                    if (obj2Name.equals((String) eles.nextElement()))
                        exists = true;
                }
            }
            if (exists == false)
                returnValue = obj.isColumnFunction();
        }
        // Recursion only descends when the predicate itself did not already qualify, and stops at
        // the first nested match.
        if (returnValue == false && pred.isComplex())
        {
            Enumeration predicateChain = pred.complexPredList().elements();
            for (; returnValue == false && predicateChain.hasMoreElements();)
            {
                returnValue = containsColumnFunction((ExpressionPredicate) predicateChain.nextElement(), excludedFunctions);
            }
        }
        return f.exitFunction(returnValue);
    }

    /**
     * Check to see if this filter contains just one table
     **/
    public boolean hasSingleTable()
    {
        // True when every Attribute column (other than SituationAttribute columns) names the same
        // table under "-16002"; a missing name counts as the empty string, and zero or one such
        // column also gives true.
        Function f = unit.entry(entryOf.Public, "hasSingleTable()");

        boolean returnValue = true;

        JTable jTable = (JTable) getComponent();
        TableModelAdapter model = (TableModelAdapter) jTable.getModel();
        PBasedTable table = model.getTable();

        String firstTableName = null;
        int columnCount = table.getColumnCount();
        for(int i = 0; i < columnCount; i++)
        {
            PBased column = (PBased)table.getColumn(i);
            // Don't check the value columns for validity.
            if ( (column instanceof Attribute) && ( !(column instanceof SituationAttribute) ) )
            {
                String tableName = (String) ((Attribute)column).getProperty("-16002","");
                if (firstTableName == null)
                    firstTableName = tableName;
                else if (!tableName.equals(firstTableName))
                {
                    returnValue = false;
                    break;
                }
            }
        }
        return f.exitFunction(returnValue);
    }
    /**
     * Check to see if an restricted function exists on line 1
     **/
    public boolean hasLineOneRestrictedFunction(int row, int col)
    {
        // Checks only row 0 of the model and reports true when a non-blank predicate there uses a
        // functor marked line-one restricted. The cell at (0, col) is skipped only when row is 0,
        // so a caller editing another row has all of row 0 checked.
        Function f = unit.entry(entryOf.Public, "hasLineOneRestrictedFunction()");

        boolean returnValue = false;

        JTable jTable = (JTable) getComponent();
        TableModelAdapter model = (TableModelAdapter) jTable.getModel();
        PBasedTable table = model.getTable();
        Object obj = null;
        int columns = table.getColumnCount();

        FunctorMgr mgr = FunctorMgr.getManager();
        for (int i = 0; i < columns; i++)
        {
            if (i != col || row != 0)
            {
                obj = table.getCell(0,i);
                if (obj instanceof ExpressionPredicate)
                {
                    ExpressionPredicate pred = (ExpressionPredicate) obj;
                    String raw = pred.rawValue();
                    if (raw != null)
                    {
                        if (raw.trim().length() > 0)
                        {
                            String functionName = pred.function();
                            // A function name unknown to FunctorMgr yields null and the cell is
                            // ignored.
                            AbstractFunctor functor = (AbstractFunctor) mgr.getFunctor(functionName);
                            if (functor != null)
                            {
                                if (functor.isLineOneRestricted())
                                    return f.exitFunction(true);
                            }
                        }
                    }
                }
            }
        }
        return f.exitFunction(returnValue);
    }
    /**
     * Check to see if an restricted function exists
     **/
    public boolean hasSingleTableRestrictedFunction()
    {
        // Scans every model cell, column by column, for a top-level function marked single-table
        // restricted; unlike hasFunction it does not look inside nested predicates.
        Function f = unit.entry(entryOf.Public, "hasSingleTableRestrictedFunction()");

        boolean returnValue = false;

        JTable jTable = (JTable) getComponent();
        TableModelAdapter model = (TableModelAdapter) jTable.getModel();
        PBasedTable table = model.getTable();
        Object obj = null;
        int rows = table.getRowCount();
        int columns = table.getColumnCount();

        FunctorMgr mgr = FunctorMgr.getManager();
        for (int i = 0; i < columns; i++)
        {
            for (int j = 0; j < rows; j++)
            {
                obj = table.getCell(j,i);
                if (obj instanceof ExpressionPredicate)
                {
                    ExpressionPredicate pred = (ExpressionPredicate) obj;
                    String raw = pred.rawValue();
                    if (raw != null)
                    {
                        if (raw.trim().length() > 0)
                        {
                            String functionName = pred.function();
                            AbstractFunctor functor = (AbstractFunctor) mgr.getFunctor(functionName);
                            if (functor != null)
                            {
                                if (functor.isSingleTableRestricted())
                                    return f.exitFunction(true);
                            }
                        }
                    }
                }
            }
        }
        return f.exitFunction(returnValue);
    }
    /**
     * Check to see if a particular function exists
     **/
    public boolean hasFunction(String functionName)
    {
        // True when any non-blank predicate in the model, or any predicate nested inside one, uses
        // the named function.
        Function f = unit.entry(entryOf.Public, "hasFunction(String)");

        boolean returnValue = false;

        JTable jTable = (JTable) getComponent();
        TableModelAdapter model = (TableModelAdapter) jTable.getModel();
        PBasedTable table = model.getTable();
        int rows = table.getRowCount();
        int columns = table.getColumnCount();
        Object obj = null;

        for (int i = 0; i < rows; i++)
        {
            for (int j = 0; j < columns; j++)
            {
                obj = table.getCell(i,j);
                if (obj instanceof ExpressionPredicate)
                {
                    ExpressionPredicate pred = (ExpressionPredicate) obj;
                    String raw = pred.rawValue();
                    if (raw != null)
                    {
                        if (raw.trim().length() > 0)
                        {
                            if (containsFunction(pred,functionName))
                                return f.exitFunction(true);
                        }
                    }
                }
            }
        }
        return f.exitFunction(returnValue);
    }
    /**
     * Recursively check to see if a particular function exists
     **/
    private boolean containsFunction(ExpressionPredicate pred, String functionName)
    {
        // Matches by exact, case-sensitive name; a predicate without a function name only matches
        // through its nested chain.
        Function f = unit.entry(entryOf.Public, "containsFunction(ExpressionPredicate,String)");

        String tmpFunctionName = pred.function();
        boolean returnValue = false;
        if (tmpFunctionName != null)
           returnValue = tmpFunctionName.equals(functionName);
        if (returnValue == false && pred.isComplex())
        {
            Enumeration predicateChain = pred.complexPredList().elements();
            for (; returnValue == false && predicateChain.hasMoreElements();)
            {
                returnValue = containsFunction((ExpressionPredicate) predicateChain.nextElement(), functionName);
            }
        }
        return f.exitFunction(returnValue);
    }
    public Array convertTableToLogicArray(int startRow, int startColumn) throws InvalidObjException
    {
        // Shorthand that passes translate as true; the flag does not change the result below.
        return convertTableToLogicArray(startRow,startColumn,true);
    }
    public Array convertTableToLogicArray(int startRow, int startColumn, boolean translate) throws InvalidObjException
    {
        // Produces a list of AND-rows of ExpressionGraphNode. Rows from startRow whose cells from
        // startColumn have any non-empty text are collected, sorted with PredicateArrayLess so
        // rows with equal leading cells sit together, then turned into nodes. A node is reused
        // from the previous row when both rows hold equal predicates at that position, which lets
        // identical prefixes share one node. Throws InvalidObjException when the component is not
        // a JTable or its model not a TableModelAdapter.
        Function f = unit.entry(entryOf.Public, "convertFormulaObjToTable(PBasedModel,SituationFormula,PBasedTable,Aray,Array)");

        Array logicArray = new Array();

        // Commits any open edit first so the values read below include it.
        stopCellEditing();

        Object obj = getComponent();
        if (obj instanceof JTable)
        {
            JTable table = (JTable) obj;
            TableModel model = table.getModel();
            if (model instanceof TableModelAdapter)
            {
                TableModelAdapter tblAdap = (TableModelAdapter) model;
                PBasedTable currModel = (PBasedTable) getModel();
                int numRows  = table.getRowCount();
                int numCols  = table.getColumnCount();
                int row = 0;
                int col = 0;
                Object tmpObject = null;
                Array orArray = new Array();
                Array rowArray = null;
                boolean rowHasExpression = false;
                boolean anyRowHasExpression = false;
                for (row = startRow; row < numRows; row++)
                {
                    rowHasExpression = false;
                    rowArray = new Array();
                    for (col = startColumn; col < numCols; col++)
                    {
                        tmpObject = table.getValueAt(row, col);
                        rowArray.pushBack(tmpObject);
                        // A row counts as soon as one cell's text is non-empty; whitespace counts
                        // as content here.
                        if (tmpObject.toString().length() > 0)
                            rowHasExpression = true;
                    }
                    if (rowHasExpression == true)
                    {
                        anyRowHasExpression = true;
                        orArray.pushBack(rowArray);
                    }

                }
                if (anyRowHasExpression)
                {
                    //
                    //  Sort array here
                    //
                    Sorting.sort(orArray,new PredicateArrayLess());
                    // Example: sorted rows [A, B] and [A, C] give a first AND-row of new nodes A1,
                    // B1; in the second row A equals A1's predicate, so A1 is reused provided no
                    // collected row has a blank cell after column 0, and C then gets a new node.
                    ExpressionGraphNode nextNode = null;
                    Array orRow = null;
                    Array previousOrRow = null;
                    Object orCell = null;
                    int rows = orArray.size();
                    for (row = 0; row < rows; row++)
                    {
                        orRow = (Array) orArray.at(row);
                        Array andRow = new Array();

                        int cellCnt = orRow.size();
                        for (col = 0; col < cellCnt; col++)
                        {
                            orCell = orRow.at(col);
                            if (orCell instanceof ExpressionPredicate)
                            {
                                ExpressionPredicate expression = (ExpressionPredicate) orCell;
                                // if the expression is empty then don't include it
                                if (expression.isEmpty() == false)
                                {
                                    boolean needNewSuc = false;
                                    nextNode = new ExpressionGraphNode(1, expression);
                                    // Reuse is only considered while the previous AND-row is still
                                    // being followed; it is indexed by cell position.
                                    if (previousOrRow != null && previousOrRow.size() > col)
                                    {
                                        ExpressionGraphNode preGraphNode = (ExpressionGraphNode) previousOrRow.at(col);
                                        ExpressionPredicate pred1 = (ExpressionPredicate) preGraphNode.target();
                                        ExpressionPredicate pred2 = expression;
                                        if (!pred1.equals(pred2))
                                        {
                                            // Once one position differs, following the previous
                                            // row stops for the rest of this row, so later equal
                                            // predicates get their own nodes.
                                            previousOrRow =  null;
                                        }
                                        else
                                        {
                                            // Reuse the previous node only if no row has a blank cell after this column
                                            for (int otherRow = 0; otherRow < rows; otherRow++)
                                            {
                                                Array otherOrRow = (Array) orArray.at(otherRow);
                                                // Any blank cell after this position in any
                                                // collected row blocks reuse, so a shared node is
                                                // never used where some row ends early.
                                                for (int i = col + 1; i < cellCnt; i++)
                                                {
                                                    Object cell = otherOrRow.at(i);
                                                    String strValue = cell.toString().trim();
                                                    if (strValue.length() == 0)
                                                    {
                                                        needNewSuc = true;
                                                        break;
                                                    }
                                                }
                                                if (needNewSuc)
                                                    break;
                                            }
                                            if (needNewSuc == false)
                                                nextNode = preGraphNode;
                                        }
                                    }
                                    andRow.add(nextNode);
                                    if (f.isTracing(classOf.Detail))
                                        f.print("Expression from row: " +
                                                row + ", column: " + col + " added to LogicArray: " + nextNode);
                                }
                            }
                        }
                        // Empty AND-rows are still added, and each row becomes the reference for
                        // reuse in the next one.
                        logicArray.add(andRow);
                        previousOrRow = andRow;
                    }
                }
            }
            else
            {
                InvalidObjException e = new InvalidObjException(this);
                throw e;
            }
        }
        else
        {
            InvalidObjException e = new InvalidObjException(this);
            throw e;
        }
        return (Array) f.exitFunction(logicArray);
    }

    public boolean buildExpressionDefinition(ExpressionDefinition expressionDef, int startRow, int startColumn) throws InvalidObjException
    {
        // Shorthand that passes translate as true; the flag does not change the result below.
        return buildExpressionDefinition(expressionDef,startRow,startColumn,true);
    }
    public boolean buildExpressionDefinition(ExpressionDefinition expressionDef, int startRow, int startColumn, boolean translate) throws InvalidObjException
    {
        // Adds one ExpressionList per row from startRow, holding that row's non-empty predicates
        // from startColumn joined with AND, and joins the rows with OR; e.g. rows (a, b) and (c)
        // give (a AND b) OR (c). Returns true when at least one row contributed. Throws
        // InvalidObjException when the component or its model has the wrong type.
        Function f = unit.entry(entryOf.Public, "buildExpressionDefinition(ExpressionDefinition, int, int)");

        // Commits any open edit first so the values read below include it.
        stopCellEditing();

        boolean expressionEmpty = true;
        Object obj = getComponent();
        if (obj instanceof JTable)
        {
            JTable table = (JTable) obj;
            TableModel model = table.getModel();
            if (model instanceof TableModelAdapter)
            {
                TableModelAdapter tblAdap = (TableModelAdapter) model;
                PBasedTable currModel = (PBasedTable) getModel();
                int numRows  = table.getRowCount();
                int numCols  = table.getColumnCount();
                int row = 0;
                int col = 0;
                ExpressionPredicate tableExpressionSeq = null;
                Object tmpObject = null;
                ExpressionList expressionList = null;
                boolean predicateProcessed = false;
                for (row = startRow; row < numRows; row++)
                {
                    predicateProcessed = false;
                    // Each row gets its own list from the overridable factory, so subclasses can
                    // supply a specialised list per row.
                    expressionList = createExpressionList(row);
                    // The row header property "-20000" sets the initial quick flag; any quick
                    // predicate in the row then forces it on.
                    expressionList.setQuick(getRowHeaderProperty(row,"-20000"));
                    for (col = startColumn; col < numCols; col++)
                    {
                        tmpObject = table.getValueAt(row, col);
                        if (tmpObject instanceof ExpressionPredicate)
                        {
                            tableExpressionSeq = (ExpressionPredicate) tmpObject;
                            if (tableExpressionSeq.isEmpty())
                                continue;
                            if (tableExpressionSeq.isQuick())
                                expressionList.setQuick(true);
                            // The final connector of every added predicate is overwritten with
                            // AND, which is what makes a row's cells a conjunction.
                            tableExpressionSeq.setFinalConnector("AND");
                            expressionList.addPredicate(tableExpressionSeq);
                            if (f.isTracing(classOf.Detail))
                                f.print("Expression added to expressionList: " + tableExpressionSeq);
                            predicateProcessed = true;
                        }
                    }
                    // Rows with only empty cells add nothing, so they do not produce an empty OR
                    // branch.
                    if (predicateProcessed)
                    {
                        expressionDef.addExpression(expressionList, "OR");
                        expressionEmpty = false;
                        if (f.isTracing(classOf.Detail))
                            f.print("ExpressionList added to expressionDefinition: " + expressionList);
                    }
                }
                return f.exitFunction(!expressionEmpty);
            }
            else
            {
                InvalidObjException e = new InvalidObjException(this);
                throw e;
            }
        }
        else
        {
            InvalidObjException e = new InvalidObjException(this);
            throw e;
        }
    }
    /**
     *
     * This method allows the subclass to return proper ExpressionList
     * subclasses if necessary.
     *
     */
    protected ExpressionList createExpressionList(int row)
    {
        return new ExpressionList();
    }
    public String buildExpressionString(boolean visual, int startRow, int startColumn)
    {
        // Returns the text of the expression built from the grid, or an empty string when no row
        // has a predicate or building fails; the exception is swallowed.
        Function f = unit.entry(entryOf.Public, "buildExpressionString(int, int)");

        String expression = new String("");
        ExpressionDefinition expressionDefinition = 
            new ExpressionDefinition("stringer");
        try
        {
            // visual is passed as translate and its negation as the second formatting flag of
            // expressionString.
            if (buildExpressionDefinition(expressionDefinition,startRow,startColumn,visual) == true)
                expression = expressionDefinition.expressionString(true,!visual,false,false,false);
        }
        catch (Exception e){}

        return (String) f.exitFunction(expression);
    }
    public PBasedTree buildExpressionTree(PBasedTree tree, boolean visual, int startRow, int startColumn)
    {
        // Draws the grid as a directed graph: a root node, one chain of predicate nodes per row
        // leading to an end node, and for queries or situations extra labelled nodes for sort,
        // group, persist, atomize, action and until clauses. The supplied tree is cleared and
        // reused, or a new one is made. Returns an empty tree when no row holds a predicate, and
        // returns it without building when the component or model has the wrong type.
        Function f = unit.entry(entryOf.Public, "buildExpressionTree(int, int)");

        PBasedTree l_groupTree = null;
        // Restarting the id counter means ids repeat across builds; nodes from earlier trees
        // should not be mixed into this one.
        intID = 0;
        if (tree != null)
        {
            l_groupTree = tree;
            l_groupTree.removeAllNodes();
        }
        else
            l_groupTree = new PBasedTree();

        stopCellEditing();

        boolean expressionEmpty = true;
        Object obj = getComponent();
        if (obj instanceof JTable)
        {
            JTable table = (JTable) obj;
            TableModel model = table.getModel();
            if (model instanceof TableModelAdapter)
            {
                TableModelAdapter tblAdap = (TableModelAdapter) model;
                PBasedTable currModel = (PBasedTable) getModel();
                int numRows  = table.getRowCount();
                int numCols  = table.getColumnCount();
                int row = 0;
                int col = 0;
                MutablePBased nextNode = null;
                MutablePBased prevNode = null;
                // Flagged ROOT, which the empty-row cleanup below uses to recognise end nodes
                // hanging directly off the root.
                MutablePBased rootNode = getRootNode();
                MutablePBased persistNode = null;
                MutablePBased untilNode = null;
                MutablePBased actionNode = null;
                MutablePBased atomizeNode = null;
                MutablePBased sortByNode = null;
                MutablePBased groupByNode = null;
                l_groupTree.addNode(rootNode);
                Object tmpObject = null;

                // Query tables add a sort-by and a group-by section only when the text from
                // ExpressionDisplayDialog is non-blank; each section is a green heading node with
                // one white child holding the text.
                if (isQuery())
                {
                    PBasedModel qModel = (PBasedModel)currModel.getProperty("-1001");
                    String sortByString = null;
                    String groupByString = null;
                    if (qModel != null)
                    {
                        sortByString = ExpressionDisplayDialog.getSortByText(qModel,visual);
                        groupByString = ExpressionDisplayDialog.getGroupByText(qModel,visual);
                        if (sortByString != null)
                        {
                            sortByString = sortByString.trim();
                            if (sortByString.length() >= 1)
                            {
                                sortByNode = getSortByRootNode();
                                l_groupTree.addNode(sortByNode);

                                //
                                // Add the the actual sort table.
                                //
                                nextNode = new PBasedModel(String.valueOf(intID++),"Node",sortByString);
                                nextNode.putProperty("-3002",Color.white.getRGB());
                                l_groupTree.addNode(nextNode);
                                l_groupTree.addEdge(sortByNode, nextNode,createLink());
                            }
                        }
                        if (groupByString != null)
                        {
                            groupByString = groupByString.trim();
                            if (groupByString.length() >= 1)
                            {
                                groupByNode = getGroupByRootNode();
                                l_groupTree.addNode(groupByNode);

                                //
                                // Add the the actual group by table.
                                //
                                nextNode = new PBasedModel(String.valueOf(intID++),"Node",groupByString);
                                nextNode.putProperty("-3002",Color.white.getRGB());
                                l_groupTree.addNode(nextNode);
                                l_groupTree.addEdge(groupByNode, nextNode,createLink());
                            }
                        }
                    }
                }

                // Situation tables add sections from the properties of the "-1001" model: persist
                // only when the count exceeds 1, atomize as "table.name" when a name is set,
                // action and until clauses when non-blank. These headings are linked from the
                // shared end node further down.
                if (isSituation())
                {
                    PBasedModel qModel = (PBasedModel)currModel.getProperty("-1001");
                    Number persistCount = null;
                    String atomizeName = null;
                    String atomizeTable = null;
                    String untilClause = null;
                    String currUntilClause = null;
                    String sitAction = null;
                    StringBuffer untilText = new StringBuffer();
                    if (qModel != null)
                    {
                        persistCount = (Number) qModel.getProperty("-17026");
                        atomizeName  = (String) qModel.getProperty("-17027");
                        atomizeTable = (String) qModel.getProperty("-17028");
                        untilClause  = (String) qModel.getProperty("-17020");
                        currUntilClause  = (String) qModel.getProperty("-17021");
                        sitAction    = (String) qModel.getProperty("-17009");
                        if (persistCount.intValue() > 1)
                        {
                            persistNode = getPersistRootNode();
                            l_groupTree.addNode(persistNode);

                            //
                            // Add the the actual persist
                            //
                            nextNode = new PBasedModel(String.valueOf(intID++),"Node",persistCount.toString());
                            nextNode.putProperty("-3002",Color.white.getRGB());
                            l_groupTree.addNode(nextNode);
                            l_groupTree.addEdge(persistNode, nextNode,createLink());
                        }
                        if (atomizeName != null && atomizeName.trim().length() > 0)
                        {
                            // The table name comes first, so an atomize name "host" on table "SYS"
                            // reads "SYS.host".
                            StringBuffer atomizeIs = 
                                new StringBuffer(atomizeTable);
                            atomizeIs.append(".").append(atomizeName);

                            atomizeNode = getAtomizeRootNode();
                            l_groupTree.addNode(atomizeNode);

                            //
                            // Add the the actual atomize attribute
                            //
                            nextNode = new PBasedModel(String.valueOf(intID++),"Node",atomizeIs.toString());
                            nextNode.putProperty("-3002",Color.white.getRGB());
                            l_groupTree.addNode(nextNode);
                            l_groupTree.addEdge(atomizeNode, nextNode,createLink());

                        }
                        if (sitAction != null)
                        {
                            sitAction = sitAction.trim();
                            if (sitAction.length() >= 1)
                            {
                                actionNode = getActionRootNode();
                                l_groupTree.addNode(actionNode);

                                //
                                // Add the the actual action
                                //
                                nextNode = new PBasedModel(String.valueOf(intID++),"Node",sitAction);
                                nextNode.putProperty("-3002",Color.white.getRGB());
                                l_groupTree.addNode(nextNode);
                                l_groupTree.addEdge(actionNode, nextNode,createLink());
                            }
                        }
                        // Either until clause alone is enough; the heading is created once and
                        // both clause nodes hang under it.
                        if (untilClause != null || currUntilClause != null)
                        {
                            boolean untilRootNodeAdded = false;
                            if (untilClause != null)
                            {
                                untilClause = untilClause.trim();
                                if (untilClause.length() >= 1)
                                {
                                    untilNode = getUntilRootNode();
                                    l_groupTree.addNode(untilNode);
                                    untilRootNodeAdded = true;
                                    //
                                    // Add the the actual until
                                    //
                                    untilText.setLength(0);
                                    // Each clause is wrapped as a localized label followed by the
                                    // clause in parentheses.
                                    untilText.append(bundle.getString("KFWc0087")).append("(").append(untilClause).append(")");
                                    nextNode = new PBasedModel(String.valueOf(intID++),"Node",untilText.toString());
                                    nextNode.putProperty("-3002",Color.white.getRGB());
                                    l_groupTree.addNode(nextNode);
                                    l_groupTree.addEdge(untilNode, nextNode,createLink());
                                }
                            }
                            if (currUntilClause != null)
                            {
                                currUntilClause = currUntilClause.trim();
                                if (currUntilClause.length() >= 1)
                                {
                                    untilText.setLength(0);
                                    untilText.append(bundle.getString("KFWc0088")).append("(").append(currUntilClause).append(")");
                                    nextNode = new PBasedModel(String.valueOf(intID++),"Node",untilText.toString());
                                    nextNode.putProperty("-3002",Color.white.getRGB());
                                    l_groupTree.addNode(nextNode);
                                    if (untilRootNodeAdded == false)
                                    {
                                        untilNode = getUntilRootNode();
                                        l_groupTree.addNode(untilNode);
                                        untilRootNodeAdded = true;
                                    }
                                    l_groupTree.addEdge(untilNode, nextNode,createLink());
                                }
                            }
                        }
                    }
                }
                // Each row restarts at the root and threads prevNode through formBranch so every
                // non-empty cell hangs below the previous one.
                ExpressionPredicate tableExpressionSeq = null;
                MutablePBased endRowNode = null;
                prevNode = rootNode;
                MutablePBased startRow1EndNode = null;
                boolean predicateProcessed = false;
                for (row = startRow; row < numRows; row++)
                {
                    predicateProcessed = false;
                    // Plain tables get one end node per row. Situations and filters share one end
                    // node, created on the first row, to which the section headings built above
                    // are linked, so all rows converge on a single outcome.
                    if (!isSituation() && !isFilter())
                    {
                        endRowNode = getEndNode(row);
                        l_groupTree.addNode(endRowNode);
                        l_groupTree.addEdge(rootNode, endRowNode, createLink());
                    }
                    else if (startRow1EndNode == null)
                    {
                        // situations and filters share a single end node for all rows
                        startRow1EndNode = getEndNode(row);
                        endRowNode = startRow1EndNode;
                        l_groupTree.addNode(endRowNode);
                        l_groupTree.addEdge(rootNode, endRowNode, createLink());
                        if (persistNode != null)
                            l_groupTree.addEdge(endRowNode, persistNode,createLink());
                        if (untilNode != null)
                            l_groupTree.addEdge(endRowNode, untilNode,createLink());
                        if (actionNode != null)
                            l_groupTree.addEdge(endRowNode, actionNode,createLink());
                        if (atomizeNode != null)
                            l_groupTree.addEdge(endRowNode, atomizeNode,createLink());
                        if (groupByNode != null)
                            l_groupTree.addEdge(endRowNode, groupByNode,createLink());
                        if (sortByNode != null)
                            l_groupTree.addEdge(endRowNode, sortByNode,createLink());
                    }
                    else
                        endRowNode = startRow1EndNode;
                    // Reset before the columns so a row never continues from the previous row's
                    // last node.
                    prevNode = rootNode;

                    for (col = startColumn; col < numCols; col++)
                    {
                        tmpObject = null;
                        tableExpressionSeq = null;
                        tmpObject = table.getValueAt(row, col);
                        if (tmpObject instanceof ExpressionPredicate)
                        {
                            tableExpressionSeq = (ExpressionPredicate) tmpObject;
                            if (tableExpressionSeq.isEmpty())
                                continue;
                            tableExpressionSeq.setFinalConnector("AND");
                            // formBranch returns the node the next cell should attach to: the
                            // predicate node for a simple cell, or the placeholder closing a
                            // compound one.
                            prevNode  = formBranch(l_groupTree,prevNode,endRowNode, tableExpressionSeq,visual);
                            tableExpressionSeq.finalConnector();
                            expressionEmpty = false;
                            predicateProcessed = true;
                        }
                    }
                    // An end node of a plain table with no predicates is dropped when its parent
                    // is the root; the shared end node of situations and filters is always kept.
                    if (predicateProcessed == false)
                    {
                        MutablePBased rootProp = (MutablePBased)l_groupTree.getParentNode(endRowNode);
                        Boolean isRootBoolean = (Boolean)rootProp.getProperty("ROOT");
                        if (!isSituation() && !isFilter() && (isRootBoolean != null && isRootBoolean == true))
                        {
                        //
                        // Since there are no predicates on this row remove the end row because it is not
                        // needed nor does it provide anything of value to the resultant tree.
                        //
                            l_groupTree.removeNode(endRowNode);
                        }

                    }
                    prevNode = rootNode;
                }
                // Without any predicate the whole tree, including root and headings, is cleared.
                if (expressionEmpty)
                {
                    l_groupTree.removeAllNodes();
                }
                else
                {
                    //
                    // Need to remove all dummy nodes
                    //
                    Enumeration nodeEles = l_groupTree.nodes();
                    // Splicing: each placeholder's parents are linked directly to each of its
                    // children before it is removed, so paths through it survive without the
                    // marker node.
                    MutablePBased tmpNode = null;
                    Enumeration parentEles = null;
                    Enumeration childEles = null;
                    while (nodeEles != null && nodeEles.hasMoreElements())
                    {
                        tmpNode = (MutablePBased) nodeEles.nextElement();
                        if (((String) tmpNode.getProperty("-1022")).equals(DUMMY_NODE))
                        {
                            parentEles = l_groupTree.parentNodes(tmpNode);
                            while (parentEles != null && parentEles.hasMoreElements())
                            {
                                Object parentNode = parentEles.nextElement();
                                childEles = l_groupTree.childNodes(tmpNode);
                                while (childEles != null && childEles.hasMoreElements())
                                    l_groupTree.addEdge((MutablePBased) parentNode, (MutablePBased) childEles.nextElement(), createLink());
                            }
                            l_groupTree.removeNode(tmpNode);
                        }
                    }
                }
                return (PBasedTree) f.exitFunction(l_groupTree);
            }
        }
        return l_groupTree;
    }
    private MutablePBased formBranch(PBasedTree tree,
                                MutablePBased startNode,
                                MutablePBased endNode,
                                ExpressionPredicate tableExpressionSeq,
                                boolean show)
    {
        // Adds one predicate to the tree between startNode and endNode. The node text is
        // "FUNC(caption) operator value", or "caption operator value" when the function is VALUE;
        // with show set the caption is the table name and the value is the translated converted
        // value (raw value when nothing was converted), otherwise the caption name and the raw
        // value. Returns the new node, the closing placeholder for a compound predicate, or null
        // when the predicate or its text is empty.
        Function f = unit.entry(entryOf.Public, "formBranch(ExpressionPredicate, boolean)");

        String captionName  = "";
        String value        = "";
        String connector    = "AND";
        String tableName    = "";
    
        MutablePBased nextNode  = null;
        MutablePBased prevNode  = startNode;
        MutablePBased dummyNode = null;
        StringBuffer expressionString = new StringBuffer();
        if (tableExpressionSeq.isEmpty() == false)
        {
            tableName    = tableExpressionSeq.tableName();
            String usingValue = "";
            if (show)
            {
                captionName  = tableName;
                if (tableExpressionSeq.convertedValue().length() > 0)
                    usingValue = tableExpressionSeq.convertedValue();
                else
                    usingValue = tableExpressionSeq.rawValue();
                value = tableExpressionSeq.valueTranslate(usingValue);
            }
            else
            {
                captionName  = tableExpressionSeq.captionName();
                value = tableExpressionSeq.rawValue();
            }
            // The value is passed through the enumeration lookup for its table, so a code may be
            // replaced by its display name.
            value = ExpressionHelper.tryToConvertValueToEnumeration(tableName, value.trim());
            if (tableExpressionSeq.function().equals("VALUE")== false)
                expressionString.append(tableExpressionSeq.function()).append("(");
            expressionString.append(captionName);
            if (tableExpressionSeq.function().equals("VALUE")== false)
                expressionString.append(")");
            expressionString.append(" ").append(tableExpressionSeq.visualOperator()).append(" ").append(value);
            String nodeName = expressionString.toString().trim();
            if (nodeName.length() > 0)
            {
                nextNode = new PBasedModel(String.valueOf(intID++),"Node", nodeName);
                nextNode.putProperty("-3002",Color.white.getRGB());
                // Any direct edge from start to end is removed first, so the new node is inserted
                // in the path rather than beside it.
                tree.removeAllEdges(startNode,endNode);
                tree.addNode(nextNode);
                tree.addEdge(startNode,nextNode,createLink());
                tree.addEdge(nextNode,endNode,createLink());
                Enumeration predChain      = null;
                ExpressionPredicate chainExpressionSeq = null;
                prevNode = startNode;
                // A compound predicate gets a placeholder between its node and endNode; nested
                // predicates are then placed by their connectors. With AND a nested predicate
                // chains after the previous node (series); otherwise it starts again from
                // startNode (parallel). E.g. top node P with connector AND and nested Q hangs Q
                // under P, while an OR connector hangs Q beside P.
                if (tableExpressionSeq.predicateCount() > 1)
                {
                    predChain      = tableExpressionSeq.complexPredList().elements();
                    connector      = tableExpressionSeq.connector();
                    tree.removeAllEdges(nextNode,endNode);
                    dummyNode = getDummyNode();
                    tree.addNode(dummyNode);
                    tree.addEdge(nextNode, dummyNode, createLink());
                    tree.addEdge(dummyNode, endNode, createLink());
                    while (predChain.hasMoreElements())
                    {
                        chainExpressionSeq = (ExpressionPredicate) predChain.nextElement();
                        prevNode = startNode;
                        if (connector.equals("AND"))
                            prevNode = nextNode;
                        nextNode  = formBranch(tree, prevNode, dummyNode,
                                chainExpressionSeq, show);
                        // The connector for the next nested predicate is taken from the one just
                        // placed, so mixed chains alternate correctly.
                        connector = chainExpressionSeq.connector();
                    }
                    // Returning the placeholder makes the next cell in the row attach after the
                    // whole compound group.
                    nextNode = dummyNode;
                }
            }
            else
                nextNode = null;
        }
        else
            nextNode = null;
        return (MutablePBased)f.exitFunction(nextNode);
    }
    private MutablePBased createLink()
    {
        // Every edge gets its own link object with a fresh id.
        Function f = unit.entry(entryOf.Public, "createLink");

        return (MutablePBased) f.exitFunction(new PBasedModel(String.valueOf(intID++),"Link", "Link"));
    }
    private MutablePBased getEndNode(int row)
    {
        Function f = unit.entry(entryOf.Public, "getEndNode(int)");

        // Stamps the subclass's terminator with an id and the "Node" type values; a null
        // terminator is returned unchanged.
        MutablePBased nextNode = getBranchTerminator(row);
        if (nextNode != null)
        {
            nextNode.putProperty("-1020",String.valueOf(intID++));
            nextNode.putProperty("-1021","Node");
            nextNode.putProperty("-1021A","Node");
        }
        return (MutablePBased)f.exitFunction(nextNode);
    }
    private MutablePBased getRootNode()
    {
        Function f = unit.entry(entryOf.Public, "getRootNode");

        // Unlike getEndNode this assumes getRootLeaf never returns null.
        MutablePBased nextNode = getRootLeaf();
        nextNode.putProperty("-1020",String.valueOf(intID++));
        nextNode.putProperty("ROOT",true);
        return (MutablePBased)f.exitFunction(nextNode);
    }
    private MutablePBased getUntilRootNode()
    {
        Function f = unit.entry(entryOf.Public, "getUntilRootNode");

        // The heading factories share one shape: a green PropertySet with a label under "-1022"
        // and a fresh id under "-1020".
        MutablePBased lText = new PropertySet();
        lText.putProperty("-1022","UNTIL");
        lText.putProperty("-3002",Color.green.getRGB());
        lText.putProperty("-1020",String.valueOf(intID++));
        return (MutablePBased)f.exitFunction(lText);
    }
    private MutablePBased getActionRootNode()
    {
        Function f = unit.entry(entryOf.Public, "getActionRootNode");

        MutablePBased lText = new PropertySet();
        lText.putProperty("-1022","ACTION");
        lText.putProperty("-3002",Color.green.getRGB());
        lText.putProperty("-1020",String.valueOf(intID++));
        return (MutablePBased)f.exitFunction(lText);
    }
    private MutablePBased getPersistRootNode()
    {
        Function f = unit.entry(entryOf.Public, "getPersistRootNode");

        MutablePBased lText = new PropertySet();
        lText.putProperty("-1022",ResString.getString("PERSIST_COUNT"));
        lText.putProperty("-3002",Color.green.getRGB());
        lText.putProperty("-1020",String.valueOf(intID++));
        return (MutablePBased)f.exitFunction(lText);
    }
    private MutablePBased getAtomizeRootNode()
    {
        Function f = unit.entry(entryOf.Public, "getActionRootNode");

        MutablePBased lText = new PropertySet();
        lText.putProperty("-1022",bundle.getString("KFWc0201"));
        lText.putProperty("-3002",Color.green.getRGB());
        lText.putProperty("-1020",String.valueOf(intID++));
        return (MutablePBased)f.exitFunction(lText);
    }
    private MutablePBased getSortByRootNode()
    {
        Function f = unit.entry(entryOf.Public, "getSortByRootNode()");

        MutablePBased lText = new PropertySet();
        lText.putProperty("-1022",bundle.getString("KFWc0088a"));
        lText.putProperty("-3002",Color.green.getRGB());
        lText.putProperty("-1020",String.valueOf(intID++));
        return (MutablePBased)f.exitFunction(lText);
    }
    private MutablePBased getGroupByRootNode()
    {
        Function f = unit.entry(entryOf.Public, "getGroupByRootNode()");

        MutablePBased lText = new PropertySet();
        lText.putProperty("-1022",bundle.getString("KFWc0088b"));
        lText.putProperty("-3002",Color.green.getRGB());
        lText.putProperty("-1020",String.valueOf(intID++));
        return (MutablePBased)f.exitFunction(lText);
    }
    private MutablePBased getDummyNode()
    {
        Function f = unit.entry(entryOf.Public, "getDummyNode()");

        // Placeholders are real nodes until buildExpressionTree splices them out at the end.
        MutablePBased dumID = 
          new PBasedModel(String.valueOf(intID++),"Node",DUMMY_NODE);
        return (MutablePBased)f.exitFunction(dumID);
    }
    public MutablePBased  getBranchTerminator(int rowNo)
    {
        Function f = unit.entry(entryOf.Public, "getLeafTerminator(int)");

        // Default terminator for every row, labelled "TRUE" in green; rowNo is ignored here, so a
        // subclass can override it to vary the end per row.
        MutablePBased lText = new PropertySet();
        lText.putProperty("-1022","TRUE");
        lText.putProperty("-3002",Color.green.getRGB());
        return (MutablePBased)f.exitFunction(lText);
    }
    public MutablePBased getRootLeaf()
    {
        Function f = unit.entry(entryOf.Public, "getRootLeaf");

        // Default root label, a localized "IF" in green; subclasses can override it.
        MutablePBased lText = new PropertySet();
        lText.putProperty("-1022",ResString.getString("IF"));
        lText.putProperty("-3002",Color.green.getRGB());
        return (MutablePBased)f.exitFunction(lText);
    }

   public boolean getAttributesOnFirstDrop()
   {
      return false;
   }
    public void cleanup()
    {
        Function f = unit.entry(entryOf.Public, "cleanup()");
        super.cleanup();

        // The static attribute list is shared, so cleaning up one adapter empties it for every
        // instance.
        validAttributes.setColumns(null);
        thresholdPredicate = null;

        f.exit();
    }

    private class ThresholdPredicate implements BinaryPredicate
    {
        /**
         * Orders thresholds by severity: returns true when the first has the higher severity
         * level, so sorting with it puts the most severe first. Either argument being null gives
         * false.
         */
        public boolean execute(Object p_obj1, Object p_obj2)
        {
            boolean returnValue = false;
            if (p_obj1 != null && p_obj2 != null)
            {
                Threshold threshold1 = (Threshold)p_obj1;
                if (threshold1 == null)
                threshold1 = new Threshold("", Color.white, -1);

                Threshold threshold2 = (Threshold)p_obj2;
                if (threshold2 == null)
                threshold2 = new Threshold("", Color.white, -1);

                returnValue = (threshold1.severityLevel().intValue() > threshold2.severityLevel().intValue());
            }

            return returnValue;
        }
    }

    class PredicateArrayLess implements BinaryPredicate
    {
        /**
         * Less-than test for AND-rows: each row is flattened to a string of its trimmed cell
         * texts, using five spaces for an empty predicate or blank cell, and the strings are
         * compared with String.compareTo, which is case-sensitive.
         */
        public boolean execute(Object param1, Object param2)
        {
            StringBuffer oneString = new StringBuffer();
            StringBuffer twoString = new StringBuffer();
            // A space sorts before letters and digits, so a row like ["a", ""] (flattened "a
            // ") comes before ["a", "b"] (flattened "ab").
            String       tmpString = "     ";
            String       valueString = null;
            Enumeration  eles = ((Array) param1).elements();
            Object       valueObj = null;
            while(eles.hasMoreElements() == true)
            {
                valueObj = eles.nextElement();
                if (valueObj instanceof ExpressionPredicate)
                {
                    ExpressionPredicate seq = (ExpressionPredicate) valueObj;
                    if (seq.isEmpty())
                    {
                        oneString.append(tmpString);
                        continue;
                    }
                    oneString.append(seq.toString().trim());
                }
                else
                {
                valueString = valueObj.toString().trim();
                if (valueString.length() > 0)
                    oneString.append(valueString);
                else
                    oneString.append(tmpString);
                }
            }
            eles = ((Array)param2).elements();
            while(eles.hasMoreElements() == true)
            {
                valueObj = eles.nextElement();
                if (valueObj instanceof ExpressionPredicate)
                {
                    ExpressionPredicate seq = (ExpressionPredicate) valueObj;
                    if (seq.isEmpty())
                    {
                        twoString.append(tmpString);
                        continue;
                    }
                    twoString.append(seq.toString().trim());
                }
                else
                {
                valueString = valueObj.toString().trim();
                if (valueString.length() > 0)
                    twoString.append(valueString);
                else
                    twoString.append(tmpString);
                }
            }
            return oneString.toString().compareTo(twoString.toString()) < 0;
        }
    }

}
