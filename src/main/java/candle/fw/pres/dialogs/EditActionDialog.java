package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.MutablePBased;
import candle.fw.model.Operation;
import candle.fw.model.OperationObserver;
import candle.fw.model.PBased;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.pres.DeviceMap;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.PresentationAdapter;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.pres.adapters.TableModelAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.PanelDataPool;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.FixedLengthTextArea;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.HashMap;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessString;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * One of the Edit panel dialogs.  This dialog obtains selected
 * information (those that can be expressed as text) about objects
 * to be added or modified.
 *
 **/
public class EditActionDialog extends DialogAdapter
{
	private static final String   IBMCopyright  = "\n" +
		"Licensed Materials - Property of Example Corp\n" +
			"5724-C04\n" +
			"Copyright Example Corp. 2005 All Rights Reserved\n" +
			"US Government Users Restricted Rights - Use, duplication or\n" +
			"disclosure restricted by GSA ADP Schedule Contract with\n" +
			"Example Corp.\n";
	private static Unit           unit          = null;  // Initialized in static {...} below

	public static final String CCT  = "CCT-COMMAND_TABLE";

	// Operation codes stored with each change of the command table.
	private static final String OP_ADD    = "ADD";
	private static final String OP_UPDATE = "UPD";
	private static final String OP_DELETE = "DEL";

	private static final int MAX_NAME_LENGTH = 128;

	private static final Bundle bundle = KfwBundle.getBundle();  // I18N uses
	private static final ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");  // I18N message bundle

	private transient Workspace         workspace;
	private transient PresentationAdapter 	adapter;
	private transient CPanel            panel;
	private transient String            operation;
	private transient PBasedModel       selectedModel;
	private transient PanelDataPool     panelDataPool;
	private transient String actionId;
	private transient FixedLengthTextField nameField;
	private transient JComboBox            applComboBox;
	private transient JComboBox            typeComboBox;
	private transient FixedLengthTextArea    actionField;

	private transient KeyListener          keyListener;
	private transient JButton              insertSymbolButton;
	private transient ActionListener       insertSymbolButtonActionListener;
	private transient ActionListener       affinityChangeListener;
	private transient PBasedList           changeList;


	/**
	 * Standard constructor for dialog.
	 *
	 * @param parent  - Parent's Container object
	 * @param title   - Title of the dialog.
	 * @param context - Initialization properties.
	 */
	public EditActionDialog (final Container parent, final String title, final Hashtable context )
	{
		super( parent, true, 0, false );

		Function udfFunc = unit.entry( entryOf.Public, "EditActionDialog(Container,String,Hashtable)");


		this.workspace = (Workspace)context.get("WORKSPACE");
		this.adapter = (PresentationAdapter)context.get ("-4301");

		EditButtonPanel bp = getButtonPanel();

		deleteButton = new JButton(bundle.getString("KFWv0006"));
		deleteButton.setMnemonic(bundle.getMnemonic("KFWv0006"));

		// Button panel layout: the integers select standard buttons and the delete button is
		// placed among them; syncOK enables or disables button 1 by this index.
		Array array = new Array();
		array.add(new Integer(1));
		array.add(new Integer(2));
		array.add(deleteButton);
		array.add(new Integer(8));
		bp.setButtonPanel(array);

		setTitle( title );
		setSize(DeviceMap.deviceToWorld(new Dimension(500,300)));
		setResizable(true);
		panel = loadPanel();

		// Without the serialized panel the dialog cannot work, so construction fails rather than
		// showing an empty window.
		if ( panel == null )
		{
			if ( udfFunc.isTracing(classOf.Error) ) {
				udfFunc.print("Error: Construction of Edit Action dialog has failed");
			}
			throw new FailedOperationException();
		}

		getClientPane().add( panel, "Center" );

		registerComponentListeners();

		// Runs after listeners are registered so OK starts disabled until both name and command
		// hold non-blank text.
		syncOK();

		// center the dialog on screen
		Dimension screenSize = dialog.getToolkit().getScreenSize();
		Dimension size = getWindow().getSize();
		dialog.setLocation( (screenSize.width - size.width) / 2, (screenSize.height - size.height) / 2 );

		udfFunc.exit();


	} // EditActionDialog constructor

	/**
	 *
	 * Registers all the proper component listeners.
	 *
	 */
	public void registerComponentListeners()
	{
		Function udfFunc = unit.entry( entryOf.Public, "registerComponentListeners()");


		if ( panel != null )
		{
			if ( keyListener == null )
			{
				keyListener = new KeyListener()
				{
					public void keyTyped( KeyEvent e ) {}
					public void keyPressed( KeyEvent e ) {}
					public void keyReleased( KeyEvent e )
					{
						EditActionDialog.this.syncOK();
					}
				};
				if ( nameField    != null ) nameField.addKeyListener( keyListener    );
				if ( actionField != null ) actionField.addKeyListener( keyListener    );
			}
			if ( insertSymbolButtonActionListener == null )
			{
				insertSymbolButtonActionListener = new ActionListener()
				{
					public void actionPerformed( ActionEvent e )
					{
						EditActionDialog.this.insertSymbol();
					}
				};
				if ( insertSymbolButton != null ) insertSymbolButton.addActionListener( insertSymbolButtonActionListener );
			}
			if ( null == affinityChangeListener )
			{
				affinityChangeListener = new ActionListener()
				{
					public void actionPerformed( ActionEvent e )
					{
						updateCurrentAffinity();
					}
				};
				if ( applComboBox != null ) applComboBox.addActionListener( affinityChangeListener );
			}
		}

		udfFunc.exit();


	}

