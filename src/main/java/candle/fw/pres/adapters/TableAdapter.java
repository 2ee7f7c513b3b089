/*
 * Shows a PBasedTable in a Swing JTable inside a scroll pane and keeps that view in step with the
 * model, the view's state and the user's actions. installModel is the centre: it sorts the
 * incoming table into a private copy when needed, rebuilds the column model only when the columns
 * changed, locks columns again, pads or trims the row headers and sizes the columns. Row headers
 * and locked columns live in a second table that shares the main table's row selection model, so
 * both select the same rows. Mouse handlers record the selected row and column, and the popup
 * actions, clipboard and link indicators all read those fields. Subclasses hook into editable
 * tables through the protected methods that prepare new rows and check pasted data.
 */
package candle.fw.pres.adapters;

import candle.fw.model.Attribute;
import candle.fw.model.Link;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.AdapterType;
import candle.fw.pres.AdapterTypeTable;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.Workspace;
import candle.fw.pres.dialogs.LaunchApplicationSubstitutableItem;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Threshold;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * The table view: a JTable over the PBasedTable of the adapter's model.
 * <p>
 * The rows come from the (filtered) model through a TableModelAdapter; every column gets a
 * PredicateCellRenderer, which colours a cell by the most severe threshold the ThresholdFilter
 * put on its row ("-1030"). The rows are sorted by the sort of the view ("-4050"/"-4058", or a
 * click on a column header), pages are turned by a RequestHelper, and the scroll pane shows a row
 * header table (the "locked" table) that holds the row headers and the locked columns.
 * Selecting a cell makes its row the current object of the workspace and tells the
 * TableSelectionListeners; the popup menu holds the object actions of the row and, in an editable
 * table, the clipboard and row actions.
 */
public class TableAdapter extends PresentationAdapter
{
    /**
     * Trace unit of the class: every traced method enters through it and leaves through the
     * Function that the entry returns.
     */
    static Unit unit = null;
    static
    {
        unit = new Unit("TableAdapter", "candle.fw.pres.adapters", "1.0");
    }

    /**
     * The kinds of data the clipboard of the tables holds: one cell or one row.
     */
    public static final DataFlavor CELL_DATA = new DataFlavor(Object.class, "Table cell");
    /**
     * TableTransfer matches its own flavor by identity, so only these two constant objects find
     * the data when it is read back.
     */
    public static final DataFlavor ROW_DATA = new DataFlavor(PBasedArray.class, "Table row");

    /**
     * Action ids of the popup menu; they stay clear of the ids of the subclasses (100..200).
     */
    private static final int CUT = 300;
    private static final int COPY = 301;
    private static final int PASTE = 302;
    private static final int CLEAR = 303;
    private static final int INSERT_ROW = 304;
    private static final int DELETE_ROW = 305;
    private static final int LOCK_COLUMN = 306;
    private static final int UNLOCK_COLUMNS = 307;

    /**
     * The clipboard shared by the tables of the client.
     */
    private static Clipboard clipboard = new Clipboard("TableAdapter");
    /**
     * The link indicator of the cells of an anchored column; loaded by the first cell showing it.
     */
    private static Icon linkIndicator = null;

    /**
     * The row and the column (view indexes of the main table) of the last selection, or -1.
     */
    protected int selectedRow = -1;
    /**
     * A click on the row header sets this to -1, and copy, paste and clear then act on the whole
     * row rather than one cell.
     */
    protected int selectedColumn = -1;
    /**
     * Listens to the width of the columns; made by the first column that needs it.
     */
    protected ColumnSizeListener columnChange = null;

    /**
     * The constructor and installModel give this table a TableModelAdapter, and the casts of
     * table.getModel() throughout the class rely on that.
     */
    private ToolTipTable table;
    /**
     * The scroll pane is the layout component, and the row header falls back to it when no other
     * pane is found.
     */
    private JScrollPane scrollPane;
    /**
     * The row header table and its model: column 0 holds the TableRowHeader of each row, the
     * next columns the cells of the locked columns.
     */
    private ToolTipTable lockedTable = null;
    private PBasedTable headerTable = null;
    private JScrollPane rowHeaderPane = null;
    /**
     * Kept so that installModel can show the row header again with the same width and font when a
     * table always shows its row headers.
     */
    private int rowHeaderSpan = 1;
    private boolean rowHeaderBold = false;
    /**
     * The ids ("-1020") of the locked columns of a view, locked again when new data is shown.
     */
    private Array lockedColumnIds = new Array();
    /**
     * True when the table shown is a copy, either sorted or deep cloned, so columns may be moved
     * out of it without touching the model of the context. relockColumns only runs when it is set.
     */
    private boolean privateModel = false;

    /**
     * Made lazily by the constructor, installModel and buildToolBar, and dropped to null by
     * cleanup.
     */
    private RequestHelper requestHelper = null;
    /**
     * Both listener lists are copied to arrays before they are notified, so a listener may
     * register or deregister while an event is being sent.
     */
    private Vector selectionListeners = new Vector();
    private Vector attributeListeners = new Vector();
    /**
     * Kept so that cleanup can remove it from the table header.
     */
    private MouseAdapter headerListener = null;

    /**
     * An editable table turns off header sorting, paging, column locking and the object actions,
     * and offers the clipboard and row actions instead.
     */
    private boolean editable = false;
    private boolean sortable = true;
    /**
     * When true, a header click writes the sort into the state ("-4050"/"-4058"); when false, it
     * only sets sortColumn and sortAscending.
     */
    private boolean persistSort = true;
    private boolean columnLockingSupported = true;
    private boolean thresholdAware = true;
    private boolean columnSelectionEnabled = false;
    /**
     * 0 means every row is measured. A positive value caps resizeColumns at that many rows and
     * makes installModel resize again on every new model.
     */
    private int widthCalcForFirst = 0;
    /**
     * The sort chosen by a header click when the sort is not kept in the state.
     */
    private String sortColumn = null;
    /**
     * Read only together with sortColumn, which stays null while the sort is persisted.
     */
    private boolean sortAscending = true;

    /**
     * The instance passes through exitFunction so that the trace records the result.
     */
    public static TableAdapter make()
    {
        Function f = unit.entry(entryOf.Public, "make()");
        return (TableAdapter) f.exitFunction(new TableAdapter());
    }

    /**
     * Builds the table, its scroll pane, the paging helper and the header and selection listeners.
     * The model stays empty until installModel gives it data.
     */
    public TableAdapter()
    {
        Function f = unit.entry(entryOf.Public, "TableAdapter()");
        table = new ToolTipTable();
        // installModel makes the columns itself, one PredicateCellRenderer each, so Swing must not
        // rebuild them from the model.
        table.setAutoCreateColumnsFromModel(false);
        TableHelper.prepStdTable(table, true);
        // An empty table model, so that getModel() is a TableModelAdapter before any data arrives.
        table.setModel(new TableModelAdapter(new PBasedTable()));
        // the whole view is the table's, so a click below its rows reaches the adapter (e.g. to place a view)
        table.setFillsViewportHeight(true);
        scrollPane = new JScrollPane(table);
        // made with the scroll pane: its threshold bars copy the ranges of the pane's fresh bars
        makeRequestHelper();
        headerListener = new HeaderListener();
        table.getTableHeader().addMouseListener(headerListener);
        SelectionListener selection = new SelectionListener();
        // One listener serves both the row and the column selection models and tells them apart by
        // the source of the event.
        table.getSelectionModel().addListSelectionListener(selection);
        table.getColumnModel().getSelectionModel().addListSelectionListener(selection);
        f.exit();
    }

    /**
     * Registers the table view, adapter type "TABLE", in the AdapterTypeTable: its views show the
     * PBasedTable of a query and take a query, filters and thresholds in their properties.
     */
    public static void registerAdapterType()
    {
        // Builds the AdapterType from a PBasedModel of properties and the definition that new
        // table views start from.
        Function f = unit.entry(entryOf.Public, "registerAdapterType()");
        PBasedModel adapterType = new PBasedModel("TABLE", "candle.fw.pres.AdapterType", "TABLE");
        adapterType.putProperty("-4000", "candle.fw.pres.adapters.TableAdapter");
        adapterType.putProperty("-1021A", "kfw.TableAdapter");
        adapterType.putProperty("-1010", "PBasedTable");
        adapterType.putProperty("-4011", true);
        PropertySet resources = new PropertySet();
        resources.putProperty("-1020", "TABLE");
        resources.putProperty("-1028", "FW");
        adapterType.putProperty("-1031", resources);
        adapterType.putProperty("-4010", new String[] { "candle.fw.pres.dialogs.QueryPanel",
            "candle.fw.pres.dialogs.FilterPanel", "candle.fw.pres.dialogs.ThresholdPanel" });

        // the definition new table views are made from
        PBasedModel definition = new PBasedModel("candle.fw.pres.adapters.TableAdapter");
        definition.putProperty("-1022", NamedAttributeHelper.resolveText("kfw:TABLE_TEXT"));
        definition.putProperty("-1021A", "kfw.TableAdapter");
        // its state names the view type (7, a table) as the states of the other table views do
        PBasedModel state = new PBasedModel();
        state.putProperty("-4201", 7);
        definition.putProperty("-1029", state);
        adapterType.putProperty("-4060", definition);
        try
        {
            // A failure to build or register the type is only traced, and the view type then stays
            // unregistered.
            AdapterTypeTable.addAdapterType((AdapterType) ObjectFactory.make(adapterType));
        }
        catch (Exception e)
        {
            if (f.isTracing(classOf.Error))
                f.print("EXCEPTION: The table view type is not registered: " + e);
        }
        f.exit();
    }

    //////////////////////////////////////////////////////////////////////////
    //// Components                                                       ////
    //////////////////////////////////////////////////////////////////////////

    public Object getComponent()
    {
        // Both getComponent and getTableComponent give the main table, while getLayoutComponent
        // gives the scroll pane around it.
        return table;
    }

    public Object getLayoutComponent()
    {
        return scrollPane;
    }

    public JTable getTableComponent()
    {
        return table;
    }

    public JTable getMainTable()
    {
        return table;
    }

