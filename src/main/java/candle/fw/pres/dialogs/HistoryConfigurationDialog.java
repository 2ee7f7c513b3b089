package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.CNPAppContext;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 *  Dialog showing the history configuration panel.
 *
 *@see        candle.fw.pres.DialogAdapter
 */
public class HistoryConfigurationDialog extends DialogAdapter implements KfwIds {
	private final static String IBMCopyright = "\nLicensed Materials - Property of Example Corp\n" +
			"5724-C04\n" +
			"Copyright Example Corp. 2005 All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"Example Corp.\n";
	/**
	 *  Default top inset used to shrink the dialog if it does not fit on the screen and the container reports none
	 */
	private static int DEFAULT_TOP_FRAME_INSETS = 30;
	/**
	 *  Unit class for tracing support
	 */
	static Unit unit = null;
	static
		{
			unit = new Unit("HistoryConfigurationDialog", "candle.fw.pres.dialogs", "1.5");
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
	 *  Constructor for the HistoryConfigurationDialog object
	 *
	 *@param  container  Container for the dialog.
	 *@param  helpID     Component passed by the caller (not used).
	 *@param  aContext   Context the dialog is bound to.
	 *@param  pool       Initialized data.
	 */
	public HistoryConfigurationDialog(Container container, JComponent helpID,CNPAppContext aContext,
			PBasedPanelDataPool pool) {
		super(container, true, 136, true);
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "HistoryConfigurationDialog(Container,String,PBasedTable)");

		if (aContext == null) {
			if (function.isTracing(classOf.Error))
				function.print("Error: Input CNPAppCOntext is null");
		} else {
			aContext.bindObject(this);
		}
		bundle = KfwBundle.getBundle();

		panel = bundle.getPanel("panels/histcnfgpanel.ser", false);
		// The handler gets a reference back to this dialog whenever one is present.
		if (panel.getClassHandler() != null) {
			((HistoryConfigurationPanelHandler) panel.getClassHandler()).setDialog(this);
		}
		this.pool = pool;

		okPressed = false;

		Dimension screensize = dialog.getToolkit().getScreenSize();
		// The dialog is kept off screen while it is built, and setSuitableLocation moves it into
		// place at the end.
		dialog.setLocation(-1000, -1000);

		setTitle(bundle.getString("KFWhc002"));

		setResizable(true);

		// layout the data
		layoutClientPane();

		dialog.setModal(true);

		UIFeedbackMgr.setForegroundBusy(container, true, true, false);

		// update dialog
		boolean okClient = updateClientFromModel();

		// afterDataLoaded is called after setData, so the panel acts on data that has already been
		// filled in.
		panel.afterDataLoaded();

		UIFeedbackMgr.setForegroundBusy(container, false, true, false);
		if (!okClient) {
			end();
		}

		getWindow().pack();
		// pack() made the native window at the parking place. With no window manager its first
		// configure notice, handled on the toolkit thread, can write that place back over the move
		// below; released, the window is made where it is placed when it is shown.
		getWindow().removeNotify();

		Dimension d = getWindow().getSize();
		// The height is clamped only when the packed dialog is taller than the screen. The width
		// is never changed.
		if (d.height > screensize.height) {
			d.height = screensize.height;
			Insets containerInsets = container.getInsets();
			int insetsHeight = DEFAULT_TOP_FRAME_INSETS; // have a reasonable default here
			if (containerInsets.top != 0) {
				insetsHeight = containerInsets.top;
			}
			getWindow().setSize(new Dimension(d.width, d.height - (2 * insetsHeight)));
		}

		// set size issues
		Dimension sizeOfDialog = getWindow().getSize();

		Point centerLocation =
				new Point((screensize.width - sizeOfDialog.width) / 2, (screensize.height - sizeOfDialog.height) / 2);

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
	 *  Shows the help topic for this dialog.
	 *
	 *@param  event {@link candle.fw.pres.EditEvent}
	 */
	public void editHelp(EditEvent event) {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "editHelp(EditEvent)");

		HistoryConfigurationPanelHandler handler = (HistoryConfigurationPanelHandler) panel.getClassHandler();
		HelpManager.loadTopic("kfw.dialog.historyconfiguration", null);
		function.exit();
	}

	/**
	 *  Closes the dialog.
	 *
	 *@param  event {@link candle.fw.pres.EditEvent}
	 */
	public void editClose(EditEvent event) {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "editCancel(EditEvent)");

		end();

		function.exit();
	}

	// for entry to dialog

	/**
	 *  Passes the panelDataPool down into the panel if it holds enough properties.
	 */
	public boolean updateClientFromModel() {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "updateClientFromModel");

		final int initPropertyCount = 5;
		// At least five pool properties are required. With fewer, the panel is not filled, only a
		// status message is set, and the method still returns true.
		if (pool.propertyCount() >= initPropertyCount) {
			panel.setData(pool);
		} else {
			setStatus("Error: initialization failed");
			if (function.isTracing(classOf.Error)) {
				function.print("Error: pool contains " +
						pool.propertyCount() + " out of 5 properties:");
				Enumeration keys = pool.propertyNames();
				while (keys.hasMoreElements()) {
					function.print("key is " + keys.nextElement().toString());
				}
			}
		}

		return function.exitFunction(true);
	}

	/**
	 *  Takes getData from the panel. This allows the data to be updated in the
	 *  passedIn panelDataPool for use in the calling object.
	 */
	public void updateModelFromClient() {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "updateModelFromClient");

		panel.getData();
		function.exit();
	}

	/**
	 *  Releases the panel and closes the window.
	 */
	public void cleanup() {
		Object pb = null;
		Function function = unit.entry(entryOf.Public, "cleanup()");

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
