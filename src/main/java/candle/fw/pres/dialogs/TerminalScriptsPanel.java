/*
 * Builds a Swing panel that lists the manager's scripts whose terminal type matches the current
 * one, with buttons to run, stop, record, stop recording, open and delete them, and a combo box
 * that chooses the startup script. The constructor lays out the controls, fills the list and combo
 * from the manager through updateComponentFromState, and only then registers for script events;
 * cleanup undoes that registration and drops the references. Button clicks and Enter in the name
 * field reach actionPerformed, which clears the status message, dispatches to an action method and
 * recomputes button enablement. Script names are sorted through a fixed-capacity array sized from
 * an application property. The _noUpdate flag hides combo events raised while the combo is being
 * refilled.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.UserManager;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.TerminalEmulatorAdapter;
import candle.fw.pres.adapters.TerminalScript;
import candle.fw.pres.adapters.TerminalScriptMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.StatusBar;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel that displays GUI controls for managing the terminal scripts
 * (playback and record) for the current terminal window.
 */

public class
	TerminalScriptsPanel
	extends JPanel
	implements
	ActionListener,
	TerminalScript.RuntimeListener,
	TerminalConfigPanel.TerminalConfigPanelSupplier
{


/**
 * The resource bundle used to supply natural language text used in this page.
 */
private static final Bundle
	bundle = KfwBundle.getBundle();


/**
 * The font used for the text in the script list.
 */
private static final Font
	TextFont = new Font("SansSerif", Font.PLAIN, 12);


/**
 * The font used for the group box titles.
 */
private static final Font
	BorderTitleFont = new Font("SansSerif", Font.PLAIN, 12);


/**
 * The trace unit for this class.
 */
static Unit
	unit = null;


/**
 * Runs once when the class loads, so every method's unit.entry call has a trace unit before any
 * instance exists.
 */
static
	{
	unit = new Unit ("TerminalScriptsPanel", "candle.fw.pres.dialogs", "1.5");
	}


private static final String
	IBMCopyright =
		"\n" +
		"Licensed Materials - Property of Example Corp.\n" +
		"5724-C04" + "\n" +
		"Copyright Example Corp. 2005" + " All Rights Reserved\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Example Corp.\n";


/**
 * The panel that contains all the GUI controls of this panel.
 */
private JPanel
	clientPane;
	

/**
 * The panel that contains the list of scripts and the buttons
 * for manipulating them.
 */
private JPanel
	scriptNamesFrame;


/**
 * The text field for entering and displaying the name of the
 * currently selected script.
 */
private JTextField
	tfScriptName;


/**
 * The scroll pane for the list of global scripts.
 */
private JScrollPane
	spGlobalScripts;

	
/**
 * The listbox for displaying the list of global scripts.
 */
private JList
	lbGlobalScripts;


/// List of buttons

private JButton
	btnRun,
	btnStop,
	btnRecord,
	btnStopRecord,
	btnOpen,
	btnDelete;


/**
 * Group box that holds only the startup script combo box; its GridLayout(1, 1) stretches the combo
 * to fill it.
 */
private JPanel
	startupScriptFrame;


/**
 * Combo box of script names that are run when starting
 * the terminal emulator.
 */
private JComboBox
	cbStartupScript;


/**
 * Status bar below the script group; statusBarMessageArea is its only added component.
 */
private StatusBar
	statusBar;


/**
 * A label component in the status bar for displaying messages.
 */
private JLabel
	statusBarMessageArea;


/**
 * The text string that is used to display in the status bar message area.
 *
 * @see #statusBarMessageArea
 */
private String
	statusBarMessageAreaText;


/**
 * Label handle for the component added to the status bar.
 */
private Object
	statusBarHandle;


/**
 * The list model of scripts shown in the list box.
 */
private DefaultListModel
	scripts;


/**
 * An entry in the script list box.  The flag isGlobal marks whether
 * this terminal script is a global one.
 */
class listObject
{
String
	name;
boolean
	isGlobal;

/**
 * updateComponentFromState always passes true for the global flag.
 */
listObject(String n, boolean g)
	{
	name = n;
	isGlobal = g;
	}

public String toString()
	{
	return(name);
	}

/**
 * Two entries are equal when their names match, whatever their global flag; JList.setSelectedValue
 * compares with equals, so a fresh entry with the same name selects the listed one.
 */
public boolean equals(Object obj)
	{
	if (obj == this)
		{
		return(true);
		}
	else
	if (obj instanceof listObject
		&&
		((listObject)obj).name.equals(name))
		{
		return(true);
		}
	else
		{
		return(false);
		}
	}

public boolean isGlobal()
	{
	return(isGlobal);
	}
}


/**
 * Supplies the scripts, the startup script and the player and recorder state; cleanup sets it to
 * null, so the panel must not be used after cleanup.
 */
private TerminalScriptMgr
	_adapter;


/**
 * Last name handed to the player or the recorder.
 */
private String
	scriptName;


/**
 * Filters the list to scripts of this type and is appended to the group box title; changed only by
 * updateTerminalType.
 */
private String
	currentTerminalType;


/**
 * Copy of the manager's startup script, where an empty string means none; it is re-read from the
 * manager after each rebuild and after each combo change.
 */
private String
	currentStartupScript;


private String
	originalTerminalType;


private String
	originalStartupScript;


/**
 * Order matters: the list model must exist before layoutClientPane wraps it in the JList, the list
 * must be filled before refresh computes button state, and the listener is added last so no script
 * event reaches a half-built panel.
 */
public
	TerminalScriptsPanel(TerminalScriptMgr mgr)
{
super(new BorderLayout());

Function _I = unit.entry(entryOf.Public,
	"TerminalScriptsPanel");

/// Set data adapter (mgr = manager)

_adapter = mgr;

currentTerminalType = _adapter.getActiveTerminalType();
originalTerminalType = currentTerminalType;
originalStartupScript = _adapter.getStartupScript();

scripts = new DefaultListModel();

layoutClientPane();
updateComponentFromState();
refresh();
displayMessage(" ");
_adapter.addScriptListener(this);
_I.exit();
}


private void
	layoutClientPane()
{
Function _I = unit.entry(entryOf.Public,
	"layoutClientPane");

// Outer grid: the script group sits in column 0 with the status bar under it, and the startup
// group sits in column 2 of the first row.
clientPane = new JPanel(new GridBagLayout());
clientPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

///---------------------------------------------------------------------
///--- Group box listing the scripts of the current terminal type
///---------------------------------------------------------------------

scriptNamesFrame =
	new JPanel(new GridLayout(1, 1));
// Title is the bundle text followed by the terminal type; updateTerminalType rebuilds the same
// border when the type changes.
scriptNamesFrame.setBorder
	(BorderFactory.createTitledBorder
		(
		BorderFactory.createEtchedBorder(),
		bundle.getString("TRM201") + currentTerminalType,
		TitledBorder.LEFT,
		TitledBorder.DEFAULT_POSITION,
		BorderTitleFont, Colors.borderTextForeground()
		));

// One constraints object is reused for several add calls, so each field set here carries over to
// later adds until it is changed again.
GridBagConstraints
	c = new GridBagConstraints();
	c.gridx = 0;
	c.gridy = GridBagConstraints.RELATIVE;
	c.anchor = GridBagConstraints.NORTHWEST;
	c.fill = GridBagConstraints.BOTH;
	c.weightx = 0.5;
	c.weighty = 0.0;

lbGlobalScripts = new JList(scripts);
spGlobalScripts = new JScrollPane(lbGlobalScripts);
lbGlobalScripts.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
// Copies the selected entry's name into the name field, or clears the field when nothing is
// selected, and then recomputes the buttons, so the field and the selection normally agree.
lbGlobalScripts.addListSelectionListener(new ListSelectionListener()
	{
	public void
		valueChanged(ListSelectionEvent event)
	{
	int index = lbGlobalScripts.getSelectedIndex();
	if (index >= 0)
		{
		listObject s = (listObject)scripts.getElementAt(index);
		tfScriptName.setText(s.toString());
		}
	else
		{
		tfScriptName.setText("");	
		}
	updateButtonState();
	}
	});
// scriptNamesFrame uses GridLayout, which ignores these constraints; with rows fixed at 1 it
// computes columns as (2 + 1 - 1) / 1 = 2, so the list and the button column sit side by side.
c.gridwidth = 2;
scriptNamesFrame.add(spGlobalScripts, c);
c.gridx = GridBagConstraints.RELATIVE;

tfScriptName = new JTextField(10);
tfScriptName.addActionListener(this);
tfScriptName.requestFocus();

btnRun = new JButton (bundle.getString("TRM202"));
btnRun.setMnemonic (bundle.getMnemonic("TRM202"));
btnRun.addActionListener (this);

btnStop = new JButton (bundle.getString("TRM203"));
btnStop.setMnemonic (bundle.getMnemonic("TRM203"));
btnStop.addActionListener (this);

btnRecord = new JButton (bundle.getString("TRM204"));
btnRecord.setMnemonic (bundle.getMnemonic("TRM204"));
btnRecord.addActionListener (this);

btnStopRecord = new JButton (bundle.getString("TRM205"));
btnStopRecord.setMnemonic (bundle.getMnemonic("TRM205"));
btnStopRecord.addActionListener (this);

btnOpen = new JButton (bundle.getString("TRM206"));
btnOpen.setMnemonic (bundle.getMnemonic("TRM206"));
btnOpen.addActionListener (this);

btnDelete = new JButton (bundle.getString("TRM207"));
btnDelete.setMnemonic (bundle.getMnemonic("TRM207"));
btnDelete.addActionListener (this);

// With gridx 0 and gridy RELATIVE, the name field and the six buttons stack one per row in the
// order they are added.
JPanel
	pn = new JPanel(new GridBagLayout());

GridBagConstraints
	c2 = new GridBagConstraints();
	c2.gridwidth = 1;
	c2.gridx = 0;
	c2.gridy = GridBagConstraints.RELATIVE;
	c2.fill = GridBagConstraints.BOTH;
	c2.insets = new Insets(1, 3, 1, 3);
	c2.weightx = 0.50;
	c2.weighty = 0.0;

pn.add(tfScriptName, c2);
pn.add(btnRun, c2);
pn.add(btnStop, c2);
pn.add(btnRecord, c2);
pn.add(btnStopRecord, c2);
pn.add(btnOpen, c2);
pn.add(btnDelete, c2);

c.gridheight = 7;
scriptNamesFrame.add(pn, c);
c.gridwidth = 1;
c.gridheight = 1;
c.gridx = 0;
c.gridy = GridBagConstraints.RELATIVE;

c.gridwidth = 1;

///---------------------------------------------------------------------
///--- Startup script actions panel and Message area panel
///---------------------------------------------------------------------

startupScriptFrame =
	new JPanel(new GridLayout(1, 1));
startupScriptFrame.setBorder
	(BorderFactory.createTitledBorder
		(BorderFactory.createEtchedBorder(),
		bundle.getString("TRM209"),
		TitledBorder.LEFT,
		TitledBorder.DEFAULT_POSITION,
		BorderTitleFont, Colors.borderTextForeground()
		));

cbStartupScript = new JComboBox();
cbStartupScript.addActionListener(this);
startupScriptFrame.add(cbStartupScript);

statusBar = new StatusBar();
statusBar.setBorder(BorderFactory.createEmptyBorder(4, 0, 2, 0));

statusBarMessageAreaText = " ";
statusBarMessageArea = new JLabel(statusBarMessageAreaText);
// The handle returned for the label is kept only until cleanup clears it.
statusBarHandle = statusBar.addComponent(statusBarMessageArea,
	0);

// Because c still has gridx 0 and gridy RELATIVE, the script group goes into the first row and the
// status bar into the row below.
clientPane.add(scriptNamesFrame, c);
clientPane.add(statusBar, c);

/// Startup script panel

c.gridx = 2;
c.gridy = 0;
c.gridheight = 1;
c.gridwidth = 1;
c.weightx = 1.00;
// fill NONE keeps the combo group at its preferred size instead of stretching it to the height of
// the script group.
c.fill = GridBagConstraints.NONE;
clientPane.add(startupScriptFrame, c);

// Asks for no more width than the minimum layout width while keeping the normal preferred height.
clientPane.setPreferredSize (new Dimension((int)clientPane.getMinimumSize()
	.getWidth(),(int)clientPane.getPreferredSize().getHeight()));
add(clientPane, BorderLayout.CENTER);

_I.exit();
}


public void
	requestInitialFocus()
{
tfScriptName.requestFocus();
}


/**
 * Starts from idle defaults, then applies the selection, then the name text, and lastly the player
 * and recorder state, whose settings override the earlier ones; MODIFY permission gates Record,
 * Delete and Stop Record, and VIEW gates Open. For example, with no selection, a typed name, both
 * permissions and the recorder active, the result is Run off, Stop off, Record off, Stop Record
 * on, Open on and Delete on.
 */
public void
	updateButtonState()
{
Function _I = unit.entry(entryOf.Public,
	"updateButtonState");

/// Defaults to "Not Active"

btnRun.setEnabled(true);
btnStop.setEnabled(false);
if (UserManager
	.getCurrentUser()
	.isPermitted ("KFW/TERMINAL_SCRIPT/*/MODIFY"))
	{
	btnRecord.setEnabled(true);
	}
else
	{
	btnRecord.setEnabled(false);
	}
btnStopRecord.setEnabled(false);
btnOpen.setEnabled(false);

if (lbGlobalScripts.getSelectedIndex() < 0)
	{
	/// If no script selected, then disable some buttons
	btnDelete.setEnabled(false);
	btnRun.setEnabled(false);
	}
else
	{
	if (UserManager
		.getCurrentUser()
		.isPermitted ("KFW/TERMINAL_SCRIPT/*/MODIFY"))
		{
		btnDelete.setEnabled(true);
		}
	btnRun.setEnabled(true);
	}

if (!tfScriptName.getText().equals(""))
	{
	/// The script name is not blank
	if (UserManager
		.getCurrentUser()
		.isPermitted ("KFW/TERMINAL_SCRIPT/*/VIEW"))
		{
		btnOpen.setEnabled(true);
		}
	if (UserManager
		.getCurrentUser()
		.isPermitted ("KFW/TERMINAL_SCRIPT/*/MODIFY"))
		{
		btnDelete.setEnabled(true);
		}
	}
if (_adapter.isPlayerActive())
	{
	/// Playing
	btnRun.setEnabled(false);
	btnStop.setEnabled(true);
	btnRecord.setEnabled(false);
	btnStopRecord.setEnabled(false);
	}
else
if (_adapter.isRecorderActive())
	{
	/// Recording
	btnRecord.setEnabled(false);
	if (UserManager
		.getCurrentUser()
		.isPermitted ("KFW/TERMINAL_SCRIPT/*/MODIFY"))
		{
		btnStopRecord.setEnabled(true);
		}
	btnRun.setEnabled(false);
	btnStop.setEnabled(false);
	}
_I.exit();
}


/**
 * Recomputes the buttons and asks Swing to lay the panel out again.
 */
public void
	renderComponent()
 {
Function _I = unit.entry(entryOf.Public,
	"renderComponent");

updateButtonState();
revalidate();
_I.exit();
	}


/**
 * Accepts every state; there are no fields to check.
 */
public boolean
	validateFields()
{
Function _I = unit.entry(entryOf.Public,
	"validateFields");

boolean
	valid = true;

return(_I.exitFunction(valid));
}


public void
	refresh()
{
Function _I = unit.entry(entryOf.Public,
	"refresh");

renderComponent();
_I.exit();
}


/**
 * Uses the text in the name field, not the list selection; a blank name shows one message and a
 * refused start shows another. Buttons are updated afterwards by actionPerformed.
 */
public void
	actionRun()
{
Function _I = unit.entry(entryOf.Public,
	"actionRun");

scriptName = tfScriptName.getText();
if (!scriptName.equals(""))
	{
	if (!_adapter.startPlayer(scriptName))
		{
		displayMessage(bundle.getString("TRM210"));
		}
	}
else
	{
	displayMessage(bundle.getString("TRM211"));
	}

_I.exit();
}

/**
 * The player is checked before the recorder, so only one of them is stopped per call.
 */
public void
	actionStop()
{
Function _I = unit.entry(entryOf.Public,
	"actionStop");

if (_adapter.isPlayerActive())
	{
	_adapter.stopPlayer();
	}
else
if (_adapter.isRecorderActive())
	{
	_adapter.stopRecorder();
	}
else
	{
	displayMessage(bundle.getString("TRM212"));
	}

_I.exit();
}


public void
	actionRecord()
{
Function _I = unit.entry(entryOf.Public,
	"actionRecord");

if (!_adapter.isRecorderActive())
	{
	// A null name from the prompt starts no recording and shows no message; the timeout is passed
	// to the recorder unchanged.
	TerminalScriptPrompt
			scriptPrompt = new TerminalScriptPrompt(null, _adapter,
			bundle.getString("TRM300"));
	scriptPrompt.run();
	String scriptName = scriptPrompt.getScriptName();
	int timeout = scriptPrompt.getTimeout();
	scriptPrompt = null;
	if (scriptName != null)
		{
		this.scriptName = scriptName;
		if (!_adapter.startRecorder(scriptName, timeout))
			{
			displayMessage(bundle.getString("TRM213"));
			}
		}
	}
else
	{
	displayMessage(bundle.getString("TRM215"));
	}

_I.exit();
}


/**
 * Rebuilds the list and combo from the manager afterwards, whether or not stopping succeeded.
 */
public void
	actionStopRecord()
{
Function _I = unit.entry(entryOf.Public,
	"actionStopRecord");

if (_adapter.isRecorderActive())
	{
	if (!_adapter.stopRecorder())
		{
		displayMessage(bundle.getString("TRM214"));
		}
	}
else
	{
	displayMessage(bundle.getString("TRM216"));
	}

updateComponentFromState();
refresh();
_I.exit();
}


/**
 * Reached from the Open button and from Enter in the name field; the list and combo are rebuilt
 * from the manager after the modal editor's run call returns.
 */
public void
	actionEdit()
{
Function _I = unit.entry(entryOf.Public,
	"actionEdit");

String
	name = tfScriptName.getText();
TerminalScriptEditor
	editorDlg = new TerminalScriptEditor(name, _adapter);

editorDlg.setModal(true);
editorDlg.run();

updateComponentFromState();
refresh();

_I.exit();

}


/**
 * Removes the selected row from the list model and asks the manager to remove the script named in
 * the field, which was read before the field is cleared.
 */
public void
	actionDelete()
{
Function _I = unit.entry(entryOf.Public,
	"actionDelete");

String name = tfScriptName.getText();

int index =
	lbGlobalScripts.getSelectedIndex();
if (index >= 0)
	{
	listObject s = (listObject)scripts.getElementAt(index);
	scripts.removeElementAt(index);
	tfScriptName.setText("");
        if (scripts.size() <= 0)
		{
		tfScriptName.setText("");
		}
	lbGlobalScripts.repaint();

	_adapter.removeScript(name);
	}

/// If we just removed the startup script then tell the manager to clear it.

if (name.equals(currentStartupScript))
	{
	_adapter.setStartupScript("");
	}

updateComponentFromState();
refresh();

_I.exit();
}


public void
	actionPerformed(ActionEvent event)
{
Function _I = unit.entry(entryOf.Public,
	"actionPerformed(ActionEvent)");

// Clearing first means a message set by the action below stays visible.
displayMessage(" ");

if (event.getSource() == btnRun)
	{
	actionRun();
	}
else
if (event.getSource() == btnStop)
	{
	actionStop();
	}
else
if (event.getSource() == btnRecord)
	{
	actionRecord();
	}
else
if (event.getSource() == btnStopRecord)
	{
	actionStopRecord();
	}
else
if (event.getSource() == btnDelete)
	{
	actionDelete();
	}
else
if (event.getSource() == btnOpen)
	{
	actionEdit();
	}
else
if (event.getSource() == tfScriptName)
	{
	actionEdit();
	}
else
if (event.getSource() == cbStartupScript &&
	!_noUpdate)
	{
	/// A startup script change
	String name =
		(String)cbStartupScript.getSelectedItem();
	// The "none" entry stands for no startup script, which the manager stores as an empty string.
	if (name.equals(_none))
		{
		name = "";
		}
	if (!currentStartupScript.equals(name))
		{
		_adapter.setStartupScript(name);
		// Read back from the manager rather than taken from the combo, so the copy matches what
		// the manager kept.
		currentStartupScript = _adapter.getStartupScript();

		/// Set the workspace dirty if changed the startup script
		if (_adapter instanceof TerminalEmulatorAdapter)
			{
			Workspace W =
				((TerminalEmulatorAdapter)(_adapter)).getWorkspace();
			if (W != null) W.setWorkspaceChanged(true);
			}
		}
	}
updateButtonState();
_I.exit();
}


/**
 * Retitles the script group, optionally clears the startup script, then rebuilds the list and
 * combo for the new type.
 */
public void
	updateTerminalType(String newTermType, boolean clearScriptFlag)
{
Function _I = unit.entry(entryOf.Public,
	"updateTerminalType (String, boolean)");

currentTerminalType = newTermType;
scriptNamesFrame.setBorder
	(BorderFactory.createTitledBorder
		(BorderFactory.createEtchedBorder(),
		bundle.getString("TRM201") + currentTerminalType,
		TitledBorder.LEFT,
		TitledBorder.DEFAULT_POSITION,
		BorderTitleFont, Colors.borderTextForeground()
		));

/// If clearScriptFlag is true, then blow away the current start up script

if (clearScriptFlag)
	{
	_adapter.setStartupScript("");
	}

updateComponentFromState();
refresh();
_I.exit();
}


/**
 * Rebuilds the list model and the startup combo from the manager: names matching the current
 * terminal type are sorted through the fixed-capacity array, added as entries, the typed name is
 * reselected, and the combo is refilled with the none entry followed by the listed names.
 */
public void
	updateComponentFromState()
{
Function _I = unit.entry(entryOf.Public,
	"updateComponentFromState");

scripts.removeAllElements();
sortedArrayInitialization();
Enumeration
	e = _adapter.scripts();
while (e.hasMoreElements())
	{
	String scriptName = (String)e.nextElement();
	TerminalScript ts = _adapter.getScript(scriptName);
	String tsScriptName = ts.getName();
	String tsScriptTerminalType = ts.getScriptTerminalType();

	if (_I.isTracing(classOf.Detail))
		{
		_I.print("Filter script names by Terminal Type"
			+ " (currentTerminalType:" + currentTerminalType + ")"
			+ "(scriptName:" + scriptName + ")"
			+ "(tsScriptName:" + tsScriptName + ")"
			+ "(tsScriptTerminalType:" + tsScriptTerminalType + ")"
			);
		}
	// Skips any enumerated key that differs from the name the script reports for itself.
	if (!scriptName.equals(tsScriptName))
		{
		continue;
		}

	/// Only add to array the items that match current terminal type

	if (tsScriptTerminalType.equals(currentTerminalType))
		{
		// Names beyond the array's capacity are dropped; with capacity 256 and 300 matching
		// scripts, only the first 256 enumerated appear, sorted among themselves.
		sortedArrayInsert(scriptName);
		}
	else
		{
		if (_I.isTracing(classOf.Detail))
			{
			_I.print("Skip (scriptName:" + scriptName + ")");
			}
		}
	}

String
	scriptName = null;

for (int x = 0; x < sortedArrayCurrentCount; x++)
	{
	scriptName = sortedArray[x];
	listObject obj =
		new listObject(scriptName, true);
	scripts.addElement(obj);
	if (_I.isTracing(classOf.Detail))
		{
		_I.print("Add (scriptName:" + scriptName + ")");
		}
	}
sortedArrayClear();

String name = tfScriptName.getText();
if (!name.equals(""))
	{
	// i starts at -1 and is incremented before the test, so it visits indexes 0 to size - 1.
	for (int i = -1; ++i < scripts.size(); )
		{
		listObject s = (listObject)(scripts.get(i));
		if (name.equals(s.name))
			{
			/// Select this item and force it to be visible
			lbGlobalScripts.setSelectedValue(s, true);
			break;
			}
		}
	}

currentStartupScript = _adapter.getStartupScript();
/// Populate combo box of possible startup scripts items
_noUpdate = true;
if (cbStartupScript.getItemCount() > 0)
	{
	cbStartupScript.removeAllItems();
	}
cbStartupScript.addItem(_none);
_noUpdate = false;
if (currentStartupScript.equals(""))
	{
	cbStartupScript.setSelectedItem(_none);
	}
// Items follow the list's sorted order; if the startup script is not among the listed names, the
// selection stays on the none entry.
for (e = scripts.elements(); e.hasMoreElements(); )
	{
	listObject obj = (listObject)(e.nextElement());
	String scriptName2 = obj.toString();
	cbStartupScript.addItem(scriptName2);
	if (currentStartupScript.equals(scriptName2))
		{
		cbStartupScript.setSelectedItem(scriptName2);
		}
	}
_I.exit();
}


/**
 * Returns an empty string when no startup script is set.
 */
public String
	getStartupScript()
{
return(_none.equals(currentStartupScript) ?
	"" : currentStartupScript);
}


/**
 * Button state is recomputed for every state event, and the list is rebuilt only for the one state
 * value tested below.
 */
public void
	scriptStateEvent(TerminalScript.StateEvent event)
{
Function _I = unit.entry(entryOf.Public,
	"scriptStateEvent");

int state = event.getState();

if (_I.isTracing(classOf.Detail))
	{
	_I.print("(StateEvent:" + state + ")");
	}

/// On state 3 rebuild the script list on a separate thread
if (state == 3)
	{
	deferredUpdate();
	}

updateButtonState();
_I.exit();
}


/**
 * Only records trace entry and exit; prompt events change nothing here.
 */
public void
	scriptPromptEvent(TerminalScript.StateEvent event)
{
Function _I = unit.entry(entryOf.Public,
	"scriptPromptEvent");

_I.exit();
}


/**
 * Only records trace entry and exit; message events change nothing here.
 */
public void
	scriptMsgEvent(TerminalScript.StateEvent event)
{
Function _I = unit.entry(entryOf.Public,
	"scriptMsgEvent");

_I.exit();
}


/**
 * Hands this panel to a new TerminalScriptsPanelClosure2 and starts it.
 */
private void
	deferredUpdate()
{
Function _I = unit.entry(entryOf.Public,
	"deferredUpdate");
new TerminalScriptsPanelClosure2(this).start();
_I.exit();
}


/**
 * Callers pass a single space, not an empty string, to clear the message.
 */
private void
	displayMessage(String message)
{
Function _I = unit.entry(entryOf.Public,
	"displayMessage");

statusBarMessageArea.setText(message);

_I.exit();
}


/**
 * Hides the panel, detaches it from every control and from the manager, and drops the references,
 * so the panel must not be used afterwards.
 */
public void
	cleanup()
{
Function _I = unit.entry(entryOf.Public,
	"cleanup");
setVisible(false);

if (btnRun != null) btnRun.removeActionListener (this);
btnRun = null;
if (btnStop != null) btnStop.removeActionListener (this);
btnStop = null;
if (btnRecord != null) btnRecord.removeActionListener (this);
btnRecord = null;
if (btnStopRecord != null) btnStopRecord.removeActionListener (this);
btnStopRecord = null;
if (btnOpen != null) btnOpen.removeActionListener (this);
btnOpen = null;
if (btnDelete != null) btnDelete.removeActionListener (this);
btnDelete = null;
if (tfScriptName != null) tfScriptName.removeActionListener (this);
tfScriptName = null;

if (cbStartupScript != null) cbStartupScript.removeActionListener(this);
cbStartupScript = null;

clientPane.remove(statusBar);
statusBarHandle = null;
statusBarMessageAreaText = null;
statusBar = null;

clientPane.remove(scriptNamesFrame);
scriptNamesFrame = null;

clientPane.remove(startupScriptFrame);
startupScriptFrame = null;

_adapter.removeScriptListener(this);
scripts = null;

scriptName = null;
_adapter = null;

_I.exit();
}


/**
 * True only while the startup combo is being emptied and seeded.
 */
private boolean
	_noUpdate = false;


/**
 * A String that represents no startup script being defined.
 */
String
	_none = bundle.getString("TRM217");


/// SORTED ARRAY to handle incoming script names

private int
	TERMINAL_SCRIPT_ENTRIES_MINIMUM = 0,
	TERMINAL_SCRIPT_ENTRIES_MAXIMUM = 1024,
	TERMINAL_SCRIPT_ENTRIES_DEFAULT = 256;
/**
 * Capacity chosen by sortedArrayInitialization; inserts past it are dropped.
 */
private int
	sortedArrayMaximumCount;

private String[]
	sortedArray;

/**
 * Number of filled slots at the front of sortedArray.
 */
private int
	sortedArrayCurrentCount,
	sortedArrayCurrentPtr;

/**
 * Set when an insert found the array full; cleared by initialization and by sortedArrayClear.
 */
private boolean
	sortedArrayIsFull;

/**
 * Initialize the sorted array to allow using this method to sort names.
 *
 * @see #sortedArrayInsert
 */
private void
	sortedArrayInitialization()
{
Function _I = unit.entry(entryOf.Public,
	"sortedArrayInitialization");

// An unset property gives the default capacity of 256.
String
	termWindowMaxRecords =
		CNPGlobalAppContext.getProperty(
			bundle.getString("-5215"));
	if (termWindowMaxRecords != null)
		{
		if (_I.isTracing(classOf.Detail))
			{
			_I.print("(A) detected (/d:cnp.terminal.script.entries="
				+ termWindowMaxRecords + ")");
			}
		try
			{
			// A parsable value is clamped to the range 0 to 1024, so "2000" gives 1024 and "-5"
			// gives 0; an unparsable one such as "abc" throws and falls back to 256. A capacity of
			// 0 leaves the script list empty.
			sortedArrayMaximumCount =
				(new Integer(termWindowMaxRecords));
			if (sortedArrayMaximumCount < TERMINAL_SCRIPT_ENTRIES_MINIMUM)
				{
				sortedArrayMaximumCount = TERMINAL_SCRIPT_ENTRIES_MINIMUM;
				}
			else
			if (sortedArrayMaximumCount > TERMINAL_SCRIPT_ENTRIES_MAXIMUM)
				{
				sortedArrayMaximumCount = TERMINAL_SCRIPT_ENTRIES_MAXIMUM;
				}
			}
		catch (Exception e)
			{
			if (_I.isTracing(classOf.Detail))
				{
				_I.print("(B) ignoring invalid"
					+ " (/d:cnp.terminal.script.entries:"
					+ termWindowMaxRecords + ")");
				}
			/// Fall back to the default on an unparsable value
			sortedArrayMaximumCount =
				TERMINAL_SCRIPT_ENTRIES_DEFAULT;
			}
		}
	else
		{
		sortedArrayMaximumCount = TERMINAL_SCRIPT_ENTRIES_DEFAULT;
		}
	if (_I.isTracing(classOf.Detail))
		{
		_I.print("(C) using"
			+ " (sortedArrayMaximumCount:" + sortedArrayMaximumCount + ")");
		}

// A new array is allocated on every rebuild, so a changed property takes effect at the next
// rebuild.
sortedArray = new String[sortedArrayMaximumCount];
for (int x = 0; x < sortedArray.length; x++)
	{
	sortedArray[x] = null;
	}
sortedArrayCurrentCount = 0;
sortedArrayIsFull = false;

_I.exit();
}


/**
 * To place elements into the sortedArray in sorted order.
 *
 * @see #sortedArrayInitialization
 */
private void
	sortedArrayInsert(String scriptName)
{
Function _I = unit.entry(entryOf.Public,
	"sortedArrayInsert");

if (_I.isTracing(classOf.Detail))
	{
	_I.print("(A) processing (scriptName:" + scriptName + ")");
	}

int
	x;
boolean
	found =
		false;

// Because the count is below the capacity here, the shift below writes at most to index count,
// which is still inside the array.
if (sortedArrayCurrentCount < sortedArrayMaximumCount)
	{
	/// Array is not full so insert the item in sorted position
	x = 0;
	while (x < sortedArrayCurrentCount)
		{
		// compareTo orders by character code and is case-sensitive, so "Zeta" sorts before
		// "alpha"; equal names advance past each other, so a duplicate lands after the existing
		// copy.
		int compare = scriptName.compareTo(sortedArray[x]);
		if (compare >= 0)
			{
			x++;
			}
		else
			{
			/// Make room
			for (int m = sortedArrayCurrentCount - 1; m >= x; m--)
				{
				sortedArray[m + 1] = sortedArray[m];
		  		}
			sortedArray[x] = scriptName;
			sortedArrayCurrentCount++;
			found = true;
			if (_I.isTracing(classOf.Detail))
				{
				_I.print
					("(B) inserting to middle of sortedArray");
				}
			break;
			}
		}
	if (!found)
		{
		/// Sorts after every existing item, so append it
		sortedArray[sortedArrayCurrentCount] = scriptName;
		sortedArrayCurrentCount++;
		if (_I.isTracing(classOf.Detail))
			{
			_I.print("(C) appending to end of sortedArray");
			}
		}
	}
else
	{
	// The name is dropped, not stored; only the flag records that this happened.
	sortedArrayIsFull = true;
	if (_I.isTracing(classOf.Detail))
		{
		_I.print("(D) sortedArray is full");
		}
	}

_I.exit();
}


/**
 * To clear the sortedArray to allow using the sorted array sort again.
 *
 * @see #sortedArrayInsert
 */
private void
	sortedArrayClear()
{
// Nulls only the used slots and resets the count and flag; the array itself is kept until the next
// initialization.
Function _I = unit.entry(entryOf.Public,
	"sortedArrayClear");

for (int x = 0; x < sortedArrayCurrentCount; x++)
	{
	sortedArray[x] = null;
	}
sortedArrayCurrentCount = 0;
sortedArrayIsFull = false;

_I.exit();
}


}
