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

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * Modal dialog that hosts the serialized modify-user panel and copies values between the panel and
 * a PBasedPanelDataPool.
 */
public class ModifyUserDialog extends DialogAdapter implements KfwIds {

    private Bundle bundle = null;
    private JPanel basePane = null;     // Sub pane in client pane
    private CPanel panel = null;        // Our panel
    private PBased result = null;       // The result for the panel
    private boolean okPressed;          // The result
    private PBasedPanelDataPool pool = null;
    private Container frame;
    static Unit unit = null;
    static {
        unit = new Unit(   "ModifyUserDialog"
                       ,   "candle.fw.pres.dialogs"
                       ,   "1.2"
        );
    }

    
    public ModifyUserDialog(Container frame, Component center, String title, PBasedPanelDataPool pool) {
        // The meaning of the literal arguments is defined by DialogAdapter.
        super(frame, true, 11, false);
        Function methodName = unit.entry(entryOf.Public, "ModifyUserDialog(Container,String,PBasedTable)");

        this.bundle = KfwBundle.getBundle();    //Required to access the resources
        // Loads the panel from a serialized resource. If it is null, layoutClientPane adds
        // nothing, but updateClientFromModel would still dereference it.
        this.panel = bundle.getPanel("panels/modifyuserpanel.ser", false);
        this.pool = pool;
        this.okPressed = false;
        Dimension d = dialog.getToolkit().getScreenSize();

        setTitle(title);
        setResizable(false);

        // layoutClientPane lays out our panel in the clientPane.
        layoutClientPane();

        dialog.setModal(true); // Entire application!

        // updateClientFromModel loads panel fields from the data pool
        if (!updateClientFromModel()) {
            // Major mess - recover
            end();
        }
        
        // If the dialog has children, i.e., some components are added to the dialog
        // explicitly via dialog.getContentPane().add(), then packing the dialog
        // is a better approach than setting the dialog size explicitly.

        this.getWindow().pack();
        
        Point p;
        // With an anchor component, the dialog is offset from its top-left corner by a tenth of
        // its size: a 400x200 anchor gives +40 in x and +20 in y. Despite their names, x holds the
        // height and y the width. Without an anchor, the dialog is centered on the screen.
        if (center!=null)
        {	Rectangle r=center.getBounds();
        	int x=r.height;
        	int y=r.width;
            p=new Point(center.getLocationOnScreen());
            p.x+=y/10;
            p.y+=x/10;
        }
        else {
            p = new Point((d.width  - this.getWindow().getSize().width) / 2,
                          (d.height - this.getWindow().getSize().height) / 2
            );
        }
        setSuitableLocation(p,null);
        methodName.exit();
    }
    
    protected Component getInitialFocusComponent()
    {
    	setInitialFocus(ModifyUserPanelHandler.USERNAME_FIELD);
    	// Focus is moved by the handler itself, so this returns null rather than a component.
    	return null;
    }
    
    private void setInitialFocus(int index)
    {
		ModifyUserPanelHandler classHandler =
			(ModifyUserPanelHandler)panel.getClassHandler();
		if (classHandler != null)
		{	classHandler.setFocus(index); 	// move focus to the field
		}
    }
    // called from the constructor, to lay out the composition of client panel
    private void layoutClientPane() {
        Function methodName = unit.entry(entryOf.Public, "layoutClientPane");
        
        // the user panel will be laid out in the client pane
        if (panel != null) { 
            getClientPane().add(panel,"Center");
        }

        methodName.exit();
    }

    // called when ok button is pressed. It stores the user specified values
    // in the data model and closes the dialog.
    public void editOK(EditEvent e) {
    	
        Function methodName = unit.entry(entryOf.Public, "editOK(EditEvent)");
        okPressed = true;
        // The model is updated before end(), so the values are stored before the dialog closes.
        // Cancel skips this and leaves okPressed false.
        updateModelFromClient();
        end();
        methodName.exit();
    }    
 
    // called when cancel button is pressed
    public void editCancel(EditEvent e) {
        Function methodName = unit.entry(entryOf.Public, "editCancel(EditEvent)");
        
        end();
        
        methodName.exit();
    }

    // shows the help topic of this dialog
    public void editHelp(EditEvent e) {
        Function methodName = unit.entry(entryOf.Public, "editHelp(EditEvent)");

        HelpManager.loadTopic("kfw.dialog.createuser", null);

        methodName.exit();
    }
 
    // informs caller of user's choice (which button the user pressed)
    public boolean okPressed() {
        Function methodName = unit.entry(entryOf.Public, "okPressed");
        
        return methodName.exitFunction( this.okPressed);
    }
    
    // transfers model to client panel
	public boolean updateClientFromModel()
	{
       	Function methodName = unit.entry(entryOf.Public, "updateClientFromModel");

		boolean rc = false;
		panel.setData(pool);
        rc = true;
        rc = methodName.exitFunction(rc);
        return rc;
	}

    // transfers client panel to model
	public void updateModelFromClient()
	{
       	Function methodName = unit.entry(entryOf.Public, "updateModelFromClient");

		panel.getData();
		methodName.exit();
		return;
	}

	public void cleanup() {
	    Function methodName = unit.entry(entryOf.Public, "cleanup()");
		super.cleanup();
		if (panel!=null) {
		    panel.cleanup();
		    panel = null;
		}
		if (basePane!=null) {
		    basePane.removeAll();
		    basePane = null;
		}
		// The fields are cleared after super.cleanup and panel.cleanup have run.
		close();
		this.pool = null;
		this.result = null;
		bundle = null;
		frame = null;
		methodName.exit();
	}
}
