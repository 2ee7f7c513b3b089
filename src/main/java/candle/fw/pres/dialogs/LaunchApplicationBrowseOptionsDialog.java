package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.Adapter;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.WindowAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Modal dialog that lets the user pick either a file name or substitutable items as the source for
 * browsing launch arguments.
 */
public class LaunchApplicationBrowseOptionsDialog extends DialogAdapter {
	private static Unit unit;
	static {
		unit = new Unit(
			"LaunchApplicationBrowseOptionsDialog",
			"candle.fw.pres.dialogs",
			"1.4"
		);
	}

	// Our resource bundle
	private Bundle bundle = null;
	// Our message resources
	private ResourceBundle msgBundle = null;

	// Our Handler (control) for each panel
	private LaunchApplicationBrowseOptionsPanelHandler handler = null;

	// The data pool retrieved from the model
	private PBasedPanelDataPool panelDataPool;

	// The panel
	private CPanel panel;

	// our Adapter
	private Adapter adapter = null;

	// Extensions which are used for filtering purposes
	public static final String[] FILE_TYPES = { "*.*", "user" };
	/**
	 * FILE_PATH and FILE_TYPES are public constants; this class never reads them itself.
	 */
	public static final String FILE_PATH = "candle";

	/**
	 * LaunchApplicationBrowseOptionsDialog - Constructor
	 */
	public LaunchApplicationBrowseOptionsDialog(
		Container theParent,
		String theTitle,
		PBasedPanelDataPool thePanelDataPool,
		Adapter theAdapter) {
		// The true argument makes the dialog modal, so run() on the dialogs opened from editOK
		// returns only once they close.
		super(theParent, true, 0, false);
		String msgID = null;
		Function function =
			unit.entry(
				entryOf.Public,
				"LaunchApplicationBrowseOptionsDialog(Container,String,PBasedPanelDataPool)" //$NON-NLS-1$
		);

		// Just a little more initialization.
		this.bundle = KfwBundle.getBundle();
		this.msgBundle =
			ResourceBundle.getBundle(
				"candle.fw.resources.KfwMessageBundle"); //$NON-NLS-1$

		// save parameters that will be used later on during setData
		this.panelDataPool = thePanelDataPool;

		// save the Adapter
		this.adapter = theAdapter;

		// Add an OK, End and Help button to the dialog
		EditButtonPanel bp = this.getButtonPanel();
		// Button ids 1, 2 and 8 are passed in this order, which sets the order of the buttons in
		// the panel.
		Array buttons = new Array();
		buttons.add(new Integer(1));
		buttons.add(new Integer(2));
		buttons.add(new Integer(8));
		bp.setButtonPanel(buttons);

		this.setTitle(theTitle);

		this.setResizable(false);
		// Resizable is turned off and then on again; only the final true setting is left in
		// effect.
		this.setResizable(true);

		// get the panel.
		panel =
			(CPanel) this.bundle.getPanel(
				"panels/LaunchApplicationBrowseOptionsPanel.ser", //$NON-NLS-1$
				false);

		// Throw exception if the panel cannot be retrieved
		if (panel != null) {
			getClientPane().add(panel, BorderLayout.CENTER);

			// pack must happen after the panel is added so the size used for centring below
			// includes the panel.
			this.getWindow().pack();

			// Centring example: a 1024x768 screen and a 400x300 window give the location (312,
			// 234).
			final Dimension dim = dialog.getToolkit().getScreenSize();
			dialog.setLocation(
				(dim.width - this.getWindow().getSize().width) / 2,
				(dim.height - this.getWindow().getSize().height) / 2);
		} else {
			// exception if the panel was not built successfully
			if (function.isTracing(classOf.Error)) {
				function.print(
					"Error: Construction of LaunchApplicationBrowseOptionsDialog has failed"); //$NON-NLS-1$
			}

			// Construction aborts here, so a dialog object is never returned without its panel.
			throw new FailedOperationException();
		}

		// Get the Panel Handler (Controller)
		this.handler =
			(LaunchApplicationBrowseOptionsPanelHandler) panel.getClassHandler();

		// Listeners are registered before the handler gets its data, unlike the edit-arguments
		// dialog, which registers last.
		registerComponentListeners();

		// Set the dialog and pass in the panelDataPool
		if (handler != null) {
			// remember our Dialog
			this.handler.setDialog(this);
			// pass the entire PBasedPanelDataPool (which we received) to handler
			this.handler.setData(this.panelDataPool);
		}

		function.exit();
	} // end of LaunchApplicationBrowseOptionsDialog()

	///////////////////////////////////////////////////////////////
	//Callback methods, called from DialogAdapter (registration with parent made implicitly)
	///////////////////////////////////////////////////////////////