	/**
	 *
	 * Removes all the registered component listeners and resets a
	 * local variable.
	 *
	 */
	public void deregisterComponentListeners()
	{
		Function udfFunc = unit.entry( entryOf.Public, "deregisterComponentListeners()");


		if ( panel != null )
		{
			if ( keyListener != null )
			{
				if ( nameField   != null ) {nameField.removeKeyListener( keyListener );}
				if ( actionField != null ) {actionField.removeKeyListener( keyListener );}
				// Fields are reset to null so registerComponentListeners creates and adds fresh
				// listeners on the next call.
				keyListener = null;
			}
			if ( insertSymbolButtonActionListener != null )
			{
				if ( insertSymbolButton != null )
				{insertSymbolButton.removeActionListener( insertSymbolButtonActionListener );}
				insertSymbolButtonActionListener = null;
			}
			if ( affinityChangeListener != null )
			{
				if ( applComboBox != null )
				{applComboBox.removeActionListener( affinityChangeListener );}
				affinityChangeListener = null;
			}
		}
		udfFunc.exit();


	}

	/**
	 * Called when the dialog has been completed by pressing OK.
	 */
	  public void  editOK( final EditEvent event )
	{
		Function udfFunc = unit.entry( entryOf.Public, "editOK(EditEvent)");


		String nameAdditive = (String)selectedModel.getProperty("-10102");
		saveData();

		String selectedAction     = (String)selectedModel.getProperty("CCT.NAME");
		String selectedAffinities = (String)selectedModel.getProperty("CCT.AFFINITIES");

		// We have to guard against duplicates.
		Enumeration enumeration = actionList.elements();
		// The first element of actionList is the new-action string, not a ListElement, and is
		// skipped by the instanceof test.
		while(true == enumeration.hasMoreElements())
		{
			Object o = enumeration.nextElement();
			if(false == o instanceof ListElement)
			{
				continue;
			}
			PBasedModel existingAction = (PBasedModel)((ListElement)o).getValue();
			// An entry clashes only when it is a different model with the same name and the same
			// affinities string; the model being edited is skipped, so saving an action under its
			// unchanged name is allowed.
			if( (selectedModel == existingAction) ||
					(false == selectedAction.equals(existingAction.getProperty("CCT.NAME"))) ||
					(true != selectedAffinities.equals((String)existingAction.getProperty("CCT.AFFINITIES"))) )
			{
				continue;
			}
			/*
				  Another action of the same application already has this name. Report it,
				  inserting both the action name and the application into the message.
				*/
			String      actionMessageS  = msgBundle.getString("ACTION_DUPNAME_TEXT");
			// The application shown in the message is the current panel selection, which may
			// differ from the affinities of the clashing entry only in how it is displayed.
			ListElement selectedNode    = (ListElement)panelDataPool.getCurrentValue("-11029");
			String[]    replacements    = new String[] { selectedAction,selectedNode.toString() };
			String      messageToOutput = FixMessageFormat.format(actionMessageS, replacements  );
			String      actionMessageT  = bundle.getString("TAKEACTION");

			JOptionPane.showMessageDialog((Component)getComponent(), messageToOutput, actionMessageT, JOptionPane.ERROR_MESSAGE);

			// The rejected change is dropped and the hidden name prefix kept for the next OK.
			changeList = null;
			if(nameAdditive != null) {
				selectedModel.putProperty("-10102", nameAdditive);
			}

			if( udfFunc.isTracing(classOf.Error)) {
				udfFunc.print(new StringBuffer("ERROR: the creation of the action with the same name for the same application was attempted. It is illegal, so the operation stopped. Action name: ").append(selectedAction).toString());
			}

			udfFunc.exit();
			return;
		}
		/*EXIT OF DUPLICATES LOOP */

		UIFeedbackMgr.setForegroundBusy ( (Component)getComponent(), true );
		JR_Utility.setEnabled( getWindow(), false );

		saveActions();

		UIFeedbackMgr.setForegroundBusy ( (Component)getComponent(), false );
		editCancel( event );

		udfFunc.exit();


	} // EditActionDialog::editOK

	/**
	 * Called when an action has been taken.
	 * @param event The EditEvent
	 */
	public void  editAction( final EditEvent event )
	{
		Function udfFunc = unit.entry( entryOf.Public, "editAction(EditEvent)");


		// Delete selected Command Options.

		if ( event.getContext() == deleteButton )
		{

			UIFeedbackMgr.setForegroundBusy ( (Component)getComponent(), true );
			JR_Utility.setEnabled( getWindow(), false );

			operation = OP_DELETE;

			saveData();
			saveActions();
			UIFeedbackMgr.setForegroundBusy ( (Component)getComponent(), false );

			editCancel( event );
		}
		udfFunc.exit();


	} // EditActionDialog::editAction


	/**
	 * Closes the dialog.
	 * @param event The EditEvent
	 */
	public void  editCancel( final EditEvent event )
	{
		Function udfFunc = unit.entry( entryOf.Public, "editCancel(EditEvent)");


		end();
		close();

		udfFunc.exit();


	}

