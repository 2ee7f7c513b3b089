/*
 * A dialog for editing a query model's advanced options. It always has a correlation tab for
 * sorting, grouping and the history count, and it adds a tab for table constraints only when the
 * query uses the default data source and the user has admin permission. Both panels are filled
 * from one panel data pool, which is loaded from the query's "-1039" property set before setData
 * is called. editOK copies that property set and writes the sort, group, count and constraint
 * values into the copy. It then checks the copy and stores it back on the model, and closes the
 * dialog, only if both checks pass. cleanup releases the panels and the pool.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PropertySet;
import candle.fw.model.UserManager;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.resources.KfwBundle;
import candle.fw.util.FailedOperationException;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.PanelDataPool;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

public class AdvancedQueryOptionsDialog extends DialogAdapter
{

  private static Unit unit = null;
  static {
    unit = new Unit("AdvancedQueryOptionsDialog", "candle.fw.pres.dialogs", "1.5");
  }

  /**
   * These are the values stored under the sort-direction key for ascending and descending order.
   */
  private static final String YES = "YES";
  private static final String NO = "NO";

  private CPanel _correlationOptionsPanel;
  private CPanel otherOptionsPanel;
  private PanelDataPool panelDataPool;
  private PBasedModel queryModel;

  public AdvancedQueryOptionsDialog(Container parent,PBasedModel aQueryModel, String theTitle
  )
  {
    super(parent, true, 11,true);
    Function fcn = unit.entry(entryOf.Public, "AdvancedQueryOptionsDialog(Container,PBased, String)");
    
    queryModel = aQueryModel;

    setTitle(theTitle);
    ResourceBundle messageBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
    // The status line shows a message text taken from the message bundle.
    setStatus(messageBundle.getString("QUERY_INVALID_FOR_HISTORY_MSG"));
    this.setResizable(true);
    boolean adminPermitted = UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE");
    
    panelDataPool = new PBasedPanelDataPool(); 
    boolean isDefaultDataSource = QuerySelectionDialog.isDefaultDataSource(queryModel);
    // This flag tells the correlation panel whether the first/last function is enabled; the same
    // flag decides whether the stored history count is loaded.
    panelDataPool.setCurrentValue("ENABLE_FIRST_LAST_FUNCTION",new Boolean(isDefaultDataSource));
    loadCorrelationOptionsPanel(isDefaultDataSource);
    
    
    if(QuerySelectionDialog.isDefaultDataSource(queryModel) && adminPermitted)
       loadOtherOptionsPanel();

    // If the correlation panel cannot be loaded, construction fails with FailedOperationException,
    // so the constraints tab is never shown on its own.
    if (_correlationOptionsPanel != null) {
      // Create the tabbed pane.
      JTabbedPane tabbedPane = new JTabbedPane();

      tabbedPane.addTab(KfwBundle.getBundle().getString("KFWc0098ab"), _correlationOptionsPanel);
      if(otherOptionsPanel != null)
    	tabbedPane.addTab(KfwBundle.getBundle().getString("KFWc0098j"), otherOptionsPanel);
        
      getClientPane().add(tabbedPane, "Center");
      registerComponentListeners();        
      Dimension x = dialog.getToolkit().getScreenSize();
      getWindow().pack();
      // The window is centred on the screen; for example, a 1280x1024 screen and a 400x300 window
      // give the location (440, 362).
      dialog.setLocation((x.width - getWindow().getSize().width) / 2, (x.height - getWindow().getSize().height) / 2);
    } else {
      if (fcn.isTracing(classOf.Error)) {
        fcn.print("Error: Construction of Advanced Query Options dialog has failed");
      }
      throw new FailedOperationException();
    }

    fcn.exit();
      
      
  }
  /**
   * Both listener methods only trace their entry and exit.
   */
  public void registerComponentListeners()
  {
    Function fcn = unit.entry(entryOf.Public, "registerComponentListeners()");
      
    fcn.exit();
  }
  public void deregisterComponentListeners()
  {
    Function fcn = unit.entry(entryOf.Public, "deregisterComponentListeners()");
      
    
    fcn.exit();
  }
  public void editOK(EditEvent e)
  {
    Function fcn = unit.entry(entryOf.Public, "editOK(EditEvent)");
      
    // Set busy cursor
    UIFeedbackMgr.setForegroundBusy((Component) getComponent(), true);
    // Poll all panels for their data and add to model.
    if (_correlationOptionsPanel != null) {
      _correlationOptionsPanel.getData();
    }

    if (otherOptionsPanel != null) {
      otherOptionsPanel.getData();
    }

    // The keys under "-1039" hold the query options; they are written to a copy, which replaces
    // them only once the options are accepted. If that property set is null, nothing below is
    // saved, and the later properties.getProperty calls would throw.
    MutablePBased properties = (MutablePBased) ObjectCloneHelper.cloneShallow(queryModel.getProperty("-1039"));
    if (properties != null) {
      //############### Save Table Constraints List Array Object ##############
      Array constraintsList = OtherQueryOptionsHandler.getConstraintsList();
      if (constraintsList != null) {
        properties.putProperty("-17025", constraintsList);
      }
      
      //############### Save Historical Query Count  ##############
      String historyQueryCount =(String) panelDataPool.getCurrentValue("-17032");
      // A count in the pool replaces the stored one; no count removes any count already stored.
      if(historyQueryCount != null)
      {
         properties.putProperty("-17032", historyQueryCount);
      }
      else
      {
         if(properties.containsProperty("-17032"))
            properties.removeProperty("-17032");
      }
      
      //######## Save Sort And Group Filters ##############
      PropertySet sortFilter =  null;
      String sortColumnLabel = (String) panelDataPool.getCurrentValue("SortByComboBox");
      Boolean ascending =  (Boolean) panelDataPool.getCurrentValue("SortAscendingRadioButton");
      String sortColumnName = CorrelationOptionsPanelHandler.getSortingColumn(sortColumnLabel);
      // A sort filter is built only when the label maps to a non-empty column and a direction is
      // set. For example, column "Name" sorted ascending becomes the set
      // {"-16003":"Name","-2551":"YES"}, placed in a one-element Array.
      if(sortColumnName != null && ascending !=null  && !sortColumnName.equals(""))
      {
         sortFilter = new PropertySet();
         sortFilter.putProperty("-16003",sortColumnName);
         if(ascending.booleanValue())
            sortFilter.putProperty("-2551", YES);
         else
            sortFilter.putProperty("-2551",NO);
          
      }                                                      
      Array sortFilters = new Array();
       if (sortFilter != null) 
       {
         sortFilters.add(sortFilter); 
         properties.putProperty("-2550", sortFilters);
       }  
       else
        properties.removeProperty("-2550");
        
      String groupColumnLabel =(String) panelDataPool.getCurrentValue("GroupByComboBox");
      
      String groupColumnName = CorrelationOptionsPanelHandler.getGroupingColumn(groupColumnLabel);
      Array groupFilters = new Array();
      // The group filter is a single column name held in an Array; a null or empty name removes
      // the key.
      if (groupColumnName != null && (!groupColumnName.equals("")) ) 
      {
        groupFilters.add(groupColumnName);
        properties.putProperty("-2552", groupFilters);
      }
      else 
         properties.removeProperty("-2552");
  
    }

    // Unset busy cursor
    UIFeedbackMgr.setForegroundBusy((Component) getComponent(), false);

    // For the default data source, a query may not have both a sort and a group. The error is
    // shown, the copy is dropped and the dialog stays open so the user can change the choice.
    if( QuerySelectionDialog.isDefaultDataSource(queryModel) &&  properties.getProperty("-2550") != null &&
         properties.getProperty("-2552") != null)                                
    {  
       ResourceBundle messageBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
       JOptionPane.showMessageDialog(null, messageBundle.getString("QUERY_INVALID_CLAUSE_TEXT"),
    		  KfwBundle.getBundle().getString("KFWc0098s"), JOptionPane.ERROR_MESSAGE);
    }
    else if (properties.containsProperty("-17032") && ! isFunctionStringValid((String)properties.getProperty("-17032")) )
    {
       ResourceBundle messageBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
       JOptionPane.showMessageDialog(null, messageBundle.getString("QUERY_INVALID_COUNT_TEXT"),KfwBundle.getBundle().getString("KFWc0098s"), JOptionPane.ERROR_MESSAGE);
    }
    else {
      // Set MutablePBased in query model with new changes
      queryModel.putProperty("-1039", properties);

      // After the copy is stored, the dialog is closed through the same path that Cancel uses.
      editCancel(e);
    }
    fcn.exit();
  }
  public void editCancel(EditEvent e)
  {
    Function fcn = unit.entry(entryOf.Public, "editCancel(EditEvent)");
      
    
    // Both OK and Cancel close the dialog here, by calling end and then close.
    end();
    close();
    fcn.exit();
  }
  public void editHelp(EditEvent e)
  {
    Function fcn = unit.entry(entryOf.Public, "editHelp(EditEvent)");
      
    
    HelpManager.loadTopic("kfw.dialog.advancedquery", null);
    fcn.exit();
  }  
  public void cleanup()
  {
    super.cleanup();
    
    if(_correlationOptionsPanel!=null)
      _correlationOptionsPanel.cleanup();
    
    if(otherOptionsPanel!=null)
      otherOptionsPanel.cleanup();
    
    _correlationOptionsPanel=null;
    otherOptionsPanel=null;
    
    panelDataPool=null;
  }  
  private CPanel loadOtherOptionsPanel()
  {
    Function fcn = unit.entry(entryOf.Private, "loadOtherOptionsPanel()");
    // The panel is loaded as a serialized resource from the bundle. The constructor uses the field
    // this sets, not the value returned.
    otherOptionsPanel = KfwBundle.getBundle().getPanel("panels/otherQueryOptions.ser",false);
    if (otherOptionsPanel != null) {
      // The current constraint list goes into the pool under the same key that editOK later
      // writes, before the panel reads the pool.
      panelDataPool.setCurrentValue("-17025" , getCurrentConstraintList(queryModel));
      otherOptionsPanel.setData(panelDataPool);
    }
    return (CPanel) fcn.exitFunction(otherOptionsPanel);
  }
  private void loadCorrelationOptionsPanel (boolean isDefaultDataSource) 
  {
    Function fcn = unit.entry(entryOf.Private, "loadCorrelationOptionsPanel()");
    _correlationOptionsPanel = KfwBundle.getBundle().getPanel("panels/CorrelationOptions.ser",false);
    if (_correlationOptionsPanel != null) {
      // The pool is filled before setData so the panel starts with the table name, the sort
      // filters and the group filters.
      panelDataPool.setCurrentValue("-16002", getQueryTableName(queryModel));  
      panelDataPool.setCurrentValue("-1028" ,   
                                    (String) queryModel.getProperty("-1028") );
      panelDataPool.setCurrentValue("-2550", getSortFilters(queryModel));
      panelDataPool.setCurrentValue("-16002", getQueryTableName(queryModel));
      panelDataPool.setCurrentValue("-1028", 
                                     (String) queryModel.getProperty("-1028"));
      panelDataPool.setCurrentValue("-2552", getGroupFilters(queryModel)); 
      if(isDefaultDataSource){
        MutablePBased properties = (MutablePBased) queryModel.getProperty("-1039");
        if (properties != null) {
          // The history count is preloaded only for the default data source, as the count's
          // initial value.
          panelDataPool.setInitialValue("-17032",
                                (String) properties.getProperty("-17032"));
        }
      }
      _correlationOptionsPanel.setData(panelDataPool);
    }

    fcn.exit();
  }
  private String getQueryTableName (PBasedModel queryModel) 
  {
    Function fcn = unit.entry(entryOf.Private, " getQueryTableName  (PBasedModel)");
    MutablePBased properties = (MutablePBased) queryModel.getProperty("-1039");
    Array tableNames = new Array();
    if (properties != null) {
      tableNames = (Array) properties.getProperty("-16002");
    }
    // The first entry of the table-name Array is returned.
    return (String)fcn.exitFunction((String) tableNames.elements().nextElement());
  }
  private Array getSortFilters (PBasedModel queryModel) 
  {
    Function fcn = unit.entry(entryOf.Private, " getSortFilters (PBasedModel)");
    MutablePBased properties = (MutablePBased) queryModel.getProperty("-1039");

    Array sortFilterArray = new Array();
    if (properties != null) {
      // An empty Array is returned only when there is no property set; if the set exists, whatever
      // is stored under the key is returned, which may be null.
      sortFilterArray = (Array) properties.getProperty("-2550");
    }
    return (Array)fcn.exitFunction(sortFilterArray);
  }
  private Array getGroupFilters (PBasedModel queryModel) 
  {
    Function fcn = unit.entry(entryOf.Private, " getGroupFilters (PBasedModel)");
    MutablePBased properties = (MutablePBased) queryModel.getProperty("-1039");
    Array groupFilterArray = new Array();

    if (properties != null) {
      groupFilterArray = (Array) properties.getProperty("-2552");
    }
    return (Array)fcn.exitFunction(groupFilterArray);
  }
  private Array getCurrentConstraintList (PBasedModel queryModel) 
  {
    Function fcn = unit.entry(entryOf.Private, " getCurrentConstraintList (PBasedModel)");
    MutablePBased properties = (MutablePBased) queryModel.getProperty("-1039");

    // Unlike the sort and group getters, this returns null when there is no property set.
    Array constraintsArray = null;
    if (properties != null) {
      constraintsArray = (Array) properties.getProperty("-17025");
    }
    return (Array)fcn.exitFunction(constraintsArray);
  }
 
  private boolean isFunctionStringValid(String functionString)
  {
    Function fcn = unit.entry(entryOf.Private, " isFunctionStringValid (String)");
    boolean isValid = true;
    // For example, "X(5)" gives "5", which is valid, and "X(0)" is invalid. "X" has no
    // parentheses, so both indexes are -1, substring(0,-1) throws, and the string is invalid.
    int startBrace = functionString.indexOf("(");
    int endBrace   = functionString.indexOf(")");

    try {
      // The count is the positive number between the parentheses
      String strNum  = functionString.substring(startBrace+1,endBrace).toString().trim();

      Integer rcvdNum = new Integer(strNum);
      int rcvNum = rcvdNum.intValue();
      if (rcvNum <= 0)
      {
         isValid = false;
      }
    } catch (Exception e) {
        isValid = false;
    }
    return fcn.exitFunction(isValid);
  }

}
