package candle.fw.pres.dialogs;

import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.PanelDataPool;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * This dialog is used to allow the user to setup the name and description for
 * a query.
 */
public class CreateQueryDialog extends DialogAdapter {
	/*=====================================================================
	 CLASS DATA MEMBERS
	 =====================================================================*/
	/** Trace tracing unit. */
	private static Unit unit = null;

	static {
		unit = new Unit("CreateQueryDialog", "candle.fw.pres.dialogs", "1.2");
	}

	private CPanel panel;
	private JTextComponent nameField;
	private NameFieldListener nameListener;
	private PanelDataPool panelDataPool;
	private PBasedModel queryModel;

	/*=====================================================================
	 PUBLIC METHODS
	 =====================================================================*/

	public CreateQueryDialog (Container parent, PBasedModel model, String theTitle)
	{
		// The arguments' meaning is defined by DialogAdapter; the button index 1 used below is
		// taken to be OK.
		super (parent, true, 11, false);
		Function function = unit.entry (entryOf.Public, "CreateQueryDialog(Container,String)");
		queryModel = model;
		setTitle (theTitle);
		setResizable (false);

		// Create window
		panel = loadQueryPanel();

		if (panel != null) {
			getClientPane().add (panel, BorderLayout.CENTER);
			// pack must run before the size is read to centre the dialog.
			getWindow().pack();

			// Set focus to the name field
			nameField.requestFocus();

			// Registers listeners for buttons and fields
			registerComponentListeners();
			// Disable ok button
			buttonPanel.setEnabled (1, false);

			// Center dialog
			Dimension screenDim = dialog.getToolkit().getScreenSize();
			// Centred using the packed size, before the 200px reduction below, so the dialog ends
			// up slightly above centre.
			dialog.setLocation ((screenDim.width - getWindow().getSize().width) / 2, (screenDim.height - getWindow().getSize().height) / 2);

			dialog.setSize (getWindow().getSize().width, getWindow().getSize().height - 200);

			function.exit();
		} else {
			if (function.isTracing (classOf.Error)) {
				function.print ("Error: Construction of Create Query dialog has failed");
			}
			// Without the panel, nameField stays null, so construction fails here instead.
			throw new FailedOperationException();
		}
	}

	/**
	 * Method: getInitialFocusComponent (overrides)
	 *  See also: DialogAdapter
	 * @return Component
	 */
	protected java.awt.Component getInitialFocusComponent()
	{
		setInitialFocus (0);
		// Focus is set through the handler as a side effect; the null return leaves the default
		// choice to DialogAdapter.
		return null;
	}

	/**
	 * For setting initial focus component on dialog popup
	 */
	private void setInitialFocus (int fieldId)
	{
		CreateQueryHandler cPanelBaseHandler =
		(CreateQueryHandler) panel.getClassHandler();
		if (cPanelBaseHandler != null)
			cPanelBaseHandler.setFocus (fieldId);
	}

	/**
	 * Add listeners to various components (e.g., buttons, text field etc)
	 */
	public void registerComponentListeners()
	{
		Function function = unit.entry (entryOf.Public, "registerComponentListeners()");

		// The nameListener null check stops the same listener being registered twice on repeated
		// calls.
		if ((panel != null) && (nameListener == null) && (nameField != null)) {
			nameListener = new NameFieldListener();
			javax.swing.text.Document document = nameField.getDocument();
			document.addDocumentListener (nameListener);
		}

		function.exit();
	}

	/**
	 * Remove listeners from various components (e.g., buttons, text field etc)
	 */
	public void deregisterComponentListeners()
	{
		Function function = unit.entry (entryOf.Public, "deregisterComponentListeners()");

		if ((panel != null) && (nameListener != null) && (nameField != null)) {
			javax.swing.text.Document document = nameField.getDocument();
			document.removeDocumentListener (nameListener);
			nameListener = null;
		}

		function.exit();
	}

