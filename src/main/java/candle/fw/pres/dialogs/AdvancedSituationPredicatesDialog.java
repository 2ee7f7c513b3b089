package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedTable;
import candle.fw.pres.DialogAdapter;
import candle.fw.pres.EditEvent;
import candle.fw.pres.adapters.PredicateTableAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.panel.PanelDataPool;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.FixMessageFormat;

import com.objectspace.jgl.Array;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.JTabbedPane;

/**
 * <p>Title: AdvancedSituationPredicatesDialog.java
 * <p>Description: Logic for advanced situation predicate properties.
 * @version 1.1
 */

public
class
AdvancedSituationPredicatesDialog extends DialogAdapter
                                  implements KfwIds
{


  /**
   * <code>MISSING_FUNCTOR</code> - special functor constant for table
   */

  static final String MISSING_FUNCTOR = "MISSING";


  /**
   * <code>unit</code> - Function Trace Unit object
  */

  private static Unit unit = null;
  // static initializer
  static
  {
    // One trace unit is shared by every instance; each method opens its trace entry against it and
    // must close that entry on every return path.
    unit = new Unit ("AdvancedSituationPredicatesDialog",
                     "candle.fw.pres.dialogs",
                     "1.1" );
  }// static initializer


  /**
   * <b>AdvancedSituationPredicatesDialog.public
   * AdvancedSituationPredicatesDialog(Container parent,
   * PredicateTableAdapter pta,
   * PBasedModel sitModel)
   * </b>
   * <br>
   * Constructor.
   * @param  parent       Container
   * @param  pta          adapter of the predicate table
   * @param  sitModel     PBased object this dialog is being edited for
   */

  public
  AdvancedSituationPredicatesDialog (Container parent,
     PredicateTableAdapter pta,
     PBasedModel sitModel)
  {
    // The meaning of these superclass arguments is defined by DialogAdapter, so change them only
    // against that class.
    super(parent, true, 11, false);

    Object methodArg[] = null;
    Function intro =
      unit.entry (entryOf.Public,
                  "AdvancedSituationPredicatesDialog(Container,PBased, String)");

    // save reference to situation property sheet model and predicate
    // table
    this.sitModel = sitModel;
    // Both the persist and atomize loaders read sitModel and pta, so these must be assigned before
    // either panel is loaded.
    this.pta = pta;

    // TITLE
    setTitle(bundle.getString("KFWc0200"));
    // The tabs are created after this point, and panelDataPool must exist before the loaders below
    // store their initial values in it.
    setResizable(true);

    // initialize new panel manager
    panelDataPool = new PBasedPanelDataPool();

    // create tabbedPane to place panels
    JTabbedPane advancedSituationTabbedPane = new JTabbedPane();

    // add Persist panel
    // configure persist panel data pool,
    // this panel needs current values initialized from the data model
    persistPanel = loadPersistPanel();
    // add Persist tab to tabbedPane
    if (persistPanel != null)
      advancedSituationTabbedPane.addTab(bundle.getString("KFWc0208"),
                                         persistPanel);

    // add Atomize panel
    // configure atomize panel data pool,
    // this panel needs current values initialized from the data model
    atomizePanel = loadAtomizePanel();
    // add Atomize tab to tabbedPane
    if (atomizePanel != null)
      advancedSituationTabbedPane.addTab(bundle.getString("KFWc0201"),
                                         atomizePanel);

    // initialize panel data pool
    panelDataPool.setCurrentValuesFromInitial();

    // add AtomizePanelTab tabbedPane to this dialog
    getClientPane().add(advancedSituationTabbedPane,BorderLayout.CENTER);

    // register for events
    registerComponentListeners();

    // LOCATION AND SIZE
    Dimension screen=dialog.getToolkit().getScreenSize();
    // The window is packed first so that its final size is known when the centering offsets are
    // computed.
    getWindow().pack();
    // Centers the dialog on the screen. For example, a 1280x1024 screen and a 400x300 dialog give
    // a location of (440, 362).
    dialog.setLocation((screen.width -getWindow().getSize().width)/2,
                       (screen.height -getWindow().getSize().height)/2);
    // Closes the trace entry opened on entry to the constructor; every exit path needs this call.
    intro.exit();
  } // Constructor


  /**
   * <B>AdvancedSituationPredicatesDialog.void registerComponentListeners()</B>
   * <br>
   * Register for component events.
   *
   */

  public void
  registerComponentListeners()
  {

    // no registered listeners, parent Dialog generates edit complete events
    // for OK/Destroy and Cancel buttons
  } // registerComponentListeners


    /**
   * <B>AdvancedSituationPredicatesDialog.void deregisterComponentListeners()</B>
   * <br>
   * Deregister for component events.
   *
   */

  public void
  deregisterComponentListeners()
  {

    // no registered listeners,
  } // deregisterComponentListeners

  /**
   * <b>AdvancedSitationPrdicatesDialog.void editOk( EditEvent e )</b>
   * <br>
   * OK processing for the dialog.
   * <p>
   *
   * @param e <code>EditEvent</code>
   */
  public void
  editOK(EditEvent e)
  {
    Object methodArg[] = null;
    Function intro =
      unit.entry (entryOf.Public,
                  "editOK(EditEvent)");

   // get panel values from ui to populate the data model
   // Persist Panel

    if (persistPanel != null) {
      // Copies the widget values into panelDataPool, so the current value read on the next line
      // reflects what the user entered.
      persistPanel.getData();
      sitModel.putProperty("-17026",
                       panelDataPool
                       .getCurrentValue("-17026"));
    }
    // had Atomize panel been initialized?
    if ( atomizePanel != null &&
         panelDataPool.getInitialValue("-17028")
           != null) {

      // The atomize branch only runs when the valid AtomizePanel was loaded. Only that path sets
      // an initial value for -17028; the InvalidPredicatePanel path does not.
      atomizePanel.getData();
      // an empty group break falls back to the group constraint
      // of the predicate table
      String agBreak =
        (String)panelDataPool.getCurrentValue(
               "-17028");
      // An empty group break is not stored as empty; the predicate table's group constraint is
      // written to the model instead.
      if (agBreak.equals(""))
        agBreak = pta.getGroupConstraint();
      sitModel.putProperty("-17028", agBreak);
      //put the attribute to propert set
      sitModel.putProperty("-17027",
                       panelDataPool
                   .getCurrentValue("-17027"));
    }

    // cleanup and close
    end();
    // end() runs before close(); cleanup() then releases the panels and drops the model
    // references.
    close();
    intro.exit();
  } // editOK


  /**
   * <b>AdvancedSitationPrdicatesDialog.void editCancel( EditEvent e )</b>
   * <br>
   * Cancel processing for the dialog.
   * <p>
   *
   * @param e <code>EditEvent</code>
   */

  public void
  editCancel(EditEvent e)
  {
    Object methodArg[] = null;
    Function intro =
      unit.entry (entryOf.Public,
                  "editCancel(EditEvent)");
    // cleanup and close
    end();
    close();
    intro.exit();
  } // editCancel


  /**
   * <b>AdvancedSitationPrdicatesDialog.void editHelp( EditEvent e )</b>
   * <br>
   * Help processing for the dialog.
   * <p>
   *
   * @param e <code>EditEvent</code>
   */
  public void editHelp(EditEvent e)
  {
    Object methodArg[] = null;
    Function intro =
      unit.entry (entryOf.Public,
                  "editHelp(EditEvent)");

    HelpManager.loadTopic("kfw.dialog.advancedsituation",null);
    intro.exit();
  } // editHelp


  /**
   * <b>AdvancedSitationPrdicatesDialog.void cleanup()</b>
   * <br>
   * Cleanup, destroy dialog
   */
  public void cleanup()
  {
    // The superclass cleans up first. Every reference is then nulled, so the dialog cannot be used
    // again after cleanup.
    super.cleanup();
    if (persistPanel != null)
    {
      persistPanel.cleanup();
      persistPanel = null;
    }
    if (atomizePanel != null)
    {
      atomizePanel.cleanup();
      atomizePanel = null;
    }
    if (atomizeObjectList != null)  {
      atomizeObjectList.clear();
      atomizeObjectList = null;
    }
    panelDataPool = null;
    sitModel = null;
    pta = null;
  } // cleanup

  /**
   * <b>AdvancedSitationPrdicatesDialog.CPanel loadPersistPanel'</b>
   * <br>
   * load PersistPanel.
   * <p>
   * @return CPanel persistPanel
   */

  private CPanel loadPersistPanel() {
    Object methodArg[] = null;
    Function intro =
      unit.entry (entryOf.Private,
                  "loadPersistPanel()");

    // getPanel may return null, in which case no Persist tab is added and editOK skips the persist
    // property.
    persistPanel = bundle.getPanel("panels/PersistPanel.ser", false);
    // When the situation has no -17026 value, the persist setting defaults to 1.
    Number persistValue = (Number)sitModel.getProperty(
      "-17026", new Integer(1));
    // The initial value is set whether or not the panel loaded, because the constructor later
    // copies all initial values to current values.
    panelDataPool.setInitialValue("-17026",
                                     persistValue);
    // set panelDataPool
    if (persistPanel != null)
      persistPanel.setData(panelDataPool);

    return ((CPanel)intro.exitFunction(persistPanel));
  } // loadPersistPanel


  /**
   * <b>AdvancedSitationPrdicatesDialog.CPanel loadAtomizePanel'</b>
   * <br>
   * load the correct AtomizePanel.
   * <p>
   * @return CPanel atomizePanel
   */

  private CPanel
  loadAtomizePanel ()
  {
    Object methodArg[] = null;
    Function intro =
      unit.entry (entryOf.Private,
                  "loadAtomizePanel()");

    // May be null when the situation has no group break yet; isAtomizeAllowed then falls back to
    // the table's group constraint.
    String agBreak = (String)sitModel.getProperty(
      "-17028");
    // This call must run before atomizeObjectList is used below, because isAtomizeAllowed is what
    // fills that list as a side effect.
    String ageErrMsg = isAtomizeAllowed (agBreak);
    // A non-null result is a message explaining why atomize is not allowed. It is shown on the
    // invalid panel under key -2102 in place of the atomize controls.
    if (ageErrMsg != null) {
      atomizePanel =
        bundle.getPanel("panels/InvalidPredicatePanel.ser", false);
      // set panelDataPool
      if (atomizePanel != null)
        panelDataPool.setInitialValue("-2102",
                                  ageErrMsg);
    } else {
      atomizePanel = bundle.getPanel("panels/AtomizePanel.ser", false);
      // for a valid table and group break, get the atomizable (multi-row)
      //attributes that are available for this table as atomize attribute
      //candidates
      if (agBreak == null)
        agBreak = pta.getGroupConstraint();
      // Setting this initial value is what editOK checks to know that the valid atomize panel was
      // shown.
      panelDataPool.setInitialValue("-17028",
        agBreak);
      panelDataPool.setInitialValue("-17027",
         (String)sitModel.getProperty(
             "-17027"));
      // Passes the list collected by isAtomizeAllowed, which holds the -1022 property of each
      // group attribute that has atomize.
      panelDataPool.setInitialValue("PBasedList",
                                    atomizeObjectList);
    }
    // set panelDataPool
    if (atomizePanel != null)
      atomizePanel.setData(panelDataPool);

    return ((CPanel)intro.exitFunction(atomizePanel));
  } // loadAtomizePanel


    /**
   * <B>AdvancedSituationPredicatesDialog.String
   * isAtomizeAllowed( String agBreak)
   * </B>
   * <br>
   * Convenience function that encapsulates the complicated evaluation
   * for contxt sensitive state madating atomize tab enablement
   *
   * @param    agBreak    the group break attribute, may be null
   * @return   String error message or null if atomize is allowed
   */

   private String
   isAtomizeAllowed (String agBreak)
   {
     Object methodArg[] = null;
     Function intro =
       unit.entry (entryOf.Public,
                   "isAtomizeAllowed(String)");

     // Stays null when atomize is allowed; otherwise it holds the last failure message assigned.
     String agIneligibReason = null;

     // scenario would produce an error
     if (((Boolean)sitModel.getProperty(
                      "-17029",
                      new Boolean(false))).booleanValue()) {
       // When -17029 is true, the method returns at once and no other check runs. The property
       // defaults to false when absent.
       agIneligibReason = msgBundle.getString("PANEL_ATOMIZE_NOCORRELATE_" +
         "MESSAGE");
       return (String)intro.exitFunction(agIneligibReason);
     }
     // verify that there is a group break
     if (agBreak == null || agBreak.trim().length() == 0) {
       // A blank group break falls back to the predicate table's group constraint. If that is also
       // null, the message depends on whether any predicate condition exists yet.
       agBreak = pta.getGroupConstraint();
       if (agBreak == null) {
         // Only the emptiness of the returned expression is used here, to tell "no group" apart
         // from "no predicates at all".
         String cond = pta.buildExpressionString (false, 0, 0);
         if (cond != null && cond.trim().length() > 0) {
           agIneligibReason =
             msgBundle.getString("PANEL_ATOMIZE_NOGROUP_MESSAGE");
         } else {
           // No predicates defined yet: show a message indicating that the
           // Advanced Situation Predicates dialog cannot be accessed before
           // defining predicates
           agIneligibReason =
             msgBundle.getString("PANEL_ATOMIZE_NOCONDITION_MESSAGE");
         }
       }
     }
     // if we have a valid groupBreak
     // verify agBreak is multirow attrs from one table
     // (which of cause is expected to be the one implied by
     // property editor invocation...)
     if (agBreak != null) {
       // Holds the -16000 table id of the first column; every other column must carry the same id.
       String atomizeTable = null;
       // validate that all predicate columns are hosted on the same
       // table and that this table is multi-row
       Enumeration columns =
         ((PBasedTable)pta.getModel()).getColumns().elements();
       boolean attrAgError = false;
       // Stops at the first failure, so only one reason is reported: either the columns come from
       // mixed tables or a table is not multi-row.
       while (columns != null && columns.hasMoreElements()) {
         Attribute col = (Attribute)columns.nextElement();
         // A column without -16000 counts as the empty table id, so it will only match other
         // columns that also lack one.
         String tableId = (String)col.getProperty("-16000", "");
         if (atomizeTable == null)
           atomizeTable = tableId;
         if (!tableId.equals(atomizeTable)) {
           // more them one table, produce error
           String [] tblAtomizeArgs = new String [] {tableId, atomizeTable};
           agIneligibReason =
           FixMessageFormat.format(msgBundle.getString("PANEL_ATOMIZE_NOT_SINGLETBL_MESSAGE"),
                                   tblAtomizeArgs);
           attrAgError = true;
           break;
         } else if (!col.isMultiRowTable()) {
           String [] gbAtomizeArgs = new String [] {agBreak};
           agIneligibReason =
           FixMessageFormat.format(msgBundle.getString("PANEL_ATOMIZE_NOT_MULTIROW_MESSAGE"),
                                   gbAtomizeArgs);
           attrAgError = true;
           break;
         } // all hosted on single table
       } // for each column
       // Attributes are only looked up once all columns pass the single-table and multi-row
       // checks.
       if (!attrAgError) {
         String appNameServerPairs =(String) sitModel.getProperty(
             "-1032");
         Array groupAttributes = null;
           // When the situation has no -1032 value, this fixed string is passed to
           // getAttributesInGroup instead.
           if (appNameServerPairs == null)
             appNameServerPairs = "################################00000000000";
          try {
           // Any exception from the lookup is reported as "no atomize attributes" for this group
           // break; it is not rethrown.
           groupAttributes = Attribute.getAttributesInGroup(
              appNameServerPairs, agBreak);
          } catch (Exception excp) {
            String [] gbAtomizeArgs = new String [] {agBreak};
           agIneligibReason =
            FixMessageFormat.format(msgBundle.getString("PANEL_ATOMIZE_NOATTRS_MESSAGE"),
                                    gbAtomizeArgs);
           }
            if (groupAttributes != null) {
              Enumeration atomList = groupAttributes.elements();
              while (atomList.hasMoreElements()) {
                Attribute attr = (Attribute)atomList.nextElement();
                // Only attributes that have atomize become candidates; the list is created lazily
                // on the first match.
                if (attr.hasAtomize())  {
                  if (atomizeObjectList == null)
                    atomizeObjectList = new Array();
                  atomizeObjectList.pushBack(attr.getProperty("-1022"));
                }
              }
            }
            // If no candidate was found, including when the lookup failed, atomize is not allowed.
            if (atomizeObjectList == null) {
             String [] gbAtomizeArgs = new String [] {agBreak};
            agIneligibReason =
            FixMessageFormat.format(msgBundle.getString("PANEL_ATOMIZE_NOATTRS_MESSAGE"),
                                      gbAtomizeArgs);
           }
       } // have a valid atomize table
    }// have a valid groupBreakAttr
    // Returns null only when every check passed and at least one atomize candidate was collected.
    return (String)intro.exitFunction(agIneligibReason);
   } //isAtomizeAllowed


  /******************************************************************/
  /* Variables                                                      */
  /******************************************************************/


  /**
   * <code>persistPanel</code> - a reference to persist UI panel'
   */

  private CPanel persistPanel;


    /**
   * <code>atomizePanel</code> - a reference to atomize UI panel'
   */

  private CPanel atomizePanel;

  /**
   * <code>panelDataPool</code> - panel container for UI panel data fields'
   */

  private PanelDataPool panelDataPool;

  /**
   * <code>sitModel</code> - model of the situation being edited
   */

  private PBasedModel sitModel = null;

   /**
   * <code>pta</code> - predicate table adapter'
   */

  private PredicateTableAdapter pta;

   /**
   * <code>atomizeObjectList</code> - abject list containing acceptable atomiz atttributes  for situation predicates'
   */

  private Array atomizeObjectList = null;
  /**
   * <code>bundle</code> - a reference to the resource bundle for titles and prompts
  */

  private final Bundle bundle = KfwBundle.getBundle();

  /**
   * <code>msgBundle</code> - a reference to the nls reasource bundle
   * for messages
    */
  private final ResourceBundle msgBundle =
    ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

} // AdvancedSituationPredicatesDialog