	/**
	 * editOK - run the selected browse option and close the dialog
	 * 
	 * @param event the EditEvent which caused this action
	 */
	public void editOK(EditEvent event) {
		// no extra parameters for this Function
		String msgID = null;
		Function function =
			unit.entry(
				entryOf.Public,
				"editOK(EditEvent)" //$NON-NLS-1$
		);

		// Determine the type selected and run the appropriate option
		int type = this.handler.getType();
		// Any type other than the two constants does nothing, and the dialog still closes.
		if (type == this.handler.TYPE_FILENAME) {
			doFilename();
		}
		else if (type == this.handler.TYPE_SUBSTITUTABLE_ITEMS) {
			doSubstitutableItems();
		}

		// end the editCancel, etc. Close the dialog.
		editCancel(event);

		function.exit();
	}

	/**
	 * editCancel - cancel user's changes and end the editCancel, etc.
	 * 
	 * @param event the EditEvent which caused this action
	 */
	public void editCancel(EditEvent event) {
		// no extra parameters for this Function
		String msgID = null;
		Function function =
			unit.entry(
				entryOf.Public,
				"editCancel(EditEvent)" //$NON-NLS-1$
		);

		// end the editCancel, etc. Close the dialog.
		end();
		close();

		function.exit();
	}

	/**
	 * editHelp - called when user presses the Help action on the dialog's menu
	 * 
	 * @param event the EditEvent which caused this action
	 */
	public void editHelp(EditEvent event) {
		// no extra parameters for this Function
		String msgID = null;
		Function function =
			unit.entry(
				entryOf.Public,
				"editHelp(EditEvent)" //$NON-NLS-1$
		);

		HelpManager.loadTopic("kfw.dialog.launchbrowse", null); //$NON-NLS-1$

		function.exit();
	}

	public void cleanup() {
		super.cleanup();
		// The dialog's own cleanup runs first; the panel is cleaned only if it was ever loaded.
		if (panel != null)
			panel.cleanup();
		panel = null;
		panelDataPool = null;
		handler = null;
	}

	public void doFilename() {
		String msgID = null;
		Function function =
			unit.entry(
				entryOf.Public,
				"doFilename()" //$NON-NLS-1$
		);

		// Create and run the LaunchApplicationFileChooserDialog
		new LaunchApplicationFileChooserDialog(
				WindowAdapter.getFrame(this.panel),
				this.bundle.getString("KFWcl014"),
				this.panelDataPool)
			.run();

		// Store the quoted filename as the initial value of BROWSE_ARGUMENTS
		// by creating a Vector containing the filename and setting the
		// value of BROWSE_ARGUMENTS to that vector
		Vector filenameVector = new Vector(1);
		// The file name is wrapped in double quotes so that a path containing spaces stays one
		// argument. If BROWSE_FILENAME is unset the value becomes the quoted text "null".
		filenameVector.addElement(
			"\"" + this.panelDataPool.getCurrentValue("BROWSE_FILENAME") + "\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The value goes in as a one-element Vector, which is the shape BROWSE_ARGUMENTS is stored
		// in.
		this.panelDataPool.setInitialValue("BROWSE_ARGUMENTS", filenameVector); //$NON-NLS-1$

		function.exit();
	}

	/**
	 * doSubstitutableItems
	 */
	public void doSubstitutableItems() {
		String msgID = null;
		Function function =
			unit.entry(
				entryOf.Public,
				"doSubstitutableItems()" //$NON-NLS-1$
		);

		// The items (Vector) to get substituted are obtained using the Adapter
		Vector allSubstitutableItems = null;
		// adapter may be null if the constructor was given null, and this call would then throw.
		allSubstitutableItems = adapter.getSubstitutableItems();

		// Only null counts as "no items"; an empty Vector still opens the selection dialog.
		if (allSubstitutableItems == null) {
			// nothing to get substituted - just return with a Msg
			// message saying that there are no substitutable items
			JOptionPane.showMessageDialog(
				WindowAdapter.getFrame(this.panel),
				msgBundle.getString("LAUNCH_NO_SUBSTITUTABLE_ITEMS_TEXT"),
				this.bundle.getString("KFWcl037"),
				JOptionPane.ERROR_MESSAGE);
			// This is only a trace message; the user has already been shown the error dialog
			// above.
			if (function.isTracing(classOf.Error)) {
				function.print("No substitutables found for this item."); //$NON-NLS-1$
			}
		} else {
			// we have some to process. Invoke the Dialog and let the user
			// choose which we want to process.
			if (function.isTracing(classOf.Error)) {
				function.print(
					"Substitutable items found for this item=" //$NON-NLS-1$
		+ allSubstitutableItems);
			}

			// set the value of what items we will substitute on
			this.panelDataPool.setInitialValue(
				"ALL_SUBSTITUTABLE_ITEMS", //$NON-NLS-1$
				allSubstitutableItems);

			// The items must be stored in the pool before this dialog opens, because it reads
			// ALL_SUBSTITUTABLE_ITEMS from the shared pool.
			new LaunchApplicationSubstitutableItemsDialog(
				WindowAdapter.getFrame(this.panel),
				this.bundle.getString("KFWcl013"),
				this.panelDataPool)
				.run();
		}

		function.exit();
	}
}
