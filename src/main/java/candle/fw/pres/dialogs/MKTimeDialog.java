/*
 * Hosts the relative-time panel in a modal dialog. The constructor loads the serialized panel and
 * hands it the caller's data pool, then places the window below the given component or in the
 * middle of the screen. OK reads the panel back into the pool and records the outcome in
 * okPressed, which callers read once the modal dialog returns. Cancel only closes, and cleanup
 * releases the panel and drops the references the dialog holds.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.PBased;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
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
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class MKTimeDialog extends DialogAdapter implements KfwIds {
	static Unit unit = null;

	static {
		unit = new Unit("MKTimeDialog", "candle.fw.pres.dialogs", "1.4");
	}

	public MKTimeDialog(Container parent, JComponent comp, PBasedPanelDataPool dataPool) {
		super(parent, true, 11, false);

		Function f = unit.entry(entryOf.Public, "MKTimeDialog(Container,String,PBasedTable)");

		bundle = KfwBundle.getBundle();
		// The panel layout comes from a serialized resource in the framework bundle and must be
		// loaded before updateClientFromModel pushes the pool into it.
		panel = bundle.getPanel("panels/mktimepanel.ser", false);
		pool = dataPool;
		// Stays false unless editOK finishes reading the panel back; Cancel leaves it false.
		okPressed = false;
		setTitle(bundle.getString("KFW0126")); //$NON-NLS-1$

		setResizable(true);
		layoutClientPane();
		dialog.setModal(true);
		dialog.setSize(400,165);

		// The parent shows a busy state only while the pool's initial values are copied into the
		// panel.
		UIFeedbackMgr.setForegroundBusy(parent, true, true, false);
		boolean result = updateClientFromModel();
		UIFeedbackMgr.setForegroundBusy(parent, false, true, false);
		// On a failed copy the dialog is ended at once.
		if (!result) {
			end();
		}

		// put the panel into the dialog
		getClientPane().add(panel, BorderLayout.CENTER);
		// Position the dialog.
		Dimension screensize = dialog.getToolkit().getScreenSize();
		// The window is parked off-screen while its final location is worked out.
		dialog.setLocation(-1000,-1000);

		Point location;
		int x;
		int y;
		// With an anchor component the dialog goes just below it: a component at (200,300) that is
		// 20 px high gives the point (200,320).
		if (comp != null) {
			Rectangle r = comp.getBounds();
			x = r.width;
			y = r.height;
			location = new Point(comp.getLocationOnScreen());
			location.y += y;
		}
		else {
			// Without an anchor the window is centred: on a 1920x1080 screen a 400x165 window
			// gives x=(1920-400)/2=760 and y=(1080-165)/2=457.
			x = (screensize.width - getWindow().getSize().width)/2;
			y = (screensize.height - getWindow().getSize().height)/2;
			location = new Point(x,y);
		}
		setSuitableLocation(location, null);
		f.exit();
	}

	private void layoutClientPane() {
		Function f = unit.entry(entryOf.Public, "layoutClientPane");
		if (panel != null)
			getClientPane().add(panel, BorderLayout.CENTER);
		f.exit();
	}

	/**
	 * Method editOK.
	 * @param selected
	 */
	public void editOK(EditEvent selected) {
		Function f = unit.entry(entryOf.Public, "editOK(EditEvent)");
		okPressed = true;
		try {
			// An IllegalStateException while reading back means the entry was rejected, so the
			// flag is reset, a beep sounds and the dialog stays open for correction.
			updateModelFromClient();
		}
		catch (java.lang.IllegalStateException e) {
			okPressed = false;
			Toolkit.getDefaultToolkit().beep();
			f.exit();
			return;
		}
		catch (Exception ex) {
			if (f.isTracing(classOf.Error)) {
				f.print("Exception updating data pool: " + selected);
			}
		}
		end();
		f.exit();
	}

	/**
	 * Method editCancel.
	 * @param selected
	 */
	public void editCancel(EditEvent selected) {
		Function f = unit.entry(entryOf.Public, "editCancel(EditEvent)");
		end();
		f.exit();
	}

	/**
	 * Method editHelp.
	 * @param selected
	 */
	public void editHelp(EditEvent selected) {
		Function f = unit.entry(entryOf.Public, "editHelp(EditEvent)");

		HelpManager.loadTopic("kfw.dialog.seltimecomparison_criteria", null);
		f.exit();
	}

	/**
	 * Method okPressed.
	 * @return boolean
	 */
	public boolean okPressed() {
		Function f = unit.entry(entryOf.Public, "okPressed");
		// Callers check this after the modal dialog returns to decide whether to use the pool's
		// current values.
		return f.exitFunction(okPressed);
	}

	/**
	 * Method updateClientFromModel.  Returns true if successful,
	 * otherwise false.
	 * @return boolean
	 */
	public boolean updateClientFromModel() {
		Function f = unit.entry(entryOf.Public, "updateClientFromModel");
		// The whole pool goes to the panel, which takes its initial values from it; the result is
		// reported as true.
		panel.setData(pool);
		return f.exitFunction(true);
	}

	/**
	 * Method updateModelFromClient.
	 */
	public void updateModelFromClient() {
		Function f = unit.entry(entryOf.Public, "updateModelFromClient");
		// The panel writes the edited values back into the pool; exceptions from this call
		// propagate to editOK.
		panel.getData();
		f.exit();
	}

	/**
	 * Release the resources held by the dialog.
	 **/
	public void cleanup() {
		Function f = unit.entry(entryOf.Public, "cleanup()"); //$NON-NLS-1$
		// The superclass is cleaned first, then the panel and base pane are released and the
		// window is hidden and closed.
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
		f.exit();
	}

	private Bundle bundle = null;
	private JPanel basePane = null;
	private CPanel panel = null;
	private PBased result = null;
	private PBasedPanelDataPool pool = null;

	private Container frame;
	private boolean okPressed;
}
