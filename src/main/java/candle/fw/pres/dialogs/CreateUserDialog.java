/*
 * Modal dialog that shows the create-user panel, loaded from the serialized
 * "panels/createuserpanel.ser" resource, bound to a PBasedPanelDataPool. The constructor lays the
 * panel out, copies pool data into it, packs the window and positions it. OK copies the panel's
 * data back into the pool before closing, while Cancel closes without writing. Callers read
 * okPressed afterwards to tell which one happened.
 */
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

import javax.swing.JPanel;

public class CreateUserDialog extends DialogAdapter implements KfwIds {
	static Unit unit = null;

	 static {
		unit = new Unit("CreateUserDialog","candle.fw.pres.dialogs","1.2");
	 }

public CreateUserDialog(Container frame, Component src, String dialogName, PBasedPanelDataPool pool) {
	super(frame, true, 11, false);
	Function function = unit.entry(entryOf.Public, "CreateUserDialog(Container,String,PBasedTable)");

	bundle = KfwBundle.getBundle();
	// The panel comes from the bundle; if it is null, layoutClientPane adds nothing to the client
	// pane.
	panel = bundle.getPanel("panels/createuserpanel.ser", false);
	this.pool = pool;
	okPressed = false;
	Dimension dim = dialog.getToolkit().getScreenSize();

	setTitle(dialogName);
	setResizable(false);

	layoutClientPane();

	dialog.setModal(true);

	// updateClientFromModel hands the pool to the panel; a false result ends the dialog before it
	// is shown.
	if(!updateClientFromModel())
		end();

	getWindow().pack();

	// place slightly offset from the source component, or centered on screen
	Point loc;
	// Offsets from the source by a tenth of its size: a 200x100 source at (50,40) gives (70,50).
	// Without a source the dialog is centred, e.g. a 400x300 window on a 1024x768 screen lands at
	// (312,234).
	if(src != null)
	{
		Rectangle pl = src.getBounds();
		int py = pl.height;
		int px = pl.width;

		loc = new Point(src.getLocationOnScreen());
		loc.y += py / 10;
		loc.x += px / 10;
	}
	else
	{
		loc = new Point((dim.width - getWindow().getSize().width) / 2, (dim.height - getWindow().getSize().height) / 2);	
	}
	setSuitableLocation(loc, null);

	function.exit();
}

/**
 * Returns null because focus is requested directly on the user-ID field through the panel's
 * handler.
 */
protected Component getInitialFocusComponent() {
	setInitialFocus(CreateUserPanelHandler.USERID_FIELD);
	return null;
}

private void setInitialFocus(int field) {
	// Focus is only requested when the panel has a CreateUserPanelHandler attached.
	CreateUserPanelHandler handler = (CreateUserPanelHandler)panel.getClassHandler();
	if(handler != null) {
		handler.setFocus(field);
	}
}

private void layoutClientPane() {
	Function function = unit.entry(entryOf.Public, "layoutClientPane");
	if(panel != null) {
		getClientPane().add(panel, BorderLayout.CENTER);
	}
	function.exit();
}
	/**
	 * The flag is set before writing back and ending, so okPressed reports true once the pool
	 * holds the edited values.
	 */
	public void editOK(EditEvent e) {
		Function function = unit.entry(entryOf.Public, "editOK(EditEvent)");
		okPressed = true;
		updateModelFromClient();
		end();
		function.exit();
	}

public void editCancel(EditEvent e) {
	Function function = unit.entry(entryOf.Public, "editCancel(EditEvent)");
	end();
	function.exit();
}

public void editHelp(EditEvent e) {
	Function function = unit.entry(entryOf.Public, "editHelp(EditEvent)");
	HelpManager.loadTopic("kfw.dialog.createuser", null);
	function.exit();
}

public boolean okPressed() {
	Function function = unit.entry(entryOf.Public, "okPressed");
	return function.exitFunction(okPressed);
}
	public boolean updateClientFromModel() {
		Function function = unit.entry(entryOf.Public, "updateClientFromModel");
		panel.setData(pool);
		return function.exitFunction(true);
	}
	public void updateModelFromClient() {
		Function function = unit.entry(entryOf.Public, "updateModelFromClient");
		panel.getData();
		function.exit();
	}

/**
 * Cleans up the base first, then the panel, closes the window and clears references; afterwards
 * the dialog cannot be reused.
 */
public void cleanup() {
	Function function = unit.entry(entryOf.Public, "cleanup()");
	super.cleanup();

	if(panel != null) {
		panel.cleanup();
		panel = null;
	}

	if(basePane != null) {
		basePane.removeAll();
		basePane = null;
	}
	
	close();

	pool = null;
	result = null;
	bundle = null;
	frame = null;
	function.exit();
}

private Bundle					bundle		= null;
private JPanel					basePane	= null;
private CPanel					panel		= null;
private PBased 					result		= null;
private boolean 					okPressed	= false;
private PBasedPanelDataPool		pool		= null;
private Container				frame		= null;

}