	/**
	 * Called when help is requested
	 * @param event The EditEvent
	 */
	public void  editHelp( final EditEvent event )
	{
		Function udfFunc = unit.entry( entryOf.Public, "editHelp(EditEvent)");


		HelpManager.loadTopic("kfw.dialog.editaction", null );

		udfFunc.exit();


	}

	/**
	 * Builds the PBasedModel for the requested action.
	 */
	private void saveData() {
		Function udfFunc = unit.entry( entryOf.Private, "saveData()");


		panel.getData();

		ListElement node= null;

		String name = (String)panelDataPool.getCurrentValue("-1022");
		String nameAdditive = (String)selectedModel.getProperty("-10102");

		if(nameAdditive != null) {
			// Restores the prefix taken off in initializeActionPanel and removes it from the
			// model, so a second call to saveData does not prepend it twice.
			name = new StringBuffer(nameAdditive).append(name).toString();
			selectedModel.removeProperty("-10102");
		}

		selectedModel.putProperty("CCT.NAME", name);

		String description = (String)panelDataPool.getCurrentValue("-1023");
		selectedModel.putProperty("CCT.DESC",description);

		node = (ListElement)panelDataPool.getCurrentValue("-11029");
		selectedModel.putProperty("CCT.AFFINITIES",node.getValue().toString());

		String promptType = (String)panelDataPool.getCurrentValue("-11025");
		String typeId = null;
		if ( ( promptType != null ) && ( !promptType.equals( bundle.getString("KFWi0004") )))
		{
			Enumeration actionElements = actionTypeMap.values(promptType);
			if(actionElements.hasMoreElements()) {typeId = (String)actionElements.nextElement();}
		}

		String command = (String)panelDataPool.getCurrentValue("-11000");
		if ( typeId != null ) {
			// The type id already ends with ':', so it is prepended as is; when no type is chosen
			// the command is stored without any prefix, which initializeActionPanel reads back as
			// the default type.
			command = new StringBuffer(typeId).append(command).toString();
		}

		selectedModel.putProperty("CCT.CMD",command);
		putAction(selectedModel);

		udfFunc.exit();


	}

	/**
	 * Releases the listeners and references held by the dialog.
	 */
	public void cleanup()
	{
		super.cleanup();

		// cleanup all of the subcomponents
		if( panel != null ) {panel.cleanup();}

		// Listeners are removed before the component references are dropped; the fields are nulled
		// afterwards in any case.
		if ( keyListener != null )
		{
			if ( nameField    != null ) {nameField.removeKeyListener( keyListener );}
			if ( actionField != null ) {actionField.removeKeyListener( keyListener );}
		}
		if ( insertSymbolButtonActionListener != null )
		{
			if ( insertSymbolButton != null )
			{insertSymbolButton.removeActionListener( insertSymbolButtonActionListener );}
		}
		if ( affinityChangeListener != null )
		{
			if ( applComboBox != null )
			{applComboBox.removeActionListener( affinityChangeListener );}
		}

		workspace           = null;
		adapter = null;
		panel               = null;
		selectedModel            = null;
		nameField              = null;
		typeComboBox           = null;
		applComboBox                  = null;
		actionField                 = null;

		keyListener = null;
		insertSymbolButton = null;
		insertSymbolButtonActionListener = null;
		affinityChangeListener = null;
		panelDataPool = null;
		deleteButton = null;
		applArray     = null;
	}

	/**
	 * Do user-interface validation that enables ok button when checks pass.
	 */
	private void syncOK()
	{
		boolean enable = false;

		String name    = nameField != null ? nameField.getText() : null;
		String command = actionField != null ? actionField.getText() : null;

		if ( name != null && name.trim().length() > 0 &&
				command != null && command.trim().length() > 0 )
		{
			enable = true;
		}

		buttonPanel.setEnabled(1, enable );
	}

	/**
	 * Loads this panel from storage.
	 *
	 * @return A Cpanel that represents the edit panel.
	 */
	private CPanel loadPanel()
	{
		Function udfFunc = unit.entry( entryOf.Private, "loadPanel()");


		panel = bundle.getPanel( "panels/EditActionPanel.ser", false );
		if( panel != null )
		{
			nameField = (FixedLengthTextField)panel.getComponent("nameField");
			applComboBox = (JComboBox)panel.getComponent("applComboBox");
			typeComboBox = (JComboBox)panel.getComponent("typeComboBox");
			actionField = (FixedLengthTextArea)panel.getComponent("actionField");
			insertSymbolButton = (JButton)panel.getComponent("insertSymbolButton");

			panelDataPool = new PBasedPanelDataPool();

			// Restrict the loaded action types and actions to the
			// workspace affinity when there is one.
			String affinities = this.getWsAffinity();
			// Action types load first because initializeActionPanel, run when the actions arrive,
			// looks up the type through actionTypeMap and createAction reads applArray.
			loadActionTypes(affinities);
			loadActions(affinities);
		}

		return (CPanel)udfFunc.exitFunction(panel);
	}

