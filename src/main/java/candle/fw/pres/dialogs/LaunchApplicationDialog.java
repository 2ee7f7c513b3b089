package candle.fw.pres.dialogs;

import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.UserManager;
import candle.fw.pres.Adapter;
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
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class LaunchApplicationDialog extends DialogAdapter
{
  private static Unit unit=null;
  static
  {
    if (unit==null)
      unit=new Unit("LaunchApplicationDialog","candle.fw.pres.dialogs","1.4");
  }

  private Bundle bundle = KfwBundle.getBundle(); // Kjr Bundle
  private ResourceBundle msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
  private LaunchApplicationPanelHandler handler = null;

  private PBasedPanelDataPool panelDataPool;
  private CPanel  panel;
  private JPanel  panelRoot;
  private JButton buttonEvaluate;

  private static int indexLAUNCHID=0;
  private static int indexUSERID=1;
  private static int indexCREATEDBYID=2;
  private static int indexTYPEID=3;
  private static int indexTYPEVALUE=4;
  private static int indexAFFINITIES=5;
  private static int indexNODEID=6;
  private static int indexNAME=7;
  private static int indexTARGET=8;
  private static int indexARGUMENTS=9;
  private static int indexSTARTIN=10;
  private static int indexEDITBEFOREEXECUTE=11;
  private static int indexAPPLIESTO=12;

  private int typeId=0;
  private String typeValue="";
  private String affinities="";
  private String nodeId="";
  private Object contextId=null;
  private Adapter adapter=null;

  public static final int TYPE_QUERY=0;
  public static final int TYPE_NODE=1;

  public LaunchApplicationDialog(Container owner,String label,Hashtable parm)
  {
    super(owner, true, 0, false);
    Object me = null;
    Function f=unit.entry(entryOf.Public,"LaunchApplicationDialog(Container,String,Hashtable)");

    // The adapter arrives in the parameter table under the key "-4301" and may be null.
    adapter=(Adapter)parm.get("-4301");

    EditButtonPanel editButtonPanel = (EditButtonPanel)getButtonPanel();

    buttonEvaluate=new JButton(bundle.getString("KFWcl007"));
    // Evaluate stays disabled until the handler enables it through enableEvaluate.
    buttonEvaluate.setEnabled(false);
    buttonEvaluate.setMnemonic(bundle.getMnemonic("KFWcl007"));

    Array buttonMask = new Array();

    // Include ok, cancel, apply, evaluate and help button
    buttonMask.add(new Integer(1));
    buttonMask.add(new Integer(2));
    buttonMask.add(new Integer(4));
    buttonMask.add(buttonEvaluate);
    buttonMask.add(new Integer(8));
    editButtonPanel.setButtonPanel(buttonMask);
    // Apply starts disabled, as OK does below, until the user has parameters to apply.
    editButtonPanel.setEnabled(4, false);

    // Set title
    setTitle(label);

    // Make dialog resizeable
    setResizable(true);

    // Create the panel from the ser
    panel = bundle.getPanel("panels/LaunchApplicationPanel.ser",false);
    
    // If panel was found and constructed OK, display the panel
    if (panel!=null)
    {
      // Add panel to dialog
      getClientPane().add(panel,BorderLayout.CENTER);

      // Make layout change
      getWindow().pack();

      // Center the dialog
      Toolkit kit = dialog.getToolkit();
      Dimension size = kit.getScreenSize();
      dialog.setLocation((size.width - getWindow().getSize().width) / 2, (size.height-getWindow().getSize().height) / 2);

      // Get panel handler
      handler = (LaunchApplicationPanelHandler) panel.getClassHandler();

      // Get panel nameplate
      panelRoot = (JPanel)panel.getComponent("Root");

      // Register the component listeners
      registerComponentListeners();

      // What kind of parameters were passed
      typeId=((Integer) parm.get("LAUNCH_TYPEID")).intValue();
      typeValue=(String) parm.get("LAUNCH_TYPEVALUE");
      affinities=(String) parm.get("LAUNCH_AFFINITIES");
      nodeId=(String) parm.get("LAUNCH_NODEID");
      contextId=(Object) parm.get("SUBSTITUTABLE_CONTEXT_ID");
	    
      if (f.isTracing(classOf.Detail))
      {
        f.print("Launch typeId="+typeId);
        f.print("Launch typeValue="+typeValue);
        f.print("Launch affinities="+affinities);
        f.print("Launch nodeId="+nodeId);
      }

      // Update the dataModel
      if (handler!=null)
      {
        // The handler needs the dialog before the definition list is set, since list handling
        // calls back into it.
        handler.setDialog(this);

        // Update the definition list, but filter it first
        handler.setDefinitionList(filterDefinitionNames(requestDefinitionNames()));

        // Add listener for evaluate button
        buttonEvaluate.addActionListener(handler);

      }

      // Initially disable OK button until we do apply parms
      enableOK(false);
    }
    else
    {
      // Something failed during panel construction
      if (f.isTracing(classOf.Error))
        f.print("Error: Construction of LaunchApplicationDialog has failed");
      // Without a panel the dialog cannot work, so construction fails instead of showing an empty
      // window.
      throw new FailedOperationException();
    }

    f.exit();
  }

  /**
  * Apply followed by cancel.
  *
  * @param e  Originating event.
  */ 
  public void editOK(EditEvent e)
  {
    Object me = null;
    Function f=unit.entry(entryOf.Public,"editOK(EditEvent)");

    // OK applies and closes only on valid input; otherwise the dialog stays open so the user can
    // correct it.
    if (handler.isValid())
    {
      editApply(e);
      editCancel(e); // Finished editing, close dialog
    }

    f.exit();
  }

  /**
  * User is applying the parameters for the launch request.
  *
  * @param e  Originating event.
  */ 
  public void editApply(EditEvent e)
  {
    Object me = null;
    Function f=unit.entry(entryOf.Public,"editApply(EditEvent)");
      
    if (handler.isValid())
    {
      // Change cursor to busy
      UIFeedbackMgr.setForegroundBusy((Component)getComponent(), true);

      // Controls are resynced only after a real save; a clean pool or a failed save leaves them as
      // they are.
      if (updateModelFromClient())
      {
        // Force refresh in case of a save
        handler.updateDefinitionList();

        // Update control state
        handler.syncControlsForList(true);
        handler.syncControlsForDefinition(true);
        handler.syncControlsForDialog(true);
      }

      // Restore the cursor
      UIFeedbackMgr.setForegroundBusy((Component)getComponent(), false);
    }

    f.exit();
  }

  /**
  * User has chosen to cancel the apply, exit,  or close.
  *
  * @param e  Originating event.
  */ 
  public void editCancel(EditEvent e)
  {
    Object me = null;
    Function f=unit.entry(entryOf.Public,"editCancel(EditEvent)");
      
    // Okay to cancel without saving changes

    // End the cmd whose param's were launched
    end();

    // Close the dialog
    close();

    f.exit();
  }

  /** 
  * User has selected HELP button
  *
  * @param e  Originating event.
  */ 
  public void editHelp(EditEvent e)
  {
    Object me = null;
    Function f=unit.entry(entryOf.Public,"editHelp(EditEvent)");

    HelpManager.loadTopic("kfw.dialog.launch", null);

    f.exit();
  }

  /**
  * Clean up.
  *
  */
  public void cleanup()
  {
    // The parent cleans up first, then the panel; fields are nulled afterwards, so the dialog must
    // not be used after cleanup.
    super.cleanup();

    if (panel!=null)
      panel.cleanup();

    // Set objects to null
    panel=null;
    panelDataPool=null;
    handler=null;
    panelRoot=null;
    buttonEvaluate=null;
  }

  /**
  * Retrieve from the way, all the launch definition names.
  *
  * @return  PBasedTable which is the definition names
  */ 
  private PBasedTable requestDefinitionNames()
  {
    Object me = null;
    Function f=unit.entry(entryOf.Private,"requestDefinitionNames()");

    UIFeedbackMgr.setForegroundBusy((Component)getComponent(),true,true);
    PBasedRequest request=null;

    /*
    ** Get the request associated with this UI object
    */
    PropertySet properties = new PropertySet();
    try
    {
      // Since this is a Launch request...no sid's used
      request= RequestFactory.makeRequest("REPORT",0,"REPORT","zkfw.LAUNCH_DEF_NAMES");
  
      // Set properties
      properties.putProperty("CREATEDBYID","*");
      properties.putProperty("USERID",getUserId()); 
      properties.putProperty("TYPEID",getTypeId());

      // Execute the request
      request.addConstraints(properties);
      request.execute();
    }
    catch (Exception ex)
    {
      UIFeedbackMgr.setForegroundBusy((Component)getComponent(),false,true);
      if (f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: Retrieving LAUNCH definition names");
        f.print("EXCEPTION: "+ex.toString());
      }
    }

    /*
    ** Get the table associated with the results of executing the request
    */
    Object result=null;
    PBasedTable table=null;
    if (request!=null)
    {
      result=request.getResult();

      if (result instanceof PBasedTable)
      {
        table=(PBasedTable)result;

        if (f.isTracing(classOf.Detail))
          f.print("Returning launch definitions count="+table.getRowCount());
      }
    }

    // The busy cursor is cleared here on every path, so the extra clear in the catch is harmless.
    UIFeedbackMgr.setForegroundBusy((Component)getComponent(),false,true);
    return (PBasedTable)f.exitFunction(table);
  }

  /**
  * Retrieve from the way, the selected launch definition.
  *
  * @param launchID  Launch id of the definition
  * @param name      Name of the definition
  * @return PBasedTable
  */ 
  public PBasedTable requestDefinition(String launchID,String name)
  {
    Object me = null;
    Function f=unit.entry(entryOf.Private,"requestDefinition(String,String)");

    UIFeedbackMgr.setForegroundBusy((Component)getComponent(),true,true);
    PBasedRequest request=null;

    /*
    ** Get the request associated with this UI object
    */
    try
    {
      // Since this is a Launch request...no sid's used
      request= RequestFactory.makeRequest("REPORT",0,"REPORT","zkfw.LAUNCH_DEF");

      // Set properties
      PropertySet properties = new PropertySet();
      properties.putProperty("LAUNCHID",launchID);
      properties.putProperty("NAME",name);

      // Execute the request
      request.addConstraints(properties);
      request.execute();
    }
    catch (Exception ex)
    {
      UIFeedbackMgr.setForegroundBusy((Component)getComponent(),false,true);
      if (f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: Retrieving LAUNCH definition");
        f.print("EXCEPTION: "+ex.toString());
        ex.printStackTrace();
      }
    }

    /*
    ** Get the table associated with the results of executing the request
    */
    Object result=null;
    PBasedTable table=null;
    if (request!=null)
    {
      result=request.getResult();

      if (result instanceof PBasedTable)
      {
        table=(PBasedTable)result;

        if (f.isTracing(classOf.Detail))
          f.print("Returning definition="+table);
      }
    }

    UIFeedbackMgr.setForegroundBusy((Component)getComponent(),false,true);
    return (PBasedTable)f.exitFunction(table);
  }

  /**
  * Load the selected definition, or a new one, into the panel.
  * 
  * @param keep  Keep some values of the current definition
  * @return true
  */ 
  public boolean updateClientFromModel(boolean keep)
  {
    Object me = null;
    Function f=unit.entry(entryOf.Public,"updateClientFromModel(boolean)");

    // If data was modified by the user, prompt for a save
    if ((panelDataPool!=null) && panelDataPool.isDirty())
      promptForSave();

    // Any values we want to keep
    PBasedPanelDataPool removeMe=new PBasedPanelDataPool();
    // With keep false, removeMe is a fresh empty pool and is never read; with keep true it holds
    // the old pool so its current values can seed the new one.
    if (keep)
      removeMe=panelDataPool; // Hang on to the old one

    // Recreate new data pool
    panelDataPool=new PBasedPanelDataPool();

    // Get definition selected
    PBasedTable table=null;
    // A selected definition is re-read from the server so the panel shows stored values, not the
    // summary row.
    LaunchApplicationPanelHandler.LaunchDefinition ld=handler.getSelectedDefinition();

    // Was a definition selected from above?
    if (ld!=null)
      table=requestDefinition(ld.getLaunchID(),ld.getName());

    if (table!=null)
    {
      // Were dealing with an already defined definition
      if (f.isTracing(classOf.Detail))
        f.print("Already defined definition was selected");

      // Only row 0 is read; the index constants give the column order of the LAUNCH_DEF result.
      panelDataPool.setInitialValue("LAUNCHID",(String)table.getCell(0,indexLAUNCHID));
      panelDataPool.setInitialValue("USERID",(String)table.getCell(0,indexUSERID));
      panelDataPool.setInitialValue("CREATEDBYID",(String)table.getCell(0,indexCREATEDBYID));
      panelDataPool.setInitialValue("TYPEID",(Integer)table.getCell(0,indexTYPEID));
      panelDataPool.setInitialValue("TYPEVALUE",(String)table.getCell(0,indexTYPEVALUE));
      panelDataPool.setInitialValue("AFFINITIES",(String)table.getCell(0,indexAFFINITIES));
      panelDataPool.setInitialValue("NODEID",(String)table.getCell(0,indexNODEID));
      panelDataPool.setInitialValue("NAME",(String)table.getCell(0,indexNAME));
      panelDataPool.setInitialValue("TARGET",(String)table.getCell(0,indexTARGET));
      panelDataPool.setInitialValue("ARGUMENTS",(String)table.getCell(0,indexARGUMENTS));
      panelDataPool.setInitialValue("STARTIN",(String)table.getCell(0,indexSTARTIN));
      panelDataPool.setInitialValue("EDITBEFOREEXECUTE",(Integer)table.getCell(0,indexEDITBEFOREEXECUTE));
      panelDataPool.setInitialValue("APPLIESTO",(Integer)table.getCell(0,indexAPPLIESTO));
    }
    else
    {
      // Either we know it's "create" or "create another"
      if (f.isTracing(classOf.Detail))
        f.print("No definition selected, must be create new or create another.");

      if (keep)
      {
        // This is called for create another and we save some values
        panelDataPool.setInitialValue("TARGET",removeMe.getCurrentValue("TARGET"));
        panelDataPool.setInitialValue("ARGUMENTS",removeMe.getCurrentValue("ARGUMENTS"));
        panelDataPool.setInitialValue("STARTIN",removeMe.getCurrentValue("STARTIN"));
        panelDataPool.setInitialValue("EDITBEFOREEXECUTE",removeMe.getCurrentValue("EDITBEFOREEXECUTE"));
        panelDataPool.setInitialValue("APPLIESTO",removeMe.getCurrentValue("APPLIESTO"));
      }
      else
      {
        // We'll simply clear these initial values
        panelDataPool.setInitialValue("NAME","");
        panelDataPool.setInitialValue("TARGET","");
        panelDataPool.setInitialValue("ARGUMENTS","");
        panelDataPool.setInitialValue("STARTIN","");
        panelDataPool.setInitialValue("EDITBEFOREEXECUTE",new Integer(0));
        panelDataPool.setInitialValue("APPLIESTO",new Integer(0));
      }

      // These values always get set from what was provided in the constructor
      panelDataPool.setInitialValue("LAUNCHID","");
      panelDataPool.setInitialValue("USERID",getUserId());
      panelDataPool.setInitialValue("CREATEDBYID",getCreatedById());
      panelDataPool.setInitialValue("TYPEID",new Integer(getTypeId()));
      panelDataPool.setInitialValue("TYPEVALUE",getTypeValue());
      panelDataPool.setInitialValue("AFFINITIES",getAffinities());
      panelDataPool.setInitialValue("NODEID",getNodeId());
    }

    if (f.isTracing(classOf.Detail))
    {
      f.print("Setting initial values...");
      f.print("\tLAUNCHID="+panelDataPool.getInitialValue("LAUNCHID"));
      f.print("\tUSERID="+panelDataPool.getInitialValue("USERID"));
      f.print("\tCREATEDBYID="+panelDataPool.getInitialValue("CREATEDBYID"));
      f.print("\tTYPEID="+panelDataPool.getInitialValue("TYPEID"));
      f.print("\tTYPEVALUE="+panelDataPool.getInitialValue("TYPEVALUE"));
      f.print("\tAFFINITIES="+panelDataPool.getInitialValue("AFFINITIES"));
      f.print("\tNODEID="+panelDataPool.getInitialValue("NODEID"));
      f.print("\tNAME="+panelDataPool.getInitialValue("NAME"));
      f.print("\tTARGET="+panelDataPool.getInitialValue("TARGET"));
      f.print("\tARGUMENTS="+panelDataPool.getInitialValue("ARGUMENTS"));
      f.print("\tSTARTIN="+panelDataPool.getInitialValue("STARTIN"));
      f.print("\tEDITBEFOREEXECUTE="+panelDataPool.getInitialValue("EDITBEFOREEXECUTE"));
      f.print("\tAPPLIESTO="+panelDataPool.getInitialValue("APPLIESTO"));
    }

    // Set the data into pool
    panel.setData(panelDataPool);

    return f.exitFunction(true);
  }

  /**
  * Save the definition from the values shown in the panel.
  * 
  * @return boolean, true if model updated successfully
  */ 
  public boolean updateModelFromClient()
  {
    Object me = null;
    Function f=unit.entry(entryOf.Public,"updateModelFromClient()");

    boolean success = false;

    // Do the following so that the call to "getData" will update the data pool
    panel.getData();
      
    if ((panelDataPool!=null) && panelDataPool.isDirty())
    {
      // Create or update, based on data model information
      success = requestDefinitionSave(createDefinition());
    }

    // Make current values shown to user the new initial values
    if (success)
      panelDataPool.setInitialValuesFromCurrent();

    return f.exitFunction(success);
  }

  /**
  * Create a launch id from the current time.
  *
  * @return  Launch id string
  * 
  */
  private String generateLaunchID()
  {
    Object me = null;
    Function f=unit.entry(entryOf.Public,"generateLaunchID()");

    // Unique id for launch definition
    Long launchID   = new Long(new Date().getTime());

    if (f.isTracing(classOf.Detail))
      f.print("Launch id generated="+launchID.toString());

    return (String)f.exitFunction(launchID.toString());
  }

  /**
  * Called to save the launch definition.
  *
  * @param create  True to create a new definition, false to update
  * @return boolean, true if saved
  */ 
  private boolean requestDefinitionSave(boolean create)
  {
    Object me = null;
    Function f=unit.entry(entryOf.Public,"requestDefinitionSave(boolean)");

    // Success starts true and is cleared only by an exception; a request that runs without
    // throwing counts as saved.
    boolean success = true;

    /*
    ** Get the request associated with this UI object
    */
    PBasedRequest request=null;
    try
    {
      // Since this is a Launch request...no sid's used
      if (create)
     	  request= RequestFactory.makeRequest("REPORT",1, "REPORT","zkfw.LAUNCH_DEF_CREATE");
      else
     	  request= RequestFactory.makeRequest("REPORT",1,"REPORT","zkfw.LAUNCH_DEF_UPDATE");
  
      // Set properties for save
      PropertySet properties = new PropertySet();
      properties.putProperty("LAUNCHID",panelDataPool.getCurrentValue("LAUNCHID"));
      properties.putProperty("USERID",panelDataPool.getCurrentValue("USERID"));
      properties.putProperty("CREATEDBYID",panelDataPool.getCurrentValue("CREATEDBYID"));
      properties.putProperty("TYPEID",panelDataPool.getCurrentValue("TYPEID"));
      properties.putProperty("TYPEVALUE",panelDataPool.getCurrentValue("TYPEVALUE"));
      properties.putProperty("AFFINITIES",panelDataPool.getCurrentValue("AFFINITIES"));
      properties.putProperty("NODEID",panelDataPool.getCurrentValue("NODEID"));
      properties.putProperty("NAME",panelDataPool.getCurrentValue("NAME"));
      properties.putProperty("TARGET",panelDataPool.getCurrentValue("TARGET"));
      // Single quotes in the arguments are doubled for the database; addQuotes throws on a null
      // ARGUMENTS value.
      properties.putProperty("ARGUMENTS",addQuotes((String)panelDataPool.getCurrentValue("ARGUMENTS")));
      properties.putProperty("STARTIN",panelDataPool.getCurrentValue("STARTIN"));
      properties.putProperty("EDITBEFOREEXECUTE",panelDataPool.getCurrentValue("EDITBEFOREEXECUTE"));
      properties.putProperty("APPLIESTO",panelDataPool.getCurrentValue("APPLIESTO"));

      if (f.isTracing(classOf.Detail))
      {
        f.print("Saving definition with values...");
        f.print("\tLAUNCHID="+panelDataPool.getCurrentValue("LAUNCHID"));
        f.print("\tUSERID="+panelDataPool.getCurrentValue("USERID"));
        f.print("\tCREATEDBYID="+panelDataPool.getCurrentValue("CREATEDBYID"));
        f.print("\tTYPEID="+panelDataPool.getCurrentValue("TYPEID"));
        f.print("\tTYPEVALUE="+panelDataPool.getCurrentValue("TYPEVALUE"));
        f.print("\tAFFINITIES="+panelDataPool.getCurrentValue("AFFINITIES"));
        f.print("\tNODEID="+panelDataPool.getCurrentValue("NODEID"));
        f.print("\tNAME="+panelDataPool.getCurrentValue("NAME"));
        f.print("\tTARGET="+panelDataPool.getCurrentValue("TARGET"));
        f.print("\tARGUMENTS="+panelDataPool.getCurrentValue("ARGUMENTS"));
        f.print("\tSTARTIN="+panelDataPool.getCurrentValue("STARTIN"));
        f.print("\tEDITBEFOREEXECUTE="+panelDataPool.getCurrentValue("EDITBEFOREEXECUTE"));
        f.print("\tAPPLIESTO="+panelDataPool.getCurrentValue("APPLIESTO"));
      }
 
      // Execute the request
      request.addConstraints(properties);
      request.execute();
    }
    catch (Exception ex)
    {
      success = false;
      if (f.isTracing(classOf.Error))
      {
        f.print("Exception from launch save: "+ex);
        f.print("The request: "+request);
      }
    }

    return f.exitFunction(success);
  }

  /**
  * Called to delete the launch definition.
  *
  * @param launchID
  * @return boolean
  */ 
  public boolean requestDefinitionDelete(String launchID)
  {
    Object me = null;
    Function f=unit.entry(entryOf.Public,"requestDefinitionDelete(String)");

    boolean success = true;

    /*
    ** Get the request associated with this UI object
    */
    PBasedRequest request=null;
    try
    {
      // Since this is a Launch request...no sid's used
      request= RequestFactory.makeRequest("REPORT",2,"REPORT","zkfw.LAUNCH_DEF_DELETE");
  
      // Set properties for delete
      PropertySet properties = new PropertySet();
      properties.putProperty("LAUNCHID",launchID);

      if (f.isTracing(classOf.Detail))
        f.print("Deleting definition with launchid="+launchID);

      // Execute the request
      request.addConstraints(properties);
      request.execute();
    }
    catch (Exception ex)
    {
      success = false;
      if (f.isTracing(classOf.Error))
      {
        f.print("Exception from launch delete: "+ex);
        f.print("The request: "+request);
      }
    }

    return f.exitFunction(success);
  }

  /**
  * Get the user ID.
  *
  * @return String user ID
  */
  public String getUserId()
  {
    return UserManager.getCurrentUser().getUserId();
  }

  /**
  * Get the created by ID.
  *
  * @return String created by ID
  */
  public String getCreatedById()
  {
    // Users with workspace admin mode store "*" as creator, the same wildcard used when listing
    // names.
    if (UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE"))
      return "*";
    else
      return UserManager.getCurrentUser().getUserId();
  }

  /**
  * Get the launch parm type id.
  *
  * @return type id
  */
  public int getTypeId()
  {
    return typeId;
  }

  /**
  * Get the launch parm type value.
  *
  * @return type value
  */
  public String getTypeValue()
  {
    return typeValue;
  }

  /**
  * Get the launch affinities.
  *
  * @return affinities
  */
  public String getAffinities()
  {
    return affinities;
  }

  /**
  * Get the launch parm node id.
  *
  * @return node id
  */
  public String getNodeId()
  {
    return nodeId;
  }

  /**
  * Get the launch context id.
  *
  * @return context id
  */
  public Object getContextId()
  {
    return contextId;
  }

  /**
  * Prompt user with message to save data.
  *
  */
  public void promptForSave()
  {
    Object me = null;
    Function f=unit.entry(entryOf.Public,"promptForSave()");

    boolean success = false;

    // Show message to save data
    if (handler.isValid())
    {
      if (JOptionPane.showConfirmDialog(getWindow(),msgBundle.getString("LAUNCH_SAVE_TEXT"),bundle.getString("KFWcl029"),JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
        success = requestDefinitionSave(createDefinition());

      // If save successful, force some updates
      if (success)
      {
        handler.updateDefinitionList();
        // After a save the list and pool are refreshed so the new or changed definition shows.
        handler.updateDataPool();
      }
    }

    f.exit();
  }

  /**
  * Check if definition is new, and give a new one a launch id.
  *
  * @return boolean, true if the definition is new
  */
  public boolean createDefinition()
  {
    Object me = null;
    Function f=unit.entry(entryOf.Public,"createDefinition()");

    boolean create = false;

    // Check if launch id already exists
    String launchID = (String)panelDataPool.getCurrentValue("LAUNCHID");
    // A null or empty LAUNCHID means the definition was never saved; any other value is an update.
    if (launchID==null || launchID.length()<=0)
    {
      // This is a new definition, we need a launch id (not previously set) 
      create = true;
      panelDataPool.setCurrentValue("LAUNCHID",generateLaunchID());
    }

    return f.exitFunction(create);
  }

  /**
  * Enable the evaluate button.
  *
  * @param enable  Boolean, enable evaluate button
  */
  public void enableEvaluate(boolean enable)
  {
    buttonEvaluate.setEnabled(enable);
  }

  /**
  * Enable/disable OK button.
  *
  * @param enable  Button state
  */
  public void enableOK(boolean enable)
  {
    // OK
    buttonPanel.setEnabled(1,enable);
  }

  /**
  * Enable/disable Apply button.
  *
  * @param enable  Button state
  */
  public void enableApply(boolean enable)
  {
    // Apply
    buttonPanel.setEnabled(4,enable);
  }

  /**
  * Filter the table of definition names.
  *
  * @param table  Table of definition names
  * @return Filtered table of definitions names
  */
  public PBasedTable filterDefinitionNames(PBasedTable table)
  {
    Object me = null;
    Function f=unit.entry(entryOf.Private,"filterDefinitionNames()");

    if (f.isTracing(classOf.Detail))
      f.print("Going to filter definition names, have row count="+table.getRowCount());

    // This is the same table object as the argument, not a copy, so rows are removed from the
    // caller's table in place.
    PBasedTable filteredTable=table;
    PBasedArray row;

    String typeValue="";
    String affinities="";
    String nodeId="";

    // Only TYPE_QUERY and TYPE_NODE filter anything; any other type id returns the table
    // unchanged.
    if (getTypeId()==LaunchApplicationDialog.TYPE_QUERY)
    {
      typeValue=getTypeValue();

      // Loop backwards so removing a row doesn't shift the rows still to check
      for (int i=filteredTable.getRowCount()-1;i>=0;i--)
      {
        row=(PBasedArray)filteredTable.getRow(i);

        // Check typevalue
        if (!((String)filteredTable.getCell(i,2)).equals(typeValue))
          filteredTable.remove(i,i,row);
      }
    }
    else if (getTypeId()==LaunchApplicationDialog.TYPE_NODE)
    {
      int appliesTo=0;

      String nodeIdDb="";
      String affinitiesDb="";
      String typeValueDb="";
      typeValue=getTypeValue();
      affinities=getAffinities();
      nodeId=getNodeId();

      // Loop backwards so removing a row doesn't shift the rows still to check
      for (int i=filteredTable.getRowCount()-1;i>=0;i--)
      {
        row=(PBasedArray)filteredTable.getRow(i);

        // Row columns used here are 2 = type value, 3 = affinities, 4 = applies-to, 5 = node id;
        // these are the name-list layout, not the full-definition indexes above.
        appliesTo=((Integer)filteredTable.getCell(i,4)).intValue();
        typeValueDb=(String)filteredTable.getCell(i,2);
        affinitiesDb=(String)filteredTable.getCell(i,3);
        nodeIdDb=(String)filteredTable.getCell(i,5);

        // Check appliesto
        switch (appliesTo)
        {
        case 1:
          {
            // Check typevalue and affinities
            if (!(getAffinities().equals(affinitiesDb) && getTypeValue().equals(typeValueDb)))
              filteredTable.remove(i,i,row);
          }
          break;

        case 2:
          {
            // Check node id
            if (!(getNodeId().equals(nodeIdDb)))
              filteredTable.remove(i,i,row);
          }
          break;
        }

      }
    }

    if (f.isTracing(classOf.Detail))
      f.print("Filtered definition names, returning row count="+filteredTable.getRowCount());

    return (PBasedTable)f.exitFunction(filteredTable);
  }

  /**
  * Get Adapter reference.
  */ 
  public Adapter getAdapter()
  {
    return adapter;
  }

  /**
  * Get reference to evaluate button.
  */ 
  public JButton getEvaluateButton()
  {
    return buttonEvaluate;
  }

  /**
  * Add quotes for insertion into the database.
  */ 
  public String addQuotes(String name)
  {
    // Each ' becomes '', so it's becomes it''s.
    return name.replaceAll("'", "''").toString();
  }
}