    /**
     * @return the table of the row headers and the locked columns, or null before the table has
     *         either
     */
    public JTable getLockedTable()
    {
        return lockedTable;
    }

    public JScrollPane getScrollPane()
    {
        return scrollPane;
    }

    /**
     * The popup flag is set before the model is handed on.
     */
    public void setModel(PBasedModel model, boolean popups)
    {
        setPopupEnabled(popups);
        setModel(model);
    }

    /**
     * The rows of a table view can be exported to disk.
     */
    public boolean isExportable()
    {
        return true;
    }

    /**
     * The flag is kept for models installed later and also passed to the models already shown in
     * both tables.
     */
    public void setEditable(boolean editable)
    {
        this.editable = editable;
        TableModel model = table.getModel();
        if (model instanceof TableModelAdapter)
            ((TableModelAdapter) model).setEditable(editable);
        // The locked table's model is always the TableModelAdapter that ensureRowHeader gave it.
        if (lockedTable != null)
            ((TableModelAdapter) lockedTable.getModel()).setEditable(editable);
    }

    public void setSortable(boolean sortable)
    {
        this.sortable = sortable;
    }

    /**
     * Whether the sort chosen by a click on a column header is kept in the state of the view.
     */
    public void sortCanBePersisted(boolean persist)
    {
        persistSort = persist;
    }

    public void setReorderingAllowed(boolean allowed)
    {
        table.getTableHeader().setReorderingAllowed(allowed);
    }

    public void setColumnLockingSupported(boolean supported)
    {
        columnLockingSupported = supported;
    }

    /**
     * After ensureRowHeader the locked table shares this selection model, so the mode holds for
     * the row headers too.
     */
    public void setMultipleRowSelectionAllowed(boolean allowed)
    {
        table.getSelectionModel().setSelectionMode(allowed ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                                                           : ListSelectionModel.SINGLE_SELECTION);
    }

    public void setColumnSelectionAllowed(boolean allowed)
    {
        table.setColumnSelectionAllowed(allowed);
    }

    public void setRowSelectionAllowed(boolean allowed)
    {
        table.setRowSelectionAllowed(allowed);
    }

    /**
     * Whether the cells are coloured by their thresholds.
     */
    public void setThresholdAware(boolean aware)
    {
        // New renderers in installModel take this field, and the loop updates the renderers of the
        // columns already shown.
        thresholdAware = aware;
        TableColumnModel columns = table.getColumnModel();
        for (int i = 0; i < columns.getColumnCount(); i++)
        {
            TableCellRenderer renderer = columns.getColumn(i).getCellRenderer();
            if (renderer instanceof PredicateCellRenderer)
                ((PredicateCellRenderer) renderer).setIsThresholdAware(aware);
        }
    }

    /**
     * Limits the measuring of the column widths to the first rows (0: all rows).
     */
    public void setWidthCalcForFirst(int rows)
    {
        // For example, with 20 the columns are measured on rows 0 to 19 only and never narrowed.
        widthCalcForFirst = rows;
    }

    /**
     * Overridden by tables that always show their row headers.
     */
    public boolean isAlwaysShowRowHeaderEnabled()
    {
        return false;
    }

    public boolean supportsColumnFunctions()
    {
        return false;
    }

    public boolean isAttributeRangesAware()
    {
        return false;
    }

    /**
     * @return the glyph shown in the header of the column, or null
     */
    public Image getHeaderGlyph(String columnId)
    {
        return null;
    }

    //////////////////////////////////////////////////////////////////////////
    //// Model                                                            ////
    //////////////////////////////////////////////////////////////////////////

    /**
     * Shows the current model again; the filters, thresholds or sort of the state may have
     * changed.
     */
    public void updateComponentFromState()
    {
        Function f = unit.entry(entryOf.Public, "updateComponentFromState()");
        // Without a model there is nothing to show again.
        if (getModel() != null)
            updateComponentFromModel();
        f.exit();
    }

    /**
     * Shows the (filtered) table: its columns, its rows in the order of the sort, the locked
     * columns and the row headers, and updates the paging controls.
     */
    public void updateComponentFromModel(PBasedModel modelIn)
    {
        Function f = unit.entry(entryOf.Public, "updateComponentFromModel(PBasedModel)");
        // Any other model is ignored and traced at detail level, so the table keeps what it
        // showed.
        if (modelIn instanceof PBasedTable)
            installModel((PBasedTable) modelIn);
        else if (f.isTracing(classOf.Detail))
            f.print("TableAdapter " + adapterID + " model is not a table: " + modelIn);
        f.exit();
    }

    /**
     * Replaces the model of the main table. The column model is rebuilt only when the columns
     * differ, which keeps the user's widths and order. Locking, row headers, sizing and paging
     * follow in that order.
     */
    private void installModel(PBasedTable modelIn)
    {
        Function f = unit.entry(entryOf.Private, "installModel(PBasedTable)");
        // Commits an open editor into the table that is being replaced.
        stopCellEditing();
        // shown is either a sorted copy or modelIn itself.
        PBasedTable shown = sortTable(modelIn);
        privateModel = (shown != modelIn);
        // Locking removes columns from the table shown, so an unsorted table that has locked
        // columns is deep cloned first, and the model of the context keeps all of its columns.
        if (lockedColumnIds.size() > 0 && !privateModel)
        {
            shown = (PBasedTable) shown.cloneDeep(true);
            privateModel = true;
        }
        TableModelAdapter tma = new TableModelAdapter(shown);
        tma.setEditable(editable);
        // Checked against the current column model before the new model is installed.
        boolean sameColumns = sameColumns(tma);
        // JTable.setModel sends a HEADER_ROW change, and ToolTipTable.tableChanged answers it with
        // resetLockedColumns. That is why the locked columns are empty before relockColumns runs.
        table.setModel(tma);
        if (!sameColumns)
        {
            TableColumnModel columns = table.getColumnModel();
            // Drops every old view column. Each new column gets model index i, so view and model
            // order agree until columns are moved or locked.
            while (columns.getColumnCount() > 0)
                columns.removeColumn(columns.getColumn(0));
            int count = tma.getColumnCount();
            for (int i = 0; i < count; i++)
            {
                TableColumn column = new TableColumn(i);
                PBased attr = tma.getVisibleColumn(i);
                PredicateCellRenderer renderer = new PredicateCellRenderer(table);
                renderer.setIsThresholdAware(thresholdAware);
                // adjustColumnHeading sets the header text and identifier and returns the
                // alignment, for example RIGHT when "-16011" is 2.
                int alignment = adjustColumnHeading(table, column, attr);
                if (attr instanceof Attribute)
                    renderer.setFormatter((Attribute) attr);
                renderer.setHorizontalAlignment(alignment);
                column.setCellRenderer(renderer);
                columns.addColumn(column);
            }
        }
        // Runs after the column model is built, because it looks for the view columns by model
        // index.
        relockColumns();
        // A table that always shows row headers gets its row header pane once, with the span and
        // boldness last set.
        if (isAlwaysShowRowHeaderEnabled() && rowHeaderPane == null)
            setRowHeader(scrollPane, rowHeaderSpan, rowHeaderBold);
        syncRowHeader();
        // A rebuilt column model starts from the default widths and needs measuring, and a row cap
        // means every new page is measured again.
        if (!sameColumns || widthCalcForFirst > 0)
            resizeColumns(0, -1, 0, -1);
        // The paging controls follow the query of the context; they read the columns of the
        // adapter's own table.
        PBasedModel own = getModel();
        // Paging reads the adapter's own table, not the sorted copy, and only for a view with a
        // context, columns and no editing.
        if (getContext() != null && !editable && own instanceof PBasedTable && ((PBasedTable) own).getColumnCount() > 0)
        {
            if (requestHelper == null)
                makeRequestHelper();
            if (getContext().getModelRequest() != null)
                requestHelper.setPageSize(getContext().getModelRequest().getPullSize());
            requestHelper.updateComponentFromModel((PBasedTable) own);
        }
        table.revalidate();
        table.repaint();
        f.exit();
    }

    /**
     * @return whether the table shows the columns of the model already (then their widths and
     *         order stay)
     */
    private boolean sameColumns(TableModelAdapter tma)
    {
        // With no columns, a different count or any locked columns, the columns are always
        // rebuilt.
        TableColumnModel columns = table.getColumnModel();
        int count = tma.getColumnCount();
        // Locked columns were moved out of the main column model, so the columns of the new copy
        // have to be built and locked afresh.
        if (count == 0 || count != columns.getColumnCount() || lockedColumnIds.size() > 0)
            return false;
        for (int i = 0; i < count; i++)
        {
            TableColumn column = columns.getColumn(i);
            // The identifier set by adjustColumnHeading is the column id "-1020" of the column, so
            // it matches whenever the model column in that place has the same id.
            Object id = tma.getColumnId(column.getModelIndex());
            if (id == null || !id.equals(column.getIdentifier()))
                return false;
        }
        return true;
    }

    /**
     * Sorts the rows by the sort of a header click or, if none, by the active sort of the state
     * ("-4050"/"-4058": active, column name, ascending). The table given is left as it is.
     * @return a sorted copy of the table, or the table itself if it is not sorted
     */
    private PBasedTable sortTable(PBasedTable model)
    {
        // The sort from a header click comes first. It is only set when the sort is not persisted,
        // so otherwise the state's active sort rules.
        Function f = unit.entry(entryOf.Private, "sortTable(PBasedTable)");
        String column = sortColumn;
        boolean ascending = sortAscending;
        if (column == null && getState() != null)
        {
            PBased filters = (PBased) getState().getProperty("-4050");
            Array sort = (filters == null) ? null : (Array) filters.getProperty("-4058");
            // The state's sort is used only when it has at least three entries and its first entry
            // is TRUE. For example, [TRUE, "Name", FALSE] sorts on Name in descending order.
            if (sort != null && sort.size() >= 3 && Boolean.TRUE.equals(sort.at(0)))
            {
                column = (String) sort.at(1);
                ascending = ((Boolean) sort.at(2)).booleanValue();
            }
        }
        PBasedTable result = model;
        // Tables of zero or one row and tables without the named column are left as they are, and
        // the table itself is returned.
        if (column != null && model.getRowCount() > 1 && model.locateColumn(column) != null)
        {
            try
            {
                // The rows are sorted on a new PBasedTable, so the model of the context keeps its
                // order.
                result = new PBasedTable(model, false);
                // The copy carries the properties of the model, such as "-1021", which
                // getRowObject tests.
                result.setProperties(model.getProperties());
                // The code passes 1 for ascending order and 2 for descending order.
                result.sort(column, ascending ? 1 : 2);
            }
            catch (Exception e)
            {
                if (f.isTracing(classOf.Error))
                    f.print("EXCEPTION: Unable to sort on column " + column + ": " + e);
                // If sorting throws, the table is shown unsorted.
                result = model;
            }
        }
        return (PBasedTable) f.exitFunction(result);
    }

