package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.UserManager;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.WindowAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.FailedOperationException;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JOptionPane;

/**
 * This is the dialog which allows the user the chance to edit
 * the arguments of the opened definition.
 * 
 */
public class LaunchApplicationEditArgumentsDialog
	extends DialogAdapter
	implements KfwIds, ActionListener {

	private static Unit unit;
	static {
		unit = new Unit(
				"LaunchApplicationEditArgumentsDialog",
				"candle.fw.pres.dialogs",
				"1.4");
	}
	
	// Our resource bundle
	private Bundle bundle = null;

	// Our Handler (control) for each panel
	private LaunchApplicationEditArgumentsPanelHandler handler = null;
	
	// The data pool retrieved from the model
	private PBasedPanelDataPool panelDataPool;
	
	// The panel
	private CPanel panel;
	
	// Our message resources
	private ResourceBundle msgBundle;
	
	// if this is used only to find and edit parameters
	// this is slightly different from when the user wishes to
	// actually edit and launch the new definition
	private JButton buttonLaunch = null;
	/**
	 * When SHOW_LAUNCH is 1 the dialog runs in edit-and-launch mode and adds a Launch button;
	 * otherwise it is edit-only.
	 */
	private boolean showLaunch = false;

	/**
	 * Regular constructor for the LaunchApplicationEditArgumentsDialog.
	 * @param theParent the parent Container of this dialog.
	 * @param theTitle the title (label) which will be used as the name of the dialog
	 * @param thePanelDataPool the data pool holding the launch definition values
	 */
	public LaunchApplicationEditArgumentsDialog(
			Container theParent,
			String theTitle,
			PBasedPanelDataPool thePanelDataPool) {

		super(theParent, true, 0, false);
		String msgID = null;
		Function function =
			unit.entry(
				entryOf.Public,
				"LaunchApplicationEditArgumentsDialog(Container,String,PBasedPanelDataPool)");

		// Just a little more initialization.
		this.bundle = KfwBundle.getBundle();
		this.msgBundle =
			ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

		// save parameters that will be used later on during setData
		this.panelDataPool = thePanelDataPool;
		
		// Check whether the Dialog should be launched in an
		// "edit-only" mode or as "edit and launch" mode.
		Integer showLaunchFlag = 
			(Integer) this.panelDataPool.getInitialValue("SHOW_LAUNCH"); //$NON-NLS-1$
		// A missing flag, or any value other than 1, means edit-only mode. The cast throws if the
		// pool holds a non-Integer value.
		if (showLaunchFlag != null && 
				showLaunchFlag.intValue() == 1) {
			// show launch
			showLaunch = true;
		}
		
		// Add an OK, End and Help button to the dialog
		EditButtonPanel bp = this.getButtonPanel();
		Array buttons = new Array();
		buttons.add(new Integer(1));
		buttons.add(new Integer(2));
		if (showLaunch == true) {
			buttonLaunch = 
				new JButton(bundle.getString("KFWcl003")); //$NON-NLS-1$
			buttonLaunch.setEnabled(true);
			buttonLaunch.addActionListener(this);
			// A JButton is mixed in with the integer ids, and its position in the list places
			// Launch between ids 2 and 8.
			buttons.add(buttonLaunch);

			// depending on the permissions, the Launch button may be enabled
			// or disabled
			if (UserManager.getCurrentUser().isPermitted("KFW/LAUNCHPAD/*/LAUNCH") //$NON-NLS-1$
				== true) {
				buttonLaunch.setEnabled(true);
			} else {
				buttonLaunch.setEnabled(false);	
			}
		}
		buttons.add(new Integer(8));
		bp.setButtonPanel(buttons);

		this.setTitle(theTitle);

		this.setResizable(true);

		// get the panel.
		panel =
			(CPanel) this.bundle.getPanel(
				"panels/LaunchApplicationEditArgumentsPanel.ser",
				false);

		// Throw exception if the panel cannot be retrieved
		if (panel != null) {
			getClientPane().add(panel, BorderLayout.CENTER);

			this.getWindow().pack();

			// Centring example: a 1024x768 screen and a 400x300 window give the location (312,
			// 234).
			final Dimension dim = dialog.getToolkit().getScreenSize();
			dialog.setLocation(
				(dim.width - this.getWindow().getSize().width) / 2,
				(dim.height - this.getWindow().getSize().height) / 2);
		}
		else {
			// exception if the panel was not built successfully
			if (function.isTracing(classOf.Error)) {
				function.print(
					"Error: Construction of LaunchApplicationBrowseOptionsDialog has failed");
			}

			throw new FailedOperationException();
		}

		// Get the Panel Handler (Controller)
		this.handler =
			(LaunchApplicationEditArgumentsPanelHandler) panel.getClassHandler();

		// Set the dialog and pass in the panelDataPool
		if (handler != null) {
			// remember our Dialog
			this.handler.setDialog(this);
			// pass the entire PBasedPanelDataPool (which we received) to handler
			this.handler.setData(this.panelDataPool);
		}

		// Here listeners are registered only after the handler has its data, the reverse of the
		// browse-options dialog.
		registerComponentListeners();

		function.exit();
	}

	///////////////////////////////////////////////////////////////
	//Callback methods, called from DialogAdapter (registration with parent made implicitly)
	///////////////////////////////////////////////////////////////
	
	/**
	 * actionPerformed - launches the definition when the "Launch" button
	 * on this dialog was pressed.
	 * @param e the ActionEvent
	 */
	public void actionPerformed(ActionEvent e) {
		String msgID = null;
		Function function =
			unit.entry(
				entryOf.Public,
				"actionPerformed(ActionEvent)");

		
		// there's only one action performed on this Dialog
		// the Launch button.
		if (e.getSource() == buttonLaunch) {
			launchDefinition();		
		}
		
		function.exit();
	}
	

	/**
	 * launchDefinition - when the user chooses the "Launch" action from
	 * this dialog, this method called to cause the definition to be
	 * launched with all this dialog's parameter information included.
	 */
	public void launchDefinition() {
		String msgID = null;
		Function function =
			unit.entry(
				entryOf.Public,
				"launchDefinition()");

		// get the data from the panel
		panel.getData();

		try {
			String target = (String) panelDataPool.getCurrentValue("TARGET"); //$NON-NLS-1$

			String workDir = (String) panelDataPool.getCurrentValue("STARTIN"); //$NON-NLS-1$
			// The arguments are read from ARGUMENTS_TEMP's initial value, not its current value. A
			// null value becomes the text "null" in the command.
			String arguments = (String) panelDataPool.getInitialValue("ARGUMENTS_TEMP"); //$NON-NLS-1$

			StringBuffer windowsLaunch = new StringBuffer();
			// Target and arguments are joined by one space, for example "app.exe" and "-v" give
			// "app.exe -v". exec(String) splits this on whitespace, so a target path containing
			// spaces is split into separate tokens.
			windowsLaunch.append(target).append(" ").append(arguments); //$NON-NLS-1$

			if (function.isTracing(classOf.Detail)) {
				function.print("Going to launch definition using values:"); //$NON-NLS-1$
				function.print("\tTARGET=" + target); //$NON-NLS-1$
				function.print("\tARGUMENTS=" + arguments); //$NON-NLS-1$
				function.print("\tSTARTIN=" + workDir); //$NON-NLS-1$
				function.print("\tENTIRE COMMAND=" + windowsLaunch.toString()); //$NON-NLS-1$
			}

			// A null or empty STARTIN means the child process inherits the working directory of
			// this JVM.
			if ((workDir == null) || "".equals(workDir)) { //$NON-NLS-1$
				// there are no startin arguments passed in so assume
				// default working directory
				Runtime.getRuntime().exec(windowsLaunch.toString(), null, null);
			} else {
				// there is a startin paramter passed in so create a new File instance
				Runtime.getRuntime().exec(
					windowsLaunch.toString(),
					null,
					new File(workDir));
			}
		} catch (Exception e) {
			// this is an error
			// an exception was caught for some reason and 
			// the definition could not be launched
			// put a simple information string to the user explaining this.
			String msg = msgBundle.getString("LAUNCH_INVALID_TEXT"); //$NON-NLS-1$

			// Show the error message to the user
			// use MessageFormat - a token is passed in the String when the
			// properties file is loaded and substituted here
			String token[] = new String[1];
			// The message may be null for some exceptions, and it fills the single placeholder in
			// LAUNCH_INVALID_TEXT.
			token[0] = e.getMessage();
			msg = FixMessageFormat.format(msg, token);
			JOptionPane.showMessageDialog(
				WindowAdapter.getFrame(this.panel),
				msg,
				this.bundle.getString("KFWcl035"),
				JOptionPane.ERROR_MESSAGE);

			if (function.isTracing(classOf.Error)) {
				function.print("Definition could not be launched."); //$NON-NLS-1$
				function.print(e.toString());
			}
		}

		// end the editCancel, etc. Close the dialog.
		end();
		close();

		function.exit();
	}

	/**
	 * editOK - called when the user presses the OK button in the dialog
	 * @param event the EditEvent which caused this action
	 */
	public void editOK(EditEvent event) {
		// no extra parameters for this Function
		String msgID = null;
		Function function =
			unit.entry(
				entryOf.Public,
				"editOK(EditEvent)");

		// get the data from the panel
		panel.getData();

		// end the editCancel, etc. Close the dialog.
		end();
		close();

		function.exit();
	}

	/**
	 * editCancel - called when the user presses the Cancel button in the dialog
	 * @param event the EditEvent which caused this action
	 */
	public void editCancel(EditEvent event) {
		// no extra parameters for this Function
		String msgID = null;
		Function function =
			unit.entry(
				entryOf.Public,
				"editCancel(EditEvent)");

		// reset the value of any ARGUMENTS_TEMP to ARGUMENTS
		// on a cancel.
		this.panelDataPool.setInitialValue("ARGUMENTS_TEMP", (String) this.panelDataPool.getInitialValue("ARGUMENTS")); //$NON-NLS-1$ //$NON-NLS-2$
		// Cancel resets both the initial and current ARGUMENTS_TEMP to ARGUMENTS, discarding any
		// edits. The cast throws if ARGUMENTS holds a non-String value.
		this.panelDataPool.setCurrentValue("ARGUMENTS_TEMP", (String) this.panelDataPool.getInitialValue("ARGUMENTS")); //$NON-NLS-1$ //$NON-NLS-2$

		// end the editCancel, etc. Close the dialog.
		end();
		close();

		function.exit();
	}

	/**
	 * editHelp - called when the Help button is activated from this dialog's menu
	 * @param event the EditEvent which caused this action
	 */
	public void editHelp(EditEvent event) {
		// no extra parameters for this Function
		String msgID = null;
		Function function =
			unit.entry(
				entryOf.Public,
				"editHelp(EditEvent)");

		HelpManager.loadTopic("kfw.dialog.launcharguments", null); //$NON-NLS-1$

		function.exit();
	}

	/**
	 * cleanup - called to notify dialog to clean up prior to closing
	 */
	public void cleanup() {
		super.cleanup();
		// The dialog's own cleanup runs first; the panel is cleaned only if it was ever loaded.
		if (panel != null)
			panel.cleanup();
		panel = null;
		panelDataPool = null;
		handler = null;
	}

	/**
	 * showLaunch 
	 * @return true if the dialog should show a Launch button, false otherwise
	 */
	public boolean showLaunch() {
		return showLaunch;
	}
}
