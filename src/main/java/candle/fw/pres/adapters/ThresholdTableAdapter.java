/*
 * Presents a threshold definition as an editable table and writes the user's edits back as a new
 * definition. setEditAdapter reads the definition stored under "-4050"/"-4055" in the edit state
 * and builds a fresh table. Column 0 of that table holds one Threshold per row. The other columns
 * hold ExpressionPredicates, each placed by matching its id to the column's "-1020" property.
 * updateStateFromComponent rebuilds the definition from the rows and stores it back. Rows flagged
 * quick carry a row-header icon and the "-20000" property; buildPopup records such a row in
 * quickRow, and actionPerformed later clears the flag on that row.
 */
package candle.fw.pres.adapters;

import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.ThresholdMap;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.ThresholdDefinition;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;

import com.objectspace.jgl.ArrayIterator;
import com.objectspace.jgl.BidirectionalIterator;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.Sequence;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * This class provides a TableAdapter to represent a data structure defined by a
 * ThresholdDefinition.
 *
 * @see TableAdapter
 * @see ExpressionPredicate
 * @see ExpressionList
 */
public class ThresholdTableAdapter extends BasicEditTableAdapter
{
    /**
     * setEditAdapter adds this many rows up front, each seeded with the default threshold; further
     * rows are added one at a time only as expression lists fill them.
     */
    static final int INITIAL_ROW_COUNT = 3;
    /**
     * Marker compared against each column's "-1020" property to locate the threshold column;
     * setEditAdapter also passes it as the first argument when creating the column model it
     * inserts.
     */
    static final String THRESHOLD_COLUMN = "Thresholds";
    /**
     * Trace unit shared by every method; the static block sets it at class load, so it is non-null
     * before any entry call.
     */
    static Unit unit = null;

    static
    {
        unit = new Unit("ThresholdTableAdapter", "candle.fw.pres.adapters", "1.2");

    }

    /**
     * Creates a TableAdapter object.
     * @see TableAdapter
     */
    public static TableAdapter make()
    {
        Object exitMe = null;
        // The new adapter passes through the trace exit, and that call's return value is cast back
        // to TableAdapter.
        Function func = unit.entry(entryOf.Public, "make()");

        return (TableAdapter) func.exitFunction(new ThresholdTableAdapter());
    }

    /**
     * This constructor is used to create a ThresholdTableAdapter object.  It marks the
     * table as a threshold table, disables column reordering and adds a selection
     * listener that keeps the first column from being selected.
     */
    public ThresholdTableAdapter()
    {
        Function trc = unit.entry(entryOf.Public, "ThresholdTableAdapter()");

        // setIsThreshold(true) is called before any model exists; setEditAdapter installs the
        // model later.
        setIsThreshold(true);
        // With reordering off, view column 0 stays the first model column, which the setValueAt
        // call in updateStateFromComponent relies on.
        setReorderingAllowed(false);

        // deselect the Threshold column whenever it gets selected
        addTableSelectionListener( new TableSelectionListener()
        {
            public void rowOrColumnSelected(TableSelectionEvent e)
            {
                // Only events of type 1 whose selection is index 0 are acted on, and they are
                // undone at once by deselecting column 0, so that column never stays selected; all
                // other events pass through untouched.
                if (e.getType() == 1)
                {
                    if (e.getSelection() == 0)
                        ThresholdTableAdapter.this.setColumnSelection(0, false);
                }
            }
        }
                             );

        trc.exit();
    }


    /**
     * Determines if inline editing should be supported for the
     * table cell located at the row, column specified.
     *
     * @param table The TableComponent we are editing in
     * @param row The row location of the table cell to edit
     * @param column The column location of the table cell to edit
     * @returns true If inline editing of this table cell should be supported; false otherwise
     */
    public boolean supportsExtendedEdit(JTable table, int row, int column)
    {
        // The view column index is used directly as the model column index, which holds because
        // reordering is disabled in the constructor.
        TableModelAdapter tAdapter = (TableModelAdapter) table.getModel();
        PBasedTable tPBT = tAdapter.getTable();
        Object tCol = tPBT.getColumn(column);

        // Expects every column to be PBased with a String under "-1020"; the threshold column
        // returns false and every other column returns true.
        String tColName = (String) ((PBased) tCol).getProperty("-1020");

        if (tColName.equals(THRESHOLD_COLUMN))
            return false;
        else
            return true;
    }

