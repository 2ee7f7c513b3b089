/*
 * Builds a modal dialog that shows a lazily filled tree of queries, grouped by application,
 * system, node type and table. For the selected query it shows a description, a specification grid
 * or custom SQL text, and a result-source distribution panel. Selecting a query node in
 * modelSelected fetches its definition from the server and snapshots the comparable properties
 * into serverProps, then builds the right-hand panels from it. Saving runs editApply, then
 * saveQueryResultSource, then saveQuery, which compares the edited state with that snapshot to
 * decide whether to send a create or update request. The create, copy and delete toolbar actions
 * go through QueryTreeAdapter to actionPerformed and the matching methods. The distribution panel
 * and the dialog share their state through queryDataPool, assignedNodes and the cached
 * heldImplicitNodes.
 */
package candle.fw.pres.dialogs;

import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.ExpressionHelper;
import candle.fw.model.InvalidObjException;
import candle.fw.model.ManagedSystemListHelper;
import candle.fw.model.ModelEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedGraph;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyElement;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.model.SituationHelper;
import candle.fw.model.UserManager;
import candle.fw.pres.ActionAdapter;
import candle.fw.pres.ActionAdapterEvent;
import candle.fw.pres.ActionAdapterListener;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.CollapseExpandEvent;
import candle.fw.pres.CollapseExpandEventListener;
import candle.fw.pres.Context;
import candle.fw.pres.ContextGroup;
import candle.fw.pres.EditEvent;
import candle.fw.pres.MenuDefinition;
import candle.fw.pres.Navigator;
import candle.fw.pres.ObjectTypeMgr;
import candle.fw.pres.QueryListProvider;
import candle.fw.pres.ResImage;
import candle.fw.pres.ResString;
import candle.fw.pres.UIFeedbackMgr;
import candle.fw.pres.WindowAdapter;
import candle.fw.pres.Workspace;
import candle.fw.pres.adapters.FilterState;
import candle.fw.pres.adapters.GridCellComposite;
import candle.fw.pres.adapters.PanelAdapter;
import candle.fw.pres.adapters.QueryTableAdapter;
import candle.fw.pres.adapters.ToolBarAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwIds;
import candle.fw.util.AffinityHelper;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedAttributeHelper;
import candle.kjr.help.HelpManager;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.resource.BundleManager;
import candle.kjr.swing.FixedLengthTextField;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.AffinityException;
import candle.kjr.util.Colors;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.HashMap;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.algorithms.Sorting;
import com.objectspace.jgl.predicates.LessCollator;
import com.objectspace.jgl.predicates.LessString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.BitSet;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;

/**
 * Dialog that lists the available queries by application and lets the user
 * create, copy, delete, edit and select them.
 */