	/**
	 * Starts loading the list of existing actions. Once loaded, the user
	 * is presented with a dialog box from which an existing action may be
	 * selected or a new one created.
	 * The resulting object is saved in {@link #selectedModel}.
	 *
	 * @param affinities The workspace affinity
	 */
	private void loadActions(final String affinities) {
		Function udfFunc = unit.entry( entryOf.Private, "loadActions(String)");


		// Show busy.
		UIFeedbackMgr.setForegroundBusy ( (Component)getComponent(), true, true );

		try
		{
			PBasedRequest actionRequest = RequestFactory.makeRequest( "COMMAND", 0, "COMMAND", EditActionDialog.CCT );
			if(affinities != null && affinities.length() > 0) {
				actionRequest.putConstraint("-1032",affinities);
			}
			actionRequest.execute( new CommandTableLoadObserver(), 1 );
		}

		catch ( final Exception e )
		{
			UIFeedbackMgr.setForegroundBusy ( (Component)getComponent(), false, true );

			if ( udfFunc.isTracing(classOf.Error) ) {
				udfFunc.print( "EXCEPTION: Retrieving CCT definitions" );
				udfFunc.print( new StringBuffer("EXCEPTION: ").append(e.toString()).toString() );
			}

		}

		udfFunc.exit();


	} // EditActionDialog::loadActions

	/**
	 * Observer for the command table load operation.
	 *
	 */
	private class CommandTableLoadObserver implements OperationObserver {

		/**
		 * Initializes the model based upon the return of the prompt dialog.
		 * @param op - Operation that caused message to be received.
		 */
		public void operationCompleted(final Operation op)
		{
			Function udfFunc = unit.entry( entryOf.Public, "CommandTableLoadObserver.operationCompleted(Operation)");


			try {
				// The observer is removed first so it is not called again for the same operation;
				// busy state and request cleanup are always done in finally.
				op.removeOperationObserver();
				PBasedTable commandTable = (PBasedTable)((PBasedRequest)op).getResult();
				actionList = buildActionList(commandTable);
				selectedModel = promptForSelectedAction(commandTable);
				initializeActionPanel(selectedModel);
			}
			catch (Exception e) {
				if ( udfFunc.isTracing(classOf.Error) ) {
					udfFunc.print( new StringBuffer("EXCEPTION: Loading or processing command table: ").append(e.toString()).toString() );
				}
			}
			finally {
				// Terminate busy state.
				UIFeedbackMgr.setForegroundBusy ( (Component)getComponent(), false, true );
				if (op != null) {
					((PBasedRequest)op).cleanup();
				}
				JR_Utility.gc();
			}

			udfFunc.exit();

		}

		/**
		 * Called upon obtaining a message stating that the operation was canceled.
		 * @param op - Operation that caused message to be received.
		 */
		public void operationCanceled(final Operation op)
		{
			// Terminate busy state.
			UIFeedbackMgr.setForegroundBusy ( (Component)getComponent(), false, true );
			if (op != null) {
				((PBasedRequest)op).cleanup();
			}

		}

		/**
		 * Called upon obtaining a message stating that an operation has failed.
		 * @param op - Operation that caused message to be received.
		 */
		public void operationFailed(final Operation op)
		{
			UIFeedbackMgr.setForegroundBusy ( (Component)getComponent(), false, true );
			if (op != null) {
				((PBasedRequest)op).cleanup();
			}

		}

		/**
		 * Called upon obtaining regular status information about a database operation.
		 * @param op - Operation that caused message to be received.
		 */
		public void operationStatus(final Operation op) {}

	}  // EditActionDialog.CommandTableLoadObserver

	private transient Vector actionList;
	/**
	 * Builds a list of the actions for the current
	 * application type.
	 *
	 * @param commandTable Input argument of <b>PBasedTable</b> type containing
	 *         action and properties.
	 *
	 * @return Vector holding the new-action entry followed by one ListElement per action.
	 */
	private Vector buildActionList(final PBasedTable commandTable)
	{
		Function udfFunc = unit.entry( entryOf.Public, "buildActionList(PBasedTable)");


		Vector actionList = new Vector();
		// The first entry is always the new-action text; promptForSelectedAction treats any
		// selection that is not a ListElement, including this entry, as a request to add.
		actionList.addElement(bundle.getString("KFWi0003"));

		if ( commandTable != null )
		{
			for ( int i = 0, n = commandTable.getRowCount(); i < n; ++i )
			{
				Sequence row = commandTable.getRow( i );
				PBasedTable.Row aRow = new PBasedTable.Row( commandTable, row );
				PBasedModel action = new PBasedModel();
				action.setProperties( aRow.getProperties() );
				String name = (String)action.getProperty("CCT.NAME");
				name = NamedAttributeHelper.resolveText(name);
				// Each '~' in the displayed name is shown as '.', but the model keeps the original
				// name.
				actionList.addElement(new ListElement( new Pair(name.replace('~','.'), action)));
			}
		}

		return (Vector)udfFunc.exitFunction(actionList);
	} // EditActionDialog::buildActionList

	/**
	 * This method is used to prompt the user for selecting an action among the
	 * list of possible action to be created or edited.
	 *
	 * @param commandTable the list of CCT
	 *
	 * @return PBased the selection between an existing and a new action. If
	 * the new-action entry is selected we create a new action.
	 */
	private PBasedModel promptForSelectedAction(final PBasedTable/*@nullable*/ commandTable)
	{
		Function udfFunc = unit.entry( entryOf.Public, "promptForSelectedAction(PBasedTable)");


		Object selectedValue = null;
		PBased obj = null;

		JList list = new JList( actionList );

		// By default always put the focus on the first.
		list.setSelectedIndex(0);

		JScrollPane scrollPane = new JScrollPane( list );

		JOptionPane.showConfirmDialog((Component)getComponent(), scrollPane, bundle.getString("TA_SELECT_ACTION_TITLE"),  JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE );

		// The OK/Cancel result is ignored: whatever is selected when the dialog closes is used,
		// and with nothing selected the value is null and a new action is created.
		selectedValue = list.getSelectedValue();

		if ( selectedValue instanceof ListElement )
		{
			// An existing action has been selected.
			operation = OP_UPDATE;
			obj = (PBasedModel)((ListElement)selectedValue).getValue();
		}
		else
		{
			/* The new-action entry has been chosen: we're adding a new action,
				  so there is nothing to delete.
				*/
			operation = OP_ADD;
			deleteButton.setEnabled(false);
			obj = createAction();
		}

		return (PBasedModel)udfFunc.exitFunction(obj);
	} // EditActionDialog::promptForSelectedAction