    /**
     * Associates a particular EditAdapter with this EditTable, and sets up the model based on
     * the EditAdapter's Edit model.  If null is passed in then the current EditAdapter is
     * removed from this EditTable
     */
    public void setEditAdapter(EditAdapter newAdapter)
    {
        Object exitMe = null;
        Function trc = unit.entry(entryOf.Public, "setEditAdapter(EditAdapter)");
        // A null adapter removes the current one and returns before the superclass is told
        // anything.
        if (newAdapter == null)
        {
            removeEditAdapter();
            trc.exit();
            return;
        }

        // The superclass call comes first so that getEditAdapter at the property lookup below
        // already returns the new adapter.
        super.setEditAdapter(newAdapter);

        ThresholdDefinition def = null;
        PBasedTable newTableModel = null;
        PBasedArray c = null;

        // When the edit model is not a PBasedTable, newTableModel stays null and only the error
        // trace in the final else branch runs.
        if (newAdapter.getEditModel() instanceof PBasedTable)
        {
            newTableModel = (PBasedTable) newAdapter.getEditModel();
        }

        MutablePBased propSet = (MutablePBased) ((EditAdapter)getEditAdapter(getAppContext())).getEditState().getProperty("-4050");

        // Any exception while reading "-4055", such as a failed cast, leaves def null, so the
        // table is built with default thresholds and no predicates.
        try
        {
            if (propSet != null)
                def = ((ThresholdDefinition) propSet.getProperty("-4055"));
        }
        catch (Exception e)
        {
            if (trc.isTracing(classOf.Error))
                trc.print("Error: trying to get Threshold Property" + e.toString());

            def = null;
        }

        if (newTableModel != null)
        {
            // A separate table is built instead of editing the adapter's model; the column list is
            // shallow-cloned so that pushing the extra column does not alter newTableModel's own
            // list.
            PBasedTable tTableModel = new PBasedTable();
            Sequence c2;
            try
            {
                c2 = (Sequence) ObjectCloneHelper.cloneShallow(newTableModel.getColumns());
            }
            catch (Exception e)
            {
                if (trc.isTracing(classOf.Error))
                    trc.print("Error: Failed to create Column List for Threshold");
                return;
            }

            // pushFront puts this synthetic column at index 0 and shifts every data column right
            // by one; this is why thresholds go to column 0 and predicate matching starts at j =
            // 1.
            PBasedModel newC = new PBasedModel(THRESHOLD_COLUMN, " "," ");

            newC.putProperty("-16005", 4L);

            c2.pushFront(newC);
            tTableModel.setColumns(c2);

            // The model is installed here with empty rows and installed again after it is filled.
            setModel(tTableModel);
            updateComponentFromModel();

            // The count includes the inserted column: with three data columns numColumns is 4, and
            // the matching loop runs over j = 1..3.
            int numColumns = tTableModel.getColumnCount();

            addRows(tTableModel, INITIAL_ROW_COUNT);

            Threshold defaultThreshhold = ThresholdMap.getDefaultThreshold();

            // Each initial row gets the default threshold in column 0, so rows that no expression
            // list reaches still show a threshold.
            for (int i = 0; i < INITIAL_ROW_COUNT; i++)
            {
                tTableModel.setCell(i, 0, defaultThreshhold);
            }

            if (def != null)
            {
                // The walk starts at the container's finish and retreats before each read, so
                // lists come out back to front: a definition holding A, B, C fills row 0 with C,
                // row 1 with B and row 2 with A.
                BidirectionalIterator expIterE = (BidirectionalIterator) ((ForwardIterator) def.elements()).getContainer().finish();

                int index = 0;
                while (!(expIterE.atBegin()))
                {
                    boolean isQuick = false;
                    try
                    {
                        expIterE.retreat();
                        ExpressionList expList = (ExpressionList) expIterE.get();
                        // A quick list marks its row header with the icon and the "-20000"
                        // property, which buildPopup checks later to offer the remove action.
                        ImageIcon quickIcon = new ImageIcon(imageBundle.getImage("QUICK_EXPRESSION"));

                        isQuick = expList.isQuick();
                        if ((isQuick) && (quickIcon != null))
                        {
                            setRowHeaderIcon(index, quickIcon);
                            setRowHeaderProperty(index, "-20000", true);
                        }

                        // The list's id serves as the severity for the threshold lookup. When no
                        // threshold matches, continue skips the rest of the pass without advancing
                        // index, so the next list writes into the same row.
                        int threshholdSev = expList.id();

                        Threshold threshhold = ThresholdMap.getThreshold(threshholdSev);
                        if (threshhold != null)
                        {
                            tTableModel.setCell(index, 0, threshhold);
                        }
                        else
                        {
                            if (trc.isTracing(classOf.Error))
                                trc.print("Error: Failed to find Threshold with Severity = " + Integer.toString(threshholdSev));
                            continue;
                        }

                        // Each predicate inherits the list's quick flag and goes into the first
                        // column whose "-1020" property equals its id. A predicate with no
                        // matching column is not placed in the table.
                        ArrayIterator expListE = (ArrayIterator) expList.elements();
                        while (expListE.hasMoreElements())
                        {
                            ExpressionPredicate expPred = (ExpressionPredicate) expListE.nextElement();

                            expPred.setQuick(isQuick);

                            String predID = expPred.id();

                            for (int j = 1; j < numColumns; j++)
                            {
                                String tName = (String) ((PBased) tTableModel.getColumn(j)).getProperty("-1020");

                                if (tName.equals(predID))
                                {
                                    tTableModel.setCell(index, j, expPred);
                                    break;
                                }
                            }
                        }

                        // Once index reaches INITIAL_ROW_COUNT, a row is appended after each
                        // filled row. With three lists, index becomes 3 after the third list and a
                        // fourth, default-threshold row is added; four lists give five rows.
                        index++;

                        if (index >= INITIAL_ROW_COUNT)
                        {
                            addRows(tTableModel, 1);
                            tTableModel.setCell(index, 0, defaultThreshhold);
                        }
                    }
                    catch (Exception e)
                    {
                        // The retreat already ran at the top of this pass, so after an exception
                        // the loop goes on with the previous element.
                        if (trc.isTracing(classOf.Error))
                            trc.print("Error: Exception getting the next ExpressionList : ");
                        continue;
                    }
                }
            }
            else
            {
                if (trc.isTracing(classOf.Detail))
                    trc.print("No ThresholdDefinition in the EditAdapter");
            }

            // The filled table replaces the empty one installed earlier, the component is
            // refreshed from it, and render redraws it.
            setModel(tTableModel);
            updateComponentFromModel(tTableModel);

            render();

            exitMe = null;
        }
        else
        {
            if (trc.isTracing(classOf.Error))
                trc.print("ERROR: Adapter Model is null ... Can not create the ThresholdModel");
        }
        trc.exit();
    }

