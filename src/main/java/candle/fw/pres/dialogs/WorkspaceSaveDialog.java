package candle.fw.pres.dialogs;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.Workspace;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.JR_Utility;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.PanelDataPool;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Dialog management for "Properties" of workspace
 */
public class WorkspaceSaveDialog extends DialogAdapter
{

  //
  // Static Priviate Data
  //
  private static Unit unit = new Unit("WorkspaceSaveDialog", "candle.fw.pres.dialogs", "1.3");

  //
  // Instance Data
  //

  //
  // Private
  //
  private Workspace workspace;

  private CPanel panel;

  private FixedLengthTextField nameField;

  private NameFieldListener nameListener;

  private PanelDataPool panelDataPool;

  private WorkspacePropertiesCheckBoxListener checkBoxListener;

  //
  // Static Public Interfaces
  //

  public static final int MAX_LENGTH_WS_NAME = 72;

  //
  //  Constructor
  //

  public WorkspaceSaveDialog(
    Container owner,
    String title,
    Workspace workspace)
  {
    // Button index 1 is the OK button throughout this class; it is disabled at the end of
    // construction and re-enabled only by syncOK.
    super(owner, true, 11, true);

    Function f =
      unit.entry(
        entryOf.Public,
        "WorkspaceSaveDialog(Container,String,Workspace)");

    this.workspace = workspace;

    //
    // Setup dialog box
    //
    setTitle(title);
    setResizable(true);

    //
    // Load child panel that contains the ui controls of interest
    // (name and accelerator key edit fields) using the panels/*.ser file.
    //
    panel = loadWorkspacePanel();

    // A null panel means the serialized panel resource could not be loaded, so construction fails
    // with FailedOperationException rather than leaving a dialog without controls.
    if (panel != null)
    {
      //
      // Add workspace panel into dialog box client pane
      //
      getClientPane().add(panel, BorderLayout.CENTER);

      // Packing must happen before the size is read below, otherwise the centering uses a zero or
      // stale window size.
      getWindow().pack();


      //
      // Need minute nurse-ing of focus
      //      
      nameField.requestFocus();

      //
      // Register listeners so we can enable the OK button appropriately.
      //
      registerComponentListeners();

      //
      // just use status to clear text in status bar
      //    
      setStatus(" ");

      //
      // Force the position of the dialog to the middle of the
      // screen.
      //
      Dimension screenSize = dialog.getToolkit().getScreenSize();
      // Centers on the screen; for example, a 1280x1024 screen and a 400x200 window give a
      // location of (440, 412).
      dialog.setLocation(
        (screenSize.width - this.getWindow().getSize().width)
          / 2,
        (screenSize.height - this.getWindow().getSize().height)
          / 2);

      // OK starts disabled because the name field starts empty; syncOK turns it on once the first
      // character is not whitespace.
      this.buttonPanel.setEnabled(1, false);
    }
    else
    {
      if (f.isTracing(classOf.Error))
      {
        f.print("Error: Construction of Workspace Save dialog has failed");
      }
      throw new FailedOperationException();
    }

    f.exit();
  }

  public void registerComponentListeners()
  {
    Function f =
      unit.entry(entryOf.Public, "registerComponentListeners()");

    // The nameListener null check keeps a second call from adding the same listener twice.
    if (panel != null && nameListener == null
      && nameField != null)
    {
      nameListener = new NameFieldListener();
      nameField.getDocument().addDocumentListener(
        nameListener);
    }
    f.exit();
  }

  //
  // The name field receives the initial focus.
  //
  protected Component getInitialFocusComponent()
  {
    return nameField;
  }

  public void deregisterComponentListeners()
  {
    Function f =
      unit.entry(
        entryOf.Public,
        "deregisterComponentListeners()");

    // Clearing nameListener afterwards lets registerComponentListeners attach a fresh listener
    // later.
    if (panel != null
      && nameListener != null
      && nameField != null)
    {
      nameField.getDocument().removeDocumentListener(
        nameListener);
      nameListener = null;
    }
    f.exit();
  }

  /**
   * Saves the workspace under the entered name, or tells the user
   * that the name is already in use.
   */

