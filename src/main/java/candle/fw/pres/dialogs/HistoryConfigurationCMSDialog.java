package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 *  Dialog showing the history configuration CMS panel.
 *
 *@see        candle.fw.pres.DialogAdapter
 */
public class HistoryConfigurationCMSDialog extends DialogAdapter implements KfwIds {
	private final static String IBMCopyright = "\nLicensed Materials - Property of Example Corp\n" +
			"5724-C04\n" +
			"Copyright Example Corp. 2005 All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"Example Corp.\n";
	/**
	 *  Unit class for tracing support
	 */
	static Unit unit = null;
	static
		{
			unit = new Unit("HistoryConfigurationCMSDialog", "candle.fw.pres.dialogs", "1.1");
		}

	private Bundle bundle = null;
	private JPanel basePane = null;
	private CPanel panel = null;

	private PBased result = null;

	private PBasedPanelDataPool pool = null;
	private Container frame;
	// Flag for determining if the OK button was pressed
	private boolean okPressed;

	/**
	 *  Constructor for the HistoryConfigurationCMSDialog object
	 *
	 *@param  container  Container for the dialog.
	 *@param  helpID     Component below which the dialog is placed, or null to center it.
	 *@param  pool       Initialized data.
	 */
	public HistoryConfigurationCMSDialog(Container container, JComponent helpID,
			PBasedPanelDataPool pool) {
		// The arguments passed to DialogAdapter are kept as they stand; their meaning lies in
		// DialogAdapter.
		super(container, true, 3, false);
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "HistoryConfigurationCMSDialog(Container,String,PBasedTable)");

		bundle = KfwBundle.getBundle();

		panel = bundle.getPanel("panels/histcnfgcmspanel.ser", false);
		this.pool = pool;

		okPressed = false;

		Dimension screensize = dialog.getToolkit().getScreenSize();
		// The dialog is parked off screen while it is laid out and packed, and is moved to its
		// final place only at the end of the constructor.
		dialog.setLocation(-1000, -1000);

		setTitle(bundle.getString("KFWhc0144"));

		setResizable(true);

		// layout the data
		layoutClientPane();

		dialog.setModal(true);
		// The caller's container shows busy only while the pool is copied into the panel, and is
		// reset before the result is checked.
		UIFeedbackMgr.setForegroundBusy(container, true, true, false);

		// updateClientFromModel always returns true here, so the end() call below never runs in
		// this class.
		boolean okClient = updateClientFromModel();

		UIFeedbackMgr.setForegroundBusy(container, false, true, false);
		if (!okClient) {
			end();
		}

		// Packing must come before the centering below, because the centered position is computed
		// from the packed window size.
		getWindow().pack();
		// With no window manager the first configure notice of the window pack() made at the parking
		// place can write that place back over the move below; released, it is made where it is placed.
		getWindow().removeNotify();

		// set size issues
		java.awt.Point centerLocation = null;

		if (helpID != null) {
			// if there is a component supplied, use it
			int helpIDheight = helpID.getBounds().height;
			// The dialog's top left corner is placed at the component's screen position plus its
			// height, directly under the component.
			centerLocation = new Point(helpID.getLocationOnScreen());
			// just below helpID
			centerLocation.y += helpIDheight;
		} else {
			// Centering example: a 1024x768 screen and a 400x300 dialog give the point (312, 234).
			centerLocation =
					new Point((screensize.width - getWindow().getSize().width) / 2,
					(screensize.height - getWindow().getSize().height) / 2);
		}

		this.setSuitableLocation(centerLocation, null);
		function.exit();
	}

	/**
	 *  Layout the panel.
	 */
	private void layoutClientPane() {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "layoutClientPane");

		if (panel != null) {
			getClientPane().add(panel, BorderLayout.CENTER);
		}

		function.exit();
	}

	// EditListener support here

	/**
	 *  Copies the panel data into the pool and closes the dialog after Ok is pressed.
	 *
	 *@param  event {@link candle.fw.pres.EditEvent}
	 */
	public void editOK(EditEvent event) {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "editOK(EditEvent)");

		// The flag is set before the copy so okPressed() reports true once the copy succeeds.
		okPressed = true;
		try {
			updateModelFromClient();
		} catch (IllegalStateException e) {
			// An IllegalStateException from the copy keeps the dialog open and leaves okPressed
			// false.
			okPressed = false;
			Toolkit.getDefaultToolkit().beep();
			e.printStackTrace();
			function.exit();
			return;
		}
		catch (Exception e) {

			// Any other exception is only traced, and the dialog still closes with okPressed left
			// true.
			if (function.isTracing(classOf.Error)) {
				function.print("Exception updating data pool: " + event);
			}
		}

		end();
		function.exit();
	}

	/**
	 *  Closes the dialog after Cancel is pressed.
	 *
	 *@param  event {@link candle.fw.pres.EditEvent}
	 */
	public void editCancel(EditEvent event) {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "editCancel(EditEvent)");

		end();

		function.exit();
	}

	public void editHelp(EditEvent event) {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "editHelp(EditEvent)");

		// No implementation
		function.exit();
	}

	/**
	 *  Returns whether or not the OK button was pressed.
	 *
	 *@return    true is the OK button was pressed.
	 */
	public boolean okPressed() {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "okPressed");

		return function.exitFunction(okPressed);
	}

	// for entry to dialog

	/**
	 *  Passes the panelDataPool down into the panel.
	 */
	public boolean updateClientFromModel() {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "updateClientFromModel");

		// The panel's handler keeps this pool and writes the user's choices back into it on
		// getData().
		panel.setData(pool);

		return function.exitFunction(true);
	}

	/**
	 *  Takes getData from the panel. This allows the data to be updated in the
	 *  passedIn panelDataPool for use in the calling object.
	 */
	public void updateModelFromClient() {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "updateModelFromClient");

		// The panel's getData() writes the chosen entries into the same pool that was handed in,
		// so the caller reads the result from its own pool.
		panel.getData();
		function.exit();
	}

	/**
	 *  Releases the panel and closes the window.
	 */
	public void cleanup() {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "cleanup()");

		// The superclass is cleaned up before the panel is released and the window is closed.
		super.cleanup();

		if (panel != null) {
			panel.cleanup();
			panel = null;
		}

		if (basePane != null) {
			basePane.removeAll();
			basePane = null;
		}

		setVisible(false);
		close();

		pool = null;
		result = null;
		bundle = null;
		frame = null;
		function.exit();
	}

}
