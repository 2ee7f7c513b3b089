/*
 * Specialises BaseFilterPanel for filters by supplying a FilterTableAdapter as its edit grid and
 * linking that grid back to the panel. createEditGrid creates and records the grid, and initialize
 * binds it after the superclass has initialised. updateFromEditState pushes the edit model into
 * the data table and makes this panel the grid's edit adapter, and cleanup breaks that link and
 * ends the grid.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.pres.adapters.BasicEditTableAdapter;
import candle.fw.pres.adapters.FilterTableAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

/**
 * FilterPanel is a view adapter that interactively help user defines filters.
 */
public class FilterPanel extends BaseFilterPanel
{
    static Unit unit = null;

    static
    {
        unit = new Unit("FilterPanel", "candle.fw.pres.dialogs", "1.1");
    }

    /**
     * Assigned only by createEditGrid; it is null before that call and again after cleanup.
     */
    private FilterTableAdapter  filterGrid;

    /**
     * FilterPanel make method
     */
    public static FilterPanel make()
    {
        Function function = unit.entry(entryOf.Public, "make()");
        // Creates a new panel on every call.
        return (FilterPanel) function.exitFunction(
               new FilterPanel() );
    }

    /**
     * FilterPanel Constructor
     */
    public FilterPanel()
    {
        // "FILTERS" is the key this panel passes to BaseFilterPanel.
        super( "FILTERS" );

        Function function = unit.entry(entryOf.Public, "FilterPanel()");
        function.exit();
    }

    /**
     * initialize
     */
    public Object  initialize( MutablePBased adapterDef )
                  throws InvalidObjException
    {
        // Superclass initialisation runs first; the grid bound afterwards is whichever one
        // createEditGrid last stored.
        super.initialize( adapterDef);
        Function function = unit.entry(entryOf.Public, 
                          "initialize(MutablePBased)");
        // add this adapter on this panel
        //
        bindAdapter( filterGrid );

        return (Object)function.exitFunction( this );
    }

    /**
     * createEditGrid
     */
    public BasicEditTableAdapter  createEditGrid()
    {
        Function function = unit.entry(entryOf.Public, "createEditGrid");
        // Keeps a typed reference so that updateFromEditState and cleanup can reach
        // FilterTableAdapter-specific methods.
        filterGrid = (FilterTableAdapter) FilterTableAdapter.make();
        return (BasicEditTableAdapter) function.exitFunction(filterGrid );
    }

    /**
     * getEditGrid
     */
    protected BasicEditTableAdapter  getEditGrid()
    {
        return filterGrid;
    }

    /**
     * updateFromEditState
     */
    public void updateFromEditState()
    {
        Function function = unit.entry(entryOf.Public, 
                          "upateFromEditState()");
        // The edit model is set on the table before updateComponentFromModel so that the refresh
        // shows that model.
        if( getDataTable() != null )
        {
            // Set the edit model on the table before refreshing it.
            
            PBasedModel editModel = (PBasedModel)getEditModel();
            getDataTable().setModel( editModel );
            getDataTable().updateComponentFromModel();
        }

        // Make this panel the edit adapter of the FilterTableAdapter.

        if( filterGrid != null )
            filterGrid.setEditAdapter( this );

        function.exit();
    }

    public void cleanup()
    {
        Function function = unit.entry(entryOf.Public, "cleanup()");
        // pass it on to the superclass
        super.cleanup();

        // The edit adapter is cleared before end is called, so the grid no longer refers back to
        // this panel once it is ended.
        if( filterGrid != null )
        {
            filterGrid.setEditAdapter( null );
            filterGrid.end();
            filterGrid = null;
        }

        function.exit();
    }
}
