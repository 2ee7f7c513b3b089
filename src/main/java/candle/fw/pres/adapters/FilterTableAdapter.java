/*
 * Configures an editable table as a filter editor: row 0 is a header row without extended editing,
 * column 0 cannot be cleared, and setEditAdapter rebuilds the table from the edit adapter's model.
 * That rebuild copies the original model's columns into a new PBasedTable, adds the header row and
 * initial rows, then places each predicate in the row of its expression list and the column whose
 * identifier matches the predicate id. Rows built by the quick wizard get an icon and a row-header
 * flag; buildPopup offers a remove action for such a row, and actionPerformed clears the flag, the
 * icon and each predicate's quick mark, with quickRow carrying the row between the two.
 */
package candle.fw.pres.adapters;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedTable;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.ResourceGroup;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.ArrayIterator;
import com.objectspace.jgl.adapters.ObjectArray;

import javax.swing.ImageIcon;
import javax.swing.JTable;

public class FilterTableAdapter extends BasicEditTableAdapter
{
public static TableAdapter make ()
{
    Object                            THIS = null;
    Function        end = unit.entry(entryOf.Public, "make()");

    // The new adapter is returned typed as TableAdapter.
    return (TableAdapter)end.exitFunction(new FilterTableAdapter());
}
/**
 * Ctor.
**/
public FilterTableAdapter()
{
    Object                            THIS = null;
    Function        end = unit.entry(entryOf.Public, "FilterTableAdapter()");
    
    setIsFilter(true);
    // Whenever a selection event has type 0 and selection 0, row 0 is set back to unselected.
    addTableSelectionListener(new TableSelectionListener()
    {
        public void rowOrColumnSelected(TableSelectionEvent evt)
        {
            if (evt.getType() == 0 &&
                evt.getSelection() == 0)
            {    
                // Reset the selection state of row 0.
                setRowSelection(0, false);
            }
        }
        });
    
    end.exit();
}
public boolean supportsExtendedEdit(JTable table, int row, int col)
{
    // Row 0 holds the header row added by setEditAdapter, so it never offers extended editing.
    if (row == 0)
    {
        return false;
    }

    return true;
} 
/**
 * Determine if the specified column may be be cleared,
 * i.e. column 0 cannot be cleared.
 */
protected boolean isCellClearable(int column)
{
    if (column == 0)
    {
        return false;
    }
    return true;
}
/**
 * FilterTableAdapter model is attributeRanges aware
 * if the current definition is of type 6 or 8.
 */
public boolean isAttributeRangesAware()
{
	boolean result = false;
	// The definition type is read as an Integer under "-4201"; a null edit state gives false.
	// Example: a stored 8 gives true, a 7 gives false.
	MutablePBased eas = ((EditAdapter)getEditAdapter(getAppContext())).getEditState();
	if (eas!= null)
	{
		int vdef_type = ((Integer)eas.getProperty("-4201")).intValue();
		if (vdef_type == 6 || vdef_type ==8)
		{
			result = true;		
		}
	}
	return result;
}
public PBasedTable getTable()
{
    return (PBasedTable)getModel();
}
/**
 * Builds the filter table from the edit adapter's model and the
 * parsed expression held in its edit state.
 */
public void setEditAdapter(EditAdapter edtAdapter)
{
    Object                            THIS = null;
    Function        end = unit.entry(entryOf.Public, "setEditAdapter(EditAdapter)");

    // A null adapter goes to removeEditAdapter and nothing is rebuilt.
    if (null == edtAdapter)
    {
        removeEditAdapter();
        end.exit();
        return;
    }

    // The superclass must store the adapter first, because the edit state is read back through
    // getEditAdapter below.
    super.setEditAdapter(edtAdapter);

    ExpressionDefinition parsedExpression = null;
    PBasedTable 		original = null;
    PBasedTable         newModel = null;
    FilterTableModel    pbasedTable = null;

    if (edtAdapter.getEditModel() instanceof PBasedTable)
    {
        original = (PBasedTable) edtAdapter.getEditModel();
    }

    EditAdapter ea = (EditAdapter)getEditAdapter(getAppContext());
    MutablePBased state = ea.getEditState();

    // The parsed expression comes from the parameters under "-4050"; without them no predicates
    // are placed and only empty rows are built.
    MutablePBased params = (MutablePBased) state.getProperty(
        "-4050");
	String     id = null;
    if (params != null)
    {
        parsedExpression =
            (ExpressionDefinition) params.getProperty("-4051");
        String[]   v = (String[]) params.getProperty("-4057");
        ObjectArray parameterIdentifiers = (v != null) ? new ObjectArray(v) : null;
        v = (String[]) params.getProperty("-17500");
    }

    if (null != original)
    {
        // The rebuild needs a JTable component; otherwise the method returns with the model
        // unchanged.
        if (!(getComponent() instanceof JTable))
        {
            return;
        }

        int columns = -1;
        
        try
        {
            // Build a new model with the columns of the original model.
            TableModelAdapter tma = new TableModelAdapter(original);
            // If building fails, columns stays -1 and the column search below matches nothing.
            columns = tma.getColumnCount();
        
            newModel = new PBasedTable();
            newModel.setColumns(tma.getColumns());
            // The helper adapter is needed only for its columns, so it is cleaned up at once.
            tma.cleanup();
            tma = null;

            setModel(newModel);
        }
        catch (Exception e)
        {
            if (end.isTracing(classOf.Error))
            {
                end.print("Exception: " + e.toString());
            }
        }

        // Add a header row.
        addVisabilityRow(newModel, state);
        
        // Set up additional rows
        addRows(newModel, INITIAL_ROW_COUNT);
        
        // Pushes the empty model to the component before any predicate is written into a cell.
        updateComponentFromModel();
        
        if (parsedExpression != null)
        {
            ArrayIterator rowiter = (ArrayIterator) parsedExpression.elements();
            //
            //  Step thru the parsed expressions as rows first
            //
            int j = 1;  //row counter
            while (rowiter.hasMoreElements())
            {
                int pi =0;
                
                ExpressionList expressionList = (ExpressionList) rowiter.nextElement();
                
                //
                // Process this _row_.
                //
                
                 // See if this row was defined by Quick Wizard
                 //
                 ImageIcon quickIcon = new ImageIcon(imageBundle.getImage("QUICK_EXPRESSION"));
                 boolean isQuickWizard = expressionList.isQuick();
                 
                 // The header property "-20000" set here is what buildPopup tests to offer removal
                 // of the quick flag.
                 if (isQuickWizard && quickIcon != null)
                 {
                     this.setRowHeaderIcon(j,quickIcon);
                     this.setRowHeaderProperty(j, "-20000", true);
                 }
                 
                ArrayIterator parmiter = (ArrayIterator) expressionList.elements();
                while (parmiter.hasMoreElements())
                {
                    ExpressionPredicate predicate =
                        (ExpressionPredicate) parmiter.nextElement();
                                        
                    // Mark the predicate with the row's quick flag.
                    predicate.setQuick(isQuickWizard);
                    
                    String identifier = predicate.id();
                   
                    // A predicate lands in the first column whose "-1020" property equals its id;
                    // a predicate whose id matches no column is not placed.
                    for (int k = 0; k < columns; k++)
                    {
                        // Find the column that this predicate belongs in
                        if (((String)((PBased)newModel.getColumn(k)).getProperty("-1020")).equals(identifier))
                        {
                            // Add this expression to the correct row, column.
                            newModel.setCell(j, k, predicate);
                            break;
                        }
                    }
                }

                //
                // Assure the next row is available before continuing with
                // conversion
                //
                if (++j >= INITIAL_ROW_COUNT)
                {
                    addRows(newModel, 1);
                }
            }
        }
        else
        {
            if (end.isTracing(classOf.Detail))
            {
                end.print("No ExpressionDefinition in the EditAdapter");
            }
        }
        
        // Set again so the component sees the filled cells, then rendered.
        setModel(newModel);
        render();
    }
    else
    {
        if (end.isTracing(classOf.Error))
        {
            end.print("ERROR: Adapter Model is null ... Can not create the FilterTableModel");
        }
    }
    end.exit();
}
/**
 * Build a popup based on the location's features and
 * what editing is allowed.
 */
public void buildPopup(MenuDefinition menu, ActionDispatcher aDispatcher,
    AdapterInputEvent event)
{
    Object                            THIS = null;
    Function        end = unit.entry(entryOf.Public, "buildPopup");

    // When the selected row carries the quick flag, it is kept in quickRow and the remove action
    // is added before the superclass adds its own entries.
    if (this.getRowHeaderProperty(selectedRow, "-20000"))
    {
        quickRow = selectedRow;
        
        ActionAdapter action = new ActionAdapter(aDispatcher,REMOVE_QUICK, new ResourceGroup("REM_QUICK_FLAG"));
        menu.addAction(REMOVE_QUICK);
        aDispatcher.addAction(action);
        menu.addSeparator();
    }
    
    super.buildPopup(menu, aDispatcher, event);
    
    end.exit();
}
/**
 * Handle the remove quick flag action here; other actions go to the superclass.
 */
public void actionPerformed(ActionAdapterEvent event)
{
    Object                            THIS = null;
    Function        end = unit.entry(entryOf.Public, "actionPerformed");

    switch (event.getAction())
    {
        case REMOVE_QUICK:
            // quickRow stays -1 unless buildPopup found a quick row, so the action then changes
            // nothing.
            if (quickRow != -1)
            {
                PBasedTable model = (PBasedTable)this.getModel();
                JTable table = null;
                int columnCount = model.getColumnCount();
                Object temp = this.getComponent();
                
                if (temp instanceof JTable)
                {
                    table = (JTable) temp;
                }
                
                // Turn Quick Row off
                this.removeRowHeaderIcon(quickRow);
                this.removeRowHeaderProperty(quickRow, "-20000");
                
                this.repaintTable();
                
                // Starts at 1, leaving column 0 alone; each predicate in the row loses its quick
                // mark to match the cleared header flag.
                for (int i = 1; i < columnCount; i++) // Skip column 0
                {
                    Object obj = table.getValueAt(quickRow, i);
                    
                    if (obj instanceof ExpressionPredicate)
                    {
                        ExpressionPredicate nextPredicate = (ExpressionPredicate) obj;
                        nextPredicate.setQuick(false);
                    }
                }
                
                // Row headers are resequenced from 0 after the quick icon is removed.
                sequenceRowHeader(0); // Resequence after removing quick row.
                
            }
            // Reset in every case, so only the next popup can set it again.
            quickRow = -1;
            break;

        default:
            super.actionPerformed(event);
    }
    
    end.exit();
}
private Bundle                            bundle       = KfwBundle.getBundle();
private Bundle                            imageBundle  = KfwImageBundle.getBundle();
/**
 * Rows added after the header before predicates are loaded; the conversion loop grows the table
 * past it one row at a time.
 */
static final int                          INITIAL_ROW_COUNT = 3;
/**
 * This case is caught before the superclass sees the event, so the id must not clash with actions
 * handled there.
 */
private static final int                  REMOVE_QUICK      = 200;
/**
 * -1 means no quick row is pending.
 */
private int                               quickRow          = -1;
// Class Data
static Unit  unit   = null;
static
{
    unit = new Unit("FilterTableAdapter", "candle.fw.pres.adapters", "1.3");
}
private static final String               IBMCopyright =
"\nLicensed Materials - Property of Example Corp\n" +
"5724-C04\n" +
"Copyright Example Corp. 2005 All Rights Reserved\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" +
"Example Corp.\n";
}