	/**
	 * Initializes the action panel.
	 * @param pObj The action PBasedModel.
	 */
	private void initializeActionPanel(final PBased pObj)
	{
		Function udfFunc = unit.entry( entryOf.Public, "initializeActionPanel(PBased)");


		PropertySet ps = new PropertySet();

		if ( pObj != null ) {
			if ( operation.equals(OP_ADD) ) {
				setTitle(bundle.getString("KFWa0008"));
			} else if ( operation.equals(OP_UPDATE) ) {
				setTitle(bundle.getString("KFWa0007"));
			}

			String name = (String)pObj.getProperty("CCT.NAME");
			name = NamedAttributeHelper.resolveText(name);

			if(name != null) {
				// Everything up to and including the last '~' is stored under "-10102" and hidden
				// from the user; saveData prepends it again before saving, so "A~B~run" edits as
				// "run" and saves as "A~B~" plus the new text.
				int tildeIndex = name.lastIndexOf('~');

				if(tildeIndex != -1) {
					// Keep the prefix up to the last '~' aside; only the rest is edited.
					String additive = name.substring(0,tildeIndex + 1);
					((MutablePBased)pObj).putProperty("-10102",additive);
					name = name.substring(tildeIndex + 1);
				}
				// Names longer than MAX_NAME_LENGTH (128) are cut to 128 characters before they
				// reach the text field.
				if(name.length() > MAX_NAME_LENGTH)
				{
					name = name.substring(0,MAX_NAME_LENGTH);
				}
				panelDataPool.setInitialValue("-1022",name);
			}

			String description = (String)pObj.getProperty("CCT.DESC");
			description = NamedAttributeHelper.resolveText(description);
			panelDataPool.setInitialValue("-1023", description);

			String affinitiesString = (String)pObj.getProperty("CCT.AFFINITIES");

			String application  = "";
			try
			{
				// Creating a temporary object to extract names.
				Affinity affinity = new Affinity( affinitiesString );
				String sysShortType = affinity.getApplicationName();

				panelDataPool.setInitialValue("-11029", new ListElement(new Pair(sysShortType, affinity.systems())));
			}
			catch(Exception e)
			{
				// The application is left unset when the affinity cannot be parsed.
			}
			// Set the action type
			String command = (String)pObj.getProperty("CCT.CMD");

			String actionTypeId = null;
			// Only the first ':' splits the type prefix from the command, so "NT:echo a:b" gives
			// type id "NT:" and command "echo a:b". A command with no ':' keeps the default type;
			// a null command throws here.
			int delimiterIndex = command.indexOf(':');
			if(delimiterIndex != -1) {
				actionTypeId = command.substring(0,delimiterIndex + 1);
				command = command.substring(delimiterIndex + 1);
			}
			String actionTypeS = null;
			if(actionTypeId == null) {
				actionTypeS = bundle.getString("KFWi0004");
			} else {
				Enumeration actionElements = actionTypeMap.keys(actionTypeId);
				if(actionElements.hasMoreElements()) {actionTypeS = (String)actionElements.nextElement();}
			}

			panelDataPool.setInitialValue("-11025", actionTypeS);
			panelDataPool.setInitialValue("-11000", command);

		}

		panel.setData( panelDataPool );
		nameField.requestFocus();

		/* Can't Modify Application Metadata Items:
			   The Select  Application  combo  box  should  not be available when modifying an
			   existing action.
			 */
		if(true == operation.equals(OP_UPDATE))
		{
			applComboBox.setEnabled(false);
		}

		syncOK();

		udfFunc.exit();

	}

	/**
	 * Private method that loads the action types.
	 *
	 * @param affinities The workspace affinity
	 */
	private void loadActionTypes(final String /*@nullable*/ affinities) {
		Function udfFunc = unit.entry( entryOf.Private, "loadActionTypes(String)");


		PBasedTable resultTable = null;
		PBasedRequest pReq = null;

		// Show busy.
		UIFeedbackMgr.setForegroundBusy ( (Component)getComponent(), true, true );

		try
		{
			// Request the managed systems, restricted to the workspace affinity if any.
			if(affinities == null) {
				pReq = RequestFactory.makeRequest( "MANAGEDSYSTEMS", 0, "-16601", "" );
			} else {
				pReq = RequestFactory.makeRequest( "MANAGEDSYSTEMS", 0, "-16601", affinities );
				pReq.putConstraint("-1032",new Affinity(affinities).systems().toString());

			}
			pReq.execute( new NodeListLoadObserver(), 1 );
		}

		catch ( final Exception e )
		{
			UIFeedbackMgr.setForegroundBusy ( (Component)getComponent(), false, true );
			if ( udfFunc.isTracing(classOf.Error) )
			{
				udfFunc.print( new StringBuffer("EXCEPTION: Retrieving Nodes : ").append(e).toString());
			}
		}

		udfFunc.exit();


	} // EditActionDialog::loadActionTypes