    /**
     * Installs a ThresholdEditAdapter as the cell editor of the Threshold column,
     * or of the first column if the table has no Threshold column.
     * @see javax.swing.table.TableColumn
     */
    protected void setUpColumn(JTable table, TableColumn tmpCol, int index)
    {
        // The editor goes on the column found by name. Only when no threshold column exists does
        // column 0 get the editor instead.
        int thCol = getThresholdColumn(table);

        ThresholdEditAdapter editAdapter = new ThresholdEditAdapter(table);
        if ((0 <= thCol) && (thCol == index))
            tmpCol.setCellEditor(editAdapter);
        else if ((0 > thCol) && (index == 0))
            tmpCol.setCellEditor(editAdapter);

    }

    /**
     * Sets up the default values for any columns in a row.
     * This is reimplemented so that the Threshold Column
     * gets a default value set.
     */
    protected PBasedArray prepNewRow(PBasedArray row)
    {
        // The main table is searched. If it has no threshold column, the new row is returned
        // unchanged.
        int thCol = getThresholdColumn(getMainTable());

        if (0 <= thCol)
            row.put(thCol, ThresholdMap.getDefaultThreshold());

        return row;
    }

    /**
     * Sets up the default values for any columns in a rowHeader.
     * This is reimplemented so that the Threshold Column
     * gets a default value set.
     */
    protected PBasedArray prepNewRowHeader(PBasedArray rowHeader)
    {
        // Same as prepNewRow but searches the locked table, so a header row gets the default only
        // when the threshold column lives there.
        int thCol = getThresholdColumn(getLockedTable());

        if (0 <= thCol)
            rowHeader.put(thCol, ThresholdMap.getDefaultThreshold());

        return rowHeader;
    }


