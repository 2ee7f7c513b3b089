package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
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
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * Modal dialog for choosing the scope of a launch (this item, all of its type, or global).
 */
public class LaunchApplicationAdvancedDialog
	extends DialogAdapter
{
	private Bundle bundle = KfwBundle.getBundle();

	private LaunchApplicationAdvancedPanelHandler handler = null;
	private PBasedPanelDataPool panelDataPool;
	private CPanel panel;

	private static Unit unit = null;
	static
	{
		unit = new Unit("LaunchApplicationAdvancedDialog", "candle.fw.pres.dialogs", "1.4");
	}

/**
* Builds the modal dialog around the advanced launch panel.
*/
	public LaunchApplicationAdvancedDialog(Container parent, String title, PBasedPanelDataPool panelDataPool)
	{
		// The second argument is true for modal, matching the modal button panel built below.
		super(parent, true, 0, false);
		Object o = null;
		Function function = unit.entry(entryOf.Public, "LaunchApplicationAdvancedDialog(Container,String,PBasedPanelDataPool)");

		this.panelDataPool = panelDataPool;

		//Building up the button panel here (note that we are in "Modal" mode here)
		EditButtonPanel bpl = getButtonPanel();
		// Button identifiers for the button panel; their meaning comes from EditButtonPanel.
		Array ary = new Array();
		ary.add(new Integer(1));
		ary.add(new Integer(2));
		ary.add(new Integer(8));
		bpl.setButtonPanel(ary);

		setTitle(title);
		setResizable(true);
		panel = bundle.getPanel("panels/LaunchApplicationAdvancedPanel.ser", false);
		// getPanel() returns null if the serialized panel can't be loaded; construction then fails
		// with FailedOperationException instead of returning an empty dialog.
		if(panel != null)
		{
			getClientPane().add(panel, BorderLayout.CENTER);

			// Size the dialog to the content and center it on the screen
			getWindow().pack();
			Toolkit toolkit = dialog.getToolkit();
			Dimension d = toolkit.getScreenSize();
			// Centres the packed window: a 400x300 dialog on a 1280x1024 screen is placed at (440,
			// 362).
			dialog.setLocation((d.width - getWindow().getSize().width) / 2, (d.height - getWindow().getSize().height) / 2);

			handler = (LaunchApplicationAdvancedPanelHandler)panel.getClassHandler();
			registerComponentListeners();
			if(handler != null)
			{

				// The dialog is handed over before setData() so the handler holds it when the data
				// is applied.
				handler.setDialog( this );

				handler.setData(this.panelDataPool);
			}
			function.exit();
		}
		else
		{
			if(function.isTracing(classOf.Error))
				function.print("Error: Construction of LaunchApplicationAdvancedDialog has failed");

			throw new FailedOperationException();
		}
	}

/**
	EditEvent handler for the OK button
*/
	public void editOK(EditEvent e)
	{
		Object o = null;
		Function function = unit.entry(entryOf.Public, "editOK(EditEvent)");

		// Invalid input is not saved, but the dialog still closes below.
		if(handler.isValid())
		{
			UIFeedbackMgr.setForegroundBusy((Component)getComponent(), true);
			handler.getData();
			UIFeedbackMgr.setForegroundBusy((Component)getComponent(), false);
		}
		// OK always ends with the cancel path, so the dialog closes whether or not the data was
		// saved.
		this.editCancel(e);

		function.exit();
	}

/**
*   Method to handle edit cancel requests
*/
	public void editCancel(EditEvent e)
	{
		Object o = null;
		Function function = unit.entry(entryOf.Public, "editCancel(EditEvent)");

		// end() runs before close() frees the window.
		end();

		close(); // release the real estate occupied by this Window

		function.exit();
	}

/**
*   Method to handle edit help requests
*   from Dialog
*/
	public void editHelp(EditEvent e)
	{
		Object o = null;
		Function function = unit.entry(entryOf.Public, "editHelp(EditEvent)");

		HelpManager.loadTopic("kfw.dialog.launchadvanced", null);

		function.exit();
	}

	public void cleanup()
	{
		//Let the default implementation run, then null out
		//this handler's members (which aren't part of the default clean up).
		super.cleanup();
		if(this.panel != null)
			this.panel.cleanup();
		this.panel = null;
		this.panelDataPool = null;
		this.handler = null;
	}
}