	/**
	 * Observer for Managed Systems. the result is a Node List.
	 *
	 */
	private class NodeListLoadObserver implements OperationObserver {

		/**
		 * Fills the application and action type lists from the node list.
		 * @param op - Operation that caused message to be received.
		 */
		public void operationCompleted(final Operation op)
		{
			Function udfFunc = unit.entry( entryOf.Public, "NodeListLoadObserver.operationCompleted(Operation)");


			try {
				op.removeOperationObserver();
				PBased propertySet = (PBased)((PBasedRequest)op).getResult();
				if ( propertySet != null )
				{
					processNodeList(propertySet);
				}

			}
			catch (Exception e) {
				if ( udfFunc.isTracing(classOf.Error) )
				{
					udfFunc.print( new StringBuffer("EXCEPTION: Loading node list: ").append(e.toString()).toString() );
				}
				// The failure is traced and then rethrown, after the finally block has cleared the
				// busy state.
				throw new FailedOperationException("Propagated node list load exception");
			}
			finally {
				// Terminate busy state.
				UIFeedbackMgr.setForegroundBusy ( (Component)getComponent(), false, true );
				if (op != null) {
					((PBasedRequest)op).cleanup();
				}
				JR_Utility.gc();
			}

			udfFunc.exit();

		}

		/**
		 * Called upon obtaining a message stating that the operation was canceled.
		 * @param op - Operation that caused message to be received.
		 */
		public void operationCanceled(final Operation op)
		{
			// Terminate busy state.
			UIFeedbackMgr.setForegroundBusy ( (Component)getComponent(), false, true );
			if (op != null) {
				((PBasedRequest)op).cleanup();
			}

		}

		/**
		 * Called upon obtaining a message stating that an operation has failed.
		 * @param op - Operation that caused message to be received.
		 */
		public void operationFailed(final Operation op)
		{
			// Terminate busy state.
			UIFeedbackMgr.setForegroundBusy ( (Component)getComponent(), false, true );
			if (op != null) {
				((PBasedRequest)op).cleanup();
			}

		}

		/**
		 * Called upon obtaining regular status information about a database operation.
		 * @param op - Operation that caused message to be received.
		 */
		public void operationStatus(final Operation op) {}

	}  // EditActionDialog.NodeListLoadObserver

	/**
	 * This method takes the list of the affinities as they exist for
	 *  a given device and fills the application combo box and the
	 *  action type combo box for all those systems.
	 *
	 * @param propertySet PBased that holds the retrieved node list.
	 */
	private void processNodeList(final PBased propertySet) {
		Function udfFunc = unit.entry( entryOf.Public, "processNodeList(PBased)");


		Sequence nodeSeq = (Sequence)propertySet.getProperty("-1043");
		if ( nodeSeq != null )
		{
			Vector typeVector = new Vector();
			Affinity takeActionAffinity = Affinity.getAffinity("Agent_TakeAction");
			Affinity systemCommandAffinity = Affinity.getAffinity("Agent_System_Command");
			int unused = 1;
			for ( final Enumeration nodeEnum = nodeSeq.elements(); nodeEnum.hasMoreElements(); )
			{
				Affinity nodeKey = null;
				PropertySet nodePropSet = (PropertySet)nodeEnum.nextElement();

				// Create the Agent Application Group to find which one has systems.
				try {
					nodeKey = new Affinity((String)nodePropSet.getProperty("-1032"));
				}
				catch(Exception e) {
					if( udfFunc.isTracing(classOf.Error) ) {
						udfFunc.print("EXCEPTION: Creating Affinity");
						udfFunc.print(new StringBuffer("EXCEPTION: ").append(e).toString());
					}
				}

				if( (nodeKey != null)) {
					// The default action type is added at most once, for the first node whose
					// features match the system-command affinity; the flag stops later matches
					// from adding it again.
					if(1 == unused && systemCommandAffinity.matchSubset(nodeKey.features())) {
						typeVector.addElement( bundle.getString("KFWi0004") );
						unused = 0;
					}
					String nodeSystemsS = nodeKey.systems().getApplicationName();
					ListElement element = new ListElement(new Pair(nodeSystemsS, nodeKey.systems()));
					// ListElement compares by its pair, so an application already listed for
					// another node is not added twice.
					if (false == applArray.contains(element))
					{
						applArray.add(element);
					}

					if ( (takeActionAffinity.matchSubset(nodeKey.features()))) {
						// Each application gets one action type and one prefix entry in
						// actionTypeMap, no matter how many nodes report it.
						if(!typeVector.contains(nodeSystemsS)) {
							typeVector.addElement(nodeSystemsS);
							String appId  = nodeKey.systems().getApplicationId();
							// The prefix is characters 1 and 2 of the application id, upper-cased,
							// plus a colon; for an id "KNT" this gives "NT:". An id shorter than
							// three characters makes substring throw, which the observer turns
							// into a FailedOperationException.
							String prefix = new StringBuffer(appId.substring(1,3).toUpperCase()).append(":").toString();
							actionTypeMap.add(nodeSystemsS,prefix);
						}
					}
				}
			}
			// Push the Application Array in the Combo.
			if(false == applArray.isEmpty())
			{
				// Sort the application names alphabetically.
				Sorting.sort(applArray, new LessString());
				for (final Enumeration array = applArray.elements();true == array.hasMoreElements();)
				{
					applComboBox.addItem(array.nextElement());
				}
			}

			// Push the typeVector into the Combo.
			if ( !typeVector.isEmpty() )
			{
				for ( final Enumeration vectorEnumeration = typeVector.elements(); vectorEnumeration.hasMoreElements(); )
				{
					typeComboBox.addItem(vectorEnumeration.nextElement());
				}
			}
		}
		udfFunc.exit();


	} // EditActionDialog::processNodeList