    /**
     * Required to return the Threshold column to its previous state when a
     * cell clear event is received.  Basically if the ThresholdColumn is not
     * being clear'd don't do anything.  IF it is being cleared put back the
     * default (normal) threshold.
     */
    protected void cellCleared(TableModelAdapter mAdapter, PBasedTable model, int row, int col)
    {
        Object exitMe = null;
        Function func = unit.entry(entryOf.Public, "cellCleared(TableModelAdapter,PBasedTable,int,int)");

        // Only the threshold column is reset to the default threshold. Other cleared cells, and
        // columns that are not PBased, are left as they are.
        Object rowCol = model.getColumn(col);

        if (rowCol instanceof PBased)
        {
            if (((String) ((PBased) rowCol).getProperty("-1020")).equals(THRESHOLD_COLUMN))
                model.setCell(row, col, ThresholdMap.getDefaultThreshold());
        }
        func.exit();
    }


    /**
     * Returns the index of the first PBased column whose "-1020" property equals THRESHOLD_COLUMN.
     * A null table, or no such column, gives -1.
     */
    private int getThresholdColumn(JTable table)
    {
        if (table != null)
        {
            TableModelAdapter tModel = (TableModelAdapter) table.getModel();
            PBasedTable tPBT = tModel.getTable();
            int length = tPBT.getColumnCount();

            for (int i = 0; i < length; i++)
            {
                Object colObj = tPBT.getColumn(i);

                if (colObj instanceof PBased)
                {
                    if (((String) ((PBased) colObj).getProperty("-1020")).equals(THRESHOLD_COLUMN))
                        return i;
                }
            }
        }
        return -1;
    }

    /**
     * Looks for the threshold column in the locked table first and then in the main table. When
     * neither has one, every row reports the default threshold. A cell holding null returns null,
     * and callers handle that case.
     */
    private Threshold getRowThreshold(int row)
    {
        Object exitMe = null;
        JTable theTable = getLockedTable();
        int col = getThresholdColumn(theTable);
        Threshold t = null;

        if (col == -1)
        {
            theTable = getMainTable();
            col = getThresholdColumn(theTable);
        }

        if (col >= 0)
        {
            PBasedTable thePTable = ((TableModelAdapter) theTable.getModel()).getTable();
            // This cast assumes the Threshold column cell holds a Threshold; cellCleared stores
            // the default threshold itself there.
            t = (Threshold) thePTable.getCell(row, col);
        }
        else
        {
            t = ThresholdMap.getDefaultThreshold();
        }

        return t;
    }


    /**
     * Required to build the BranchTerminators for the Threshholds table. The terminator
     * carries the threshold name and its colors for the given row.
     */
    public MutablePBased getBranchTerminator(int row)
    {
        // Expects a non-null threshold for the row, since name() is called on it directly.
        Threshold t = getRowThreshold(row);

        PropertySet retSet = new PropertySet();

        retSet.putProperty("-1022", t.name());

        // Colors are stored as packed RGB ints; a null color leaves its property out instead of
        // storing a placeholder.
        Color bg = t.backgroundColor();
        if (bg != null)
            retSet.putProperty("-3002", bg.getRGB());
        Color fg = t.foregroundColor();
        if (fg != null)
            retSet.putProperty("-3003", fg.getRGB());

        return retSet;
    }

