/*
 * Holds the model behind one workspace window. Its properties define the layout graph, the model
 * contexts and the links, and its methods turn them into docked presentation adapters, menus and
 * tool bars. A switch goes through openWorkspace or switchWorkspace, which load a definition with
 * a WORKSPACE request. SwitchObserver then initializes from the result on the event thread and
 * calls render, and renderWorkspaceComplete starts the post-render activation. That activation
 * normally ends in voteWorkspaceSwitchCompleted, which counts votes until workspaceSwitchCompleted
 * clears the switch-in-progress flag kept by CNPClientMgr. actionPerformed dispatches menu and
 * tool bar actions by numeric id, and saving, maximizing, navigator hiding and auto refresh all
 * read and write action states held in one actionDispatcher. Inner classes edit link expressions
 * and stand for link targets.
 */
package candle.fw.pres;

import candle.fw.FW_Utility;
import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.Link;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedContainer;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedList;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.model.SystemStateMgr;
import candle.fw.pres.adapters.FrameAdapter;
import candle.fw.pres.adapters.SplitterAdapter;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.ObjectContainer;
import candle.fw.util.Timed;
import candle.fw.util.Tree;
import candle.kjr.JR_Utility;
import candle.kjr.model.LinkSourcePeer;
import candle.kjr.model.WorkplacePeer;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SegmentedString;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.UnaryPredicate;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.Enumeration;
import javax.swing.ImageIcon;
import candle.fw.functions.FunctorMgr;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.OperationObserver;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedPanelDataPool;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedSequence;
import candle.fw.model.PropertyElement;
import candle.fw.model.RequestFactory;
import candle.fw.model.SerializablePropertySet;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.BrowserAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.pres.dialogs.HistoryConfiguration;
import candle.fw.pres.dialogs.HistoryConfigurationDialog;
import candle.fw.pres.dialogs.ManagedSystemListDialog;
import candle.fw.pres.dialogs.NavigatorItemPropertiesDialog;
import candle.fw.pres.dialogs.QuerySelectionDialog;
import candle.fw.pres.dialogs.SituationPropertiesDialog;
import candle.fw.pres.dialogs.UserAdministrationDialog;
import candle.fw.pres.dialogs.WorkspacePropertiesDialog;
import candle.fw.pres.dialogs.WorkspaceSaveDialog;
import candle.fw.pres.dialogs.workflow.WorkflowEditorDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.resources.KfwImageBundle;
import candle.fw.util.FailedOperationException;
import candle.fw.util.ListenerEvent;
import candle.fw.util.NamedAttributeHelper;
import candle.fw.util.ParserErrorException;
import candle.fw.util.VPYaccClass;
import candle.fw.util.VParseEvaluator;
import candle.kjr.help.HelpManager;
import candle.kjr.model.AttributePeer;
import candle.kjr.model.ExpressionPeer;
import candle.kjr.model.FilterPeer;
import candle.kjr.model.Identifiable;
import candle.kjr.model.LinkPeer;
import candle.kjr.model.LinkTargetPeer;
import candle.kjr.panel.CPanel;
import candle.kjr.resource.Bundle;
import candle.kjr.swing.ControlFactory;
import candle.kjr.swing.StatusBar;
import candle.kjr.swing.ui.TivoliSplitPane;
import candle.kjr.trace.TraceOptionsDialog;
import candle.kjr.util.Affinity;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.Latin1DocumentFilter;
import candle.kjr.util.SoundManager;
import com.objectspace.jgl.BinaryPredicate;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * Workspace is the model layer and provides the data structures and methods for managing a set of
 * docked PresentationAdapters and their layout and all selection and context information.
 * 
 * The following capabilities are supported.
 * 
 * <ul>
 * <li>General model methods
 * <li>Existing adapter placement and replacement processing
 * <li>Saving workspace
 * </ul>
 * 
 * @see PBased
 */

/**
 * Objects instantiating this class represent an abstract workspace.
 */
/**
 * The Workspace is a model that holds the layout, the menus and the links
 * of a workspace presentation.
 */