public class QuerySelectionDialog
  extends BasePropertiesDialog
  implements
	QueryResultsPanelListener,
	ChangeListener,
	ActionListener,
  CollapseExpandEventListener
{
  /**
   * Pairs the list of selected column names with the display affinity computed by
   * buildVisibilityArray; saveQuery reads both fields, and affinity stays null when no selected
   * column contributed a system part.
   */
  private class VisInfo
  {
  	Array visRow;
  	String affinity;

  	public VisInfo(Array visRow, String affinity)
  	{
  		this.visRow = visRow;
  		this.affinity = affinity;
  	}
  }

  /**
   * Trace unit used by every method's entry and exit calls; it is null here and assigned by the
   * static block at the end of the class, which Java runs in textual order before any constructor
   * can execute.
   */
  static Unit unit = null;

	/**
	 * Zero minimum size given to whichever right-hand panel modelSelected installs, so the split
	 * layout can shrink that panel completely.
	 */
	private static Dimension minimumDim = new Dimension(0,0);
	
	// Persistence flags for the constraints of the saved request...
	private static BitSet PERSISTED = null;
	
	// Types for managed system list assignment information...
  private static final Integer MS_TYPE  = new Integer(0);
  /**
   * Tags stored as the second element of the (name, type) Pairs in assignedNodes and
   * heldImplicitNodes; prepAssignedList picks MSL_TYPE for names starting with '*' or found among
   * the managed system list names, and MS_TYPE otherwise, while getImplicitNodes only ever adds
   * MS_TYPE entries.
   */
  private static final Integer MSL_TYPE = new Integer(1);

	/**
	 * The CONTEXT_DIALOG context key returns the QuerySelectionDialog for which
	 * this context is valid.
	 */
	protected static String CONTEXT_DIALOG = "fw.pres.dialogs.QUERY_SELECT_DIALOG";

  private static final String ALPHA = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
  private static final String NUMERIC = "0123456789";
	private static final String SPECIAL = "_ ";
  private static final String ALPHA_NUMERIC = ALPHA + NUMERIC;
  private static final String ALPHA_NUMERIC_SPECIAL = ALPHA + NUMERIC + SPECIAL;
  /**
   * Report name that getDefaultParmaConstraint asks the server for, with the table name as a
   * constraint.
   */
  private static final String PARMA_DEFAULT_QUERY = "PARMA_DEFAULT_QUERY";
	/**
	 * Lowercase keywords compared against lowercased SQL text: isCustomSQLValid requires the text
	 * to start with "select", and extractTableName looks for "join" and "from" tokens.
	 */
	private static final String SELECT_CLAUSE       = "select";
	private static final String FROM_CLAUSE         = "from";
	private static final String JOIN_CLAUSE         = "join";
	/**
	 * DELIM includes the comma so "from t1, t2" yields "t1" as a token, while WHITE_SPACE_DELIM
	 * leaves it out so the following token can be a lone "," that extractTableName recognises as a
	 * table list.
	 */
	private static final String DELIM               = " \t\n\r\f,";
	private static final String WHITE_SPACE_DELIM   = " \t\n\r\f";
  /**
   * Searched for with a following "(" in formula and expression text to detect FIRST( and LAST(
   * column functions.
   */
  private static final String FIRST_FUNCTION      = "FIRST";
  private static final String LAST_FUNCTION      = "LAST";
	/**
	 * Affinity compared for exact string equality with a node's -1032 property; a match makes
	 * modelSelected treat the query as stale, which keeps the result-source tab away, and makes
	 * saveQueryResultSource drop the assigned list.
	 */
	private static final String AFF_CMS             = "0000000080000000000000000000000000000000000";
	/**
	 * Sentinel key that buildQueryMap uses for queries without a -16031 property;
	 * buildQueryTreeBranch recognises it and attaches the table folders directly to the
	 * application node instead of creating a node-type node.
	 */
	private static final String NO_TYPE_GROUP       = "*No*Node*Type*Present*";
	
  // Data values
 	private static Bundle bundle;
  /**
   * Resource bundles shared by all instances and loaded by the static initializer at the end of
   * the class.
   */
  private static ResourceBundle msgBundle;

  // Fonts
  private static Font dialogFont;
  /**
   * Fonts created once in the static initializer; borderFont titles every titled border and
   * dialogFont is used by the grid and the SQL text area.
   */
  private static Font borderFont;

  /**
   * selectedQuery is the tree node of the query currently shown, or null when another kind of node
   * is selected; editApply saves nothing while it is null.
   */
  private PBasedModel selectedQuery;
  /**
   * Query definition fetched from the server for the selected node; the grid, description, status
   * and all save steps read and modify this object.
   */
  private PBasedModel queryDefinition;
  /**
   * Model filled by the last createQuery call; modelSelected falls back to it when a definition
   * cannot be fetched, and saveQuery treats a non-null value as a reason to save.
   */
  private PBasedModel newQuery;

  /**
   * Static, so it is shared by every dialog instance; cleanup clears and nulls it.
   */
  static PBasedTree treeModel;

  /**
   * Set as a side effect of isQueryEditable(PBasedModel) and read later by isQueryEditable(),
   * setQueryStatus and saveQuery, so it reflects the last definition that was checked.
   */
  private boolean isEditable;
  /**
   * Result of the last saveQuery call; saveQuery also returns it.
   */
  private boolean isSuccessful;
  /**
   * True when the last saveQuery found differences from the server snapshot, or could not collect
   * the current values; isQueryChanged reports it.
   */
  private boolean mustSave;
  /**
   * Constructor options: whether the result-source tab may be shown, and whether the application
   * list ignores the workspace restriction.
   */
  private boolean showQueryResultPanel;
  private boolean showAllAllowedQueries;

  // Panels
  private PanelAdapter queryHelperPanel;
  /**
   * queryHelperPanel is shown for non-query nodes and queryDescPanel for query nodes;
   * modelSelected cleans up and replaces queryDescPanel on every query selection.
   */
  private PanelAdapter queryDescPanel;

  // Data values and controls
	PBasedModel theModel;               // Model that was passed in to us

  /**
   * Snapshot of the comparable properties of the definition as received, built by setServerProps
   * and compared with the current values in saveQuery.
   */
  private PropertySet serverProps;

  // Parent panel
  Component panel;

  // Controls for the query description panel
  private JTextArea queryDesc;
  /**
   * Non-null only while a custom SQL query is shown: createCustomSQLArea creates it and
   * modelSelected nulls it for grid queries, so saveQuery uses its presence to choose the custom
   * SQL path.
   */
  private JTextArea rawSQL;
  private JLabel lastModDate;
  private JLabel lastModUser;
  private JLabel dataSource;
  private JButton addAttr;
  private JButton advanced;
  /**
   * Panel of the result-source tab; stateChanged compares the selected tab with it to tell the two
   * tabs apart.
   */
  private JPanel queryResultsSourceArea;
  private JTabbedPane tabbedPane;
  /**
   * Distribution panel deserialized by createQueryResultsSourceArea; prepDistribution,
   * stateChanged and saveQueryResultSource do nothing with distribution data while it is null.
   */
  private CPanel queryDistributionPanel;

	/**
	 * Last model reported by modelSelected, which may be an application, folder or query node; its
	 * -1032 affinity seeds the assigned and implicit node lookups.
	 */
	private PBased selectedNode;
	/**
	 * Context of the caller; when it is null modelSelected widens the affinity to all versions,
	 * and when it is set getCurrentAssignedList reads the assigned systems from its request.
	 */
	private Context momsContext;

	// Cached list of implicit nodes (Pairs of name and type)...
	private Array heldImplicitNodes = null;
	
	// Managed systems/managed system lists that are assigned for a query
	// Objects in this Array are Pairs of (String name, Integer type)
	// where type is one of MS_TYPE or MSL_TYPE...
	private Array assignedNodes = null;

	// State flag for whether or not we need to regenerate the 
	// assignedNodes Array for the implicit case.  (true if we
	// are transitioning from implicit -> explicit mode...)
	private boolean implicitWasSelected = false;

  // Grid Controls
  private GridCellComposite gridPane;
  /**
   * Specification grid created by createSpecificationArea; it stays null until the first grid
   * query is shown, and the save and distribution code checks for that in most places.
   */
  private QueryTableAdapter   editGrid;

  // Toolbar actions
  ActionAdapter  createNew;
  private ActionAdapter createAnother;
  private ActionAdapter deleteQuery;

  /**
   * Handler of the distribution panel; the dialog registers itself as its listener and must
   * deregister before the panel is cleaned up.
   */
  private QueryResultsSourcePanelHandler qrsPanelHandler;

  /**
   * Source of the query descriptions that willExpand loads for each application when its node is
   * first expanded.
   */
  private QueryListProvider provider;
  // Panel data pool
  private PBasedPanelDataPool queryDataPool;
	/**
	 * Single scrubber that is reconfigured before each use: modelSelected sets it to scale values
	 * for display, and saveQuery sets it to unscale them and strip quotes before sending.
	 */
	private QueryValueScrubber queryValueScrubber = new QueryValueScrubber();

  /**
   * Set by the one-shot DescriptionKeyListener on the first typed key; saveQuery includes the
   * description in the comparison only when it is set, then clears it and reattaches the listener.
   */
  private boolean descriptionTouched = false;
  private DescriptionKeyListener descriptionListener = null;
  private PBasedModel lastQueryDefinition = null;

  /**
   * Convenience constructor that shows the result-source panel and limits the applications to
   * those the workspace allows.
   */
  public QuerySelectionDialog(
    Container parent, QueryListProvider provider, PBasedModel model, Context momsContext, Window coverWindow)
  {
    this(parent, provider, model, momsContext, coverWindow, true, false);
  }


	public QuerySelectionDialog(Container parent,
	                            QueryListProvider pl,
	                            PBasedModel m,
	                            Context    myContext,
	                            Window     coverWindow,
	                            boolean    showQueryResultPanel,
	                            boolean    showAllAllowedQueries)
	{
	  super(parent, true, 15, true);
    // The trace label names other parameters than this constructor has; it only tags trace output.
    Function f = unit.entry(entryOf.Public, "QuerySelectionDialog(Container,Array,Window)");

	  this.provider = pl;
		theModel      = m;               
		momsContext   = myContext;
		this.showQueryResultPanel = showQueryResultPanel;
		this.showAllAllowedQueries = showAllAllowedQueries;
		// Starts empty; prepAssignedList only classifies names into it while it is empty, and
		// explicitSelectionMode clears it when leaving implicit mode.
		assignedNodes = new Array();

		// Get a list of the installed apps...
		this.appMap = AffinityHelper.getInstalledApplicationMap();
		Sorting.sort(appMap, new LessString());
		    
    // Get the dialog ready
    setTitle(bundle.getString("KFWc0098aa"));
    setStatus(" ");
    setResizable(true);

		// Button 4 is hidden when the result panel is used; modelSelected later enables or
		// disables the same index according to permission and editability.
		if (showQueryResultPanel == true)
    {
	  	getButtonPanel().getButton(4).setVisible(false);
    }

    queryDataPool = new PBasedPanelDataPool();

    // Centres the dialog on the screen: for a 1280x1024 screen and an 800x600 layout the location
    // is ((1280-800)/2, (1024-600)/2) = (240, 212).
    Dimension targetSize = ((Component) getLayoutComponent()).getSize();
    Dimension screenSize = dialog.getToolkit().getScreenSize();
    int x = (screenSize.width - targetSize.width) / 2;
    int y = (screenSize.height - targetSize.height) / 2;
    dialog.setLocation(x, y);

    // Create, initialize and add a QueryTree to the left hand side of the dialog
    setNavigatorAdapter(new QueryTreeAdapter(this));
    ((TreeAdapter)getNavigatorAdapter()).setPopupEnabled(false);
    // Placeholder tree with only a "Queries" root, so the navigator has a model until
    // populateQueriesTree supplies the real one built by createQueryByAppTree.
    PBasedTree qt = new PBasedTree();

    // Set the root node
    MutablePBased rootNode = new PBasedModel(
			                                 ResString.getString("Queries"),
			                                 ResString.getString("Queries"),
			                                 ResString.getString("Queries")
    	                                  );

    // Set the object type of the root node
    rootNode.putProperty("-3000", "QUERYSELECT");
    qt.add(rootNode);
    setNavigatorModel(qt);

    // Please-wait panel shown while the tree is filled in the background after renderComponent.
    setPleaseWaitPanel(msgBundle.getString("QUERY_PANEL_TREE_LOADING"), 1);

    // The field starts as the content pane and is used as parent component for message dialogs and
    // busy indicators.
    panel = contentPane; // <--- THIS is the basic GUI panel
    f.exit();
	}

  // Tree adapter for the query navigator with the create/copy/delete toolbar
  class QueryTreeAdapter extends TreeAdapter implements ActionAdapterListener, KfwIds
  {
    /**
     * Back reference used to forward toolbar actions to the dialog; cleanup nulls it.
     */
    private QuerySelectionDialog qsd = null;
    private ToolBarAdapter tba = null;

    QueryTreeAdapter(QuerySelectionDialog qsd)
    {
      this.qsd = qsd;
      // Removes the tree component from the shared tooltip manager so tree nodes show no tooltips.
      ToolTipManager.sharedInstance().unregisterComponent((JComponent) getComponent());
    }

    /**
     * Popup actions come from the object actions registered for the "kfw.QueryMngmt" type returned
     * by QueryMngmt.
     */
    protected void buildPopup(MenuDefinition definition, ActionDispatcher dispatcher, AdapterInputEvent event)
    {
      ObjectTypeMgr.addObjectActions(getActionContext(), definition, dispatcher, new QueryMngmt(), false);
    }

    /**
     * Builds an adapter input event from the mouse event and lets the inherited popupRequested
     * show the menu, which buildPopup fills.
     */
    private void showContextMenu(MouseEvent event)
    {
      Function f = QuerySelectionDialog.unit.entry(entryOf.Public, "showContextMenu(MouseEvent)");
      popupRequested(new AdapterInputEvent(this, event));
      f.exit();
    }

    /**
     * Adds this dialog under CONTEXT_DIALOG, so the actions that buildPopup registers can find the
     * dialog they act on.
     */
    public Hashtable getActionContext()
    {
      Function f = QuerySelectionDialog.unit.entry(entryOf.Public, "getActionContext()");
      Hashtable actionContext = super.getActionContext();
      actionContext.put(QuerySelectionDialog.CONTEXT_DIALOG, QuerySelectionDialog.this);
      return (Hashtable) f.exitFunction(actionContext);
    }

    /**
     * Creates the create, copy and delete actions, all disabled at first; modelSelected enables
     * copy and delete for permitted query nodes, and actionPerformed disables each action while it
     * runs.
     */
    public ToolBarAdapter buildToolBar()
    {
      Function f = QuerySelectionDialog.unit.entry(entryOf.Public, "buildToolBar()");
      tba = new ToolBarAdapter(getAppContext());
      ((JToolBar) tba.getComponent()).setBorderPainted(true);

      ImageIcon icon = new ImageIcon(ResImage.getImage("QUERYCREATE"));
      createNew = new ActionAdapter(this, Action.QUERYCREATE, ResString.getString("QUERYCREATE") + "...", icon);
      createNew.setEnabled(false);
      tba.addAction(createNew);

      ImageIcon icon1 = new ImageIcon(ResImage.getImage("QUERYCREATEANOTHER "));
      createAnother = new ActionAdapter(this, Action.QUERYCREATEANOTHER,
                                        ResString.getString("QUERYCREATEANOTHER ") + "...", icon1);
      createAnother.setEnabled(false);
      tba.addAction(createAnother);

      ImageIcon icon2 = new ImageIcon(ResImage.getImage("QUERYDELETE"));
      deleteQuery = new ActionAdapter(this, Action.QUERYDELETE, ResString.getString("QUERYDELETE"), icon2);
      deleteQuery.setEnabled(false);
      tba.addAction(deleteQuery);

      ((JToolBar) tba.getComponent()).add(Box.createHorizontalGlue());
      ((JToolBar) tba.getComponent()).setBorder(BorderFactory.createEmptyBorder(2, 3, 3, 4));
      // The glue after the actions and the empty border give the toolbar its spacing and padding.
      return (ToolBarAdapter) f.exitFunction(tba);
    }

    /**
     * Only a right click opens the context menu; other clicks are ignored here.
     */
    public void mouseClicked(MouseEvent event)
    {
      if (SwingUtilities.isRightMouseButton(event))
      {
        showContextMenu(event);
      }
    }

    /**
     * Runs the inherited handling first, then passes the same event to the dialog's switch on the
     * action id.
     */
    public void actionPerformed(ActionAdapterEvent event)
    {
      Function f = QuerySelectionDialog.unit.entry(entryOf.Public, "actionPerformed(ActionAdapterEvent)");
      super.actionPerformed(event);
      qsd.actionPerformed(event);
      f.exit();
    }

    /**
     * Invalidates, validates and repaints the layout component so that changes to the tree
     * structure are laid out again.
     */
    public void repaintComponent()
    {
      Component layoutComponent = (Component) getLayoutComponent();
      if (layoutComponent != null)
      {
        layoutComponent.invalidate();
        layoutComponent.validate();
        layoutComponent.repaint();
      }
    }

    /**
     * Releases the back reference and the toolbar, and also the dialog's pull size controls when
     * they exist, before the inherited cleanup runs.
     */
    public void cleanup()
    {
      qsd = null;
      if (tba != null)
      {
        tba.cleanup();
        tba = null;
      }
      // pullSizeListener is only set when the pull size area was built, so its value shows whether
      // the radio buttons and text field exist.
      if (pullSizeListener != null)
      {
        rowSpec.removeActionListener(pullSizeListener);
        allRows.removeActionListener(pullSizeListener);
        dfltRows.removeActionListener(pullSizeListener);
        rowSpec = null;
        allRows = null;
        dfltRows = null;
        pullSizeListener = null;
        queryValueScrubber = null;
        localPullSize.removeKeyListener(pullSizeKeyListener);
        localPullSize = null;
        pullSizeKeyListener = null;
        pullDefault = null;
      }
      super.cleanup();
    }

    /**
     * Gives the popup a type name under which the object actions of query management are looked
     * up.
     */
    private class QueryMngmt implements Typed
    {
      public String getType()
      {
        return "kfw.QueryMngmt";
      }
    }
  }

  public static PBasedTree getTreeModel()
  {
		return treeModel;
	}

	/**
	 * Decides editability in three steps and stores the result in isEditable. An explicit false in
	 * -1036 ends the check at once; an expression that decomposes as not editable clears it; a
	 * non-default data source whose -2505 flag is false also clears it. On the way, a formula
	 * containing FIRST( or LAST( gets its predicate text stored under -17032, which saveQuery
	 * later folds back into the formula.
	 */
	public boolean isQueryEditable(PBasedModel model)
  {
    Function f = unit.entry(entryOf.Private, "isQueryEditable(PBasedModel)");

    // The definition object sits under -1039 of the query model; every following check reads it.
    MutablePBased workModel = (MutablePBased) model.getProperty("-1039");
    // Check first to determine if this query is selectable in the dialog/client.
    if(workModel.containsProperty("-1036"))
		{
    	// -1036 holds a Boolean; when it is absent the query counts as editable.
    	isEditable = ((Boolean)workModel.getProperty("-1036")).booleanValue();

    } else {

    	isEditable = true;
    }

		// Not selectable?  Can't modify...
		if (isEditable == false) return f.exitFunction(isEditable);
				
    Object formula = workModel.getProperty("-17007");
    if( formula != null && formula instanceof Sequence )
    {
      // Decomposing the formula gives both the editable flag and the text searched for FIRST( and
      // LAST(.
      ExpressionDefinition exp = ExpressionHelper.decomposeFormula((Sequence)formula, false);

      if (!(exp.isEditable()))
      {
        isEditable = false;
      }

      // if query formula has LAST function then it will be added in "-17032" property
      if( (exp != null) && ( exp.toString().indexOf(LAST_FUNCTION + "(") > -1    ||
                             exp.toString().indexOf(FIRST_FUNCTION + "(") > -1 )    )
      {
        // An existing -17032 is kept, so repeated checks of the same definition do not overwrite
        // it.
        if( !workModel.containsProperty( "-17032" ) )
        {
          workModel.putProperty("-17032", extractFirstLastFunction( (Sequence)formula ));
        }
      }
    }

    // Check whether the query is default datasource or not
    // if it is not the default datasource then make it readonly
    if( !isDefaultDataSource( model ) )
    {
      // A non-default source without a -2505 value defaults to false and so becomes read-only.
      Boolean dsWritable = (Boolean)model.getProperty( "-2505", new Boolean( false ) );
      if( (dsWritable != null) && !dsWritable.booleanValue() )
      {
        isEditable = false;
      }
    }

    return f.exitFunction(isEditable);
  }

  /**
   * Walks the predicates of a formula and returns the -17017 text of a predicate whose text
   * contains FIRST( or LAST(. Nested -17007 sequences are walked by a recursive call, but the
   * returned value comes from the predicates directly in the given sequence; when several match
   * the last one wins, and null is returned when none match.
   */
  public static String extractFirstLastFunction(Sequence formula)
  {
    Function f = unit.entry(entryOf.Private, "extractFirstLastFunction (Sequence) ");

    String firstLastString = null;

    Enumeration e = formula.elements();
    if (e != null)
    {
      while (e.hasMoreElements())
      {
        MutablePBased predicate = (MutablePBased) e.nextElement();

        Sequence sub = (Sequence) predicate.getProperty("-17007");
        if (sub != null)                // Usually a Array of predicates...
        {
          extractFirstLastFunction(sub);
        } else {                        // It is a predicate...
          String leftPart = (String) predicate.getProperty("-17017");

          if( leftPart != null )
          {
            if( leftPart.indexOf( LAST_FUNCTION + "(" )  >  -1 || leftPart.indexOf( FIRST_FUNCTION + "(" ) > -1 )
            {
              firstLastString = leftPart;
            }
          }
        }
      }
    }
    return (String)f.exitFunction(firstLastString);
  }

  /**
   * Builds one predicate with connector AND, kind VALUE, left side param, operator EQ, type STRING
   * and value "1", and appends it to the model's -17007 formula. Connectors are first added to
   * existing predicates that lack one, a new Array is used when there is no formula, and the
   * result is stored with every Array wrapped as a PBasedArray. For example, param "LAST(X)"
   * appends "AND LAST(X) EQ 1".
   */
  public void addFunctionToFormula(PBasedModel model, String param)
  {
    Function f = unit.entry(entryOf.Private, "addFunctionToFormula (PBasedModel, String) ");

    PropertySet ps = new PropertySet();
    ps.putProperty("-17008", "AND");
    ps.putProperty("-17016", "VALUE");
    ps.putProperty("-17017", param);
    ps.putProperty("-17018", "EQ");
    ps.putProperty("-17024", "STRING");
    ps.putProperty("-17019", "1");

    Sequence formula = null;
    try
    {
      formula = (Sequence)model.getProperty("-17007");
      // Any failure in reading the formula or adding connectors is swallowed; the null check below
      // then decides between appending and creating a new formula.
      addPredicateConnector(formula);
    }
    catch(Exception ex){}

    if( formula != null )
    {
      formula.add( ps );
    }
    else
    {
      formula = new Array();
      formula.add( ps );
    }
    model.putProperty("-17007", mapFormulaToPBasedArray( formula ) );
    f.exit();
  }

  // Makes sure every predicate of the formula has a conjunction
  public void addPredicateConnector(Sequence formula)
  {
    // Recurses into every nested -17007 sequence; predicates that already have a -17008 connector
    // keep it, the others get AND.
    Function f = unit.entry(entryOf.Private, "addPredicateConnector (com.objectspace.jgl.Sequence) ");

    Enumeration e = formula.elements();
    if (e != null)
    {
      while (e.hasMoreElements())
      {
        MutablePBased predicate = (MutablePBased) e.nextElement();

        Sequence sub = (Sequence) predicate.getProperty("-17007");
        if (sub != null)
        {
          addPredicateConnector(sub);
        } else if (!predicate.containsProperty("-17008")) {
          predicate.putProperty("-17008", "AND");
        }
      }
    }
    f.exit();
  }

  /**
   * Rebuilds a formula so that every nested Array and the top-level Array are wrapped in
   * PBasedArray. Children are mapped before the top level is wrapped, and a top-level sequence
   * that is not an Array is returned as it is, with its nested Arrays still mapped.
   */
  private Sequence mapFormulaToPBasedArray(Sequence formula)
  {
    Enumeration ee = formula.elements();
    if (ee != null)
    {
      while (ee.hasMoreElements())
      {
        MutablePBased predicate = (MutablePBased) ee.nextElement();

        Sequence sub = (Sequence) predicate.getProperty("-17007");
        if (sub != null && sub instanceof Array)                // Usually a array of predicates...
        {
          predicate.putProperty("-17007", mapFormulaToPBasedArray(sub));
        }
      }
    }

    if( formula instanceof Array )
    {
      return new PBasedArray( (Array)formula );
    }

    return formula;
  }
  // setQueryStatus
  //
  // DESCRIPTION :
  // used to set the query status in the status bar
  //
  public void setQueryStatus()
  {
    // Chooses one of three status texts: not permitted when the user lacks modify permission;
    // read-only or not editable when isEditable is false, where type 2 in -1036A selects the
    // not-editable text; otherwise a blank status. It relies on isEditable having been set by an
    // earlier isQueryEditable(PBasedModel) call.
    Function f = unit.entry(entryOf.Private, "setQueryStatus()");

    if (!UserManager.getCurrentUser().isPermitted( "KFW/QUERY/*/MODIFY" ))
    {
      setStatus(msgBundle.getString("QUERYNOTPERM_TEXT"));
    }
    else if(this.isQueryEditable() == false)
    {
      int queryType = -1;
      MutablePBased workModel = null;
      if(queryDefinition != null)
      {
        workModel = (MutablePBased) queryDefinition.getProperty("-1039");
      }

      // A definition without -1036A keeps the type -1, which selects the read-only text.
      if( workModel != null && workModel.containsProperty("-1036A") )
      {
        queryType = ((Integer)workModel.getProperty("-1036A")).intValue();
      }

      if( queryType == 2 )
      {
        setStatus(msgBundle.getString("QUERYNOTEDIT_TEXT"));
      }
      else
      {
        setStatus(msgBundle.getString("QUERYREADONLY_TEXT"));
      }
    }
    else
    {
      setStatus(" ");
    }
    f.exit();
  }

  public boolean isQueryChanged()
  {
    return mustSave;
  }

  public boolean isQueryEditable()
  {
    return isEditable;
  }

  public void modelOpened(ModelEvent e)
  {
  }

  // -----------------------------------------------------------
  // Button Actions for main QueryDialog areas
  //

	public void createAnotherQuery()
  {
    // Copies the current query definition under a new name, creates the copy on the server and
    // adds it as a sibling of the selected query in the tree. The name prompt repeats until a
    // valid name is entered; cancelling returns null and ends the method without changes.
    Function f = unit.entry(entryOf.Private, "createAnotherQuery()");

    int count = 1;

    // Ask for the name of the copy
    String queryName = null;
    while( count != 0 )
    {
      queryName = JOptionPane.showInputDialog(null,
                                  bundle.getString("KFWf003"),
                                  bundle.getString("KFWc0097"),
                                  JOptionPane.QUESTION_MESSAGE);

      count = 0;

      // validateQueryName rejects null, but a null name means cancel, so only a non-null invalid
      // name (empty or longer than 64 characters) shows the error and asks again.
      if( !validateQueryName( queryName ) && (queryName != null) )
      {
        JOptionPane.showMessageDialog(null,
                                      msgBundle.getString("SITNAME_ERROR_TEXT"),
                                      bundle.getString("KFWa0001"),
                                      JOptionPane.ERROR_MESSAGE);
        count = 1;
      }
    }

    if(queryName == null )
    {
      f.exit();
      return;
    }

    // Bare model used only if the deep clone below fails, so the copy still gets a name and type.
    PBasedModel workModel = new PBasedModel(queryName, ResString.getString("Queries"), queryName);
    try
    {
      // The -17054 property is removed from the original before cloning, so neither the original
      // nor the copy keeps it.
      queryDefinition.removeProperty("-17054");

      // Now make a copy of the current selected query
      workModel = (PBasedModel)queryDefinition.cloneDeep();
    }
    catch(Exception e)
    {
      if( f.isTracing(classOf.Error ))
      {
        f.print("EXCEPTION: --> Error cloning selectedQuery: " + e.toString());
      }
    }


    workModel.putProperty("-1022", queryName);
    workModel.putProperty("-3000", "Query");

    // Editability of the copy: a read-only original whose -1036A type is not 2 becomes editable,
    // because -1036 and -1036A are removed; a read-only type-2 original stays read-only; an
    // editable original only loses its -1036A type.
    MutablePBased workModelDef = (MutablePBased) workModel.getProperty("-1039");
    if( workModelDef != null )
    {
      // Get the query type from the original query
      int queryType = ((Integer)workModelDef.getProperty( "-1036A", new Integer(0))).intValue();

      boolean editable = ((Boolean)workModelDef.getProperty("-1036", new Boolean(true))).booleanValue();

      if( !editable )
      {
        // A read only copy of a non user query becomes editable
        if(queryType != 2)
        {
          workModel.removeProperty("-1036");
          workModelDef.removeProperty("-1036");
          workModelDef.removeProperty("-1036A");
        }
      }
      else
      {
        workModelDef.removeProperty("-1036A");
      }

      // The formula and the -17025 list are wrapped as PBased arrays, in the same form that
      // createQuery and saveQuery use for a definition.
      Sequence formula = (Sequence) workModelDef.getProperty("-17007");
      if( formula != null )
      {
        workModelDef.putProperty("-17007", mapFormulaToPBasedArray(formula));
      }

      Array selectColumnList = (Array)workModelDef.getProperty("-17025");
      if( selectColumnList != null )
      {
        workModelDef.putProperty("-17025", new PBasedArray(selectColumnList));
      }

      // Marks the copy with owner flag "P"; isAllowedForDeletion only refuses "D", so this flag
      // does not block deleting the copy.
      workModelDef.putProperty("-2026", "P" );
    }
    workModel.putProperty("-1039", workModelDef);

    // Create a new query node in the Query tab
    createQueryDefinition((String)workModel.getProperty("-1022"), workModel);

    // The copy is created on the server before the tree changes, so a FailedOperationException
    // from createQueryDefinition leaves the tree untouched.
    TreeAdapter navigator= (TreeAdapter)getNavigatorAdapter();
    PBasedTree  model = (PBasedTree)getNavigatorModel();

    // The copy is attached to the parent of selectedQuery, so it appears next to the original, and
    // it is then selected.
    model.addEdge(model.getParentNode(selectedQuery), workModel, null);
    setNavigatorModel(model);
    navigator.selectObject(workModel, true);

    f.exit();
  }


  public void createQuery()
  {
    // Opens CreateQueryDialog to fill newQuery, then builds either a grid query or a custom SQL
    // query depending on -2505, and adds it to the tree. Nothing is sent to the server here: the
    // empty -1020 id makes saveQuery call createQueryDefinition later.
    Function f = unit.entry(entryOf.Private, "createQuery()");

    try
    {
      // newQuery stays set after this method, so saveQuery treats the query as needing a save and
      // modelSelected can fall back to it.
      newQuery = new PBasedModel("Query");

      int count = 1;

      String queryName = null;
      while( count != 0 )
      {
        new CreateQueryDialog(WindowAdapter.getFrame( (Container) this.panel), newQuery, bundle.getString("KFWc0093")).run();
        queryName = (String)newQuery.getProperty("-1022");
        count = 0;

        if( !validateQueryName( queryName) && (queryName != null) )
        {
          JOptionPane.showMessageDialog(null,
                                        msgBundle.getString("SITNAME_ERROR_TEXT"),
                                        bundle.getString("KFWa0001"),
                                        JOptionPane.ERROR_MESSAGE);
          count = 1;
        }
      }

      if (queryName == null)
      {
        f.exit();
        return;
      }

      // -2505 as set by CreateQueryDialog chooses the branch; a missing value counts as a grid
      // query.
      Boolean hasHistory = (Boolean)newQuery.getProperty("-2505", new Boolean(false));
      if(!hasHistory.booleanValue())
      {
        // An empty id marks a query that does not exist on the server yet.
        newQuery.putProperty("-1020" , "" );
        newQuery.putProperty("-3000", "Query");
        // The creation time is stored in the same timestamp format that modelSelected later parses
        // for the last-modified label.
        newQuery.putProperty("-1040", FW_Utility.ctTimeStampFromDate( new Date()));
        newQuery.putProperty("-1041", UserManager.getCurrentUser().getUserId());

        // Create a new query definition object
        PropertySet queryDefinition = new PropertySet();
        queryDefinition.putProperty("-1023" , newQuery.getProperty("-1023") );
        // A grid query starts with an empty formula wrapped as a PBasedArray.
        queryDefinition.putProperty("-17007", new PBasedArray());

        // Owner flag "P" keeps the new query deletable as far as isAllowedForDeletion is
        // concerned.
        queryDefinition.putProperty("-2026", "P" );

        PropertySet selAttribute = new PropertySet();
        selAttribute.putProperty("-1021A","kfw.TableRow");        // Add the first row to allow the dialog to popup

        queryDefinition.putProperty("-2022" , selAttribute);
        newQuery.putProperty( "-1039", queryDefinition );

        // Now add the newly created query as a child of its application node
        TreeAdapter navigator= (TreeAdapter)getNavigatorAdapter();
				PBasedTree    model = (PBasedTree)getNavigatorModel();

			  // Make a dummy placeholder node...
        PBasedModel dummy = new PBasedModel();
        dummy.putProperty("-1022",bundle.getString("KFWc0098e") );
        dummy.putProperty("-3000","-16002");
				
        // See if this app already exists in the navigator...
        PBased foundApp = null;
        // Looks for the application node whose -1020 equals the new query's -1032 affinity among
        // all tree elements; when several match, the last one found is used.
        Enumeration    kids = model.elements();
        if (null != kids)
        {  	
  	      while (kids.hasMoreElements())
  	      {
  	      	PBased p = (PBased)kids.nextElement();
  	      	String type = (String)p.getProperty("-1021");

  	      	if ((null != type) && (type.equals("AGENT")) &&
  	      			p.getProperty("-1020").equals(newQuery.getProperty("-1032")))
  	      	{  	      		
  	      		foundApp = p;
  	      	}
          } // while
        } // if (null != kids)  	
  	    		  	
  	    // Add node to the app...
	    	model.addEdge(foundApp,newQuery,null);
				
				// The model is set again and the new query selected, so the navigator shows and
				// opens it.
				setNavigatorModel(model);
				navigator.selectObject(newQuery, true);
			}

      // Creation of a custom SQL query
      if(hasHistory.booleanValue())
      {
        // Custom SQL query: the definition carries -2505 and an empty -2506 SQL text instead of a
        // formula.
        newQuery.putProperty("-1020" , "" );
        newQuery.putProperty("-3000", "Query");
        newQuery.putProperty("-1040", FW_Utility.ctTimeStampFromDate( new Date()));
        newQuery.putProperty("-1041", UserManager.getCurrentUser().getUserId());

        // Create a new query definition object
        PropertySet queryDefinition = new PropertySet();
        queryDefinition.putProperty("-2505", newQuery.getProperty("-2505"));
        queryDefinition.putProperty("-1023", newQuery.getProperty("-1023") );
        queryDefinition.putProperty("-2506", "");
        queryDefinition.putProperty("-2026", "P" );

        PropertySet selAttribute = new PropertySet();
        selAttribute.putProperty("-1021A","kfw.TableRow");

        queryDefinition.putProperty("-2022" , selAttribute);
        newQuery.putProperty( "-1039", queryDefinition );

        TreeAdapter navigator= (TreeAdapter)getNavigatorAdapter();
        PBasedTree    model = (PBasedTree)getNavigatorModel();
				
        // Make a dummy placeholder node...
        PBasedModel dummy = new PBasedModel();
        dummy.putProperty("-1022",bundle.getString("KFWc0098e") );
        dummy.putProperty("-3000","-16002");
  	          	
        // foundDummy is a placeholder node below the same application whose -1020 contains the
        // placeholder text; if one exists the query is placed under it, so all custom SQL queries
        // of an application share one folder.
        PBased foundApp = null;
        PBased foundDummy = null;
        Enumeration    kids = model.elements();
        if (null != kids)
        {  	
  	      while (kids.hasMoreElements())
  	      {
  	      	PBased p = (PBased)kids.nextElement();
  	      	String type = (String)p.getProperty("-1021");

  	      	if ((null != type) && (type.equals("AGENT")) &&
  	      			p.getProperty("-1020").equals(newQuery.getProperty("-1032")))
  	      	{  	      		
  	      		foundApp = p;
  	      	}
  	      	
  	      	// check for an existing placeholder under the same application
  	      	if ((((String)p.getProperty("-1020")).indexOf(bundle.getString("KFWc0098e")) > -1) &&
  	      			((PBased)model.getParentNode(p)).getProperty("-1020").equals(newQuery.getProperty("-1032")))
  	      	{
  	      		foundDummy = p;
  	      	}
          } // while
        } // if (null != kids)           

        // Reuse an existing placeholder, otherwise add the new one under the app
        if(foundDummy != null)
        {
        	// An existing placeholder is reused; otherwise the new placeholder is attached to the
        	// application node and the query below it.
        	model.addEdge(foundDummy, newQuery, null); 
        }
        else
        {
        	if (foundApp != null)
        	{
        		model.addEdge(foundApp, dummy, null);
        	}
        	if (dummy != null)
        	{
        		model.addEdge(dummy, newQuery, null);
        	}
        } 		  	
  	    		  	
				setNavigatorModel(model);
				navigator.selectObject(newQuery, true);
			} 
    } // for try
    catch (Exception e)
    {
      // Any failure during creation is only traced; the dialog stays open.
      if( f.isTracing(classOf.Error) )
	    {
        f.print("EXCEPTION: Creating new query failed: " + e.toString());
      }
    }
    f.exit();
  }

  public void deleteQuery()
  {
		// Asks for confirmation, removes the selected query on the server and then removes it from
		// the tree and selects its parent.
		Function f = unit.entry(entryOf.Public,"deleteQuery()");

    int response = JOptionPane.showConfirmDialog(WindowAdapter.getFrame((Container) this.panel),
                                                 msgBundle.getString("PANEL_DELETE_QUERY_TEXT"),
                                                 bundle.getString("KFWc0094"),
                                                 JOptionPane.YES_NO_OPTION);
    if (response == JOptionPane.YES_OPTION)
    {
			PBasedTree    model = (PBasedTree)getNavigatorModel();

			TreeAdapter navigator= (TreeAdapter)getNavigatorAdapter();

			// The parent is captured before the node is removed so it can be selected afterwards.
			PBasedModel parentNode = (PBasedModel) model.getParentNode( selectedQuery );

			PBasedRequest request = null;
			// The server id in -1020 identifies the query for the remove request.
			String queryId = selectedQuery.getProperty("-1020").toString();

			try
			{
				// Remove the query on the server.  If there is a problem removing
				// it, the Request object should throw a RequestException
				// and we'll handle it here.

				request = RequestFactory.makeRequest("REPORT", 2, "-1039", queryId);
				request.execute();
				String status = msgBundle.getString("QUERYDELETED_TEXT");
        String p[] = new String[1];
        p[0] = selectedQuery.getProperty("-1022").toString();
				setStatus(FixMessageFormat.format( status, p));
			} catch (RequestException re) {

				// A RequestException is only traced, after which the node is still removed from
				// the tree below.
				if( f.isTracing(classOf.Error) )
				{
					f.print("Request Exception: Remove Query failed, " + re.toString());
				}
			} catch (Exception re) {

				// Any other failure cleans up the request and throws FailedOperationException,
				// leaving the tree unchanged.
				if( f.isTracing(classOf.Error) )
				{
					f.print("EXCEPTION: Unable to remove a Query: " + re.toString());
				}
				if (request != null) request.cleanup();
				throw new FailedOperationException();
			}

			if (request != null) {
				request.cleanup();
			}

			// The local tree changes only after the server step, and the navigator then moves to
			// the parent node.
			model.removeNode(selectedQuery);
			setNavigatorModel(model);
			navigator.selectObject(parentNode, true);
    }

		f.exit();
  }

  public void renderComponent()
  {
    // Starts filling the tree before the inherited rendering, so the please-wait panel is shown
    // while it loads.
    Function f = unit.entry(entryOf.Public, "renderComponent()");

    populateQueriesTree();
    super.renderComponent();
    f.exit();
  }

	/**
	 * Handle the visiblity of the paging ui.  Paging for this dialog is
	 * handled by TreeAdapter so we ignore this call.
	 */
	public void setPagingControls(String paging, int ordinal) { }

  public void actionPerformed(ActionAdapterEvent e)
  {
    // Each action is disabled while its handler runs, which blocks a second click on the same
    // action until the handler returns.
    Function f = unit.entry(entryOf.Public, "actionPerformed(ActionAdapterEvent)");

    switch (e.getAction())
    {
      case Action.QUERYCREATE        : {
                                         ((AbstractAction)e.getSource()).setEnabled(false);
                                         createQuery();
                                         ((AbstractAction)e.getSource()).setEnabled(true);
                                         break;
                                       }
      case Action.QUERYCREATEANOTHER : {
                                         ((AbstractAction)e.getSource()).setEnabled(false);
                                         createAnotherQuery();
                                         ((AbstractAction)e.getSource()).setEnabled(true);
                                         break;
                                       }
      case Action.QUERYDELETE        : {
                                         ((AbstractAction)e.getSource()).setEnabled(false);
                                         deleteQuery();
                                         ((AbstractAction)e.getSource()).setEnabled(true);
                                         break;
                                       }
      default : break;
    }
    f.exit();
  }

  public void populateQueriesTree()
  {
		// Sets the busy indicator on the panel and the navigator and hands the tree building to a
		// QuerySelectionDialogClosure via start(); this method does not clear the busy state.
		Function f = unit.entry(entryOf.Public,"populateQuerriesTree()");

		TreeAdapter navigator= (TreeAdapter)getNavigatorAdapter();
	    UIFeedbackMgr.setForegroundBusy(panel, true, true, false);
	    UIFeedbackMgr.setForegroundBusy((Component) navigator.getComponent(), true, true, false);

		// Populate the queries tree in the background
    new QuerySelectionDialogClosure(this, navigator).start();

		f.exit();
  }

  /**
   * Returns a node typed AGENT for an application affinity, with -3000 and -1032 set; the display
   * name is the affinity's application name, or "???" when it has none. A null id returns null,
   * and an affinity that cannot be parsed also returns null because the exception is swallowed
   * before the node is created.
   */
  private PBasedModel createAppNode(String id)
  {
  	PBasedModel node = null;

  	if (null != id)
  	{
      try
  	  {
        Affinity a = new Affinity(id);
        String   appName = a.getApplicationName();
        if (null != appName)
        		node = new PBasedModel(id, "AGENT", appName);
          else
        		node = new PBasedModel(id, "AGENT", "???");

			  	node.putProperty("-3000","AGENT");
			  	node.putProperty("-1032",id);
      } 
  	  catch (Exception e)
  	  {
  	  } // catch
  	}
  	
  	return node;
  }
  
  PBasedTree createQueryByAppTree()
  {
		// Builds the top levels of the query tree: a root, one node per installed application that
		// the allowed-applications affinity covers, and a dummy child under each, so every
		// application shows an expand handle before its queries are loaded. The dialog registers
		// itself for expand events here, and willExpand replaces a dummy with the real branch on
		// first expansion.
		Function f = unit.entry(entryOf.Private, "createQueryByAppTree()");
  	
  	PBasedTree qt = new PBasedTree();
  	
		((TreeAdapter)getNavigatorAdapter()).addCollapseExpandEventListener(this);
  	
      // Set the root node
		MutablePBased rootNode = new PBasedModel( ResString.getString("Queries"),
		                                          ResString.getString("Queries"),
		                                          ResString.getString("Queries")
		                                        );

      // Set the object type of the root node
		rootNode.putProperty("-3000", "QUERYSELECT");
		qt.addNode(rootNode);

      // The allowed applications come from the current workspace, or all allowed ones when
      // showAllAllowedQueries is true; if this string cannot be parsed as an Affinity the outer
      // catch traces the failure and the tree keeps only its root.
      String queryApps = ContextGroup.getQueryAppList(this.getNavigator().getCurrentWorkspace(), this.showAllAllowedQueries);
			
	  try
	  {
	  	Affinity desiredApps = new Affinity(queryApps);
	  		  	
	  	Enumeration pairs = appMap.elements();
	  	while(pairs.hasMoreElements())
	  	{
	  	  Pair appPair = (Pair)pairs.nextElement();
		  	String  app  = (String)appPair.second;
			  	
	  	  try
	  	  {
          // An application is listed only when the allowed affinity is a superset of the
          // application's own affinity.
          if (desiredApps.superSetOf(new Affinity(app)))
          {					
            // Add the app with a dummy child so it can be expanded
	  		    PBasedModel appNode = createAppNode(app);
      		  // Edges are added with the ignoreCase comparator on the -1022 property.
      		  qt.addEdge(rootNode,appNode, (String)null, ignoreCase, PBasedGraph.TO_NODE, "-1022");
      		  qt.addEdge(appNode, TreeAdapter.createDummyNode(), (String)null, ignoreCase, PBasedGraph.TO_NODE, "-1022");
	  	    }
        } 
  	    catch (Exception ex)
  	    {
  	      // A failure for one application is traced and the loop continues with the next one.
  	      if (f.isTracing(classOf.Error))
  	      {
  	        f.print("Exception creating application Node: " + appPair);
  	    	  f.print("Exception: " + ex);
  	      }
  	    }         				
  	  } // while pairs...
    } 
  	catch (Exception e)
  	{
  	  if (f.isTracing(classOf.Error))
  	    f.print("Exception creating Affinity: " + queryApps);
  	  
  	  f.print("Exception: " + e);
  	} // catch
  	
    return (PBasedTree)f.exitFunction(qt);
  }

  /*
   * CollapseExpandEventListener methods
   */
  public void willExpand(CollapseExpandEvent e)  throws ExpandVetoException
  {
		// Loads an application's queries only on its first expansion: the first child is still the
		// dummy node then, and it is removed before buildQueryTreeBranch fills the branch from the
		// provider's descriptions for the node's -1032 endpoint. Later expansions find a real
		// first child and do nothing. The client pane is shown busy while the branch is built.
		Function f = unit.entry(entryOf.Private, "willExpand(CollapseExpandEvent)");
  
		Object target = e.getTarget();
		if (target instanceof TreePath)
		{
			TreeAdapter navigator = (TreeAdapter)e.getAdapter();
			PBasedTree actualModel = (PBasedTree)navigator.getModel();
			actualModel.getRootNode();
			Object expandingNode = ((TreePath)target).getLastPathComponent(); 
		
			if (expandingNode instanceof PBased)
			{
				Object firstKid = actualModel.childNodeAt(expandingNode,0);
	    	// Check if the dummy node has been replaced.  If so
				// it must mean that this node was expanded previously 
		    if (TreeAdapter.isDummyNode(firstKid))
		    {	
			    UIFeedbackMgr.setForegroundBusy(getClientPane(), true, true, false);
			    actualModel.removeNode(firstKid);		    
		    	String endpoint = (String)(((PBased)expandingNode).getProperty("-1032"));
					
					buildQueryTreeBranch(provider.getQueryDescriptions(endpoint),actualModel,(MutablePBased)expandingNode);

  				UIFeedbackMgr.setForegroundBusy(getClientPane(), false, true, false);      	
		    }     	      
			}      	  	  		
		}
		f.exit();
  }

  /**
   * Only willExpand does any work; the other callbacks are required by the listener interface and
   * ignore their events.
   */
  public void willCollapse(CollapseExpandEvent e){}
  public void hasExpanded(CollapseExpandEvent e) {}
  public void hasCollapsed(CollapseExpandEvent e) {}
  public void moreSelected(CollapseExpandEvent e) {}
  public void pageSelected(CollapseExpandEvent e) {}
  
  /*
   * ModelEventListener methods
   */
  public void modelSelected(ModelEvent e)
  {
    // Rebuilds the right-hand side for the selected tree node. A query node gets description,
    // last-modified and specification or custom SQL areas, a freshly fetched and scaled
    // definition, a server snapshot, an optional result-source tab and toolbar states by
    // permission and editability. Any other node gets a help panel. The chosen panel replaces
    // presentation adapter 1, and the busy indicators set at the start are cleared at the end.
    Function f = unit.entry(entryOf.Public, "modelSelected(ModelEvent)");

    selectedNode = e.getModel();
		TreeAdapter navigator= (TreeAdapter)getNavigatorAdapter();
    	// The popup stays disabled unless the checks below find a permitted query node.
    	navigator.setPopupEnabled(false);
    	
	    UIFeedbackMgr.setForegroundBusy((Component) navigator.getComponent(), true, true, false);
	    UIFeedbackMgr.setForegroundBusy(this.panel, true, true, false);    

    if (null != selectedNode )
    {
      // This local variable shadows the panel field; the assignments further down and the adapter
      // installed at the end use the local one.
      PanelAdapter panel = null;

      	// A query node has both -1032 and -1021, and its -1021 type is not AGENT; application
      	// nodes and other nodes take the help-panel branch.
      	if( selectedNode.containsProperty("-1032") && selectedNode.containsProperty( "-1021" ) &&
      			(!(selectedNode.getProperty( "-1021" )).equals("AGENT")) )	
      	{     		
            // Permission alone enables copy, delete and the popup; isAllowedForDeletion and
            // isAllowedForCopying may disable copy and delete again further down.
            if(UserManager.getCurrentUser().isPermitted( "KFW/QUERY/*/MODIFY" ))
            {
              createAnother.setEnabled(true);
              deleteQuery.setEnabled(true);
            	navigator.setPopupEnabled(true);
            }
        
        // The previous description panel is cleaned up before a new one is created for this
        // selection.
        if(queryDescPanel != null)
        {
          queryDescPanel.cleanup();
        }
        queryDescPanel = new PanelAdapter();
		    queryDescPanel.setSplittable(false);
        
        JPanel queryPanel = new JPanel();
        queryPanel.setLayout(new BoxLayout( queryPanel, BoxLayout.Y_AXIS ));
        queryPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        queryDescPanel.addComponent(queryPanel);

				queryPanel.add(createDescriptionArea());
				queryPanel.add(createLastModArea());

				tabbedPane = new JTabbedPane();
		
    		// ds is read with a default of false, so in this branch it is never null, and the
    		// later ds.booleanValue() calls rely on that.
    		Boolean ds = null;
    		if(null != selectedNode)
    		{
            	ds = (Boolean)this.selectedNode.getProperty( "-2505", new Boolean(false));
    		}
            if(ds != null && ds.booleanValue())
            {
              // A custom SQL query gets the SQL text area instead of the specification grid.
              tabbedPane.addTab(ResString.getString("SPECIFICATION"), createCustomSQLArea());
            }
            else
            {
				      tabbedPane.addTab(ResString.getString("SPECIFICATION"), createSpecificationArea());
              // Clearing rawSQL tells saveQuery that the shown query is a grid query.
              if(rawSQL != null)
              {
                rawSQL = null;
              }
            }
			
            String queryId = "";

            if( null != selectedNode )
            {
              queryId = selectedNode.getProperty("-1020").toString();
            }

            try
            {
        		try
        		{
        			// Get the query definition...
        			queryDefinition = QueryPanel.getQuery(queryPanel, queryId, "-1039" );
        		
				    if (f.isTracing(classOf.Detail))
				    {
					    f.print("Query Definition retrieved from the server : " + queryDefinition);
				    }
        		
        		} catch (Exception e1) {

        			queryDefinition = null;
        		}
        			
        		if (null == queryDefinition) queryDefinition = newQuery;       				
        		
        		MutablePBased workModelDef = (MutablePBased)queryDefinition.getProperty("-1039");
	
        		if (null != workModelDef)
        		{
        			Object fe = workModelDef.getProperty("-17007");
        	
              // Scale the values of the formula for display
              if( fe != null && fe instanceof Sequence)
              {
              	// Values are scaled for display before the snapshot is taken just below, so
              	// saveQuery compares scaled values with scaled values; saveQuery unscales only
              	// after that comparison.
              	queryValueScrubber.doScale(true);
              	queryValueScrubber.doQuoteStrip(false);               
                workModelDef.putProperty("-17007", ExpressionHelper.scrubFormula(queryValueScrubber,(Sequence)fe));
                queryDefinition.putProperty("-1039",workModelDef);
              }
        		}
          
          // Save a copy of "unedited" query properties			
          this.setServerProps( this.queryDefinition );

          // Custom SQL queries have no specification grid
          if(this.editGrid != null && !ds.booleanValue())
          {	

          	// Grid queries only: the definition is remembered and attached to the grid.
          	lastQueryDefinition = this.queryDefinition;
          	
          	// If the query is being pulled up directly from OE/MC we dont
          	// want to provide any affinity stuff... (user should specify
          	// thru selection cube if they want the query to be restricted
          	// a priori...)
  		    if (momsContext == null)
      		{
      			// Strip off versions (calculated as we go...)  			
   			    String assignText = (String)this.queryDefinition.getProperty("-1032");

   			    if (assignText != null)
   			    {
   			    	try
   			    	{
   			    		Affinity a = new Affinity(assignText);
   			    		// Widens the version part of the definition's affinity, so the query is
   			    		// not limited to the versions stored with it.
   			    		a.setAllVersions();
   			    		this.queryDefinition.putProperty("-1032",a.toString());
   			    	} catch (Exception e2) {
   			    	} //catch
   			    } // if (assignText != null)
      		} // if (momsContext == null)

            // The grid accepts edits only with modify permission and an editable definition;
            // isQueryEditable also updates isEditable for setQueryStatus and saveQuery.
            if(UserManager.getCurrentUser().isPermitted("KFW/QUERY/*/MODIFY") && this.isQueryEditable(this.queryDefinition))
            {
          	  this.editGrid.setModel(this.queryDefinition,true);
            }
            else
            {
          	  this.editGrid.setModel(this.queryDefinition,false);
            }

            // Features are recalculated from the grid's attributes before the header name is set
            // and the grid is rendered.
            this.editGrid.calculateFeatures();
			
            // Get NAME property to display on grid header
            String gridHeaderName = NamedAttributeHelper.getNAME( this.queryDefinition, "-1020" ); 

            this.gridPane.setEditingObjectName( gridHeaderName );
            this.gridPane.setGridRowHeader( 2, true );
            this.editGrid.render();
          }
		  
          // Initialize the rawSQL value if query has advanced sql query 
          if( ds != null && ds.booleanValue() )
          {
            MutablePBased sqlModelDef = null;
            if(this.queryDefinition != null)
            {
              sqlModelDef = (MutablePBased)this.queryDefinition.getProperty("-1039");
            }
            if( sqlModelDef != null )
            {
              // The stored SQL text fills the area; without permission or editability the area
              // becomes read-only, so rawSQL can still be read by saveQuery.
              String sql = (String)sqlModelDef.getProperty("-2506");

              if( sql != null )
              {
                rawSQL.setText( sql );
              }
            
              if( !(UserManager.getCurrentUser().isPermitted( "KFW/QUERY/*/MODIFY" )) || this.isQueryEditable( this.queryDefinition ) == false )
              {
                rawSQL.setEditable( false );
              }
            }
          }
		    }
        catch(Exception ex)
        {
            if( f.isTracing( classOf.Error ))
            {
                f.print("EXCEPTION: Failed to retrieve query definition for (" + queryId + ")");
                f.print("EXCEPTION: " + ex.toString());
            }
        }

        // -2018 defaults to false when absent.
        Boolean isStale = (Boolean)selectedNode.getProperty("-2018", new Boolean(false));
  
       	// A node whose affinity equals AFF_CMS always ends up stale; for a grid query that was not
       	// already stale, the hub name "*HUB" and the stale flag are also written into the
       	// definition.
       	if(((String)selectedNode.getProperty("-1032")).equals( AFF_CMS))
      	{
      	  if(!isStale.booleanValue())
      	  {
            isStale = new Boolean(true);
            if( (this.queryDefinition != null) && !ds.booleanValue() )
            {
              MutablePBased workModelDef = (MutablePBased)this.queryDefinition.getProperty( "-1039" );
              workModelDef.putProperty( "-2019", "*HUB" );
              workModelDef.putProperty( "-2018", isStale );
              this.queryDefinition.putProperty( "-1039", workModelDef );
            }
      	  }
      	}
      	else if( ds == null || !ds.booleanValue() )
      	{
          // Other grid queries without a hub name get "$THRUNODE$"; this branch reads the
          // definition without a null check.
          MutablePBased workModelDef = (MutablePBased)this.queryDefinition.getProperty( "-1039" );
          String hubName = (String)workModelDef.getProperty( "-2019" );
          if( hubName == null || hubName.length() == 0 )
          {
            workModelDef.putProperty( "-2019", "$THRUNODE$" );
            this.queryDefinition.putProperty( "-1039", workModelDef );
          }
      	}
				
		    // The result-source tab is added only for non-stale queries on the default data
		    // source, and only when the constructor asked for the result panel; prepDistribution
		    // then loads its data.
		    if( !(isStale.booleanValue()) && (this.showQueryResultPanel == true) &&
		     		isDefaultDataSource( this.queryDefinition ) )
				{	
					this.queryResultsSourceArea = createQueryResultsSourceArea();
					tabbedPane.addTab( bundle.getString("KFWc0091"), this.queryResultsSourceArea );

          this.prepDistribution();
				}

        // The change listener is added after the tabs, so the selection change caused by adding
        // the first tab does not reach stateChanged while the panel is being built.
        tabbedPane.addChangeListener( this );
        queryPanel.add( tabbedPane);
        this.updateDatasourceLabel();

	      // The description text is set before the new listener is attached, so setting it does
	      // not mark the description as touched.
	      String description = NamedAttributeHelper.getDESCRIPTION( this.selectedNode, "" );
        queryDesc.setText( description );
        this.descriptionTouched = false;
        this.descriptionListener = new DescriptionKeyListener();
        queryDesc.addKeyListener(descriptionListener);
        
        if( UserManager.getCurrentUser().isPermitted( "KFW/QUERY/*/MODIFY" ) && this.isQueryEditable( this.queryDefinition ) )
        {
          queryDesc.setEditable( true );
        }
        else
        {
          queryDesc.setEditable( false );
        }
        
        // Check whether deletion is allowed or not
        if( this.isAllowedForDeletion() == false )
        {
	        deleteQuery.setEnabled(false);
        }

        // Check whether copying is allowed or not
        if( this.isAllowedForCopying() == false )
        {
	        createAnother.setEnabled(false);
        }

        // Create a panel to embed the extra buttons (Add Attribute, Advanced Options)
        JPanel extraButtonPanel = new JPanel();
        extraButtonPanel.setLayout(new BoxLayout(extraButtonPanel, BoxLayout.X_AXIS));
        extraButtonPanel.setBorder(BorderFactory.createEmptyBorder(2,3,3,4));

        // New buttons are created for every selection; they are enabled only for permitted,
        // editable grid queries, and they are added to the panel only for grid queries.
        addAttr = new JButton(ResString.getString("ADDATTR"));
        advanced = new JButton(ResString.getString("ADVANCED"));
        if(UserManager.getCurrentUser().isPermitted( "KFW/QUERY/*/MODIFY" ) && !ds.booleanValue() && this.isQueryEditable( this.queryDefinition) == true)
        {
          addAttr.setEnabled(true);
          advanced.setEnabled(true);
        }
        else
        {
          addAttr.setEnabled(false);
          advanced.setEnabled(false);
        }
        
        // Button 4 follows permission and editability for both grid and custom SQL queries.
        if((UserManager.getCurrentUser().isPermitted( "KFW/QUERY/*/MODIFY" ))&& this.isQueryEditable( this.queryDefinition))
        {
          this.getButtonPanel().setEnabled(4, true);
        }
        else
        {
          this.getButtonPanel().setEnabled(4, false);
        }

        extraButtonPanel.add( Box.createHorizontalGlue() );
        extraButtonPanel.add( addAttr );
        extraButtonPanel.add( Box.createHorizontalStrut( 6 ) );
        extraButtonPanel.add( advanced );
        extraButtonPanel.add( Box.createVerticalGlue() );

      	if( !ds.booleanValue() )
        {
          queryPanel.add( extraButtonPanel );
        }
        
				addAttr.addActionListener(
									new ActionListener() 
									{
                    public void actionPerformed(ActionEvent e) 
                    {
                      addAttribute();
                    }
                }
        );
            
        
				advanced.addActionListener(
                new ActionListener() 
                {
                    public void actionPerformed(ActionEvent e) 
                    {
                      advancedOptions();
                    }
                }
        );

        // The status uses isEditable as left by the isQueryEditable calls above.
        setQueryStatus();

        // The description area is sized to three rows, and that size becomes its minimum so the
        // layout cannot squeeze it.
        queryDesc.setRows(3);
        Dimension queryDescSize = queryDesc.getPreferredScrollableViewportSize();
        queryDesc.setMinimumSize( queryDescSize );
        queryDesc.setSize(queryDescSize);
        // Put value in lastModified and lastModifiedBy labels
        lastModUser.setText((String)selectedNode.getProperty("-1041",""));
        
        // Create a pretty date String
        String dateString = (String)this.selectedNode.getProperty("-1040","");
        // The stored -1040 timestamp is parsed and reformatted with dFormatDOW; if parsing fails
        // the raw text is shown and the failure is traced.
        dateString = dateString.trim();
        if(dateString.length() > 0)
        {	
          StringBuffer pDateString = new StringBuffer();
          try
          {
            Date actualDate = FW_Utility.calendarFromCTTimeStamp(dateString, false).getTime();
            pDateString.append(FW_Utility.dFormatDOW.format(actualDate));
            dateString = pDateString.toString();
          }
          catch (Exception ex)
          {
            if( f.isTracing(classOf.Error) )
            {
              f.print("EXCEPTION: --> Error reformatting last modification date/time: " + dateString);
              f.print("EXCEPTION: --> " + ex.toString());
            }
          }
        }
        lastModDate.setText(dateString);

        PBasedModel queryModel    = this.queryDefinition;          

        // The definition is attached to the grid's model under -1001.
        if(this.editGrid != null)
        {
        	PBasedModel editModel = this.editGrid.getModel();
       		if(editModel != null && queryModel != null)
       		{
       			editModel.putProperty("-1001", queryModel);
       		}        
        }

        // selectedQuery is set only after the panels are built; editApply relies on it to know
        // there is a query to save.
        selectedQuery = (PBasedModel)selectedNode;
    	
        panel = this.queryDescPanel;

        queryHelperPanel = null;
      } else  {
        createAnother.setEnabled(false);
        deleteQuery.setEnabled(false);
      	this.getButtonPanel().setEnabled(4, false);
					      
        // Non-query nodes disable copy, delete and button 4, and show the help page for this
        // dialog.
        queryHelperPanel = createHelperPanel(ResString.getString("QUERYHELPER"),HelpManager.idToURL("kfw.dialog.selectquery"));
        selectedQuery = null;
        panel = queryHelperPanel;
	   }

      // Replaces presentation adapter 1 with the chosen panel and gives its component a zero
      // minimum size before the layout is redone.
      this.removePresentationAdapter(this.getPresentationAdapter(1));
      this.setPresentationAdapter(panel, 1);

      ((JComponent)panel.getLayoutComponent()).setMinimumSize(minimumDim);
			
      layout(true);
    }

    //Re-enable the Nav tree to refresh...
    UIFeedbackMgr.setForegroundBusy((Component) navigator.getComponent(), false, true, false);
    // Clears the busy state on the panel field, which still refers to the content pane or an
    // earlier value because the assignments above went to the local variable.
    UIFeedbackMgr.setForegroundBusy(this.panel, false, true, false);

    f.exit();
  }

  //
  // prepDistribution
  //
  // DESCRIPTION :
  // prepare the data for the distribution panel
  //
  private void prepDistribution()
  {
		// Loads the distribution panel for the selected query. The implicit-node cache is dropped
		// so the next lookup fetches fresh data. The assigned list from the calling context then
		// selects the mode: a null list or the single entry "*IMPLICIT" means the system decides,
		// and any other list, for example ["A", "B"], builds an explicit selection and then fills
		// the available lists for the whole application.
		if(queryDistributionPanel != null )
        {
			Array msl = this.getCurrentAssignedList();			
	
			if (this.heldImplicitNodes != null)
			{
				this.heldImplicitNodes.clear();
				this.heldImplicitNodes = null;
			}			
							
			boolean systemDecides = ( (msl == null) || ((msl.size() == 1) && (msl.front().equals("*IMPLICIT"))));
	
			// Current state is implicit--make sure panel reflects that
			if (systemDecides == true)
			{
				implicitSelectionMode(false);
			} else {
	
				// Construct an "explicit" state...
				explicitSelectionMode(msl,false);
	
				// Since we've replaced the available list w/ ones for the
				// current agent we need to make sure we get the complete
				// list for the checkbutton...
				showAllForApplication(true);
			}      	      
		}
  }

  // stateChanged
  //
  // DESCRIPTION :
  // this listener method gets evoked when the SPECIFICATION or QUERY RESULTS tab is selected
  // and sets visibility of the Add attribute and Advanced buttons accordingly  
  //
  public void stateChanged(ChangeEvent e)
  {
    // Handles tab changes. Moving to the result-source tab hides the grid buttons and sets the
    // query's -1032 affinity to the one the grid's attributes give. Moving to the specification
    // tab shows the buttons again and, for an explicit selection, rewrites -1032 with the
    // distribution affinity computed from the assigned list. Errors in that calculation are
    // swallowed and leave -1032 unchanged.
    PBasedModel queryModel    = this.editGrid.getModel();

    // If user selects second tab then hide the Add attribute and 
    // Advanced options buttons
    if(tabbedPane.getSelectedComponent() == queryResultsSourceArea)
		{   
      addAttr.setVisible( false );
      advanced.setVisible( false );

      // Calculate all the features of the attributes
      this.editGrid.calculateFeatures();

      // Update the affinity in accordance with the applications 
      // supported by the selected attributes
      	Affinity a = getModelAff();
      
      	if( a != null&& queryModel != null )
          	{
            		queryModel.putProperty("-1032",a.toString());
          	}
          
		}
		else
		{
			addAttr.setVisible( true );
			advanced.setVisible( true );

			// Apply the explicitly assigned systems to the query affinity
			if (queryDistributionPanel != null)
      {
				// getData copies the panel's current values into queryDataPool, where they are
				// read below.
				queryDistributionPanel.getData();
				
				Boolean systemDecides =
					(Boolean) queryDataPool.getCurrentValue("SYSTEM_DECIDES");
					
				if (systemDecides != null && systemDecides.booleanValue() == false)
				{
					Array msl = (Array) queryDataPool.getCurrentValue("ASSIGNED_LIST");
			
					if ((msl != null) && 
							 (queryModel != null))
					{
						String affinity = (String) queryModel.getProperty("-1032");
						if (affinity != null)
						{
							try
							{
								queryModel.putProperty("-1032",
									SituationHelper.CalculateDistributionAffinity(affinity,msl,true,false).toString());
							} catch (Exception exc) {}
							
						} // if (affinity != null)
						
					} // if ((msl != null) && (queryModel != null))
					
				} // if (systemDecides != null && systemDecides.booleanValue() == false)
				
			} // if (queryDistributionPanel != null)
		}
  }


  //
  // calculateVersionsAndFeatures()
  //
  // DESCRIPTION :
  // Calculates versions and features from edit grid.
  //
  private void calculateVersionsAndFeatures()
  {
  	// Commits any cell edit in progress, recalculates the grid's features and stores the resulting
  	// affinity under -17054 of the grid model, or removes -17054 when there is none.
  	Function f = unit.entry(entryOf.Public,"calculateVersionsAndFeatures");
    Affinity a = null;
   	PBasedModel editModel = this.editGrid.getModel();

    if(this.editGrid != null)
    {
      // call stopCellEditing() to make sure the last value is committed...
      this.editGrid.stopCellEditing();
      a = this.editGrid.calculateFeatures();          	           
    }

    if(a != null)
    {
      editModel.putProperty( "-17054", a );
    }
    else
    {
      editModel.removeProperty( "-17054" );
    }

    f.exit();
  }

  //
  // addAttribute()
  // DESCRIPTION :
  // Add an attribute
  //
  private void addAttribute()
  {
    // prevent re-entry...
    addAttr.setEnabled(false);

    // Commits the cell being edited before a column is inserted, and marks the insertion as in
    // progress only around the insertTableCol call; the button stays disabled for that time so it
    // cannot be pressed again.
    this.editGrid.stopCellEditing();
    this.editGrid.addAttInProgress(true);

    this.editGrid.insertTableCol(false);          

    this.editGrid.addAttInProgress(false);
    // Re-enable the button
    addAttr.setEnabled(true);
  }

  //
  // advancedOptions()
  //
  // DESCRIPTION :
  // opens the Advanced Query Options Dialog
  //
  private void advancedOptions()
  {
    // Prepares the definition and opens the advanced options dialog on it, which edits the
    // definition in place. When -1028 is missing, the select node is derived from the first grid
    // attribute whose affinity has the same systems as -1032: "ABC.T1" for a -16030 value "abc"
    // and a -16002 value "T1", or just "T1" without the first. For the default data source, the
    // default constraints for that node are also stored. Failures are only traced.
    Function f = unit.entry(entryOf.Private, "advancedOptions()");

    try
    {
      if( queryDefinition.getProperty( "-1028" ) == null )
      {
        Vector attributes = this.editGrid.getAttributes();

        String env = (String)this.queryDefinition.getProperty( "-1032" );

        String rattrib = (String)this.getAttributeProperty( "-16030", attributes, env );

        String attrib = (String)this.getAttributeProperty( "-16002", attributes, env );

        Array selectNode =  new Array();
        if(rattrib != null && rattrib.length() > 0)
        {
          selectNode.add( rattrib.toUpperCase() + "." + attrib );
        }
        else
        {
          selectNode.add( attrib );
        }
        MutablePBased workModelDef = (MutablePBased)queryDefinition.getProperty("-1039");

        if( selectNode != null && workModelDef != null )
        {
          workModelDef.putProperty( "-16002", selectNode );
        }

      	// Default constraints exist only for the default data source; the null check below falls
      	// back to the attribute when the first select node entry is null.
      	if (isDefaultDataSource( this.queryDefinition) == true)
      	{
          String defaultNode = (String)selectNode.at(0);
          if( defaultNode == null )
          {
            defaultNode = attrib;
          }

          Array parmas = getDefaultParmaConstraint( defaultNode );

          // Add this array to the property set
          if( parmas != null )
          {
            workModelDef.putProperty( "-17025", parmas );
          }
      	}
        this.queryDefinition.putProperty( "-1039", workModelDef );
      }

      // -1028 is then taken from the upper-cased -16030 value, so a later call skips the
      // derivation above.
      if( queryDefinition.getProperty( "-1028" ) == null )
      {
        String rattrib = (String)this.getAttributeProperty( "-16030", this.editGrid.getAttributes(),
                                                            (String)this.queryDefinition.getProperty( "-1032" ) );
        
        if( rattrib != null )
        {
          this.queryDefinition.putProperty( "-1028", rattrib.toUpperCase() );
        }
      }

      // Launch Advanced Options Dialog
      new AdvancedQueryOptionsDialog(WindowAdapter.getFrame((Container) panel), this.queryDefinition, bundle.getString("KFWc0098k")).run();
    }
    catch(Exception ex)
    {
        if( f.isTracing( classOf.Error ) )
      {
            f.print("EXCEPTION: Launching Advanced Options Dialog failed: " + ex.toString());
        }
    }
    f.exit();
  }

  public boolean isCustomSQLValid(String sql)
  {
    // Valid means the trimmed text starts with "select" in any case: "  SELECT * FROM T" passes
    // and "update T" fails.
    return unit.entry(entryOf.Private, "isCustomSQLValid(String)")
               .exitFunction(sql.toLowerCase().trim().startsWith(SELECT_CLAUSE));
  }

  // Returns true if one of the selected columns contains a column function
  public boolean isColumnFunctionUsed(Array columns)
  {
    // A column counts as using a function when its name contains "("; "MAX(X)" is a match and "X"
    // is not. The elements must be Strings.
    Function f = unit.entry(entryOf.Private, "isColumnFunctionUsed( Array )");

    boolean used = false;
    Enumeration e = columns.elements();
    while (e.hasMoreElements())
    {
      if (((String) e.nextElement()).indexOf("(") >= 0)
      {
        used = true;
        break;
      }
    }
    return f.exitFunction(used);
  }

  // Returns the single table name of the FROM clause, or null for joins and table lists
  public String extractTableName(String sql)
  {
    // Returns the token after the first "from", in its original case, or null. Any "join" token
    // gives null at once. The token's position comes from indexOf on the lowercased text, and the
    // table is then cut from the original text, so "SELECT A FROM Sch.Tab WHERE B=1" gives
    // "Sch.Tab". If the next whitespace-separated token is a lone ",", as in "from t1, t2", the
    // result is null. A "from" with nothing after it throws, which saveQuery catches.
    Function f = unit.entry(entryOf.Private, "extractTableName(String)");

    String lowerSql = sql.toLowerCase();
    String tableName = null;

    StringTokenizer joinTokens = new StringTokenizer(lowerSql);
    while (joinTokens.hasMoreTokens())
    {
      // Each token is read with DELIM, so commas also separate the words scanned for "join".
      if (joinTokens.nextToken(DELIM).equals(JOIN_CLAUSE))
      {
        return (String) f.exitFunction(tableName);
      }
    }

    StringTokenizer tokens = new StringTokenizer(lowerSql);
    while (tokens.hasMoreTokens())
    {
      if (!tokens.nextToken(DELIM).equals(FROM_CLAUSE))
      {
        continue;
      }
      String token = tokens.nextToken(DELIM);
      int index = lowerSql.indexOf(token);
      tableName = sql.substring(index, index + token.length());
      // The delimiter switches to whitespace only, so that a comma after the table name comes back
      // as its own "," token.
      if (tokens.hasMoreTokens() && tokens.nextToken(WHITE_SPACE_DELIM).equals(","))
      {
        tableName = null;
      }
      break;
    }
    return (String) f.exitFunction(tableName);
  }

  public boolean isAllowedForDeletion()
  {
    // Deletion is refused when the definition's owner flag -2026 is "D" or -1036 is false; without
    // a definition or its -1039 part, deletion is allowed.
    Function f = unit.entry(entryOf.Private, "isAllowedForDeletion ()");

    boolean allowed = true;
    if (queryDefinition != null)
    {
      MutablePBased workModelDef = (MutablePBased) queryDefinition.getProperty("-1039");
      if (workModelDef != null)
      {
        boolean defaultOwner = false;
        boolean editable = true;
        if (workModelDef.containsProperty("-2026"))
        {
          defaultOwner = workModelDef.getProperty("-2026").equals("D");
        }
        if (workModelDef.containsProperty("-1036"))
        {
          editable = ((Boolean) workModelDef.getProperty("-1036")).booleanValue();
        }
        if (defaultOwner || !editable)
        {
          allowed = false;
        }
      }
    }
    return f.exitFunction(allowed);
  }

  public boolean isAllowedForCopying()
  {
    // Copying is refused only for a read-only definition whose -1036A type is 2; other read-only
    // queries can be copied, and createAnotherQuery makes such copies editable.
    Function f = unit.entry(entryOf.Private, "isAllowedForCopying ()");

    boolean allowed = true;
    if (queryDefinition != null)
    {
      MutablePBased workModelDef = (MutablePBased) queryDefinition.getProperty("-1039");
      if (workModelDef != null)
      {
        boolean editable = true;
        if (workModelDef.containsProperty("-1036"))
        {
          editable = ((Boolean) workModelDef.getProperty("-1036")).booleanValue();
        }
        if (!editable)
        {
          int queryType = 0;
          if (workModelDef.containsProperty("-1036A"))
          {
            queryType = ((Integer) workModelDef.getProperty("-1036A")).intValue();
          }
          if (queryType == 2)
          {
            allowed = false;
          }
        }
      }
    }
    return f.exitFunction(allowed);
  }

  private boolean validateQueryName(String name)
  {
    // A valid name has 1 to 64 characters; null and "" are invalid, and the callers handle null
    // separately as cancel.
    Function f = unit.entry(entryOf.Public, "validateQueryName(String)");

    boolean valid = false;
    if (name != null && name.length() > 0 && name.length() <= 64)
    {
      valid = true;
    }
    return f.exitFunction(valid);
  }

  // Saves the properties of the query as received from the server to detect later changes
  private void setServerProps(PBasedModel model)
  {
    // Takes the snapshot that saveQuery compares against. It holds the description, the expression
    // string built by a separate grid adapter, the FIRST/LAST predicate text ("" when the formula
    // has none), copies of the -17025, -2550 and -2552 lists, the visible columns, the SQL text
    // and the hub name. The keys match those that saveQuery collects into its current set, so
    // checkPropertySet compares like with like. A failure building the expression is traced only
    // at detail level.
    Function f = unit.entry(entryOf.Public, "setServerProps(PBasedModel)");

    serverProps = new PropertySet();
    MutablePBased workModelDef = (MutablePBased) model.getProperty("-1039");
    String description = NamedAttributeHelper.getDESCRIPTION(model);
    serverProps.putProperty("-1023", description);
    try
    {
      // A separate adapter builds the expression, so the dialog's own grid keeps its state.
      QueryTableAdapter adapter = (QueryTableAdapter) QueryTableAdapter.make();
      adapter.setModel(model, false);
      String expression = adapter.buildExpressionString(true, 0, 0);
      if (expression != null && expression.toString().length() > 0)
      {
        serverProps.putProperty("-17013", expression);
      }
      Object formula = workModelDef.getProperty("-17007");
      if (formula != null && formula instanceof Sequence)
      {
        ExpressionDefinition exp = ExpressionHelper.decomposeFormula((Sequence) formula, false);
        if ((exp != null && exp.toString().indexOf(LAST_FUNCTION + "(") > -1)
            || exp.toString().indexOf(FIRST_FUNCTION + "(") > -1)
        {
          serverProps.putProperty("-17032", extractFirstLastFunction((Sequence) formula));
        }
        else
        {
          serverProps.putProperty("-17032", "");
        }
      }
    }
    catch (Exception ex)
    {
      if (f.isTracing(classOf.Detail))
      {
        f.print("Couldn't build Expression String from model recieved from server.");
      }
    }
    // Lists are stored wrapped in PBasedArray, as saveQuery also wraps them, so the comparison
    // sees matching types.
    Array parmas = (Array) workModelDef.getProperty("-17025");
    if (parmas != null)
    {
      serverProps.putProperty("-17025", new PBasedArray(parmas));
    }
    Array list2550 = (Array) workModelDef.getProperty("-2550");
    if (list2550 != null)
    {
      serverProps.putProperty("-2550", new PBasedArray(list2550));
    }
    Array list2552 = (Array) workModelDef.getProperty("-2552");
    if (list2552 != null)
    {
      serverProps.putProperty("-2552", new PBasedArray(list2552));
    }
    Sequence visRow = (Sequence) workModelDef.getProperty("-16003");
    if (visRow != null)
    {
      serverProps.putProperty("-16003", visRow);
    }
    String sql = (String) workModelDef.getProperty("-2506");
    if (sql != null)
    {
      serverProps.putProperty("-2506", sql);
    }
    String hubName = (String) workModelDef.getProperty("-2019");
    if (hubName != null)
    {
      serverProps.putProperty("-2019", hubName);
    }
    f.exit();
  }

  public boolean saveQuery(PBasedModel model)
  {
    // Prepares the definition for saving, decides whether it changed, and sends a create or update
    // request for editable queries. Custom SQL must be non-empty and start with "select"; grid
    // queries must select at least one column and use column functions exactly when -2552 is set.
    // Validation failures return false after a message, except for empty SQL, which returns false
    // silently. Other failures set a status text and also return false.
    Function f = unit.entry(entryOf.Public, "saveQuery(PBasedModel)");

    if (model == null)
    {
      throw new NullPointerException();
    }
    // Both flags start true: if collecting the current values fails before the comparison,
    // mustSave stays true and the query is saved anyway.
    mustSave = true;
    isSuccessful = true;
    UIFeedbackMgr.setForegroundBusy(getClientPane(), true, true, false);

    if (rawSQL != null)
    {
      // Empty SQL text fails without a message.
      if (rawSQL.getText().trim().length() == 0)
      {
        isSuccessful = false;
        return f.exitFunction(isSuccessful);
      }
      if (!isCustomSQLValid(rawSQL.getText()))
      {
        JOptionPane.showMessageDialog(null, msgBundle.getString("QUERY_INVALID_TEXT"),
                                      bundle.getString("KFWc0098s"), JOptionPane.ERROR_MESSAGE);
        isSuccessful = false;
        return f.exitFunction(isSuccessful);
      }
    }

    try
    {
      // A cell its check marked (a word in a number column) refuses the query, as it refuses a situation
      if (editGrid != null)
      {
        editGrid.validate();
      }
      // Collect the current values to compare them with the server ones
      PropertySet current = new PropertySet();
      // Collects the current values under the same keys that setServerProps used for the snapshot.
      try
      {
        if (editGrid != null)
        {
          editGrid.updateStateFromComponent();
        }
        MutablePBased workModelDef = (MutablePBased) model.getProperty("-1039");
        if (workModelDef != null)
        {
          // A FIRST/LAST predicate stored by isQueryEditable is folded back into the model's own
          // -17007 formula and removed from -17032; the save block below copies that formula into
          // the definition.
          if (workModelDef.containsProperty("-17032"))
          {
            String firstLast = (String) workModelDef.getProperty("-17032");
            if (firstLast != null)
            {
              addFunctionToFormula(model, firstLast);
              workModelDef.removeProperty("-17032");
              current.putProperty("-17032", firstLast);
            }
          }
          else
          {
            current.putProperty("-17032", "");
          }
          if (editGrid != null)
          {
            String expression = editGrid.buildExpressionString(true, 0, 0);
            if (expression != null)
            {
              current.putProperty("-17013", expression);
            }
          }
          Array parmas = (Array) workModelDef.getProperty("-17025");
          if (parmas != null)
          {
            current.putProperty("-17025", new PBasedArray(parmas));
          }
          Array list2550 = (Array) workModelDef.getProperty("-2550");
          if (list2550 != null)
          {
            current.putProperty("-2550", new PBasedArray(list2550));
          }
          Array list2552 = (Array) workModelDef.getProperty("-2552");
          if (list2552 != null)
          {
            current.putProperty("-2552", new PBasedArray(list2552));
          }
          // The selected columns are compared, and when they carry an affinity, the model's -1032
          // gets the environment affinity with its versions replaced by those of the columns. For
          // example, environment systems S with versions V1 and columns with versions V2 give
          // systems S with versions V2.
          VisInfo info = buildVisibilityArray();
          if (info != null)
          {
            Array visRow = info.visRow;
            String affinity = info.affinity;
            current.putProperty("-16003", visRow);
            if (affinity != null)
            {
              String env = (String) model.getProperty("-1032");
              if (env != null)
              {
                try
                {
                  Affinity envAffinity = new Affinity(env);
                  Affinity visAffinity = new Affinity(affinity);
                  envAffinity.clearAllVersions();
                  envAffinity.or(visAffinity.versions());
                  affinity = envAffinity.toString();
                }
                catch (Exception ex) {}
              }
              current.putProperty("-1032", affinity);
              model.putProperty("-1032", affinity);
            }
          }
          if (rawSQL != null)
          {
            current.putProperty("-2506", rawSQL.getText().trim());
          }
          String hubName = (String) workModelDef.getProperty("-2019");
          if (hubName != null)
          {
            current.putProperty("-2019", hubName);
          }
        }
        // The description takes part in the comparison only after a key was typed; the listener is
        // reattached so the next edit is detected again.
        if (descriptionTouched)
        {
          current.putProperty("-1023", queryDesc.getText());
          descriptionTouched = false;
          queryDesc.addKeyListener(descriptionListener);
        }
        // True when a key collected now is missing in the snapshot or has a different value. Keys
        // present only in the snapshot do not count, so a property that was removed does not force
        // a save.
        mustSave = checkPropertySet(serverProps, current);
        // A grid query whose snapshot has no expression string is always saved.
        if (serverProps.getProperty("-17013") == null && rawSQL == null)
        {
          mustSave = true;
        }
      }
      catch (Exception ex)
      {
        if (f.isTracing(classOf.Detail))
        {
          f.print("Query formula is empty.");
        }
      }

      // A save is prepared when something changed or a query was created in this dialog.
      if (mustSave || newQuery != null)
      {
        Boolean customSql = (Boolean) model.getProperty("-2505", new Boolean(false));
        MutablePBased workModelDef = (MutablePBased) model.getProperty("-1039");
        if (workModelDef != null)
        {
          if (workModelDef.containsProperty("-17032"))
          {
            String firstLast = (String) workModelDef.getProperty("-17032");
            if (firstLast != null)
            {
              addFunctionToFormula(model, firstLast);
              workModelDef.removeProperty("-17032");
            }
          }
          // The model's formula replaces the definition's; when the model has none, any formula in
          // the definition is removed.
          MutablePBased formula = (MutablePBased) model.getProperty("-17007");
          if (formula != null)
          {
            workModelDef.putProperty("-17007", formula);
          }
          else if (workModelDef.containsProperty("-17007"))
          {
            workModelDef.removeProperty("-17007");
          }
          if (workModelDef.getProperty("-17025") instanceof Array)
          {
            Array parmas = (Array) workModelDef.getProperty("-17025");
            if (parmas != null)
            {
              workModelDef.putProperty("-17025", parmas);
            }
          }
          // Empty -2550 and -2552 lists are removed from the definition instead of being stored
          // empty.
          Array list2550 = (Array) workModelDef.getProperty("-2550");
          if (list2550 != null && !list2550.isEmpty())
          {
            workModelDef.putProperty("-2550", list2550);
          }
          else if (workModelDef.containsProperty("-2550"))
          {
            workModelDef.removeProperty("-2550");
          }
          Array list2552 = (Array) workModelDef.getProperty("-2552");
          if (list2552 != null && !list2552.isEmpty())
          {
            workModelDef.putProperty("-2552", list2552);
          }
          else if (workModelDef.containsProperty("-2552"))
          {
            workModelDef.removeProperty("-2552");
          }
          // For the default data source, the -2027 history option is set to match the column
          // function and FIRST/LAST state, see syncHistoryOption.
          if (isDefaultDataSource(model))
          {
            syncHistoryOption(workModelDef);
          }

          // The visible columns are stored in the definition, and the combined affinity goes into
          // both the definition and the model.
          VisInfo info = buildVisibilityArray();
          Array visRow = new Array();
          if (info != null)
          {
            visRow = info.visRow;
            String affinity = info.affinity;
            workModelDef.putProperty("-16003", visRow);
            if (affinity != null)
            {
              String env = (String) model.getProperty("-1032");
              if (env != null)
              {
                try
                {
                  Affinity envAffinity = new Affinity(env);
                  Affinity visAffinity = new Affinity(affinity);
                  envAffinity.clearAllVersions();
                  envAffinity.or(visAffinity.versions());
                  affinity = envAffinity.toString();
                }
                catch (Exception ex) {}
              }
              workModelDef.putProperty("-1032", affinity);
              model.putProperty("-1032", affinity);
            }
          }

          // At least one column must be selected
          if (!customSql.booleanValue() && visRow.isEmpty() && isEditable)
          {
            // A grid query that would be saved with no selected column is refused; read-only
            // queries are not checked.
            JOptionPane.showMessageDialog(null, msgBundle.getString("QUERY_INVALID_SELECT_TEXT"),
                                          bundle.getString("KFWc0098s"), JOptionPane.ERROR_MESSAGE);
            isSuccessful = false;
            return f.exitFunction(isSuccessful);
          }

          // Column functions must be used together with "-2552" and only then
          if (!customSql.booleanValue() && isEditable)
          {
            // With a non-empty -2552 list at least one column must use a function, and without it
            // none may: "AVG(X)" with no -2552 list is refused.
            boolean functionUseValid;
            if (list2552 != null && !list2552.isEmpty())
            {
              functionUseValid = isColumnFunctionUsed(visRow);
            }
            else
            {
              functionUseValid = !isColumnFunctionUsed(visRow);
            }
            if (!functionUseValid)
            {
              JOptionPane.showMessageDialog(null, msgBundle.getString("QUERY_INVALID_FUNCTION_USE_TEXT"),
                                            bundle.getString("KFWc0098s"), JOptionPane.ERROR_MESSAGE);
              isSuccessful = false;
              return f.exitFunction(isSuccessful);
            }
          }

          // -17025 is rewrapped as a PBasedArray before sending.
          if (workModelDef.getProperty("-17025") instanceof Array)
          {
            Array parmas = (Array) workModelDef.getProperty("-17025");
            if (parmas != null)
            {
              workModelDef.putProperty("-17025", new PBasedArray(parmas));
            }
          }

          // For custom SQL the trimmed text is stored, and the table from the FROM clause is split
          // into schema and table: "SCH.TAB" gives -1028 "SCH" and a -16002 list ["TAB"], no dot
          // gives schema "", and no single table gives [""]. The visible column list is emptied.
          if (rawSQL != null)
          {
            String sql = rawSQL.getText().trim();
            if (sql != null)
            {
              workModelDef.putProperty("-2506", sql);
            }
            else
            {
              workModelDef.putProperty("-2506", " ");
            }
            String tableName = null;
            Array tables = new Array();
            try
            {
              tableName = extractTableName(sql);
            }
            catch (Exception ex)
            {
              if (f.isTracing(classOf.Error))
              {
                f.print("EXCEPTION: --> Error extracting table name: " + ex.toString());
              }
            }
            String schema = new String("");
            if (tableName != null && tableName.indexOf(".") >= 0)
            {
              schema = tableName.substring(0, tableName.indexOf("."));
              tableName = tableName.substring(tableName.indexOf(".") + 1, tableName.length());
            }
            if (tableName != null)
            {
              tables.add(tableName);
            }
            else
            {
              tables.add("");
            }
            model.putProperty("-1028", schema);
            workModelDef.putProperty("-16002", tables);
            workModelDef.putProperty("-16003", new Array());
          }

          // For grid queries without -1028, the select node and the default constraints are
          // derived as in advancedOptions.
          if (model.getProperty("-1028") == null && !customSql.booleanValue())
          {
            Vector attributes = editGrid.getAttributes();
            String env = (String) model.getProperty("-1032");
            String rattrib = (String) getAttributeProperty("-16030", attributes, env);
            String attrib = (String) getAttributeProperty("-16002", attributes, env);
            Array selectNode = new Array();
            if (rattrib != null && rattrib.length() > 0)
            {
              selectNode.add(rattrib.toUpperCase() + "." + attrib);
            }
            else
            {
              selectNode.add(attrib);
            }
            workModelDef.putProperty("-16002", selectNode);
            if (isDefaultDataSource(model))
            {
              String defaultNode = (String) selectNode.at(0);
              if (defaultNode == null)
              {
                defaultNode = attrib;
              }
              Array parmas = getDefaultParmaConstraint(defaultNode);
              if (parmas != null)
              {
                workModelDef.putProperty("-17025", new PBasedArray(parmas));
              }
            }
          }
        }

        // -1028 is then set from the upper-cased -16030 value of the first matching attribute,
        // when there is one.
        if (model.getProperty("-1028") == null && !customSql.booleanValue())
        {
          String rattrib = (String) getAttributeProperty("-16030", editGrid.getAttributes(),
                                                         (String) model.getProperty("-1032"));
          if (rattrib != null)
          {
            model.putProperty("-1028", rattrib.toUpperCase());
          }
        }

        // Take the node type from the first selected column
        if (!customSql.booleanValue())
        {
          // The -16031 node type of the first selected column's attribute becomes the single entry
          // of -2023.
          Array visRow = (Array) workModelDef.getProperty("-16003");
          if (visRow != null && !visRow.isEmpty())
          {
            Enumeration e = visRow.elements();
            if (e != null && e.hasMoreElements())
            {
              String nodeType = (String) Attribute.getAttribute((String) e.nextElement()).getProperty("-16031");
              if (nodeType != null && nodeType.length() > 0)
              {
                Array nodeTypes = new Array();
                nodeTypes.add(nodeType);
                workModelDef.putProperty("-2023", nodeTypes);
              }
            }
          }
        }

        // Unscaling and quote stripping reverse the display scaling done in modelSelected, so the
        // server receives unscaled values.
        Object formula = workModelDef.getProperty("-17007");
        if (formula != null && formula instanceof Sequence)
        {
          queryValueScrubber.doUnscale(true);
          queryValueScrubber.doQuoteStrip(true);
          workModelDef.putProperty("-17007", ExpressionHelper.scrubFormula(queryValueScrubber, (Sequence) formula));
        }

        // The language id for the current locale is stored under "CCSID" when one is known.
        Integer langId = FW_Utility.mapLocaleToLangId();
        if (langId != null)
        {
          workModelDef.putProperty("CCSID", langId);
        }
        // The expression string under -17013 is removed from the model before it is sent.
        if (model.containsProperty("-17013"))
        {
          model.removeProperty("-17013");
        }
        model.putProperty("-1039", workModelDef);
        // The description is always taken from the text area, whether or not it was edited.
        model.putProperty("-1023", queryDesc.getText());

        // Read-only queries go through all preparation steps but are not sent; the request is made
        // only when isEditable is true.
        if (isEditable)
        {
          if (f.isTracing(classOf.Detail))
          {
            f.print("Attempting to save query Definition : " + model);
          }
          // A query without an id does not exist on the server yet
          if ("".equals(model.getProperty("-1020")))
          {
            createQueryDefinition((String) model.getProperty("-1022"), model);
          }
          else
          {
            putQueryDefinition((String) model.getProperty("-1022"), model);
          }
          // After the request, the server's description of the query supplies -1027 for the
          // dialog's model field.
          PBasedModel queryDescription = getQueryDescription((String) model.getProperty("-1020"));
          this.model.putProperty("-1027", queryDescription.getProperty("-1027"));
        }
      }
      isSuccessful = true;
    }
    catch (InvalidObjException e)
    {
      // InvalidObjException ends the save quietly as unsuccessful, without a beep or status text.
      isSuccessful = false;
    }
    catch (Exception e)
    {
      // Any failure marks the save as unsuccessful.
      isSuccessful = false;
      // Other failures beep; an IllegalStateException shows its own message, and anything else
      // resets the status to Ready.
      Toolkit.getDefaultToolkit().beep();
      if (e instanceof IllegalStateException)
      {
        setStatus(e.getMessage());
      }
      else
      {
        setStatus(ResString.getString("Ready"));
      }
    }
    finally
    {
      // The busy state set at the start of the try part is cleared on every path through it.
      UIFeedbackMgr.setForegroundBusy(getClientPane(), false, true, false);
    }
    return f.exitFunction(isSuccessful);
  }

  private void putQueryDefinition(String name, PBasedModel model)
  {
    // Sends an update request, operation 1 on -1039, with the query's -1020 id and the model as
    // payload. A failure cleans up the request and throws FailedOperationException; on success the
    // request is also cleaned up.
    Function f = unit.entry(entryOf.Private, " putQueryDefinition()");

    if (model == null)
    {
      throw new NullPointerException();
    }
    PBasedRequest request = null;
    String queryId = (String) model.getProperty("-1020");
    try
    {
      request = RequestFactory.makeRequest("REPORT", 1, "-1039", queryId);
      request.setObject(model);
      request.execute();
    }
    catch (Exception e)
    {
      if (f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: Saving query definition for:  >" + name + "<");
        f.print("EXCEPTION: " + e.toString());
      }
      if (request != null) request.cleanup();
      throw new FailedOperationException();
    }
    if (request != null)
    {
      request.cleanup();
    }
    f.exit();
  }

  private PBasedModel getQueryDescription(String queryId)
  {
    // Fetches the query's description with operation 0 on -1023 for the given id; a failure cleans
    // up the request and throws FailedOperationException.
    Function f = unit.entry(entryOf.Private, " getQueryDescription(String)");

    if (model == null)
    {
      throw new NullPointerException();
    }
    PBasedRequest request = null;
    PBasedModel result;
    try
    {
      request = RequestFactory.makeRequest("REPORT", 0, "-1023", queryId);
      request.execute();
      result = (PBasedModel) request.getResult();
    }
    catch (Exception e)
    {
      if (f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: Getting query definition for id:  >" + queryId + "<");
        f.print("EXCEPTION: " + e.toString());
      }
      if (request != null) request.cleanup();
      throw new FailedOperationException();
    }
    if (request != null)
    {
      request.cleanup();
    }
    return (PBasedModel) f.exitFunction(result);
  }

  private void createQueryDefinition(String name, PBasedModel model)
  {
    // Creates the query on the server with operation 10 and an empty id. -1040 is removed from the
    // model before sending. When the result is a PropertySet, its id, modification time and user
    // are copied into the model, so the model carries the server's id afterwards. Every failure
    // cleans up the request and throws FailedOperationException.
    Function f = unit.entry(entryOf.Private, " createQueryDefinition()");

    if (model == null)
    {
      throw new NullPointerException();
    }
    PBasedRequest request = null;
    try
    {
      request = RequestFactory.makeRequest("REPORT", 10, "-1039", "");
      model.removeProperty("-1040");
      request.setObject(model);
      request.execute();
    }
    catch (RequestException re)
    {
      // A RequestException is traced and aborts, like other errors.
      if (f.isTracing(classOf.Error))
      {
        f.print("Request Exception: Create " + name + " Query failed, " + re.toString());
      }
      if (request != null) request.cleanup();
      throw new FailedOperationException();
    }
    catch (Exception e)
    {
      if (f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: Unable to create " + name + " Query: " + e.toString());
      }
      if (request != null) request.cleanup();
      throw new FailedOperationException();
    }

    // Take over the id and modification info assigned by the server
    Object result = null;
    if (request != null)
    {
      result = request.getResult();
    }
    if (result != null && result instanceof PropertySet)
    {
      PropertySet created = (PropertySet) result;
      created.propertyElements();
      String queryId = (String) created.getProperty("-1020");
      String modDate = (String) created.getProperty("-1040");
      String modUser = (String) created.getProperty("-1041");
      model.putProperty("-1020", queryId);
      model.putProperty("-1040", modDate);
      model.putProperty("-1041", modUser);
    }
    if (request != null)
    {
      request.cleanup();
    }
    f.exit();
  }

  // -----------------------------------------------------------
  // DescriptionKeyListener class
  //
  class DescriptionKeyListener implements KeyListener
  {
    /**
     * The first typed key marks the description as touched and detaches this listener, so later
     * keys cost nothing; saveQuery attaches it again after saving.
     */
    public void keyTyped(KeyEvent e)
    {
      descriptionTouched = true;

      // once the text field modified no need to track key events
      queryDesc.removeKeyListener( this );
    }

    public void keyPressed (KeyEvent e) {}
    public void keyReleased(KeyEvent e) {}
  }

  private JPanel createQueryResultsSourceArea()
  {
    // Builds the result-source tab around a distribution panel deserialized from the panel
    // resource named here. A previous panel is deregistered and cleaned up first. The edit list
    // button is disabled without view permission for managed systems, and the dialog registers
    // with the new panel's handler last, once the panel is complete.
    Function f = unit.entry(entryOf.Private, "createQueryResultsArea()");

    JPanel rp = new JPanel(new BorderLayout());
    rp.setBorder(BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(),
                                                   bundle.getString("KFWc0091"),
                                                   TitledBorder.LEFT,
                                                   TitledBorder.DEFAULT_POSITION,
                                                   borderFont,
                                                   Colors.borderTextForeground()
                                                  )
                );
		if (this.queryDistributionPanel != null)
  	    {
  	      qrsPanelHandler.removeQueryResultPanelListener(this);
  	      queryDistributionPanel.cleanup();
  	    }

    queryDistributionPanel = bundle.getPanel( "panels/queryresultssourcepanel.ser", false );

	    queryDistributionPanel.setMinimumSize(new Dimension(0,0));

	    qrsPanelHandler = (QueryResultsSourcePanelHandler)queryDistributionPanel.getClassHandler();

    rp.add(queryDistributionPanel, BorderLayout.CENTER);

    // Add a button panel with the "Edit Managed System List..." button
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
    editList = new JButton(ResString.getString("EDITMSYSLIST"));
    editList.addActionListener(this);
    if(!(UserManager.getCurrentUser().isPermitted( "KFW/MANSYSTEM/*/VIEW" )))
    {
        	editList.setEnabled(false);
    }
    
    p.add(Box.createGlue());
    p.add(editList);
    rp.add(p, BorderLayout.SOUTH);

    // Set up ready to receive event registrations...
	  qrsPanelHandler.addQueryResultPanelListener(this);

    return (JPanel)f.exitFunction(rp);
  }

  // Opens the managed system list editor
  public void actionPerformed(ActionEvent e)
  {
    // Opens the managed system list editor for the current workspace and reloads the distribution
    // panel after it closes, since lists may have changed; nothing happens without a workspace.
    Workspace currentWorkspace = getNavigator().getCurrentWorkspace();
    if (currentWorkspace != null)
    {
      ManagedSystemListDialog listDialog = ManagedSystemListDialog.make(queryResultsSourceArea, currentWorkspace, true);
      listDialog.init();
      listDialog.run();
      prepDistribution();
    }
  }

  public void implicitSelectionMode(boolean showAll)
  {
    // Fills the pool for the system-decides state: read-only, with the implicit nodes as the
    // assigned list and empty available lists, then hands the pool to the panel. Setting
    // implicitWasSelected makes the next explicit switch start from an empty assigned list.
    Function f = unit.entry(entryOf.Private, "implicitSelectionMode()");

    Array implicitNodes = new Array();
    getImplicitNodes(implicitNodes);
    queryDataPool.setInitialValue("SYSTEM_DECIDES", new Boolean(true));
    queryDataPool.setInitialValue("SHOW_ALL", new Boolean(false));
    queryDataPool.setInitialValue("READ_ONLY", new Boolean(true));
    queryDataPool.setInitialValue("ASSIGNED_LIST", implicitNodes);
    queryDataPool.setInitialValue("MS_LIST", new Array());
    queryDataPool.setInitialValue("MSL_LIST", new Array());
    queryDistributionPanel.setData(queryDataPool);
    implicitNodes.clear();
    implicitWasSelected = true;
    f.exit();
  }

  public void explicitSelectionMode(boolean showAll)
  {
    explicitSelectionMode(null, showAll);
  }

  /**
   * Returns the definition currently shown, which is null until a query node has been selected.
   */
  public PBased getQueryDefinition()
  {
    return queryDefinition;
  }

  private void explicitSelectionMode(Array msl, boolean showAll)
  {
    // Fills the pool for an editable explicit selection. After implicit mode the assigned list is
    // cleared first; otherwise a given list is classified into assignedNodes, which happens only
    // while assignedNodes is empty. prepExplicitLists then computes the available systems before
    // the pool is handed to the panel.
    Function f = unit.entry(entryOf.Private, "explicitSelectionMode()");

    Affinity modelAff = getModelAff();
    if (implicitWasSelected)
    {
      assignedNodes.clear();
    }
    else if (msl != null)
    {
      prepAssignedList(msl, assignedNodes);
    }
    Array msList = new Array();
    Array mslList = new Array();
    prepExplicitLists(assignedNodes, msList, mslList, modelAff);
    implicitWasSelected = false;
    queryDataPool.setInitialValue("SYSTEM_DECIDES", new Boolean(false));
    queryDataPool.setInitialValue("SHOW_ALL", new Boolean(showAll));
    queryDataPool.setInitialValue("READ_ONLY", new Boolean(false));
    queryDataPool.setInitialValue("ASSIGNED_LIST", assignedNodes);
    queryDataPool.setInitialValue("MS_LIST", msList);
    queryDataPool.setInitialValue("MSL_LIST", mslList);
    queryDistributionPanel.setData(queryDataPool);
    msList.clear();
    mslList.clear();
    f.exit();
  }

  // Affinity calculated from the attributes of the edit grid
  private Affinity getModelAff()
  {
    // Returns null when the grid has no model, otherwise the affinity calculated from the grid's
    // attributes; like the callers, it reads editGrid without checking it for null.
    PBasedModel editModel = editGrid.getModel();
    Affinity a = null;
    if (editModel != null)
    {
      a = editGrid.calculateFeatures();
    }
    return a;
  }

  public void showAllForApplication(boolean showAll)
  {
    // Fills the available lists for the explicit state. With showAll, they are all managed systems
    // (-1043) and all managed system lists (NODELIST) for the query's affinity, without the
    // assigned ones; without it, prepExplicitLists computes them. The list from
    // getCurrentAssignedList is a new Array on each call, so clearing it at the end does not
    // change the calling context.
    Function f = unit.entry(entryOf.Private, "showAllForApplication");

    Array currentList = getCurrentAssignedList();
    if (currentList == null)
    {
      currentList = new Array();
    }
    Array msList = new Array();
    Array mslList = new Array();
    PBased lists = prepAssignedList(currentList, assignedNodes);
    if (showAll)
    {
      if (lists != null)
      {
        DistributionPanelHandler.populateAvailableList(msList, (Sequence) lists.getProperty("-1043"),
                                                       assignedNodes, true);
        DistributionPanelHandler.populateAvailableList(mslList, (Sequence) lists.getProperty("NODELIST"),
                                                       assignedNodes, false);
      }
      else
      {
        msList.clear();
        mslList.clear();
      }
    }
    else
    {
      prepExplicitLists(assignedNodes, msList, mslList, getModelAff());
    }
    queryDataPool.setInitialValue("SYSTEM_DECIDES", new Boolean(false));
    queryDataPool.setInitialValue("SHOW_ALL", new Boolean(showAll));
    queryDataPool.setInitialValue("ASSIGNED_LIST", assignedNodes);
    queryDataPool.setInitialValue("MS_LIST", msList);
    queryDataPool.setInitialValue("MSL_LIST", mslList);
    queryDistributionPanel.setData(queryDataPool);
    currentList.clear();
    msList.clear();
    mslList.clear();
    f.exit();
  }

  // Updates the dialog's copy of the assigned systems
  public void assignedListModified(Array newNames)
  {
    Function f = unit.entry(entryOf.Private, "assignedListModified(Array)");

    // Replaces the contents of assignedNodes in place, so the same Array that the pool already
    // refers to sees the new assignments.
    assignedNodes.copy(newNames);
    f.exit();
  }

  // Fills ms with (name, type) Pairs for the names in msl when ms is empty, then
  // replaces msl by the names in ms; returns the managed system lists of the affinity
  private PBased prepAssignedList(Array msl, Array ms)
  {
		// Classifies assigned names and looks up the managed system lists. The lookup affinity is
		// the systems of the selected node's -1032 plus the grid's versions and features. A single
		// "*IMPLICIT" entry returns the lookup result with both lists untouched. Otherwise an
		// empty ms is filled with (name, type) Pairs, and msl is rewritten with ms's names. For
		// example, ["*ALL", "A", "L1"] with "L1" among the list names gives the types MSL, MS,
		// MSL.
		Function f = unit.entry(entryOf.Private, "prepAssignedList(Array)");

    String selAff = (String)selectedNode.getProperty("-1032");
    Affinity modelAff = this.getModelAff();
    if( modelAff != null )
    {
      try
      {
        Affinity a = new Affinity(selAff).systems();
        a.or( modelAff.versions() );
        a.or( modelAff.features() );
        selAff = a.toString();
      }
      catch (Exception ex){}
    }
    // The result holds NODELIST, the managed system lists whose -1020 names are used for
    // classification, and -1043, used by showAllForApplication.
    PBased r = ManagedSystemListHelper.GetManagedSystemLists("-16600",selAff);

		if((msl.size() == 1) && (msl.front().equals("*IMPLICIT")))
		{
		  return (PBased)f.exitFunction(r);				
		}
	    
		// An ms that is not empty is kept as it is, and msl then takes its names from ms instead
		// of its own entries.
		if (ms.size() == 0)
		{
			// Names of the managed system lists...
			Array listNames = new Array();
			if (r != null)
			{
				Enumeration namesList = ((Sequence) r.getProperty("NODELIST")).elements();
				while( namesList.hasMoreElements() )
				{
					listNames.add(((String) ((PBased) namesList.nextElement()).getProperty("-1020")).trim());
				}
			}
				
			ms.clear();
			int size = msl.size();
			if (size > 0)
			{
				for (int i = 0; i < size; i++)
				{
					String  nodename = ((String)msl.at(i)).trim();
					Integer nodeType;
	
					// A leading '*' marks a list name even if the lookup did not return it; names
					// are trimmed first.
					if( nodename.charAt(0) == '*' )
					{
						nodeType = MSL_TYPE;
					}
					else if (listNames.contains(nodename))
					{
						nodeType = MSL_TYPE;
					}
					else
					{
						nodeType = MS_TYPE;
					}
					ms.add(new Pair(nodename,nodeType));
				}
			}
		}

		msl.clear();
		Enumeration e = ms.elements();
		while (e.hasMoreElements())
		{
			msl.add(((Pair) e.nextElement()).first);
		}

		return (PBased)f.exitFunction(r);
	}
	
  private void prepExplicitLists(Array pL, Array eL, Array iL, Affinity a)
  {
		// Computes the available systems for the explicit state. eL receives the implicit nodes
		// whose names are not in the assigned list; iL is only cleared here. When leaving implicit
		// mode the implicit nodes are copied into pL instead, so every implicit node becomes
		// assigned and eL stays empty.
		Function f = unit.entry(entryOf.Private, "prepExplicitLists(Array,Array,Array)");

		eL.clear();
		iL.clear();

		Array telL = this.getCurrentAssignedList(); 	
		if( telL == null )
		{
			telL = new Array();
		}

		// Get the assigned list...
		prepAssignedList(telL, pL);

		// Get the possible implicit nodes...
		if (implicitWasSelected)
		{
			getImplicitNodes(pL);
		} else {
			getImplicitNodes(eL);
		}
		
		//
		// Loop over all the possibles and "subtract" the ones that are
		// already ASSIGNED...
		//
		int size = eL.size();
	
		if (size > 0)
		{
			// The loop runs backwards so that a removal does not move elements that have not been
			// checked yet: with three entries, index 2 is checked before 0.
			for (int i=size-1; i>=0;i--)
			{
				if (telL.contains(((Pair) eL.at(i)).first))
					eL.remove(i);    
			} // for each name
		} // if (size > 0)
    f.exit();
  }

  // getImplicitNodes
  //
  // DESCRIPTION :
  // gives the list of implicit nodes (Managed systems/ MSL)
  //
  private void getImplicitNodes(Array ms)
  {
  	// Returns a copy of the implicit nodes, fetched once and cached until prepDistribution or
  	// cleanup drops the cache. A TOPOLOGY request for the current context's agent and object,
  	// constrained to the selected model's name and the selected node's affinity, returns candidate
  	// nodes. Only those that are also managed systems of the affinity are kept, as (name, MS_TYPE)
  	// Pairs. The cache is created before the request, so a failed request leaves it empty and the
  	// fetch is not retried until the cache is dropped.
  	Function f = unit.entry(entryOf.Private, "getImplicitNodes(Array)");

  	if (this.heldImplicitNodes == null)
  	{
  	  this.heldImplicitNodes = new Array();
  	
  	  String targetApp = "";
			String queryAgent = "";
			String object = "";

			Navigator navigator = this.getNavigator();
			if (null != navigator)
			{
				PBasedRequest modelRequest = navigator.getCurrentContext().getModelRequest();

				if ( null != modelRequest )
				{
					queryAgent = (String)( modelRequest.getProperty( "-2002" )); 
					object = (String)( modelRequest.getProperty( "-2003" )); 
				}
				PBasedModel parentNode = navigator.getSelectedModel();
				if ( null != parentNode )
				{
					targetApp = (String)( parentNode.getProperty( "-1020" ));
				}  
			}
  		
			PBasedRequest r = null;
			
			try {
  		
        r = RequestFactory.makeRequest("TOPOLOGY",0,queryAgent,object);
    
      } catch (Exception e) {
        if( f.isTracing(classOf.Error) )
			  {
			    f.print("RequestFactory Exception: " + e.toString());
        }
  		}
  		
      if(r != null)
      {
    			r.putConstraint("NODE",targetApp);
    			r.putConstraint("-2017",new Integer(1));
    			
    			String assignText = null;		// Assigned text...
    			
    			if (this.selectedNode != null)
    			{
      			assignText = (String)this.selectedNode.getProperty("-1032");			
      			
    				if (assignText != null) r.putConstraint("-1032", assignText);
    			} // if (this.selectedNode != null)

        try
        {
          r.execute();

          PBased resultObj = (PBased)r.getResult();

          if (null != resultObj)
          {
            Sequence nodeList = (Sequence)resultObj.getProperty("-1043");
            
            // The affinity is narrowed to the node's systems plus the grid's versions and
            // features, as in prepAssignedList.
            Affinity modelAff = getModelAff();
            		
            if ((assignText != null) && (modelAff != null))
            {
            	try
            	{
                Affinity a = new Affinity(assignText).systems();
                a.or( modelAff.versions() );
                a.or( modelAff.features() );
                assignText = a.toString();
              }
              catch (Exception ex){}
            }
      	
          	Array msList = (Array)ManagedSystemListHelper.GetManagedSystemLists("-16601",assignText).getProperty("-1043");

          	if (null != msList)
          	{
          		// Keep the nodes that are also managed systems of the affinity
          		Enumeration namesList = nodeList.elements();
          		while (namesList.hasMoreElements())
          		{
          			PBased currentName = (PBased)namesList.nextElement();
          			Object sysName = currentName.getProperty("-1020");

          			Enumeration ee = msList.elements();
          			while(ee.hasMoreElements())
          			{
          				// A node is added once for each managed system entry with the same -1020
          				// name.
          				if (((PBased)ee.nextElement()).getProperty("-1020").equals(sysName))
          				{
          					heldImplicitNodes.add(new Pair(currentName.getProperty("-1020"),MS_TYPE));
          				}
          			}
          		}
    		    }
      		}
        }
        catch(Exception e)
        {
          if( f.isTracing( classOf.Error ) )
          {
            f.print("Exception retrieving IMPLICIT node list: " + e.toString());
          }
        }
    	}
  	}

		// Give the caller its own copy of the cached list
		ms.copy( this.heldImplicitNodes );
    f.exit();
	}
  	
  	//
  	// getCurrentAssignedList()
  	//
  	// DESCRIPTION :
  	// retrieves the assigned list from the request of the calling context.
  	//    
  	private Array getCurrentAssignedList()
  	{
  		// Reads the assigned systems from the calling context's request constraint -1043, accepted
  		// only as a String[], which is the form saveQueryResultSource writes. Each call builds a
  		// new Array, and the result is null without a context, request or such constraint.
  		Function f = unit.entry(entryOf.Private, "getCurrentAssignedList()");
  		
  		Array assignedList = null;
		if( momsContext != null )
		{
			PBasedRequest modelRequest = momsContext.getModelRequest(); 
			
			if( modelRequest != null )
			{
				Object temp = modelRequest.getConstraint("-1043");
				
				if ((temp != null) && (temp instanceof String[]))
				{
					String[] elements = (String[])temp;
					assignedList = new Array();
					for (int i=0;i<elements.length;i++)
					{
						assignedList.add(elements[i]);
					} // for ...
				}
			}
		}
  		return (Array)f.exitFunction(assignedList);
  	} 
  
  // createDescriptionArea
  //
  private JPanel createDescriptionArea()
  {
  	// Lays out the description label and text area in the first row and the data source label in
  	// the second. GridBagLayout stores a clone of the constraints, including their Insets, when a
  	// component is added, so changing the shared gbc and insets between adds only affects later
  	// components.
  	Function f = unit.entry(entryOf.Private, "createDescriptionArea()");

    JPanel panel = new JPanel(new GridBagLayout());
    // Add a border around the description section
    panel.setBorder(BorderFactory.createTitledBorder
  			          (
			            BorderFactory.createEtchedBorder(),    // Border
			            ResString.getString("DESCRIPTION"),    // Title
			            TitledBorder.LEFT,                     // Title justification
			            TitledBorder.DEFAULT_POSITION,         // Title position
			            borderFont,                            // Font
			            Colors.borderTextForeground()          // Color
			          )
    );

		GridBagConstraints gbc = new GridBagConstraints();
		Insets insets = new Insets(2, 10, 0, 0);
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor  = GridBagConstraints.NORTHWEST;
		gbc.insets  = insets;
		panel.add(new JLabel(ResString.getString("DESCRIPTION")+":"),gbc);

		gbc.weightx   = 1.0;
		gbc.gridx     = GridBagConstraints.RELATIVE;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill      = GridBagConstraints.HORIZONTAL;
		insets.left   = 12;
		insets.right  = 4;
		// Creates queryDesc, which modelSelected fills and saveQuery reads.
		queryDesc     = new JTextArea(2,0);
		queryDesc.setBackground(SystemColor.window);
		queryDesc.setBorder(BorderFactory.createLineBorder(Color.gray));
    queryDesc.setLineWrap(true);
    queryDesc.setWrapStyleWord(true);
		panel.add(queryDesc,gbc);

		gbc.gridy++;
		gbc.gridx     = 0;
		gbc.weightx   = 0.0;
 	  gbc.gridwidth = GridBagConstraints.RELATIVE;
 	  gbc.fill      = GridBagConstraints.NONE;
		insets.top    = 9;
		insets.left   = 10;
		insets.right  = 0;
		insets.bottom = 4;
		panel.add(new JLabel(bundle.getString("KFWc0098l")+":"),gbc);

		gbc.gridx     = GridBagConstraints.RELATIVE;
		gbc.weightx   = 1.0;
 	  gbc.gridheight = GridBagConstraints.REMAINDER;
 	  gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill      = GridBagConstraints.HORIZONTAL;
		insets.left   = 12;
		insets.right  = 4;
		// Creates the dataSource label, which updateDatasourceLabel fills later.
		dataSource = new JLabel();
		dataSource.setForeground(Color.blue);
		panel.add(dataSource,gbc);

  	return (JPanel)f.exitFunction(panel);
  }

  // createLastModArea
  //
  private Component createLastModArea()
  {
  	// Same two-row layout for the modification date and user labels; the empty centre panel takes
  	// the extra height, so the labels stay at the top.
  	Function f = unit.entry(entryOf.Private, "createLastModArea()");

    JPanel mainPanel = new JPanel(new BorderLayout());
    
    // Define and add the "Last Modification History" section
    // Set up the required panel (GridBagLayout with a border)...
    JPanel lastModPanel = new JPanel(new GridBagLayout());

    lastModPanel.setBorder
      (
      	BorderFactory.createTitledBorder
  			(
  				BorderFactory.createEtchedBorder(),     // Border
  				ResString.getString("LASTMOD"),         // Title
  				TitledBorder.LEFT,                      // Title Justification
  				TitledBorder.DEFAULT_POSITION,          // Title Position
  				borderFont,                             // Font
  				Colors.borderTextForeground()           // Color
  			)
  		);

		GridBagConstraints gbc = new GridBagConstraints();
   	Insets insets   = new Insets(2, 10, 0, 0);
		gbc.gridx     = 0;
		gbc.gridy     = 0;
		gbc.weightx   = 0.0;
		gbc.weighty   = 0.0;
    gbc.anchor    = GridBagConstraints.NORTHWEST;
		gbc.insets    = insets;
    lastModPanel.add(new JLabel(ResString.getString("LASTMODDATE")+":"),gbc);

		gbc.weightx   = 1.0;
		gbc.gridx     = GridBagConstraints.RELATIVE;
 	  gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill      = GridBagConstraints.HORIZONTAL;
		insets.left   = 12;
		insets.right  = 4;
		lastModDate   = new JLabel();
		lastModDate.setForeground(Color.blue);
    lastModPanel.add(lastModDate,gbc);

		gbc.gridy++;
		gbc.gridx     = 0;
		gbc.weightx   = 0.0;
 	  gbc.gridwidth = GridBagConstraints.RELATIVE;
 	  gbc.fill      = GridBagConstraints.NONE;
		insets.top    = 9;
		insets.left   = 10;
		insets.right  = 0;
		insets.bottom = 4;
    lastModPanel.add
    	(new JLabel(ResString.getString("LASTMODUSER")+":"),gbc);

		gbc.gridx     = GridBagConstraints.RELATIVE;
		gbc.weightx   = 1.0;
 	  gbc.gridheight = GridBagConstraints.REMAINDER;
 	  gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill      = GridBagConstraints.HORIZONTAL;
		insets.left   = 12;
		insets.right  = 4;
		lastModUser   = new JLabel();
		lastModUser.setForeground(Color.blue);
    lastModPanel.add(lastModUser,gbc);

    mainPanel.add(lastModPanel, BorderLayout.NORTH);
    mainPanel.add(new JPanel(), BorderLayout.CENTER);

    return (Component)f.exitFunction(mainPanel);
  }

  //
  // createPullsizeArea()
  //
  // DESCRIPTION :
  // Creates the pull size panel
  //
  private JPanel createPullsizeArea()
  {
    // Builds the pull size controls: default, all rows and a row count, with the default
    // preselected in one button group. PullSizeListener enables the count field only for the
    // row-count choice, and PullSizeKeyListener limits that field to digits and editing keys. The
    // listener fields set here are what both cleanup methods test before releasing the controls.
    Function f = unit.entry(entryOf.Private, "createPullSizeArea()");

    JPanel pullPnl = new JPanel(new GridBagLayout());
    pullPnl.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                       bundle.getString("PULLQUERYSIZETITLE"),
                                                       TitledBorder.LEFT,
                                                       TitledBorder.DEFAULT_POSITION,
                                                       borderFont,
                                                       Colors.borderTextForeground()
                                                       )
                      );

    rowSpec = new JRadioButton(bundle.getString("NROWSRADIO"));
    allRows = new JRadioButton(bundle.getString("ALLROWSRADIO"));
    dfltRows = new JRadioButton(bundle.getString("DFLTRADIO"));

    dfltRows.setSelected( true );

    // The radio buttons need to be in a group
    ButtonGroup group = new ButtonGroup();
    group.add(rowSpec);
    group.add(allRows);
    group.add(dfltRows);

    pullSizeListener = new PullSizeListener();

    rowSpec.setActionCommand("rowspec");
    allRows.setActionCommand("allrows");
    dfltRows.setActionCommand("dfltrows");

    rowSpec.addActionListener(pullSizeListener);
    allRows.addActionListener(pullSizeListener);
    dfltRows.addActionListener(pullSizeListener);

    localPullSize = new FixedLengthTextField( 6 );

    pullDefault = new JLabel(bundle.getString("PULLSIZETEXT"));
    JLabel blankLabel = new JLabel("             ");

    pullSizeKeyListener = new PullSizeKeyListener(this);
    localPullSize.addKeyListener(pullSizeKeyListener);

    pullDefault.setText( bundle.getString("ALLROWSRADIO") );

    GridBagConstraints gbc = new GridBagConstraints();

    gbc.anchor        = GridBagConstraints.WEST;
    gbc.fill          = GridBagConstraints.NONE;
    gbc.insets        = new Insets(0, 6, 0, 6);
    gbc.weightx       = 0.0;
    gbc.weighty       = 0.0;
    gbc.gridx         = 0;
    gbc.gridy         = 0;

    pullPnl.add( dfltRows, gbc );

    gbc.gridx         = 1;
    gbc.gridy         = 0;
		pullPnl.add( pullDefault, gbc );

		gbc.gridx         = 2;
    gbc.gridy         = 0;
		gbc.weightx       = 1.0;
		pullPnl.add( blankLabel, gbc );

		gbc.weightx       = 0.0;
    gbc.gridx         = 0;
    gbc.gridy         = 1;

    pullPnl.add( allRows, gbc );

    gbc.gridx         = 0;
    gbc.gridy         = 2;

    pullPnl.add( rowSpec, gbc );

    gbc.gridx         = 1;
    gbc.gridy         = 2;

    pullPnl.add( localPullSize, gbc );

    return (JPanel)f.exitFunction(pullPnl);
  }

  //
  // createSpecificationArea()
  //
  // DESCRIPTION :
  // Creates the Specification GUI for query dialog
  //
  private Component createSpecificationArea()
  {
  	// Creates a new grid and its composite on every call, so modelSelected works with a fresh grid
  	// for each selected grid query. The preferred height of 2000 with width 0 asks the layout for
  	// as much height as it can give.
  	Function f = unit.entry(entryOf.Private, "createSpecificationArea()");

    editGrid = (QueryTableAdapter)QueryTableAdapter.make();
    gridPane = new GridCellComposite( editGrid, "SPECIFICATION", dialogFont, true);

    this.gridPane.setGridRowHeader( 2, true );

    editGrid.enableColumnSelection();
		
    JPanel specPanel = new JPanel(new BorderLayout(0, 2));
		specPanel.setPreferredSize(new Dimension(0,2000));
    specPanel.add(gridPane, BorderLayout.CENTER);
    return (Component)f.exitFunction(specPanel);
  }
  
  //
  // updateDatasourceLabel()
  //
  // DESCRIPTION :
  // Updates the data source text label
  //
  private void updateDatasourceLabel()
  {
    // Shows the data source as "type  name  description", for example "TEMS  X  Y". The query's
    // -2504 source is read from the model or its definition. Without one, the last available
    // source of type TEMS is used; with one, it is replaced by the available source with the same
    // -1022 name. If no source is found, the label is left unchanged.
    Function f = unit.entry(entryOf.Private, "updateDatasourceLabel ()");

    PropertySet ds = (PropertySet)queryDefinition.getProperty( "-2504" );
    if( ds == null )
    {
      MutablePBased workModelDef = (MutablePBased)queryDefinition.getProperty( "-1039" );
      if( workModelDef != null )
      {
        ds = (PropertySet)workModelDef.getProperty( "-2504" );
      }
    }

    // If the query has no data source, use the TEMS data source
    if( ds == null )
    {
      Sequence dataSources = CreateQueryHandler.getDataSources( this.panel );
      if(dataSources != null)
      {
        Enumeration e = dataSources.elements();
        if (e != null)
        {
          while (e.hasMoreElements())
          {
            PropertySet dataSource = (PropertySet)e.nextElement();

            String dsType = (String)dataSource.getProperty( "-2507" );
            if( dsType.equals( "TEMS" ) )
            {
              ds = dataSource;
            }
          }
        }
      }
    }
    else
    {
      // Otherwise look up the full description of the query's data source
      Sequence dataSources = CreateQueryHandler.getDataSources( this.panel );
      if(dataSources != null)
      {
        Enumeration e = dataSources.elements();
        if (e != null)
        {
          while (e.hasMoreElements())
          {
            PropertySet dataSource = (PropertySet)e.nextElement();

            String elementName = (String)dataSource.getProperty( "-1022" );

            String queryDefDSName = (String)ds.getProperty( "-1022" );
            if( elementName.equals( queryDefDSName ) )
            {
              ds = dataSource;
            }
          }
        }
      }
    }

    if( ds != null )
    {
      StringBuffer sourceDescription = new StringBuffer();
      sourceDescription.append( (String)ds.getProperty( "-2507" ) );
      sourceDescription.append( "  " );
      sourceDescription.append( (String)ds.getProperty( "-1022" ) );
      sourceDescription.append( "  " );

      String dsDesc = (String)ds.getProperty( "-1023" );
      if( dsDesc != null )
      {
        sourceDescription.append( dsDesc );
      }
      this.dataSource.setText( sourceDescription.toString() );
    }

    f.exit();
  }
  
  //
  // createCustomSQLArea()
  //
  // DESCRIPTION :
  // Creates the GUI component for custom sql query if the query has advanced query option
  //
  private JPanel createCustomSQLArea()
  {
    // Creates rawSQL, whose non-null value tells saveQuery that the shown query is custom SQL; it
    // has the same preferred size trick as the specification area.
    Function f = unit.entry(entryOf.Private, "createCustomSQLArea()");

    JPanel sqlPnl = new JPanel(new BorderLayout());
    sqlPnl.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                      bundle.getString("KFWc0098d"),
                                                      TitledBorder.LEFT,
                                                      TitledBorder.DEFAULT_POSITION,
                                                      borderFont,
                                                      Colors.borderTextForeground()
                                                      )
                      );
    rawSQL = new JTextArea();
    rawSQL.setBackground(SystemColor.window);
    rawSQL.setBorder(BorderFactory.createLineBorder(Color.gray));
    rawSQL.setLineWrap(true);
    rawSQL.setWrapStyleWord(true);
    rawSQL.setFont( dialogFont );
    JScrollPane sp = new JScrollPane(rawSQL);

		sqlPnl.setPreferredSize(new Dimension(0,2000));
    sqlPnl.add(sp, BorderLayout.CENTER);

    return (JPanel)f.exitFunction(sqlPnl);
  }

  // cleanup
  //
  public void cleanup()
  {
  	// Tears the dialog down once, while its component still exists. It hides the dialog, detaches
  	// listeners, nulls the data and controls, cleans up the child panels and actions, and finally
  	// runs the inherited cleanup and closes the dialog. The static tree model is cleared too,
  	// which affects every instance.
  	Function f = unit.entry(entryOf.Public, "cleanup()");

    if (this.getComponent() != null)
    {
      setVisible(false);
      
	if (descriptionListener != null)
	{
		if (queryDesc != null) queryDesc.removeKeyListener(keyListener);
		keyListener = null;
	}

      // Null out some data structures related to the component...
      selectedQuery         = null;
      queryDefinition = null;
			newQuery 						= null;
      queryDesc       = null;
      rawSQL          = null;
      lastModDate     = null;
      lastModUser     = null;
      momsContext    = null;
      provider  = null;
			theModel = null;
      addAttr = null;
      advanced = null;
    	appMap = null;

      if( treeModel != null ){
        treeModel.clear();
        treeModel = null;
      }

      if(queryHelperPanel != null)
      {
        queryHelperPanel.cleanup();
        queryHelperPanel = null;
      }

      if(queryDescPanel != null)
      {
        queryDescPanel.cleanup();
        queryDescPanel = null;
      }
      
      // Release the implicit nodes list for the distribution panel...
      if (heldImplicitNodes != null)
      {
      	heldImplicitNodes.clear();
      	heldImplicitNodes = null;
      }
  	
      // Release the assigned nodes list for the distribution panel...
      if (assignedNodes != null)
      {
      	assignedNodes.clear();
      	assignedNodes = null;
      }
  	
      // Call cleanup on any other objects that have cleanup methods...
      if( tabbedPane != null )
      {
        tabbedPane.removeChangeListener(this);
        // The result-source tab is removed before all tabs, and the change listener is detached
        // first so these removals do not reach stateChanged.
        tabbedPane.remove( queryResultsSourceArea );
        tabbedPane.removeAll();
        queryResultsSourceArea = null;
        tabbedPane = null;
      }

      if(queryDistributionPanel != null)
      {
        // The dialog deregisters from the panel handler before the panel is cleaned up;
        // queryDataPool is released together with the panel.
        qrsPanelHandler.removeQueryResultPanelListener( this );
       	queryDistributionPanel.cleanup();
        queryDistributionPanel = null;
        qrsPanelHandler = null;
        queryDataPool = null;
      }

      if( this.createNew != null )
      {
        this.createNew.cleanup();
        this.createNew = null;
      }

      if( this.createAnother != null )
      {
        this.createAnother.cleanup();
        this.createAnother = null;
      }

      if( this.deleteQuery != null )
      {
        this.deleteQuery.cleanup();
        this.deleteQuery = null;
      }
			
      // The pull size controls exist only when pullSizeListener is set, so their listeners are
      // removed and the fields nulled only in that case.
      if (pullSizeListener != null)
      {
      	rowSpec.removeActionListener(pullSizeListener);
      	allRows.removeActionListener(pullSizeListener);
      	dfltRows.removeActionListener(pullSizeListener);
        rowSpec = null;
        allRows = null;
        dfltRows = null;
        pullSizeListener = null;
        
        localPullSize.removeKeyListener(pullSizeKeyListener);
        localPullSize = null;
        pullSizeKeyListener = null;
        pullDefault = null;
      }
      
      if (editList != null)
      {
      	editList.removeActionListener(this);
      	editList = null;
      }

   	  // The inherited cleanup runs before close, after all of this class's resources are released.
   	  super.cleanup();
      
   	  close();
    }
    f.exit();
  }

	/**
	 * This method builds the branch of queries below an application node,
	 * grouped by system, node type and table.
	 *
	 * @param queries Array of PBasedModel objects representing queries
	 * @param model PBasedTree model that will be used within a tree adapter
	 * @param root node the branch is added to
	 */
	protected PBasedTree buildQueryTreeBranch(Array queries, PBasedTree model,MutablePBased root)
	{
    // Adds one application's queries below root from the map built by buildQueryMap. Under root
    // come node-type nodes (none for NO_TYPE_GROUP), under each a table folder, and under each
    // folder its queries typed "Query". A folder's label is the resource text for
    // "doc<app>:TABLE.<package>.OBJECT", falling back to the group name. Its id is "@" + group
    // name + the parent's -1020, so folders with the same group under different parents get
    // different ids.
    Function f = unit.entry(entryOf.Private, "buildQueryTreeBranch(Array, PBasedTree, MutablePBased)");

      // Get the (Key,Value) pairs of system names and
      // Hash table of node types
      Enumeration systemItems = buildQueryMap(queries).begin();
      while(systemItems.hasMoreElements())
      {
      	Pair p = (Pair)systemItems.nextElement();
      	
      	// The anchor is root for every system, so the system level of the map does not add a tree
      	// level.
      	MutablePBased anchor = root;
              
      	// This next loop visits the node types for the current system...     	
      	Enumeration nodeTypeItems = (((HashMap)p.second).begin());
      	while(nodeTypeItems.hasMoreElements())
      	{
      		MutablePBased baseAnchor = anchor;   
      		
          Pair nodeType = (Pair)nodeTypeItems.nextElement();
          MutablePBased nTypeNode;
      		// Don't add the special case for no-node-type...
          if (((String)nodeType.first).equals(NO_TYPE_GROUP))
          {
            // Queries without a node type hang their table folders directly on the anchor.
            nTypeNode = null;
          }
          else
          {
      	    nTypeNode = new PBasedModel((String)nodeType.first,"-16002",(String)nodeType.first);
      	    nTypeNode.putProperty("-3000","AGENT");
      	    model.addEdge(baseAnchor,nTypeNode,null,ignoreCase,null,"-1022");
      	  }
      	
      	  // Next, we need to build a branch for each of the table
      	  // groups in our hash...      	
      	  Enumeration appItems = (((HashMap)nodeType.second).begin());
      	  while(appItems.hasMoreElements())
          {
      	    MutablePBased baseNode;
      	    if (nTypeNode == null)
      	    {
      	      baseNode = anchor;
      	    }
      	    else
      	    {
      	      baseNode = nTypeNode;
      	    }
          
            Pair currApp = (Pair)appItems.nextElement();

            Affinity a = null;
            String appName = null;
          
            try
            {
              // The system key is parsed as an Affinity; when that fails, appName stays null and
              // the default application id is used.
              a = new Affinity((String)p.first);
            } catch (Exception ex){}
          
            if (a != null)
          	  appName = a.getApplicationId();

            // "O4SRV" maps to "kib", and a missing or blank application id maps to "kcj"; the
            // result is lowercased for the resource key. For example, id "ABC" and package "T1"
            // give the key "docabc:TABLE.T1.OBJECT".
            if( appName != null && appName.trim().length() != 0 )
            {
              if (appName.equals("O4SRV"))
              {
                appName = "kib";
              }
            }
            else
            {
              appName = "kcj";
            }
          
            // The package name is the -16002 value of the first query in the group.
            String packageName = (String)((PBasedModel)((SList)currApp.second).at(0)).getProperty("-16002");

            StringBuffer bbb = new StringBuffer();
            bbb.append("doc")
                 .append(appName.toLowerCase())
                 .append(":")
                 .append("TABLE.")
                 .append(packageName)
                 .append(".OBJECT");

            String nodeDescriptor = BundleManager.getString(bbb.toString());

            StringBuffer aabb = new StringBuffer("@");
            aabb.append((String)currApp.first).append(baseNode.getProperty("-1020"));
          
            MutablePBased appNode = new PBasedModel(aabb.toString(),"-16002",((nodeDescriptor != null) && (nodeDescriptor.length() > 0)?nodeDescriptor:(String)currApp.first));
            appNode.putProperty("-3000","TABLEFOLDER_ICON");
            model.addEdge(baseNode,appNode,null,ignoreCase,null,"-1022");
            PBasedModel tableNode = (PBasedModel)appNode;
          
            Enumeration queryItems = ((SList)currApp.second).elements();
            while(queryItems.hasMoreElements())
            {
        	    MutablePBased queryNode = (MutablePBased)queryItems.nextElement();

      	      queryNode.putProperty("-3000", "Query");
              model.addEdge(tableNode,queryNode,null,ignoreCase,null,"-1022");
            } // while (queryItems.hasMoreElements())
          } // while (appItems.hasMoreElements())
        } // while (nodeTypeItems.hasMoreElements())
      } // while (systemItems.hasMoreElements())
        	      
      return (PBasedTree)f.exitFunction(model);
	}
  
  /**
   * This method takes all the queries for all systems and "buckets"
   * them by system, node type and table for tree building purposes...
   *
   * @param queries Array of all queries
   */
  protected HashMap buildQueryMap(Array queries)
  {
    // Groups queries into a three-level map: system part of -1032, then node type -16031
    // (NO_TYPE_GROUP when missing), then table group, with an SList of queries at the end. The
    // table group is -16032, else -16000, else -16002, where an empty string falls through. If the
    // last one is also empty the placeholder text is used, and custom SQL queries always get the
    // placeholder group. For example, -16032 "", no -16000 and -16002 "T1" give the group "T1".
    Function f = unit.entry(entryOf.Private, "buildQueryMap(Array)");

    // The "key" of this HashMap is the system part of the query affinity
    HashMap retval = new HashMap();

    Enumeration e = queries.elements();
    while(e.hasMoreElements()) {
    	
      PBased currQuery = (PBased)e.nextElement();
    	Object queryHost;
      try
      {
      	queryHost = new Affinity((String)currQuery.getProperty("-1032")).systems().toString();
      }
      catch (AffinityException ae)
      {
      	// A -1032 that does not parse as an Affinity is used as the system key as it is.
      	queryHost = currQuery.getProperty("-1032");
      }
      
      // Pick-up the node type property from the query...
      Object nodeType = currQuery.getProperty("-16031");
      if (nodeType == null) nodeType = NO_TYPE_GROUP;
      
      // Determine the table group of the query...
      Object appType = currQuery.getProperty("-16032");
      
      if (appType == null || appType.equals("")) appType = currQuery.getProperty("-16000");
      if (appType == null || appType.equals("")) appType = currQuery.getProperty("-16002");
      if (appType != null && appType.equals("")) appType = bundle.getString("KFWc0098e");

      if( ((Boolean)currQuery.getProperty( "-2505", new Boolean(false))).booleanValue() )
      {
        appType = bundle.getString("KFWc0098e");
      }

      // Each level is created the first time its key appears and reused afterwards, so queries
      // with the same keys share one list in arrival order.
      HashMap nodeType_map = (HashMap)retval.get(queryHost);
      if (nodeType_map == null)
      {
        nodeType_map = new HashMap();
        retval.add(queryHost,nodeType_map);
      }

      // Now drop us (based on nodeType...) - and the table group - to the leaf list...
      HashMap apps_map = (HashMap)nodeType_map.get(nodeType);
      if (apps_map == null)
      {
        apps_map = new HashMap();
        nodeType_map.add(nodeType,apps_map);
      }

      SList l = (SList)apps_map.get(appType);
      if( l == null)
      {
        l = new SList();
        apps_map.add(appType, l);
      }
      
    	l.add(currQuery);
    }

    return (HashMap)f.exitFunction(retval);
  }

  // Implements the EditInterface
  public void editHelp(EditEvent e)
  {
		// Opens the help topic of this dialog; the event is not used.
		Function f = unit.entry(entryOf.Public, "editHelp(EditEvent)");

    HelpManager.loadTopic("kfw.dialog.selectquery", null);
		f.exit();
  }


  public void editOK(EditEvent event)
  {
		// Saves without rebuilding the tree and closes the dialog only when the changes were
		// applied; otherwise it shows the not-valid status and stays open.
		Function f = unit.entry(entryOf.Public, "editOK(EditEvent)");

    if (this.editApply(event,false))
      close();
    else
      // Couldn't apply changes or the changes aren't valid...
      setStatus(msgBundle.getString("PANEL_QUERY_NOTVALID_TEXT"));

		f.exit();
  }

  public void editApply(EditEvent event)
  {
		Function f = unit.entry(entryOf.Public, "editApply(EditEvent)");

  	// A plain Apply also rebuilds the query tree after a successful save.
  	editApply(event, true);
		f.exit();
  }
  
  public boolean editApply(EditEvent event, boolean repopulateTree)
  {
		// Saves only while a query is selected. The result source is always written first;
		// saveQuery runs only with modify permission, and without it the changes count as valid. A
		// successful save makes the definition the dialog's theModel and optionally rebuilds the
		// tree. Exceptions beep and set the status text, and the busy indicator is cleared in
		// every case.
		Function f = unit.entry(entryOf.Public, "editApply(EditEvent,boolean)");
    boolean validChanges = true;

    UIFeedbackMgr.setForegroundBusy(getClientPane(), true, true, false);

    try {
        
        if( this.selectedQuery != null )
        {
            setStatus(" ");
            
            this.saveQueryResultSource();

            if(UserManager.getCurrentUser().isPermitted( "KFW/QUERY/*/MODIFY" ))
            {
              validChanges = this.saveQuery( this.queryDefinition );
            }
            
            if(validChanges)
            {
                // Save the current selected query for later use in various dialog functions...
                this.theModel = this.queryDefinition;
                
                if (repopulateTree) {
                populateQueriesTree();
              }
            }
        else
        {
            setStatus( msgBundle.getString("PANEL_QUERY_NOTVALID_TEXT") );
        }
      }
    }
     catch(Exception e)
     {
       Toolkit.getDefaultToolkit().beep();
                
       if(e instanceof IllegalStateException)
       {
         setStatus(e.getMessage());
       }
       else
       {
         setStatus(ResString.getString("Ready"));
       }
     }
     finally
     {
       UIFeedbackMgr.setForegroundBusy(getClientPane(), false, true, false);
     }
    return f.exitFunction(validChanges);
  }

  public void editCancel(EditEvent event)
  {
		Function f = unit.entry(entryOf.Public, "editCancel(EditEvent)");

    // Ends and closes the dialog without saving anything.
    end();
    close();
		f.exit();
  }


	// saveQueryResultSource
	//
	// DESCRIPTION :
	// Saves the request describing the result source of the query into the selectedQuery.
	//
  public void saveQueryResultSource()
  {
		// Builds a new request describing where the query's results come from and stores it on
		// selectedQuery under -2006, then makes selectedQuery the dialog's model. It holds the
		// agent and object of the current context, the selected navigator model's -1020 and the
		// selected node's affinity. It also holds the assigned names as a String[]: ["*IMPLICIT"]
		// when the system decides, the names of the assigned Pairs otherwise, and none for the
		// AFF_CMS affinity. Every constraint carries the PERSISTED flags.
		Function f = unit.entry(entryOf.Public, "saveQueryResultSource()");

		PBasedRequest savedRequest = new PBasedRequest();

		String agent = "";
		String object = "";
		String className ="";
		String[] assignedListArray = null;

		Navigator navigator = this.getNavigator();
		if ( null != navigator )
		{
			PBasedRequest modelRequest = navigator.getCurrentContext().getModelRequest();
			if ( null != modelRequest )
			{
        agent = (String)( modelRequest.getProperty( "-2002" ));
				savedRequest.putConstraintElement( new PropertyElement( "-2002", agent, PERSISTED ));
        object = (String)( modelRequest.getProperty( "-2003" ));
				savedRequest.putConstraintElement( new PropertyElement( "-2003", object, PERSISTED ));
			}
      // Save the selected node's name also in the request.
      PBasedModel parentNode = navigator.getSelectedModel();
			if ( null != parentNode )
			{
  		  className = (String)( parentNode.getProperty( "-1020" ));  
  			savedRequest.putConstraintElement( new PropertyElement( "-1020", className, PERSISTED ));
      }
		}

		// Get the computed information from within the panel...
    if( queryDistributionPanel != null )
    {
      // getData copies the panel values into queryDataPool before they are read.
      queryDistributionPanel.getData();

      Boolean systemDecides = (Boolean) queryDataPool.getCurrentValue("SYSTEM_DECIDES");
      if( systemDecides != null && systemDecides.booleanValue() )
      {
        assignedListArray = new String[1];
        assignedListArray[0] =  new String("*IMPLICIT");
      }
      else
        {
        Array msl = (Array) queryDataPool.getCurrentValue("ASSIGNED_LIST");
        if( msl != null )
        {
          assignedListArray = new String[msl.size()];
          Enumeration e = msl.elements();
          int index = 0;
          while( e.hasMoreElements() )
          {
            // The assigned list holds (name, type) Pairs here, and only the names are saved.
            Pair p = (Pair)e.nextElement();
            assignedListArray[index++] = (String)p.first;
          }
        }
      }
    }
    // Start to place the stuff back into the query property set...
			if (selectedNode != null)
			{
      	 	String assignText = (String)(selectedNode.getProperty("-1032"));
      	 	if (assignText != null)
      	 	{
				savedRequest.putConstraintElement(new PropertyElement("-1032", assignText, PERSISTED));
					
				// The hub affinity clears the assigned list
				if (assignText.equals(AFF_CMS))
				{
        	 		assignedListArray = null;
				}
      	 	}
			} // if (selectedNode != null)
    	 
	    if( assignedListArray != null )
	    {
		    savedRequest.putConstraintElement(new PropertyElement("-1043",assignedListArray,PERSISTED));
	    }
    
		// selectedQuery must not be null; editApply only calls this method when a query is
		// selected.
		selectedQuery.putProperty("-2006",savedRequest);
		this.setModel(selectedQuery);

	    f.exit();
  }


  /**
   * Returns the given property of the first attribute whose affinity has
   * the same systems as the given affinity string.
   */
  private Object getAttributeProperty( String property, Vector attributes, String env )
  {
    // Returns the property value of the first attribute that has the property and whose -16004
    // affinity has the same systems as env, or null if none matches. An env that cannot be parsed
    // throws IllegalArgumentException; attributes whose affinity text is missing are skipped.
    Function f = unit.entry( entryOf.Private, "getAttributeProperty(String,Vector,String)" );

    Object propertyValue = null;
    Affinity cmsAffinity = null;
    Affinity affCMS;

    try
      {
        affCMS = new Affinity(env);
      }
    
    catch (Exception ex) 
      {
        throw new IllegalArgumentException("Unable to construct affinity object from specified argument");
      }
    
      Enumeration e = attributes.elements();
      if (e != null)
        {
          while (e.hasMoreElements())
            {
              PBased attribute = (PBased) e.nextElement();

              if( attribute.containsProperty( property ) )
                {
                  String cmsAffStr = (String)attribute.getProperty( "-16004" );
                  if( cmsAffStr != null )
                    {
                      try{cmsAffinity = new Affinity( cmsAffStr );}catch(Exception ex){}
                      
                      if( cmsAffinity != null && cmsAffinity.systems().equals(affCMS.systems()) )
                        {
                          propertyValue = attribute.getProperty( property );
                          break;
                        }
                    }
                }
            }
        }
    return f.exitFunction(propertyValue);
  }

  public Array getDefaultParmaConstraint( String attribute )
  {
    // Asks the server for the default constraint report of one table and turns the returned table
    // into predicate rows; a failed request is traced and gives null, so callers then store
    // nothing.
    Function f = unit.entry(entryOf.Private, "getDefaultParmaConstraint(String)");

    PBasedTable parmaDefaults = null;
    try
    {
      PBasedRequest req = RequestFactory.makeRequest( "REPORT", 0, "REPORT", PARMA_DEFAULT_QUERY );

      req.putConstraint("TABLENAME", attribute);
      req.execute();

      parmaDefaults = (PBasedTable)req.getResult();
    }
    catch(Exception ex)
    {
      if( f.isTracing( classOf.Error ) )
      {
        f.print("EXCEPTION: Retrieving DefaultParmaValue");
        f.print("EXCEPTION: " + ex.toString());
      }
    }

    Array defaults = null;
    if( parmaDefaults != null )
    {
      defaults = buildDefaultParmaValue( parmaDefaults, attribute );
    }

    return (Array)f.exitFunction(defaults);
  }

  public static void syncHistoryOption(MutablePBased pe )
  {
    // Keeps the -2027 history option consistent: it becomes "Z" whenever -2552 is present or a
    // FIRST/LAST function is used. Otherwise a missing value or "Z" becomes "F", and any other
    // value is kept. For example, no -2552, no functions and "Z" give "F".
    Function f = unit.entry(entryOf.Public, "syncHistoryOption( MutablePBased )");

    if (!pe.containsProperty( "-2552" ) && !isFirstLastFunctionUsed( pe))
    {
      String history = (String)pe.getProperty("-2027");
      if ((history == null) || (history.equals("Z")))
      {
      	pe.putProperty("-2027","F");
      }
    } else {
      pe.putProperty("-2027","Z");
    }
    f.exit();
  }

  public static boolean isFirstLastFunctionUsed( MutablePBased model )
  {
    // True when the decomposed -17007 formula's text contains FIRST( or LAST(; false when there is
    // no formula.
    Function f = unit.entry(entryOf.Private, "isFirstLastFunctionUsed( MutablePBased )");

    boolean lastFunction = false;
    Sequence formula = (Sequence )model.getProperty( "-17007" );
    if( formula != null )
    {
      ExpressionDefinition expression = ExpressionHelper.decomposeFormula( formula, false);

      if( ((expression != null) && expression.toString().indexOf(LAST_FUNCTION + "(")  >  -1)  ||
          expression.toString().indexOf(FIRST_FUNCTION + "(") >  -1   )
        {
        	lastFunction = true;
        }
    }
    return f.exitFunction(lastFunction);
  }

  private Array buildDefaultParmaValue( PBasedTable  table, String attrib )
  {
		// Turns the defaults of one table into predicate rows. The rows are scanned until the
		// first column equals attrib; without a match, the defaults of the last row are used. The
		// defaults string is split on spaces, and each token becomes a VALUE row of type String,
		// with connector "" for the first row and AND for the others. For example, "A B" gives two
		// rows. An empty table gives an empty Array.
		Function f = unit.entry(entryOf.Public, "buildDefaultParmaValue(PBasedTable, String)");

    Array parmaDefaultValues  = new Array();

    if(table.getRowCount() >= 1)
    {
      String  defaults         = null;

      for(int i=0; i< table.getRowCount(); i++)
      {
        String tableName = (String)table.getRow(i).at(0);
        defaults = (String)table.getRow(i).at(1);
				
        if( tableName.equals( attrib ) )
        {
          break;
        }
      }

      int count = 0;

      StringTokenizer defaultValues = new StringTokenizer( defaults, " ");
      while( defaultValues.hasMoreTokens())
      {
        PropertySet row = new PropertySet();
        row.putProperty("-17019", defaultValues.nextToken().toString());
        row.putProperty("-17024", "String");
        row.putProperty("-17018", "");
        row.putProperty("-17017", "");
        row.putProperty("-17016", "VALUE");

        if( count > 0 )
        {
          row.putProperty("-17008", "AND");
        }
        else
        {
          row.putProperty("-17008", "");
        }
 
        parmaDefaultValues.add(row);

        count++;
      }
    }
    return (Array)f.exitFunction(parmaDefaultValues);
  }

  protected static boolean isDefaultDataSource( PBasedModel model )
  {
    // Without a -2504 data source on the model or its definition, the query counts as using the
    // default source; otherwise the source's -2507 type must be "TEMS".
    Function f = unit.entry(entryOf.Private, "isDefaultDataSource (PBasedModel)");

    // First try to fetch the data source property from query model
    PropertySet defaultDataSource = (PropertySet)model.getProperty( "-2504" );

    // If not found then try to fetch the data source property from query definition
    if(defaultDataSource == null )
    {
      MutablePBased workModel = (MutablePBased)model.getProperty( "-1039" );
      if( workModel != null )
      {
        defaultDataSource = (PropertySet)workModel.getProperty( "-2504" );
      }
    }

    if( defaultDataSource == null )
    {
      return f.exitFunction(true);
    }

    String isDefaultDataSource = (String)defaultDataSource.getProperty( "-2507" );
    return f.exitFunction( isDefaultDataSource.equals( "TEMS" ) );
  }

	/**
	 * Returns true if the two sequences differ.
	 */
	private boolean checkPropertySequence(Sequence one, Sequence two)
	{
		// True when the sequences differ: different sizes do at once, otherwise element pairs are
		// compared in order with the matching check for property sets, sequences or plain objects,
		// stopping at the first difference. Two empty sequences are equal.
		Function f = unit.entry(entryOf.Private, "checkPropertySequence(Sequence,Sequence)");
		
		boolean puke = true;
		
		if(one.size() == two.size())
		{
			puke = false;
			Enumeration oneE = one.elements();
			Enumeration twoE = two.elements();
		
			while(oneE.hasMoreElements())
			{
				Object itemOne = oneE.nextElement();
				Object itemTwo = twoE.nextElement();
				
				if	(	(itemOne instanceof PropertySet) && (itemTwo instanceof PropertySet) 			)
				{
					puke = checkPropertySet((PropertySet)itemOne, (PropertySet)itemTwo);
				} else
					if	(	(itemOne instanceof Sequence) && (itemTwo instanceof Sequence) 			)
					{
						puke = checkPropertySequence((Sequence)itemOne, (Sequence)itemTwo);
					} else {
							puke = checkObject(itemOne,itemTwo);
					}
					
				if(puke) break;  				
			}
		}
		
		return f.exitFunction(puke);				
	}
	
	// Returns true if a property of two is missing in one or has a different value
	private boolean checkPropertySet(PropertySet one, PropertySet two)
	{
		// One-sided comparison: only the properties of two are checked, each must exist in one
		// with an equal value, and the first difference stops the loop. For example, one {a:1,
		// b:2} against two {a:1} gives false, while two {a:1, c:3} gives true.
		Function f = unit.entry(entryOf.Private, "checkPropertySet(PropertySet,PropertySet)");
		
		boolean puke = false;
		
		Enumeration ee = two.propertyElements();
		
		while(ee.hasMoreElements())
		{
			PropertyElement item = (PropertyElement) ee.nextElement();
			
			if(one.containsProperty(item.getName()))
		   	{
				PropertyElement element = one.getPropertyElement(item.getName());
				Object oneValue = item.getValue();
				Object twoValue = element.getValue();
				if	(	(oneValue instanceof Sequence) && (twoValue instanceof Sequence) 	)
				{
					puke = checkPropertySequence((Sequence)twoValue,(Sequence)oneValue);
				}	else if	(	(oneValue instanceof PropertySet) 	&& (twoValue instanceof PropertySet) 	)
				{
						puke = checkPropertySet((PropertySet)twoValue,(PropertySet)oneValue);
				} else {
								puke = checkObject(element.getValue(),item.getValue());
								}
				
			} else {

				puke = true;    
			}
			
			if (puke) break;
				
		}
		
		return f.exitFunction(puke);
	}
	
	private boolean checkObject(Object one, Object two)
	{
		// Values of different classes count as equal here, so Integer 1 and String "1" give false.
		// Strings are compared after trimming, so "abc " equals "abc"; other values use equals.
		Function f = unit.entry(entryOf.Private, "checkObject(Object,Object)");
		
		boolean puke = false;
		
		if(one.getClass().equals(two.getClass()))
		{
			if(one instanceof String)
			{
			 puke = ! ( ((String)one).trim().equals(((String)two).trim()) );
		    } else {
				
				puke = !one.equals(two);
		    }   
		}
		return f.exitFunction(puke);
	}

  //
  // buildVisibilityArray()
  //
  // DESCRIPTION :
  // Builds the list of selected columns and their affinity from the state of
  // the grid when the user saves the query definition...
  //
  public VisInfo buildVisibilityArray()
  {
    // Builds the list of selected columns in view order and their combined affinity. Row 0 of the
    // grid model holds a FilterState per column. Each selected column adds its attribute name with
    // any function applied, or the plain -1020 name if that fails. The first column with an
    // affinity that is not allSet(0) supplies the system part, and each such column whose affinity
    // is not allSet(1) adds its versions. The result is never null, but its affinity stays null
    // when no column contributed.
    Function f = unit.entry( entryOf.Public, "buildVisibilityArray()" );
    Array operationalVisibilityArray = new Array();
    Affinity displayAffinity = null;
    VisInfo visibleInfo = new VisInfo( operationalVisibilityArray, null );
		
		if( editGrid != null )
		{
			PBasedTable queryHeader = (PBasedTable) this.editGrid.getModel();
      JTable filterGrid = null;

			Object comp = this.editGrid.getComponent();
			if( comp instanceof JTable )
			{
				filterGrid = (JTable) comp;
			}
									
      if( (queryHeader instanceof PBasedTable) && (filterGrid != null) )
      {
        int numColumns = filterGrid.getColumnCount();

        int visible = 0;
        int hidden  = 0;
        int moved   = 0;

        FilterState columnSelected = null;

        for (int visibleCol = 0; visibleCol < numColumns; visibleCol++)
        {
          columnSelected = (FilterState)queryHeader.getCell( 0, visibleCol );

          // Columns may have been moved in the table, so the attribute is looked up by the model
          // index of each view column.
          int modelCol = filterGrid.convertColumnIndexToModel( visibleCol );
          if( modelCol != visibleCol )
          {
            moved++;
          }

          if( columnSelected != null )
          {
            if( columnSelected.booleanValue() )
            {
              PBased attribute = (PBased)queryHeader.getColumn(modelCol);
              
              String affString = (String)attribute.getProperty( "-16004" );
              if( (affString != null ))
              {
                try
                {
                  Affinity columnAffinity = new Affinity( affString );
                  if( !columnAffinity.allSet( 0 ))
                  { 
                    if( displayAffinity == null )
                    {
                      displayAffinity  = new Affinity();
                      displayAffinity.or(columnAffinity.systems());
                    }

                    if( !columnAffinity.allSet(1) )
                    {
                      displayAffinity.or(columnAffinity.versions());
                    }
                  }
                }
                catch (Exception ex){}
              }

              try {

                // Names are collected in view order, so moving columns changes the order of the
                // saved list.
                operationalVisibilityArray.add( this.editGrid.updateVisRowWithFunctions( (String)attribute.getProperty( "-1020" )));
              } catch (Exception ex) {
              
              	operationalVisibilityArray.add( attribute.getProperty( "-1020" ));
							}

              visible++;
            }
            else
            {
              hidden++;
            }
          }
        }
      }
    }

		if(displayAffinity != null)
		{
			visibleInfo.affinity = displayAffinity.toString();
		}

    return (VisInfo)f.exitFunction(visibleInfo);
  }

  // ---------------------------------------------------------------------------------
  // Enables the pull size controls according to the selected radio button
  //
  private class PullSizeListener implements ActionListener
  {

    /**
     * Enables the row count field only for the row-count choice and the default label only for the
     * default choice. The focus request is queued with invokeLater, so it runs after the current
     * event has been handled.
     */
    public void actionPerformed(ActionEvent e)
    {
      localPullSize.setEnabled( rowSpec.isSelected() );
      pullDefault.setEnabled( dfltRows.isSelected() );

      if( rowSpec.isSelected() )
      {
        SwingUtilities.invokeLater(
                                  new Runnable()
                                  {
                                    public void run()
                                    {
                                      localPullSize.requestFocus();
                                    }
                                  }
                                  );
      }
    }
  }

  // Accepts only digits and editing keys in the pull size field
  private static class PullSizeKeyListener extends KeyAdapter
  {
    private final QuerySelectionDialog owner;

    private PullSizeKeyListener(QuerySelectionDialog dialog)
    {
      owner = dialog;
    }

    /**
     * Lets through digits, the listed editing keys and any control character, for example the
     * backspace character; anything else, such as 'a', beeps and is consumed, so it never reaches
     * the field.
     */
    public void keyTyped(KeyEvent e)
    {

      boolean ignoreEvent = true;
      char keyChar = e.getKeyChar();

      // is a backspace, clear, home, arrow, delete or insert
      switch(e.getKeyCode())
      {
        case KeyEvent.VK_BACK_SPACE:
        case KeyEvent.VK_CLEAR:
        case KeyEvent.VK_HOME:
        case KeyEvent.VK_LEFT:
        case KeyEvent.VK_RIGHT:
        case KeyEvent.VK_DELETE:
        case KeyEvent.VK_INSERT:
        {
          ignoreEvent = false;
        }
      }

      // is a number so accept it
      switch(keyChar)
      {
        case '0':
        case '1':
        case '2':
        case '3':
        case '4':
        case '5':
        case '6':
        case '7':
        case '8':
        case '9':
        {
          ignoreEvent = false;
        }
      }

      // determine if it is a control character
      if(ignoreEvent)
      {
        int charType = Character.getType(keyChar);
        if(charType == Character.CONTROL)
        {
          ignoreEvent = false;
        }
      }

      // if it is deemed not valid have the toolkit
      // beep and consume the event
      if(ignoreEvent)
      {
        ((JTextField)e.getSource()).getToolkit().beep();
        e.consume();
      }

    }
  }

	/**
	 * Action ids passed to the toolbar ActionAdapters and matched in actionPerformed.
	 */
	public interface Action
	{
		int QUERYCREATE          = 5000;
		int QUERYCREATEANOTHER          = 5005;
		int QUERYDELETE          = 5010;
	}

    /**
     * Case-insensitive comparator passed to addEdge with the -1022 property when the tree is
     * built.
     */
    private LessCollator ignoreCase = new LessCollator(FW_Utility.makeIgnoreCaseCollator());

	static
	{
		// Runs before any instance is created; PERSISTED gets a single bit set and is attached to
		// every constraint that saveQueryResultSource stores.
		unit = new Unit("QuerySelectionDialog", "candle.fw.pres.dialogs", "1.37");
		PERSISTED = new BitSet();
		PERSISTED.set(6);
	}

	// Static Initialization
	static
	{
  	// Loads the bundles and fonts once for all instances; the constructor already uses the bundles
  	// for its title and please-wait text.
  	bundle = KfwBundle.getBundle();
  	msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
		dialogFont = new Font("Dialog", Font.PLAIN, 12);
		borderFont = new Font("SansSerif", Font.PLAIN, 12);
  }

  /**
   * Pull size controls, which exist only after createPullsizeArea; both cleanup methods use
   * pullSizeListener to tell whether they were created.
   */
  private JRadioButton allRows;
  private JRadioButton rowSpec;
  private JRadioButton dfltRows;
  private FixedLengthTextField localPullSize;
  private JLabel pullDefault;
  /**
   * Button that opens the managed system list editor; it is recreated with each result-source
   * area, and cleanup detaches the dialog from it.
   */
  private JButton editList;

  private PullSizeListener pullSizeListener = null;
  private PullSizeKeyListener pullSizeKeyListener = null;
	
	/**
	 * Installed applications as Pairs whose second element is the affinity string; set and sorted
	 * in the constructor and released in cleanup.
	 */
	private Array appMap = null;
}