    /**
     * Builds the ThresholdDefinition that makes up the EditState based on the
     * settings defined in this tableModel.
     */
    public void updateStateFromComponent()
    {
        Object exitMe = null;
        Function func = unit.entry(entryOf.Public, "updateStateFromComponent()");

        if (getEditAdapter(null) != null)
        {
            // Rebuilds the definition from scratch on every call, so rows removed from the table
            // disappear from the stored state.
            PBasedTable beforeState = (PBasedTable) getModel();

            if (beforeState instanceof PBasedTable)
            {
                int numRows = beforeState.getRowCount();
                int numCols = beforeState.getColumnCount();
                boolean isNormal;

                MutablePBased tmpPSet = (MutablePBased) ((EditAdapter) getEditAdapter(null)).getEditState();

                ThresholdDefinition afterState = new ThresholdDefinition("ThresholdExpression");

                boolean afterStateEmpty = true;

                for (int i = 0; i < numRows; i++)
                {
                    boolean predicatesInList = false;
                    isNormal = false;

                    Threshold thresh = getRowThreshold(i);

                    // A row with no threshold uses the map's null threshold and is marked normal.
                    // If getNullThreshold itself returns null, the guard below skips the row
                    // entirely.
                    if (thresh == null)
                    {
                        thresh = ThresholdMap.getNullThreshold();
                        isNormal = true;
                    }

                    if (thresh != null)
                    {
                        // The list is keyed by the threshold's severity, which setEditAdapter
                        // later turns back into a threshold through ThresholdMap.getThreshold.
                        ExpressionList expElem = new ExpressionList(thresh.severityLevel().intValue());
                        Object cellElem = null;

                        // Every column is scanned, including column 0, but only non-empty
                        // ExpressionPredicates are added. One quick predicate is enough to mark
                        // the whole list quick, and the AND connector joins all of the row's
                        // predicates.
                        for (int j = 0; j < numCols; j++)
                        {
                            cellElem = beforeState.getCell(i, j);
                            if (cellElem instanceof ExpressionPredicate)
                            {
                                ExpressionPredicate expPred = (ExpressionPredicate) cellElem;

                                if (!expPred.isEmpty())
                                {
                                    if (expPred.isQuick())
                                        expElem.setQuick(true);

                                    expElem.addPredicate(expPred);
                                    expElem.setConnector("AND");
                                    predicatesInList = true;
                                }
                            }
                        }

                        // Rows without predicates add nothing, so the spare default rows created
                        // by setEditAdapter leave no trace in the definition.
                        if (predicatesInList)
                        {
                            // A normal row that does hold predicates gets the default threshold
                            // written into view column 0, so the table shows what the row will be
                            // treated as.
                            if (isNormal)
                            {
                                Threshold defThresh = ThresholdMap.getDefaultThreshold();
                                Object comp = getComponent();

                                if (comp instanceof JTable)
                                    ((JTable) comp).setValueAt(defThresh, i, 0);
                            }

                            afterState.addExpression(expElem);
                            afterStateEmpty = false;
                        }
                        else
                            if (func.isTracing(classOf.Detail))
                                func.print("empty row skipped...");
                    }
                }

                // An existing property set gets "-4055" replaced, or removed when no row produced
                // an expression, and is stored back under "-4050". With no property set and
                // nothing collected, the edit state is left untouched.
                PBased propSet = (PBased) tmpPSet.getProperty("-4050");
                if (propSet != null)
                {
                    if (afterStateEmpty)
                    {
                        ((MutablePBased) propSet).removeProperty("-4055");
                    }
                    else
                    {
                        ((MutablePBased) propSet).putProperty("-4055", afterState);
                    }

                    tmpPSet.putProperty("-4050", (Object) propSet);
                }
                else if (!afterStateEmpty)
                {
                    propSet = new PropertySet();
                    ((MutablePBased) propSet).putProperty("-4055", afterState);

                    tmpPSet.putProperty("-4050", propSet);
                }
            }
        }

        func.exit();
    }