	/**
	 * Creates the model for a new action.
	 *
	 * @return PBasedModel that holds the new model.
	 */
	private PBasedModel createAction()
	{
		Function udfFunc = unit.entry( entryOf.Public, "createAction()");


		PBasedModel newAction = new PBasedModel();

		// The key is built from the current time in milliseconds.
		Long mSeconds = new Long(new Date().getTime());
		newAction.putProperty("CCT.KEY", new StringBuffer("CNP_").append(mSeconds.toString()).toString());
		newAction.putProperty("CCT.NAME", "");
		newAction.putProperty("CCT.VERSION", "");
		newAction.putProperty("CCT.ICON", "");
		newAction.putProperty("CCT.TABLES", "");
		newAction.putProperty("CCT.SECURITY", "");
		newAction.putProperty("CCT.DESC", "");
		newAction.putProperty("CCT.CMD", "");
		newAction.putProperty("CCT.RESERVED", "");
		// When we create a new action, we default the application
		// to the first entry of the application list.

		String affinities = "";
		// A new action defaults to the affinities of the first application after sorting; with no
		// applications loaded it gets an empty string.
		if (applArray.size() > 0) {
			affinities = ((ListElement)applArray.at(0)).getValue().toString();
		}
		newAction.putProperty("CCT.AFFINITIES", affinities);

		return (PBasedModel)udfFunc.exitFunction(newAction);
	}

	/**
	 * Updates the current affinity item from its new value.
	 * The context on which this method operates is within
	 * the {@code actionPerformed} of the {@link ActionListener}
	 * receiving events from the {@link #applComboBox}.
	 *
	 */
	private void updateCurrentAffinity() {
		Function udfFunc = unit.entry( entryOf.Public, "void updateCurrentAffinity()");


		// Combo box events can arrive before the command table load has set the model; these are
		// ignored.
		if (null == selectedModel) {
			if ( udfFunc.isTracing(classOf.Error) ) {
				udfFunc.print("The model is empty, nothing to update.");
				udfFunc.exit();
			}
			return;
		}
		ListElement newElement = (ListElement)applComboBox.getSelectedItem();

		// The model keeps the affinities of the latest combo box choice; selecting is disabled
		// while updating an existing action.
		selectedModel.putProperty("CCT.AFFINITIES",newElement.getValue().toString());

		udfFunc.exit();

	} /* updateCurrentAffinity  */

	/**
	 * Shows the first element of the pair as its text and carries the second as its value;
	 * equality is based on the whole pair.
	 */
	class ListElement
	{
		private transient Pair value;

		/** Builds a ListElement from a Pair.
		 * @param val - A Pair value.
		 */
		public ListElement(final Pair val)
		{
			value = val;
		}

		/**
		 * Generates a String representation of the value.
		 *
		 * @return String representing value.
		 */
		public String toString()
		{
			return (String)value.first;
		}

		/**
		 * Returns the value held by the pair.
		 *
		 * @return Object that is the second element of the pair.
		 */
		public Object getValue()
		{
			return value.second;
		}

		/**
		 * Overrides parent method.
		 *
		 * @param aObject Object to compare to.
		 *
		 * @return <code>true</code> if the object holds an equal pair.
		 */
		public boolean equals(final Object aObject)
		{
			if ( aObject instanceof ListElement )
			{
				return ((ListElement)aObject).value.equals(value);
			}

			return false;
		}

	}