    /**
     * Sorts by the column of the header click; a second click on the same column turns the order
     * round.
     */
    private void sortByColumn(int viewColumn)
    {
        // The header gives a view index, which is turned into the model index before the column is
        // looked up.
        Function f = unit.entry(entryOf.Private, "sortByColumn(int)");
        TableModelAdapter tma = (TableModelAdapter) table.getModel();
        PBased column = tma.getVisibleColumn(table.convertColumnIndexToModel(viewColumn));
        if (column != null)
        {
            // The sort key is the column's "-1022" name, or its "-1020" id when it has no name.
            // sortTable looks the column up by this key.
            String name = (String) column.getProperty("-1022");
            if (name == null)
                name = (String) column.getProperty("-1020");
            String current = sortColumn;
            boolean ascending = sortAscending;
            // When the sort is persisted, the current sort is read from the state and not from the
            // fields.
            if (persistSort && getState() != null)
            {
                MutablePBased filters = (MutablePBased) getState().getProperty("-4050");
                Array sort = (filters == null) ? null : (Array) filters.getProperty("-4058");
                current = null;
                if (sort != null && sort.size() >= 3 && Boolean.TRUE.equals(sort.at(0)))
                {
                    current = (String) sort.at(1);
                    ascending = ((Boolean) sort.at(2)).booleanValue();
                }
            }
            // A click on the sorted column turns the order round, and a click on any other column
            // starts ascending. For example, with [TRUE, "Name", TRUE], a click on Name gives
            // descending and a click on Size gives ascending.
            ascending = (name.equals(current)) ? !ascending : true;
            // The state entry is replaced by a fresh array, and "-4050" is created when the state
            // has none.
            if (persistSort && getState() != null)
            {
                MutablePBased filters = (MutablePBased) getState().getProperty("-4050");
                if (filters == null)
                {
                    filters = new PropertySet();
                    getState().putProperty("-4050", filters);
                }
                Array sort = new Array();
                sort.add(Boolean.TRUE);
                sort.add(name);
                sort.add(Boolean.valueOf(ascending));
                filters.putProperty("-4058", sort);
            }
            else
            {
                sortColumn = name;
                sortAscending = ascending;
            }
            if (f.isTracing(classOf.Detail))
                f.print("TableAdapter " + adapterID + " sorted on " + name + (ascending ? " ascending" : " descending"));
            // Shows the model again, and sortTable then applies the new sort.
            updateComponentFromModel();
        }
        f.exit();
    }

    private void makeRequestHelper()
    {
        // The helper is tied to the scroll pane, so the paging controls follow its scroll bars.
        requestHelper = new RequestHelper(this, 0);
        requestHelper.setScrollPane(scrollPane);
    }

    /**
     * @return the toolbar of the paging controls and the time span action
     */
    public ToolBarAdapter buildToolBar()
    {
        // An editable table has no paging toolbar and returns null.
        Function f = unit.entry(entryOf.Public, "buildToolBar()");
        ToolBarAdapter result = null;
        if (!editable)
        {
            if (requestHelper == null)
                makeRequestHelper();
            result = requestHelper.buildToolBar();
        }
        return (ToolBarAdapter) f.exitFunction(result);
    }

    /**
     * Removes the row at the index from the table shown.
     */
    public void removeRowAtIndex(int row)
    {
        // The row is removed from the table shown and from the row header at the same index, so
        // the two stay aligned.
        Function f = unit.entry(entryOf.Public, "removeRowAtIndex(int)");
        ((TableModelAdapter) table.getModel()).removeRow(row);
        if (headerTable != null && row < headerTable.getRowCount())
            headerTable.remove(row, row, headerTable.getRow(row));
        repaintTable();
        f.exit();
    }

    //////////////////////////////////////////////////////////////////////////
    //// Columns                                                          ////
    //////////////////////////////////////////////////////////////////////////

    /**
     * Names the header of the column after the attribute and takes the column id ("-1020") as its
     * identifier.
     * @return the alignment of the cells of the column (from "-16011")
     */
    public int adjustColumnHeading(JTable list, TableColumn column, PBased attr)
    {
        // The header text comes from the table model's name for the attribute, then from "-1022",
        // and then from "-1020".
        Function f = unit.entry(entryOf.Public, "adjustColumnHeading(JTable,TableColumn,PBased)");
        int alignment = SwingConstants.LEFT;
        if (attr != null)
        {
            String name = null;
            if (list.getModel() instanceof TableModelAdapter)
                name = ((TableModelAdapter) list.getModel()).getColumnName(attr);
            if (name == null)
                name = (String) attr.getProperty("-1022");
            if (name == null)
                name = String.valueOf(attr.getProperty("-1020"));
            column.setHeaderValue(name);
            Object id = attr.getProperty("-1020");
            // Uses the column id as identifier when the attribute has one, because sameColumns and
            // the threshold lookup compare ids. Otherwise the header text is used.
            column.setIdentifier((id != null) ? id : name);
            Object justification = attr.getProperty("-16011");
            // A "-16011" of 1 centres the cells, 2 aligns them right, and any other value or a
            // missing one leaves them aligned left.
            if (justification instanceof Number)
            {
                int value = ((Number) justification).intValue();
                if (value == 1)
                    alignment = SwingConstants.CENTER;
                else if (value == 2)
                    alignment = SwingConstants.RIGHT;
            }
        }
        return f.exitFunction(alignment);
    }

    /**
     * Shows the glyph of the column (getHeaderGlyph) in its header.
     */
    public void adornColumnHeader(JTable list, int column)
    {
        // Nothing changes unless getHeaderGlyph returns an image for the column's identifier. The
        // base class always returns null.
        Function f = unit.entry(entryOf.Public, "adornColumnHeader(JTable,int)");
        TableColumn tableColumn = list.getColumnModel().getColumn(column);
        Object id = tableColumn.getIdentifier();
        Image glyph = (id == null) ? null : getHeaderGlyph(id.toString());
        if (glyph != null)
        {
            // Each adorned column gets its own header renderer with the look-and-feel header
            // border, so it matches the other headers.
            DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
            renderer.setIcon(new ImageIcon(glyph));
            renderer.setHorizontalAlignment(SwingConstants.CENTER);
            renderer.setBorder(javax.swing.UIManager.getBorder("TableHeader.cellBorder"));
            tableColumn.setHeaderRenderer(renderer);
            list.getTableHeader().repaint();
        }
        f.exit();
    }

    public void doColumnHeaderAdornment()
    {
        // Adorns every view column of the main table.
        int count = table.getColumnModel().getColumnCount();
        for (int i = 0; i < count; i++)
            adornColumnHeader(table, i);
    }

    public void setColumnSizeChangeListener(TableColumn column)
    {
        // One listener, made on first use, is shared by all the columns it is added to.
        // deleteTableCol removes it from a deleted column.
        if (columnChange == null)
            columnChange = new ColumnSizeListener(table);
        column.addPropertyChangeListener(columnChange);
    }

    /**
     * After a model column was inserted at the index (and its view column moved there), the view
     * columns to the right of it point one model column further.
     */
    public void syncModelIndiciesUp(int modelIndex)
    {
        // For example, after a model column is inserted at 2, the view columns from index 3 on
        // whose model index is 2 or more move up by one, so they keep showing their old data.
        TableColumnModel columns = table.getColumnModel();
        for (int i = modelIndex + 1; i < columns.getColumnCount(); i++)
        {
            TableColumn column = columns.getColumn(i);
            if (column.getModelIndex() >= modelIndex)
                column.setModelIndex(column.getModelIndex() + 1);
        }
    }

    /**
     * Removes the column at the view index from the view and from the table model.
     */
    public void deleteTableCol(int column)
    {
        // Out-of-range indexes do nothing. The view column goes first, and then the model column
        // that it showed.
        Function f = unit.entry(entryOf.Public, "deleteTableCol(int)");
        stopCellEditing();
        TableColumnModel columns = table.getColumnModel();
        if (column >= 0 && column < columns.getColumnCount())
        {
            TableColumn tableColumn = columns.getColumn(column);
            int modelIndex = tableColumn.getModelIndex();
            TableModelAdapter tma = (TableModelAdapter) table.getModel();
            PBased attr = tma.getVisibleColumn(modelIndex);
            columns.removeColumn(tableColumn);
            if (columnChange != null)
                tableColumn.removePropertyChangeListener(columnChange);
            // The view columns to the right of the removed model column move down one model index,
            // so they keep pointing at their data once it is removed.
            shiftModelIndexes(columns, modelIndex, -1);
            // the table's column at its place: a formula may test an attribute in two columns, which
            // are equal, so the one removed is the same occurrence of the attribute as the shown one
            int index = modelIndex;
            // The attribute may occur more than once, so the code counts its occurrences before
            // modelIndex and removes the same occurrence in the table. For example, with columns
            // [A, B, A] and model index 2, before is 1, the scan skips the A at 0 and removes the
            // one at 2.
            int before = 0;
            for (int i = 0; attr != null && i < modelIndex; i++)
            {
                if (tma.getVisibleColumn(i) == attr)
                    before++;
            }
            for (int i = 0; attr != null && i < tma.getTable().getColumnCount(); i++)
            {
                if (tma.getTable().getColumn(i) == attr && before-- == 0)
                    index = i;
            }
            // When the attribute is null, index stays equal to modelIndex.
            tma.getTable().removeColumn(index);
            // A selection on the deleted column is dropped. Other selected indexes are left as
            // they are.
            if (selectedColumn == column)
                selectedColumn = -1;
            table.revalidate();
            table.repaint();
        }
        f.exit();
    }

