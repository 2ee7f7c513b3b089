package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Modal dialog for entering the name and value of a query constraint.
 * <p>
 *
 */

public class QueryConstraintsDialog
    extends DialogAdapter
    implements KfwIds
{
    static Unit unit = null;
    
    private Bundle bundle = null;
    private JPanel basePane = null;

    private CPanel panel = null;
    
    private PBased result = null;

    private boolean okPressed;

    private PBasedPanelDataPool pool = null;
 
    private Container frame = null;

    static
    {
        unit = new Unit( "QueryConstraintsDialog", "candle.fw.pres.dialogs", "1.2" );
    }

    /**
     *
     * @param theWindow      = parent window.
     * @param contextObject  = component the dialog is placed below, or null to center it.
     * @param title          = the dialog title.
     * @param pool           = data pool exchanged with the panel.
     */

    public QueryConstraintsDialog(
		Container	theWindow,
        JComponent contextObject,
        String title,
        PBasedPanelDataPool pool 
            )
    {
		// The true flag makes the dialog modal, so setVisible blocks the caller until the dialog
		// ends.
		super(theWindow, true, 11, false);
	
        Function		currentMethod = unit.entry( entryOf.Public, "QueryConstraintsDialog(Container,String,PBasedTable)" );
        
        int titleHeight = 0;

        bundle = KfwBundle.getBundle();

		panel = bundle.getPanel( "panels/QueryConstraintsPanel.ser", false );

        this.pool = pool;
        
        okPressed = false;
        
        Dimension scr_dim = dialog.getToolkit().getScreenSize();

		setTitle(title);

		setResizable(false);

	    layoutClientPane();

		dialog.setModal(true);

		boolean restoredLocation ;
		
		// updateClientFromModel always returns true, so the centring below never runs.
		restoredLocation = updateClientFromModel();
		
		// center dialog if placement
		// cannot be restored
		
		if (!restoredLocation) {
			dialog.setLocation(
                         (scr_dim.width - getWindow().getSize().width) / 2,
                         (scr_dim.height - getWindow().getSize().height) / 2);
		}
		
		// The size is fixed before computing placement, so the centring below uses 400 by 200.
		getWindow().setSize(new Dimension(400,200));
		
		Point location;
		
		// Places the dialog just below the context component: its top-left on screen, moved down
		// by the component's height.
		if (contextObject != null) {
			titleHeight = contextObject.getBounds().height;
			location = new Point(contextObject.getLocationOnScreen());
			location.y += titleHeight;
		}
		else {
			location = new Point(
						 (scr_dim.width - getWindow().getSize().width) / 2,
						 (scr_dim.height - getWindow().getSize().height) / 2);
		}
	
		
		setSuitableLocation(location, null);
		
		currentMethod.exit();

	}

    /**
     * Return focus-giving component
     */

    protected Component getInitialFocusComponent( )
    {
        // Focus is handed to the panel handler's first field; returning null sets no default focus
        // component.
        setInitialFocus( 0 );
        return ( null );
    }
    
    private void setInitialFocus( int index )
    {
        QueryConstraintsPanelHandler h = ( QueryConstraintsPanelHandler ) panel.getClassHandler( );
            
        if( h != null )
        {    
            h.setFocus( index );
        }
    }
    
    
	private void layoutClientPane(){

        Function currentMethod =
            unit.entry(entryOf.Public, "layoutClientPane");
		
		if (panel != null) {
			Container c = getClientPane();
			c.add(panel,BorderLayout.CENTER);
		}

        currentMethod.exit();
	}

    /**
	* Part of the implementation of DialogAdapter.
	* 
	* When the user clicks on "Ok".
	*/
	public void editOK(EditEvent editEvent) {
        Function		currentMethod = unit.entry( entryOf.Public, "editOK(EditEvent)" );
	
		// Set before the data is collected, so callers that check okPressed after the dialog ends
		// see the confirmed state.
		okPressed = true;
	
		//collect the data from the panel
		updateModelFromClient();
	
		end();

        currentMethod.exit();
	}

    /**
	* Part of the implementation of DialogAdapter.
	* 
	* When the user clicks on "Cancel".
	*/
	public void editCancel(EditEvent editEvent) {
        Function		currentMethod = unit.entry( entryOf.Public, "editCancel(EditEvent)" );
	
		end();

        currentMethod.exit();
	}

    /**
	* Part of the implementation of DialogAdapter.
	* 
	* When the user clicks on "Help".
	*/
	public void editHelp( EditEvent editEvent )
	{
        Function		currentMethod = unit.entry( entryOf.Public, "editHelp(EditEvent)" );

        HelpManager.loadTopic( "kfw.dialog.advancedquery", null );

        currentMethod.exit();
	}

	/**
	* Used to determine if this dialog is canceled 
	* or ok button is pressed. 
	*/
	public boolean okPressed() {
        Function		currentMethod = unit.entry( entryOf.Public, "okPressed" );
	
		return currentMethod.exitFunction( okPressed );
	}

    public boolean updateClientFromModel()
    {
        
        Function currentMethod = unit.entry( entryOf.Public, "updateClientFromModel" );
        
        panel.setData( pool );
        
        return currentMethod.exitFunction( true );
 
    }
    
    public void updateModelFromClient()
    {
        Function currentMethod = unit.entry( entryOf.Public, "updateModelFromClient" );
        
        panel.getData();

        currentMethod.exit();
        
    }
        
    public void cleanup()
    {
        Function currentMethod = unit.entry( entryOf.Public, "cleanup()" );
        
        // The panel is cleaned and detached before close() so nothing the dialog held stays
        // reachable.
        super.cleanup();

        if( panel != null )
        {
            panel.cleanup();
            panel = null;
        }
        
        if( basePane != null )
        {
            basePane.removeAll();
            basePane = null;
        }

        close();

        pool = null;
        result = null;
        bundle = null;
        frame = null;
        
        currentMethod.exit();
    }
}