  public void editOK(EditEvent e)
  {
    Function f = unit.entry(entryOf.Public, "editOK(EditEvent)");
    // The window stays busy and disabled while saving; on the duplicate-name path both must be
    // undone, or the dialog stays locked.
    UIFeedbackMgr.setForegroundBusy((Component)getComponent(), true);      
    //
    // Disable the dialog as a whole.
    //
    JR_Utility.setEnabled(getWindow(), false);
    
    // Update status now.
    setStatus(ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("WORKSPACE_SAVING_TEXT"));
    
    // Copies the widget values into panelDataPool; the reads of "-1022" below would see stale
    // values without it.
    panel.getData();
    // See if the workspace name has already
    // been used. If it has, don't allow saving else
    // save the workspace.
    if(validateWSName(((String) panelDataPool
        .getCurrentValue("-1022")).trim()))
    {
      saveWorkspace();
      // Busy state is cleared before editCancel closes the window.
      UIFeedbackMgr.setForegroundBusy((Component)getComponent(), false, true, false);      
      //Close the dialog when saving is done.
      editCancel(e);
    }
    else
    {
      //Show a dialog box to let the user know that WS Name
      //already exists.
      JOptionPane.showMessageDialog(
          this.getWindow(), 
          msgBundle.getString("WORKSPACE_NAME_ALREADY_EXIST"), 
          this.bundle.getString("KFWy0009d"), 
          JOptionPane.ERROR_MESSAGE);
      UIFeedbackMgr.setForegroundBusy((Component)getComponent(), false);      
      //
      // Enable the dialog again.
      //
      JR_Utility.setEnabled(getWindow(), true);
      //Clear the field so it can be filled again.
      nameField.setText("");
      // The field was cleared, so the document listener has already disabled OK again until a new
      // name is typed.
      nameField.requestFocus();
    }
    f.exit();
  }

  private Bundle bundle = KfwBundle.getBundle();
  private ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
  
  /**
   * This is being called from editOK().
   * Checks whether the workspace name held in the panel data pool
   * is already used by another workspace.
   * @param sCheck the workspace name
   * @return true if the WS name doesn't exist, false if it does
   */
  public boolean validateWSName(String sCheck)
  {
    Function f = unit.entry(entryOf.Public, "validateWSName(String)");
    boolean retVal = true;

    String wsDropDown = sCheck.trim();
    // The name that is checked is re-read from the data pool, not taken from the argument; editOK
    // passes that same value, so both agree.
    String textField = ((String)panelDataPool.getCurrentValue("-1022")).trim();
    if(workspace.getNavigator().getNameDuplicate(textField))    
    {
      retVal = false;
    }

    // Returns true when the name is free and false when the navigator reports a duplicate.
    return f.exitFunction(retVal);
  }

  /**
   * Dialog is closed.
   */

  public void editCancel(EditEvent e)
  {
    Function f = unit.entry(entryOf.Public, "editCancel(EditEvent)");
    end();
    close();
    f.exit();
  }

  /**
   * Help has been demanded
   */
  public void editHelp(EditEvent e)
  {
    Function f = unit.entry(entryOf.Public, "editHelp(EditEvent)");
    HelpManager.loadTopic( "kfw.dialog.workspaceproperties", null );
    f.exit();
  }

  class NameFieldListener implements DocumentListener
  {

    public void insertUpdate(DocumentEvent e)
    {
      syncOK(e.getDocument());
    }

    public void removeUpdate(DocumentEvent e)
    {
      syncOK(e.getDocument());
    }

    public void changedUpdate(DocumentEvent e)
    {
      // Attribute changes do not alter the text, so they have no effect on whether OK is enabled.
      return;
    }

  }

  /**
   * method to save current workspace as the workspace specified in the dialog.
   */