    private static void shiftModelIndexes(TableColumnModel columns, int above, int delta)
    {
        // Adds delta to every model index above the given one. For example, with above 1 and delta
        // -1, the indexes [0, 2, 3] become [0, 1, 2].
        for (int i = 0; i < columns.getColumnCount(); i++)
        {
            TableColumn column = columns.getColumn(i);
            if (column.getModelIndex() > above)
                column.setModelIndex(column.getModelIndex() + delta);
        }
    }

    /**
     * Measures the cells of the rows and columns given (-1: up to the last) and sets the widths of
     * the columns to fit; a part of the rows only widens the columns.
     */
    public void resizeColumns(int fromRow, int toRow, int fromColumn, int toColumn)
    {
        resizeColumns(table, fromRow, toRow, fromColumn, toColumn);
    }

    public void resizeColumns(JTable list, int fromRow, int toRow, int fromColumn, int toColumn)
    {
        // A negative end means the last row or column, and out-of-range ends are clamped to it.
        Function f = unit.entry(entryOf.Public, "resizeColumns(JTable,int,int,int,int)");
        int rows = list.getRowCount();
        int columns = list.getColumnCount();
        if (fromRow < 0)
            fromRow = 0;
        if (toRow < 0 || toRow >= rows)
            toRow = rows - 1;
        if (fromColumn < 0)
            fromColumn = 0;
        if (toColumn < 0 || toColumn >= columns)
            toColumn = columns - 1;
        // Only a measurement over every row may make a column narrower.
        boolean allRows = (fromRow == 0 && toRow == rows - 1);
        // For example, with 50 rows and widthCalcForFirst 20, a full request measures rows 0 to
        // 19, and the columns only widen.
        if (widthCalcForFirst > 0 && toRow >= widthCalcForFirst)
        {
            toRow = widthCalcForFirst - 1;
            allRows = false;
        }
        for (int c = fromColumn; c <= toColumn; c++)
        {
            TableColumn column = list.getColumnModel().getColumn(c);
            TableCellRenderer header = column.getHeaderRenderer();
            if (header == null)
                header = list.getTableHeader().getDefaultRenderer();
            // The header cell is measured with the header renderer at row -1, so a column is never
            // narrower than its title.
            int width = header.getTableCellRendererComponent(list, column.getHeaderValue(), false, false, -1, c)
                              .getPreferredSize().width;
            for (int r = fromRow; r <= toRow; r++)
            {
                try
                {
                    // Measuring goes through prepareRenderer, so the link indicator and the
                    // renderer's formatting count toward the width. A cell that fails to render is
                    // traced and skipped.
                    Component cell = list.prepareRenderer(list.getCellRenderer(r, c), r, c);
                    width = Math.max(width, cell.getPreferredSize().width);
                }
                catch (Exception e)
                {
                    if (f.isTracing(classOf.Detail))
                        f.print("Cell " + r + "," + c + " not measured: " + e);
                }
            }
            // Ten pixels of padding beyond the widest cell.
            width += 10;
            // A partial measurement keeps a wider current width, so paging does not shrink the
            // columns the user sees.
            if (!allRows)
                width = Math.max(width, column.getWidth());
            column.setPreferredWidth(width);
            column.setWidth(width);
        }
        f.exit();
    }

    //////////////////////////////////////////////////////////////////////////
    //// Thresholds                                                       ////
    //////////////////////////////////////////////////////////////////////////

    /**
     * The most severe threshold of the cells in the columns and rows (view indexes, both ends
     * included): the thresholds the ThresholdFilter put on a row ("-1030": pairs of the column id
     * and of the severity with its text) for the columns of the cells.
     * @return the threshold, or the null threshold (severity 0) if no cell has one
     */
    public static Threshold getMostSevereState(JTable list, int fromColumn, int toColumn, int fromRow, int toRow)
    {
        // Starts from the null threshold, so a range without thresholds returns it and never
        // returns null. The rows stop at the row count and the columns at the column count,
        // whatever ends are passed in.
        Threshold result = ThresholdMap.getNullThreshold();
        TableModel model = list.getModel();
        if (model instanceof TableModelAdapter)
        {
            TableModelAdapter tma = (TableModelAdapter) model;
            for (int r = fromRow; r <= toRow && r < tma.getRowCount(); r++)
            {
                Sequence row = tma.getRow(r);
                // Rows that are not PBased, or that have no "-1030" entry, add nothing.
                Array thresholds = (row instanceof PBased) ? (Array) ((PBased) row).getProperty("-1030") : null;
                if (thresholds == null)
                    continue;
                for (int c = fromColumn; c <= toColumn && c < list.getColumnCount(); c++)
                {
                    // View columns are turned into model columns, and the threshold pairs are
                    // matched on the column id.
                    Object id = tma.getColumnId(list.convertColumnIndexToModel(c));
                    Enumeration e = thresholds.elements();
                    while (e.hasMoreElements())
                    {
                        Pair threshold = (Pair) e.nextElement();
                        // Only pairs whose second element is a Pair headed by an Integer count,
                        // and other entries are passed over.
                        if (id != null && id.equals(threshold.first) && threshold.second instanceof Pair
                            && ((Pair) threshold.second).first instanceof Integer)
                        {
                            Threshold t = ThresholdMap.getThreshold((Integer) ((Pair) threshold.second).first);
                            // Only a strictly higher severity replaces the result, so of two equal
                            // thresholds the first one found is kept.
                            if (t != null && t.severityLevel().intValue() > result.severityLevel().intValue())
                                result = t;
                        }
                    }
                }
            }
        }
        return result;
    }

    //////////////////////////////////////////////////////////////////////////
    //// Row headers and locked columns                                   ////
    //////////////////////////////////////////////////////////////////////////

    /**
     * Makes the row header table, with one row header a row of the table.
     */
    private void ensureRowHeader()
    {
        // Makes the header table and the locked table once, together, so a non-null headerTable
        // always comes with a lockedTable.
        if (lockedTable != null)
            return;
        headerTable = new PBasedTable();
        // Column 0 of headerTable holds the TableRowHeader objects, and locked columns are
        // appended after it.
        PBasedModel headerColumn = new PBasedModel("ROW_HEADER", "ROW_HEADER", "");
        headerTable.addColumn(headerColumn);
        lockedTable = new ToolTipTable();
        lockedTable.setAutoCreateColumnsFromModel(false);
        TableHelper.prepStdTable(lockedTable, false);
        TableModelAdapter tma = new TableModelAdapter(headerTable);
        tma.setEditable(editable);
        lockedTable.setModel(tma);
        // Sharing the main table's row selection model makes a row selected in either table
        // selected in both. It also means SelectionListener sees clicks on the row headers.
        lockedTable.setSelectionModel(table.getSelectionModel());
        // Equal row heights keep the row headers level with their rows.
        lockedTable.setRowHeight(table.getRowHeight());
        TableColumn column = new TableColumn(0);
        column.setHeaderValue("");
        PredicateCellRenderer renderer = new PredicateCellRenderer(lockedTable);
        // The row headers carry no thresholds, so their renderer does not colour them.
        renderer.setIsThresholdAware(false);
        column.setCellRenderer(renderer);
        lockedTable.getColumnModel().addColumn(column);
        // The adapter's mouse listener lets clicks and popups on the row headers reach the
        // adapter.
        if (mouseListener != null)
            lockedTable.addMouseListener(mouseListener);
        syncRowHeader();
    }

    /**
     * Keeps one row header a row of the table: new rows get a numbered header (and their defaults
     * from prepNewRowHeader), rows past the end are dropped.
     */
    private void syncRowHeader()
    {
        // Does nothing until ensureRowHeader has made the header table.
        if (headerTable == null)
            return;
        int rows = table.getModel().getRowCount();
        int columns = headerTable.getColumnCount();
        // Extra headers are dropped from the end.
        while (headerTable.getRowCount() > rows)
            headerTable.popBack();
        while (headerTable.getRowCount() < rows)
        {
            PBasedArray header = new PBasedArray();
            // New headers are numbered from the current count. For example, with 3 headers and 5
            // rows the new ones read "4" and "5", and their locked cells start as "".
            header.add(new TableRowHeader(String.valueOf(headerTable.getRowCount() + 1)));
            for (int i = 1; i < columns; i++)
                header.add("");
            headerTable.add(prepNewRowHeader(header));
        }
        // lockedTable is not null here, because it is made together with headerTable.
        lockedTable.revalidate();
        lockedTable.repaint();
    }

    /**
     * Makes and pads the row headers if needed, so every setter below works even before the row
     * header is shown. It returns null for rows outside the table.
     */
    private TableRowHeader getRowHeader(int row)
    {
        ensureRowHeader();
        syncRowHeader();
        if (row < 0 || row >= headerTable.getRowCount())
            return null;
        return (TableRowHeader) headerTable.getCell(row, 0);
    }

    /**
     * Shows the row headers in the row header of the scroll pane.
     * @param span the width of the row headers in characters
     * @param bold whether their text is bold
     */
    public void setRowHeader(JScrollPane pane, int span, boolean bold)
    {
        // The span and boldness are kept for installModel before the width is worked out.
        Function f = unit.entry(entryOf.Public, "setRowHeader(JScrollPane,int,boolean)");
        ensureRowHeader();
        syncRowHeader();
        rowHeaderSpan = span;
        rowHeaderBold = bold;
        TableColumn column = lockedTable.getColumnModel().getColumn(0);
        java.awt.Font font = lockedTable.getFont().deriveFont(bold ? java.awt.Font.BOLD : java.awt.Font.PLAIN);
        lockedTable.setFont(font);
        // The width is span times the width of 'W', plus 16. For example, a span of 3 with a 'W'
        // 10 pixels wide gives 46, and a 16-pixel icon raises it to 16 + 24 + 12 = 52.
        int width = span * lockedTable.getFontMetrics(font).charWidth('W') + 16;
        for (int r = 0; r < headerTable.getRowCount(); r++)
        {
            Icon icon = ((TableRowHeader) headerTable.getCell(r, 0)).getIcon();
            if (icon != null)
                width = Math.max(width, icon.getIconWidth() + span * 8 + 12);
        }
        column.setPreferredWidth(width);
        column.setWidth(width);
        showLockedTable(pane);
        f.exit();
    }

