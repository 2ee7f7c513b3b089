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
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Modal dialog for requesting name/description info about a new Situation.
 *
 */
public class CreateSitDialog extends DialogAdapter implements KfwIds
{

	/**
	 * Trace unit for this dialog.
	 */
	static Unit unit = new Unit("CreateSitDialog", "candle.fw.pres.dialogs", "1.3");	//$NON-NLS-1$, $NON-NLS-2$
	
	/**
	 * Create and display a modal dialog to collect information about a create sit request.
	 *  
	 * @param plafOwner
	 * @param screenOwner
	 * @param pool
	 */
	public CreateSitDialog(Container plafOwner,Component screenOwner, PBasedPanelDataPool pool )
	{
		// true makes the dialog modal. help aware is false, though editHelp still loads a topic.
		super(plafOwner,true, 11, /*help aware*/false);

		Function f = unit.entry(entryOf.Public, "CreateSitDialog(Container,String,PBasedTable)");	 //$NON-NLS-1$


		this.bundle = KfwBundle.getBundle();

		// Builds the panel from the serialized resource. getInitialFocusComponent casts its
		// handler to CreateSitPanelHandler.
		this.panel = this.bundle.getPanel("panels/createsitpanel.ser",false);	//$NON-NLS-1$
		this.pool = pool;
		this.okPressed = false;

		EditButtonPanel bp = getButtonPanel();
		// Button indexes 1 and 2 are taken as OK and Cancel.
		this.okButton = bp.getButton(1);
		this.cancelButton = bp.getButton(2);

		Dimension screenSize = this.dialog.getToolkit().getScreenSize();
		setResizable(false);
		layoutClientPane();	// add the custom panel and lay out the ok/cancel buttons
		dialog.setTitle(bundle.getString("KFWc0081b"));
		dialog.setModal(true);
		// The window is packed before positioning, so its size is known for centering.
		getWindow().pack();
		// updateClientFromModel always returns true, so end() here never runs.
		if(!updateClientFromModel())
		{
			end();
		}

		// Move the dialog's originating point a little down and left of upper left corner of the triggering component
		Point location;
		if ( screenOwner != null ) {
			Rectangle componentBounds = screenOwner.getBounds();
			int componentHeight = componentBounds.height;
			int componentWidth = componentBounds.width;
			location = new Point(screenOwner.getLocationOnScreen());
			location.y += componentHeight/10;
			// The offset is a tenth of the owner's size. For example, a 400x200 owner puts the
			// dialog 40 right and 20 down from its top-left corner.
			location.x += componentWidth/10;

		} else { // Just place the dialog at the center of the screen.
			// Centers the dialog. For example, on a 1280x1024 screen a 400x300 window goes at
			// (440,362).
			location = new Point((screenSize.width - getWindow().getSize().width)/2, (screenSize.height - getWindow().getSize().height)/2);
		}
		setSuitableLocation(location,null);

		f.exit();
	}


	protected Component getInitialFocusComponent() {
		// Needs panel to be non-null and its handler to be a CreateSitPanelHandler, otherwise a
		// ClassCastException follows.
		return ((CreateSitPanelHandler)panel.getClassHandler()).getInitialFocusComponent();
	}

	/**
	 * Lay the custom panel and buttons panel into the base pane.
	 */
	private void layoutClientPane()
	{
		/**
		 * @keyword trace_function_layoutClientPane
		 * @return void
		 */
		Function f = unit.entry(entryOf.Public, "layoutClientPane");		 //$NON-NLS-1$


		if (panel != null) 
		{
			getClientPane().add(panel,BorderLayout.CENTER);
		}
	
		f.exit();
	}

	/**
	 *Called when OK is pressed. 
	 */
	public void editOK(EditEvent ev)
	{
		/**
		 * @keyword trace_function_editOK_EditEvent
		 * @return void
		 */
		Function f = unit.entry(entryOf.Public, "editOK(EditEvent)");		 //$NON-NLS-1$


		okPressed = true;
		// okPressed is set before reading back, so panel handlers see a confirmed dialog.
		updateModelFromClient();
		end();
	
		f.exit();
	}