	/**
	 * Called when the user clicks the "Ok" button.
	 */
	public void editOK (EditEvent e)
	{
		Function function = unit.entry (entryOf.Public, "editOK(EditEvent)");

		// Set wait cursor
		UIFeedbackMgr.setForegroundBusy ((Component) getComponent(), true);
		JR_Utility.setEnabled (getWindow(), false);

		// Code to set the data from the view to the model
		panel.getData();

		// code to set the properties to the queryModel
		queryModel.putProperty ("-1022", panelDataPool.getCurrentValue ("Name_Field"));

		String descrip = (String) panelDataPool.getCurrentValue ("Description_Field");
		if (descrip != null) {
			queryModel.putProperty ("-1023", descrip);
		} else {
			// The description is never stored as null; a missing one becomes the empty string.
			queryModel.putProperty ("-1023", "");
		}

		queryModel.putProperty ("-2504", CreateQueryHandler.getSelectedDataSource());
		queryModel.putProperty ("-2505", panelDataPool.getCurrentValue ("SQL_Check_Box"));

		// Matching the selected categorie to the right affinity
		String affinity = CreateQueryHandler.lookUpAffinity ((String) panelDataPool.getCurrentValue ("Category_Chooser"));
		// A category with no known affinity is stored as the raw chooser value.
		if (affinity != null)
			queryModel.putProperty ("-1032", affinity);
		else
			queryModel.putProperty ("-1032", panelDataPool.getCurrentValue ("Category_Chooser"));

		// unset wait cursor
		UIFeedbackMgr.setForegroundBusy ((Component) getComponent(), false);
		// The window is re-enabled only through editCancel, which ends and closes the dialog.
		editCancel (e);

		function.exit();
	}

	/**
	 * Action called when the user clicks "Cancel" button.
	 */
	public void editCancel (EditEvent e)
	{
		Function function = unit.entry (entryOf.Public, "editCancel(EditEvent)");

		end();
		close();
		function.exit();
	}

	/**
	 * Called when the user clicks the "Help" button.
	 */
	public void editHelp (EditEvent e)
	{
		Function function = unit.entry (entryOf.Public, "editHelp(EditEvent)");

		HelpManager.loadTopic ("kfw.dialog.createquery", null);
		function.exit();
	}

	/**
	 * Clean up the dialog.
	 */
	public void cleanup()
	{
		super.cleanup();
		if (panel != null)
			panel.cleanup();
		panel = null;
		nameField = null;
		nameListener = null;
		panelDataPool = null;
	}

	/*=====================================================================
	 PRIVATE METHODS
	 =====================================================================*/
	/**
	 * Enables or disabled the OK button based on whether or not the name field
	 * starts with a non-whitespace character.
	 */
	private void syncOK (javax.swing.text.Document doc)
	{
		boolean nonWhitespace = false;
		// Only the first character is checked, so " a" leaves OK disabled while "a " enables it.
		if ((doc != null) && (doc.getLength() > 0)) {
			try {
				char firstChar = doc.getText (0, 1).charAt (0);
				if (Character.isWhitespace (firstChar) == false) {
					nonWhitespace = true;
				}
			} catch (Exception e) {
			}
		}
		buttonPanel.setEnabled (1, nonWhitespace);
	}

	/**
	 * Loads the create query panel.
	 */
	private CPanel loadQueryPanel()
	{
		Function function = unit.entry (entryOf.Private, "loadQueryPanel()");

		panel = KfwBundle.getBundle().getPanel ("panels/createquery.ser", false);
		if (panel != null) {
			nameField = (JTextComponent) panel.getComponent ("Name_Field");
			// Attach the data model/pool to the panel
			panelDataPool = new PBasedPanelDataPool();
			// Names and descriptions start as a single space, which syncOK treats as whitespace,
			// so OK remains disabled until the user edits the field.
			panelDataPool.setInitialValue ("-1022", " ");
			panelDataPool.setInitialValue ("-1023", " ");
			panel.setData (panelDataPool);
		}
		return (CPanel) function.exitFunction (panel);
	}

	/*=====================================================================
	 NESTED CLASSES
	 =====================================================================*/

	class NameFieldListener implements DocumentListener {
		public void insertUpdate (DocumentEvent e)
		{
			syncOK (e.getDocument());
		}

		public void removeUpdate (DocumentEvent e)
		{
			syncOK (e.getDocument());
		}

		/**
		 * Attribute changes do not alter the text, so OK is not re-evaluated here.
		 */
		public void changedUpdate (DocumentEvent e)
		{
		}
	}

}