public class Workspace extends PBasedModel
  implements FactoryBased,
             WorkspaceLayoutNotifier,
             ActionAdapterListener,
             PBasedModel.Listener,
             Timed,
             WorkplacePeer,
             LinkSourcePeer,
             ObjectContainer,
             AppContextBindable
  {
  /**
   * Frame built by createFrame through openWorkspaceFrame or openWorkspaceFrameCascaded. It stays
   * null until one of those runs, which is why the restore-button and tool bar code checks it
   * before use.
   */
  private transient WorkspaceFrame              wsF             = null;
  /**
   * Only assigned in bindAppContext and cleared in detachAppContext. The switch-in-progress
   * checks, window name stamping, adapter creation and tracing all read it, so it must be bound
   * before a workspace is opened.
   */
  private transient CNPAppContext               appContext;
  /**
   * Supplies the selected model, current context, workspace group and history. It is created
   * lazily by openWorkspace(PBased) or given through setNavigator, and only cleanup(true) releases
   * it.
   */
  private transient Navigator                   navigator;
  /**
   * Replaced by initialize whenever the definition carries a layout graph under -4001. Rendering,
   * maximizing, restoring and saving all work on its graph, and cleanup(true) drops it.
   */
  private transient AdapterLayoutMgr            layoutMgr;
  /**
   * Exists only when the last initialized definition had a context sequence under -13010, and is
   * ended by every cleanup. Each user checks for null.
   */
  private transient ContextGroup                ctxGroup;
  /**
   * Returned by getModelContext and getPropertyPool. Nothing in this class assigns it, so every
   * reader checks it for null before pushing, popping or evaluating.
   */
  public PropertyContextPool                    propertyPool;
  /**
   * Cache for setProperty. It holds the object path last resolved through getObject; it is set
   * only when that lookup found an object, so a failed path is looked up again on the next call.
   */
  private SegmentedString                       setPropertyTargetName;
  /**
   * Object that setPropertyTargetName resolved to. Property assignments to the same path reuse it
   * without another getObject call.
   */
  private Typed                                 setPropertyTargetInstance;
  /**
   * Definition last used to load or save the workspace. switchWorkspace may build it with
   * buildRequestDef, saveAsNewWorkspace replaces it with the new copy, and saving, deleting,
   * rendering and the searchable URL all read it.
   */
  private PBased                                requestDef;

  /**
   * Created together with the context group in initialize. The lifecycle listener attaches
   * wsAdapterInputListener to each presentation adapter the group creates and detaches it when the
   * adapter is destroyed, so adapter clicks reach this workspace.
   */
  private transient AdapterLifecycleListener    ctxAdapterListener;
  private transient ActionDispatcher            actionDispatcher;
  private transient AdapterInputListener        wsAdapterInputListener;
  /**
   * Class-wide count, bumped by each constructor. The value after the increment becomes the new
   * instance's workspaceID, so the first workspace gets 1 and the third gets 3.
   */
  private static    int                         workspaceCounter;
  public  transient int                         workspaceID = 0;
  /**
   * Saved while the server is unavailable: the component enablement gathered from the frame. It is
   * non-null only during an outage, restored and cleared when the server returns, and cleared by
   * cleanup.
   */
  private transient Array                       componentStates  = null;
  /**
   * Pairs of submenu action id and the enabled flag that action had before the outage. Filled once
   * per outage and written back to the actions when the server is available again.
   */
  private transient Array                       menuStates = null;
  public  static final String                   copyright = "\nLicensed Materials - Property of Acme\n5724-C04\nCopyright Acme Corp. 2005 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n";
  /**
   * Keys put on the temporary splitter that maximizeAdapter creates, holding the maximized
   * adapter's id, layout constraints, parent and the menu states to put back; restoreAdapter reads
   * the same literal strings.
   */
  private static final String                   MAXIMIZED_ADAPTER_ID = "MaxAdapterId";
  private static final String                   MAXIMIZED_ADAPTER_LAYOUT = "MaxAdapterLayout";
  private static final String                   MAXIMIZED_ADAPTER_PARENT = "MaxAdapterParent";
  private static final String                   MAXIMIZED_MENU_STATE_NEW_WINDOW = "MaxAdapterMenuNW";
  private static final String                   MAXIMIZED_MENU_STATE_SAVE = "MaxAdapterMenuSave";
  private static final String                   MAXIMIZED_MENU_STATE_SAVE_AS = "MaxAdapterMenuSaveAs";
  private static final String                   MAXIMIZED_MENU_STATE_DELETE = "MaxAdapterMenuDelete";
  private static final String                   MAXIMIZED_MENU_STATE_FWD  = "MaxAdapterMenuFwd";
  private static final String                   MAXIMIZED_MENU_STATE_FWDLIST  = "MaxAdapterMenuFwdL";
  private static final String                   MAXIMIZED_MENU_STATE_BACK = "MaxAdapterMenuBack";
  private static final String                   MAXIMIZED_MENU_STATE_BACKLIST = "MaxAdapterMenuBackL";
  
  
  
  private static final String                   AMPER                = "&";
  
  private static final String                   QM                   = "?";
  
  private static final String                   EQUALS               = "=";
  
  static int  workspacePostRenderDelay = -1; // negative until read from the environment

  /**
   * Post-render delay in milliseconds used when cnp.workspacerender.delay is not defined.
   */
  private static final int    workspacePostRenderDelayDefault = 500;
  private static final int    DEFAULT_SIZE = 220;


  /**
   * Trace units: unit for the class itself, unit2 for Proxy and unit3 for activation. All three
   * are created in the static initializer, which runs before any constructor can trace.
   */
  static Unit                   unit;
  static Unit                   unit2;
  static Unit                   unit3;
  
  /**
   * Icon put on each workspace entry that buildSubmenuAction adds to the workspace menu.
   */
  private static ImageIcon           workspaceIcon;

  /**
   * The WorkspaceFrame created by createFrame, held as an adapter. Adapters are added and removed
   * on it during render, maximize and restore, and busy feedback, dialogs and titles use its
   * component. Most methods dereference it without a check, so createFrame must run first.
   */
  private transient PresentationAdapter parentContainer;
  
  
  
  
  
  /**
   * Only numbers the instance. No app context is bound here, so appContext stays null until
   * bindAppContext runs.
   */
  public Workspace()
    {
    Function  fx = unit.entry( entryOf.Public, "Workspace()" );
    Object  props = null;     

    workspaceCounter ++;
    workspaceID      = workspaceCounter;
    
    if (fx.isTracing( classOf.Detail ))
      fx.print("Workspace "+workspaceID+" created ");
      
    fx.exit();
    }
  
  
  
  /**
   * Numbers the instance and registers it with the given app context; the trace names the
   * context's window, so app must not be null.
   */
  public Workspace(CNPAppContext app)
    {
    Function  fx = unit.entry( entryOf.Public, "Workspace(CNPAppContext)" );
    Object  props = null;
    
    workspaceCounter ++;
    workspaceID      = workspaceCounter;
    app.bindObject( this ) ;
    
    if (fx.isTracing( classOf.Detail ))
      fx.print("Workspace "+workspaceID+" created for "+ app.getWindowName());
      
    fx.exit();
    }
 
  
  
  
  
  /**
   * Applies a loaded definition. It copies the properties, reads the render delay, retitles the
   * frame and rebuilds the menus, registers a server-state listener, creates the model contexts
   * and restores the layout graph with every presentation adapter placed in it. The frame and
   * navigator must already exist because decorateFrame and updateMenu use them. Returns this
   * workspace; a null definition throws IllegalArgumentException.
   */
  public Object initialize( MutablePBased obj ) throws InvalidObjException
    {
    Function  fx = unit.entry( entryOf.Public, "initialize(MutablePBased)" );
    Object    result = null;

    if (obj == null)
      {
      if (fx.isTracing(classOf.Error))
        fx.print("Error: Specified definition is null");
      throw new IllegalArgumentException();
      }

    // Copying the properties first matters: every later step reads the definition back through
    // getProperty on this object.
    setProperties( obj.getProperties() );
    setParametersFromEnvironment();
    decorateFrame();

    updateMenu();
    
    // The predicate runs for each system state event. An event whose -15030 property is -918
    // returns true with no other work; every other event returns false after adjusting enablement
    // to the current server availability.
    SystemStateMgr.addStateListener(
      this,
      new UnaryPredicate()
        {
        public boolean execute(Object event) 
          {
          Container containerComponent = null;

          String otp = (String)((PBasedEvent)event).getProperty("-15030");
          if (otp != null && otp.equals("-918"))
            {
            return true;
            }
          // Server back: saved component states and submenu states are written back and then
          // released, and the menus are rebuilt so that permission-driven states are computed
          // afresh.
          if (SystemStateMgr.isServerAvailable())
            {
            // server is available
            if (componentStates != null)
              {
              JR_Utility.restoreComponentStates(componentStates);
              componentStates.clear();
              componentStates = null;
              }                
            if (menuStates != null)
              {
              Enumeration menuStateElements = menuStates.elements();
              while ( menuStateElements.hasMoreElements() )
                {
                Pair pair = (Pair)menuStateElements.nextElement();
                // Each pair holds the action id as an Integer and the enabled flag as a Boolean,
                // as stored in the down branch below.
                ActionAdapter action = actionDispatcher.getAction((Integer)pair.first);
                action.setEnabled(((Boolean)pair.second).booleanValue());
                }                
              menuStates.clear();
              menuStates = null;
              }                

            updateMenu();
            }
          else
            {
            // server is not available            
            containerComponent = (Container)parentContainer.getComponent();
            // Only the first down event saves the component states and disables forward, forward
            // list, back and back list (ids 50, 51, 25 and 26 in actionPerformed). Later down
            // events find componentStates set and skip this, so the saved states are not
            // overwritten with already disabled ones.
            if (componentStates == null)
              {
              actionDispatcher.getAction(50).setEnabled(false);
              actionDispatcher.getAction(51).setEnabled(false);
              actionDispatcher.getAction(25).setEnabled(false);
              actionDispatcher.getAction(26).setEnabled(false);
            
              componentStates = JR_Utility.gatherComponentStates(containerComponent);
              }

            // The resource strings named by SERVER_DOWN_DISABLE_MENUS are gathered into the array
            // passed to JR_Utility.setEnabled with the container and false.
            Array buttonsToLeaveEnabledArray = new Array();
            for (int i=0;i<WorkspaceActions.Action.SERVER_DOWN_DISABLE_MENUS.length;i++)
              {
              buttonsToLeaveEnabledArray.add(ResString.getString(WorkspaceActions.Action.SERVER_DOWN_DISABLE_MENUS[i]));
              }
            
            // Submenu states are also captured once per outage. Ids without an action are skipped
            // and so are not touched when the server comes back.
            if (menuStates == null)
              {
              menuStates = new Array();
              ActionAdapter action = null;
              Integer submenuId = null;
              for (int i=0;i<WorkspaceActions.Action.SERVER_DOWN_DISABLE_SUBMENUS.length;i++)
                {
                action = actionDispatcher.getAction(WorkspaceActions.Action.SERVER_DOWN_DISABLE_SUBMENUS[i]);
                if (action != null)
                  {
                  Pair pair = new Pair(new Integer(WorkspaceActions.Action.SERVER_DOWN_DISABLE_SUBMENUS[i]), new Boolean(action.isEnabled()));
                  menuStates.add(pair);
                  action.setEnabled(false);
                  }
                }
              }                

            // Runs on every down event, not only the first.
            JR_Utility.setEnabled(containerComponent, false, buttonsToLeaveEnabledArray);
            }
                                    
          return false;
          }
        }
        );

    // Contexts are created only when the definition carries a sequence under -13010; saveWorkspace
    // writes that same key from ctxGroup.saveContexts.
    Sequence  ctxs = (Sequence) getProperty( "-13010" );

    if (ctxs != null)
      {
      ctxGroup    = new ContextGroup( appContext, this );
      ctxAdapterListener = new ContextAdapterListener(this);
      wsAdapterInputListener = new WorkspaceAdapterInputListener(this);
      
      ctxGroup.addAdapterLifecycleListener(ctxAdapterListener);
      if (fx.isTracing( classOf.Detail ))
        fx.print("Creating contexts");

      // Every context definition is stamped with the app context's window name under -20002 before
      // the contexts are created. With no window name the definitions are left as they are and an
      // error is traced.
      String  cnpWindowName = appContext.getWindowName();

      if ( (cnpWindowName != null) && (cnpWindowName.length() > 0) )
        {
        Enumeration  iter = ctxs.elements();
        MutablePBased ctx = null;

        if (iter != null)
          while (iter.hasMoreElements())
            {
            ctx = (MutablePBased)iter.nextElement();
            // Set the CNP window name into the context
            ctx.putProperty( "-20002", cnpWindowName);
            }
      }
      else
        {
        if (fx.isTracing( classOf.Error ))
          fx.print("CNP Window Name not defined");
        }

      ctxGroup.createContexts( ctxs );
      }
    else
      {
      ctxGroup = null;
      }

    // The graph under -4001 becomes a new AdapterLayoutMgr that restores itself into this
    // workspace. openWorkspace(Navigator) always supplies such a graph with a single root node.
    MutablePBased graph = (MutablePBased) getProperty( "-4001" );

    if ( graph != null )
    {
      layoutMgr = new AdapterLayoutMgr( (PBasedTree) graph );

      layoutMgr.restoreGraph( this );
      
      if ( fx.isTracing( classOf.State ) )
        {
          fx.print("Adapter Layout after restoring layout graph from workspace definition");
          layoutMgr.dumpGraph(layoutMgr.getGraph(), (PBased) layoutMgr.getGraph().getRootNode());
          
      PBasedList links = (PBasedList) getProperty("-10103");
      if (links != null)
        {
          fx.print("========== Workspace.initialize() FW_Properties.LINKS="+links.toString());
          java.util.Enumeration linksE = links.elements();
          while (linksE.hasMoreElements())
            {
            Link thisLink = (Link) linksE.nextElement();
            fx.print("---------- Workspace.initialize() LINK="+thisLink.toDebugString());
            }
        }
      }

      // Place each presentation adapter into the restored layout
      if (ctxGroup != null)
      { 
        Enumeration  alladapters = ctxGroup.findAllAdapters();
  
        if (alladapters != null)
        {
          Adapter  a = null;
          Enumeration  iter = alladapters;
  
          while (iter.hasMoreElements())
          {
            a = (Adapter)iter.nextElement();
  
            if (a instanceof PresentationAdapter)
            {
              // A null result from setAdapter skips the adapter; otherwise the adapter is added to
              // the adapter that setAdapter returned.
              PresentationAdapter adapter = layoutMgr.setAdapter( (PresentationAdapter) a);
              if ( adapter == null )
                continue;
  
              adapter.addAdapter( a );
            }
          }
        }
      }
    }
    if (fx.isTracing( classOf.State ) )
      {
      layoutMgr.dumpGraph(layoutMgr.getGraph(), (PBased) layoutMgr.getGraph().getRootNode());
      }
    
    result = fx.exitFunction( this );
    
    return  result;
    }



  public void        propertyRemoved( PBasedEvent event )
    {
    }

  /**
   * Any property addition or change retitles the frame and rebuilds menu and adapter tool
   * enablement, because caption, icon and permission-driven states all derive from the properties.
   * Removals trigger nothing.
   */
  public void        propertyAdded( PBasedEvent event )
    {
    decorateFrame();
    updateMenu();
    updateAdapterTools();
    }

  public void        propertyChanged( PBasedEvent event )
    {
    decorateFrame();
    updateMenu();
    updateAdapterTools();
    }



  /**
   * Reads cnp.workspacerender.delay once per process: the static value starts at -1 and, once set,
   * never goes negative again. A missing value sets 500. A value of 250 sets 250. A negative or
   * non-numeric value leaves -1, so the lookup repeats on the next initialize; the non-numeric
   * case is also traced.
   */
  private void  setParametersFromEnvironment()
    {
    Function      fx                                  = Workspace.unit.entry(entryOf.Public, "setParametersFromEnvironment()");

    if (Workspace.workspacePostRenderDelay < 0)
      {
      String        workspacePostRenderDelayString = CNPGlobalAppContext.getProperty("cnp.workspacerender.delay");

      if (workspacePostRenderDelayString == null)
        {
        if (fx.isTracing(classOf.Detail))
          fx.print("cnp.workspacerender.delay not found. Using default");

        Workspace.workspacePostRenderDelay = Workspace.workspacePostRenderDelayDefault;
        }
      else
        {
        try
          {
          int  temp = (new Integer(workspacePostRenderDelayString)).intValue();

          if (temp >= 0)
            Workspace.workspacePostRenderDelay = temp;
          }
        catch (NumberFormatException nfe)
          {
          if (fx.isTracing(classOf.Error))
            {
            fx.print("EXCEPTION: NumberFormatException attempting to convert WorkspacePostRenderDelay value");
            fx.print("EXCEPTION: Value specified --> "+workspacePostRenderDelayString);
            }
          }
        }
      }

    fx.exit();
    }



  /**
   * Builds the frame through createFrame, which also creates the actions and sets parentContainer,
   * then titles it and runs it. On a desktop client it takes the workplace size and is centered on
   * the screen; otherwise the size is left alone and the origin stays at 0,0.
   */
  public  WorkspaceFrame  openWorkspaceFrame()
    {
    Function      fx = unit.entry( entryOf.Public, "openWorkspaceFrame()" );
    Object        props = null;

    wsF = createFrame();

    wsF.setTitle (ResString.getString( "CNP" ));

    wsF.setImage( ResImage.getImage( "CNP_ICON" ) );

    Dimension   dim            = Workplace.getWorkplace().getSize();
    Point     	frameOrigin    = new Point();
    
    if (CNPGlobalAppContext.isDesktopClient())
      {
      Dimension   screenSize     = DeviceMap.deviceToWorld( Toolkit.getDefaultToolkit().getScreenSize() );
      frameOrigin = FW_Utility.getCenteredDialogOrigin( screenSize, dim );
      wsF.setSize ( dim );
      }

    wsF.setPosition( frameOrigin );
    wsF.run();
    
    return  (WorkspaceFrame) fx.exitFunction( wsF );
    }



  /**
   * Opens the frame as above and then overrides caption and icon from the given definition's -1022
   * and -3000 properties.
   */
  public  WorkspaceFrame  openWorkspaceFrame( PBased newDef )
    {
    Function      fx = unit.entry( entryOf.Public, "openWorkspaceFrame(PBased)" );
    Object        props = null;
    WorkspaceFrame thisFrame = openWorkspaceFrame(); // should set wsF
    
    decorateFrame (newDef);
    
    return  (WorkspaceFrame) fx.exitFunction( thisFrame );
    }



  /**
   * Like openWorkspaceFrame but places the frame cascaded from the given active frame and never
   * sets a size. A null frame throws NullPointerException.
   */
  public  WorkspaceFrame  openWorkspaceFrameCascaded( FrameAdapter activeFrame)
    {
    Function      fx = unit.entry( entryOf.Public, "openWorkspaceFrameCascaded(FrameAdapter)" );
    Object        props = null;

    if( activeFrame == null )
    	throw new NullPointerException();

    wsF = createFrame();

    wsF.setTitle (ResString.getString( "CNP" ));
    wsF.setImage( ResImage.getImage( "CNP_ICON" ) );
	wsF.setCascadeFramePosition( activeFrame );
   wsF.run();
    
    return  (WorkspaceFrame) fx.exitFunction( wsF );
    }


  /**
   * Marks a switch as in progress unless one already is. If the mark cannot be set, the switch is
   * recovered and null is returned. Otherwise it makes sure a navigator exists and starts
   * switchWorkspace, which loads asynchronously, so this returns before the workspace is shown.
   */
  public  Workspace  openWorkspace(PBased aRequestDef_)
    {                                                                                              
    Function      			fx = unit.entry( entryOf.Public, "openWorkspace(PBased)" );                                       
    
    // check for possible workspace switch in progress
  	if (!CNPClientMgr.isWorkspaceSwitchInProgress(appContext))
  	    {
        if (!CNPClientMgr.setWorkspaceSwitchInProgress(appContext, true))
            {
           	if (fx.isTracing(classOf.Error))
           		fx.print("Workspace switch not done. Server Unavailable");
           	
            CNPClientMgr.recoverWorkspaceSwitch(appContext);
        	return (Workspace)fx.exitFunction(null);        	  
        	}
  	    }
  	
  	// The navigator is created once; later calls reuse it.
  	if (navigator == null)
  	  navigator = createNewNavigator();
    
    requestDef = aRequestDef_;
    
    // Passing true makes switchWorkspace rebuild requestDef from the given definition with
    // buildRequestDef, replacing the value stored just above.
    switchWorkspace(requestDef, true);
  
    return  (Workspace) fx.exitFunction( this );
    }



  /**
   * Synchronous variant for an existing navigator. It builds a definition whose only property is a
   * layout graph with a single root node, initializes from it directly and places the navigator's
   * layout adapter into that graph. No request is made and no render is started here. A null
   * navigator throws NullPointerException.
   */
  public  Workspace  openWorkspace( Navigator aNavigator )
    {
    Function      fx = unit.entry( entryOf.Public, "openWorkspace(Navigator)" );
    Object        props = null;
    
	if( aNavigator == null )
		throw new NullPointerException();
		
    // check for possible workspace switch in progress
  	if (!CNPClientMgr.isWorkspaceSwitchInProgress(appContext))
  	    {
        if (!CNPClientMgr.setWorkspaceSwitchInProgress(appContext, true))
            {
           	if (fx.isTracing(classOf.Error))
           		fx.print("Workspace switch not done. Server Unavailable");
           	
            CNPClientMgr.recoverWorkspaceSwitch(appContext);
        	return (Workspace)fx.exitFunction(null);        	  
        	}
  	    }
  	    
  	decorateFrame( ResString.getString( "CNP" ), ResImage.getImage( "CNP_ICON" ) );

    setNavigator( aNavigator );
                                                                                              
    // The root's -1020 of -5000 is the same value that layoutNavigator assigns and renderWorkspace
    // searches for to find the navigator adapter.
    PBasedTree    graph = new PBasedTree();
    PropertySet	  rootNode = new PropertySet();                                                                   
	rootNode.putProperty( "-1020", "-5000");
    graph.addNode( rootNode );                                                                    
                                                                                                
	PropertySet newDef = new PropertySet();
    newDef.putProperty( "-4001", graph );
                                                                                         	
	// The private switchWorkspace(MutablePBased) just runs initialize; any exception is traced and
	// null returned.
	switchWorkspace(newDef);
	layoutNavigator();
                                                                                          
    return  (Workspace) fx.exitFunction( this );                                                  
    } 
    
    // Returns the id of the maximized adapter, or null when none is maximized.
    private Object isMaximized()
    {
      Function fx = unit.entry( entryOf.Public, "isMaximized()" );
      
      Object result = null;
      
      // The workspace's own -10110, written by saveWorkspace, wins. Only when it is absent is the
      // root splitter checked for the -4065 marker that maximizeAdapter puts on its temporary
      // splitter. Any exception, such as a root that is not a splitter, yields null.
      try
      {
        if (this.containsProperty("-10110"))
        {
          result = this.getProperty("-10110");
        }
        SplitterAdapter root = (SplitterAdapter)layoutMgr.getGraph().getRootNode();
        if (result == null && root.containsProperty("-4065"))
          result = root.getProperty(MAXIMIZED_ADAPTER_ID);
      }
      catch(Exception e) 
      { 
      }

      return fx.exitFunction(result);
    }
    
    /**
     * Finds the adapter whose -1020 equals the given id among all adapters of the context group
     * and maximizes it when it is a presentation adapter. A null id, no context group or no match
     * does nothing.
     */
    private void maximize(Object props)
    {
      Function fx = unit.entry( entryOf.Public, "maximize(Object)" );
      
      if (props != null)
      {
        MutablePBased ws = (MutablePBased)navigator.getCurrentWorkspaceDef();
        Adapter idxAdapter = null;   
                 
        boolean found = false;
        if (ctxGroup != null)
        {
          Enumeration adapters = ctxGroup.findAdapters(null);
      
          while(adapters.hasMoreElements())
          {
            idxAdapter = (Adapter)adapters.nextElement();
            if (idxAdapter.getProperty("-1020").equals(props))
            {
              found = true;
              break;
            }
          }
        }

        if (found && idxAdapter != null && idxAdapter instanceof PresentationAdapter)
        {
          maximizeAdapter((PresentationAdapter)idxAdapter);
        }
      }
      
      fx.exit();
    }

  /**
   * Starts an asynchronous switch. After the in-progress guard it sets requestDef, releases the
   * current context group and state listener through cleanup(false), and issues the load with a
   * SwitchObserver that finishes the switch later. Returns this at once; a null definition throws
   * NullPointerException.
   */
  public  Workspace  switchWorkspace(PBased requestDef_, boolean buildRequestDef_ )
    {
    Function  fx = unit.entry( entryOf.Public, "switchWorkspace(PBased,boolean)" );
    Object    props = null;
	if( requestDef_ == null )
		throw new NullPointerException();
		
    // check for possible workspace switch in progress
  	if ( !CNPClientMgr.isWorkspaceSwitchInProgress(appContext))
  	    {
        if (!CNPClientMgr.setWorkspaceSwitchInProgress(appContext, true))
            {
           	if (fx.isTracing(classOf.Error))
           		fx.print("Workspace switch not done. Server Unavailable");
           	
            CNPClientMgr.recoverWorkspaceSwitch(appContext);
        	return (Workspace)fx.exitFunction(null);        	  
        	}
  	    }

    if (buildRequestDef_)
		requestDef = buildRequestDef(requestDef_);
	else
		requestDef = requestDef_;
		
    // cleanup(false) keeps navigator, menus and actions but ends the context group and removes
    // this workspace from SystemStateMgr; initialize registers it again once the new definition
    // arrives.
    cleanup(false);
    // With an observer, loadWorkspace returns null and the loaded definition arrives in
    // SwitchObserver.operationCompleted; 1 is passed as the request's recursion depth.
    loadWorkspace(requestDef, new SwitchObserver(), 1); 
    
    // Action 355, STOP_REQUEST in actionPerformed, is enabled so the pending load can be
    // cancelled.
    ActionAdapter action = actionDispatcher.getAction(355);
    if (action != null) action.setEnabled(true);
    
    return  (Workspace) fx.exitFunction( this );
    }

    
  /**
   * Synchronous switch to a definition that is already loaded: only initialize runs, with any
   * exception traced and null returned.
   */
  private Workspace switchWorkspace(MutablePBased def)
    {
    Function  fx = unit.entry( entryOf.Private, "switchWorkspace(MutablePBased)" );
    Object    props = null;
    Workspace ws = null;
    
    // check for possible workspace switch in progress
  	if ( !CNPClientMgr.isWorkspaceSwitchInProgress(appContext))
  	    {
        if (!CNPClientMgr.setWorkspaceSwitchInProgress(appContext, true))
            {
           	if (fx.isTracing(classOf.Error))
           		fx.print("Workspace switch not done. Server Unavailable");
           	
            CNPClientMgr.recoverWorkspaceSwitch(appContext);
        	return (Workspace)fx.exitFunction(null);        	  
        	}
  	    }
        	
    try {
      ws = (Workspace)initialize( def );
    }
    catch (Exception e) 
    {
      if (fx.isTracing(classOf.Error))
        {
        fx.print("EXCEPTION: Initializing Workspace: " + e.toString());
        if (def != null)
	        	fx.print("WorkspaceDef: " + def.toString());
      }
    }
    
    return  (Workspace) fx.exitFunction( ws );
    }

  // Applies the PROPERTY_ASSIGNS pairs found in the current frame of the property pool
  private void performPropertyAssigns() 
    {
    Function fx = unit.entry(entryOf.Public, "performPropertyAssigns()");
    if (propertyPool != null) 
      {
      PropertyContextPool.PropertyContext propertyAssigns = null;
      SList propertyAssignsList = new SList();
      // peekFrame fills the list with the contexts of the pool's current frame. Only the first one
      // named PROPERTY_ASSIGNS is used.
      propertyPool.peekFrame(propertyAssignsList);
      if (!propertyAssignsList.isEmpty())
        {
        PBasedList p = null;
        Enumeration e = propertyAssignsList.elements();
        while (e.hasMoreElements())
          {
          propertyAssigns = (PropertyContextPool.PropertyContext) e.nextElement();
          if (propertyAssigns.getName().equals("PROPERTY_ASSIGNS"))
            {
            p = (PBasedList) propertyAssigns.getProperties();
            break;
            }
          }
        if (p != null)
          {
          PBasedContainer.Iterator propertyNamesList = p.begin();
          while (propertyNamesList.hasMoreElements())
            {
            // Each pair holds a property path and a value string, handed to setProperty so the
            // value can be evaluated by the pool before it is set.
            Pair propertyAsignPair = (Pair) propertyNamesList.nextElement();
            this.setProperty((String) propertyAsignPair.first, (String) propertyAsignPair.second);
            }
          }
        }
      }
    fx.exit();
    }

  /**
   * Splits the name into an object path and a last segment, resolves the path through getObject,
   * evaluates the value in the property pool when possible and sets it on the target through
   * ObjectTypeMgr. Null names or values and paths that resolve to nothing are ignored.
   */
  public void setProperty(String name, String value) 
    {
    Function fx = unit.entry(entryOf.Public, "setProperty()");
    if (name != null && value != null) 
      {
      Object evaluatedValue = value;
      SegmentedString propName = new SegmentedString(name);
      String simpleName = propName.popBack();
      if (!propName.equals(setPropertyTargetName)) 
        {
        setPropertyTargetInstance = (Typed) getObject(propName);
        setPropertyTargetName = null;
        if (setPropertyTargetInstance != null) 
          {
          setPropertyTargetName = propName;
          }
        }
      if (setPropertyTargetInstance != null) 
        {
        if (propertyPool != null) 
          {
          try 
            {
            // A failed or null evaluation keeps the raw string as the value.
            Object propValue = propertyPool.evaluate(value);
            if (propValue != null)
              evaluatedValue = propValue;
            }
          catch (Exception e) 
            {
            }
          }
        // Only the text after the first colon names the property: a last segment x:COLOR sets
        // COLOR, and a segment without a colon is used whole.
        int index = simpleName.indexOf(':');
        if (index != -1)
          simpleName = simpleName.substring(index + 1);
        ObjectTypeMgr.setProperty(setPropertyTargetInstance, simpleName, evaluatedValue);
        }
      }
    fx.exit();
   }

  /**
   * Creates a tree and a root tagged kfw.CtxPoolRoot and passes both to the two-argument overload,
   * which only traces, so nothing is added to the tree here.
   */
  public Tree getObjects() 
    {
    Function fx = unit.entry(entryOf.Public, "getObjects()" );
    PBasedTree aTree = new PBasedTree();
    PropertySet aRootPBased = new PropertySet();
    aRootPBased.putProperty("-1021", ((Object) aRootPBased).getClass().getName());
    aRootPBased.putProperty("-1021A", "kfw.CtxPoolRoot");
    getObjects(aTree, aRootPBased);
    return (Tree) fx.exitFunction(aTree);
    }
  public void getObjects( Tree t, Object parent ) 
    {
    Object    props = null;
    Function fx = unit.entry(entryOf.Public, "getObjects(Tree,Object)" );
    fx.exit();
  }

  

  /**
   * Root adapter of the outgoing layout, captured when a load completes. The next render removes
   * and ends it and sets it back to null.
   */
  private transient Adapter oldRootAdapter;

  private transient boolean skipCollapseNavigator = false;
  private transient boolean skipMaxAdapter = false;
  // workaround to avoid recursive invocation of methods
  // collapseNavigator() and maxAdapter(). We set this before rendering the
  // workspace due to change of option of toolbar by the user.

  private transient int wsSwitchCompleted = 0;
  /**
   * Votes needed before workspaceSwitchCompleted runs. wsSwitchCompleted counts valid votes and is
   * reset to 0 on completion, in cleanup and when activation finds no context group.
   */
  private transient int wsSwitchExpectedVotes = 0;

  /**
   * skiprender is decided at each render for URL-enabled browser clients. skiprestore is set when
   * such a render is skipped, because the models were restored there, or through
   * setSkipRestoreCondition; activateWorkspace clears it.
   */
  private transient boolean skiprender;
  private transient boolean skiprestore;

  /**
   * Created on the first listener registration. Until then suspend, resume and the rendered
   * notification do nothing.
   */
  private transient WorkspaceLayoutDispatcher workspaceLayoutDispatcher;

  /**
   * Resolves a path whose first segment is -13010, followed by a context name looked up in the
   * context group, or -13021, followed by an adapter id compared as a string with each adapter's
   * -1020. Strings are parsed into a SegmentedString; any other non-null id type throws
   * NullPointerException naming the type. Returns null without a context group, for another first
   * segment, or when nothing matches.
   */
  public Object getObject(Object objectID) {
    final Function fn = unit.entry(entryOf.Public,
        "getObject(Object)");
    Object obj = null;

    if (ctxGroup != null) {
      SegmentedString seg = null;

      if (objectID instanceof SegmentedString) {
        seg = (SegmentedString) objectID;
      } else if (objectID instanceof String) {
        seg = new SegmentedString((String) objectID);
      }

      if (seg == null)
        throw new NullPointerException(
            "Object id is of unsupported type: " +
            objectID.getClass().toString());

      String s = seg.popFront();

      if (s.equals("-13010")) {
        s = seg.popFront();
        obj = ctxGroup.getContext(s);
      } else if (s.equals("-13021")) {
        s = seg.popFront();

        Adapter a = null;
        Enumeration e = ctxGroup != null ? ctxGroup.findAdapters(null) : null;
        Object p = null;

        while (e != null && e.hasMoreElements()) {
          a = (Adapter) e.nextElement();
          p = a.getProperty("-1020");

          if (p.toString().equals(s)) {
            obj = a;
            break;
          }
        }
      }
    }

    return fn.exitFunction(obj);
  }

  /**
   * Listeners are kept by the dispatcher; activateWorkspace notifies them after each completed
   * render.
   */
  public void addWorkspaceLayoutListener(WorkspaceLayoutListener l) {
    if (workspaceLayoutDispatcher == null) {
      workspaceLayoutDispatcher = new WorkspaceLayoutDispatcher();
    }

    workspaceLayoutDispatcher.addListener(l);
  }

  public void removeWorkspaceLayoutListener(WorkspaceLayoutListener l) {
    if (workspaceLayoutDispatcher != null) {
      workspaceLayoutDispatcher.removeListener(l);
    }
  }

  /**
   * Suspend and resume do nothing until a listener has been added.
   */
  public void suspendListenerNotification() {
    if (workspaceLayoutDispatcher != null) {
      workspaceLayoutDispatcher.suspend();
    }
  }

  public void resumeListenerNotification() {
    if (workspaceLayoutDispatcher != null) {
      workspaceLayoutDispatcher.resume();
    }
  }

  /**
   * Observer for the asynchronous load started by switchWorkspace. Completion finishes the switch
   * on the event thread; cancel and failure only clean up the request, clear the background busy
   * state and wake threads waiting on this workspace.
   */
  private class SwitchObserver implements OperationObserver {
    public void operationCompleted(final candle.fw.model.Operation o) {
      final Function fn = unit.entry(entryOf.Public,
          "SwitchObserver.operationCompleted(Operation)");

      o.removeOperationObserver();

      // Save off the current RootAdapter for cleanup when WS is rendered.
      if (layoutMgr != null) {
        oldRootAdapter = layoutMgr.rootAdapter();
      }

      final Object result = ( (PBasedRequest) o).getResult();

      // Swing work is queued to the event thread. Under the workspace lock it initializes from the
      // loaded definition, places the navigator, applies property assigns and wakes waiters; it
      // then sets the vote count and renders synchronously. The request is cleaned up even if a
      // step throws.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          try {
            synchronized (Workspace.this) {
              switchWorkspace((MutablePBased) result);
              layoutNavigator();
              performPropertyAssigns();
              Workspace.this.notifyAll();
            }

            // Set Vote Count
            if (ctxGroup != null) {
              ctxGroup.setRequiredVoteCountForRefresh(true);
            }

            // Mode 0 asks for a synchronous render; since this already runs on the event thread,
            // render calls renderWorkspace directly.
            render(0);
          } catch (Exception e) {
            if (fn.isTracing(classOf.Error)) {
              fn.print(
                  "EXCEPTION: Switching Workspace: " +
                  e.toString());
            }
          } finally {
            if (o != null) {
              ( (PBasedRequest) o).cleanup();
            }

            JR_Utility.gc();
          }
        }
      });

      fn.exit();
    }

    public void operationCanceled(candle.fw.model.Operation o) {
      postRequestProcessing(o);
    }

    public void operationFailed(candle.fw.model.Operation o) {
      postRequestProcessing(o);
    }

    public void operationStatus(candle.fw.model.Operation o) {
    }

    /**
     * Even without a result the background busy state must be cleared and notifyAll called, so
     * anything waiting on this workspace for the load to end is released.
     */
    private void postRequestProcessing(candle.fw.model.Operation o) {
      if (o != null) {
        ( (PBasedRequest) o).cleanup();
      }

      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          UIFeedbackMgr.setBackgroundBusy(
              (Component) parentContainer.
              getComponent(), false);
          synchronized (Workspace.this) {
            Workspace.this.notifyAll();
          }
        }
      });
    }
  }

  /**
   * Runs renderWorkspace on the event dispatch thread. Off that thread, mode 0 waits with
   * invokeAndWait and any other mode only queues the render. On the event thread the render
   * happens at once, whatever the mode.
   */
  public void render(int mthd) {
    final Object result = null;
    final Function fn = unit.entry(entryOf.Public, "render(int)");

    if (!SwingUtilities.isEventDispatchThread()) {
      Runnable workspaceRender = new Runnable() {
        public void run() {
          renderWorkspace();
        }
      };

      if (mthd == 0) {
        try {
          if (fn.isTracing(classOf.Detail))
            fn.print(
                "Scheduling synchronous WorkspaceRender on EventQueue");
          SwingUtilities.invokeAndWait(workspaceRender);
        } catch (Exception e1) {
          if (fn.isTracing(classOf.Error)) {
            fn.print(
                "Error: Synchronous scheduling failed: " +
                e1.toString());
            fn.print(
                "Scheduling asynchronous WorkspaceRender on EventQueue");
          }

          // If invokeAndWait throws, the render is queued with invokeLater rather than dropped.
          SwingUtilities.invokeLater(workspaceRender);
        }
      } else {
        if (fn.isTracing(classOf.Detail))
          fn.print(
              "Scheduling asynchronous WorkspaceRender on EventQueue");
        SwingUtilities.invokeLater(workspaceRender);
      }
    } else {
      if (fn.isTracing(classOf.Detail))
        fn.print(
            "EventDispatch is current thread. Calling WorkspaceRender directly");
      renderWorkspace();
    }

    fn.exit();
  }

  /**
   * Rebuilds the visible component tree from the current layout graph. URL-enabled browser clients
   * first compare the published target URL with one built from requestDef, and any mismatch or
   * empty value leads only to model cleanup. Otherwise it removes the old root, re-adds the
   * navigator, installs and lays out the new root, applies navigator collapse and maximization,
   * and always finishes with renderWorkspaceComplete. Nothing happens without a parent container
   * or layout manager.
   */
  private void renderWorkspace() {
    final Object result = null;
    final Function fn = unit.entry(entryOf.Public,
                                            "renderWorkspace()");

    if (fn.isTracing(classOf.Detail))
      fn.print("Render Workspace for CNP Applet " +
                           appContext.getAppletID());

    // Initialize rendering for this workspace.
    skiprender = false;

    // Example: target ?a=1 and current ?a=1 render normally; a null or empty value on either side,
    // or any difference, skips the render.
    if (CNPGlobalAppContext.isURLEnabledBrowserClient()) {
      String purl = appContext.getSearchableURL();
      String scurl = null;

      if (purl == null || purl.length() == 0) {
        skiprender = true;

        if (fn.isTracing(classOf.Detail))
          fn.print("Target URL is null or empty. Skip rendering");
      } else {
        scurl = createSearchableURL(requestDef);

        if (scurl == null || scurl.length() == 0) {
          skiprender = true;

          if (fn.isTracing(classOf.Detail))
            fn.print("Current URL is null or empty. Skip rendering");
        } else if (!purl.equals(scurl)) {
          skiprender = true;

          if (fn.isTracing(classOf.Detail)) {
            fn.print("Target  URL: " + purl);
            fn.print("Current URL: " + scurl);
            fn.print("Current URL does not match Target URL. Skip rendering");
          }
        } else {
          if (fn.isTracing(classOf.Detail)) {
            fn.print("Target  URL: " + purl);
            fn.print("Current URL: " + scurl);

            fn.print("Current URL matches Target URL. Enable rendering");
          }
        }
      }
    }

    // A missing container or layout manager returns without cleanup, completion or votes.
    if (parentContainer == null || layoutMgr == null) {
      if (fn.isTracing(classOf.Detail))
        fn.print("Parent container or AdapterLayoutMgr is null. Skip rendering");
    } else if (skiprender) {
      // Need to do some Model Clean-up
      if (oldRootAdapter == null ||
          ( (PresentationAdapter) oldRootAdapter).isNavigator()) {
        if (fn.isTracing(classOf.Detail)) {
          fn.print(
              "Null RootAdapter or RootAdapter is Navigator. Workspace adapter tree clean-up skipped");
        }
      } else {
        ( (PresentationAdapter) oldRootAdapter).removeAndEndAllAdapters();
        parentContainer.removeAdapter(oldRootAdapter);
        oldRootAdapter.end();
        oldRootAdapter = null;

        if (fn.isTracing(classOf.Detail))
          fn.print("Completed Workspace oldRootAdapter tree clean-up");
      }

      // When rendering is skipped, the URL is still published and the models restored here.
      // skiprestore then tells the next activateWorkspace not to initialize voting or restore
      // again. renderWorkspaceComplete is not called on this path.
      createAndPublishSearchableURL(requestDef);

      if (ctxGroup != null) {
        ctxGroup.initializeWorkspaceSwitchVoting(requestDef);
        ctxGroup.restoreModels(requestDef, propertyPool, 1);
      }

      // Marks the models as already restored for the next activation.
      skiprestore = true;
    } else {
      try {
        UIFeedbackMgr.setForegroundBusy(
            (Component) parentContainer.
            getComponent(), true,
            false, false);
        // Remove and END old model
        if (oldRootAdapter == null ||
            ( (PresentationAdapter) oldRootAdapter).isNavigator()) {
          if (fn.isTracing(classOf.Detail)) {
            fn.print(
                "Null RootAdapter or RootAdapter is Navigator. Workspace adapter tree clean-up skipped");
          }
        } else {
          ( (PresentationAdapter) oldRootAdapter).
              removeAndEndAllAdapters();
          parentContainer.removeAdapter(oldRootAdapter);
          oldRootAdapter.end();
          oldRootAdapter = null;

          if (fn.isTracing(classOf.Detail))
            fn.print("Completed Workspace oldRootAdapter tree clean-up");
        }

        PresentationAdapter na;
        PBasedTree t =
            layoutMgr.getGraph();

        // Find navigator and re-add it
        if (fn.isTracing(classOf.Error) && t == null) {
          fn.print("Layout graph not found");
        }

        // The navigator adapter is found in the graph by a -1020 of -5000, the value
        // layoutNavigator assigns, and added back to its graph parent, since layoutNavigator
        // detached it from its component parent.
        PropertySet ps = new PropertySet();
        ps.putProperty("-1020",
                       "-5000");
        na = (PresentationAdapter)
             t.findFirstNode(ps);

        // A missing navigator adapter or parent is traced and rendering continues without it.
        if (na == null) {
          if (fn.isTracing(classOf.Error))
            fn.print("Navigator Adapter not found. Not adding Navigator LayoutAdapter back into component tree");
        } else {
          PresentationAdapter pa = (PresentationAdapter)
              t.getParentNode(na);

          if (pa == null && fn.isTracing(classOf.Error))
            fn.print("Navigator parent Adapter not found. Not adding Navigator LayoutAdapter back into component tree");

          if (pa != null) {
            pa.addAdapter(na);

            if (fn.isTracing(classOf.Detail))
              fn.print(
                  "Added Navigator LayoutAdapter back into component tree");
          }
        }

        // Add the root adapter
        na = null;
        // The new root is added and laid out with its children before the container runs doLayout,
        // invalidate, validate and repaint.
        parentContainer.addAdapter(layoutMgr.rootAdapter());

        // Lay-Out the components
        layoutMgr.rootAdapter().layout(true);

        // Refresh the UI
        Component c = (Component)
                                      parentContainer.
                                      getContainerComponent();
        c.doLayout();
        c.invalidate();
        c.validate();
        c.repaint();

        if (fn.isTracing(classOf.Detail))
          fn.print("Component tree layout completed");

        // Action 365 is SHOW_NAVIGATOR in actionPerformed; its selected state tracks whether the
        // navigator is shown.
        ActionAdapter a = (ActionAdapter)
                          actionDispatcher.getAction(365);

        if (a != null && !a.isEnabled()) {
        }

        a.setEnabled(true);

        // skipCollapseNavigator is set by the tool bar and status bar toggles, so a re-render for
        // them leaves the navigator as it is; the flag is consumed here. Otherwise a -10111 on the
        // workspace hides the navigator, and a -10111 left only on the navigator's layout adapter
        // is undone by restoreNavigator.
        if (!skipCollapseNavigator) {
          if (containsProperty("-10111")) {
            hideNavigator();
          } else {
            if (navigator.getLayoutAdapter().
                containsProperty("-10111")) {
              restoreNavigator();
            }

            if (a != null && !a.isSelected()) {
              a.setSelected(true);
            }
          }

          updateRestoreButtonArea();
        } else {
          skipCollapseNavigator = false;
        }

        // skipMaxAdapter works the same way for maximization. Otherwise the maximized adapter id
        // that isMaximized finds is applied again through maximize.
        if (!skipMaxAdapter) {
          // Check to see if there is a maximized Adapter
          final Object o = isMaximized();

          if (o != null) {
            maximize(o);
          }
        } else {
          skipMaxAdapter = false;
        }

        // Update the menu
        updateMenu();

        // A fresh render counts as unchanged, so handleSwitchWorkspace will not prompt to save
        // because of rendering alone.
        setWorkspaceChanged(false);
      } catch (final Exception e) {
        if (fn.isTracing(classOf.Error))
          fn.print(
              "EXCEPTION: Rendering workspace: " +
              e.toString());
      } finally {
        // Move the keyboard focus up one focus traversal cycle
        KeyboardFocusManager fm =
            KeyboardFocusManager.getCurrentKeyboardFocusManager();

        if (fm != null) {
          fm.upFocusCycle();
        }

        // Cleanup for the workspace switch
        renderWorkspaceComplete();

        // The foreground busy state is cleared here even after an exception, after
        // renderWorkspaceComplete has started activation.
        UIFeedbackMgr.setForegroundBusy(
            (Component) parentContainer.
            getComponent(), false,
            false, false);
      }
    }

    fn.exit();
  }

  /**
   * Shows the frame's restore button area when the workspace carries -10111 and removes it
   * otherwise. A missing frame leaves everything as it is, and any exception is ignored.
   */
  private void updateRestoreButtonArea() {
    final Object result = null;
    final Function fn = unit.entry(entryOf.Public,
                                   "updateRestoreButtonArea()");
    try {
      if (containsProperty("-10111")) {
        if (wsF != null && !wsF.isRestoreButtonVisible()) {
          wsF.createRestoreButtonArea();
        }
      } else if (wsF != null && wsF.isRestoreButtonVisible()) {
        wsF.removeRestoreButtonArea();
      }
    } catch (Exception e) {}

    fn.exit();
  }

  /**
   * Final step of a normal render. URL-enabled browser clients swap their content pane, then
   * WorkspaceClosure6 is started with a runnable that calls activateWorkspace; the trace reports
   * workspacePostRenderDelay as the delay of that step.
   */
  private void renderWorkspaceComplete() {
    final Object result = null;
    final Function fn = unit.entry(entryOf.Public,
                                            "renderWorkspaceComplete()");

    if (CNPGlobalAppContext.systemOutEnabled) {
      System.out.println("WorkspaceRender Complete " +
                         appContext.getAppletID());
    }

    if (CNPGlobalAppContext.isURLEnabledBrowserClient()) {
      // Switch Components in ContentPane
      CNPClientMgr.switchContentPane(appContext);
    }

    final Workspace thisWS = this;
    final CNPAppContext appCtx = appContext;
    final Unit unit = Workspace.unit;
    Runnable actTimed = new Runnable() {
      public void run() {
        activateWorkspace(thisWS, appCtx);
      }
    };

    if (fn.isTracing(classOf.Detail)) {
      fn.print("WorkspacePostRender AdapterRefreshAndActivate delay: " +
                           workspacePostRenderDelay + " ms");
    }

    // Start the post-render activation
    new WorkspaceClosure6(this, unit, actTimed).start();

    fn.exit();
  }

  /**
   * Makes the rendered workspace operational: refreshes and activates adapters, restores models
   * unless skiprestore is set, notifies layout listeners and casts this workspace's vote. With no
   * context group the switch is ended directly by clearing the count and the in-progress flag.
   * skiprestore is reset afterwards in every case.
   */
  private void activateWorkspace(final Workspace ws,
                                 final CNPAppContext context) {
    final Object result = null;
    final Function fn = unit3.entry(entryOf.Public,
        "activateWorkspace()");
    final ContextGroup cng = ws.getContextGroup();

    if (cng == null) {
      if (fn.isTracing(classOf.Error))
        fn.print(
            "Workspace ContextGroup is null for CNP Applet " +
            context.getAppletID());
      wsSwitchCompleted = 0;
      CNPClientMgr.setWorkspaceSwitchInProgress(
          context, false);
    } else {
      if (fn.isTracing(classOf.Detail)) {
        if (skiprestore) {
          fn.print("ContextGroup ModelRestore skipped");
        } else {
          fn.print("ContextGroup ModelRestore will be done");
        }
      }

      try {
        // Perform any necessary procedures to make
        //   the workspace operational
        if (cng != null) {
          if (!skiprestore) {
            // After a skipped render the voting was initialized and the models restored already,
            // so both steps are skipped together here.
            cng.initializeWorkspaceSwitchVoting(requestDef);
          }

          // Adapters are refreshed and activated on every path, before models are restored.
          cng.refreshAndActivateAdapters();

          if (!skiprestore) {
            final PBased def = requestDef;
            final PropertyContextPool pool = propertyPool;
            final ContextGroup grp = ws.getContextGroup();
            // Restore, listener notification and the vote run later on the event thread. The
            // values are copied into final locals first because the anonymous class needs final
            // variables.
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                grp.restoreModels(def, pool, 1);

                WorkspaceLayoutDispatcher wld =
                    ws.getLayoutDispatcher();

                // Listeners are notified only when some are registered, and always before the
                // vote.
                if (wld != null && wld.listenerCount() > 0) {
                  wld.workspaceLayoutRendered(
                      new ListenerEvent(ws));
                }

                voteWorkspaceSwitchCompleted(ws);
              }
            });
          } else {
            WorkspaceLayoutDispatcher wld =
                getLayoutDispatcher();

            if (wld != null && wld.listenerCount() > 0) {
              wld.workspaceLayoutRendered(new ListenerEvent(ws));
            }

            voteWorkspaceSwitchCompleted(ws);
          }
        }
      } catch (Exception e) {
        if (fn.isTracing(classOf.Error))
          fn.print(
              "EXCEPTION. During ContextGroup processing: " +
              e.toString());
        // On failure the context group receives a null vote instead, and no vote for this
        // workspace is cast here.
        cng.voteContextGroupRealized(null);
      }
    }

    skiprestore = false;
    fn.exit();
  }

  /**
   * Counts one vote from this workspace, its own context group or its own navigator; null and any
   * other object are ignored. When the count reaches the expected number, workspaceSwitchCompleted
   * is queued on the event thread. Example: with 2 expected, votes from the workspace and its
   * context group queue completion; a third vote makes 3, which no longer equals 2, so completion
   * is not queued again.
   */
  public synchronized void voteWorkspaceSwitchCompleted(Object obj) {
    final Object result = null;
    final Function fn = unit.entry(entryOf.Public,
        "voteWorkspaceSwitchCompleted()");

    if (obj == null) {
      if (fn.isTracing(classOf.Detail))
        fn.print("Input voter object is null. Vote skipped");
      fn.exit();
      return;
    }

    if (fn.isTracing(classOf.Detail)) {
      fn.print("Vote received from " +
                           obj.getClass().getName());
    }

    boolean bValid = false;

    // Identity, not equality, decides: a context group or navigator from another workspace never
    // counts.
    if (obj instanceof ContextGroup) {
      ContextGroup cg = (ContextGroup) obj;

      if (cg == getContextGroup()) {
        bValid = true;
      }
    } else if (obj instanceof Workspace) {
      Workspace ws = (Workspace) obj;

      if (ws == this) {
        bValid = true;
      }
    } else if (obj instanceof Navigator) {
      Navigator n = (Navigator) obj;

      if (navigator == n) {
        bValid = true;
      }
    }

    if (bValid) {
      wsSwitchCompleted++;

      if (fn.isTracing(classOf.Detail)) {
        fn.print("New WorkspaceSwitchCompleted count: " +
                             wsSwitchCompleted +
                             " Expected count: " +
                             wsSwitchExpectedVotes);
      }

      if (wsSwitchCompleted == wsSwitchExpectedVotes) {
        if (fn.isTracing(classOf.Detail)) {
          fn.print("Queueing WorkspaceSwitchCompleted on EventDispatch");
        }

        Runnable workspaceSwitch = new Runnable() {
          public void run() {
            workspaceSwitchCompleted();
          }
        };

        try {
          SwingUtilities.invokeLater(workspaceSwitch);
        } catch (Exception e) {
          if (fn.isTracing(classOf.Error))
            fn.print(
                "EXCEPTION: Scheduling WorkspaceSwitchCompleted: " +
                e.toString());
        }
      }
    }

    fn.exit();
  }

  /**
   * Ends a switch. It resets the vote count, clears the in-progress flag so new switches may
   * start, enables the navigator's other views and starts or stops auto refresh from the stored
   * interval.
   */
  public void workspaceSwitchCompleted() {
    final Object result = null;
    final Function fn = unit.entry(entryOf.Public,
        "workspaceSwitchCompleted()");

    wsSwitchCompleted = 0;
    CNPClientMgr.setWorkspaceSwitchInProgress(appContext, false);

    if (fn.isTracing(classOf.Detail))
      fn.print(
          "*** WORKSPACE SWITCH ENDING **** " +
          NamedAttributeHelper.getNAME(this));

    CNPClientMgr.getNavigator(appContext).enableNonSelectedViews(true);

    startStopAutoRefresh();

    fn.exit();
  }

  /**
   * An interval under -2021 greater than zero starts refresh at that rate; a missing, zero or
   * negative one stops it. startAutoRefresh selects the action whose id equals the rate, so the
   * stored interval must be one of the interval action ids such as 30, 60, 300, 900 or 3600.
   */
  public void startStopAutoRefresh() {
    final Object result = null;
    final Function fn = unit.entry(entryOf.Public,
        "startStopAutoRefresh()");

    // Check for auto-refresh
    Number interval = (Number) getProperty("-2021");

    if (interval != null && interval.longValue() > 0) {
      startAutoRefresh(interval.longValue());
    } else {
      stopAutoRefresh();
    }

    fn.exit();
  }

  /**
   * Must be set before the votes arrive. Synchronized with voteWorkspaceSwitchCompleted, so each
   * comparison sees either the old or the new count.
   */
  public synchronized void setWorkspaceSwitchExpectedVotes(int expectedCount) {
    final Object result = null;
    final Function fn = unit.entry(entryOf.Public,
        "setWorkspaceSwitchExpectedVotes()");

    if (fn.isTracing(classOf.Detail))
      fn.print("Expected number of votes to end WorkspaceSwitch: " +
                           expectedCount);

    wsSwitchExpectedVotes = expectedCount;
    fn.exit();
  }

    // filled by initAdapterTools() with one ActionAdapter per AdapterType
    private transient ActionListDefinition toolBarDefinition;
    /**
     * Base menu bar from WorkspaceActions and its KFW014 menu, which updateMenu clears and refills
     * with one entry per workspace in the selected model's group.
     */
    private transient MenuDefinition menuBarDefinition;
    private transient MenuDefinition workspaceMenuDef;

    /**
     * Set by layout, link and refresh edits; cleared by saves, renders and answered prompts.
     * handleSwitchWorkspace prompts only when it is set and author mode is on.
     */
    private transient boolean workspaceChanged = false;
    private transient boolean restoreAdapterInProgress = false;
    private static ResourceBundle msgBundle;
    private static Bundle bundle;

    /**
     * Status bar slot and label showing the title. setTitleStatus replaces both on each
     * decoration, and cleanup(true) releases them.
     */
    private transient Object slot;

    private transient JLabel title;
    
    /** This method uses a PBasedRequest to load a workspace definition. 
     * The supplied PBased holds the PBasedRequest criteria.
     */
    private MutablePBased loadWorkspace( PBased pb, OperationObserver ob, int recursionDepth ) throws FailedOperationException
    {
        // Loads a workspace definition with a WORKSPACE request. The member name is -2002 when
        // present, else -1021, the id is -1020, and a -2006 property adds constraints. With an
        // observer the request runs asynchronously and null is returned; without one it runs
        // synchronously and the result is returned. The background busy state set here stays on
        // after a successful start.
        Function func = unit.entry( entryOf.Public ,
                                    "loadWorkspace(PBased,OperationObserver,int)" );
        PBasedRequest req = null;
        MutablePBased wksp = null;
        if (func.isTracing(classOf.Detail))
          func.print("RequestDef: " + pb.toString());
        try
        {
            // Set the background to busy while loading workspace
            UIFeedbackMgr.setBackgroundBusy(( Component )parentContainer.getComponent(), true);
            
            req = RequestFactory.makeRequest( "WORKSPACE",
                                              0,
                                              ( String )pb.getProperty("-2002", pb.getProperty("-1021")),
                                              pb.getProperty("-1020") );

            // get constraint PBased if available in PBased
            PBased constraint = ( PBased )pb.getProperty("-2006");
            // Constraints are optional; a definition without -2006 loads unconstrained.
            if (constraint != null) req.addConstraints( constraint );
        
            // The request starts under the workspace lock, the same monitor SwitchObserver holds
            // while it initializes from the result.
            synchronized( this ) {
                if (ob != null)
                    req.execute( ob, recursionDepth );
                else {
                    req.execute( recursionDepth );
                    wksp = ( MutablePBased )req.getResult();
                }
            }
        }
        catch ( Exception e )
        {
            if ( func.isTracing(classOf.Error) )
            {
                func.print( "EXCEPTION: Loading Workspace: " + e.toString() );
                if ( req != null )
                    func.print( "PBasedRequest used: " + req.toString() );
            }
            // On any failure the busy state is cleared and FailedOperationException is thrown
            // without the cause.
            UIFeedbackMgr.setBackgroundBusy(( Component )parentContainer.getComponent(), false);
            throw new FailedOperationException();
        }

        return ( MutablePBased )func.exitFunction( wksp );
    }

    /** Create a URL following the searchable design for a selected model
     *  Publish this URL through the client manager.
     */
     private void createAndPublishSearchableURL( PBased requestPBased )
    {
        // Builds the page URL from the code base, appends cnp.html and the query from
        // createSearchableURL, and publishes it through CNPClientMgr. Without a query an error is
        // traced, and any exception is traced at detail level only; nothing is published in either
        // case.
        Function func = null;
        func = unit.entry( entryOf.Public , "createAndPublishSearchableURL()" );
        try
        {
            // create searchableURL
            String sSearchableURL = createSearchableURL(requestPBased);
            
            if (sSearchableURL != null && sSearchableURL.length() != 0)
            {
               if (func.isTracing(classOf.Detail))
               {
                  func.print("Searchable URL: "+ sSearchableURL);
               }
               URL url_base = new URL( CNPGlobalAppContext.getCodeBase() + "" );
               String s_url_base = url_base.toString();
               String toDelimiter = "/";
               boolean isLinux = (s_url_base.indexOf("//cnp/") >= 0);
               if (isLinux)
               {
                 boolean isLocalhost = (s_url_base.indexOf("///cnp/") >= 0);
                 if (isLocalhost)
                    toDelimiter = "///";
                 else
                    toDelimiter = "//";
               }
               StringTokenizer st = new StringTokenizer(s_url_base, "/");
               int count = 0;
               String solutionUrl = "";
               while (st.hasMoreTokens())
               {
                  String sToken = st.nextToken();
                  if (st.hasMoreTokens() && count == 0)
                     solutionUrl = solutionUrl + sToken + "//";
                  else if (st.hasMoreElements() && count == 1)
                     solutionUrl = solutionUrl + sToken + toDelimiter;
                  else if (st.hasMoreTokens())
                     solutionUrl = solutionUrl + sToken + "/";
                  count++;
               }
               URL url = new URL( solutionUrl + "cnp.html" + sSearchableURL );
               if ( func.isTracing( classOf.Detail ) )
               {
                   func.print( "Publishing URL: " + url.toString() );
               }
               CNPClientMgr.publishURL( url, appContext );
            }
            else if (func.isTracing(classOf.Error))
            {
               func.print("Error: SearchableURL not defined. URL not published");
            }
        }
        catch ( Exception e )
        {
            if ( func.isTracing( classOf.Detail ) )
            {
                func.print( "Exception during creation or publishing of Workspace URL" );
            }
        }
        func.exit();
    }

    /** Create a URL following the searchable design for a selected model
     *  @param requestPBased the PBased that was used to load the currently selected model
     *  @return URL string following the searchable design.
     */
    private String createSearchableURL(PBased requestPBased)
    {
        // Builds the query string of the searchable URL from the current user, the navigator's
        // current context and selected model, that model's parent in the context model and the
        // request definition. Each missing piece is traced and null returned; any exception,
        // including a null request definition reaching getProperty, also yields null.
        Function func = null;
        func = unit.entry( entryOf.Public , "createSearchableURL()" );
        StringBuffer searchURL = null;
        try
        {
            String userId, modelCtxName, requestDefName, modelName;
            String parentModelName;
            String ctxModelName, title;
            StringBuffer buf;
            PBasedModel model;

            User user = UserManager.getCurrentUser();
            if (requestPBased == null)
            {
					 if ( func.isTracing( classOf.Error ) )
						 func.print( "Error: Workspace request definition not defined. URL not generated" );
			}

            if (navigator == null)
            {
		         if ( func.isTracing( classOf.Error ) )
			         func.print( "Error: Workspace not bound to Navigator. URL not generated" );
            }
            else if (user == null)
            {
                 if ( func.isTracing( classOf.Error ) )
                    func.print( "Error: Current user not defined. URL not generated" );
            }
            else
            {
               Context ctx = navigator.getCurrentContext();
               PBasedModel selectedContextModel = navigator.getSelectedModel();

               if (ctx == null)
               {
                   if ( func.isTracing( classOf.Error ) )					 
                   func.print( "Error: Navigator current context not defined. URL not generated" );
               }
               else if (selectedContextModel == null)
               {
                   if ( func.isTracing( classOf.Error ) )
                   func.print( "Error: Navigator selected model not defined. URL not generated" );
               }
               else
               {
                   model = ctx.getModel();

                   if ( model == null)
                   {
                      if ( func.isTracing( classOf.Error ) )
                         func.print( "Error: Navigator current context model not defined. URL not generated" );
                   }
                   else
                   {
						 userId = user.getUserId();
						 modelCtxName =  ( String )ctx.getProperty("-1020");
						 requestDefName = ( String )requestPBased.getProperty("-2002", requestPBased.getProperty("-1021"));
						 modelName = (String)selectedContextModel.getProperty("-1020");
						 // <> stands for a selected model without a parent, or a parent without
						 // -1020.
						 parentModelName = "<>";
                   PBased parentPB = (PBased)((PBasedTree)model).getParentNode(selectedContextModel);
                   if (parentPB != null)
                      parentModelName = ( String )parentPB.getProperty("-1020", "<>");
						 ctxModelName =  ( String )requestPBased.getProperty("-1020");
						 title = (String)requestPBased.getProperty("-1022");
						 if (title == null)
							{
						   title = (String)selectedContextModel.getProperty("-1022");
							}					
						 // A title holding a resource id is resolved; if resolution returns the
						 // same text, the id is kept and the failure printed.
						 if (NamedAttributeHelper.containsID(title) == true)
						 {
                   String converted = NamedAttributeHelper.resolveText( title );
                   if (converted.equals(title))
                   {
                       func.print("Could not convert resource id:  "+title);
                   }
                   else
                   {
                      title = converted;
                   }
                }
                // The result has the form
                // ?-12000=user&-5001=context&-1021A=member&-1020=model&-2400=parent&-10105=id&-1022=title;
                // only the title may be encoded.
                buf = new StringBuffer("?");
                searchURL = buf;
                buf.append("-12000");
                buf.append("=");
                buf.append(userId);
                buf.append("&");
                buf.append("-5001");
                buf.append("=");
                buf.append(modelCtxName);
                buf.append("&");
                buf.append("-1021A");
                buf.append("=");
                buf.append(requestDefName);
                buf.append("&");
                buf.append("-1020");
                buf.append("=");
                buf.append(modelName);
                buf.append("&");
                buf.append("-2400");
                buf.append("=");
                buf.append(parentModelName);
                buf.append("&");
                buf.append("-10105");
                buf.append("=");
                buf.append(ctxModelName);
                buf.append("&");
                buf.append("-1022");
                buf.append("=");
                // Only titles with characters outside Latin-1 are URL-encoded in UTF-8; every
                // other value is appended as it is.
                if (Latin1DocumentFilter.containsNonLatin1Chars(title) > -1)
	                buf.append(URLEncoder.encode(title,"UTF-8"));
                else 
	                buf.append(title);
            }
         }
      }
        }
        catch ( Exception e )
        {
            if ( func.isTracing( classOf.Error ) )
            {
            func.print( "Exception creating SearchableURL" );
            }
        }
        if ( func.isTracing( classOf.Error ) )
        {
                if (searchURL == null)
                    func.print( "SearchableURL is null" );
                else if (searchURL.length()==0)
                    func.print("SearchableURL is empty stringBuffer");
                else if ( func.isTracing( classOf.Detail ) )
                    func.print( "SearchableURL: " + searchURL.toString() );
        }
        return ( String )func.exitFunction( searchURL == null ? null : searchURL.toString() );
    }

    /**
     * Restores every model of the context group from the model context, with auto refresh paused
     * and the refresh options disabled around it. waitMode 0 also shows the foreground busy state;
     * the timer and the REFRESH_MODEL action pass 1. Without a context group, or when it disallows
     * refresh, only errors are traced.
     */
    public void refreshModels( int waitMode ) throws FailedOperationException
    {
        Function func = null;
        func = unit.entry( entryOf.Public , "refreshModels(int)" );

        if ( ctxGroup != null && ctxGroup.isRefreshAllowed() )
        {
            if ( waitMode == 0 )
                UIFeedbackMgr.setForegroundBusy(( Component )parentContainer.getComponent(),
                                true, false, false);

            // clear navigator current selection
            clearCurrentSelection(null);
            
            // Only a started auto refresh is paused; the finally block resumes it only if it is
            // also active, so a paused refresh stays paused.
            if ( isAutoRefreshStarted() )
                ctxGroup.pauseAllRefresh();

            enableRefreshOptions( false );

            try
            {
                JR_Utility.gc();

                // Voting is initialized with requestDef before the restore, as in a workspace
                // switch.
                ctxGroup.initializeWorkspaceSwitchVoting( requestDef );

                ctxGroup.restoreModels( getModelContext(), waitMode );
            }
            catch ( Exception e )
            {
                if ( waitMode == 0 )
                    UIFeedbackMgr.setForegroundBusy(( Component )parentContainer.getComponent(), false, false);

                if ( func.isTracing( classOf.Error ) )
                    func.print( "EXCEPTION: Refreshing Workspace Models: " + e.toString() );
            }
            finally
            {
                // Reset the foreground busy state.
                if ( waitMode == 0 )
                    UIFeedbackMgr.setForegroundBusy(( Component )parentContainer.getComponent(), false, false);

                enableRefreshOptions( true );

                if ( isAutoRefreshActive() )
                    ctxGroup.resumeAllRefresh();
            }
        }
        else
        {
            if ( func.isTracing( classOf.Error ) )
            {
                func.print( "ERROR: No model contexts associated with workspace" );
                func.print( "ERROR: Refresh model(s) request could not be performed" );
            }
        }
    
        func.exit();
    }


    private void processPropertiesAction( ActionAdapterEvent e )
    {
        Function func = null;

        func = unit.entry( entryOf.Public , "processPropertiesAction(ActionAdapterEvent)" );

        WorkspacePropertiesDialog     wksp_dlg   = null;
        NavigatorItemPropertiesDialog navi_dlg   = null;
        Object                        src_obj    = e.getObjSource();

        // A mouse event on a navigator item opens the navigator item dialog. Other navigator
        // events open the workspace dialog, other presentation adapters open it for that adapter,
        // and any other source opens it for the workspace alone.
        if ( src_obj != null && src_obj instanceof PresentationAdapter )
        {
            PresentationAdapter navigator = ( PresentationAdapter )src_obj;

            if ( navigator.isNavigator() )
            {
                AdapterInputEvent aie =
                ( ( ActionAdapter )e.getSource() ).getInputEvent();

                if ( aie != null )
                {
                    if ( aie.getEvent() != null &&
                         aie.getEvent() instanceof MouseEvent )
                    {
                        MouseEvent mevt   = ( MouseEvent )aie.getEvent();

                        Object     objMou = ( ( PresentationAdapter )
                                                    navigator ).getObjectUnderMouse( mevt.getX(), mevt.getY() );

                        // More, error, dummy and event nodes are not items and fall back to the
                        // workspace dialog.
                        if ( objMou != null && objMou instanceof PBased &&
                             !TreeAdapter.isMoreNode(objMou) && 
                             !TreeAdapter.isErrorNode(objMou) &&
                             !TreeAdapter.isDummyNode(objMou) && 
                             !SGraphContext.isEventNode((PBased)objMou) )
                        {
                            Context ctx =
                            CNPClientMgr.getNavigator( appContext ).getCurrentContext();

                        String view  = (String)ctx.getProperty("-1020");
							  PBased navi_def = Navigator.locateNavigatorViewDef( view );

                            String title = bundle.getString("KFWz0103");
                                
                            // The item dialog is read-only unless the user holds both the DE
                            // feature and the user-defined topology modify permission.
                            boolean readOnly = true;
                                
                            User aUser = UserManager.getCurrentUser(); 
                            if (aUser.isPermitted("KFW/FEATURE/DE/ENABLE") &&
                                aUser.isPermitted("KFW/USER_DEFINED_TOPOLOGY/*/MODIFY"))
                            {
                                readOnly = false;
                            }

                            navi_dlg =
                            NavigatorItemPropertiesDialog.make( WindowAdapter.getFrame(( Container )parentContainer.getComponent()),
                                                                title, ( PBased )objMou,
                                                                navi_def, readOnly);
                        }
                        else
                            wksp_dlg = WorkspacePropertiesDialog.make( this );
                    }
                    else
                        wksp_dlg = WorkspacePropertiesDialog.make( this );
                }
                else
                    wksp_dlg = WorkspacePropertiesDialog.make( this );
            }
            else
                wksp_dlg = WorkspacePropertiesDialog.make(
                this, navigator );
        }
        else
            wksp_dlg = WorkspacePropertiesDialog.make( this );

        if ( wksp_dlg != null )
        {
            wksp_dlg.init();
            wksp_dlg.run();
        }
        else
        {
            if ( navi_dlg != null )
            {
                navi_dlg.run();
                navi_dlg.end();
            }
        }

        JR_Utility.gc();
    
        func.exit();
    }

    /** Return true if the Workspace is restoring its models.
     */
    public boolean isRestoreAdapterInProgress ()
    {
        // True only while restoreAdapter runs; it sets the flag before moving the maximized
        // adapter back and clears it afterwards.
        Function func = unit.entry (entryOf.Public, "isRestoreAdapterInProgress ()");
        return func.exitFunction (restoreAdapterInProgress);
    }

    public void setRestoreAdapterInProgress (boolean restoreAdapterInProgress)
    {
        Function func = unit.entry (entryOf.Public, "setRestoreAdapterInProgress ( boolean )");
        this.restoreAdapterInProgress = restoreAdapterInProgress;
        func.exit ();
    }
        
    /** Return true if the Workspace has been changed while in authoring mode.
     */
    public boolean hasWorkspaceChanged ()
    {
        Function func = unit.entry (entryOf.Public, "hasWorkspaceChanged()");
        return func.exitFunction (workspaceChanged);
    }

    /** Set the workspace changed flag so we can ask the user is they want to save the changed workspace.
    */
    public void setWorkspaceChanged (boolean workspaceChanged)
    {
        Function func = unit.entry (entryOf.Public, "setWorkspaceChanged( boolean )");
        this.workspaceChanged = workspaceChanged;
        func.exit ();
    }
        
    /** Inspect the changed state of the current Workspace when switching Workspaces.
    *  If the Workspace is in authoring mode and the Workspace has a change, the
    *  user is prompted when the autoSave property is true; otherwise the read-only
    *  save check is performed.
    *
    *  @return an integer, See JOptionPane for values:
    *  <BR>JOptionPane.YES_OPTION = 0
    *  <BR>JOptionPane.NO_OPTION = 1
    *  <BR>JOptionPane.CANCEL_OPTION = 2
    *  No indicates saving of changes is not desired, Cancel indicates to not switch Workspaces
    */
    public int handleSwitchWorkspace ()
    {
        Function func = unit.entry (entryOf.Public, "handleSwitchWorkspace ()");
        int usersChoice = JOptionPane.NO_OPTION;
        // A workspace without -1036 is treated as if it held true, so changes are prompted for.
        PropertyElement pe =  getPropertyElement("-1036");
        boolean autoSave = true;
        if (pe != null)
        {
            autoSave = ((Boolean)pe.getValue()).booleanValue();
            // An attribute 7 on the property turns autoSave back on and is then cleared
            if (!autoSave && pe.hasAttribute(7))
            {
                autoSave = true;
                pe.removeAttribute(7);
            }
        }
         // Nothing is asked unless the workspace changed and author mode is on; the answer then
         // stays No.
         if (hasWorkspaceChanged()
                    &&  CNPGlobalAppContext.isAuthorModeEnabled()
                    )
         {
            // Prompt if auto save is set
            if (autoSave)
            {
                // prompt user for what to do with changes to the workspace
                String wks_nm = NamedAttributeHelper.getNAME(this);
                usersChoice = promptToSaveWorkspace (wks_nm);
                if (usersChoice == JOptionPane.YES_OPTION)
                {
                    saveWorkspace (true);
                    updateMenu();
                }
            }
            else
            {
               usersChoice = checkReadOnlyWorkspaceSave();

            }
          }
         // Any answer except Cancel discards the changed flag, so choosing No does not lead to
         // another prompt later.
         if (usersChoice != JOptionPane.CANCEL_OPTION)
         {
            setWorkspaceChanged(false);
         }
        return func.exitFunction (usersChoice);
    }

    /** Open a YES/NO or YES/NO/CANCEL prompt asking the user whether to save
    *  the changes to the given workspace.
    *
    *  @return an integer, indicating if save should be performed or not
    */
    private int promptToSaveWorkspace (String wks_nm)
    {

        // Asks whether to save changes to the named workspace. While navigating history or while a
        // switch is in progress, only Yes and No are offered and the close button does nothing.
        // Otherwise Cancel is offered too, and closing the dialog leaves the preset Cancel because
        // getValue is then not an Integer.
        Function func = unit.entry( entryOf.Public, "promptToSaveWorkspace( String )" );
        String msg = msgBundle.getString("WORKSPACE_SAVE_PROMPT_TEXT");
        boolean noButton = (getNavigator().isNavigatingByHistory()
                       || CNPClientMgr.isWorkspaceSwitchInProgress())? true:false;
        int usersChoice = (noButton)?JOptionPane.NO_OPTION:JOptionPane.CANCEL_OPTION;
        msg =  FixMessageFormat.format(msg, new String[]{wks_nm});
        Toolkit.getDefaultToolkit().beep();
        JOptionPane pane = new JOptionPane(msg,
                JOptionPane.QUESTION_MESSAGE,
                (noButton?JOptionPane.YES_NO_OPTION:JOptionPane.YES_NO_CANCEL_OPTION));
        JDialog dialog =
            pane.createDialog(WindowAdapter.getFrame((Container)parentContainer.getComponent()),
                bundle.getString("KFWy0009b"));
        dialog.setModal(true);
        dialog.setDefaultCloseOperation((noButton?JDialog.DO_NOTHING_ON_CLOSE:JDialog.DISPOSE_ON_CLOSE));
        dialog.setVisible(true);
        // Answers are JOptionPane option constants; any other value keeps the preset and is
        // printed.
        Object value = pane.getValue();
        if (value instanceof Integer)
            usersChoice = ((Integer)value).intValue();
        else
        {
            if (value != null)
            {
                func.print("Type is a "+value.getClass().getName());
            }
            else {
                func.print("usersChoice is null");
            }
        }
        if (func.isTracing(classOf.Detail))
        {
            if (usersChoice == JOptionPane.YES_OPTION)
                 func.print("Yes selected");
            if (usersChoice == JOptionPane.NO_OPTION)
              func.print("No selected");
            if (usersChoice == JOptionPane.CANCEL_OPTION)
              func.print("Cancel selected");
        }
        return func.exitFunction( usersChoice );
    }

    /** Return a WorkspaceFrame built with the workspace actions, base menu bar
     *  and base tool bar.
     *  @return the frame of this workspace.
     */
    private WorkspaceFrame createFrame()
    {
        // Creates the actions first, because the base menu and tool bar definitions refer to them,
        // and initAdapterTools appends one tool per adapter type to the tool bar before the frame
        // is built from it.
        Function func = unit.entry( entryOf.Public, "createFrame()" );
        initActions();
        menuBarDefinition = WorkspaceActions.getBaseMenuDefinition();
        toolBarDefinition = WorkspaceActions.getBaseToolBarDefinition();

        initAdapterTools();

        WorkspaceFrame wFr = WorkspaceFrame.make(this);
        // parentContainer is set here, before any decoration or menu update uses it.
        parentContainer = wFr;
        workspaceMenuDef = menuBarDefinition.getMenu( "KFW014" );
        return ((WorkspaceFrame)func.exitFunction(wFr));
    }

    /** Decorate the frame title with the proper caption to correspond to a workspace.*/
    public void decorateFrame()
    {
        // The title is the workspace name, else the selected model's caption (also stored as this
        // workspace's -1022), else the product string, followed by the host, the user id and an
        // admin-mode marker when permitted. Example: name Sales, host h1 and user u1 give two
        // spaces, then Sales - h1 - u1. Desktop clients also get an icon.
        Function func = unit.entry( entryOf.Public, "decorateFrame()" );
        StringBuffer sb = new StringBuffer();
        sb.append("  ");
        String wks_nm = NamedAttributeHelper.getNAME(this);
        if ( wks_nm != null ) sb.append( wks_nm );

        // Two spaces alone mean no name was found.
        if (sb == null || sb.toString().equals("  "))
        {
            // workspace caption was not found, try model caption
            PBased selectedModelPBased = navigator.getSelectedModel();
            if (selectedModelPBased != null)
            {
                sb.append((String)selectedModelPBased.getProperty("-1022"));
                putProperty("-1022", sb.toString().trim());
            }
            if (sb == null || sb.toString().equals("  "))
            {
                // model caption was not found, use default product name
                sb.append(ResString.getString("CNP"));
                sb.toString().trim();
            }
        }
        // Host and user are appended on every path, so a user and the cnp.http.url.host property
        // are expected.
        User u = UserManager.getCurrentUser(); 
        sb.append(" - ");
        sb.append( appContext.getProperty("cnp.http.url.host") );
        sb.append(" - ");
        sb.append(u.getUserId());        
        if (u.isPermitted("KFW/WORKSPACE/*/ADMINMODE"))
        {
            sb.append("   ");
            sb.append(bundle.getString("ADMIN_MODE"));
        }
        decorateFrame( sb.toString() );

        // Icon order: the workspace's -3000, else the selected model's -3000 through ObjectTypeMgr
        // or its own property, else the default icon. A string value is loaded as an image
        // resource, falling back to the default when that fails.
        if ( CNPGlobalAppContext.isDesktopClient() )
        {
            Image defImage = ResImage.getImage("CNP_ICON");
            Object image = getProperty("-3000");
            if (image == null)
            {
                PBased selectedModel = navigator.getSelectedModel();
                if (selectedModel != null)
                {
                    image = ObjectTypeMgr.getProperty((Typed)selectedModel, "-3000");
                    if ( image == null)
                      image = selectedModel.getProperty("-3000", ResImage.getImage("CNP_ICON"));
                }
                else
                {
                    image = ResImage.getImage("CNP_ICON");
                }
            }
            if (image == null)
            {
                image = defImage;
            }
            else if (image instanceof String)
            {
                try
                {
                    image = ResImage.getImage((String)image);
                }
                catch (Exception e)
                {
                    image = defImage;
                }
            }
            decorateFrame((Image)image);
        }
        func.exit();
    }

    /**
     * Uses the definition's -1022 as the title, else the product string, and its -3000 as an image
     * or image resource name. The default icon is used when -3000 is absent, cannot be loaded or
     * has another type.
     */
    void decorateFrame( PBased pb )
    {
        Function func = unit.entry( entryOf.Private, "decorateFrame(PBased)" );

        Object caption;
        if ((caption = pb.getProperty("-1022")) != null)
        {
            decorateFrame((String)caption);
        }
        else
           decorateFrame( ResString.getString( "CNP" ) );
                
        Image i = ResImage.getImage("CNP_ICON");
        Object image = null;
        Object image_prop;

        if ( (image_prop = pb.getProperty("-3000")) != null)
        {
            if ( image_prop instanceof String )
            {
                try
                {
                    image = ResImage.getImage((String)image_prop);
                }
                catch (Exception e)
                {
                }
            }
            else if ( image_prop instanceof Image )
            {
                image = ( Image )image_prop;
            }
        }

        if (image == null) image = i;

        decorateFrame((Image)image);
        func.exit();
    }

    /**
     * Desktop clients also set the frame title; every client shows the text in the status bar.
     */
    void decorateFrame( String text )
    {
        Function func = unit.entry( entryOf.Private, "decorateFrame(String)" );

        if ( CNPGlobalAppContext.isDesktopClient() )
            (( WorkspaceFrame )parentContainer).setTitle( text );
        setTitleStatus(text);

        func.exit();
    }

    /**
     * Keeps one title label at status bar position 0. The old label and slot are removed before
     * the label is refilled and added again, so repeated calls do not stack labels. The slot takes
     * the label's preferred size, and the tooltip repeats the text.
     */
    private void setTitleStatus(String text)
    {
        Function func = unit.entry( entryOf.Private, "setTitleStatus(String)" );
        Adapter parent = getParentContainer();
        if (parent != null && parent instanceof WorkspaceFrame)
        {
            StatusBar statusBar = (( WorkspaceFrame )parent ).statusBar();
            if (statusBar != null)
            {
                // The label is created on the first call and reused afterwards.
                if ( title != null)
                    statusBar.removeComponent(title, 0);
                else
                    title = new JLabel();
                if (slot != null)
                    statusBar.removeComponent(slot);
                title.setFont(statusBar.getFont());
                title.setText(text + " ");
                title.setToolTipText(text);
                slot = statusBar.addComponent(title, 0);
                statusBar.setSlotSize(slot, title.getPreferredSize(), 1);
            }
        }
        func.exit();
    }
    
    /**
     * parentContainer must be the WorkspaceFrame that createFrame made.
     */
    void decorateFrame( Image image )
    {
        Function func = unit.entry( entryOf.Private, "decorateFrame(Image)" );

        (( WorkspaceFrame )parentContainer).setImage( image );
        func.exit();
    }

	/**
	 * Current overflow submenu while updateMenu fills the workspace menu; null means entries go
	 * into the top-level menu.
	 */
	private transient MenuDefinition        workspaceSubmenuDef = null;

    /**
     * Adapter holding the cursored object; clearCurrentSelection clears its object and this
     * reference.
     */
    private transient PresentationAdapter cursoredAdapter;

    /**
     * Workspace definitions of the selected model's group, as last listed in the menu.
     */
    private transient PBasedSequence        workspaces;


    void decorateFrame(String title, Image image) {
        Function function =
        	unit.entry(entryOf.Private, "decorateFrame(String,Image)");
        WorkspaceFrame wFrame = (WorkspaceFrame)parentContainer;
        wFrame.setTitle(title);
        wFrame.setImage(image);
        function.exit();
    }

    /**
     * Recomputes action enablement from author mode, delete rules and permissions, then rebuilds
     * the workspace menu from the selected model's workspace group. When the group is empty a
     * default group is created and stored on the model under WSGROUP. Entries overflow into nested
     * MORE submenus so no level is taller than the screen, and the menu bar is updated from the
     * top menu.
     */
    private void updateMenu() {
        Function function =
            unit.entry(entryOf.Private, "updateMenu()");

        updateAuthorModeOptions();
        updateDeleteOptions();
        updateMenuOptions();

        ActionAdapter a =
            actionDispatcher.getAction(0);
        if(a != null) {
            a.setEnabled(true);
        }

        //Build the menu starting with the top  level.
        workspaceMenuDef.clear();
        if (workspaceSubmenuDef != null) {
            workspaceSubmenuDef.clear();
            workspaceSubmenuDef = null;
        }
        // With no selected model the workspace menu stays empty but is still pushed to the menu
        // bar.
        PBasedModel navModel = navigator.getSelectedModel();
        if (navModel != null) {
            workspaces = navigator.getWorkspaceGroup(navModel);

            //If theres none, create the DEFAULT workspace def
            if (workspaces == null || workspaces.size()==0) {
                // The default group is named after the model's -2003 or -1020 and typed by its
                // -2002 or -1021, and holds the single default definition.
                workspaces = new PBasedList(
                                            navModel.getProperty("-2003",
                                                                 navModel.getProperty("-1020")),
                                            (String)navModel.getProperty("-2002",
                                                                         navModel.getProperty("-1021")));
                workspaces.add(Navigator.createDefaultWorkspaceDef(navModel));
                navModel.putProperty("WSGROUP", workspaces);
            }

            int ii = 1;
            Enumeration ee = workspaces.elements();
            int maxItem = 1;
            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            // measure the height of a menu item with a dummy label
            JLabel jlabel = new JLabel("A");    //dummy object
            Font mitemFont = jlabel.getFont();  //may be null
            if(mitemFont == null)
                mitemFont = new Font("SansSerif", Font.PLAIN, 20);
            // The item height is 5 plus the height of a default label's font, or 24 without font
            // metrics.
            int itemHeight = 5 + 19;
            FontMetrics fontMetrics = jlabel.getFontMetrics(mitemFont);
            if(fontMetrics != null)
                itemHeight = 5 + fontMetrics.getHeight();
            // Example: a screen 768 high and a font height of 15 give items of 20, and 768/20 - 1
            // = 37 items per level.
            int menuItemLimit = (d.height/itemHeight) - 1;

            while(ee.hasMoreElements()) {
                PBased wsDef = (PBased)ee.nextElement();
                // maxItem starts at 1 for each level. With a limit of 37, entries 1 to 37 go to
                // the top level and entry 38 finds maxItem 38, starts a MORE submenu inside the
                // current one and is placed there as the first item.
                if(maxItem > menuItemLimit) {
                    buildSubmenuAction(null, 0);
                    maxItem = 1; //Sub menu is starting over
                }

                ActionAdapter a2 = buildSubmenuAction (wsDef, ii);
                //may return null if permissions deny access
                if (a2 != null) {
                    // Numbering continues through submenus, so each action id -2000 - ii is unique
                    // across all levels; hidden entries still use up a number.
                    actionDispatcher.addAction(a2);
                }
                ii++;
                maxItem++;
            }
        }
        //Pass the top level menu to the menubar.
        ((WorkspaceFrame)parentContainer).getMenuBar().updateMenu(workspaceMenuDef);
        function.exit();
    }

    //
    // a null 'wsDef' starts a new "MORE" submenu
    //
    protected ActionAdapter buildSubmenuAction(PBased wsDef, int ii) {
        // A null wsDef adds a MORE submenu to the current level and returns null; otherwise it
        // adds a selectable entry for the definition.
        ActionAdapter a2 = null;
        boolean  isSelected = false;

        MenuDefinition def = ((workspaceSubmenuDef != null)? workspaceSubmenuDef: workspaceMenuDef);

        if(wsDef == null) {
            workspaceSubmenuDef = def.addMenu("MORE");
        } else {
            Object oo2Compare =  getProperty("-1020");
            Object oo3Compare = requestDef.getProperty("-1020");

            // Without admin mode a private definition (-10107 true) is hidden unless its -1020 is
            // this workspace's, and null is returned.
            if ( !UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE")) {
                Boolean privateBool = (Boolean)wsDef.getProperty("-10107");
                if (privateBool != null && privateBool.booleanValue()) {
                    if (!wsDef.getProperty("-1020").equals(getProperty("-1020")))
                        return null;
                }
            }

            ResourceGroup d1= new ResourceGroup("KFW014");
            d1.setText(NamedAttributeHelper.getNAME(wsDef));
            d1.setIcon(workspaceIcon);
            // Ids are -2000 minus the position, so the third entry is -2003; actionPerformed
            // treats any id at or below -2000 as a workspace choice and takes the definition from
            // the action's object.
            def.addSelectableAction(-2000 - ii);
            a2 = new ActionAdapter(actionDispatcher, -2000 - ii, d1);
            // An entry is selected when it is the group's only definition, or when its -1020
            // equals this workspace's or the request definition's -1020. isSelected starts false
            // on every call, so the test applies to each entry.
            if (!isSelected) {
                if (workspaces.size() == 1) {
                    a2.setSelected(true);
                    isSelected = true;
                } else {
                    Object oo1Compare = wsDef.getProperty("-1020");
                    if ( (oo1Compare.equals(oo2Compare))
                         || oo3Compare != null && (oo1Compare.equals(oo3Compare)) ) {
                        // this entry is the current workspace
                        a2.setSelected(true);
                        isSelected = true;
                    }
                }
            }
            a2.setObject(wsDef);
         }

        return a2;
    }
    protected PBasedSequence getWorkspaceGroupElements() {
        return workspaces;
    }

	private void updateDeleteOptions() {
		Function	function =
			unit.entry(entryOf.Private,
				"updateDeleteOptions()");

		ActionAdapter	a;

		// Delete (114) and restore original (113) start disabled; at most one of them is enabled
		// again below.
		a = actionDispatcher.getAction(114);
		if (a != null) {
			a.setEnabled(false);
		}

		a = actionDispatcher.getAction(113);
		if (a != null) {
			a.setEnabled(false);
		}

	// check against workplace level permissions

		if(((Boolean)getProperty("-1036", new Boolean(true))).booleanValue() == false) {
			function.exit();
			return;
		}//end if false

	// check SHARED property and permissions


        boolean isWSAdminMode = UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE");

		// Nothing is enabled when -1036 is false. With -1013 set, restore original is enabled if
		// -1014 or -1012 is also set, else delete. With only -1012, delete needs candle mode and
		// admin mode; with only -1014, delete needs admin mode.
		if (this.containsProperty("-1013")) {
			// shared
			if (containsProperty("-1014") ||
				containsProperty("-1012")) {
				a = actionDispatcher.getAction(113);
				if (a != null) {
					a.setEnabled(true);
				}
			}
			else {
				a = actionDispatcher.getAction(114);
				if (a != null) {
					a.setEnabled(true);
				}
			}
		}
		else if (containsProperty("-1012")) {
			if(CNPGlobalAppContext.isCandleModeEnabled() && isWSAdminMode) {
				a = actionDispatcher.getAction(114);
				if (a != null) {
					a.setEnabled(true);
				}
			}
		}
		else if (containsProperty("-1014")) {
			if(isWSAdminMode) {
				a = actionDispatcher.getAction(114);
				if (a != null) {
					a.setEnabled(true);
				}
			}
		}

		function.exit();
	}

    private void updateAuthorModeOptions() {
		Function function = unit.entry(entryOf.Private, "updateAuthorModeOptions()");

		ActionAdapter	a;

		// Without author mode, save (105), save as (110), delete (114), restore original (113) and
		// properties (200) are disabled. With it, save, save as and properties are enabled, and
		// delete and restore are left to updateDeleteOptions, which updateMenu runs next.
		if (! CNPGlobalAppContext.isAuthorModeEnabled()) {
			a =
				actionDispatcher.getAction(105);
			if (a != null) {
				a.setEnabled(false);
			}

			a =
				actionDispatcher.getAction(110);
			if (a != null) {
				a.setEnabled(false);
			}

			a =
				actionDispatcher.getAction(114);
			if (a != null) {
				a.setEnabled(false);
			}

			a =
				actionDispatcher.getAction(113);
			if (a != null) {
				a.setEnabled(false);
			}

			a =
				actionDispatcher.getAction(200);
			if (a != null) {
				a.setEnabled(false);
			}


		}
		else {
			a =
				actionDispatcher.getAction(110);
			if (a != null) {
				a.setEnabled(true);
			}

			a =
				actionDispatcher.getAction(105);
			if (a != null) {
				a.setEnabled(true);
			}

			a =
				actionDispatcher.getAction(200);
			if (a != null) {
				a.setEnabled(true);
			}

		}

		function.exit();

	}

	private void updateMenuOptions() {
		Function function = unit.entry(entryOf.Private, "updateMenuOptions()");

		ActionAdapter a;

		// The workflow editor (270) needs the DE feature plus any one of the policy view, modify
		// or start_stop permissions.
		a = actionDispatcher.getAction(270);
		if (a != null) {
			if(UserManager.getCurrentUser().isPermitted("KFW/FEATURE/DE/ENABLE")
		        &&
				 ( UserManager.getCurrentUser().isPermitted("KFW/POLICY/*/VIEW")
		    	|| UserManager.getCurrentUser().isPermitted("KFW/POLICY/*/MODIFY")
		    	|| UserManager.getCurrentUser().isPermitted("KFW/POLICY/*/START_STOP"))) {
		    	a.setEnabled(true);
			}
			else {
				a.setEnabled(false);
			}
		}//end if

		// Query management (260) needs query view or modify; history configuration (240) needs
		// history configure.
		a = actionDispatcher.getAction(260);
		if (a != null) {
			if(UserManager.getCurrentUser().isPermitted("KFW/QUERY/*/VIEW")
		    	|| UserManager.getCurrentUser().isPermitted("KFW/QUERY/*/MODIFY")) {
		    	a.setEnabled(true);
			}
			else {
				a.setEnabled(false);
			}
		}//end if

		a = actionDispatcher.getAction(240);
		if (a != null) {
			if(UserManager.getCurrentUser().isPermitted("KFW/HISTORY/*/CONFIGURE")) {
			     a.setEnabled(true);
			}
			else {
				a.setEnabled(false);
			}
		}//end if

		a = actionDispatcher.getAction(280);
		if (a != null) {
			// The situation editor (280) stays disabled while any situation dialog is open, even
			// for a permitted user.
			if( SituationPropertiesDialog.instanceCount() != 0) {
				a.setEnabled(false);
			}
			else if(    UserManager.getCurrentUser().isPermitted("KFW/SITUATION/*/VIEW")
		    	     || UserManager.getCurrentUser().isPermitted("KFW/SITUATION/*/MODIFY")) {
		    	a.setEnabled(true);
			}
			else {
				a.setEnabled(false);
			}
		}//end if

		function.exit();
	}

    public void saveAsNewWorkspace(PBased workspace) {
        Function function =
            unit.entry(entryOf.Public, "saveAsNewWorkspace(PBased)");
        Boolean pbool = null;
        MutablePBased ps;
        Object obj;

        // Creates a new saved workspace from the current request definition. The copy gets an id
        // from the current time in hexadecimal (a clock value of 4096 would give 1000), the name
        // and description of the given definition, with asterisks and an empty string as defaults,
        // and the selected model's member name under both -2002 and -1021.
        ps = (MutablePBased)ObjectCloneHelper.cloneDeep(requestDef);
        ps.putProperty("-1020",
                       Long.toHexString(System.currentTimeMillis()));

        ps.putProperty("-1022",
                       workspace.getProperty("-1022", "***************"));
        putProperty("-1022",
                    ps.getProperty("-1022"));

        ps.putProperty("-1023",
                       workspace.getProperty("-1023", ""));
        putProperty("-1023",
                    ps.getProperty("-1023"));

        obj = navigator.getSelectedModel().getProperty("-2002",
                                                       navigator.getSelectedModel().getProperty("-1021"));
        ps.putProperty("-2002", obj);
        ps.putProperty("-1021", obj);

        // Ownership and option properties are first cleared on the copy and on this workspace,
        // then copied back only where the given definition sets them.
        ps.removeProperty("-10101");
        ps.removeProperty("-10106");
        ps.removeProperty("-1036");
        ps.removeProperty("-10107");
        ps.removeProperty("-1012");
        ps.removeProperty("-1014");
        removeProperty("-1014");
        removeProperty("-1012");
        removeProperty("-1013");

        // A -10101 on the given definition is removed from every definition in the group and kept
        // only on the new copy.
        if((pbool = (Boolean)workspace.getProperty("-10101")) != null) {
            removeWorkspaceGroupProperty("-10101");
            ps.putProperty("-10101", pbool);
        }

        if((pbool = (Boolean)workspace.getProperty("-10106")) != null) {
        	putProperty("-10106", pbool);
        }

    	if((pbool = (Boolean)workspace.getProperty("-1036")) != null) {
        	putProperty("-1036", pbool);
    	}

        if((pbool = (Boolean)workspace.getProperty("-10107")) != null) {
            ps.putProperty("-10107", pbool);
            putProperty("-10107", pbool);
        }

        if((pbool = (Boolean)workspace.getProperty("-1012")) != null) {
            putProperty("-1012", pbool);
        }


        User um = UserManager.getCurrentUser();

        boolean isWSAdminMode = um.isPermitted("KFW/WORKSPACE/*/ADMINMODE");
        // Admin mode records the user under -1014, otherwise under -1013, the same split
        // saveWorkspace uses.
        if (isWSAdminMode) {
            ps.putProperty("-1014", um.getUserId());
        }
        else {
            ps.putProperty("-1013", um.getUserId());
        }

        // -4012 is carried over from this workspace, or removed from the copy when absent.
        String termpri = (String)getProperty("-4012");
        if (termpri != null) {
            ps.putProperty("-4012", termpri);
        }
        else {
        	ps.removeProperty("-4012");
    	}

        // The copy joins the selected model's group and becomes requestDef. saveWorkspace(false)
        // leaves the navigator's previous current definition unchanged, and the navigator then
        // takes the copy as its current definition.
        navigator.getWorkspaceGroup(navigator.getSelectedModel()).add(ps);	//add to workspace group

        requestDef = ps;		//replace current with new

        decorateFrame();
        saveWorkspace(false);
        navigator.setCurrentWorkspaceDef(requestDef);		//update navigator

        updateMenu();
        function.exit();
    } //> end of saveAsNewWorkspace()


   public PBased getRequestDef() {
       Function function =
       	unit.entry(entryOf.Public, "getRequestDef()");
       return (PBased)function.exitFunction(requestDef);
   }

    public Navigator getNavigator() {
        Function function =
            unit.entry(entryOf.Public, "getNavigator()");
        return (Navigator)function.exitFunction(navigator);
    }

    public void setNavigator(Navigator nav) {
        Function function =
            unit.entry(entryOf.Public, "setNavigator(Navigator)");
        navigator = nav;
        function.exit();
    }

	/**
	 * Lets a caller make the next activation skip vote initialization and model restore;
	 * activateWorkspace resets the flag.
	 */
	public void setSkipRestoreCondition(boolean skip) {
        Function function =
            unit.entry(entryOf.Public, "setSkipResoreCondition()");
        skiprestore = skip;
        function.exit();
    }

    /**
     * Returns null when the navigator cannot be built; the failure is only traced.
     */
    private Navigator createNewNavigator() {
        Function function =
            unit.entry(entryOf.Private, "createNewNavigator()");
        Navigator newNav = null;
        try {
            newNav = new Navigator(navigator, appContext);
        } catch (Exception e) {
            if (function.isTracing(classOf.Error)) {
                function.print("Navigator Create Failed: " + e.toString());
            }
        }
        return (Navigator)function.exitFunction(newNav);
    } //end method createNewNavigator

    /**
     * Get the navigator's layout adapter, bind it to this workspace,
     * detach it from its parent and hand it to the layout mgr.
     */
    private void layoutNavigator() {
        // Binds the navigator's layout adapter to this workspace, marks it, detaches it from its
        // component parent and gives it to the layout manager.
        Function function =
            unit.entry(entryOf.Private, "layoutNavigator()");
        PresentationAdapter nltop = null;
        PresentationAdapter ctxtop = null;
        PresentationAdapter parent = null;

        // get the Navigator context layout adapter...
        nltop = navigator.getLayoutAdapter();
        nltop.setWorkspace(this);
        // A -1020 of -5000 is what renderWorkspace searches for when re-adding the navigator, and
        // the id of the root node built in openWorkspace(Navigator).
        nltop.putProperty("-5000", true);
        nltop.putProperty("-1020", "-5000");
        if (navigator != null) {
            parent = (PresentationAdapter) nltop.getParent();
            if (parent != null) {
                parent.removeAdapter(nltop);
            }
            // mark the first adapter of the current navigator context the same way...
            Enumeration adaptersEnum = navigator.getCurrentContext().getAdapters();
            // Only the first adapter of the current navigator context is marked, and only when
            // that context has adapters.
            if ((adaptersEnum != null) && adaptersEnum.hasMoreElements()) {
                ctxtop = (PresentationAdapter) adaptersEnum.nextElement();
                ctxtop.putProperty("-5000", true);
                ctxtop.putProperty("-1020", "-5000");
                ctxtop.setWorkspace(this);
            }
        }
        layoutMgr.setAdapter(nltop);

        if (function.isTracing(classOf.State)) {
            function.print("Adapter layout graph AFTER adding navigator layout adapter:");
            layoutMgr.dumpGraph(layoutMgr.getGraph(),
                                (PBased) layoutMgr.getGraph().getRootNode());
        }
        function.exit();
    } //end method layoutNavigator

    public void setCursoredAdapter(PresentationAdapter adapter) {
    	cursoredAdapter = adapter;
    }

    public PresentationAdapter getCursoredAdapter() {
    	return cursoredAdapter;
    }

    /**
     * Selection goes to the navigator's current context; without a navigator it is ignored.
     */
    public void selectModel(Object model){
    	if(navigator != null) {
		    navigator.getCurrentContext().selectModel(model);
    	}
    }
    public void selectModel(PBasedArray pba){
    	if(navigator != null) {
		    navigator.getCurrentContext().selectModel(pba);
		}
    }

	/**
	 * Each frame creation makes a new dispatcher with this workspace as listener, so every action
	 * reaches actionPerformed. The base actions are registered before any menu or tool bar is
	 * built.
	 */
	private void initActions() {
		Function function =
			unit.entry(entryOf.Private, "initActions()");

        actionDispatcher = new ActionDispatcher();
		actionDispatcher.addListener(this);
		WorkspaceActions.initBaseActions(actionDispatcher);

		function.exit();
	}

	public final MenuDefinition getMenuBarDefinition() {
		Function function =
			unit.entry(entryOf.Public,
				"getMenuBarDefinition()");
		if (function.isTracing(classOf.Detail)) {
			if (menuBarDefinition == null) {
				function.print("MenuBarDefinition is null");
			}
			else {
				function.print("MenuBarDefinition is: "
					+ menuBarDefinition.toString());
			}
		}
		return	(MenuDefinition)function.exitFunction(menuBarDefinition);
	}

	public final ActionListDefinition getToolBarDefinition() {
		Function function =
			unit.entry(entryOf.Public,
				"getToolBarDefinition()");
		if (function.isTracing(classOf.Detail)) {
			if (toolBarDefinition == null) {
				function.print("ToolBarDefinition is null");
			}
			else {
				function.print("ToolBarDefinition is: "
					+ toolBarDefinition.toString());
			}
		}
		return	(ActionListDefinition)function.exitFunction(toolBarDefinition);
	}

	private void initAdapterTools() {
        Function function =
            unit.entry(entryOf.Public, "initAdapterTools()");
        int hashId = -1;
        ActionAdapter a;
        // A separator comes first, then one tool per adapter type the user may use, in table
        // order.
        toolBarDefinition.addSeparator();
        Enumeration e = AdapterTypeTable.elements();
        if(e != null) {
            while(e.hasMoreElements()) {
                AdapterType at = (AdapterType)e.nextElement();
                if (function.isTracing(classOf.Detail)) {
                    String debugStr = (String)
                        at.getProperty("-1020");
                    String typeStr = (String) at.getProperty("-1021A");
                    function.print("AdapterType ID:   " + debugStr);
                    function.print("AdapterType type: " + typeStr);
                }
                boolean hasPermissions = true;
                // Every permission listed in -2012 must be granted; the first one missing excludes
                // the type.
                Array permissions =
                    (Array)at.getProperty("-2012");
                if (permissions != null) {
                    Enumeration perEnum = permissions.elements();
                    while (perEnum.hasMoreElements()) {
                        String per = (String) perEnum.nextElement();
                        if (! UserManager.getCurrentUser().isPermitted(per)) {
                            hasPermissions = false;
                            break;
                        }
                    } //end while
                } //end if

				// A -3010 of false keeps a permitted type off the tool bar; a missing -3010 counts
				// as true.
				boolean makeAvailableOnTheToolbar = true;
				if (at.containsProperty("-3010")) {
					makeAvailableOnTheToolbar = ((Boolean) at.getProperty("-3010")).booleanValue();
				}

                if (hasPermissions && makeAvailableOnTheToolbar) {
                    a = new ActionAdapter(actionDispatcher,
                        505, at);
                    if (function.isTracing(classOf.Detail)) {
                        function.print(
                            "Adding ActionAdapter with Hash " + hashId +
                            " to ToolBarDefinition");
                    }
                    // All these tools dispatch as action 505 with the adapter type as source, but
                    // are registered under keys -1, -2 and so on, one per added type, and start
                    // enabled only in author mode.
                    actionDispatcher.addAction(hashId, a);
                    a.setEnabled(
                        CNPGlobalAppContext.isAuthorModeEnabled());
                    toolBarDefinition.addAction(hashId);
                    hashId--;
                } //end if
            } //end while
        } //end if
        function.exit();
    }//end method initAdapterTools

	/**
	 * Walks the adapter type table and gives the actions under keys -1, -2 and onward the current
	 * author-mode enablement; keys without an action are skipped.
	 */
	public void updateAdapterTools() {
		Function function =
			unit.entry(entryOf.Public,
				"updateAdapterTools()");
		int hashId = -1;

		Enumeration e = AdapterTypeTable.elements();
		if(e != null) {
			while(e.hasMoreElements()) {
		    	AdapterType at = (AdapterType)e.nextElement();
		    	ActionAdapter a = actionDispatcher.getAction(hashId);
		    	if(a != null) {
		    	    a.setEnabled(
		    			CNPGlobalAppContext.isAuthorModeEnabled());
		    	}
		    	hashId--;
			}
		}
		function.exit();
	}

    /**
     * Handles -1036 before an in-place save. When it is false without attribute 7, it asks whether
     * to save under a new name and on Yes runs the save dialog and rebuilds the menus. When false
     * with attribute 7 it only removes the attribute, and when true it removes the property.
     * Returns the answer, or 0, which is Yes, when nothing was asked.
     */
    private int checkReadOnlyWorkspaceSave() {
        Function function =
            unit.entry(entryOf.Public, "checkReadOnlyWorkspaceSave");
        int usersChoice = 0;
        int yesAsDefault = 0;
        // while navigating by history or switching workspaces, offer no Cancel and ignore closing
        if(getNavigator().isNavigatingByHistory() ||
                           CNPClientMgr.isWorkspaceSwitchInProgress())
           yesAsDefault = JOptionPane.NO_OPTION;

        PropertyElement wsreadonly =
            getPropertyElement("-1036");

        // A workspace without -1036 asks nothing and returns 0, so SAVE_WORKSPACE then saves in
        // place.
        if(wsreadonly != null) {
           if(!((Boolean)wsreadonly.getValue()).booleanValue()) {
             if(!wsreadonly.hasAttribute(7)) {
               JOptionPane optionPane =
                  new JOptionPane(msgBundle.getString("WORKSPACE_READ_ONLY_TEXT"),
                         JOptionPane.QUESTION_MESSAGE,
                         yesAsDefault == JOptionPane.YES_OPTION?
                         JOptionPane.YES_NO_CANCEL_OPTION :
                         JOptionPane.YES_NO_OPTION);

                JDialog dialog = optionPane.createDialog(
                 WindowAdapter.getFrame((Container)parentContainer.getComponent()),
                 bundle.getString("KFWy0004"));
                dialog.setModal(true);
                dialog.setDefaultCloseOperation(yesAsDefault == JOptionPane.YES_OPTION?
                                            JDialog.DISPOSE_ON_CLOSE :
                                            JDialog.DO_NOTHING_ON_CLOSE
                );
                dialog.setVisible(true);
                // Cancel is the preset when it is offered, otherwise No.
                usersChoice = (yesAsDefault == JOptionPane.YES_OPTION)?
                              JOptionPane.CANCEL_OPTION : JOptionPane.NO_OPTION;
                Object usersChoiceObj = optionPane.getValue();
                // A closed dialog returns a non-Integer value or null. usersChoice then keeps the
                // default set above: CANCEL_OPTION when Cancel is offered, otherwise NO_OPTION.
                if(usersChoiceObj instanceof Integer)
                   usersChoice = ((Integer)usersChoiceObj).intValue();
                else if(usersChoiceObj != null)
                   function.print("Type is a "+usersChoiceObj.getClass().getName());
                else
                   function.print("usersChoice is null");

               if(function.isTracing(classOf.Detail)) {
                  if(usersChoice == JOptionPane.YES_OPTION)
                   function.print("Yes selected");
                  if(usersChoice == JOptionPane.NO_OPTION)
                   function.print("No selected");
                  if(usersChoice == JOptionPane.CANCEL_OPTION)
                   function.print("Cancel selected");
               }
               // Yes means save as a new workspace; the caller then also sees Yes.
               if(usersChoice == JOptionPane.YES_OPTION) {
                   saveNewWorkspace();
                   updateMenu();
               }

             } else
                   wsreadonly.removeAttribute(7);
           } else
               removeProperty("-1036");
        }
        return function.exitFunction(usersChoice);
    }

	private transient Workplace wkplace;
	// reference to Workplace
	
	// Adapter type chosen for select and place
	private transient AdapterType selectAndPlaceAdapterType;
		
	/**
	 * Central handler for every action registered with actionDispatcher. Ids at or below -2000
	 * come from workspace menu entries; the other ids follow the cases below, most of which trace
	 * the action's name. Dialog cases disable conflicting actions and pause auto refresh while the
	 * dialog runs and put both back afterwards.
	 */
	public void actionPerformed(ActionAdapterEvent evt)
	{
		Function function = this.unit.entry(entryOf.Public,
				"actionPerformed(ActionAdapterEvent)");
		this.wkplace = Workplace.getWorkplace();

		// Actions at or below -2000 select a workspace
		if (evt.getAction() <= -2000) 
		{
			// The pool is reset to the navigator context and unsaved changes are handled before
			// the navigator selects the chosen definition, the action's source object. Cancel
			// keeps the current workspace.
			resetPropertyPool(this.navigator.getLayoutAdapter());
			
			int save = handleSwitchWorkspace();			
			if (save != JOptionPane.CANCEL_OPTION)
				this.navigator.selectWorkspace(
					(String)this.navigator.getCurrentContext().
						getProperty("-1020"),
					this.navigator.getSelectedModel(),
					(PBased)evt.getObjSource());
		}
		else 
		{
			switch (evt.getAction())
			{
				case 0:
					if (function.isTracing(classOf.Detail))
						function.print("NEW_WINDOW action performed");
					CNPClientMgr.openCNPWindow(this);					
					JR_Utility.gc();
					break;

				case 25:
					if (function.isTracing(classOf.Detail))
						function.print("BACKWARD action performed");
					this.navigator.goBack();
					break;
				case 26:
				{
					if (function.isTracing(classOf.Detail))
						function.print("BACKWARD_LIST action performed");
					// The history popup is placed relative to the button: x is minus the height of
					// the button's parent and y is the button's height. A parent 30 high and a
					// button 24 high give the point -30, 24.
					Component c = (Component)evt.getActionEvent().getSource();
					this.navigator.showBackHistory((Component)evt.getActionEvent().getSource(),  
						new Point(0 - c.getParent().getSize().height, c.getSize().height));
				}
				break;

				case 30:
				case 60:
				case 300:
				case 325:
				case 900:
				case 3600:
					if (function.isTracing(classOf.Detail))
						function.print("SECSnnn or ON_DEMAND action performed");
					// The action id doubles as the interval: 30, 60, 300, 900 and 3600 are stored
					// and started, while 325 is on demand. Either way the workspace is marked
					// changed so the choice is saved.
					long interval = evt.getAction();

					if (interval == 325L)
					{
						// On demand: drop the refresh interval property and stop
						// automatic refresh.
						removeProperty("-2021");
						stopAutoRefresh();
						this.setWorkspaceChanged(true);
					}
					else // Other than ON_DEMAND action.
					{
						// Store the refresh interval and start automatic refresh.
						putProperty("-2021",
							interval); 
						startAutoRefresh(interval);
						this.setWorkspaceChanged(true);
					}
					break;
				case 50:
					if (function.isTracing(classOf.Detail))
						function.print("FORWARD action performed");
					this.navigator.goForward();
					break;
				case 51:
				{
					if (function.isTracing(classOf.Detail))
						function.print("FORWARD_LIST action performed");
					Component c = (Component)evt.getActionEvent().getSource();
					this.navigator.showForwardHistory((Component)evt.getActionEvent().getSource(),  
						new Point(0 - c.getParent().getSize().height,
								c.getSize().height));
				}
				break;

				case 105:
					if (function.isTracing(classOf.Detail))
						function.print("SAVE_WORKSPACE action performed");
					// Saves in place only on Yes, which checkReadOnlyWorkspaceSave also returns
					// when no question was needed.
					if (checkReadOnlyWorkspaceSave() == JOptionPane.YES_OPTION)
					{
						saveWorkspace(true);
						updateMenu();
					}
					break;
				case 110:
				{
					if (function.isTracing(classOf.Detail)){
						function.print("SAVE_WORKSPACE_AS action performed");
					}
					
					saveNewWorkspace();
					// URL-enabled browser clients deactivate the adapters and republish the URL
					// for the newly saved definition.
					if (CNPGlobalAppContext.isURLEnabledBrowserClient()){
						if (ctxGroup != null)
							ctxGroup.deactivateAdapters();
						createAndPublishSearchableURL(requestDef);
					}
					
				}
					break;
				case 113:
					if (function.isTracing(classOf.Detail))
						function.print("RESTORE_ORIGINAL_WORKSPACE action performed");
					// Yes deletes the saved definition and reselects the navigator's current
					// definition, so the original is shown again; every other answer does nothing.
					switch (JOptionPane.showOptionDialog(
							WindowAdapter.getFrame((java.awt.Container)parentContainer.getComponent()),
							msgBundle.getString("WORKSPACE_RESTORE_CONFIRM_TEXT"),
							bundle.getString("KFWy0008"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null, null, null))
						{
						case JOptionPane.YES_OPTION:
							deleteWorkspace(false);
							break;
						case JOptionPane.NO_OPTION:
						case JOptionPane.CANCEL_OPTION:
						case JOptionPane.CLOSED_OPTION:
							break;
						}
					break;
				case 114:
					if (function.isTracing(classOf.Detail))
						function.print("DELETE_WORKSPACE action performed");
					// Yes deletes the definition, removes it from history and the group, and
					// selects the model's default workspace.
					switch (JOptionPane.showOptionDialog(
							WindowAdapter.getFrame((java.awt.Container)parentContainer.getComponent()),
							msgBundle.getString("WORKSPACE_DELETE_CONFIRM_TEXT"),
							bundle.getString("KFWy0006"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE,
							null, null, null))
						{
						case JOptionPane.YES_OPTION:
							deleteWorkspace(true);
							break;
						case JOptionPane.NO_OPTION:
						case JOptionPane.CANCEL_OPTION:
						case JOptionPane.CLOSED_OPTION:
							break;
						}
					break;

				case 116:
				{
					if (function.isTracing(classOf.Detail))
						function.print("PRINT_PREVIEW action performed");
					// Printing is queued on the event thread; preview passes true and print passes
					// false to the root adapter.
					final Component comp = (Component) (layoutMgr.rootAdapter()).getComponent();
					javax.swing.SwingUtilities.invokeLater(
							new Runnable()
							{
								public void run()
								{
									layoutMgr.rootAdapter().print(comp, true);
								}
							});
				}
					break;
				case 117:
				{
					if (function.isTracing(classOf.Detail))
						function.print("PRINT_WORKSPACE action performed");
					final Component comp = (Component) (layoutMgr.rootAdapter()).getComponent();
					javax.swing.SwingUtilities.invokeLater(
							new Runnable()
							{
								public void run()
								{
									layoutMgr.rootAdapter().print(comp, false);
								}
						 });
				}
					break;

				case 120:
					if (function.isTracing(classOf.Detail))
						function.print("CLOSE_WINDOW action performed");
					// Unsaved changes are handled first; the frame is closed and ended only when
					// the client manager agrees to detach this window.
					int save = handleSwitchWorkspace();
					if (save != JOptionPane.CANCEL_OPTION)
					{
						if (CNPClientMgr.detachCNPWindow(this.appContext))
						{
							((WindowAdapter)parentContainer).close();
							((WindowAdapter)parentContainer).end();
						}
					}
					break;
				case 125:
					if (function.isTracing(classOf.Detail))
						function.print("EXIT_CNP action performed");
					// Exit terminates the whole app context unless the user cancels the save
					// prompt.
					save = handleSwitchWorkspace();
					if (save != JOptionPane.CANCEL_OPTION)
						CNPClientMgr.terminate(appContext);
					break;

				case 126:
					if (function.isTracing(classOf.Detail))
						function.print("TRACE_OPTIONS action performed");
					TraceOptionsDialog dialog =
						new TraceOptionsDialog(
							WindowAdapter.getFrame((java.awt.Container)parentContainer.getComponent()), 
								false);
					dialog.show();
					break;

				case 200:
					if (function.isTracing(classOf.Detail))
						function.print("PROPERTIES action performed");
				{
					// Properties (200) and history configuration (240) disable each other and the
					// refresh options while their dialog runs, then enable them again, resuming
					// auto refresh only if it is active.
					UIFeedbackMgr.setForegroundBusy(
						(Component)parentContainer.getComponent(), true, false, false);
					ActionAdapter action = actionDispatcher.getAction(200);
					ActionAdapter refreshAction;
					if (action!=null)
						action.setEnabled(false);
					refreshAction = actionDispatcher.getAction(240);
					if (refreshAction!=null)
						refreshAction.setEnabled(false);
					if (ctxGroup!=null)
						ctxGroup.pauseAutoRefresh();
					enableRefreshOptions(false);
					processPropertiesAction(evt);
					actionDispatcher.getAction(200).setEnabled(true);
					if (refreshAction!=null)
						refreshAction.setEnabled(true);
					UIFeedbackMgr.setForegroundBusy(
						((Component)parentContainer.getComponent()), false, true, false);
					enableRefreshOptions(true);
					if ((isAutoRefreshActive())&&(ctxGroup!=null))
						ctxGroup.resumeAutoRefresh();
				}
					break;
				case 240:
				{
					if (function.isTracing(classOf.Detail))
						function.print("HISTORY_CONFIG action performed");
					UIFeedbackMgr.setForegroundBusy(
							(Component) this.parentContainer.getComponent(), 
							true, false, false);
				
					ActionAdapter action = actionDispatcher.getAction(240);
					ActionAdapter refreshAction;
					if (action!=null)
						action.setEnabled(false);
					refreshAction = actionDispatcher.getAction(200);
					if (refreshAction!=null)
						refreshAction.setEnabled(false);			
					if (ctxGroup!=null)
						ctxGroup.pauseAutoRefresh();
					enableRefreshOptions(false);					
					
					// The history dialog is fed by two requests. The first adds CMS, product and
					// table lists to the pool; the second loads columns for the first table listed
					// under -16802. If the first fails, setTableConfig stays null, the second
					// fails and is traced too, and the dialog still opens.
					PBasedPanelDataPool pool = new PBasedPanelDataPool();
				
					PBased setTableConfig = null;
					PBased initRequest;					
					try {
						initRequest = HistoryConfiguration.makeRequest(
								"HISTORY", 
								0, 
								"-16800", 
								null);
						setTableConfig = initRequest;
						HistoryConfiguration.setHCServerVersion(initRequest);
						HistoryConfiguration.addCMSListToPool(initRequest, pool);
						HistoryConfiguration.addProductListToPool(initRequest, pool);
						HistoryConfiguration.addTableListToPool(initRequest, pool, false);
					} catch(Exception e) {
						if (function.isTracing(classOf.Error)) {
							function.print("EXCEPTION: Dialogue initialization request1 failed: " + e.toString());
						}
					}
			
					try {
						PropertySet initPS = new PropertySet();
						initPS.putProperty("-16805",
							(String)((Sequence)
							setTableConfig.getProperty("-16802")).at(0));
						PBased initTableColumns = HistoryConfiguration.makeRequest(
							"HISTORY", 
							0, 
							"-16807", 
							initPS);
						HistoryConfiguration.addTableListToPool(initTableColumns, pool, true);
					} catch(Exception e) {
						if (function.isTracing(classOf.Error)) {
							function.print("EXCEPTION: Dialogue initialization request2 failed: " + e.toString());
						}			
					}
			
					HistoryConfigurationDialog hc = new HistoryConfigurationDialog(
						WindowAdapter.getFrame((java.awt.Container)parentContainer.getComponent()),						
						null, this.appContext, pool); 
					hc.setVisible(true);
				
					JR_Utility.gc();
				
					action = actionDispatcher.getAction(240);
					if (action!=null)
						action.setEnabled(true);
					refreshAction = actionDispatcher.getAction(200);
					if (refreshAction!=null)
						refreshAction.setEnabled(true);
					UIFeedbackMgr.setForegroundBusy(
						((Component)parentContainer.getComponent()), false, true, false);
					enableRefreshOptions(true);
					if ((isAutoRefreshActive())&&(ctxGroup!=null))
						ctxGroup.resumeAutoRefresh();						
				}
					break;
					
				case 250:
					if (function.isTracing(classOf.Detail))
						function.print("ADMINISTER_USERS action performed");

					UserAdministrationDialog.make(
						WindowAdapter.getFrame((java.awt.Container)parentContainer.getComponent()));
					break;

				case 260:
				{
					if (function.isTracing(classOf.Detail))
						function.print("QUERY_MANAGEMENT action performed");
					try
					{
						// The dialog's owner is the nearest java.awt.Window ancestor of the frame
						// component; any exception is traced and the busy state is cleared
						// regardless.
						QuerySelectionDialog queryDialog =
							new QuerySelectionDialog(
									WindowAdapter.getFrame((java.awt.Container)this.parentContainer.getComponent()),
									ctxGroup, null, null,
								(Window) javax.swing.SwingUtilities.getAncestorOfClass(
										Class.forName("java.awt.Window"),
										(java.awt.Container)this.parentContainer.getComponent()), 
								false, true);
						queryDialog.run();
					} catch (Exception e)
					{
						if (function.isTracing(classOf.Error))
							function.print("EXCEPTION:"
									+ "initializing Queries Dialog: " + e.toString());
					} finally
					{
						UIFeedbackMgr.setForegroundBusy(
								(Component) this.parentContainer.getComponent(),
								false, false);
					}
						
				}
					break;
					
				case 270:
					if (function.isTracing(classOf.Detail))
						function.print("WORKFLOW_EDITOR action performed");
				{
						new WorkflowEditorDialog(
								WindowAdapter.getFrame((java.awt.Container) this.parentContainer.getComponent()),
								null, null, this);
				}
						break;
						
				case 280:
					if (function.isTracing(classOf.Detail))
						function.print("SITUATION_EDITOR action performed");
					{
						CNPClientMgr.getNavigator(this.appContext);
						SituationPropertiesDialog situationDialog = SituationPropertiesDialog.make((java.awt.Container) this.parentContainer
										.getComponent(),
										new PBasedModel(), this, true);
						situationDialog.init();
						situationDialog.run();
					}
					break;
				case 285:
					if (function.isTracing(classOf.Detail))
						function.print("MSL_EDITOR action performed");
					{
						ManagedSystemListDialog mslDialog = ManagedSystemListDialog.make((java.awt.Container)parentContainer.getComponent(), this);
						mslDialog.init();
						mslDialog.run();
					}
					break;

				case 296:
					if (function.isTracing(classOf.Detail))
						function.print("TOOLBAR action performed");
				{
					// Tool bar and status bar toggles flip their own selection, apply it, store it
					// as a workplace preference and save the workplace. A re-render follows with
					// both skip flags set, so navigator collapse and maximization are not applied
					// again.
					ActionAdapter refreshAction = ((ActionAdapter)evt.getSource());
					if (refreshAction != null)
					{
						boolean value = (!(refreshAction.isSelected()));
	
						refreshAction.setSelected(value);
						wsF.showToolBar(value);
						wkplace.putProperty("-19000", new Boolean(value));
					}
				
					skipCollapseNavigator = true;
					skipMaxAdapter = true;
					renderWorkspace();
					wkplace.saveWorkplace(1, null);
				}
					break;
					
				case 305:
	                 if (function.isTracing(classOf.Detail))
	                	 function.print("SPLIT_PANE_TOOLBAR action performed");
	             {
	                 // The split-pane tool bar preference is stored and saved by
	                 // updateSplitPaneToolbarOptions itself.
	                 ActionAdapter refreshAction = ((ActionAdapter)evt.getSource() );
	                 if (refreshAction != null)
	                 {
	                        boolean value = (!(refreshAction.isSelected()));

	                        refreshAction.setSelected(value);
	                        updateSplitPaneToolbarOptions(value);
	                 }
	             }
	                 break;
					
				case 310:
					if (function.isTracing(classOf.Detail))
						function.print("STATUS_BAR action performed");
				{
					ActionAdapter refreshAction = ((ActionAdapter)evt.getSource() );
					if (refreshAction != null)
					{
						boolean value = (!(refreshAction.isSelected()));
	
						refreshAction.setSelected(value);
						wsF.showStatusBar(value);
						wkplace.putProperty("-19001", new Boolean(value));
					}
					
					skipCollapseNavigator = true;
					skipMaxAdapter = true;
					renderWorkspace();
					wkplace.saveWorkplace(1, null);
				}
					break;

				case 315:
					if (function.isTracing(classOf.Detail))
						function.print("REFRESH_MODEL action performed");
					// Mode 1 refreshes without the foreground busy state.
					refreshModels(1);
					break;

				case 350:
					if (function.isTracing(classOf.Detail))
						function.print("RELOAD_WORKSPACE action performed");
					break;

				case 360:
					if (function.isTracing(classOf.Detail))
						function.print("MUTE_SOUND action performed");
				{
					// Mute flips the sound manager, switches the action's resources between
					// SOUND_MUTED and MUTE_SOUND and stores the choice in the workplace under
					// -19004.
					ActionAdapter refreshAction = ((ActionAdapter)evt.getSource() );
					if (refreshAction != null)
					{
						boolean value = (!(refreshAction.isSelected()));
	
						refreshAction.setSelected(value);
						SoundManager.setMuteSound(value);
						updateMuteOptions(value);
						wkplace.putProperty("-19004", new Boolean(value));
					}
					wkplace.saveWorkplace(1, null);
				}
					break;
					
				case 365:
					if (function.isTracing(classOf.Detail))
						function.print("SHOW_NAVIGATOR action performed");
				{
					// Selected restores the navigator and deselected hides it; both methods also
					// set the action's selection again.
					ActionAdapter refreshAction = ((ActionAdapter)evt.getSource());
					if (refreshAction != null)
					{
						boolean value = (!(refreshAction.isSelected()));
						refreshAction.setSelected(value);
							
						if (value)
							restoreNavigator();
						else hideNavigator();
							
					}
				}
				break;
	
				case 355:
					if (function.isTracing(classOf.Detail))
						function.print("STOP_REQUEST action performed");
					if (this.ctxGroup != null)
						this.ctxGroup.cancelAllRequests();
					break;

				case 335:
					if (function.isTracing(classOf.Detail))
						function.print("PAUSE_RESUME_AUTO_REFRESH action performed");
				{
					// 335 carries the resource group of 345 while paused, so equality means
					// resume. pauseAutoRefresh and resumeAutoRefresh move it between 345 and 340.
					ActionAdapter action = actionDispatcher.
						getAction(335);
					if (action != null)
					{
						ActionAdapter resumeAction = actionDispatcher.getAction(
							345);
						if (action.getResourceGroup() == resumeAction.getResourceGroup())
						{
							// if these are equal then we need to 'resume' the auto refresh
							// cycle...
							resumeAutoRefresh();
						}
						else pauseAutoRefresh();
					}
				}
					break;
				case 505:
					if (function.isTracing(classOf.Detail))
						function.print("PRESENTATION_ACTION action performed");
					
					// PRESENTATION_ACTION only arms placement. The hand cursor and busy state stay
					// until the next left click on an adapter, which WorkspaceAdapterInputListener
					// uses to place an adapter of the stored type.
					UIFeedbackMgr.setForegroundBusyCursor(
							Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
					UIFeedbackMgr.setForegroundBusy(
							(java.awt.Component) this.parentContainer.getComponent(),
							true, false, false);
					this.selectAndPlaceAdapterType = (AdapterType) evt.getObjSource();
					if (function.isTracing(classOf.Detail))
					{
						String atId = (String)selectAndPlaceAdapterType.getProperty("-1020");
						String atType = (String)selectAndPlaceAdapterType.getProperty("-1021A");
						function.print("Will be placing AdapterType: " + atId + " Type: " + atType); 						
					}									
					break;		
				case 400:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_INDEX action performed");
					// Each help action opens a fixed topic id through HelpManager.
					HelpManager.loadTopic("kfw.menu.index", null);
					break;
				case 401:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_CONTENTS action performed");
					HelpManager.loadTopic("kfw.menu.contents", null);
					break;
				case 402:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_WELCOME action performed");
					HelpManager.loadTopic("kfw.menu.welcome", null);
					break;
				case 403:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_PROBLEM_DETERMINATION action performed");
					HelpManager.loadTopic("kfw.menu.problemdetermination", null);
					break;
				case 410:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_PRODUCT_TOUR action performed");
					HelpManager.loadTopic("kfw.menu.tour", null);
					break;
				case 411:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_FAQ action performed");
					HelpManager.loadTopic("kfw.menu.faq", null);
					break;
				case 420:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_CNP_USERS action performed");
					HelpManager.loadTopic("kfw.menu.cnpusers", null);
					break;
				case 421:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_DM_USERS action performed");
					HelpManager.loadTopic("kfw.menu.dmusers", null);
					break;
				case 430:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_ONLINE_SUPPORT action performed");
					HelpManager.loadTopic("kfw.menu.support", null);
					break;
				case 431:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_VENDOR_INFO_CENTER action performed");
					HelpManager.loadTopic("kfw.menu.infocenter", null);
					break;
				case 432:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_CONTACTING_VENDOR_SW_SUPPORT action performed");
					HelpManager.loadTopic("kfw.menu.contactingsupport", null);
					break;
				case 433:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_TROUBLESHOOTING action performed");
					HelpManager.loadTopic("kfw.menu.troubleshooting", null);
					break;
				case 434:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_SEARCHING_KNOWLEDGE_DB action performed");
					HelpManager.loadTopic("kfw.menu.searching_knowledge", null);
					break;
				case 435:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_OBTAINING_FIXES action performed");
					HelpManager.loadTopic("kfw.menu.obtaining_fixes", null);
					break;					
				case 440:
					if (function.isTracing(classOf.Detail))
						function.print("HELP_ABOUT_CNP action performed");
					candle.fw.pres.CNPClientMgr.showSplash(0);
					break;
			}
		}
		function.exit();
	}


    /**
     * Loads the mute sound resources for the main window menu
     */
    public void updateMuteOptions (boolean isChecked)  {
      // Replaces the resources of action 360 so its menu text matches the mute state.
      Function entry = unit.entry (entryOf.Public, "updateMuteOptions(boolean)");
	  String resource = null;
	  if (isChecked) {
		  resource = "SOUND_MUTED";
	  } else {
		  resource = "MUTE_SOUND";	  
	  }
      actionDispatcher.getAction (360).setResourceGroup (new ResourceGroup(resource));
	  entry.exit ();
	}

    /**
     * Updates the split pane toolbar options
     * @param - boolean
     */
    public void updateSplitPaneToolbarOptions (boolean checkMark) {
      // Shows or hides the tool bar of every presentation adapter in the layout graph, stores the
      // choice as workplace preference -19002, re-renders without reapplying navigator collapse or
      // maximization, and saves the workplace even without a layout manager.
      Function entry = unit.entry (entryOf.Public, "updateSplitPaneToolbarOptions(boolean)");	  
	  
	  // set user preference "-19002" to the workplace
	  wkplace = Workplace.getWorkplace ();
	  wkplace.putProperty ("-19002", new Boolean (checkMark));

      if (layoutMgr != null) {
        PBasedTree mygraph = layoutMgr.getGraph ();
        if (mygraph != null) {
          Enumeration enum1 = mygraph.elements();
          while (enum1.hasMoreElements()) {
            Object nextVal = enum1.nextElement();
            if (nextVal instanceof PresentationAdapter) {
              ((PresentationAdapter) nextVal).showToolBar(checkMark);
            }
          }
        }
        skipCollapseNavigator = true;
        skipMaxAdapter = true;
        renderWorkspace();
      }
	  // update workplace -- folder option
	  wkplace.saveWorkplace (1, null);
	  entry.exit ();
	}
	
	/**
	 * Updates the splitter toolbar options while changing role modes
	 */
	public void updateSplitOptionsForAuthorMode () {
	  // Has every splitter in the graph refresh its tool bar options, then re-renders with the
	  // same skip flags.
	  Function entry = unit.entry (entryOf.Public, "updateSplitOptionsForAuthorMode ()");
	  
	  wkplace = Workplace.getWorkplace ();

      if (layoutMgr != null) {
        PBasedTree mygraph = layoutMgr.getGraph ();
        if (mygraph != null) {
          Enumeration enum1 = mygraph.elements();
          while (enum1.hasMoreElements()) {
            Object nextVal = enum1.nextElement();
            if (nextVal instanceof SplitterAdapter) {
              ((SplitterAdapter) nextVal).updateToolBarOptions();
            }
          }
        }
        skipCollapseNavigator = true;
        skipMaxAdapter = true;
        renderWorkspace();
      }
	  entry.exit ();
	}

	/**
	 *  Accessor for WorkspaceLayoutDispatcher
	 *  @return WorkspaceLayoutDispatcher
	 */
	public final WorkspaceLayoutDispatcher getLayoutDispatcher() {
		// Null until the first layout listener is added.
		Function entry = unit.entry(entryOf.Public, "getLayoutDispatcher()");

		if (entry.isTracing(classOf.Detail)) {
			if (workspaceLayoutDispatcher == null) {
				entry.print ("LayoutDispatcher is null");
			}
			else {
				entry.print ("LayoutDispatcher is defined");
			}
		}
		return (WorkspaceLayoutDispatcher) entry.exitFunction(workspaceLayoutDispatcher);
	}

	/**
	 *  Accessor for ActionDispatcher
	 *  @return ActionDispatcher
	 */
	public final ActionDispatcher getActionDispatcher() {
		Function entry = unit.entry(entryOf.Public, "getActionDispatcher()");

		if (entry.isTracing(classOf.Detail)) {
			if (actionDispatcher == null) {
				entry.print ("ActionDispatcher is null");
			}
			else {
				entry.print ("ActionDispatcher is defined");
			}
		}
		return (ActionDispatcher) entry.exitFunction(actionDispatcher);
	}

	/**
	 * To maximize a selected adapter.
	 * @param  PresentationAdapter
	 */
	public void maximizeAdapter(PresentationAdapter adapter) {
		// Maximizes by moving the adapter into a new divider-less splitter that replaces the root
		// in the frame and becomes the only node of a new graph. The splitter keeps the old graph
		// under -4065, the adapter's constraints, parent and id under the MaxAdapter keys, and the
		// enabled state of eight menu actions, all read back by restoreAdapter. A null adapter
		// does nothing.
		Function entry = unit.entry (entryOf.Public, "maximizeAdapter(PresentationAdapter)");
		if (adapter != null) {
			SplitterAdapter emptySplitPane = new SplitterAdapter();
			emptySplitPane.setOrientation(0);
			emptySplitPane.setDividerSize(0);
			// get the workspace graph from adapter manager
			emptySplitPane.putProperty("-4065", layoutMgr.getGraph());

			PresentationAdapter parent = (PresentationAdapter)adapter.getParent();
			emptySplitPane.putProperty("MaxAdapterLayout", adapter.getLayoutConstraints());
			emptySplitPane.putProperty("MaxAdapterParent", parent);
			emptySplitPane.putProperty("MaxAdapterId", adapter.getProperty("-1020"));
			
			parent.removeAdapter(adapter);
			emptySplitPane.addAdapter(adapter, new Integer(1));
			// Slot 0 gets an empty component so the adapter in slot 1 fills the pane;
			// restoreNavigator and saveWorkspace read slot 1 as the maximized adapter.
			emptySplitPane.addComponent(null, 0);
		    // layout the components inside
			emptySplitPane.layout(false);
			// The frame swaps the old root for the splitter; the old root stays reachable through
			// the graph stored under -4065.
			parentContainer.removeAdapter(layoutMgr.rootAdapter());
			parentContainer.addAdapter(emptySplitPane);

			PBasedTree graph = new PBasedTree();
			// reset the tree
			layoutMgr.setGraph(graph);
			graph.addNode(emptySplitPane);

			// Store the menu items state
			ActionAdapter menuNW = actionDispatcher.getAction (0);
			// Menu states are saved only for actions that exist; restoreAdapter writes them back.
			if (menuNW != null) {
			  emptySplitPane.putProperty ("MaxAdapterMenuNW", menuNW.isEnabled());
			}
			
			ActionAdapter menuSave = actionDispatcher.getAction (105);
			if (menuSave != null) {
			  emptySplitPane.putProperty ("MaxAdapterMenuSave", menuSave.isEnabled());
			}
			
			ActionAdapter menuSaveAs = actionDispatcher.getAction (110);
			if (menuSaveAs != null) {
			  emptySplitPane.putProperty ("MaxAdapterMenuSaveAs", menuSaveAs.isEnabled());
			}
			
			ActionAdapter menuDelete = actionDispatcher.getAction (114);
			if (menuDelete != null) {
			  emptySplitPane.putProperty ("MaxAdapterMenuDelete", menuDelete.isEnabled());
			}
			
			ActionAdapter menuFwd = actionDispatcher.getAction (50);
			if (menuFwd != null) {
			  emptySplitPane.putProperty ("MaxAdapterMenuFwd", menuFwd.isEnabled());
			}
			
			ActionAdapter menuFwdL = actionDispatcher.getAction (51);
			if (menuFwdL != null) {
			  emptySplitPane.putProperty ("MaxAdapterMenuFwdL", menuFwdL.isEnabled());
			}
			
			ActionAdapter menuBack = actionDispatcher.getAction (25);
			if (menuBack != null) {
			  emptySplitPane.putProperty ("MaxAdapterMenuBack", menuBack.isEnabled());
			}
			
			ActionAdapter menuBackL = actionDispatcher.getAction (26);
			if (menuBackL != null) {
			  emptySplitPane.putProperty ("MaxAdapterMenuBackL", menuBackL.isEnabled());
			}
			
			// A selected show-navigator action is disabled while maximized; restoreAdapter enables
			// it again.
			ActionAdapter menuNavigator = actionDispatcher.getAction (365);
			if (menuNavigator != null) {
			  if (menuNavigator.isSelected ()) {
			    menuNavigator.setEnabled (false);
			  }
			}
			Component component = (Component)parentContainer.getContainerComponent();
			component.doLayout();
			component.invalidate();
			component.validate();
			component.repaint();
		}
		entry.exit ();
	}

	/**
	 * To Remove Navigator from the workspace.
	 * @param  SplitterAdapter
	 */
	private void removeNavigator(SplitterAdapter adapter) {
		// Follows the left child (index 0) of nested splitters until it reaches the navigator.
		// That split pane is then collapsed and the navigator's layout adapter marked with -10111,
		// but only when there is a context group. Any other left child stops the walk without
		// change.
		Function entry = unit.entry(entryOf.Public, "removeNavigator(SplitterAdapter)");
		PresentationAdapter adapterLeft = (PresentationAdapter)adapter.getAdapter(0);
		if (adapterLeft != null && adapterLeft.isNavigator()) {
			if (ctxGroup != null) {
				((TivoliSplitPane)adapter.getComponent()).collapseOneTouchPane();
				navigator.getLayoutAdapter().putProperty("-10111", true);
				setWorkspaceChanged(true);
			}
		} else if (adapterLeft instanceof SplitterAdapter) {
			removeNavigator ((SplitterAdapter)adapterLeft);
		}
		entry.exit();
	}

	/**
	 *  To Collapse/Hide Navigator.
	 */
	public void hideNavigator() {
		Function entry = unit.entry(entryOf.Public, "hideNavigator()");
		// Collapses only when the root is a splitter, first showing the frame's restore button
		// area. Action 365 is deselected in every case.
		Adapter rootNode = (Adapter) layoutMgr.getGraph().getRootNode();
		if (rootNode != null && rootNode instanceof SplitterAdapter) {
			if (wsF != null && !wsF.isRestoreButtonVisible()) {
				wsF.createRestoreButtonArea();
			}
			removeNavigator((SplitterAdapter) rootNode);
		}
		// To update the navigator menu
		ActionAdapter act = actionDispatcher.getAction (365);
		if ( act != null ) {
			act.setSelected(false);
		}
		entry.exit();
	}

	/**
	 * To Add Navigator to the workspace.
	 * @param  SplitterAdapter
	 */
	private void addNavigator(SplitterAdapter adapter) {
		Function entry = unit.entry(entryOf.Public, "addNavigator(SplitterAdapter)");
		// Mirror of removeNavigator: follows left children until one carries -10111, expands that
		// pane and clears the flag from the navigator's layout adapter.
		Adapter adapterLeft = adapter.getAdapter(0);

		if (adapterLeft.containsProperty("-10111")) {
			((TivoliSplitPane)adapter.getComponent()).expandOneTouchPane();
			navigator.getLayoutAdapter().removeProperty("-10111");
		} else if (adapterLeft instanceof SplitterAdapter) {
			addNavigator((SplitterAdapter)adapterLeft);
		}
		entry.exit();
	}

	/**
	 *  To Restore Navigator if the flag "isCollapsed" is set to true.
	 */
	public void restoreNavigator() {
		Function entry = unit.entry(entryOf.Public, "restoreNavigator()");
		// Any maximization is undone first, because the root would otherwise be the temporary
		// splitter rather than the layout holding the navigator. The workspace is marked changed
		// and action 365 selected in every case.
		Adapter rootNode = (Adapter) layoutMgr.getGraph().getRootNode();
		if (rootNode != null && rootNode instanceof SplitterAdapter) {
			// Check if a component has been maximized
			if (rootNode.containsProperty("-4065")) {
				restoreAdapter((PresentationAdapter)((SplitterAdapter)rootNode).getAdapter(1), true);
			}

			if (wsF != null && wsF.isRestoreButtonVisible()) {
				wsF.removeRestoreButtonArea();
			}
			// The root is read again because restoreAdapter has put the original graph back.
			addNavigator((SplitterAdapter) layoutMgr.getGraph().getRootNode());
		}
		// To store the change in workspace relayout
		setWorkspaceChanged(true);
		// To update the navigator menu
		ActionAdapter act = actionDispatcher.getAction (365);
		if ( act != null ) {
			act.setSelected(true);
		}
		entry.exit();
	}

	/**
	 * To restore the maximized adapter to its orginal position. If the relayout flag is set
	 * to true, the workspace will be re-rendered to reflect the change.
	 *
	 * @param   adapter - The adapter to be restored.
	 * @param   relayout - flag indicating if a workspace relayout is necessary.
	 */
	public void restoreAdapter(PresentationAdapter adapter, boolean relayout) {
		// The current graph holds only the temporary splitter. It is emptied, and the graph saved
		// under -4065 is put back with its root in the frame. Without that saved graph nothing is
		// moved, but the busy state is still cleared.
		Function entry = unit.entry (entryOf.Public, "restoreAdapter(PresentationAdapter)");

		// Show busy cursor, disable gui etc while restoring the adapter
		UIFeedbackMgr.setForegroundBusy(((Component)parentContainer.getComponent()), true /*showBusy*/,
		                                false /*allowBackgroundKeys*/, false /*showButton*/);
		setRestoreAdapterInProgress (true);
		PBasedTree mygraph = layoutMgr.getGraph();
		PBasedTree graph;
		Adapter sAdapter = (Adapter)mygraph.getRootNode();

		// Remove all the nodes in the tree
		mygraph.removeAllNodes();
		graph = (PBasedTree)sAdapter.getProperty("-4065");

		if (graph != null) {
			PresentationAdapter maxParent = (PresentationAdapter)sAdapter.getProperty("MaxAdapterParent");
			layoutMgr.setGraph(graph);
			PresentationAdapter rootAdapter = layoutMgr.rootAdapter();
			parentContainer.removeAdapter(sAdapter);
			parentContainer.addAdapter(rootAdapter);
			// Position will be used later while reinstating the Adapter to its position.
			Object pos = sAdapter.getProperty("MaxAdapterLayout");
			// The original id and constraints go back on the adapter, which is re-added to its
			// saved parent at the saved position before the layout manager registers it.
			adapter.putProperty("-1020", sAdapter.getProperty("MaxAdapterId"));
			adapter.putProperty("-4003", pos);
			((PresentationAdapter)adapter.getParent()).removeAdapter(adapter);

			maxParent.addAdapter(adapter, pos);
			layoutMgr.setAdapter(adapter);

			// Each menu state saved by maximizeAdapter is written back, undoing the states
			// captured at maximize time.
			boolean menuNW = ( (Boolean) sAdapter.getProperty ("MaxAdapterMenuNW")).booleanValue();
			boolean menuSave = ( (Boolean) sAdapter.getProperty ("MaxAdapterMenuSave")).booleanValue();
			boolean menuSaveAs = ( (Boolean) sAdapter.getProperty ("MaxAdapterMenuSaveAs")).booleanValue();
			boolean menuDelete = ( (Boolean) sAdapter.getProperty ("MaxAdapterMenuDelete")).booleanValue();
			boolean menuFwd = ( (Boolean) sAdapter.getProperty ("MaxAdapterMenuFwd")).booleanValue();
			boolean menuFwdL = ( (Boolean) sAdapter.getProperty ("MaxAdapterMenuFwdL")).booleanValue();
			boolean menuBack = ( (Boolean) sAdapter.getProperty ("MaxAdapterMenuBack")).booleanValue();
			boolean menuBackL = ( (Boolean) sAdapter.getProperty ("MaxAdapterMenuBackL")).booleanValue();

			// Reset the menu item states
			ActionAdapter curMenu = actionDispatcher.getAction (0);
			if (curMenu != null) {
			  curMenu.setEnabled (menuNW);
			}		
			
			curMenu = actionDispatcher.getAction (105);
			if (curMenu != null) {
			  curMenu.setEnabled (menuSave);
			}		
			
			curMenu = actionDispatcher.getAction (110);
			if (curMenu != null) {
			  curMenu.setEnabled (menuSaveAs);
			}		
			
			curMenu = actionDispatcher.getAction (114);
			if (curMenu != null) {
			  curMenu.setEnabled (menuDelete);
			}		
			
			curMenu = actionDispatcher.getAction (50);
			if (curMenu != null) {
			  curMenu.setEnabled (menuFwd);
			}		
			
			curMenu = actionDispatcher.getAction (51);
			if (curMenu != null) {
			  curMenu.setEnabled (menuFwdL);
			}		
			
			curMenu = actionDispatcher.getAction (25);
			if (curMenu != null) {
			  curMenu.setEnabled (menuBack);
			}		
			
			curMenu = actionDispatcher.getAction (26);
			if (curMenu != null) {
			  curMenu.setEnabled (menuBackL);
			}		
			
			// The show-navigator action is enabled again in case maximizeAdapter disabled it.
			ActionAdapter menuNavigator = actionDispatcher.getAction (365);
			if (menuNavigator != null) {
			  if (menuNavigator.isEnabled () == false) {
			    menuNavigator.setEnabled (true);
			  }
			}			
			
			if (relayout) {
				// Lay out from the maximized adapter's parent rather than the root adapter
				maxParent.layout(true);
				Component component = (Component)parentContainer.getContainerComponent();
				component.doLayout();
				component.invalidate();
				component.validate();
				component.repaint();
			}
		}
		setRestoreAdapterInProgress (false);

		// Remove showing busy, enabling GUI etc. after restore adapter is done		
		UIFeedbackMgr.setForegroundBusy(((Component)parentContainer.getComponent()), false /*showBusy*/,
		                                false /*allowBackgroundKeys*/, false /*showButton*/);

		entry.exit();
	}



	/**
	 * @return  ContextGroup
	 */
	public final ContextGroup getContextGroup() {
		return ctxGroup;
	}

	/**
	 * @return  PropertyContextPool
	 */
	public final PropertyContextPool getPropertyPool() {
		return propertyPool;
	}

	/**
	 * Ties adapters to this workspace for their lifetime: on creation a presentation adapter gets
	 * the input listener and this workspace, on destruction both are removed.
	 */
	private class ContextAdapterListener
		implements AdapterLifecycleListener {

		private Workspace workspace;

		public ContextAdapterListener(Workspace workspace) {
			this.workspace = workspace;
		}

		public void adapterCreated(AdapterEvent event) {
			Function entry = unit.entry(entryOf.Public, "adapterCreated(AdapterEvent)");
			Adapter adapter = event.getAdapter();
			if (adapter != null && adapter instanceof PresentationAdapter) {
				((PresentationAdapter)adapter).addAdapterInputListener(wsAdapterInputListener);
				((PresentationAdapter)adapter).setWorkspace (workspace);
			}
			entry.exit();
		}

		public void adapterDestroyed(AdapterEvent event) {
			Function entry = unit.entry(entryOf.Public, "adapterDestroyed(AdapterEvent)");
			Adapter adapter = event.getAdapter();
			if (adapter != null && adapter instanceof PresentationAdapter) {
				((PresentationAdapter)adapter).removeAdapterInputListener(wsAdapterInputListener);
				((PresentationAdapter)adapter).setWorkspace (null);
				
			}
			entry.exit();
		}
	}


	/**
	 * Receives input from each presentation adapter of the context group. Only left clicks and
	 * releases do anything: they place an adapter after PRESENTATION_ACTION has chosen a type.
	 */
	private class WorkspaceAdapterInputListener
		implements AdapterInputListener {

		private Workspace workspace;
		private boolean placeInProgress;

		public WorkspaceAdapterInputListener(Workspace workspace) {
			this.workspace = workspace;
		}

		public Workspace getWorkspace() {
			return workspace;
		}

		public void leftMousePressed(AdapterInputEvent e) {
		}

		/**
		 *  Left Mouse Click:
		 *  Needed for placement-on-click scheme for placing adapters
		 */
		public void leftMouseClick(AdapterInputEvent e) {
		  	Function entry = unit.entry(entryOf.Public, "leftMouseClick(AdapterInputEvent)");
		  	
			// placeInProgress prevents a second placement from starting while placeAdapter runs.
			// The chosen type is cleared afterwards, so each choice places one adapter.
			if ( (selectAndPlaceAdapterType != null) && (!placeInProgress) )
			{
			  	placeInProgress = true;
			  
			  	UIFeedbackMgr.setForegroundBusyCursor((Cursor)null);  
			  	UIFeedbackMgr.setForegroundBusy(((Component)parentContainer.getComponent()), false /*showBusy*/,
			                                	false /*allowBackgroundKeys*/, false /*showButton*/);
			    
			    // The clicked adapter is the one replaced.
			    PresentationAdapter adapter = (PresentationAdapter)e.getAdapter ();
		  
				// place the adapter
				placeAdapter(selectAndPlaceAdapterType, adapter);
            	selectAndPlaceAdapterType = null;
				
            	placeInProgress = false;
            	
            	JR_Utility.gc ();
			}
			entry.exit();
		}

		public void leftMouseDoubleClick(AdapterInputEvent e) {
		}

		public void leftMouseReleased(AdapterInputEvent e) {
			// A release is handled like a click; since the chosen type is cleared after a
			// placement, a click followed by a release places only once.
			leftMouseClick (e);
		}

		public void rightMousePressed(AdapterInputEvent e) {
		}

		public void rightMouseReleased(AdapterInputEvent e) {
		}

		public void rightMouseClick(AdapterInputEvent e) {
		}

		public void rightMouseDoubleClick(AdapterInputEvent e) {
		}

		public void enterKeyPress(AdapterInputEvent e) {
		}

		public void escapeKeyPress(AdapterInputEvent e) {
		}

		public void popupRequested(AdapterInputEvent e) {
		}

	}

    /**
     * get Adapter for workspace
     */
    public final Adapter getParentContainer() {
        Function entry = unit.entry(entryOf.Public, "getParentContainer");
        if (entry.isTracing(classOf.Detail)) {
            if (parentContainer == null)
                entry.print("Workspace returning null parentContainer");
            else
                entry.print("Workspace returning parentContainer Adapter "
                        + parentContainer.adapterID);
        }
        return (Adapter) entry.exitFunction(parentContainer);
    }


 
  /**
   * Drops the current selection. Under the model context's lock it pops the kfw.CurrentSelection
   * contexts and pushes that bookmark again. The cursored object is cleared on the cursored
   * adapter, or on the source adapter when that is the cursored one or none is recorded, and the
   * cursored adapter is forgotten.
   */
  public void clearCurrentSelection(PresentationAdapter srcAdapter) {
    Function entry = unit.entry(entryOf.Public,
        "clearCurrentSelection(PresentationAdapter)");
    

    PropertyContextPool modelContext = getModelContext();
    if (modelContext != null) {
        synchronized(modelContext){
            modelContext
                    .popContexts("kfw.CurrentSelection");
            modelContext
                    .pushBookmark("kfw.CurrentSelection");
        
        }
    }
    
    if (entry.isTracing(classOf.Detail)) {
        if (cursoredAdapter != null)
            entry.print("Workspace " + workspaceID
                    + " Cursored Adapter is "
                    + cursoredAdapter.getClass().getName() + " "
                    + cursoredAdapter.adapterID);
        else
            entry.print("Workspace " + workspaceID
                    + " Cursored Adapter is null");
    }

    // Example: source A with cursored B clears B; source A with none cursored clears A.
    if (srcAdapter != cursoredAdapter && cursoredAdapter != null) {
        cursoredAdapter.setCursoredObject(null);
    } else if (srcAdapter != null) {
        srcAdapter.setCursoredObject(null);
    }
    this.cursoredAdapter = null;

    entry.exit();
}  
  
  
  /**
   * Resets the propertyPool associated with the workspace
   * @param src
   */
  public void resetPropertyPool (PresentationAdapter src) {
    // Used before a workspace menu switch: pops back to kfw.EndNavigatorContext and pushes that
    // bookmark and a new kfw.CurrentSelection bookmark, under the pool's lock, then clears the
    // source's cursored object.
    Function entry = unit.entry (entryOf.Public, "resetPropertyPool(PresentationAdapter)");
    
    

    PropertyContextPool modelContext = getModelContext();
    if (modelContext != null) {
        synchronized(modelContext){
            modelContext
                    .popContexts("kfw.EndNavigatorContext");
            modelContext
                    .pushBookmark("kfw.EndNavigatorContext");
        
            modelContext
                    .pushBookmark("kfw.CurrentSelection");
        
        }
    }
    
    if (src != null) {
      src.setCursoredObject (null);
    }
    entry.exit ();
  }


  /**
   * Replaces the given adapter with a new adapter of the given type, reusing the adapter's context
   * when compatible or creating a new one otherwise.
   */
  private void placeAdapter(AdapterType adapterType, PresentationAdapter adapter)
  {
    Function f = unit.entry(entryOf.Public, "placeAdapter");

    // Both arguments are required; either null throws NullPointerException.
    if (adapterType == null || adapter == null)
      throw new NullPointerException();

    if (f.isTracing(classOf.Detail))
    {
      f.print("Placing AdapterType " + adapterType.getAdapterType());
      f.print("Replacing " + adapter.getClass().getName() + " " + adapter.adapterID);
    }

    if (f.isTracing(classOf.Detail))
    {
      f.print("Placing AdapterType " + adapterType.getAdapterType());
      f.print("Replacing " + adapter.getClass().getName() + " " + adapter.adapterID);
    }
    PresentationAdapter newAdapter = null;

    try
    {
      UIFeedbackMgr.setForegroundBusy((Component) parentContainer.getComponent(), true, false, false);

      // The new adapter is cloned from the context's default adapter of that type when one exists,
      // else created from the type, and then given a fresh name and id from the context.
      Context ctx = adapter.getContext();
      PresentationAdapter defaultAdapter = (PresentationAdapter) ctx.findDefaultAdapter(adapterType.getAdapterType());
      if (defaultAdapter == null)
      {
        if (f.isTracing(classOf.Detail))
          f.print("No default Adapter. New placement Adapter being created");
        newAdapter = (PresentationAdapter) adapterType.createAdapter(appContext);
      }
      else
      {
        if (f.isTracing(classOf.Detail))
          f.print("New placement Adapter being cloned from default Adapter");
        newAdapter = (PresentationAdapter) defaultAdapter.cloneDeep();
      }

      if (newAdapter != null)
      {
        String adapterName = ctx.generateNewAdapterName(newAdapter);
        Object adapterID = ctx.generateNewAdapterID(newAdapter);
        newAdapter.putProperty("-1022", adapterName);
        newAdapter.putProperty("-1020", adapterID);
        newAdapter.setWorkspace(this);

        // A compatible adapter shares the replaced adapter's context and model. Otherwise a new
        // context is made in the same group, and the old context is reset and removed when the
        // replaced adapter was its only adapter, that is when its list holds one entry or none.
        if (newAdapter.isCompatibleWithContext(adapter))
        {
          if (f.isTracing(classOf.Detail))
            f.print("Original Context " + ctx.instanceID + " being reused for placed Adapter");
          appContext.bindObject(ctx);
          newAdapter.setModel(adapter.getModel());
          newAdapter.setContext(ctx);
        }
        else
        {
          ContextGroup ctxGroup = ctx.getContextGroup();
          Context newCtx = newAdapter.makeContext(ctxGroup);
          if (f.isTracing(classOf.Detail))
            f.print("New " + newCtx.getClass().getName() + " " + newCtx.instanceID + " created for placed "
                + newAdapter.getClass().getName() + " " + newAdapter.adapterID);
          appContext.bindObject(newCtx);
          newCtx.setContextGroup(ctxGroup);
          newAdapter.setContext(newCtx);
          if (ctx.getAdapterListSize() <= 1)
          {
            if (f.isTracing(classOf.Detail))
              f.print("Original Context " + ctx.instanceID + " being removed from ContextGroup and reset");
            ctx.reset();
            ctxGroup.removeContext(ctx);
          }
        }

        PresentationAdapter adapterParent = (PresentationAdapter) adapter.getParent();
        // When justDroppedOnWorkspace returns false the placement stops with the old adapter
        // untouched; the finally block still clears busy and repaints.
        if (newAdapter.justDroppedOnWorkspace(adapterParent))
        {
          newAdapter.updateComponentFromState();

          // register event listeners for the new component
          newAdapter.registerComponentListeners();

          // update new adapter component from model state 
          newAdapter.updateComponentFromModel();

          // The swap keeps the old layout constraints and updates both contexts' adapter lists and
          // the layout graph. The old adapter is ended even when it has no parent.
          if (adapterParent != null)
          {
            Object layoutConstraints = adapter.getLayoutConstraints();
            adapterParent.removeAdapter(adapter);
            newAdapter.setLayoutConstraints(layoutConstraints);
            adapterParent.addAdapter(newAdapter);
            adapterParent.layout(true);
            newAdapter.getContext().addAdapter(newAdapter);
            ctx.removeAdapter(adapter);
            layoutMgr.removeAdapter(adapter);
            layoutMgr.addAdapter(newAdapter, adapterParent);
          }
          adapter.end();
          newAdapter.getContext().adapterActivated(newAdapter);
          setWorkspaceChanged(true);
        }
        else
        {
          if (f.isTracing(classOf.Detail))
            f.print("Place adapter attempt was suspended: " + newAdapter);
          f.exit();
          return;
        }
      }
    }
    catch (FailedOperationException exc)
    {
      // FailedOperationException is traced as a cancel; both failure paths leave newAdapter null,
      // so focus is not requested.
      if (f.isTracing(classOf.Detail))
        f.print("FailedOperationException generated. Operation terminated by user");
      newAdapter = null;
    }
    catch (Exception exc)
    {
      if (f.isTracing(classOf.Error))
      {
        exc.printStackTrace();
        f.print("EXCEPTION: Place adapter attempt failed for adapter: " + newAdapter);
        f.print("EXCEPTION: " + exc.toString());
      }
      newAdapter = null;
    }
    finally
    {
      if (f.isTracing(classOf.Detail))
        f.print("New Adapter placement completed. Repainting");
      UIFeedbackMgr.setForegroundBusy((Component) parentContainer.getComponent(), false, false, false);
      Component comp = (Component) parentContainer.getContainerComponent();
      comp.doLayout();
      comp.invalidate();
      comp.validate();
      comp.repaint();
      if (newAdapter != null)
        ((Component) newAdapter.getComponent()).requestFocus();
    }

    f.exit();
  }

  /**
   * Builds a request definition from the given workspace definition
   */
  static PBased buildRequestDef(PBased workspaceDef)
  {
    // Copies only what a WORKSPACE request needs: -2001, -2002 and -1027 when present, -1021
    // always, and as id the definition's -2003 when present, else its -1020. Example: a definition
    // with -1020 W1 and -2003 G1 yields a request whose -1020 is G1.
    Function f = unit.entry(entryOf.Private, "buildRequestDef(PBased)");

    PropertySet requestDef = new PropertySet();

    String applTag = (String) workspaceDef.getProperty("-2001");
    if (applTag != null)
      requestDef.putProperty("-2001", applTag);

    requestDef.putProperty("-1021", workspaceDef.getProperty("-1021"));

    String ct = (String) workspaceDef.getProperty("-2002");
    if (ct != null)
      requestDef.putProperty("-2002", ct);

    Object wdid = workspaceDef.getProperty("-2003");
    if (wdid != null)
      requestDef.putProperty("-1020", wdid);
    else
      requestDef.putProperty("-1020", workspaceDef.getProperty("-1020"));

    Array relatedWorkspaces = (Array) workspaceDef.getProperty("-1027");
    if (relatedWorkspaces != null)
      requestDef.putProperty("-1027", relatedWorkspaces);

    return (PBased) f.exitFunction(requestDef);
  }

  /**
   * Find all currently active PresentationAdapter instances that are based on the adapter class
   * type specified. The returned adapters are restricted to the current workspace. The workspace
   * contains a collection of PresentationAdapters.
   * 
   * @see PresentationAdapter
   */
  public Enumeration findAdapters(String adapterType)
  {
    // Delegates to the context group; returns null without one, and throws NullPointerException
    // for a null type.
    Function f = unit.entry(entryOf.Public, "findAdapters(String)");

    if (adapterType == null)
      throw new NullPointerException();

    Enumeration adapters = null;
    if (ctxGroup != null)
      adapters = ctxGroup.findAdapters(adapterType);

    return (Enumeration) f.exitFunction(adapters);
  }

  /**
   * Provides the model associated with the current Navigation selection.
   */
  public PBasedModel getModel()
  {
    // The selected model of the navigator, or null without a navigator.
    if (navigator != null)
      return navigator.getSelectedModel();
    return null;
  }

  public final PropertyContextPool getModelContext()
  {
    return propertyPool;
  }

  public String getApplicationTag(String workspaceAffinityStr)
  {    
    // if in UADMIN mode, then override any tag present
    boolean uadminMode = UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE");
    // In candle mode with admin mode, a non-empty mode tag overrides everything.
    String appTag = CNPGlobalAppContext.getCandleModeAppTag();
    if (CNPGlobalAppContext.isCandleModeEnabled() && uadminMode &&
        (appTag != null) && (appTag.length() > 0))
    {
      return appTag;
    }       
  
		// Next comes the workspace's own -2061, then the application id of the affinity string,
		// where ??? or a failure to parse gives null.
		String applTag = null;
		// use the tag stored in the workspace properties, if any
		applTag = (String) getProperty("-2061");
		if (applTag != null)
			return applTag;

		Affinity workspaceAffinity = null;
		if (workspaceAffinityStr != null)
		{
			try
			{
				workspaceAffinity = new Affinity(workspaceAffinityStr);
				applTag = workspaceAffinity.getApplicationId();
				if (applTag.equals("???"))
					applTag = null;
			}
			catch (Exception e)
			{
			}
		}
		else
		{
			// With no affinity string, candle mode with admin mode asks the user for a tag;
			// otherwise the result is null.
			if (CNPGlobalAppContext.isCandleModeEnabled() && uadminMode)
        applTag = JOptionPane.showInputDialog(bundle.getString("KFWy0009c"), applTag);
		}

		return applTag;
	}

  /**
   * Show the dialog for saving a new workspace
   */
  private void saveNewWorkspace()
  {
    // The save dialog does the work; afterwards the foreground busy state is cleared whatever the
    // dialog left.
    WorkspaceSaveDialog wsd = new WorkspaceSaveDialog(WindowAdapter.getFrame((Container) parentContainer.getComponent()), bundle.getString("KFWy0002"), this);
    wsd.run();
    UIFeedbackMgr.setForegroundBusy((Component) parentContainer.getComponent(), false, true, false);
  }

  /**
   * Update current workspace definition. Save model, layout and context properties within
   * definition
   * 
   * @param saveAsOwnerWorkspace -
   *          true to also update the navigator's current workspace definition with the saved
   *          properties.
   */
  void saveWorkspace(boolean saveAsOwnerWorkspace)
  {
    // Saves this workspace through a WORKSPACE set request. A maximized adapter and a hidden
    // navigator are undone first so the saved graph is the normal layout, and their state is
    // recorded under -10110 and -10111 for renderWorkspace to reapply on load. Both are applied
    // again after the request. Failures are traced and the save ends without the workplace save.
    Function f = unit.entry(entryOf.Public, "saveWorkspace(boolean)");

    // Workspace MAXIMIZATION HANDLING
    SplitterAdapter rootSplit = (SplitterAdapter) layoutMgr.getGraph().getRootNode();

    // check for stored maximized adapter id, but only if there is a current max adapter
    PresentationAdapter maximizedAdapter = null;
    // Only a root carrying -4065 is a maximized layout; otherwise any stale -10110 is dropped.
    if (rootSplit.containsProperty("-4065"))
    {
      // save maximized Adapter ID in workspace, retrieve maximized adapter for restore from maximize
      putProperty("-10110", rootSplit.getProperty("MaxAdapterId"));

      maximizedAdapter = (PresentationAdapter) rootSplit.getAdapter(1);
      restoreAdapter(maximizedAdapter, false);
    }
    else
    {
      if (containsProperty("-10110"))
        removeProperty("-10110");
    }

    // NAVIGATOR TOGGLE HANDLING
    if (navigator.getLayoutAdapter().containsProperty("-10111"))
    {
      // restore navigator first, but flag workspace that navigator is currently hidden
      putProperty("-10111", true);
      restoreNavigator();
    }
    else
    {
      removeProperty("-10111");
    }

    // The graph snapshot and context sequence go to -4001 and -13010, the keys initialize reads.
    PBasedTree graphSnapshot = layoutMgr.saveGraph();
    if (graphSnapshot != null)
    {
      putProperty("-4001", graphSnapshot);

      if (f.isTracing(classOf.State))
        layoutMgr.dumpGraph(graphSnapshot, (PBased) graphSnapshot.getRootNode());
    }

    if (ctxGroup != null)
    {
      Sequence contextSequence = ctxGroup.saveContexts();

      if (contextSequence != null)
        putProperty("-13010", contextSequence);
    }

    String requestMemberName = null;
    PBasedRequest request = null;
    try
    {
      // create set request and update the workspace ownership properties
      requestMemberName = (String) requestDef.getProperty("-2002", requestDef.getProperty("-1021"));        
      // Request type 1 targets the same member and id as the load.
      request = RequestFactory.makeRequest("WORKSPACE", 1, requestMemberName, requestDef.getProperty("-1020"));
      String userName = UserManager.getCurrentUser().getUserId();
      // Ownership fields record the user and the save time in milliseconds, with admin mode
      // choosing -1014 over -1013.
      putProperty("-1020", requestDef.getProperty("-1020"));
      putProperty("-1041", userName);
      putProperty("-1040", new Date().getTime());
      if (UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE"))
        putProperty("-1014", userName);
      else
        putProperty("-1013", userName);
      removeProperty("-10101");

      // add workspace to currently selected WORKSPACE GROUP
      PBasedSequence wsGroup = (PBasedSequence) navigator.getSelectedModel().getProperty("WSGROUP");
      // The selected model's group must already exist under WSGROUP, as updateMenu ensures,
      // because its -1020 is read here.
      putProperty("-2063", (String) wsGroup.getProperty("-1020"));

      // create request object containing a workspace and client items to be persisted, execute set request
      User currentUser = UserManager.getCurrentUser();
      PBased wsProperties = getProperties();
      // The request object carries all workspace properties plus name, user, group id, the -10101
      // flag from requestDef, the application tag (an empty string when none) and the affinity
      // when known.
      PropertySet requestObject = new SerializablePropertySet();
      requestObject.putProperty("-2051", wsProperties);
      requestObject.putProperty("-2064", getProperty("-1022"));
      requestObject.putProperty("-2062", currentUser.getUserId());
      requestObject.putProperty("-2063", (String) wsGroup.getProperty("-1020"));

      // copy the flag from the request definition, defaulting to false
      Boolean shared = (Boolean) getRequestDef().getProperty("-10101");
      if (shared != null && shared.booleanValue())
        requestObject.putProperty("-10101", true);
      else
        requestObject.putProperty("-10101", false);

      // application tag and affinity of the workspace
      String workspaceAffinityStr = navigator.calculateCurrentWorkspaceAffinity(navigator.getSelectedModel());
      String appTag = getApplicationTag(workspaceAffinityStr);
      if (appTag != null)
          requestObject.putProperty("-2061", appTag);
      else
          requestObject.putProperty("-2061", "");
      if (workspaceAffinityStr != null)
          requestObject.putProperty("-2065", workspaceAffinityStr);

    // The flag is always present on the request object, false when the workspace lacks it.
    Boolean modTime = (Boolean) getProperty("-10107");
    if (modTime != null && modTime.booleanValue() == true)
    	requestObject.putProperty("-10107", true);
    else
    	requestObject.putProperty("-10107", false);

      request.setObject(requestObject);

      if (workspaceAffinityStr != null)
      {
        request.putConstraint("-1032", workspaceAffinityStr);
      }

      // Every callback of this observer is empty; the save continues right after execute.
      OperationObserver requestObserver = new OperationObserver()
      {
        public void operationCompleted(candle.fw.model.Operation op)
        {
        }

        public void operationCanceled(candle.fw.model.Operation op)
        {
        }

        public void operationFailed(candle.fw.model.Operation op)
        {
        }

        public void operationStatus(candle.fw.model.Operation op)
        {
        }
      };

      // suspend workspace Context activity during a save operation
      if (ctxGroup != null)
        ctxGroup.pauseAutoRefresh();

      // Refresh is paused and its options disabled until the finally block.
      enableRefreshOptions(false);

      UIFeedbackMgr.setForegroundBusy((Component) parentContainer.getComponent(), true);
      request.execute(requestObserver);

      // restore navigator to hidden state
      if (containsProperty("-10111"))
      {
        hideNavigator();
      }

      // restore max adapter state if current one was temp restored
      if (maximizedAdapter != null)
      {
        maximizeAdapter(maximizedAdapter);
      }

      // With saveAsOwnerWorkspace the navigator's current definition is brought in line: name,
      // description, owner by mode, and -10101, -10107 and -4012. -10101 is removed from the other
      // definitions in the group first.
      if (saveAsOwnerWorkspace)
      {
        // modify original workspace definition
        MutablePBased selectedWsDef = (MutablePBased) navigator.getCurrentWorkspaceDef();
        selectedWsDef.putProperty("-1022", getProperty("-1022"));
        selectedWsDef.putProperty("-1023", getProperty("-1023",""));

        // update user/owner info
        User savingUser = UserManager.getCurrentUser();
        if (savingUser.isPermitted("KFW/WORKSPACE/*/ADMINMODE"))
          selectedWsDef.putProperty("-1014", savingUser.getUserId());
        else
          selectedWsDef.putProperty("-1013", savingUser.getUserId());

        Boolean manageOpt = (Boolean) selectedWsDef.getProperty("-10101");
        if ((manageOpt != null) && manageOpt.booleanValue())
        {
          // remove the property from all peers in the group, keep it only on this definition
          removeWorkspaceGroupProperty("-10101");
          selectedWsDef.putProperty("-10101", true);
        }
        else
          selectedWsDef.removeProperty("-10101");

        Boolean modTimeOpt = (Boolean) getProperty("-10107");
        if ((modTimeOpt != null) && modTimeOpt.booleanValue())
          selectedWsDef.putProperty("-10107", true);
        else
          selectedWsDef.removeProperty("-10107");

        String workplaceCurrentTitle = (String) getProperty("-4012");
        if (workplaceCurrentTitle != null)
          selectedWsDef.putProperty("-4012", workplaceCurrentTitle);
        else
          selectedWsDef.removeProperty("-4012");
      }

      // The workplace is saved and the changed flag cleared only when the request did not throw.
      Workplace.getWorkplace().saveWorkplace(1, null);
      
      setWorkspaceChanged(false);
    }
    catch (Exception rEx)
    {
      // log any fault, but continue processing 
      if (f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: " + rEx.toString());
        if (request != null)
          f.print("Request: " + request.toString());
      }
    }
    finally
    {
      // Request cleanup, busy state, refresh options and auto refresh are restored even after a
      // failure.
      if (request != null)
        request.cleanup();
      JR_Utility.gc();
      UIFeedbackMgr.setForegroundBusy((Component) parentContainer.getComponent(), false, true, false);

      enableRefreshOptions(true);

      // resume workspace Context activity after a save operation
      if (isAutoRefreshActive() && ctxGroup != null)
        ctxGroup.resumeAutoRefresh();
    }

    f.exit();
  }

  /**
   * Deletes workspace. If selectDefault is true, removes current backHistory and forwardHistory
   * elements, and then selects the default workspace of the selected model
   */
  private void deleteWorkspace(boolean selectDefault)
  {
    // Clears the maximize and hidden navigator flags, removes the definition on the server and
    // selects another definition. With selectDefault the id also leaves the back and forward
    // history and the group, the group is removed when it becomes empty, and the model's default
    // workspace is selected. Without it the navigator's current definition is selected again. A
    // failed removal is traced and nothing is selected.
    Function f = unit.entry(entryOf.Private, "deleteWorkspace(boolean)");

    UIFeedbackMgr.setForegroundBusy((Component) parentContainer.getComponent(), true);

    MutablePBased selectedWsDef = (MutablePBased) navigator.getCurrentWorkspaceDef();

    if (containsProperty("-10110"))
      removeProperty("-10110");

    if (containsProperty("-10111"))
    {
      removeProperty("-10111");
    }

    if (navigator.getLayoutAdapter().containsProperty("-10111"))
    {
      navigator.getLayoutAdapter().removeProperty("-10111");
    }

    try
    {
      setWorkspaceChanged(false);

      removeWorkspaceDef(requestDef);
      if (selectDefault)
      {
        // remove the deleted workspace from the back/forward history and from the navigator
        Object workspaceID = requestDef.getProperty("-1020");
        navigator.removeFromBackHistory(workspaceID);
        navigator.removeFromForwardHistory(workspaceID);

        // if no current workspaces, then remove workspace group
        if (navigator.removeWorkspaceDef(workspaceID) <= 0)
        {
          Navigator.removeWorkspaceGroup((PBasedSequence) navigator.getSelectedModel().getProperty("WSGROUP"));
        }
        navigator.selectWorkspace((String) navigator.getCurrentContext().getProperty("-1020"), navigator.getSelectedModel(), navigator.getDefaultWorkspaceDef(navigator.getSelectedModel()), false, false);
      }
      else
        navigator.selectWorkspace((String) navigator.getCurrentContext().getProperty("-1020"), navigator.getSelectedModel(), navigator.getCurrentWorkspaceDef(), false, false);
    }
    catch (Exception rEx)
    {
      if (f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: Workspace deletion has failed for workspace named: (" + getProperty("-1022") + ")");
        f.print("EXCEPTION: " + rEx.toString());
      }
    }
    finally
    {
      JR_Utility.gc();
      UIFeedbackMgr.setForegroundBusy((Component) parentContainer.getComponent(), false, true, false);
    }

    f.exit();
  }

  private static void removeWorkspaceDef(PBased requestDef)
  {
    Function f = unit.entry(entryOf.Private, "removeWorkspaceDef(PBased)");

    try
    {
      // Request type 2 targets the definition's member and id; any failure is traced and rethrown
      // as FailedOperationException.
      String requestMemberName = (String) requestDef.getProperty("-2002", requestDef.getProperty("-1021"));
      PBasedRequest removeRequest = RequestFactory.makeRequest("WORKSPACE", 2, requestMemberName, requestDef.getProperty("-1020"));
      removeRequest.execute();
    }
    catch (Exception rEx)
    {
      if (f.isTracing(classOf.Error))
      {
        f.print("EXCEPTION: Removal of workspace definition failed for id: (" + requestDef.getProperty("-1020") + ")");
        f.print("EXCEPTION: " + rEx.toString());
      }
      throw new FailedOperationException();
    }

    f.exit();
  }

  private void removeWorkspaceGroupProperty(String property)
  {
    // remove the property from all peers in the workspace group
    PBasedSequence wsGroup = navigator.getWorkspaceGroup(navigator.getSelectedModel());
    // Used so that only one definition in the group carries a property such as -10101.
    if (wsGroup != null)
    {
      for (Enumeration e = wsGroup.elements(); e.hasMoreElements();)
        ((MutablePBased) e.nextElement()).removeProperty(property);
    }
  }


    
    // List element for linkTargetView
    //
   /** Class ListElement wraps a PBased value for display in a list;
    * its text is the resolved -1022 property.
    */
    public class ListElement
    {
        private transient PBased value;
        
        /**
         * Holds the definition shown as this list entry; Proxy.setView unwraps it.
         */
        public ListElement(PBased value)
        {
            this.value = value;
        }
        public String toString()
        {
            // Display the NAME of the workspace definition, with its symbols resolved
            Object name = value.getProperty("-1022");
            if (name instanceof String)
            {
                return NamedAttributeHelper.resolveText((String)name);
            }
            // A missing name yields null.
            return (String)value.getProperty("-1022");
        }
        public PBased getValue()
        {
            return value;
        }
    }
    
    // Holds all known LinkTargets, wrapped in Proxy objects.
    //
    private transient PBasedList linkTargets = new PBasedList();
    
    /**
     * nextTermTreeAdapter is created by Expression.getNextTermTree and released by
     * freeNextTermTree; cleanup releases both adapters.
     */
    private transient TreeAdapter potentialLinkTargetTreeAdapter;
    private transient TreeAdapter nextTermTreeAdapter;


    /******** Workspace implementations *************/

    //Implementations of the timerExpired method of Timed
    public void timerExpired(long incr, long curVal, Object infoObj)
    {
        // Called when the auto refresh timer fires. Models are refreshed without the foreground
        // busy state, and only when the context group reports all expected requests complete, so a
        // tick during a slow refresh is skipped rather than stacked.
        Function f = unit.entry(entryOf.Public, "timerExpired(long,long,Object)");
        if (f.isTracing(classOf.Detail))
        {
            f.print("Timer fired: " + incr + "," + curVal + "," + infoObj.toString());
        }
        if ((ctxGroup != null) && (ctxGroup.isExpectedRequestsComplete()))
        {
            // refresh only once the pending requests are complete
            refreshModels(1);
        }
        f.exit();
    }

    /**
     * Method to determine if auto refresh is started (not stopped)
     */
    public final boolean isAutoRefreshStarted()
    {
        // Started means the on-demand action 325 exists and is not selected.
        ActionAdapter aa = actionDispatcher.getAction(325);
        if ((aa == null) || (aa.isSelected()))
        {
            return false;
        }
        return true;
    }

    /**
     * Active means started and not paused. Action 335 carries the resource group of 340 while
     * running and of 345 while paused, and the groups are compared by identity.
     */
    public final boolean isAutoRefreshActive()
    {
        boolean isActive = false;
        if (isAutoRefreshStarted())
        {  // Started
            if (actionDispatcher.getAction(335).getResourceGroup() ==
                actionDispatcher.getAction(340).getResourceGroup())
            {  // Auto Refresh is Resumed
                isActive = true;
            }
            else
            {  // Auto Refresh is Paused
                isActive = false;
            }
        }
        else
        {  // Auto Refresh is not started
            isActive = false;
        }
        return isActive;
    }

    public final void startAutoRefresh(long rate) 
    {
        Function f = unit.entry(entryOf.Public, "startAutoRefresh(long)");
        // Starts the context group's refresh with this workspace as the timer target, then selects
        // the action whose id equals the rate and turns 335 into the pause action. A rate of 300
        // selects action 300; zero or less throws IllegalArgumentException.
        if (rate > 0)
        {
            if (ctxGroup != null)
            {  // Start continuous refresh
                ctxGroup.startAutoRefresh(rate, this);
            }
            // Now update refresh radio menu
            // Ensure menu is updated regardless of origin of selection
            deselectAutoRefresh();
            // The rate doubles as the id of the matching refresh action
            actionDispatcher.getAction((int)rate).setSelected(true);
            actionDispatcher.getAction(335).setResourceGroup(
                actionDispatcher.getAction(340).getResourceGroup());
            actionDispatcher.getAction(335).setEnabled(true);
            f.exit();
        } else
        {
            throw new IllegalArgumentException("Request interval is invalid; must be a non-zero, positive value");
        }

    }

    public final void stopAutoRefresh()
    {
        // Stops refresh and selects on demand (325). enableRefreshOptions(true) then leaves 335
        // disabled, because 325 is now selected.
        if (ctxGroup != null)
        {
            ctxGroup.stopAutoRefresh();
        }
        deselectAutoRefresh();
        actionDispatcher.getAction(325).setSelected(true);
        enableRefreshOptions(true);
    }

    /**
     * Only the pause/resume action's resources change; the selected interval is kept.
     */
    public final void pauseAutoRefresh()
    {
        if (ctxGroup != null)
        {
            ctxGroup.pauseAutoRefresh();
        }
        // Switch the pause/resume action to the "Resume" resources
        actionDispatcher.getAction(335).setResourceGroup(
            actionDispatcher.getAction(345).getResourceGroup());
    }

    public final void resumeAutoRefresh()
    {
        if (ctxGroup != null)
        {
            ctxGroup.resumeAutoRefresh();
        }
        // Switch the pause/resume action back to the "Pause" resources
        actionDispatcher.getAction(335).setResourceGroup(
            actionDispatcher.getAction(340).getResourceGroup());
    }

    /**
     * Enables or disables refresh now (315), the interval choices and on demand together.
     * Pause/resume (335) is enabled only while on demand is not selected. A missing dispatcher
     * makes this a no-op, but each listed action must exist.
     */
    public final void enableRefreshOptions(boolean flag)
    {
        if (actionDispatcher == null)
        {
            return;
        }
        actionDispatcher.getAction(315).setEnabled(flag);
        if (flag == true)
        {  // Enabled
            actionDispatcher.getAction(30).setEnabled(flag);
            actionDispatcher.getAction(60).setEnabled(flag);
            actionDispatcher.getAction(300).setEnabled(flag);
            actionDispatcher.getAction(900).setEnabled(flag);
            actionDispatcher.getAction(3600).setEnabled(flag);
            actionDispatcher.getAction(325).setEnabled(flag);
            if (actionDispatcher.getAction(325).isSelected() == false)
            {
                actionDispatcher.getAction(335).setEnabled(flag);
            }
            else
            {
                actionDispatcher.getAction(335).setEnabled(false);
            }
        } else
        {  // Disabled
            actionDispatcher.getAction(30).setEnabled(flag);
            actionDispatcher.getAction(60).setEnabled(flag);
            actionDispatcher.getAction(300).setEnabled(flag);
            actionDispatcher.getAction(900).setEnabled(flag);
            actionDispatcher.getAction(3600).setEnabled(flag);
            actionDispatcher.getAction(325).setEnabled(flag);
            actionDispatcher.getAction(335).setEnabled(flag);
        }
    }

    /**
     * Clears the radio selection of all interval and on-demand actions so that startAutoRefresh
     * and stopAutoRefresh can then select exactly one.
     */
    public final void deselectAutoRefresh() 
    {
        Function f = unit.entry(entryOf.Public, "deselectAutoRefresh()");
        if (actionDispatcher != null)
        {
            actionDispatcher.getAction(30).setSelected(false);
            actionDispatcher.getAction(60).setSelected(false);
            actionDispatcher.getAction(300).setSelected(false);
            actionDispatcher.getAction(900).setSelected(false);
            actionDispatcher.getAction(3600).setSelected(false);
            actionDispatcher.getAction(325).setSelected(false);
        }
        f.exit();
    }

    /**
     * Resource-release implementation. Releases the saved states, context group
     * and tree adapters; when invoked is set, also the navigator, menus and
     * action dispatcher.
     */
    public void cleanup(boolean invoked)
    {
        Function f = unit.entry(entryOf.Public, "cleanup(boolean)");
        // Releases the saved states, context group, listeners and tree adapters; with invoked true
        // it also releases navigator, menus, frame references and actions. The state listener is
        // removed in both modes, and initialize adds it again.
        SystemStateMgr.removeStateListener(this);
        if (componentStates != null)
        {  // Clear out and remove savedStates Arrays
            componentStates.clear();
            componentStates = null;
        }
        if (menuStates != null)
        {
            menuStates.clear();
            menuStates = null;
        }
        wsSwitchCompleted = 0;
        // switchWorkspace passes false, keeping navigator, menus and actions for the next
        // definition.
        if (invoked)
        {
            if (navigator != null)
            {
                navigator.cleanup();
                navigator = null;
            }
            if (workspaceMenuDef != null)
            {
                workspaceMenuDef.clear();
                workspaceMenuDef = null;
            }
            if (workspaceSubmenuDef != null)
            {
                workspaceSubmenuDef.clear();
                workspaceSubmenuDef = null;
            }
            parentContainer = null;
            toolBarDefinition = null;
            menuBarDefinition = null;
            layoutMgr = null;
            slot = null;            
            if (title != null)
            {
                title.removeAll();          
                title = null;
            }
            if (actionDispatcher != null)
            {
                actionDispatcher.removeListener();
                actionDispatcher.cleanup();
                actionDispatcher = null;
            }
        }
        // The context group is always ended, so ctxGroup stays null until initialize runs again.
        if (ctxGroup != null)
        {
            ctxGroup.cleanup();
            ctxGroup = null;
        }
        ctxAdapterListener = null;
        wsAdapterInputListener = null;
        if (potentialLinkTargetTreeAdapter != null)
        {
            potentialLinkTargetTreeAdapter.cleanup();
            potentialLinkTargetTreeAdapter = null;
        }
        if (nextTermTreeAdapter != null)
        {
            nextTermTreeAdapter.cleanup();
            nextTermTreeAdapter = null;
        }
        f.exit();
    }

    /**
     * Interface AppContextBindable.
     * Workspace instances maintain a reference to the CNPAppContext with which
     * they are bound.
     */
    public boolean detachAppContext(CNPAppContext appContext)
    {
        Function f = unit.entry(entryOf.Public, "detachAppContext()");
        if (f.isTracing(classOf.Detail))
        {
            f.print("Workspace detached from CNP Applet: " + this.appContext.getAppletID());
        }
        // Always returns true; the reference is cleared, so the switch checks and any method
        // reading appContext must not run afterwards.
        this.appContext = null;
        return f.exitFunction(true);
    }
    public boolean bindAppContext(CNPAppContext appContext)
    {
        Function f = unit.entry(entryOf.Public, "bindAppContext()");
        // The new context must not be null because tracing reads its applet id.
        this.appContext = appContext;
        if (f.isTracing(classOf.Detail))
        {
            f.print("Workspace bound to CNP Applet: " + this.appContext.getAppletID());
        }
        return f.exitFunction(true);
    }
    public boolean updateAppContext(CNPAppContext appContext)
    {
        Function f = unit.entry(entryOf.Public, "updateAppContext()");
        if (f.isTracing(classOf.Detail))
        {
            f.print("Workspace requires no action");
        }
        return f.exitFunction(true);
    }
    public CNPAppContext getAppContext()
    {
        return this.appContext;
    }
    
    /********* Implementation for interface ObjectContainer *********/

    /** @return Identifiable always null.
      */
    public Identifiable getIdentifiableObject(Object id) { return null; }

    
    /********* Implementation for interface LinkSourcePeer *********/
    
    /**
     * @return this workspace, which is its own link source for any id.
     */
    public LinkSourcePeer getLinkSource(Object sourceID)
    {
        // Every source id resolves to this workspace.
        return this;
    }

    /**
     * @return the known LinkTargetPeer for the given targetID, a new Proxy
     * wrapping the id if none is known, or null if the id is null.
     */
    public LinkTargetPeer getLinkTarget(Object id)
    {
        Proxy linkTarget = null;
        // Returns the known proxy whose id equals the given one, a new proxy wrapping the id when
        // none matches, or null for a null id.
        if (id != null)
        {
            Enumeration targets;
            targets = linkTargets.elements();
            Proxy proxy;
            while(targets.hasMoreElements())
            {
                proxy = (Proxy)targets.nextElement();
                if (proxy.getId().equals(id))
                {
                    linkTarget = proxy;
                    break;
                }
            }
            // A proxy made here is not added to linkTargets; only getLinkTarget(Object, JTree,
            // TreePath) registers proxies.
            if (linkTarget == null)
            {
                // Not known yet, so wrap the id in a new proxy
                linkTarget = new Proxy(id);
            }
        }
        return linkTarget;
    }

    /**
     * Returns a JList containing those links of this workspace whose
     * context is available in the model context.
     *
     * @return a <b>JList</b> containing the Links.
     */
    public JList getLinkList(LinkSourcePeer sourcePeer)
    {
        PBasedList linkList = (PBasedList)getProperty("-10103");
        PBasedList contextLinkList = new PBasedList();
        if (linkList != null)
        {
            // Keep only the links whose context is available
            // within the model context.
            PropertyContextPool saveContext;
            // Each link's context is pushed onto the model context, tested and popped again,
            // leaving the pool as it was.
            saveContext = getModelContext();

            Object object = null;
            Enumeration links = linkList.elements();
            Link link;
            while (links.hasMoreElements())
            {
                object = links.nextElement();
                if (object instanceof Link)
                {
                    link = (Link)object;
                    link.pushLinkContext(saveContext, true);                     
                    if (link.contextIsAvailable(getModelContext()))
                    {
                        contextLinkList.add(object);
                    }                    
                    link.popLinkContext(saveContext);
                }
            }
        }
        return ControlFactory.makeJList(contextLinkList.elements());
    }

   
    public LinkPeer getLink(JList listView, Object obj)
    {
        LinkPeer linkAsSelected = null;
        if (obj instanceof Link)
        {
            // A simple cast is insufficient, as this selects the real object.
            // So, it must be cloned before the source context is saved in it.
            Link link = null;
            try
            {
                link = (Link)((Link)obj).cloneDeep();
            } catch (CloneNotSupportedException cnse)
            {
                // the link cannot be copied
            }
            // A source context is stored only when the clone has none, so a link already carrying
            // SOURCE_CONTEXT keeps it.
            Object saveContext = link.getProperty("SOURCE_CONTEXT");
            if (saveContext == null)
            {
                // Save the context of this resource
                link.saveSourceContext(getModelContext());
            }             
            linkAsSelected = link;
        }
        return linkAsSelected;
    }

    public void insertElementAt(JList list, Object obj, int insertAt)
    {
        ControlFactory.insertElementAt(list, obj, insertAt);
    }

    /**
     * @return 2 if the link is already known, otherwise 1 after adding it.
     */
    public int addLink(LinkPeer link)
    {
        int status;
        PBasedList links = (PBasedList)getProperty("-10103");
        if (links == null)
        {
            links = new PBasedList();
        }
        // The list is stored back under -10103 so a newly created list becomes the workspace's
        // link list.
        if (links.contains(link))
        {
            status = 2;
        }
        else
        {
            links.add(link);
            putProperty("-10103", links);
            status = 1;
            setWorkspaceChanged(true);
        }
        return status;
    }

    /**
     * Replaces the known link with the same id.
     * @return 1 if replaced, otherwise 3.
     */
    public int replaceLink(LinkPeer link)
    {
        int status = 3;
        PBasedList links = (PBasedList)getProperty("-10103");
        if ((links != null) && (link instanceof Link))
        {
            // Matches by the link's id under -1020; a peer that is not a Link, or no link list,
            // gives 3.
            PropertySet propSet = new PropertySet();
            propSet.putProperty("-1020", ((Link)link).getId());
            Link oldLink = (Link)links.find(propSet).nextElement();
            if (oldLink != null)
            {
                links.replace(oldLink, link);
                status = 1;
                setWorkspaceChanged(true);
            }
        }
        return status;
    }

    /**
     * @return 3 if the link is not known, otherwise 1.
     */
    public int removeLink(LinkPeer link)
    {
        int status = 1;
        PBasedList links = (PBasedList)getProperty("-10103");
        // With no link list at all the result is 1, not 3.
        if (links != null)
        {
            if (links.contains(link))
            {
                links.remove(link);
                putProperty("-10103", links);
                status = 1;
                setWorkspaceChanged(true);
            }
            else
            {
                status = 3;
            }
        }
        return status;
    }
    

    /*************** FactoryBased Implementation ***********/

    public ExpressionPeer makeExpression(Object seed)
    {
        ExpressionPeer peer = null;
        // Only a Link seed yields an Expression; any other seed gives null.
        if (seed instanceof Link)
        {
            peer = new Expression((Link)seed);
        }
        return peer;
    }

    public LinkPeer makeLink()
    {
        // A new link records the current model context as its source.
        Link link = new Link();
        if (link != null)
        {
            link.saveSourceContext(getModelContext());
        }
        return link;
    }

     public FilterPeer makeFilter()
     {
        // FilterPeer unsupported
        return null;
     }

    public JComponent makeInformationPanel(String helpId)
    {
        JPanel infomationPanel = new JPanel(new BorderLayout());

        // Wraps a browser adapter showing the help page for the id. Initialization errors are
        // ignored and the adapter is still wired and shown.
        String url = HelpManager.idToURL(helpId);

        BrowserAdapter ba = new BrowserAdapter(url);
        try
        {
            ba.initialize(null);
        } catch (Exception exc)
        {
        }
        ba.setPopupEnabled(false);
        ba.registerComponentListeners();
        ba.updateComponentFromState();

        infomationPanel.add((Component)ba.getComponent(), BorderLayout.CENTER);            

        return infomationPanel;
    }

    public void destroyInformationPanel(JComponent panel)
    {
        // Expects the panel built by makeInformationPanel, with the browser panel as child 0. The
        // adapter is detached from the app context before it is deactivated and ended.
        BrowserAdapter.BrowserPanel browserPanel = (BrowserAdapter.BrowserPanel)panel.getComponent(0);
        BrowserAdapter ba = browserPanel.getAdapter();
        appContext.detachObject(ba);
        ba.deactivate();
        ba.end();            
    }
    

    /**************** WorkplacePeer Implementation *************/

    public Object getId()
    {
        return (String)getProperty("-1020");
    }
    public void setId(int ID)
    {
    }

    /** Retrieves this object's name.
      * Falls back to the name of the model when this object has none.
      */
    public String getName()
    {
        String name = (String)getProperty("-1022");
        // An empty or missing name falls back to the selected model's -1022.
        if ((name == null) || name.equals(""))
        {
            // Return the name specified in the resource
            name = (String)getModel().getProperty("-1022");
        }
        return name;
    }
    
    public void setName(String name)
    {
        if (name != null)
        {
            putProperty("-1022", name);
        }
    }

    public String getDescription()
    {
        return (String)getProperty("-1023");
    }
    public void setDescription(String value)
    {
        if (value != null)
        {
            putProperty("-1023", value);
        }
    }

   


    /**
     * Loads the link target selector panel, passing the navigator
     * along in the given context.
     */
    public CPanel getLinkTargetSelectorPanel(Hashtable ctrlPanelContext)
    {
        Function f = unit.entry(entryOf.Public, "getLinkTargetSelectorPanel()");
        CPanel panel = null;
        Hashtable panelContext = ctrlPanelContext;
        // The caller's table is changed in place: the navigator is stored under navigator before
        // the serialized panel is loaded with it.
        panelContext.put("navigator", navigator);
            
        // Load the .ser panel, passing the context along.
        //
        CPanel selectorPanel = KfwBundle.getBundle().getPanel("panels/LinkTargetSelectorPanel.ser", panelContext, false);
        if (selectorPanel != null)
        {
            selectorPanel.getClassHandler();
        }
        panel = selectorPanel;
        return (CPanel)f.exitFunction(panel);
    }

    public LinkTargetPeer getLinkTarget(Object targetID, JTree tree, TreePath path)
    {
        LinkTargetPeer peer = null;
        Object relObject = null;
        // A path ending in a model gives a proxy for it, which replaces any stored proxy with an
        // equal id and is stored in linkTargets so getLinkTarget(Object) can find it later. Any
        // other selection returns null.
        if (path != null)
        {
            Object target = path.getLastPathComponent();
            if (target instanceof PBasedModel)
            {
                PBasedModel model = (PBasedModel)target;
                peer = new Proxy(targetID, model, path);
                relObject = null;
                Enumeration targeteers = linkTargets.elements();
                while(targeteers.hasMoreElements())
                {
                    // Replace any known proxy with the same id
                    Proxy translator = (Proxy)targeteers.nextElement();
                    if (translator.getId().equals(peer.getId()))
                    {
                        linkTargets.remove(translator);
                        break;
                    }

                }
                linkTargets.add(peer);
            }
        }
        return peer;
    }

   

    /**
     * Returns a listModel of the workspace definitions for the given target
     * model. Unless the user is permitted the DE feature, only definitions
     * whose system affinities match the source's are listed.
     */
    public ListModel getPotentialTargetViews(Object targetID)
    {
        // Lists workspace definitions of the target model's group as link target choices.
        Function f = unit.entry(entryOf.Public, "getPotentialTargetViews(Object)");
        DefaultListModel candidateList = null;
        candidateList = new DefaultListModel();
        if (targetID instanceof PBasedModel)
        {
            PBasedModel targetModel = (PBasedModel)targetID;
            PBasedSequence contextHolders;
            PBasedTree navTree = null;
            
            // All systems is the default for any affinity that cannot be found.
            String allSystems = Affinity.globalAffinity().systems().toString();
                
            String sourceAff = null;
            String targetAff = null;
            boolean isDEEnabled = UserManager.getCurrentUser().isPermitted("KFW/FEATURE/DE/ENABLE");
            if (f.isTracing(classOf.Detail)) f.print("isDEenabled=" + isDEEnabled);
            if (f.isTracing(classOf.Detail)) f.print("sourceNode=" + (String)getProperty("-1022"));
            if (f.isTracing(classOf.Detail)) f.print("targetNode=" + (String)targetModel.getProperty("-1022"));
            if (!isDEEnabled)
            {
                if (navigator != null)
                {
                    navTree = (PBasedTree)((SGraphContext)navigator.getCurrentContext()).getModel();
                }
                // The source affinity is this workspace's -4012, else the -1032 found along the
                // navigator tree path of the selected model; the target affinity comes from the
                // target model's path.
                sourceAff = (String)getProperty("-4012");
                if (f.isTracing(classOf.Detail)) f.print("sourceAff from AFFINITY_FILTER=" + sourceAff);
                if (navTree != null)
                {
                    // Without an own affinity, take the one from the tree path
                    if (sourceAff == null)
                    {
                        sourceAff = (String)navTree.getPathPropertyForModel(getModel(), "-1032");
                        if (f.isTracing(classOf.Detail)) f.print("sourceAff from path=" + sourceAff);
                    }
                    targetAff = (String)navTree.getPathPropertyForModel(targetModel, "-1032");
                    if (f.isTracing(classOf.Detail)) f.print("targetAff from path=" + targetAff);
                }
                if (f.isTracing(classOf.Detail)) f.print("sourceAff=" + sourceAff);
                if (f.isTracing(classOf.Detail)) f.print("targetAff=" + targetAff);

                // Missing affinities default to all systems
                sourceAff = (sourceAff != null) ? sourceAff : allSystems;
                targetAff = (targetAff != null) ? targetAff : allSystems;

                // Reduce both affinities to their systems field
                try
                {
                    sourceAff = (new Affinity(sourceAff)).systems().toString();
                    targetAff = (new Affinity(targetAff)).systems().toString();
                } catch (Exception e)
                {
                    if (f.isTracing(classOf.Error)) f.print("EXCEPTION: obtaining affinities: " + e.toString());
                }
                if (f.isTracing(classOf.Detail)) f.print("sourceAff.systems()=" + sourceAff);
                if (f.isTracing(classOf.Detail)) f.print("targetAff.systems()=" + targetAff);
            }

                
            // Now check by finding the candidates within this
            // particular workspace group.
            contextHolders = navigator.getWorkspaceGroup(targetModel, true);
            // With no definitions for the target, a default definition is offered when the DE
            // feature is on or the systems match.
            if ((contextHolders == null) || (contextHolders.size() == 0))
            {
                if (isDEEnabled ||
                        (!isDEEnabled && ((sourceAff.equals(allSystems)) ||
                        (targetAff.equals(sourceAff)) ||
                        (targetAff.equals(allSystems)))
                        )
                )
                {
                    // no context holders exist for this model
                    // so make the default one.
                    PBased contextHolder = Navigator.createDefaultWorkspaceDef(targetModel);
                    candidateList.addElement(new ListElement(contextHolder));
                }
            } else
            {
                // With the DE feature every definition is offered; otherwise each is filtered by
                // its own -4012 or, without one, the target affinity.
                Enumeration enumeration = contextHolders.elements();
                while (enumeration.hasMoreElements())
                {
                    if (isDEEnabled)
                    {
                        // No affinity filtering
                        PBased contextHolder = (PBased)enumeration.nextElement();
                        candidateList.addElement(new ListElement(contextHolder));
                        continue;
                    }

                   
                    PBased targetWsDef = (PBased)enumeration.nextElement();
                    String targetWsAff = (String)targetWsDef.getProperty("-4012");
                    if (f.isTracing(classOf.Detail)) f.print("targetWsNode=" + (String)targetWsDef.getProperty("-1022"));
                    if (f.isTracing(classOf.Detail)) f.print("targetWsAff from AFFINITY_FILTER= " + targetWsAff);
                    targetWsAff = (targetWsAff != null) ? targetWsAff : targetAff;
                    try
                    {
                        targetWsAff = (new Affinity(targetWsAff)).systems().toString();
                    } catch (Exception e)
                    {
                        if (f.isTracing(classOf.Error)) f.print("EXCEPTION: obtaining target ws affinity: " + e.toString());
                    }
                    if (f.isTracing(classOf.Detail)) f.print("targetWsAff.systems()= " + targetWsAff);
                    // A source of all systems accepts every definition; a source S1 accepts only
                    // definitions whose systems field is S1 or all systems.
                    if ((sourceAff.equals(allSystems)) ||
                        (targetWsAff.equals(sourceAff)) ||
                        (targetWsAff.equals(allSystems))
                    )
                    {
                        // The systems fields match, so
                        // show it as a candidate
                        candidateList.addElement(new ListElement(targetWsDef));
                    }
                }
            }
        }
        return (ListModel)f.exitFunction(candidateList);
    }
    
  //Retrieve this object's value from the modelcontext using the propertyname
    public Object getValue(String propertyName)
    {
    	// Reads the name from the model context; null without a context or name.
    	Object val = null;
    	PropertyContextPool context = getModelContext();
    	if (context != null && propertyName != null)
    		val = context.getProperty(propertyName);
    	
    	return val;
    }


   /**
    * Image bundle for the operator and function icons, loaded in the static initializer.
    */
   private
      static
         Bundle         imageBundle          = null;

   /** The Expression subclass supports editing and evaluating the
    * expression of a Link within the context of this Workspace.
    */
   public
	   class Expression implements ExpressionPeer
   {
      /**
       * Link whose context is pushed when building terms or evaluating.
       */
      private transient Link        link;
      /**
       * terms is the expression text being edited and currentTerm the caret offset into it.
       * currentToken and priorToken are recomputed by selectTermAt, and isNewToken tells
       * getNextTermTree whether its tree must be rebuilt.
       */
      private transient String      terms;
      private transient int         currentTerm;
      private transient boolean     isNewToken;
      private transient VParseEvaluator.Token currentToken;
      private transient VParseEvaluator.Token priorToken;

      /**
       * A new expression starts empty with the caret at 0 and a tree rebuild pending.
       */
      public Expression(Link link)
	   {
         this.link = link;
         this.terms = "";
         this.currentTerm = 0;
         this.isNewToken = true;
      }

      /**
       * Returns a JTree of the terms that can be inserted into the Expression
       * at the current position: the values visible in the model context, the
       * functions and the operators.
       *
       * Returns null while the position stays within the same token, or when
       * no model context is available.
       */
      public
      JTree getNextTermTree()
      {

         JTree          tree = null;

         if (!isNewToken)
         {
            // The content of the NextTermTree does not change until we have moved to the
            // next token; return 'null' until then
            return null;
         }


         PropertyContextPool  modelContext = getModelContext();

         if(modelContext != null)
         {
            // The link's context is pushed so the Values group lists what the link can see; it is
            // popped before returning.
            link.pushLinkContext(modelContext, false);

            // Build a PBasedTree with a root and three groups below it:
            //    'Values'    - the properties currently visible to the Link
            //    'Functions' - the functions that can be used in the expression
            //    'Operators' - the operators that can be used in the expression
            // After a token that expects an operator, the operators come first.
            PBasedTree     nextTermSrc  =   new    PBasedTree();

            PBasedModel     root         =   new    PBasedModel();
            root.putProperty("-1020", "ContextPoolRoot");
            root.putProperty("-1021", root.getClass().getName());
            root.putProperty("-1021A", "kfw.CtxPoolRoot");

            PBasedModel    valGrp;
            PBasedModel    funcGrp;
            PBasedModel    opGrp;


            // Category of the token that may follow the prior token

            final
            int         TRAILING     = 1;  // trailing part of token
            final
            int         LEADING      = 2;  // leading part of token

            // With no prior token the guide stays LEADING and values come first.
            int         guide        = LEADING;  // filterset for names that can be inserted

            if(priorToken != null)
            {
               guide = VPYaccClass.getNextTokenCategory(priorToken.type);
            }


            // Any category except TRAILING puts Values first; TRAILING puts Operators first. All
            // three groups are present either way.
            if(guide != TRAILING)
            {
               /* Set up (sub)Group: Values
                */
               valGrp = new PBasedModel();

                valGrp.putProperty("-1020", "Values");
                valGrp.putProperty("-1021", valGrp.getClass().getName());
                valGrp.putProperty("-1021A", "kfw.ValGrp");

                nextTermSrc.addEdge(root, valGrp, null, null, null, null);
                modelContext.getProperties(nextTermSrc, valGrp, null, null);


               /* Set up (sub)Group: Functions
                */
               funcGrp = new PBasedModel();

                funcGrp.putProperty("-1020", "Functions");
                funcGrp.putProperty("-1021", funcGrp.getClass().getName());
                funcGrp.putProperty("-1021A", "kfw.FuncGrp");

                nextTermSrc.addEdge(root, funcGrp, null, null, null, null);
                getFunctions(nextTermSrc, funcGrp, null);


               /* Set up (sub)Group: Operators
                */
               opGrp = new PBasedModel();

                opGrp.putProperty("-1020", "Operators");
                opGrp.putProperty("-1021", opGrp.getClass().getName());
                opGrp.putProperty("-1021A", "kfw.OpGrp");

                nextTermSrc.addEdge(root, opGrp, null, null, null, null);
                getOperators(nextTermSrc, opGrp, null);
            }
            else
            {
               /* Set up (sub)Group: Operators
                */
               opGrp = new PBasedModel();

                opGrp.putProperty("-1020", "Operators");
                opGrp.putProperty("-1021", opGrp.getClass().getName());
                opGrp.putProperty("-1021A", "kfw.OpGrp");

                nextTermSrc.addEdge(root, opGrp, null, null, null, null);
                getOperators(nextTermSrc, opGrp, null);


               /* Set up (sub)Group: Values
                */
               valGrp = new PBasedModel();

                valGrp.putProperty("-1020", "Values");
                valGrp.putProperty("-1021", valGrp.getClass().getName());
                valGrp.putProperty("-1021A", "kfw.ValGrp");

                nextTermSrc.addEdge(root, valGrp, null, null, null, null);
                modelContext.getProperties(nextTermSrc, valGrp, null, null);


               /* Set up (sub)Group: Functions
                */
               funcGrp = new PBasedModel();

                funcGrp.putProperty("-1020", "Functions");
                funcGrp.putProperty("-1021", funcGrp.getClass().getName());
                funcGrp.putProperty("-1021A", "kfw.FuncGrp");

                nextTermSrc.addEdge(root, funcGrp, null, null, null, null);
                getFunctions(nextTermSrc, funcGrp, null);
            }


            // Create the tree adapter once; it is kept until freeNextTermTree()
            if(nextTermTreeAdapter == null)
            {
               nextTermTreeAdapter = TreeAdapter.make(getAppContext());
               nextTermTreeAdapter.registerComponentListeners();
               nextTermTreeAdapter.setPopupEnabled(false);
            }

            nextTermTreeAdapter.setModel(nextTermSrc);

            // The JTree is the adapter's component, so later calls reuse it and only its model
            // changes.
            tree = (JTree)nextTermTreeAdapter.getComponent();
        
            link.popLinkContext(modelContext);
         }

         return tree;
      }

      /** Loads operator tree branch with operators.
       *
       */                                                    
      private void getOperators(PBasedTree tree, PBased opGrp, BinaryPredicate filter)
      {
         // Each row holds the operator text, the resource id of its insert text (-17511), of its
         // display name (-1022) and of its icon (-3000). The operator text becomes the node id.
         String   opList[][] =
                  {
                     { "=" ,     "KFWk025", "KFWf035", "KFWd034" },
                     { ";" ,     "KFWk026", "KFWf036", "KFWd035" },
                     { "?:",     "KFWk001", "KFWf011", "KFWd010" },
                     { "+" ,     "KFWk002", "KFWf012", "KFWd011" },
                     { "-" ,     "KFWk003", "KFWf013", "KFWd012" },
                     { "*" ,     "KFWk004", "KFWf014", "KFWd013" },
                     { "/" ,     "KFWk005", "KFWf015", "KFWd014" },
                     { "()",     "KFWk006", "KFWf016", "KFWd015" },
                     { "," ,     "KFWk007", "KFWf017", "KFWd016" },
                     { "%" ,     "KFWk008", "KFWf018", "KFWd017" },
                     { "**",     "KFWk009", "KFWf019", "KFWd018" },
                     { ">>",     "KFWk010", "KFWf020", "KFWd019" },
                     { "<<",     "KFWk011", "KFWf021", "KFWd020" },
                     { "^" ,     "KFWk012", "KFWf022", "KFWd021" },
                     { "|" ,     "KFWk013", "KFWf023", "KFWd022" },
                     { "&" ,     "KFWk014", "KFWf024", "KFWd023" },
                     { "NOT",    "KFWk015", "KFWf025", "KFWd024" },
                     { "IN",     "KFWk016", "KFWf026", "KFWd025" },
                     { "&&",     "KFWk017", "KFWf027", "KFWd026" },
                     { "||",     "KFWk018", "KFWf028", "KFWd027" },
                     { "<" ,     "KFWk019", "KFWf029", "KFWd028" },
                     { ">" ,     "KFWk020", "KFWf030", "KFWd029" },
                     { "==",     "KFWk021", "KFWf031", "KFWd030" },
                     { ">=",     "KFWk022", "KFWf032", "KFWd031" },
                     { "<=",     "KFWk023", "KFWf033", "KFWd032" },
                     { "!=",     "KFWk024", "KFWf034", "KFWd033" }
                  };


         int   cntr;
         int   cntrMax = opList.length;


         for(cntr=0; cntr<cntrMax; cntr++)
         {
            // Create the operator record and assign a name
            PBasedModel     opDesc = new PBasedModel();

            opDesc.putProperty("-1020", opList[cntr][0]);
            opDesc.putProperty("-17511", bundle.getString(opList[cntr][1], false));
            opDesc.putProperty("-1022", bundle.getString(opList[cntr][2]));
            opDesc.putProperty("-3000", imageBundle.getImage(opList[cntr][3]));
            opDesc.putProperty("-1021", opDesc.getClass().getName());
            opDesc.putProperty("-1021A", "kfw.OpDesc");

            tree.addEdge(opGrp, opDesc, null, filter, null, null);
         }

      }

      /** Loads function tree branch with functions.
       *
       */                                                    
      private void getFunctions(PBasedTree tree, PBased funcGrp, BinaryPredicate filter)
      {
         FunctorMgr     functionManager = FunctorMgr.getManager();
         Enumeration    functionEnum = functionManager.getFunctors().elements();
         PBased         functionDesc;
         PBasedModel    funcDesc;

         // Lists every functor with insert text. The display name is the _S entry of the resource
         // group named by the functor's -1022, and the icon and insert text are looked up by the
         // names the functor stores.
         while(functionEnum.hasMoreElements())
         {
            functionDesc = (PBased)functionEnum.nextElement();

            // Only functions with an insertable text are offered
            if ((String)functionDesc.getProperty("-17511") == null)
            {
               continue;
            }

            // Create the function description record
            funcDesc = new PBasedModel();

            // Resource group holding the texts of the function
            ResourceGroup     functionResource =
               new ResourceGroup((String)functionDesc.getProperty("-1022"));


            // Functor GUID
            funcDesc.putProperty("-1020", functionDesc.getProperty("-1020"));

            // Functor Name
            funcDesc.putProperty("-1022", functionResource.getText("_S"));
            
            // Functor Icon
            funcDesc.putProperty("-3000", imageBundle.getImage((String)functionDesc.getProperty("-3000")));

            // Text inserted into the expression
            funcDesc.putProperty("-17511", bundle.getString((String)functionDesc.getProperty("-17511")));
            
            funcDesc.putProperty("-1021", funcDesc.getClass().getName());
            funcDesc.putProperty("-1021A", "kfw.FuncDesc");

            tree.addEdge(funcGrp, funcDesc, null, filter, null, null);
         }

      }

      /**
       * freeNextTermTree() is called when the Expression editing session
       * is terminated. It frees the tree adapter that backs the JTree
       * returned by getNextTermTree().
       */
      public
      void freeNextTermTree()
      {
         Function    method = unit.entry(entryOf.Public, "freeNextTermTree()");
            
         // Cleanup any resources that may have been created in getNextTermTree()

         if(nextTermTreeAdapter != null)
         {
            // Only the adapter is released; the next getNextTermTree call creates a new one.
            nextTermTreeAdapter.cleanup();
            nextTermTreeAdapter = null;
         }

         method.exit();
      }

      /** Notifies the implementing code that the user has selected a
       * new position in the Expression. Determines the token at that
       * position and the token before it.
       */
      public
      void selectTermAt(int term)
      {
         // Records the caret and finds the token at that position and the one before it.
         currentTerm = term;

         if(terms == null)
         {
            return;
         }

         // Control characters are stripped before the text is tokenized.
         parser.setExpression(FW_Utility.removeControlCharacters(terms));

         try
         {
            // If tokenizing throws, the token fields and isNewToken keep their previous values.
            Array                               tokens = parser.tokenize();
            int                                 oldTokenOffset = -1;
            int                                 tknCntr;

            // Remember where the previously current token started
            if(currentToken != null)
            {
               oldTokenOffset = currentToken.offset;
            }

            currentToken = null;

            priorToken = null;

            tknCntr = 0;

            for(Enumeration      tknEnum = tokens.elements(); tknEnum.hasMoreElements(); tknCntr++)
            {
               currentToken = (VParseEvaluator.Token)tknEnum.nextElement();


               // The current token is the first one that ends after the caret. For a + b, with
               // tokens at offsets 0, 2 and 4 and the caret at 3, a ends at 1 and + at 3, so b
               // becomes current and + prior. With the caret past every token, both end as the
               // last token.
               if((currentToken.offset + currentToken.length) > currentTerm)
               {
                  // This token extends past the current position; it becomes the current token

                  if(tknCntr == 0)
                  {
                     priorToken = null;
                  }
                  else
                  {
                     priorToken = (VParseEvaluator.Token)tokens.at(tknCntr-1);
                  }
                  break;
               }

               priorToken = currentToken;
            }

            // isNewToken is true only when the current token starts at another offset than before,
            // so the tree is rebuilt only when the caret moves to a different token. No tokens set
            // it false.
            if(currentToken != null)
            {
               // A token starting elsewhere than before requires a new NextTermTree
               isNewToken = (currentToken.offset != oldTokenOffset);
            }
            else
            {
               isNewToken = false;
            }

         }
         catch(Exception     e)
         {
            // tokenize() reports parse errors as ParserErrorException
            ParserErrorException  peto = (ParserErrorException) e;
         }

      }

      /**
       * Inserts the text of the given term at the current position and moves
       * the position past the inserted text.
       *
       * @return For a Typed term, a Pair of its icon and its description;
       *         null otherwise.
       */
      public 
      Pair insertTerm(Object term)
      {
         Pair     toReturn = null;

         String   termText = null;

         // Operator and function nodes insert their -17511 text, other typed nodes insert their id
         // wrapped as $id$, and other objects insert their string form.
         if (term instanceof PBased) {
            Object tmpObject = ((PBased)term).getProperty("-1021A");
            if (tmpObject != null) {
               if (tmpObject.equals("kfw.OpDesc")) {
                  termText = (String)((PBased)term).getProperty("-17511");
               } else if (tmpObject.equals("kfw.FuncDesc")) {
                  termText = (String)((PBased)term).getProperty("-17511");
               } else {
                  String  tmpStr = (String)((PBased)term).getProperty("-1020");
                  termText = "$" + tmpStr + "$";
               }
            }
         } else if (term != null) {
            termText = term.toString();
         }

         if (termText != null) {
            // Example: terms ab, caret 1 and term x give axb with the caret at 2. A caret at or
            // past the end appends.
            if (currentTerm < terms.length())
               this.terms = terms.substring(0, currentTerm)
               + termText + terms.substring(currentTerm);
                else
                terms = terms + termText;
           currentTerm += termText.length();
          }

         // The returned pair carries the term's icon and name as looked up through ObjectTypeMgr.
         if (term instanceof Typed) {
                toReturn = new Pair();
               toReturn.first = new ImageIcon((Image)ObjectTypeMgr.getProperty((Typed) term, "-3000"));
               toReturn.second = (String)ObjectTypeMgr.getProperty((Typed) term, "-1022");
         }
         return toReturn;
      }

      /**
       * Passes the Expression in its internal format as a String to
       * the implementing code.
       *
       * @param    internalRep  The string in internal format.
       */
      public 
      void  setFromInternalString(String  internalRep)
      {
         // Both forms are stored as the same text, and currentTerm is left where it was.
         this.terms = internalRep;
      }

      /**
       * Passes the Expression in its external representation as a String
       * to the implementing code.
       * 
       * @param    externalRep  The String in external representation.
       */
      public 
      void setFromExternalString(String  externalRep)
      {
         this.terms = externalRep;
      }

      /**
       * Requests the Expression in its internal representation from the
       * implementing code.
       *
       * @return The String containing the Expression's internal representation.
       */
      public 
      String toInternalString()
      {
         // Both forms return the same text.
         return (terms.toString());
      }

      /**
       * Returns the Expression text together with the current position
       * within it.
       *
       * @return   Pair where the first element is the expression string and the second
       *          element is the current position as an Integer.
       */
      public 
      Pair toExternalString()
      {
         // The caret is returned as an Integer beside the text.
         return (new Pair(terms.toString(), new Integer(currentTerm)));
      }

      /**
       * Evaluates the expression in the model context.
       * @return  the value of the expression, or null if there is no model context.
       * @throws  ParseException  if the expression is invalid.
       */
      public 
      Object evaluate() throws ParseException
      {
         Object          toReturn = null;
         
         PropertyContextPool  modelContext = getModelContext();

         if(modelContext != null)
         {
            // The link's source context is pushed so the expression sees the values saved with the
            // link; finally pops it even when evaluation throws.
            this.link.pushLinkSourceContext(modelContext);

            try
            {
               toReturn = modelContext.evaluate(terms.toString());
            }
            catch (ParseException  pe)
            {
               // Pass the exception upwards...
               throw pe;
            }
            finally
            {
               // Always clean-up

               link.popLinkContext(modelContext);
            }
         }

         return (toReturn);
      }

      /**
       * Used only by selectTermAt to tokenize the text.
       */
      private
         VParseEvaluator      parser = new VParseEvaluator(null, null);

   };


   /** The Proxy subclass is a LinkTargetPeer for a link target in a workspace.
    */
   public
	   class Proxy implements LinkTargetPeer
   {
      /**
       * model is the target's model. id identifies the target: -5001 holds the link table id,
       * -10105 the view, and one entry is added for each tree path element.
       */
      private PBasedModel model;
      private PBasedArray id;

      /**
       * All three arguments are required. The view starts as -10101.
       */
      public Proxy(Object linkTableId, PBasedModel model, TreePath path) {
         if ( linkTableId == null || model == null || path == null)
            throw new NullPointerException ("EXCEPTION: required argument null");
         this.model = model;
         this.id = new PBasedArray();
         id.putProperty("-5001", linkTableId);
         id.putProperty("-10105", "-10101");

         PBasedModel loc;
         // Each path element contributes its -1020, its -1021 and a set of the properties named in
         // its -1045 list that have values, so the id records the whole path.
         for (int i=0; i < path.getPathCount(); i++) {
            loc = (PBasedModel)path.getPathComponent(i);
            Array a = (Array)loc.getProperty("-1045");
            PropertySet ps = new PropertySet();
            if (a != null)
               for (Enumeration x = a.elements(); x.hasMoreElements(); ) {
                  String id = (String)x.nextElement();
                  Object y = loc.getProperty(id);
                  if (y != null)
                     ps.putProperty(id, y);
               }
            PropertySet entry = new PropertySet(3);
            entry.putProperty("-1020", loc.getProperty("-1020"));
            entry.putProperty("-1021", loc.getProperty("-1021"));
            entry.putProperty("-1045", ps);
            id.add(entry);
         }
      }

      /**
       * The id is used as it is and must be a PBasedArray; the model gets it with fixed name and
       * type strings.
       */
      public Proxy (Object attributeOid) {
         if (attributeOid == null)
            throw new NullPointerException("EXCEPTION: required argument null");
         this.model= new PBasedModel();
         model.putProperty("-1020", attributeOid);
         model.putProperty("-1022", "TestLinkTarget_NAME");
         model.putProperty("-1021", "TestLinkTarget_TYPE");
         this.id = (PBasedArray) attributeOid;
      }

      public Object getView() {
           return id.getProperty("-10105");
      }

      /**
       * A ListElement chosen from getPotentialTargetViews is unwrapped to its definition; other
       * values are stored as given.
       */
      public void setView(Object point) {
         if (point instanceof ListElement)
           id.putProperty("-10105", ((ListElement) point).getValue());
         else
           id.putProperty("-10105", point);
      }

      /**
       * RELATIVE when unset; setSelectionMode also turns null into RELATIVE.
       */
      public Object getSelectionMode() {
         return (String) id.getProperty("SELECTION_MODE", "RELATIVE");
      }

      public void setSelectionMode(Object mode) {
         if (mode == null)
            mode = "RELATIVE";
         id.putProperty("SELECTION_MODE", mode);
      }

      public Object getId() {
         return id;
      }

      public void setId (int id) {
         return; // IMPLEMENT
      }

      public String getName() {
         return (String) model.getProperty("-1022");
      }

      public void setName(String name) {
         return; // IMPLEMENT
      }

      public String getDescription() {
         return "";
      }

      public void setDescription(String description) {
         return; // IMPLEMENT
      }

      public Vector getAttributeList(Object linkTableId) {
         return null;
      }

      /**
       * When the view is a definition, loads it synchronously and, for each view in its -13010
       * sequence, adds the navigator's pool and a request definition when missing, then has
       * ObjectTypeMgr add the view's properties below child. Each presentation property gets its
       * texts resolved and a -13021 path before it is added below the view's entry. The loaded
       * views are cleared afterwards, and child is returned in every case.
       */
      public PBased getProperties(PBasedTree parent, Object child, BinaryPredicate filter, UnaryPredicate constrain) {
         Function method = unit2.entry(entryOf.Public, "getProperties");
         Object view = getView();
         if (view instanceof PBased)
         {
            PBasedSequence  views = null;

            // The navigator's PropertyContextPool is placed into the views as
            // 'kfw.CtxPoolRoot'
            PropertyContextPool  navPool = null;

            // Without an app context or navigator the pool is simply not added; loading continues.
            if(appContext == null)
            {
               if(method.isTracing(classOf.Error))
               {
                  method.print("Workspace.Proxy not bound to CNPAppContext");
               }
            }
            else
            {
               Navigator      navigator = CNPClientMgr.getNavigator(appContext);

               if(navigator == null)
               {
                  if(method.isTracing(classOf.Error)) {

                     method.print("Navigator not found via CNPAppContext for CNP Applet "
                        + appContext.getAppletID());
                  }
               }
               else
               {
                  navPool = navigator.getPropertyPool();
               }

            }

            PBased      workspace = loadWorkspace((PBased) view, null, 0);

            views =  (PBasedSequence)workspace.getProperty("-13010");    // Views

            if (views != null) {

               for(Enumeration       viewEnum = views.elements();
                  viewEnum.hasMoreElements();
                  )
               {
                  Object   nextView = viewEnum.nextElement();

                  if (nextView instanceof MutablePBased) {

                     if (navPool != null)
                        ((MutablePBased)nextView).putProperty("kfw.CtxPoolRoot", navPool);

                     // buildRequestDef is given this proxy's model, so a view without a request
                     // definition is keyed to the link target.
                     if(((MutablePBased)nextView).getProperty("-2000") == null)
                     {
                        // Derive the request definition from the model
                       ((MutablePBased)nextView).putProperty("-2000", buildRequestDef(model));
                     }

                     Object workSession = ObjectTypeMgr.getProperties(parent, child, (Typed) nextView, filter, constrain);

                     PBasedList  presProps = (PBasedList)((MutablePBased)nextView).getProperty("-1026");

                     if(presProps != null)
                     {
                        for(Enumeration      presEnum = presProps.elements(); presEnum.hasMoreElements();)
                        {
                           MutablePBased  obj = (MutablePBased)presEnum.nextElement();

                           SegmentedString pbtName;

                           if(obj instanceof PropertySet) 
                           {
                              Object    objInstance = ((PropertySet)obj).getProperty("-1029");

                              if(objInstance instanceof PBasedModel)
                              {
                                 PBasedModel pppr = (PBasedModel)objInstance;
                                 Object    constraintTxt = pppr.getProperty("-4205");

                                 if(constraintTxt instanceof String)
                                 {
                                    // Resolve the constraint text of the property
                                    pppr.putProperty("-4205", NamedAttributeHelper.resolveText((String)constraintTxt));
                                 }
                              }

                              // Resolve the name of the property if a resource is associated
                              objInstance = ((PropertySet)obj).getProperty("-1022");

                              if( objInstance instanceof String)
                              {
                                 ((PropertySet)obj).putProperty("-1022", NamedAttributeHelper.resolveText((String)objInstance));
                              }
                           }

                           Object oid = obj.getProperty("-1020");

                           pbtName = new SegmentedString();

                           // The path -13021 plus the property's id has the form that getObject
                           // resolves to an adapter.
                           pbtName.pushBack("-13021");
                           pbtName.pushBack(oid.toString());

                           obj.putProperty("-1020A", pbtName);
                           ObjectTypeMgr.getProperties(parent, workSession,(Typed) (Typed)obj, filter, constrain);
                        }
                     }
                  }
               }

               // The loaded sequence is cleared once its views have been added.
               views.clear();
            }

            view = null;            
         }

         return (PBased) method.exitFunction((PBased) child);
      }

      public JTree getAttributeTree(Object linkTableId) {
         return null;
      }

      public AttributePeer getAttribute(String name) {
         return null;
      }

   };

   /**
    * Runs once at class load, before any instance exists, so the trace units, bundles and
    * workspace icon are ready for the constructors.
    */
   static
   {
      unit  = new Unit("Workspace", "candle.fw.pres", "1.62");
      unit2 = new Unit("Workspace.Proxy", "candle.fw.pres", "1.62");
      unit3 = new Unit("Workspace.Activate", "candle.fw.pres", "1.62");
      workspaceIcon = new ImageIcon(KfwImageBundle.getBundle().getImage("KFWi014"));
      bundle = KfwBundle.getBundle();
      msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
      imageBundle = KfwImageBundle.getBundle();
   }
  }
