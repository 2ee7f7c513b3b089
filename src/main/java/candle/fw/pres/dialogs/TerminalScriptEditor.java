/*
 * Provides a dialog that edits the text of one terminal script, which it gets from and stores
 * through a script manager, with File, Edit and Help menus. The constructor builds the menus and
 * loads the named script into a text area. It then attaches an undo listener and a document
 * listener to that text area's document. These listeners feed an undo manager shared with the undo
 * and redo actions, and they set a dirty flag that decides whether a save prompt appears. Choosing
 * New or cleaning up the dialog runs that prompt, and saving writes the whole document back to the
 * manager as plain text. Editing, New and Save As all depend on one modify permission of the
 * current user.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.UserManager;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.adapters.TerminalScript;
import candle.fw.pres.adapters.TerminalScriptMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringWriter;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.undo.UndoManager;

/**
 *  Terminal Script Definition Dialog.
 * 
 */
public class TerminalScriptEditor
  extends DialogAdapter
  implements ActionListener
{
	
    /**
     * Trace unit shared by this class and its nested classes; each method here opens an entry from
     * it and calls exit at its end.
     */
    static Unit unit = null;
    
    static
    {
        unit = new Unit("TerminalScriptEditor", "candle.fw.pres.dialogs", "1.1");
    }
	
    /**
     * Copyright string
     */
    private static final String IBMCopyright = 
        "\nLicensed Materials - Property of Example Corp.\n" +
        "5724-C04\n" +
        "Copyright Example Corp. 2005 All Rights Reserved\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "Example Corp.\n";	

	/**
	 * Resource Bundle for localized messages
	 */
	final static Bundle resBundle = KfwBundle.getBundle();
	
	/**
	 * Message Bundle for localized messages
	 */
	final static ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

    private JTextArea textArea = new JTextArea();
    private JMenuBar menubar = new JMenuBar();
	
    /**
     * Filled by loadFile from the text area and null before that, so the constructor must call
     * loadFile before adding listeners; cleanup also uses null to tell that it has already run.
     */
    Document document = null;
    /**
     * Must be initialized before the two actions below, because their constructors call update,
     * which reads this manager.
     */
    private UndoManager undoManager = new UndoManager(); // managed undoable edits
    private UndoLastAction undoAction = new UndoLastAction(this); // undo command
    private RedoAction redoAction = new RedoAction(this); // redo command
    DefaultEditorKit kit = new DefaultEditorKit(); // used to write the text document
	
    private ScriptUndoableEditListener scriptUndoListener = null;
    private ScriptDocumentListener scriptDocListener = null;
	
    private JMenu fileMenu;
    private JMenuItem newMenu;
    private JMenuItem saveMenu;
    private JMenuItem saveAsMenu;
    private JMenuItem exitMenu;
    private JMenu editMenu;
    private JMenu helpMenu;
    private JMenuItem scriptHelpMenu;
    /**
     * An empty name means an untitled script, for which updateTitle shows a placeholder title.
     */
    String scriptName = "";
    /**
     * Holds the text written by the last saveFile and is cleared when the user declines to save.
     */
    String scriptText = "";
    /**
     * Set only by the document listener and only for permitted users; saveScript prompts only when
     * it is true.
     */
    boolean documentDirty = false;
	
    TerminalScriptMgr adapter = null;
	
    private static final Dimension WINDOW_SIZE = new Dimension(300, 400);
	
    /**
     * Record last loaded by loadFile; saveFile overwrites its name and text before handing it to
     * the manager.
     */
    private TerminalScript scriptDef = null;
    
    /**
     * 
     * 
     * @param       name                        initial document name 
     */
    public TerminalScriptEditor(String name, TerminalScriptMgr adapt)
    {
    	final Function function = unit.entry(entryOf.Public, "TerminalScriptEditor");

        this.adapter = adapt;
        JPanel panel = getClientPane();
        
        // The save actions used by the menus already exist here, since all field initializers,
        // including those at the end of the class, run before this body.
        createMenu();

        scriptName = "";
        if ((name != null) && (!name.equals("")))
        {
        	if (function.isTracing(classOf.Detail))
        		function.print("(_name:"+name+")");
            scriptName = name;
        }
        // Uses scriptName rather than name, so a null name reaches updateTitle as an empty string.
        updateTitle(scriptName);
        
        // set text for the document
        loadFile(name);

        // The text area sits in a scroll pane in the centre with the menu bar above it.
        panel.add(menubar, java.awt.BorderLayout.NORTH);
        panel.add(new JScrollPane(textArea), java.awt.BorderLayout.CENTER);
        
        if (!UserManager.getCurrentUser().isPermitted("KFW/TERMINAL_SCRIPT/*/MODIFY"))
        	textArea.setEditable(false);
        
        // Listeners are attached only after loadFile has filled the text area, so the initial text
        // is neither marked dirty nor recorded as an undoable edit.
        scriptUndoListener = new ScriptUndoableEditListener();
        document.addUndoableEditListener(scriptUndoListener);
        // The menu item built from this action picks up the new label, because action-backed menu
        // items follow later NAME changes.
        saveAction.putValue(Action.NAME, resBundle.getString("TRM405"));
        // Save stays disabled until the document listener sees the first edit by a permitted user.
        saveAction.setEnabled(false);
        saveAsAction.putValue(Action.NAME, resBundle.getString("TRM406"));

        if (!UserManager.getCurrentUser().isPermitted("KFW/TERMINAL_SCRIPT/*/MODIFY"))
        	saveAsAction.setEnabled(false);
        
        scriptDocListener = new ScriptDocumentListener();	
        document.addDocumentListener(scriptDocListener);
        
		// With a 1920 by 1080 screen and a window reporting the 300 by 400 size set here, the
		// dialog is placed at (810, 340), which centres it.
		dialog.setSize(WINDOW_SIZE);
		
		// Get the current screen size.
		Toolkit toolkit = dialog.getToolkit();
		Dimension screenSize = toolkit.getScreenSize();		
		
		// Set the new window location.
		dialog.setLocation
				(
					(screenSize.width - getWindow().getSize().width) / 2,
					(screenSize.height - getWindow().getSize().height) / 2
				);
		function.exit();
    }    

    public void renderComponent()
    {
    	final Function function = unit.entry(entryOf.Public, "renderComponent");
        super.renderComponent();

		// Set the initial focus and make it active.
		if (textArea != null) {
			if (function.isTracing(classOf.Detail))
				function.print("textArea is not null");
			textArea.requestFocus();
		}
		function.exit();
    }

	public void layout(boolean init)
	{
    	final Function function = unit.entry(entryOf.Public, "layout");
    	
		if (textArea != null) {
			if (function.isTracing(classOf.Detail))
				function.print("textArea is not null");
			textArea.requestFocus();
			textArea.setCaretPosition(0);
		}
		function.exit();
	}
    
    /**
     * Satisfy the java.awt.event.ActionListener interface.
     *
     * @param event         instance of an ActionEvent.
     */
    public void actionPerformed(ActionEvent event) {
    	final Function function = unit.entry(entryOf.Public, "actionPerformed");
        // Exit closes the dialog and ends it without a save prompt of its own.
        if (exitMenu.equals(event.getSource()))
        {
			close();
			end();
        }
		else if (newMenu.equals(event.getSource()))
		{
			// On New, a dirty document is traced here. The save prompt is shown once a new name
			// has been entered, before the current edits are replaced.
			if (documentDirty && function.isTracing(classOf.Detail))
				function.print("documentDirty is true");
			
			// Only a browser client passes an applet to the prompt; it takes the one from the app
			// context, or the manager's safe applet if there is no context. Other clients pass
			// null.
			Applet applet = null;
			if(CNPGlobalAppContext.isBrowserClient()) {
				if (null != appContext)
					applet = appContext.getApplet();
				else 
					applet = CNPAppContextMgr.getSafeApplet();
			}

            String s = "";
            TerminalScriptPrompt prompt = new TerminalScriptPrompt(applet, adapter, resBundle.getString("TRM302"));						
            prompt.run();
            s = prompt.getScriptName();
            // A null or blank name from the prompt cancels New and leaves the current script
            // untouched.
            if((s != null) && (!s.equals("")) )
            {
            	if (function.isTracing(classOf.Detail))
            		function.print("(s:"+s+")");
                // The prompt runs while scriptName still holds the old name, so the save question
                // and any save apply to the current script.
                saveScript();
                scriptName = s;
                scriptText = "";
                // Unlike the first load, the listeners are attached now, so text placed here is
                // recorded as edits and, for a permitted user, marks the document dirty.
                loadFile(scriptName);  
                // The record and the text area are then emptied, so the editor starts blank even
                // when the manager already holds text for that name.
                scriptDef.setText(scriptText);
                textArea.setText(scriptText);

                updateTitle(scriptName);
            }
		}
		else if (scriptHelpMenu.equals(event.getSource()))
			HelpManager.loadTopic("kfw.dialog.terminalscriptlanguage", null);
		function.exit();
    }
	
    
    private void saveScript()
    {
    	final Function function = unit.entry(entryOf.Public, "saveScript()");

        // Nothing happens when the document is clean, which is always the case for users without
        // the modify permission.
        if (documentDirty) {

			if (function.isTracing(classOf.Detail))
				function.print("documentDirty is true");
			
		//check to see if the file should be saved
			
			String msgID = "MSG_SAVECHANGES_0";
			
			String message = msgBundle.getString(msgID);
			// An empty message is shown unformatted; if the pattern fails to format, the raw
			// pattern text is shown instead.
			if (!message.equals(""))
			{
			// insert the script name
				Object[] param = {scriptName};
				try
				{
					message = FixMessageFormat.format(message, param);
				}
				catch (IllegalArgumentException excp)
				{
					if (function.isTracing(classOf.Detail))
						function.print("ERROR: Illegal argument exception for message id: " + msgID);
				}
			}
					
			int value = JOptionPane.showConfirmDialog(dialog, message,
				resBundle.getString("TRM415"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null);
			
			if (function.isTracing(classOf.Detail))
				function.print("(value:"+value+")");
			
			switch(value)
			{
				case JOptionPane.NO_OPTION:
				// Declining or closing the prompt clears the name and text without writing
				// anything.
				case JOptionPane.CLOSED_OPTION:
					scriptName = "";
					scriptText = "";
					break;
				case JOptionPane.YES_OPTION:
					saveFile();
					break;
			}
        }
        function.exit();
    }
	
    private void updateTitle(String name)
    {
    	final Function function = unit.entry(entryOf.Public, "updateTitle");
    	
        String filename = "";
        if (name != null) {

				if (function.isTracing(classOf.Detail))
					function.print("(name:"+name+")");
			
            filename = name;
        }
        // An empty name gives a TRM400 title filled with the TRM401 placeholder; a name such as
        // "logon" fills TRM400 with "logon".
        setTitle(resBundle.getString("TRM400", filename.equals("") ? resBundle.getString("TRM401") : filename));
        function.exit();
    }
	
	/**
	 *  Load the named script into the edit pane.
	 */
    private void loadFile(String filename) {
    	final Function function = unit.entry(entryOf.Public, "loadFile");
    	
        try {
            document = textArea.getDocument();
			// When the manager has no script of that name, a new record with that name is created,
			// so scriptDef is not null afterwards unless an exception occurs.
			scriptDef=adapter.getScript(filename);
			if(scriptDef==null)
			{
				if (function.isTracing(classOf.Detail))
					function.print("scriptDef is null");
				scriptDef=new TerminalScript();
				scriptDef.setName(filename);
			}
			textArea.setText(scriptDef.getText());
        }
        catch(Exception e) {
            // Any failure is only printed, and the text area keeps whatever text it had before.
            e.printStackTrace();
        }
        function.exit();
    }
	
	/**
	 *  Store the document text as the current script through the script manager.
	 */
    final void saveFile()
	{
    	final Function function = unit.entry(entryOf.Public, "saveFile()");
    	
		try
		{
			StringWriter sw = new StringWriter();
			// Writes from offset 0 through the whole document length, so the entire text is
			// captured as plain text.
			kit.write(sw, document, 0, document.getLength());
			scriptText = sw.toString();
			
			if (function.isTracing(classOf.Error))
				function.print("Saving script:"+scriptName);
			// The record takes the current scriptName, so it is stored under whatever name the
			// editor now shows.
			scriptDef.setName(scriptName);
			scriptDef.setText(scriptText);
			adapter.putScript(scriptDef);
			
		}
        catch (Exception e)
		{
			// Write or store failures are traced at Error level and shown to the user. The caller is
			// not told that the save failed.
			if(function.isTracing(classOf.Error)) {
				function.print("Exception writing script: "+scriptName);
				function.print("Script text: "+scriptText);
				function.print(e,true);
			}
			// The failure is shown in a dialog, but the caller still continues as if the save had
			// finished.
			JOptionPane.showMessageDialog(dialog, e.toString(),
				resBundle.getString("TRM415"), JOptionPane.ERROR_MESSAGE);
        }
        function.exit();
	}
    
    private void createMenu()
    {
    	final Function function = unit.entry(entryOf.Public, "createMenu");
    	
        fileMenu = new JMenu(resBundle.getString("TRM402"));

        newMenu = new JMenuItem(resBundle.getString("TRM403"));

		saveAsMenu = new JMenuItem(resBundle.getString("TRM406"));

        exitMenu = new JMenuItem(resBundle.getString("TRM407"));

        newMenu.addActionListener(this);
	exitMenu.addActionListener(this);
	
        fileMenu.add(newMenu);
	// The save actions are added here without labels; the constructor names them afterwards.
	fileMenu.add(saveAction);
	fileMenu.add(saveAsAction);
	fileMenu.addSeparator();
	fileMenu.add(exitMenu);

        editMenu = new JMenu(resBundle.getString("TRM408"));

        // These editor-kit actions act on whichever text component has focus, which in this dialog
        // is the text area.
        Action cutAction = new DefaultEditorKit.CutAction();
		Action copyAction = new DefaultEditorKit.CopyAction();
		Action pasteAction = new DefaultEditorKit.PasteAction();

		cutAction.putValue(Action.NAME, resBundle.getString("TRM409"));
		copyAction.putValue(Action.NAME, resBundle.getString("TRM410"));
		pasteAction.putValue(Action.NAME, resBundle.getString("TRM411"));

        editMenu.add(cutAction);
        editMenu.add(copyAction);
        editMenu.add(pasteAction);
		
        editMenu.addSeparator();
        // Undo and redo share the undo manager with the undo listener, which keeps their enabled
        // state and labels current.
        editMenu.add(undoAction);
        editMenu.add(redoAction);

        helpMenu = new JMenu(resBundle.getString("TRM416"));

		scriptHelpMenu = new JMenuItem(resBundle.getString("TRM417"));

		scriptHelpMenu.addActionListener(this);
		
		helpMenu.add(scriptHelpMenu);

        menubar.add(fileMenu);
        menubar.add(editMenu);
		menubar.add(helpMenu);
		
 		// Same permission string as the constructor and document listener; without it New and the
 		// whole Edit menu are disabled.
 		if (!UserManager.getCurrentUser().isPermitted("KFW/TERMINAL_SCRIPT/*/MODIFY"))
 		{
 			newMenu.setEnabled(false);
 			saveAsMenu.setEnabled(false);
 			editMenu.setEnabled(false);
 		}
        function.exit();
    }
	
    /**
     *  Allow the component to cleanup all of its resources.
     */
    public void cleanup()
    {
    	final Function function = unit.entry(entryOf.Public, "cleanup");
    	
        // Nulling document at the end makes any later call do nothing.
        if (null != document)
		{
			// The save prompt runs before the listeners are removed, while the dirty flag and the
			// document are still available.
			saveScript();
		
		// clean up the document listener
        	if (null != document) {
				if (function.isTracing(classOf.Detail))
					function.print("document is not null");
				document.removeDocumentListener(scriptDocListener);
				document.removeUndoableEditListener(scriptUndoListener);
				document = null;
			}
			
			if (null != menubar) {
				if (function.isTracing(classOf.Detail))
					function.print("menubar is not null");
				menubar.remove(fileMenu);
				menubar.remove(editMenu);
				
				fileMenu = null;
				editMenu = null;
			}
						  
			if (null != newMenu)
			{
				if (function.isTracing(classOf.Detail))
					function.print("newMenu is not null");
				newMenu.removeActionListener(this);
				newMenu = null;
			}
         if(scriptHelpMenu!=null)
         {
           scriptHelpMenu.removeActionListener(this);
           scriptHelpMenu=null;
         }
         if(helpMenu!= null)
         {
           if (function.isTracing(classOf.Detail))
             function.print("helpMenu is not null");
           helpMenu= null;
         }

			if (null != exitMenu)
			{
				if (function.isTracing(classOf.Detail))
					function.print("exitMenu is not null");
				exitMenu.removeActionListener(this);
				exitMenu = null;
			}

			saveAction = null;
			saveAsAction = null;
			textArea = null;
			menubar = null;
			undoManager = null;
			undoAction = null;
			redoAction = null;
			kit = null;
		
			scriptName = null;
			scriptText = null;
			adapter = null;
			
			// Superclass cleanup runs last, after this dialog's own references are released.
			super.cleanup();
        }
        function.exit();
    }

	/**
	 * Undo command whose label and enabled state follow the editor's undo manager.
	 */
	static class UndoLastAction extends AbstractAction {  
		
		private final TerminalScriptEditor editor;
		
		public UndoLastAction(TerminalScriptEditor editor) {
			super(resBundle.getString("TRM412"));
			this.editor = editor;
			final Function function = unit.entry(entryOf.Public, "UndoLastAction");
			// The manager is empty at construction, so the action starts disabled with the plain
			// TRM412 label.
			update();
			function.exit();
		}
		public void actionPerformed(ActionEvent event) {
			final Function function = unit.entry(entryOf.Public, "actionPerformed");
			// Undoing makes a redo possible, so the redo action is refreshed before this one.
			editor.undoManager.undo();
			editor.redoAction.update();
			update();
			function.exit();
		}
		public void update() {
			final Function function = unit.entry(entryOf.Public, "update");
			boolean canUndo = editor.undoManager.canUndo();
			
			if (function.isTracing(classOf.Detail))
				function.print("(canUndo:"+canUndo+")");
			if (canUndo) {
				setEnabled(true);
				// The manager's presentation name describes the edit that would be undone, in
				// place of the fixed label.
				putValue(Action.NAME, editor.undoManager.getUndoPresentationName());
			}
			else {
				setEnabled(false);
				putValue(Action.NAME, resBundle.getString("TRM412"));
			}
			function.exit();
		}
	}
		
	/**
	 * Redo command built the same way as the undo command but driven by canRedo.
	 */
	static class RedoAction extends AbstractAction {
		
		private final TerminalScriptEditor editor;
		
		public RedoAction(TerminalScriptEditor editor) {
			super(resBundle.getString("TRM413"));
			this.editor = editor;
			final Function function = unit.entry(entryOf.Public, "RedoAction");
			update();
			function.exit();
		}
		
		public void actionPerformed(ActionEvent event) {
			final Function function = unit.entry(entryOf.Public, "actionPerformed");
			editor.undoManager.redo();
			// Redoing makes an undo possible again, so the undo action is refreshed first.
			editor.undoAction.update();
			update();
			function.exit();
		}
		public void update() {
			final Function function = unit.entry(entryOf.Public, "update");
			boolean canRedo = editor.undoManager.canRedo();
			
			if (function.isTracing(classOf.Detail))
				function.print("(canRedo:"+canRedo+")");
			if (canRedo) {
				setEnabled(true);
				putValue(Action.NAME, editor.undoManager.getRedoPresentationName());
			}
			else {
				setEnabled(false);
				putValue(Action.NAME, resBundle.getString("TRM413"));
			}
			function.exit();
		}
	}
		
	/**
	 * Records each text edit in the undo manager and refreshes both actions. A new edit added
	 * after an undo drops the undone edits, so redo can become disabled.
	 */
	class ScriptUndoableEditListener implements UndoableEditListener
	{
		public void undoableEditHappened(UndoableEditEvent event)
		{
			final Function function = unit.entry(entryOf.Public, "undoableEditHappened");
			undoManager.addEdit(event.getEdit());
			undoAction.update();
			redoAction.update();
			function.exit();
		}
	}
	
	/**
	 * All three handlers check the modify permission again on every event, then enable both save
	 * actions and mark the document dirty.
	 */
	class ScriptDocumentListener implements DocumentListener
	{
		public void insertUpdate(DocumentEvent e)
		{
			final Function function = unit.entry(entryOf.Public, "insertUpdate");
			if (UserManager.getCurrentUser().isPermitted("KFW/TERMINAL_SCRIPT/*/MODIFY"))
			{
				saveAction.setEnabled(true);
				saveAsAction.setEnabled(true);
				documentDirty = true;
			}
			function.exit();
		}
		
		public void removeUpdate(DocumentEvent e)
		{
			final Function function = unit.entry(entryOf.Public, "removeUpdate");			
			if (UserManager.getCurrentUser().isPermitted("KFW/TERMINAL_SCRIPT/*/MODIFY"))
			{
				saveAction.setEnabled(true);
				saveAsAction.setEnabled(true);
				documentDirty = true;
			}
			function.exit();
		}
		
		public void changedUpdate(DocumentEvent e)
		{
			final Function function = unit.entry(entryOf.Public, "changedUpdate");
			if (UserManager.getCurrentUser().isPermitted("KFW/TERMINAL_SCRIPT/*/MODIFY"))
			{
				saveAction.setEnabled(true);
				saveAsAction.setEnabled(true);
				documentDirty = true;
			}
			function.exit();
		}
		
	}
	
	/**
	 * Declared after everything else, yet set before the constructor body runs, like every field
	 * initializer.
	 */
	private AbstractAction saveAsAction = new TerminalScriptEditorClosure(this);
	
	private AbstractAction saveAction = new TerminalScriptEditorClosure2(this);
}