	/**
	 *Invoked when cancel is pressed. 
	 */
	public void editCancel(EditEvent ev)
	{
		/**
		 * @keyword trace_function_editCancel_EditEvent
		 * @return void
		 */
		Function f = unit.entry(entryOf.Public, "editCancel(EditEvent)");		 //$NON-NLS-1$


		okPressed = false;
		end();
	
		f.exit();
	}

	/**
	 *Invoked when user asks for help. 
	 */
	public void editHelp(EditEvent ev)
	{
		/**
		 * @keyword trace_function_editHelp_EditEvent
		 * @return void
		 */
		Function f = unit.entry(entryOf.Public, "editHelp(EditEvent)");		 //$NON-NLS-1$


		HelpManager.loadTopic("kfw.dialog.createsit",null);	//$NON-NLS-1$

	
		f.exit();
	}

	/**
	 *Invoked to see if dialog was successfull. 
	 */
	public boolean okPressed()
	{
		/**
		 * @keyword trace_function_okPressed
		 * @return boolean
		 */
		Function f = unit.entry(entryOf.Public, "okPressed");		 //$NON-NLS-1$


		return f.exitFunction(okPressed);
	}
	


	/**
	 *Passes the buttons and the data pool to the panel. 
	 */
	public boolean updateClientFromModel()
	{
		/**
		 * @keyword trace_function_updateClientFromModel
		 * @return boolean
		 */
		Function f = unit.entry(entryOf.Public, "updateClientFromModel");	 //$NON-NLS-1$


		// tell the panel about the operation request
		// and the original target node
		pool.setInitialValue(CreateSitDialog.OK_BUTTON, this.okButton);
		pool.setInitialValue(CreateSitDialog.CANCEL_BUTTON, this.cancelButton);

		// Passing the pool makes the panel handler cache it; its values are read back through
		// getData on OK.
		panel.setData(pool);

		return f.exitFunction(true);
	}

	/**
	 *Called when ok is pressed. 
	 */
	public void updateModelFromClient()
	{
		/**
		 * @keyword trace_function_updateModelFromClient
		 * @return void
		 */
		Function f = unit.entry(entryOf.Public, "updateModelFromClient");	 //$NON-NLS-1$

		panel.getData();

	
		f.exit();
	}


	/**
	 * Empty the variables and let go of resources.
	 */
	public void cleanup()
	{
		/**
		 * @keyword trace_function_cleanup
		 * @return void
		 */
		Function f = unit.entry(entryOf.Public, "cleanup()");		 //$NON-NLS-1$


		// The base class is cleaned up first, then the panel and the pane, then close().
		super.cleanup();

		if(this.panel != null)
		{
			this.panel.cleanup();
			this.panel = null;
		}
		
		if(this.basePane != null)
		{
			this.basePane.removeAll();
			this.basePane = null;
		}

		this.close();
			
		this.pool = null;
		this.result = null;
		this.bundle = null;
		this.frame = null;
		this.okButton = null;
		this.cancelButton = null;

	
		f.exit();
	}


	private Bundle bundle			= null;
	private JPanel basePane		= null;
	private CPanel panel			= null;
	private PBased result = null;

	private boolean okPressed;

	private JButton okButton;
	private JButton cancelButton;

	public final static String SIT_NAME = "SIT_NAME";		//$NON-NLS-1$
	public final static String SIT_DESCRIPTION = "SIT_DESCRIPTION";	//$NON-NLS-1$
	public final static String SIT_APPLICATIONS = "ALLOWED_APPS";	//$NON-NLS-1$
	public final static String SIT_APPLICATION = "-1032";	//$NON-NLS-1$
	public final static String OK_BUTTON = "OK_BUTTON";	//$NON-NLS-1$
	public final static String CANCEL_BUTTON = "CANCEL_BUTTON";	//$NON-NLS-1$
	public final static String DIALOG_STANDALONE = "DIALOG_STANDALONE";	//$NON-NLS-1$
	public final static String SIT_CORRELATED = "SIT_CORRELATED";	//$NON-NLS-1$

	private PBasedPanelDataPool pool  = null;

	private Container frame;

}