  private void saveWorkspace()
  {
    Function f =
      unit.entry(entryOf.Private, "saveWorkspace()");
    // Register back and forward history changes.
    workspace.getNavigator().addToBackHistory();
    // Set the new workspace properties for dialog execution
    PropertySet newProperties = new PropertySet();

    // Truncate Workspace name.
    String wsName = ((String) panelDataPool.getCurrentValue("-1022")).trim();
    // The text field already limits input to MAX_LENGTH_WS_NAME characters; this cut keeps the
    // stored name within 72 characters even so.
    if( wsName.length() > WorkspaceSaveDialog.MAX_LENGTH_WS_NAME )
    {
    	wsName = wsName.substring(0, WorkspaceSaveDialog.MAX_LENGTH_WS_NAME);
    }
    newProperties.putProperty("-1022", wsName);

    String acckey =
      (String) panelDataPool.getCurrentValue(
        "-1023");
    // A missing accelerator key is stored as an empty string, so "-1023" is always present in the
    // saved properties.
    if (acckey != null)
    {
      newProperties.putProperty(
        "-1023",
        acckey.trim());
    }
    else
    {
      newProperties.putProperty(
          "-1023",
          "");
    }

    	Boolean myCheck;

    	// Checkbox properties are only set when checked
    	myCheck = (Boolean)panelDataPool.getCurrentValue("-10101");
      // Unchecked boxes are left out of the set rather than stored as false.
      if ( myCheck != null && myCheck )
    	 {
        newProperties.putProperty("-10101",
            myCheck.booleanValue() );
    	}
    	
        myCheck = (Boolean)panelDataPool.getCurrentValue("-10106");
        if ( (myCheck != null && myCheck ) )
       {
          newProperties.putProperty("-10106",
              myCheck.booleanValue() );
        }

        // This one is stored inverted: false when checked, true otherwise
        myCheck = (Boolean)panelDataPool.getCurrentValue("-1036");
        // Unlike the other checkboxes, "-1036" is always written: checked stores false and
        // unchecked or null stores true.
        if ( myCheck != null && myCheck )
        {
          newProperties.putProperty("-1036", false);
        }
        else
        {
          newProperties.putProperty("-1036", true);
        }

        myCheck = (Boolean)panelDataPool.getCurrentValue("-10107");
      	 if ( myCheck != null && myCheck )
        {
          newProperties.putProperty("-10107",
              myCheck.booleanValue() );
        }

        myCheck = (Boolean)panelDataPool.getCurrentValue("-1012");
      	 if ( myCheck != null && myCheck )
        {
          newProperties.putProperty("-1012",
              myCheck.booleanValue() );
        }

    workspace.saveAsNewWorkspace(newProperties);
    f.exit();
  }

  public void cleanup()
  {
    super.cleanup();

    // checkBoxListener is dereferenced without a null check, so cleanup must not run twice and
    // assumes the panel was loaded.
    checkBoxListener.cleanup();
    if (panel != null)
    {
      panel.cleanup();
    }
    workspace = null;
    panel = null;
    nameField = null;
    nameListener = null;
    panelDataPool = null;
    checkBoxListener = null;
  }

  private void syncOK(Document d)
  {
    boolean enableOK = false;

    // OK is enabled only for a non-empty name whose first character is not whitespace; for
    // example, " ab" leaves it disabled, while "ab " enables it.
    if (d != null && d.getLength() > 0)
    {
      // Non-empty string, see if 1st char. is whitespace
      try
      {
        String one = d.getText(0, 1);
        if (!Character.isWhitespace(one.charAt(0)))
        {
          enableOK = true;
        }
      }
      catch (Exception e)
      {
        // A failed read of the first character just leaves OK disabled.
        ;
      }
    }
    this.buttonPanel.setEnabled(1, enableOK);
    nameField.requestFocus();
  }

  private CPanel loadWorkspacePanel()
  {
    Function f =
      unit.entry(entryOf.Private, "loadWorkspacePanel()");

    //
    // Load ser file using resource based PBase panel code 
    // (ie. retrieve the *.ser file using the resource manager).
    //
    panel =
      KfwBundle.getBundle().getPanel(
        "panels/workspacepanel.ser",
        false);

    if (panel != null)
    {
      //
      // Create a panel data pool and set the initial values of 
      // the components loaded into the panel properties.
      //
      this.nameField =
        (FixedLengthTextField) panel.getComponent("WS_NAME");

      // The 72-character limit applies both here at entry and at the truncation in saveWorkspace.
      this.nameField.setMaxLength(MAX_LENGTH_WS_NAME);

      panelDataPool = new PBasedPanelDataPool();

      // Every key that saveWorkspace reads gets an initial value here, so its String and Boolean
      // casts start from non-null values.
      panelDataPool.setInitialValue(
        "-1022",
        "");
      panelDataPool.setInitialValue(
        "-1023",
        "");
      panelDataPool.setInitialValue(
        "-10101",
         new Boolean(false));
      panelDataPool.setInitialValue(
        "-10106",
        new Boolean(false));
      panelDataPool.setInitialValue(
        "-1036",
        new Boolean(false));
      panelDataPool.setInitialValue(
        "-10107",
        new Boolean(false));
      panelDataPool.setInitialValue(
        "-1012",
        new Boolean(false));

      //
      // Set up listeners for the checkboxes of the panel.
      //
      checkBoxListener =
        new WorkspacePropertiesCheckBoxListener(panel);

      //
      // Bind available data to the child panel. The panel widgets have names so that
      // they can be set by the data when the data pool property change notify method
      // is invoked.
      //
      panel.setData(panelDataPool);
    }

    // This also assigns the panel field; the constructor assigns the same value again.
    return (CPanel) f.exitFunction(panel);
  }

}