    /**
     * Creates an empty ExpressionList for the threshold of the given row,
     * falling back to the default threshold.
     */
    protected ExpressionList createExpressionList(int row)
    {
        PBasedTable beforeState = (PBasedTable) getModel();
        boolean isNormal = false;

        // A row whose threshold cell is null falls back to the default threshold. The list carries
        // that threshold's severity as an int, together with its name.
        Threshold thresh = getRowThreshold(row);

        if (thresh == null)
        {
            thresh = ThresholdMap.getDefaultThreshold();
            isNormal = true;
        }

        return new ExpressionList(thresh.severityLevel().intValue(), thresh.name());
    }


    /**
     * Overrides buildPopup in order to allow the user to remove the
     * Quick flag from the selected row.
     */
    public void buildPopup(MenuDefinition popup, ActionDispatcher controller, AdapterInputEvent e)
    {
        Object exitMe = null;
        Function func = unit.entry(entryOf.Public, "buildPopup");

        // quickRow remembers the row at popup time, so the action removes the flag from that row
        // even if the selection changes before it fires.
        if (getRowHeaderProperty(selectedRow, "-20000"))
        {
            quickRow = selectedRow;

            // The REMOVE_QUICK item and a separator are added before the superclass adds its own
            // entries, so they appear at the top of the menu.
            ActionAdapter quickAction = new ActionAdapter(controller, REMOVE_QUICK, new ResourceGroup("REM_QUICK_FLAG"));
            popup.addAction(REMOVE_QUICK);
            controller.addAction(quickAction);

            popup.addSeparator();
        }

        super.buildPopup(popup, controller, e);

        func.exit();
    }

    /**
     * this action handler is required to handle removing the Quick flag (if requested)
     */
    public void actionPerformed(ActionAdapterEvent e)
    {
        Object exitMe = null;
        Function func = unit.entry(entryOf.Public, "actionPerformed");

        int action = e.getAction();

        // REMOVE_QUICK is handled here; every other action goes to the superclass.
        switch (action)
        {
            case REMOVE_QUICK:

                if (quickRow != -1)
                {
                    JTable table = null;

                    Object comp = getComponent();
                    if (comp instanceof JTable)
                        table = (JTable) comp;

                    try
                    {
                        if (table != null)
                        {
                            int colCount = table.getColumnCount();

                            // The header icon and the "-20000" property are cleared first, and the
                            // table is repainted. The loop then clears the quick flag on each
                            // ExpressionPredicate in the row, so the next updateStateFromComponent
                            // saves the list as not quick.
                            removeRowHeaderIcon(quickRow);
                            removeRowHeaderProperty(quickRow, "-20000");

                            repaintTable();

                            for (int i = 0; i < colCount; i++)
                            {
                                Object cell = table.getValueAt(quickRow, i);

                                if (cell instanceof ExpressionPredicate)
                                    ((ExpressionPredicate) cell).setQuick(false);
                            }
                            sequenceRowHeader(0);
                        }
                    }
                    catch (Exception ex)
                    {
                        // Exceptions are only traced. The action still completes, and quickRow is
                        // reset below.
                        if (func.isTracing(classOf.Error))
                        {
                            func.print("Exception caught trying to remove QUICKFILTER");
                            func.print("Exception data:  " + ex.toString());
                        }
                    }
                }

                // Reset whatever the outcome, so a second REMOVE_QUICK without a new popup does
                // nothing.
                quickRow = -1;
                break;

            default:
                super.actionPerformed(e);
                break;
        }

        func.exit();
    }

    /**
     * The value -1 means no row is pending. buildPopup sets this field and actionPerformed
     * consumes it.
     */
    private int quickRow = -1;
    /**
     * The same id is used for popup.addAction, the ActionAdapter and the switch case, so all three
     * must agree.
     */
    private static final int REMOVE_QUICK = 200;

    private Bundle bundle = KfwBundle.getBundle();
    /**
     * Supplies the QUICK_EXPRESSION image that setEditAdapter uses for quick row headers.
     */
    private Bundle imageBundle = KfwImageBundle.getBundle();
}