    private void showLockedTable(JScrollPane pane)
    {
        // The pane is the one given, else the scroll pane holding the table, else the adapter's
        // own. It is remembered for later relocking.
        if (pane == null)
            pane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, table);
        if (pane == null)
            pane = scrollPane;
        rowHeaderPane = pane;
        int width = lockedTable.getColumnModel().getTotalColumnWidth();
        // The width is the total width of the locked columns, and the height follows the pane.
        lockedTable.setPreferredScrollableViewportSize(new java.awt.Dimension(width, 0));
        pane.setRowHeaderView(lockedTable);
        // The locked table's header sits in the upper-left corner, level with the main header.
        pane.setCorner(JScrollPane.UPPER_LEFT_CORNER, lockedTable.getTableHeader());
        pane.revalidate();
        pane.repaint();
    }

    public void setRowHeaderIcon(int row, ImageIcon icon)
    {
        // Setting an icon on a row outside the table does nothing.
        TableRowHeader header = getRowHeader(row);
        if (header != null)
        {
            header.setIcon(icon);
            lockedTable.repaint();
        }
    }

    public void removeRowHeaderIcon(int row)
    {
        setRowHeaderIcon(row, null);
    }

    public void setRowHeaderEnabled(int row, boolean enabled)
    {
        TableRowHeader header = getRowHeader(row);
        if (header != null)
            header.setEnabled(Boolean.valueOf(enabled));
    }

    public void setRowHeaderToolTipText(int row, String text)
    {
        TableRowHeader header = getRowHeader(row);
        if (header != null)
            header.setToolTipText(text);
    }

    public void setRowHeaderProperty(int row, String key, boolean value)
    {
        TableRowHeader header = getRowHeader(row);
        if (header != null)
            header.putProperty(key, Boolean.valueOf(value));
    }

    public void removeRowHeaderProperty(int row, String key)
    {
        TableRowHeader header = getRowHeader(row);
        if (header != null)
            header.removeProperty(key);
    }

    /**
     * @return the flag of the row header, false if it has none
     */
    public boolean getRowHeaderProperty(int row, String key)
    {
        // Without a header table it answers false and makes none. Otherwise getRowHeader makes the
        // header for the row if needed.
        if (headerTable == null || row < 0)
            return false;
        TableRowHeader header = getRowHeader(row);
        return (header != null) && Boolean.TRUE.equals(header.getProperty(key));
    }

    /**
     * Numbers the row headers from the row given on.
     */
    public void sequenceRowHeader(int start)
    {
        // Does nothing before the row header exists.
        if (headerTable == null)
            return;
        syncRowHeader();
        // Renumbers from start, which is clamped to 0. For example, after a row is inserted at 2,
        // renumbering from 0 gives 1, 2, 3 and so on again.
        for (int r = Math.max(start, 0); r < headerTable.getRowCount(); r++)
            ((TableRowHeader) headerTable.getCell(r, 0)).setText(String.valueOf(r + 1));
        lockedTable.repaint();
    }

    /**
     * @return whether the mouse event is on a row header
     */
    public boolean isRowHeaderClick(MouseEvent e)
    {
        // Only column 0 of the locked table is the row header. A click on a locked cell does not
        // count.
        return lockedTable != null && e.getComponent() == lockedTable
               && lockedTable.columnAtPoint(e.getPoint()) == 0;
    }

    /**
     * Drops the row headers of the rows shown; the rows of another page get new ones.
     */
    public void clearLockedTable()
    {
        // After clear, syncRowHeader makes fresh numbered headers for the rows shown.
        if (headerTable != null)
        {
            headerTable.clear();
            syncRowHeader();
        }
    }

    /**
     * Locks the columns of the table up to the view column given: they move, with their cells,
     * into the row header table and stay in sight while the table scrolls sideways.
     */
    public void lockColumn(int column)
    {
        // Stops editing and makes sure the row headers exist and match the rows before any cells
        // are moved.
        Function f = unit.entry(entryOf.Public, "lockColumn(int)");
        stopCellEditing();
        ensureRowHeader();
        syncRowHeader();
        // The number of columns already locked, since headerTable's column 0 is the row header.
        int locked = headerTable.getColumnCount() - 1;
        // Always moves the first view column. For example, with nothing locked and column 1, two
        // columns move and the loop stops when locked reaches 2.
        while (locked <= column && table.getColumnModel().getColumnCount() > 0)
        {
            moveColumnToLockedTable(table.getColumnModel().getColumn(0));
            locked++;
        }
        // Shows the locked table again so its preferred width covers the new columns.
        showLockedTable(rowHeaderPane);
        table.revalidate();
        table.repaint();
        f.exit();
    }

    private void moveColumnToLockedTable(TableColumn tableColumn)
    {
        // Moves one view column, with its header, renderer and cells, from the main table into the
        // locked table.
        TableModelAdapter tma = (TableModelAdapter) table.getModel();
        PBasedTable model = tma.getTable();
        int modelIndex = tableColumn.getModelIndex();
        PBased attr = tma.getVisibleColumn(modelIndex);
        // The table column may sit at a different index than the visible one, so it is found by
        // identity when the attribute is known.
        int index = (attr == null) ? modelIndex : model.getColumns().indexOf(attr);
        Array cells = new Array();
        // The cells are read before the model column is removed.
        for (int r = 0; r < model.getRowCount(); r++)
            cells.add(model.getCell(r, index));
        table.getColumnModel().removeColumn(tableColumn);
        // This removes the column from the table shown, which installModel has made a private copy
        // when it relocks. lockViewColumn goes through installModel to get that copy.
        model.removeColumn(index);
        // The model indexes above the removed column move down one, so the remaining view columns
        // keep their data.
        shiftModelIndexes(table.getColumnModel(), modelIndex, -1);
        // A column without an attribute gets a placeholder named after the view column's
        // identifier.
        headerTable.addColumn((attr != null) ? attr : new PBasedModel(String.valueOf(tableColumn.getIdentifier()), " ", " "));
        int lockedIndex = headerTable.getColumnCount() - 1;
        // Cells are copied only as far as the header table has rows, which is why callers sync the
        // row headers first.
        for (int r = 0; r < cells.size() && r < headerTable.getRowCount(); r++)
            headerTable.setCell(r, lockedIndex, cells.at(r));
        // The same TableColumn now points at its column in headerTable and keeps its width and
        // renderer.
        tableColumn.setModelIndex(lockedIndex);
        lockedTable.getColumnModel().addColumn(tableColumn);
        // The id is remembered once, so new data locks the column again.
        if (attr != null && attr.getProperty("-1020") != null && !lockedColumnIds.contains(attr.getProperty("-1020")))
            lockedColumnIds.add(attr.getProperty("-1020"));
    }

    /**
     * Locks the columns of a view again after new data replaced the table.
     */
    private void relockColumns()
    {
        // Runs only on a private copy, because locking removes model columns.
        if (lockedColumnIds.size() == 0 || !privateModel)
            return;
        TableModelAdapter tma = (TableModelAdapter) table.getModel();
        ensureRowHeader();
        syncRowHeader();
        // The loop goes over a clone, so it is not changed by the additions that
        // moveColumnToLockedTable makes to the list.
        Enumeration ids = ((Array) lockedColumnIds.clone()).elements();
        while (ids.hasMoreElements())
        {
            // An id missing from the new table gives a negative index and is skipped. It stays in
            // the list for later data.
            int index = tma.getColumnIndex(ids.nextElement());
            TableColumnModel columns = table.getColumnModel();
            for (int i = 0; index >= 0 && i < columns.getColumnCount(); i++)
            {
                // The view column is found by its model index, which can differ from the view
                // index after earlier moves.
                if (columns.getColumn(i).getModelIndex() == index)
                {
                    moveColumnToLockedTable(columns.getColumn(i));
                    break;
                }
            }
        }
        // Shows the locked table again in the pane last used.
        showLockedTable(rowHeaderPane);
    }

    /**
     * A new table model drops the locked columns; the row headers stay.
     */
    private void resetLockedColumns()
    {
        // Does nothing while there is no row header table.
        if (headerTable == null)
            return;
        TableColumnModel columns = lockedTable.getColumnModel();
        // Columns are removed from the end until only the row header column 0 is left, in both the
        // view and the header table.
        while (columns.getColumnCount() > 1)
            columns.removeColumn(columns.getColumn(columns.getColumnCount() - 1));
        while (headerTable.getColumnCount() > 1)
            headerTable.removeColumn(headerTable.getColumnCount() - 1);
        syncRowHeader();
    }

    //////////////////////////////////////////////////////////////////////////
    //// Hooks of the editable tables                                     ////
    //////////////////////////////////////////////////////////////////////////

    /**
     * Checks the data pasted into the table.
     * @param type CELL_DATA or ROW_DATA
     * @return the data to paste, or null to paste nothing
     */
    protected Object filterPasteData(Object previous, DataFlavor type)
    {
        // pasteSelection passes a deep copy of the clipboard data, so a subclass may change what
        // it gets.
        return previous;
    }

    /**
     * @return whether the cells of the model column may be cleared
     */
    protected boolean isCellClearable(int column)
    {
        // clearSelection asks once for each view column it would clear, passing the model index.
        return true;
    }

    /**
     * Called after a cell was cleared.
     */
    protected void cellCleared(TableModelAdapter modelAdapter, PBasedTable model, int row, int column)
    {
    }

    /**
     * Sets the defaults of a new row.
     */
    protected PBasedArray prepNewRow(PBasedArray row)
    {
        // insertRow passes a row with one "" per model column, and the row returned is the one
        // inserted.
        return row;
    }

    /**
     * Sets the defaults of the locked cells of a new row.
     */
    protected PBasedArray prepNewRowHeader(PBasedArray rowHeader)
    {
        // syncRowHeader and insertRow pass the TableRowHeader at index 0 and "" for each locked
        // column, and the row returned is the one stored.
        return rowHeader;
    }

    //////////////////////////////////////////////////////////////////////////
    //// Selection                                                        ////
    //////////////////////////////////////////////////////////////////////////

    public void addTableSelectionListener(TableSelectionListener listener)
    {
        // A listener that is already registered is not added twice.
        if (!selectionListeners.contains(listener))
            selectionListeners.addElement(listener);
    }

    public void addAttributeSelectionListener(AttributeSelectionListener listener)
    {
        if (!attributeListeners.contains(listener))
            attributeListeners.addElement(listener);
    }

    public void removeAttributeSelectionListener(AttributeSelectionListener listener)
    {
        attributeListeners.removeElement(listener);
    }

    /**
     * A click on a column header then selects the column.
     */
    public void enableColumnSelection()
    {
        // Once enabled, header clicks select columns and no longer sort.
        columnSelectionEnabled = true;
        table.setColumnSelectionAllowed(true);
    }

    public void setRowSelection(int row, boolean select)
    {
        // Rows outside the table are ignored.
        if (row < 0 || row >= table.getRowCount())
            return;
        if (select)
            table.addRowSelectionInterval(row, row);
        else
            table.removeRowSelectionInterval(row, row);
    }

    public void setColumnSelection(int column, boolean select)
    {
        // Columns outside the table are ignored.
        if (column < 0 || column >= table.getColumnCount())
            return;
        if (select)
            table.addColumnSelectionInterval(column, column);
        else
            table.removeColumnSelectionInterval(column, column);
    }

    /**
     * @return the column the popup menu or the selection was on
     */
    public int popUpAt()
    {
        // The view index of the column, or -1 after a row header click or a deleted column.
        return selectedColumn;
    }

    /**
     * The context of the popup menu's actions; the column the popup was on is the region of a
     * link anchor (-4302).
     */
    public Hashtable getActionContext()
    {
        Hashtable context = super.getActionContext();
        // The column id is added only for a column that is still in the view, and it is looked up
        // through its model index.
        if (selectedColumn >= 0 && selectedColumn < table.getColumnCount())
        {
            Object id = ((TableModelAdapter) table.getModel()).getColumnId(table.convertColumnIndexToModel(selectedColumn));
            if (id != null)
                context.put("-4302", id);
        }
        return context;
    }

    private void fireTableSelection(int type, int selection)
    {
        // The type is 0 for a row and 1 for a column, and selection is the view index.
        TableSelectionEvent event = new TableSelectionEvent(this, type, selection);
        Object[] listeners = selectionListeners.toArray();
        for (int i = 0; i < listeners.length; i++)
            ((TableSelectionListener) listeners[i]).rowOrColumnSelected(event);
    }

    private void selectColumn(int column)
    {
        // Selects the whole column: every row is selected and the attribute listeners are told of
        // the column's attribute.
        Function f = unit.entry(entryOf.Private, "selectColumn(int)");
        stopCellEditing();
        selectedColumn = column;
        table.setColumnSelectionInterval(column, column);
        // An empty table gets only the column selection.
        if (table.getRowCount() > 0)
            table.setRowSelectionInterval(0, table.getRowCount() - 1);
        TableModelAdapter tma = (TableModelAdapter) table.getModel();
        PBased attr = tma.getVisibleColumn(table.convertColumnIndexToModel(column));
        // Only Attribute columns are reported to the attribute listeners.
        if (attr instanceof Attribute)
        {
            AttributeSelectionEvent event = new AttributeSelectionEvent(this, (Attribute) attr);
            Object[] listeners = attributeListeners.toArray();
            for (int i = 0; i < listeners.length; i++)
                ((AttributeSelectionListener) listeners[i]).attributeSelected(event);
        }
        f.exit();
    }

    /**
     * Takes the row and column under the mouse as the selection, makes the row the current object
     * of the workspace and the row the cursored one.
     */
    public void captureCurrentContext(MouseEvent e)
    {
        // The fields are set from the point of the event, so later popup actions and paste, copy
        // and clear act on this cell.
        Function f = unit.entry(entryOf.Public, "captureCurrentContext(MouseEvent)");
        Point point = e.getPoint();
        // A click on the locked table gives a row but no column, which makes the later actions row
        // actions.
        if (e.getComponent() == lockedTable)
        {
            selectedRow = lockedTable.rowAtPoint(point);
            selectedColumn = -1;
        }
        else
        {
            selectedRow = table.rowAtPoint(point);
            selectedColumn = table.columnAtPoint(point);
        }
        pushCurrentContext();
        PBased row = getRowObject(selectedRow);
        Workspace ws = getWorkspace();
        PropertyContextPool pool = (ws == null) ? null : ws.getModelContext();
        // The row becomes "kfw.CurrentObject" in the workspace's context, which the object actions
        // and links read.
        if (row != null && pool != null)
            pool.addChildContext("kfw.CurrentObject", row);
        // The view row index is handed on as the cursored object.
        if (selectedRow >= 0)
            setCursoredObject(new Integer(selectedRow));
        f.exit();
    }

    protected void rightMousePressed(AdapterInputEvent e)
    {
        if (e.getEvent() instanceof MouseEvent)
        {
            MouseEvent me = (MouseEvent) e.getEvent();
            captureCurrentContext(me);
            int row = selectedRow;
            // A right-click inside an existing multi-row selection keeps it, and a click on
            // another row selects that row alone.
            if (row >= 0 && !table.isRowSelected(row))
                table.setRowSelectionInterval(row, row);
        }
        super.rightMousePressed(e);
    }

    /**
     * @return the row of the table shown, as a PBased that reads its cells by column id and is
     *         typed for its object actions; a situation event row (ISITSTSH: message log, event
     *         console) as a model of the event, as its actions (acknowledge, close) take it: its
     *         cells and properties by their names, its type and the row ("-1029")
     */
    protected PBased getRowObject(int row)
    {
        // The row index is checked against the table shown, and outside it the answer is null.
        TableModelAdapter tma = (TableModelAdapter) table.getModel();
        if (row < 0 || row >= tma.getRowCount())
            return null;
        // The row wraps the shown table's own row array, so the values come from the cells shown.
        PBasedTable.Row tableRow = new PBasedTable.Row(tma.getTable(), tma.getTable().getRow(row));
        // Rows of any table other than ISITSTSH are returned as they are.
        if (!"ISITSTSH".equals(tma.getTable().getProperty("-1021")))
            return tableRow;
        // The event model copies the row's properties and keeps the row itself under "-1029".
        PBasedModel event = new PBasedModel();
        event.addProperties(tableRow);
        event.putProperty("-1021", tableRow.getType());
        event.putProperty("-1029", tableRow);
        return event;
    }

    /**
     * @return the columns of the table shown, the items whose values a launched command takes
     *         (&{group.attribute}), or null without columns
     */
    public Vector getSubstitutableItems()
    {
        Function f = unit.entry(entryOf.Public, "getSubstitutableItems()");
        PBasedTable shown = ((TableModelAdapter) table.getModel()).getTable();
        // A table without columns answers null instead of an empty Vector.
        Vector items = (shown == null || shown.getColumnCount() == 0) ? null : new Vector();
        for (int i = 0; items != null && i < shown.getColumnCount(); i++)
        {
            PBased column = (PBased) shown.getColumn(i);
            items.addElement(new LaunchApplicationSubstitutableItem((String) column.getProperty("-16002"),
                (String) column.getProperty("-16003"), (String) column.getProperty("-16009")));
        }
        return (Vector) f.exitFunction(items);
    }

    /**
     * @return the value of the column (group.attribute) in the row the action was taken on, or
     *         null
     */
    public Object getSubstitutableValue(String column, Object rowId)
    {
        // The value comes from the row of the last selection.
        Function f = unit.entry(entryOf.Public, "getSubstitutableValue(String,Object)");
        PBased row = getRowObject(selectedRow);
        return f.exitFunction((row == null) ? null : row.getProperty(column));
    }

    //////////////////////////////////////////////////////////////////////////
    //// Link anchors                                                     ////
    //////////////////////////////////////////////////////////////////////////

    /**
     * @return the default link ("-10108") of the link anchor of the cell's column when the anchor
     *         shows its link indicator ("-3010") in the cell: always ("-3011") or while the link is
     *         enabled for the row; else null
     */
    private Link getIndicatedLink(JTable list, int row, int column)
    {
        // The cell's view column is turned into a model column, and the anchor is looked up by
        // that column's id.
        Object id = ((TableModelAdapter) list.getModel()).getColumnId(list.convertColumnIndexToModel(column));
        PBased anchor = (id == null) ? null : getLinkAnchor(id.toString());
        // Without an anchor, without "-3010" set to TRUE, or without a workspace, the cell shows
        // no indicator.
        if (anchor == null || !Boolean.TRUE.equals(anchor.getProperty("-3010")) || getWorkspace() == null)
            return null;
        // The links of the workspace ("-10103") are searched for the anchor's default link,
        // "-10108".
        PBasedList links = (PBasedList) getWorkspace().getProperty("-10103");
        if (links == null)
            return null;
        Enumeration e = links.elements();
        while (e.hasMoreElements())
        {
            Link link = (Link) e.nextElement();
            if (link.getId().equals(anchor.getProperty("-10108")))
                return (Boolean.TRUE.equals(anchor.getProperty("-3011", Boolean.TRUE)) || isLinkEnabled(link, row)) ? link : null;
        }
        return null;
    }

    /**
     * @return whether the link is enabled with the row as the current object, as the Links menu
     *         tests it, on a copy of the workspace's context
     */
    private boolean isLinkEnabled(Link link, int row)
    {
        // Without a context pool or a row object the link counts as disabled.
        PropertyContextPool pool = getWorkspace().getModelContext();
        PBased rowObject = getRowObject(row);
        if (pool == null || rowObject == null)
            return false;
        // The current adapter and the row are added to a clone, not to the workspace's pool, so
        // testing a cell does not change the workspace's current object.
        pool = (PropertyContextPool) pool.clone();
        pool.addChildContext("kfw.CurrentAdapter", this);
        pool.addChildContext("kfw.CurrentObject", rowObject);
        link.pushLinkContext(pool, true);
        return link.isEnabled(pool);
    }

    /**
     * @return the link whose indicator the cell under the point of the table shows under the
     *         point, or null
     */
    private Link getLinkIndicatorAt(JTable list, Point p)
    {
        // A point outside any cell yields no link.
        int row = list.rowAtPoint(p);
        int column = list.columnAtPoint(p);
        Link link = (row < 0 || column < 0) ? null : getIndicatedLink(list, row, column);
        // The cell is rendered as it is painted, so the label's icon is the link indicator that
        // prepareRenderer set.
        Component c = (link == null) ? null : list.prepareRenderer(list.getCellRenderer(row, column), row, column);
        if (!(c instanceof JLabel))
            return null;
        JLabel label = (JLabel) c;
        // The label is laid out inside the cell rectangle less its insets, which gives the
        // rectangle the icon is painted in.
        Rectangle cell = list.getCellRect(row, column, false);
        Insets in = label.getInsets();
        Rectangle icon = new Rectangle();
        SwingUtilities.layoutCompoundLabel(label, label.getFontMetrics(label.getFont()), label.getText(), label.getIcon(),
            label.getVerticalAlignment(), label.getHorizontalAlignment(), label.getVerticalTextPosition(),
            label.getHorizontalTextPosition(), new Rectangle(cell.x + in.left, cell.y + in.top,
            cell.width - in.left - in.right, cell.height - in.top - in.bottom), icon, new Rectangle(), label.getIconTextGap());
        // Only a click on the icon counts. A click elsewhere in the cell is handled as a normal
        // click.
        return icon.contains(p) ? link : null;
    }

    /**
     * A click on the link indicator of a cell follows the default link of its column's anchor as
     * the Links menu does, with the row (made the current object by the press) as its context.
     */
    protected void leftMouseClick(AdapterInputEvent e)
    {
        // The component of the event may be either table, since both carry the adapter's mouse
        // listener.
        Function f = unit.entry(entryOf.Public, "leftMouseClick(AdapterInputEvent)");
        MouseEvent me = (MouseEvent) e.getEvent();
        Link link = getLinkIndicatorAt((JTable) me.getComponent(), me.getPoint());
        if (link != null)
            followLink(link);
        else
            super.leftMouseClick(e);
        f.exit();
    }

    //////////////////////////////////////////////////////////////////////////
    //// Popup menu and its actions                                       ////
    //////////////////////////////////////////////////////////////////////////

    /**
     * Adds the object actions of the selected row, the actions of an editable table, the column
     * locks and, off a row, the actions of the view (both number their items from the same id).
     */
    protected void buildPopup(MenuDefinition menu, ActionDispatcher dispatcher, AdapterInputEvent e)
    {
        Function f = unit.entry(entryOf.Public, "buildPopup(MenuDefinition,ActionDispatcher,AdapterInputEvent)");
        // A right-click on the row header makes the clipboard actions work on whole rows.
        boolean headerClick = (e.getEvent() instanceof MouseEvent) && isRowHeaderClick((MouseEvent) e.getEvent());
        PBased row = getRowObject(selectedRow);
        // Object actions come only for read-only tables with a row under the popup.
        if (row != null && !editable)
            ObjectTypeMgr.addObjectActions(getActionContext(), menu, dispatcher, (Typed) row, menu.size() > 0);
        if (editable && selectedRow >= 0)
        {
            if (menu.size() > 0)
                menu.addSeparator();
            // The clipboard actions need a cell or a row header. A click on a locked cell gives
            // neither, and only insert and delete are offered.
            if (selectedColumn >= 0 || headerClick)
            {
                addAction(menu, dispatcher, new ActionAdapter(dispatcher, CUT, new ResourceGroup("CUT")));
                addAction(menu, dispatcher, new ActionAdapter(dispatcher, COPY, new ResourceGroup("COPY")));
                ActionAdapter paste = new ActionAdapter(dispatcher, PASTE, new ResourceGroup("PASTE"));
                // Paste is enabled only when the clipboard holds the flavor that the target needs:
                // a row for the row header, a cell otherwise.
                paste.setEnabled(clipboard.isDataFlavorAvailable(headerClick ? ROW_DATA : CELL_DATA));
                addAction(menu, dispatcher, paste);
                addAction(menu, dispatcher, new ActionAdapter(dispatcher, CLEAR, new ResourceGroup("CLEAR")));
                menu.addSeparator();
            }
            addAction(menu, dispatcher, new ActionAdapter(dispatcher, INSERT_ROW, new ResourceGroup("INSERT")));
            addAction(menu, dispatcher, new ActionAdapter(dispatcher, DELETE_ROW, new ResourceGroup("DELETE")));
        }
        // The lock action needs a selected column, and the unlock action needs some locked column.
        if (columnLockingSupported && !editable && (selectedColumn >= 0 || lockedColumnIds.size() > 0))
        {
            if (menu.size() > 0)
                menu.addSeparator();
            if (selectedColumn >= 0)
                addAction(menu, dispatcher,
                          new ActionAdapter(dispatcher, LOCK_COLUMN, KfwBundle.getBundle().getString("LOCK_COL")));
            if (lockedColumnIds.size() > 0)
                addAction(menu, dispatcher,
                          new ActionAdapter(dispatcher, UNLOCK_COLUMNS, KfwBundle.getBundle().getString("UNLOCK_COL")));
        }
        // The view's own actions appear off a row or in editable tables.
        if (row == null || editable)
            super.buildPopup(menu, dispatcher, e);
        f.exit();
    }

    private static void addAction(MenuDefinition menu, ActionDispatcher dispatcher, ActionAdapter action)
    {
        // Each action goes into the menu and into the dispatcher, which calls actionPerformed with
        // its id.
        menu.addAction(action.getAction());
        dispatcher.addAction(action);
    }

    public void actionPerformed(ActionAdapterEvent e)
    {
        Function f = unit.entry(entryOf.Public, "actionPerformed(ActionAdapterEvent)");
        // Ids unknown here, such as those of subclasses, go to the base class.
        switch (e.getAction())
        {
            case CUT:
                // Cut copies first and then clears, so the clipboard holds the values as they were
                // before clearing.
                copySelection();
                clearSelection();
                break;
            case COPY:
                copySelection();
                break;
            case PASTE:
                pasteSelection();
                break;
            case CLEAR:
                clearSelection();
                break;
            case INSERT_ROW:
                insertRow(selectedRow);
                break;
            case DELETE_ROW:
                deleteRow(selectedRow);
                break;
            case LOCK_COLUMN:
                lockViewColumn(selectedColumn);
                break;
            case UNLOCK_COLUMNS:
                // With the ids gone, installModel takes no copy to lock, and the HEADER_ROW change
                // of setModel drops the locked columns.
                lockedColumnIds.clear();
                updateComponentFromModel();
                break;
            default:
                super.actionPerformed(e);
                break;
        }
        f.exit();
    }

    /**
     * Locks columns of a view on a copy of its table, so the model of the context stays whole.
     */
    private void lockViewColumn(int column)
    {
        // Records the ids of every view column up to the one given and lets installModel move them
        // onto a copy of the table shown.
        TableColumnModel columns = table.getColumnModel();
        TableModelAdapter tma = (TableModelAdapter) table.getModel();
        for (int i = 0; i <= column && i < columns.getColumnCount(); i++)
        {
            Object id = tma.getColumnId(columns.getColumn(i).getModelIndex());
            if (id != null && !lockedColumnIds.contains(id))
                lockedColumnIds.add(id);
        }
        // installModel clones the table because the id list is no longer empty, and relockColumns
        // then moves the columns.
        installModel(tma.getTable());
    }

    private void copySelection()
    {
        // Without a column (a row header click), the whole model row goes onto the clipboard.
        int column = selectedColumn;
        if (column < 0)
        {
            TableModelAdapter tma = (TableModelAdapter) table.getModel();
            Sequence row = tma.getTable().getRow(selectedRow);
            PBasedArray copy = new PBasedArray();
            Enumeration cells = row.elements();
            while (cells.hasMoreElements())
                copy.add(copyOf(cells.nextElement()));
            // Every cell is deep copied, so later edits to the table do not change the clipboard.
            clipboard.setContents(new TableTransfer(copy, ROW_DATA), null);
        }
        else
            clipboard.setContents(new TableTransfer(copyOf(table.getValueAt(selectedRow, column)), CELL_DATA), null);
    }

    private static Object copyOf(Object value)
    {
        // A value that cannot be cloned is shared as it is.
        Object copy = ObjectCloneHelper.cloneDeep(value);
        return (copy != null) ? copy : value;
    }

    private void pasteSelection()
    {
        Function f = unit.entry(entryOf.Private, "pasteSelection()");
        stopCellEditing();
        // The flavor follows the selection in the same way as the popup's paste test.
        DataFlavor type = (selectedColumn < 0) ? ROW_DATA : CELL_DATA;
        try
        {
            // Each paste takes a fresh deep copy, so pasting twice does not share one object
            // between cells.
            Object data = filterPasteData(copyOf(clipboard.getData(type)), type);
            if (data != null && selectedRow >= 0)
            {
                if (type == ROW_DATA)
                {
                    Sequence row = (Sequence) data;
                    // A row is pasted cell by cell up to the shorter of the two. For example, a
                    // 5-cell row in a 3-column table fills the first 3 cells.
                    int columns = ((TableModelAdapter) table.getModel()).getTable().getColumnCount();
                    PBasedTable model = ((TableModelAdapter) table.getModel()).getTable();
                    for (int c = 0; c < columns && c < row.size(); c++)
                        model.setCell(selectedRow, c, row.at(c));
                }
                else
                    table.setValueAt(data, selectedRow, selectedColumn);
                repaintTable();
            }
        }
        catch (Exception ex)
        {
            if (f.isTracing(classOf.Error))
                f.print("EXCEPTION: Nothing pasted: " + ex);
        }
        f.exit();
    }

    private void clearSelection()
    {
        // Stops editing first, so an open editor does not write its value back over the cleared
        // cell.
        stopCellEditing();
        TableModelAdapter tma = (TableModelAdapter) table.getModel();
        PBasedTable model = tma.getTable();
        if (selectedRow < 0 || selectedRow >= model.getRowCount())
            return;
        for (int c = 0; c < table.getColumnCount(); c++)
        {
            // With a selected column only that column is cleared. With none, every column of the
            // row is cleared.
            if (selectedColumn >= 0 && c != selectedColumn)
                continue;
            int modelColumn = table.convertColumnIndexToModel(c);
            if (isCellClearable(modelColumn))
            {
                // Clearing writes "" and then tells the hook with the model column index.
                table.setValueAt("", selectedRow, c);
                cellCleared(tma, model, selectedRow, modelColumn);
            }
        }
        repaintTable();
    }

    /**
     * Inserts an empty row (and its row header) before the row given, or at the end.
     */
    private void insertRow(int row)
    {
        // Inserts into the table shown and, when there are row headers, a header at the same place
        // before all headers are renumbered.
        stopCellEditing();
        PBasedTable model = ((TableModelAdapter) table.getModel()).getTable();
        PBasedArray newRow = new PBasedArray();
        for (int c = 0; c < model.getColumnCount(); c++)
            newRow.add("");
        newRow = prepNewRow(newRow);
        // A negative row or a row past the end appends the new row.
        if (row < 0 || row >= model.getRowCount())
            row = model.getRowCount();
        model.insertRow(row, newRow);
        if (headerTable != null)
        {
            PBasedArray header = new PBasedArray();
            header.add(new TableRowHeader(null));
            for (int c = 1; c < headerTable.getColumnCount(); c++)
                header.add("");
            // The new header has no text until sequenceRowHeader numbers it.
            headerTable.insertRow(Math.min(row, headerTable.getRowCount()), prepNewRowHeader(header));
            sequenceRowHeader(0);
        }
        repaintTable();
    }

    private void deleteRow(int row)
    {
        stopCellEditing();
        PBasedTable model = ((TableModelAdapter) table.getModel()).getTable();
        if (row < 0 || row >= model.getRowCount())
            return;
        // A row outside the table does nothing. Otherwise the row and its header are removed and
        // the headers renumbered.
        model.remove(row, row, model.getRow(row));
        if (headerTable != null && row < headerTable.getRowCount())
        {
            headerTable.remove(row, row, headerTable.getRow(row));
            sequenceRowHeader(0);
        }
        // The selection is cleared, since the index now points at the next row.
        selectedRow = -1;
        table.clearSelection();
        repaintTable();
    }

    //////////////////////////////////////////////////////////////////////////
    //// Painting, editing, listeners, cleanup                            ////
    //////////////////////////////////////////////////////////////////////////

    public void stopCellEditing()
    {
        // Each table's open editor is stopped, which commits its value.
        if (table.isEditing() && table.getCellEditor() != null)
            table.getCellEditor().stopCellEditing();
        if (lockedTable != null && lockedTable.isEditing() && lockedTable.getCellEditor() != null)
            lockedTable.getCellEditor().stopCellEditing();
    }

    /**
     * Repaints the table after its rows changed.
     */
    public void repaintTable()
    {
        // Rows may have been added or removed, so the row headers are brought to the same count
        // first.
        syncRowHeader();
        table.revalidate();
        table.repaint();
    }

    public void registerComponentListeners()
    {
        super.registerComponentListeners();
        // The listener is removed before it is added, because AWT would deliver a listener added
        // twice twice.
        if (lockedTable != null && mouseListener != null)
        {
            lockedTable.removeMouseListener(mouseListener);
            lockedTable.addMouseListener(mouseListener);
        }
    }

    public void deregisterComponentListeners()
    {
        // The locked table's listener is removed before the base class deregisters the others.
        if (lockedTable != null && mouseListener != null)
            lockedTable.removeMouseListener(mouseListener);
        super.deregisterComponentListeners();
    }

    public void cleanup()
    {
        // Stops editing, ends paging, lets the base class clean up, and then drops the listeners.
        Function f = unit.entry(entryOf.Public, "cleanup()");
        stopCellEditing();
        if (requestHelper != null)
        {
            requestHelper.cleanup();
            requestHelper = null;
        }
        super.cleanup();
        selectionListeners.removeAllElements();
        attributeListeners.removeAllElements();
        if (headerListener != null)
        {
            table.getTableHeader().removeMouseListener(headerListener);
            headerListener = null;
        }
        f.exit();
    }

    //////////////////////////////////////////////////////////////////////////
    //// Inner classes                                                    ////
    //////////////////////////////////////////////////////////////////////////

    /**
     * The JTable of the adapter; its renderers reach the adapter through it. A new table model
     * keeps the row headers in step.
     */
    public class ToolTipTable extends JTable
    {
        /**
         * Renderers reach the adapter through the table they paint.
         */
        public PresentationAdapter getAdapter()
        {
            return TableAdapter.this;
        }

        /**
         * A cell of an anchored column that shows the link indicator gets it as its icon.
         */
        public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
        {
            // A cell renderer is reused for many cells, so the indicator is set or removed on
            // every call.
            Component c = super.prepareRenderer(renderer, row, column);
            if (c instanceof JLabel && getIndicatedLink(this, row, column) != null)
            {
                // The indicator icon is loaded once and shared by all tables.
                if (linkIndicator == null)
                    linkIndicator = new ImageIcon(KfwImageBundle.getBundle().getImage("LINK_INDICATOR"));
                ((JLabel) c).setIcon(linkIndicator);
            }
            else if (c instanceof JLabel && ((JLabel) c).getIcon() == linkIndicator)
                ((JLabel) c).setIcon(null);
            return c;
        }

        public void tableChanged(TableModelEvent e)
        {
            // The base class handles the change first, and then the row headers are adjusted.
            super.tableChanged(e);
            // Only changes to the main table touch the row headers. The locked table's own changes
            // and the call made while the JTable is being built, when table is still null, are
            // skipped.
            if (this == table)
            {
                // A structure change means a new model, so the locked columns go. A row change
                // only pads or trims the headers.
                if (e == null || e.getFirstRow() == TableModelEvent.HEADER_ROW)
                    resetLockedColumns();
                else
                    syncRowHeader();
            }
        }
    }

    /**
     * The header of one row: its text (the row number), icon, tooltip, enabled flag and flags of
     * the table ("-20000": a quick filter row).
     */
    public static class TableRowHeader implements Serializable
    {
        /**
         * The fields are read through the public getters and set through the package setters,
         * which the row header methods of TableAdapter call.
         */
        private String text;
        private Icon icon = null;
        private String toolTipText = null;
        private Boolean enabled = null;
        /**
         * The flags, such as "-20000", are stored as Boolean values by setRowHeaderProperty.
         */
        private Hashtable properties = new Hashtable();

        public TableRowHeader(String text)
        {
            this.text = text;
        }

        public String getText()
        {
            return text;
        }

        void setText(String text)
        {
            this.text = text;
        }

        public Icon getIcon()
        {
            return icon;
        }

        void setIcon(Icon icon)
        {
            this.icon = icon;
        }

        public String getToolTipText()
        {
            return toolTipText;
        }

        void setToolTipText(String text)
        {
            toolTipText = text;
        }

        public Boolean isEnabled()
        {
            return enabled;
        }

        void setEnabled(Boolean enabled)
        {
            this.enabled = enabled;
        }

        Object getProperty(String key)
        {
            return properties.get(key);
        }

        void putProperty(String key, Object value)
        {
            properties.put(key, value);
        }

        void removeProperty(String key)
        {
            properties.remove(key);
        }

        public String toString()
        {
            // The renderer shows this text, and "" for a header not numbered yet.
            return (text == null) ? "" : text;
        }
    }

    /**
     * A cell or a row on the clipboard of the tables.
     */
    private static class TableTransfer implements Transferable
    {
        private final Object data;
        private final DataFlavor flavor;

        TableTransfer(Object data, DataFlavor flavor)
        {
            this.data = data;
            this.flavor = flavor;
        }

        public DataFlavor[] getTransferDataFlavors()
        {
            // Besides its own flavor, the transfer also offers the data as a String.
            return new DataFlavor[] {flavor, DataFlavor.stringFlavor};
        }

        public boolean isDataFlavorSupported(DataFlavor type)
        {
            // Its own flavor matches by identity and the string flavor by equals.
            return type == flavor || DataFlavor.stringFlavor.equals(type);
        }

        public Object getTransferData(DataFlavor type) throws java.awt.datatransfer.UnsupportedFlavorException
        {
            // The data object itself is returned, not a copy. pasteSelection copies it.
            if (type == flavor)
                return data;
            if (DataFlavor.stringFlavor.equals(type))
                return String.valueOf(data);
            throw new java.awt.datatransfer.UnsupportedFlavorException(type);
        }
    }

    /**
     * A click on a column header sorts the rows or selects the column.
     */
    private class HeaderListener extends MouseAdapter
    {
        public void mouseClicked(MouseEvent e)
        {
            // Right and middle clicks are left to the header and the popup.
            if (!SwingUtilities.isLeftMouseButton(e))
                return;
            int column = table.getTableHeader().columnAtPoint(e.getPoint());
            if (column < 0)
                return;
            // Column selection goes before sorting, and an editable or unsortable table does
            // neither.
            if (columnSelectionEnabled)
                selectColumn(column);
            else if (sortable && !editable)
                sortByColumn(column);
        }
    }

    /**
     * Tells the TableSelectionListeners of a selected row (type 0) or column (type 1).
     */
    private class SelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent e)
        {
            // Only the final event of a drag is reported.
            if (e.getValueIsAdjusting())
                return;
            ListSelectionModel model = (ListSelectionModel) e.getSource();
            int lead = model.getLeadSelectionIndex();
            // A deselection also changes the lead, so only a lead that is still selected is
            // reported.
            if (lead < 0 || !model.isSelectedIndex(lead))
                return;
            // The source tells a row selection (type 0) from a column selection (type 1), and the
            // matching field is updated before the listeners are told.
            if (model == table.getSelectionModel())
            {
                selectedRow = lead;
                fireTableSelection(0, lead);
            }
            else
            {
                selectedColumn = lead;
                fireTableSelection(1, lead);
            }
        }
    }
}
