/*
 * Builds a distribution editor: a card panel that shows a wait message while managed system lists
 * are fetched on a background thread, then a data panel of available and assigned systems. Each
 * activation starts a fetch filtered by an affinity built from the model's affinity properties. On
 * the event thread, the first finished fetch seeds the assigned list through prepDialogData, and
 * every finished fetch then refreshes the available lists. The fields populationInProgress,
 * dataReady and availableLists are shared by the fetch thread and the event thread. Edits go back
 * to the model through updateStateFromComponent and through "-17005" and "-17053" on property
 * events.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.InvalidObjException;
import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestFactory;
import candle.fw.model.SituationHelper;
import candle.fw.model.UserManager;
import candle.fw.pres.CNPClientMgr;
import candle.fw.pres.EditAdapter;
import candle.fw.pres.Navigator;
import candle.fw.pres.ResString;
import candle.fw.pres.ResourceGroup;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.Workspace;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;
import candle.kjr.util.Colors;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.Sequence;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 *
 * This adapter handles requesting, filtering, displaying and updating 
 * both available managed system name and managed system list definitions.
 *
 */

public class SituationDistributionPanel extends EditAdapter 
implements ActionListener, PBasedModel.Listener
{   

  /**
   * Loaded once for the class; it supplies the wait text and the hub-only notice that are written
   * under "-17051".
   */
  static final ResourceBundle msgBundle =
    ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");  

  /**
   * Card names; the same strings must be passed to cardPane.add and cardLayout.show, since
   * CardLayout.show with an unknown name shows nothing new.
   */
  static final String WAIT_PANEL = "WAIT";
  static final String DATA_PANEL = "DATA";

  static Unit unit = new Unit("SituationDistributionPanel", "candle.fw.pres.dialogs", "1.19");

  /**
   * layoutEditor must run before addSyncListeners, because addSyncListeners attaches to editList,
   * which layoutEditor creates.
   */
  public SituationDistributionPanel()
  {
    Function f = unit.entry(entryOf.Public, "SituationDistributionPanel()");
    thePool = new PBasedPanelDataPool();
    layoutEditor();
    addSyncListeners();
    f.exit();               
  }
  
  public void activate()
  {
    Function f = unit.entry(entryOf.Public, "activate()");
    PBasedModel model = (PBasedModel) getEditModel();
    // The panel stores itself under "-17050" before fetching; handlePropertyChange compares that
    // property by identity with this, so only a different value written by someone else triggers a
    // recalculation.
    model.putProperty("-17050", (Object) this);
    // Runs on every activation, not only the first, so reopening the panel fetches the available
    // lists again, or only shows the busy state if a fetch is running.
    resetAvailableLists();
    // The model listener and super.activate are added only on the change to active, so repeated
    // calls do not register the listener twice.
    if (!isActive()) 
    {
      if (model != null)
        model.addPBasedListener(this);
      super.activate();
    }
    // isCorrelated stays false until prepDialogData has read "-17029"; once it is true,
    // resetAvailableLists starts no fetch and the hub-only text replaces the wait text.
    if (isCorrelated) 
    {
      model.putProperty("-17051", msgBundle.getString("SIT_DIST_HUB_ONLY"));
    }
    f.exit();
  }

  public ResourceGroup createResourceGroup()
  {
    Function f = unit.entry(entryOf.Public, "createResourceGroup()");
    // The group is also kept on this adapter under "-1031" before it is returned.
    ResourceGroup rc = new ResourceGroup("SITDISTRIBUTION");
    this.putProperty("-1031", (Object) rc);
    return (ResourceGroup) f.exitFunction(rc);
  }


  public void cleanup() 
  {
    Function f = unit.entry(entryOf.Public, "cleanup()");
    // Listeners are removed first, while editList and the model still exist, because
    // removeSyncListeners uses both.
    removeSyncListeners();
    this.setClientAdapter(null);
    if (dataPane != null)
    {
      distHandler = null;
      dataPane.cleanup();
      dataPane.removeAll();
      dataPane = null;
    }
    if (cardPane != null)
    {
      cardPane.removeAll();
      cardPane = null;
      cardLayout = null;
    }
    if (basePane != null)
    {
      basePane.removeAll();
      basePane = null;
    }
    if (plsWaitPane != null)
    {
      plsWaitPane.removeAll();
      plsWaitPane = null;
    }
    thePool = null;
    // The superclass cleanup runs last, after this panel's own components are released.
    super.cleanup();
    f.exit();
  }

  /**
   * Describes the design of the SituationDistribution Panel Contents.
   */
  private void layoutEditor()
  {
    Function f = unit.entry(entryOf.Private, "layoutEditor()");

    Font plain12 = new Font ("Dialog", Font.PLAIN, 12);
    cardLayout = new CardLayout();
    cardPane = new JPanel(cardLayout);

    cardPane.setBorder(
      BorderFactory.createEmptyBorder(5, 5, 5, 5));

    Color lightBG = Colors.dialogBackground();
    JLabel dummy1 = new JLabel();
    JLabel dummy2 = new JLabel();


    // Wait card: a three-row grid with empty labels in the first and third rows, so the message
    // sits in the middle third.
    plsWaitPane = new JPanel(new GridLayout(3, 1));
    plsWaitMsg = new JTextArea(msgBundle.getString("WAIT_FOR_MANAGED_SYSTEMS"));
    plsWaitMsg.setFont(plain12);
    plsWaitMsg.setWrapStyleWord(true);
    plsWaitMsg.setRows(4);
    dummy1.setBackground(lightBG);
    plsWaitMsg.setBackground(lightBG);
    dummy2.setBackground(lightBG);

    plsWaitPane.add(dummy1);  // empty filler
    plsWaitPane.add(plsWaitMsg);
    plsWaitPane.add(dummy2);  // empty filler


    // Data card: the serialized panel fills the centre, and the button row sits below it with a
    // 5-pixel vertical gap.
    basePane = new JPanel(new BorderLayout(0, 5));
    basePane.setBorder(
      BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // The wait card is added first, so CardLayout shows it at the start until a finished fetch
    // switches to DATA_PANEL.
    cardPane.add(plsWaitPane, WAIT_PANEL);
    cardPane.add(basePane, DATA_PANEL);



    // The panel's class handler must be a DistributionPanelHandler or the cast below throws
    // ClassCastException; distHandler supplies the assigned list and receives the available lists.
    dataPane = KfwBundle.getBundle().getPanel(
      "panels/distributionpanel.ser", false);
    dataPane.setMinimumSize(new Dimension(0, 0));
    distHandler = (DistributionPanelHandler) dataPane.getClassHandler();

    JPanel buttonBox = new JPanel();
    buttonBox.setLayout(new BoxLayout(buttonBox, BoxLayout.X_AXIS));
    editList = new JButton(ResString.getString("EDITMSYSLIST"));
    if (!UserManager.getCurrentUser().isPermitted("KFW/MANSYSTEM/*/VIEW"))
      editList.setEnabled(false);

    // The glue before the button pushes it to the right end of the row.
    buttonBox.add(Box.createGlue());
    buttonBox.add(editList);


    basePane.add(dataPane, BorderLayout.CENTER);
    basePane.add(buttonBox, BorderLayout.SOUTH);
    f.exit();               
  }



  /**
   * populationInProgress allows one fetch at a time. For a correlated situation nothing is fetched
   * at all. Otherwise the filter is built synchronously, "-1032" is rewritten, and the lookup runs
   * on a new thread.
   */
  private void resetAvailableLists()
  {
    Function f = unit.entry(entryOf.Private, "resetAvailableLists()");
    if (populationInProgress)
    {
       // a population is already running; only show the busy state
       SwingUtilities.invokeLater(new Runnable() {
          public void run() {
        	  UIFeedbackMgr.setForegroundBusy(cardPane, true, true, false);
          }
        });
        f.exit();
        return;
    }
    if (!isCorrelated) 
    {
      // Set before the thread starts; it is cleared only on the event thread after the results are
      // applied, or in the catch below.
      populationInProgress = true;
      final PBasedModel model = (PBasedModel) getEditModel();
      String situationFormula = (String) model.getProperty("-1032");
      Affinity calcFilters = null;
      try {
        // Building the Affinity from the formula is only a parse check here: an invalid formula
        // throws AffinityException, which skips the whole population and clears
        // populationInProgress again, so a later call can retry.
        calcFilters = new Affinity(situationFormula);
        // The filter starts as the parsed formula with all features cleared. "-17054", if present,
        // replaces it, and "-17055" and "-17056" are OR-ed in. With all three null, the filter is
        // the cleared formula.
        Affinity AFF_FORMULA =    (Affinity) model.getProperty("-17054");
        Affinity AFF_ACTION =     (Affinity) model.getProperty("-17055");
        Affinity AFF_UNTIL =      (Affinity) model.getProperty("-17056");
        calcFilters.clearAllFeatures();
        if (AFF_FORMULA != null) calcFilters = AFF_FORMULA;
        if (AFF_ACTION != null) calcFilters.or(AFF_ACTION);
        if (AFF_UNTIL != null) calcFilters.or(AFF_UNTIL);
        // Built before "-1032" is rewritten and held in a final local, so the background thread
        // reads the filter as it was at this point.
        final Affinity MSL_FILTER = new Affinity(calcFilters);
        Array assignedList = distHandler.getAssignedList();
        // The formula "-1032" is replaced by the string form of the distribution affinity for the
        // current assigned list; the next call parses this new string at the top.
        model.putProperty("-1032",
          SituationHelper.CalculateDistributionAffinity(calcFilters.toString(), assignedList).toString());      
        if (f.isTracing(classOf.Detail))
        {
		  	f.print("Situaiton Panel Affinities pre-calculated:");
          	f.print("...AFF_FORMULA: " + AFF_FORMULA);
          	f.print("...AFF_ACTION: " + AFF_ACTION);
          	f.print("...AFF_UNTIL: " + AFF_UNTIL);
          	f.print("...MSL_FILTER Generated: " + MSL_FILTER);
        }
      // The possibly slow lookup runs off the event thread; its result goes into the shared field
      // availableLists before the UI update is posted.
      final Thread threadToClip = new Thread()
        
      {
          public void run() 
          {
            availableLists = 
              ManagedSystemListHelper.GetManagedSystemLists(
                "-16600", MSL_FILTER.toString());
            SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                // Runs on the event thread: it ends the busy state, blanks the "-17051" message,
                // shows the data card and clears the flag so a later call can fetch again.
                UIFeedbackMgr.setForegroundBusy(cardPane, false, true, false);
                model.putProperty("-17051", "");
                cardLayout.show(cardPane, DATA_PANEL);
                populationInProgress = false;
                // dataReady makes prepDialogData run once, on the first finished fetch. It runs
                // before populateLists, so availableLists is already set when prepDialogData reads
                // its node lists, and the seeded entries are in place when the assigned list is
                // read.
                if (!dataReady)
                {
                  dataReady = true;
                  prepDialogData();
                }
                populateLists(availableLists);
              }
            }); 
          }
      };
      // doIt is queued with invokeLater before the thread starts, and the completion runnable can
      // only be queued after the lookup. Because the event queue is FIFO, the wait card always
      // appears before the data card.
      Runnable doIt = new Runnable() {
        public void run()
        {
          UIFeedbackMgr.setForegroundBusy(cardPane, true, true, false);
          cardLayout.show(cardPane, WAIT_PANEL);
          model.putProperty("-17051", plsWaitMsg.getText());
        }
     };
     SwingUtilities.invokeLater(doIt);
     threadToClip.start();
      }
      catch (AffinityException e) { populationInProgress = false; }
    }
    f.exit();
  }

  /**
   * The arrays are filled from the field availableLists: entries from "-1043" with true and
   * entries from "NODELIST" with false, each against the current assigned list. They are then
   * handed to distHandler.
   */
  final void populateLists(PBased lists) {
    Function f = unit.entry(entryOf.Private, "populateLists()");
    Array anodes = new Array();
    Array agroups = new Array();
    Array assignedList = distHandler.getAssignedList();
    DistributionPanelHandler.populateAvailableList(anodes, ((Sequence) availableLists.getProperty("-1043")), assignedList, true);
    DistributionPanelHandler.populateAvailableList(agroups, ((Sequence) availableLists.getProperty("NODELIST")), assignedList, false);
    if (f.isTracing(classOf.Detail))
    {
          f.print("..." + anodes.size() + " Available Node(s):");
          if (anodes.size() > 0)
          for (Enumeration e = anodes.elements(); e.hasMoreElements();)
          {
            Pair p = (Pair) e.nextElement();
            f.print("......" + p.first);
          } 
          f.print("..." + agroups.size() + " Available Node List(s):");
          if (agroups.size() > 0)
          for (Enumeration e = agroups.elements(); e.hasMoreElements();)
          {
            Pair p = (Pair) e.nextElement();
            f.print("......" + p.first);
          } 

    }

    distHandler.refreshAvaialbleLists(anodes, agroups);
    
    // The local arrays are emptied after refreshAvaialbleLists returns.
    anodes.clear();
    agroups.clear();

    f.exit();
  }

  public void actionPerformed(ActionEvent e) {
    Function f = unit.entry(entryOf.Private, "actionPerformed()");
    PBasedModel model = (PBasedModel) getEditModel();
    if (model != null)
    {
       Workspace w = (Workspace) model.getProperty("WORKSPACE");
       if (w != null)
      {
        // Once d.run() returns, the available lists are fetched again, so list definitions edited
        // in the dialog show up in the panel.
        ManagedSystemListDialog d = 
          (ManagedSystemListDialog) ManagedSystemListDialog.make(basePane, w, true);
        d.init();
        d.run();
        resetAvailableLists();
      }
    }
    f.exit();
  }

  protected void removeSyncListeners() 
  {
    Function f = unit.entry(entryOf.Private, "removeSyncListeners()");
    // listenersSet makes adding and removing idempotent. Removal also detaches the model listener
    // that activate registered, while adding covers only the button.
    if (listenersSet)
    {
      editList.removeActionListener(this);
      PBasedModel model = (PBasedModel) getEditModel();
      if (model != null)
        model.removePBasedListener(this);
      listenersSet = false;
    }
    f.exit();
  }

  protected void addSyncListeners() 
  {
    Function f = unit.entry(entryOf.Private, "addSyncListeners()");
    if (!listenersSet)
    {
      editList.addActionListener(this);
      listenersSet = true;
    }
    f.exit();
  }

  public Object getComponent()
  {
    return cardPane;
  }

  public void updateStateFromComponent() 
  {
    Function f = unit.entry(entryOf.Public, "updateStateFromComponent()");
    // While the panel is inactive, or before its first population has loaded the data, dataPane
    // may not hold loaded data, so the model is left untouched.
    if (!isActive() || !dataReady) {
		f.exit();
		return;
	}
    PBasedModel model = (PBasedModel) getEditModel();
    if (model != null)
    {
      // getData fills the pool's current values. "ASSIGNED_LIST" holds Pairs, and only each Pair's
      // first element, the system name, goes into "-17005". For example, Pair("*HUB", 1) is stored
      // as "*HUB".
      dataPane.getData();
      Array availableList = (Array) thePool.getCurrentValue("ASSIGNED_LIST");
      Array currentList = new Array();
      for (Enumeration e = availableList.elements(); e.hasMoreElements();)
      {
        Pair a = (Pair) e.nextElement();
        currentList.add(a.first);
      }
      model.putProperty("-17005", (Object) currentList);
    }
    f.exit();
  }

  public void validate() throws InvalidObjException {}
    
  public void updateFromEditModel() 
  {
	Function f = unit.entry(entryOf.Public, "updateFromEditModel()");
	f.exit();
  }

  /**
   * Called once, after the first fetch completes. It fixes the read-only state, optionally
   * computes a default assignment, and hands the initial assigned Pairs to dataPane through
   * thePool.
   */
  public void prepDialogData()
  {
    Function f = unit.entry(entryOf.Public, "prepDialogData()");
    PBasedModel model;
    if ((model = (PBasedModel) getEditModel()) != null)
    {
      Array assigned = new Array();
      Boolean isModify = (Boolean) model.getProperty("SituationPropertiesDialog.situationModifyAllowed");
      // A missing "-17029" counts as false. The read-only flag is set when
      // "situationModifyAllowed" is explicitly false or the situation is correlated.
      isCorrelated = ((Boolean) model.getProperty("-17029", new Boolean(false))).booleanValue();
      if ((isModify != null && !isModify.booleanValue())
        || isCorrelated)
      {
          thePool.setInitialValue("READ_ONLY", new Boolean(true)); // turn off dialog editing
      }
      Array list = (Array) model.getProperty("-17005");
      int numberAssigned = 0;
      if (list != null)
        numberAssigned = list.size();
      if (f.isTracing(classOf.Detail))
      {
        f.print("Original EditModel assigned List has " + numberAssigned + " entries");
        if (numberAssigned > 0)
        for (Enumeration e = list.elements(); e.hasMoreElements(); )
          f.print("..." + e.nextElement());
      }
      Boolean foundation = (Boolean) model.getProperty("-17034", new Boolean(false));
      // A default assignment is computed only when nothing is assigned and "-17034" is true
      // (missing counts as false).
      if (numberAssigned == 0 && foundation.booleanValue())
      {
        PBasedRequest intersectRequest = null;
        PBased intersectionList  = null;
        Workspace w = ((Workspace) model.getProperty("WORKSPACE"));
        // The view definition is found from the "-1020" name of the navigator's current context.
        PBased vdef = Navigator.locateNavigatorViewDef((String) CNPClientMgr.getNavigator(w.getAppContext())
          .getCurrentContext().getProperty("-1020"));
        // Any failure is traced and swallowed; intersectionList stays null and the assigned list
        // is left unchanged.
        try {
          intersectRequest = RequestFactory.makeRequest( 
            "TOPOLOGY", 0, 
            (String) vdef.getProperty("-5003"), 
            vdef.getProperty("-1020"));
          intersectRequest.putConstraint("-1032", model.getProperty("-1032"));
          intersectRequest.putConstraint("NODE", model.getProperty("-17014"));
          intersectRequest.putConstraint("-2017", new Integer(1));
          intersectRequest.putConstraint("-1049", new Integer(1));
          intersectRequest.execute();
          intersectionList = (PBased) intersectRequest.getResult();
        }
        catch (Exception e)
        {
          if (f.isTracing(classOf.Error))
          {
            f.print("EXCEPTION: attempting to get distribution intersection list " + e.toString());
            if (intersectRequest != null)
          f.print("EXCEPTION: Request Definition: " + intersectRequest.toString());
          }
        }
        if (intersectionList != null)
        {
          // numberAssigned is 0 either because list is null or because it is empty. If "-17005"
          // is absent, a new list is used.
          if (list == null)
            list = new Array();
          else
            list.clear();
          // The "-1020" names are added agents first, then groups; a missing array is skipped.
          Array agents = (Array) intersectionList.getProperty("-1043");
          Array groups = (Array) intersectionList.getProperty("NODELIST");
          if (agents != null)
          for(Enumeration x = agents.elements(); x.hasMoreElements(); )
          {
            PropertySet a = (PropertySet) x.nextElement();
            list.add(a.getProperty("-1020"));
          }
          if (groups != null)
          for(Enumeration y = groups.elements(); y.hasMoreElements(); )
          {
            PropertySet g = (PropertySet) y.nextElement();
            list.add(g.getProperty("-1020"));
          }
          numberAssigned = list.size();
          if (f.isTracing(classOf.Detail))
          {
            f.print("Default assigned list calculated as: ");
            for (Enumeration a = list.elements(); a.hasMoreElements(); ) 
            f.print("..." + a.nextElement());
          }
        }
      }
      if (isCorrelated)
      {
        // A correlated situation always gets the single entry ("*HUB", 1), whatever list holds.
        Integer LINDY = new Integer(1);
        Pair product = new Pair("*HUB", LINDY);
        assigned.add(product);
      }
      else 
      {
        // numberAssigned is updated after the default list is filled in, so a default computed
        // above is shown here.
        if (numberAssigned > 0)
        {
          String systemName;
          Integer LINDY = new Integer(0);
          Array groupnodes = new Array();
          // groupnodes holds the trimmed "-1020" names of the fetched node lists, used below to
          // flag names that are node lists.
          if (availableLists != null)
            for (Enumeration e = ((Sequence) availableLists.getProperty("NODELIST")).elements(); e.hasMoreElements();)
              groupnodes.add(((String) ((PBased) e.nextElement()).getProperty("-1020")).trim());
          int ltimes = list.size();
          for (int i = 0; i < ltimes; i++)
          {
            // Each name is trimmed and paired with 1 if it starts with '*' or is a known node
            // list, else 0. For example, " *ALL " gives ("*ALL", 1), and "host1" that is not in
            // groupnodes gives ("host1", 0).
            systemName = ((String) list.at(i)).trim();
            if (systemName.charAt(0) == '*')
              LINDY = new Integer(1);
            else if (groupnodes.contains(systemName))
              LINDY = new Integer(1);
            else 
              LINDY = new Integer(0);
            Pair product = new Pair(systemName, LINDY);
            assigned.add(product);
          }
        }
      }
      // The Pairs become the pool's initial value and are pushed into dataPane; the local array is
      // then emptied.
      thePool.setInitialValue("ASSIGNED_LIST", assigned);
      dataPane.setData(thePool);
      assigned.clear();
    }
    f.exit();
  }

  
  public void propertyAdded(PBasedEvent evt) 
  { 
     handlePropertyChange(evt);
  }
  
  public void propertyChanged(PBasedEvent evt) 
  { 
     handlePropertyChange(evt);
  }
  
  /**
   * Removing a property triggers nothing.
   */
  public void propertyRemoved(PBasedEvent evt) {}


  private void handlePropertyChange(PBasedEvent evt) 
  {
    Function f = unit.entry(entryOf.Public, "handlePropertyChange(PBasedEvent)");
    String propName = (String) evt.getProperty("-15030");
    PBasedModel model = (PBasedModel) getEditModel();
    // Only a change of "-17050" to a value other than this panel leads to a recalculation.
    if (propName.equals("-17050") &&
      model.getProperty("-17050") != (Object) this)
    {
      calculateVersionsAndFeatures();
    }
    f.exit();
  }

  /**
   * Stores under "-17053" the systems part of the "-1032" formula. When systems are assigned, it
   * stores the distribution affinity for them instead, with all features set if allClear(2) holds.
   * Any exception is swallowed: A keeps its last value, and "-17053" is removed if A is still
   * null. For example, an unparsable formula removes "-17053".
   */
  private void calculateVersionsAndFeatures()
  {
    Function f = unit.entry(entryOf.Public, "calculateVersionAndFeatures");
    Affinity A = null;
    PBasedModel model = (PBasedModel) getEditModel();
    if (model != null)
    {
      String situationFormula = (String) model.getProperty("-1032");
      try {
         A = (new Affinity(situationFormula)).systems();
         Array mslArray = distHandler.getAssignedList();
               // The assigned list is pushed to the model before the affinity is computed, so it
               // is updated even if the calculation fails; not before the first population has
               // loaded it, as the empty list would replace the situation's distribution.
               if (dataReady) model.putProperty("-17005", mslArray);
         if (mslArray.size() > 0)
         {
            A = SituationHelper.CalculateDistributionAffinity(A.toString(), mslArray);
            if (A.allClear(2))
              A.setAllFeatures();
         }
      } catch (Exception ae) {}

      if (A != null)
            model.putProperty("-17053", A);
      else 
            model.removeProperty("-17053");
    }
    f.exit(); 
  }

  /**
   * Fields shared with other methods; the transient ones are rebuilt by the constructor rather
   * than kept.
   */
  private transient JTextArea plsWaitMsg = null;
  private transient boolean listenersSet = false;
  private transient boolean isCorrelated;
  /**
   * Written by the fetch thread and read on the event thread by populateLists and prepDialogData.
   */
  transient PBased availableLists;
  transient boolean populationInProgress = false;
  /**
   * Turns true only once, on the first finished fetch; it guards prepDialogData,
   * updateStateFromComponent and the "-17005" write in calculateVersionsAndFeatures.
   */
  transient boolean dataReady = false;
  private transient DistributionPanelHandler distHandler = null;
  /**
   * Initial values are set in prepDialogData, and current values are read back after
   * dataPane.getData.
   */
  private transient PBasedPanelDataPool thePool;
  transient JPanel cardPane;
  transient CardLayout cardLayout;
  private transient JPanel basePane;
  private transient JPanel plsWaitPane;
  private transient CPanel dataPane;      
  JButton editList;

}
