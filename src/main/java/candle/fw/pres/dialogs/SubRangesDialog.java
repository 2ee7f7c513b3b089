package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.WindowAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.CPanelHandler;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * This class contains functionality enabling the management of the sub-ranges 
 * dialog.
 */
public class SubRangesDialog extends DialogAdapter 
{
  	private static Unit unit = new Unit ("SubRangesDialog", "candle.fw.pres.dialogs", "1.4"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private CPanel subRangesPanel;
	private PBasedPanelDataPool thePool;
	private Container frame;   

	private Bundle bundle = null;
	private ResourceBundle msgBundle = null;

	private MutablePBased state = null;
	private PBasedModel model = null;
	private String selectedAttr = null;

	/**
	 * SubRangesDialog constructor.
	 * @param aFrame the main form
	 * @param mutableState the edit state
	 * @param filteredModel the filtered model
	 * @param attrFromContext the attribute selected in the context
	 */
	public SubRangesDialog (Container aFrame, MutablePBased mutableState, PBasedModel filteredModel, String attrFromContext) 
	{
		// Arguments are passed as given to the DialogAdapter constructor; their meaning is defined
		// there.
		super(aFrame, true, 15, true);

        String call = "SubRangesDialog(Container, MutablePBased)"; //$NON-NLS-1$
		Function function = unit.entry(entryOf.Public, call);

		bundle = KfwBundle.getBundle();
		msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");  //$NON-NLS-1$

		frame = aFrame;
		state = mutableState;
		model = filteredModel;
		selectedAttr = attrFromContext;

		this.setTitle(bundle.getString("KFWz001450"));  //$NON-NLS-1$
		this.setResizable(true);
		this.setStatus(bundle.getString("KFWz001451")); //$NON-NLS-1$
	
		// loadSubRangesPanel reads state, model and selectedAttr, so they must be assigned before
		// this call.
		subRangesPanel = loadSubRangesPanel();
		if (subRangesPanel != null) {
			// If the serialized panel cannot be loaded the dialog opens empty, but editApply then
			// dereferences the null panel.
			this.getClientPane().add(subRangesPanel, BorderLayout.CENTER);
		}
		
		registerComponentListeners();
		
	    // dialog is created by the superclass constructor, so sizing is possible only after
	    // super() has run.
	    Toolkit toolkit = dialog.getToolkit();
	    Dimension screenSize = toolkit.getScreenSize();
	    
	    // sets the size of the window
	    this.dialog.setSize(460, 510);
	    	    
	    // Based on the above size, center the window on the screen
	    this.dialog.setLocation((screenSize.width - this.getWindow().getSize().width)/2,
	    		(screenSize.height - this.getWindow().getSize().height)/2);

		function.exit();
	}

	  /**
	   * Register all listeners.
	   */
	  public void registerComponentListeners() {
		String call = "registerComponentListeners()"; //$NON-NLS-1$
		Function function = unit.entry(entryOf.Public, call);
	  	function.exit();
	  }
	
	  /**
	   * Deregister all listeners.  
	   * This clean up method should not clear all objects in the object tree 
	   * as that needs to be done by the parent's cleanup().
	   */
	  public void deregisterComponentListeners() {
		String call = "deregisterComponentListeners()";
		Function function = unit.entry(entryOf.Public, call);
	  	function.exit();
	  }
	
	
	/* (non-Javadoc)
	 * @see candle.fw.pres.DialogAdapter#editOK(EditEvent)
	 */
	public void editOK(EditEvent aEvent) {
		String call = "editOK(EditEvent)"; //$NON-NLS-1$
		Function function = unit.entry(entryOf.Public, call);
		
		// The dialog closes only after a successful apply; an invalid minimum or maximum keeps it
		// open with the error shown.
		if (editApply(aEvent, true)) {
			editCancel(aEvent);
		}

		function.exit();
	}
	

	/* (non-Javadoc)
	 * @see candle.fw.pres.DialogAdapter#editApply(EditEvent)
	 */
	public void editApply(EditEvent aEvent) {
		String call = "editApply(EditEvent)"; //$NON-NLS-1$
		Function function = unit.entry(entryOf.Public, call);

		editApply(aEvent, true);
		
		function.exit();
	}

	/**
	 * Processes the apply event.
	 * @param aEvent
	 * @param aShowDialog
	 * @return success flag
	 */
	public boolean editApply(EditEvent aEvent, boolean aShowDialog) {
		String call = "editApply(EditEvent, boolean)"; //$NON-NLS-1$
		Function function = unit.entry(entryOf.Public, call);
		boolean status = true;
		
		// Validation and write-back happen through the panel handler; with no handler, apply
		// reports success without changing state.
		CPanelHandler handler = subRangesPanel.getClassHandler();
		if (handler != null) {
			// The aShowDialog flag is not consulted; the error box is shown whenever the range
			// check fails.
			if (!((SubRangesPanelHandler) handler).validateMinMaxValue()) {
				JOptionPane.showMessageDialog(WindowAdapter.getFrame(subRangesPanel), 
						msgBundle.getString("GAUGE_MIN_MAX_INVALID_MSG"), //$NON-NLS-1$
						bundle.getString("KFWz001469"), //$NON-NLS-1$
						JOptionPane.ERROR_MESSAGE);
				status = false;
			} else {
				((SubRangesPanelHandler) handler).updateStateFromComponent();
			}
		}
		return function.exitFunction(status);
	}

	/* (non-Javadoc)
	 * @see candle.fw.pres.DialogAdapter#editCancel(EditEvent)
	 */
	public void editCancel(EditEvent aEvent) {
		String call = "editCancel(EditEvent)"; //$NON-NLS-1$
		Function function = unit.entry(entryOf.Public, call);

		// end() runs before close(), ending the edit session before the window goes away.
		this.end();
		this.close();
		
		function.exit();
	}

	public void editHelp(EditEvent aEvent)
	{
		String call = "editHelp(EditEvent)"; //$NON-NLS-1$
		Function function = unit.entry(entryOf.Public, call);

		HelpManager.loadTopic("kfw.dialog.subranges", null);

		function.exit();
	}

	/* (non-Javadoc)
	 * @see candle.fw.pres.DialogAdapter#cleanup()
	 */
	public void cleanup() {
		super.cleanup();
		
		if (subRangesPanel != null) {
			subRangesPanel.cleanup();
		}

		// Fields are cleared after the panel's own cleanup so no child keeps state through this
		// dialog.
		subRangesPanel = null;
		thePool = null;
		frame = null;
		bundle = null;
		msgBundle = null;
		state = null;
		model = null;
	}

	/**
	 * Loads the sub-ranges panel and passes the dialog state to its handler.
	 * @return the loaded panel
	 */
	private CPanel loadSubRangesPanel ()
	{
		String call = "loadSubRangesPanel()"; //$NON-NLS-1$
		Function function = unit.entry(entryOf.Private, call);

		subRangesPanel = KfwBundle.getBundle().getPanel ("panels/SubRangesPanel.ser", false); //$NON-NLS-1$
		if (subRangesPanel != null)
		{
			CPanelHandler handler = subRangesPanel.getClassHandler();
			if (handler != null) {
				((SubRangesPanelHandler) handler).setState(state);
				((SubRangesPanelHandler) handler).setModel(model);
				((SubRangesPanelHandler) handler).setAttrFromContext(selectedAttr);
				((SubRangesPanelHandler) handler).setDialog(this);
				// thePool is never assigned in this class, so the handler receives whatever the
				// field holds, which is null here.
				handler.setData(thePool);
			}
		}
		
		return (CPanel) function.exitFunction(subRangesPanel);		
	}
}