	/**
	 * Inserts an attribute symbol at the caret position of the action field.
	 */
	private void insertSymbol() {
		Function udfFunc = unit.entry( entryOf.Public, "insertSymbol()");


		PBasedModel actionMetadata = selectedModel;
		if(actionMetadata != null) {
			String affinitiesToDisplay = (String)actionMetadata.getProperty("CCT.AFFINITIES");
			// An empty or missing affinity falls back to the fixed all-systems affinity string.
			if ( affinitiesToDisplay == null  || affinitiesToDisplay != null && affinitiesToDisplay.length() == 0)
			{
				/*
					  Create the default affinity that represents all managed systems.
					*/
				affinitiesToDisplay = "################################00000000000";
			}

			Frame frame = WindowAdapter.getFrame( (Container)getComponent() );
			AttributeSelectionDialog dialog = new AttributeSelectionDialog( frame, affinitiesToDisplay, null );
			dialog.setSingleSelectionMode();

			boolean groupModel = false;
			// When the adapter shows a table, the selection dialog is limited to the distinct
			// attribute groups of that table's columns; otherwise groups are turned off.
			if(adapter instanceof TableAdapter) {
				TableAdapter ta = (TableAdapter)adapter;
				if(ta != null) {
					Array array = new Array();
					PBasedTable table = ((TableModelAdapter)((JTable)ta.getComponent()).getModel()).getTable();
					for (int i = 0, n = table.getColumnCount() ; i < n ; i++) {
						Attribute column = (Attribute)table.getColumn(i);
						String group = (String)column.getProperty("-16000");

						if(!array.contains(group)) {
							array.add(group);
						}
					}
					dialog.setGroupList(array);
					groupModel = true;
					array.clear();array = null;
				}
			}

			if(!groupModel) {
				dialog.setGroups( false );
			}
			dialog.setModal(true);
			dialog.run();
			Vector selectedSymbolV = dialog.getSelectedAttributes();
			if ( selectedSymbolV != null && ( ! selectedSymbolV.isEmpty() ) )
			{
				// Only the first item is queried.
				Attribute selectedSymbol = (Attribute)selectedSymbolV.firstElement();
				if ( selectedSymbol != null )
				{
					// Insert the chosen attribute into the text field at the current
					// cursor position.
					int cursorPos    = actionField.getCaretPosition();
					StringBuffer document = new StringBuffer( actionField.getText() );

					// The symbol is written as "&" followed by the attribute group, a dot and the
					// attribute name, and is inserted at the caret; the caret is then moved to
					// just after it.
					String insertedText = new StringBuffer("&").append((String)selectedSymbol.getProperty("-16000")).append(".").append((String)selectedSymbol.getProperty("-1022")).toString();

					if ( insertedText != null )
					{
						document.insert( cursorPos, insertedText );
						actionField.setText( document.toString() );

						// Update the cursor position and set the focus back onto the text
						// field.

						cursorPos = cursorPos + insertedText.length();
						actionField.setCaretPosition(cursorPos);
						actionField.requestFocus();
						syncOK();
					}
				}
			}
		}
		udfFunc.exit();

	} // EditActionDialog::insertSymbol

	// Maps application names to the action type prefix ("XX:") placed before their commands.
	private transient HashMap actionTypeMap = new HashMap();

	// Applications shown in the application combo box.
	private transient Array applArray = new Array();
	private transient JButton deleteButton;

	/**
	 * Returns the systems part of the current workspace affinity.
	 *
	 * @return String that holds the workspace systems affinity, or null
	 * if there is none.
	 */
	private String getWsAffinity() {
		Function udfFunc = unit.entry( entryOf.Private, "getWsAffinity()");


		String affinities = null;

		if(workspace != null) {
			try {
				String modelAffinities = (String)workspace.getModelContext().getProperty("-1032");
				if(modelAffinities != null) {
					affinities = new Affinity(modelAffinities).systems().toString();
				}
			}
			catch(Exception e) {
				if( udfFunc.isTracing( classOf.Error ) ) {
					udfFunc.print("EXCEPTION: Getting workspace affinity");
					udfFunc.print(new StringBuffer("EXCEPTION: ").append(e.toString()).toString());
				}
			}
		}
		return (String)udfFunc.exitFunction(affinities);
	}

	/**
	 * Adds/Modifies/Deletes the action depending on whether we're in an add
	 * state or a modify state. We use PBasedList to hold our put requests.
	 *
	 * @param actionModel the action to add, update or delete.
	 */
	private void putAction(final PBased actionModel)
	{
		Function udfFunc = unit.entry( entryOf.Public, "putAction(PBased)");


		if( changeList == null ) {
			changeList = new PBasedList();
		}
		// Each change is recorded as an operation code with its model; saveActions sends the whole
		// list in one request.
		PropertySet ps = new PropertySet(2);
		ps.putProperty("-2030",operation);
		ps.putProperty("-1000",actionModel);
		changeList.pushBack(ps);

		udfFunc.exit();


	} // EditActionDialog::putAction

	/**
	 * This method sends the collected action changes to the CCT table.
	 * The update is done synchronously.
	 */
	private void saveActions() {
		Function udfFunc = unit.entry( entryOf.Private, "saveActions()");


		PBasedRequest request = null;
		// The busy state is cleared in finally so a failed save does not leave the window busy.
		UIFeedbackMgr.setForegroundBusy ( (Component)getComponent(), true, true );
		try
		{
			// Unlike the loads, this request runs synchronously, so the dialog is only closed
			// after the save returns or fails; a failure is shown to the user.
			request = RequestFactory.makeRequest( "COMMAND", 1, "COMMAND", EditActionDialog.CCT );
			request.setObject( changeList );

			request.execute();
		}
		catch (Exception e)
		{
			if ( udfFunc.isTracing(classOf.Error) )
			{
				udfFunc.print( new StringBuffer("EXCEPTION: Saving changed CCT definitions: ").append(e.toString()).toString() );
				if ( request != null )
				{
					udfFunc.print( new StringBuffer("PBasedRequest used: ").append(request.toString()).toString() );
				}
			}
			JOptionPane.showMessageDialog((Component)getComponent(),
				FixMessageFormat.format(msgBundle.getString("OPERATION_FAILURE_TEXT"), new String[] {e.toString()}),
				bundle.getString("KFWa0001"), JOptionPane.ERROR_MESSAGE);
		}
		finally {
			if (request != null) {
				request.cleanup();request = null;
			}
			UIFeedbackMgr.setForegroundBusy ( (Component)getComponent(), false, true );
		}

		udfFunc.exit();


	} // EditActionDialog::saveActions

	static {
		unit = new Unit( "EditActionDialog", "candle.fw.pres.dialogs", "1.9" );
	}


}
