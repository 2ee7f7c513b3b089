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
  private transient WorkspaceFrame              wsF             = null;
  private transient CNPAppContext               appContext;
  private transient Navigator                   navigator;
  private transient AdapterLayoutMgr            layoutMgr;
  private transient ContextGroup                ctxGroup;
  public PropertyContextPool                    propertyPool;
  private SegmentedString                       setPropertyTargetName;
  private Typed                                 setPropertyTargetInstance;
  private PBased                                requestDef;

  private transient AdapterLifecycleListener    ctxAdapterListener;
  private transient ActionDispatcher            actionDispatcher;
  private transient AdapterInputListener        wsAdapterInputListener;
  private static    int                         workspaceCounter;
  public  transient int                         workspaceID = 0;
  private transient Array                       componentStates  = null;
  private transient Array                       menuStates = null;
  public  static final String                   copyright = "\nLicensed Materials - Property of Acme\n5724-C04\nCopyright Acme Corp. 2005 All Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Corp.\n";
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

  private static final int    workspacePostRenderDelayDefault = 500;
  private static final int    DEFAULT_SIZE = 220;


  static Unit                   unit;
  static Unit                   unit2;
  static Unit                   unit3;
  
  private static ImageIcon           workspaceIcon;

  private transient PresentationAdapter parentContainer;
  
  
  
  
  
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

    setProperties( obj.getProperties() );
    setParametersFromEnvironment();
    decorateFrame();

    updateMenu();
    
    SystemStateMgr.addStateListener(
      this,
      new UnaryPredicate()
        {
        public boolean execute(Object event) 
          {
          Container containerComponent = null;

          // Events whose "-15030" property is "-918" are consumed here (true) without touching
          // component or menu state; every other event returns false after being handled.
          String otp = (String)((PBasedEvent)event).getProperty("-15030");
          if (otp != null && otp.equals("-918"))
            {
            return true;
            }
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
              // Each pair holds an action id and the enabled flag it had before the outage, so
              // menus return to their own earlier state rather than all being enabled.
              Enumeration menuStateElements = menuStates.elements();
              while ( menuStateElements.hasMoreElements() )
                {
                Pair pair = (Pair)menuStateElements.nextElement();
                ActionAdapter action = actionDispatcher.getAction((Integer)pair.first);
                action.setEnabled(((Boolean)pair.second).booleanValue());
                }                
              menuStates.clear();
              menuStates = null;
              }                

            // Runs after the saved states are restored, so menu enablement can be recomputed from
            // the current properties.
            updateMenu();
            }
          else
            {
            // server is not available            
            containerComponent = (Container)parentContainer.getComponent();
            // The guard keeps a second server-down event from overwriting the snapshot with
            // components that are already disabled, which would make them stay disabled after
            // recovery.
            if (componentStates == null)
              {
              actionDispatcher.getAction(50).setEnabled(false);
              actionDispatcher.getAction(51).setEnabled(false);
              actionDispatcher.getAction(25).setEnabled(false);
              actionDispatcher.getAction(26).setEnabled(false);
            
              componentStates = JR_Utility.gatherComponentStates(containerComponent);
              }

            // Labels of the SERVER_DOWN_DISABLE_MENUS entries, looked up through ResString, are
            // passed as the buttons to leave enabled when the container is disabled below.
            Array buttonsToLeaveEnabledArray = new Array();
            for (int i=0;i<WorkspaceActions.Action.SERVER_DOWN_DISABLE_MENUS.length;i++)
              {
              buttonsToLeaveEnabledArray.add(ResString.getString(WorkspaceActions.Action.SERVER_DOWN_DISABLE_MENUS[i]));
              }
            
            // Same one-time rule as componentStates: the earlier enabled flag of each submenu is
            // recorded only while no snapshot exists, then the action is disabled. Ids with no
            // action are skipped.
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

            // Runs on every server-down event, even when snapshots already exist, so components
            // added since the first event are disabled too.
            JR_Utility.setEnabled(containerComponent, false, buttonsToLeaveEnabledArray);
            }
                                    
          return false;
          }
        }
        );

    Sequence  ctxs = (Sequence) getProperty( "-13010" );

    // Without a "-13010" context list there is no ContextGroup, and the adapter placement step
    // further down is skipped.
    if (ctxs != null)
      {
      ctxGroup    = new ContextGroup( appContext, this );
      ctxAdapterListener = new ContextAdapterListener(this);
      wsAdapterInputListener = new WorkspaceAdapterInputListener(this);
      
      ctxGroup.addAdapterLifecycleListener(ctxAdapterListener);
      if (fx.isTracing( classOf.Detail ))
        fx.print("Creating contexts");

      String  cnpWindowName = appContext.getWindowName();

      // The window name is copied into every context definition before createContexts, so each
      // context is tied to this window. When the name is null or empty, the contexts are created
      // without it and only an error trace is written.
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

    MutablePBased graph = (MutablePBased) getProperty( "-4001" );

    // When no "-4001" layout graph exists, layoutMgr is left as it was. The State trace after this
    // block still dereferences it.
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
              // A null result from setAdapter means the layout has no slot for this adapter, and
              // it is left unplaced.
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



  private void  setParametersFromEnvironment()
    {
    Function      fx                                  = Workspace.unit.entry(entryOf.Public, "setParametersFromEnvironment()");

    // The delay is static, so it is read from the environment once for all workspaces. A negative
    // or unparsable value leaves it negative, and the property is read again on the next call.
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

          // Negative values are ignored rather than stored, so the "not yet read" marker stays in
          // place.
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



  public  WorkspaceFrame  openWorkspaceFrame()
    {
    Function      fx = unit.entry( entryOf.Public, "openWorkspaceFrame()" );
    Object        props = null;

    wsF = createFrame();

    wsF.setTitle (ResString.getString( "CNP" ));

    wsF.setImage( ResImage.getImage( "CNP_ICON" ) );

    Dimension   dim            = Workplace.getWorkplace().getSize();
    Point     	frameOrigin    = new Point();
    
    // The frame is centred and sized only on a desktop client. Other clients keep the origin (0,0)
    // and the frame's own size.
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



  public  WorkspaceFrame  openWorkspaceFrame( PBased newDef )
    {
    Function      fx = unit.entry( entryOf.Public, "openWorkspaceFrame(PBased)" );
    Object        props = null;
    // The frame is opened first, so decorateFrame(newDef) applies to the new wsF.
    WorkspaceFrame thisFrame = openWorkspaceFrame(); // should set wsF
    
    decorateFrame (newDef);
    
    return  (WorkspaceFrame) fx.exitFunction( thisFrame );
    }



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
  	
  	// A navigator is created lazily and kept across later switches.
  	if (navigator == null)
  	  navigator = createNewNavigator();
    
    requestDef = aRequestDef_;
    
    switchWorkspace(requestDef, true);
  
    return  (Workspace) fx.exitFunction( this );
    }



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
                                                                                              
    // The one-node layout graph has a root with "-1020" set to "-5000". It is used as the
    // definition so that initialize() restores an empty layout before layoutNavigator() places the
    // navigator.
    PBasedTree    graph = new PBasedTree();
    PropertySet	  rootNode = new PropertySet();                                                                   
	rootNode.putProperty( "-1020", "-5000");
    graph.addNode( rootNode );                                                                    
                                                                                                
	PropertySet newDef = new PropertySet();
    newDef.putProperty( "-4001", graph );
                                                                                         	
	switchWorkspace(newDef);
	layoutNavigator();
                                                                                          
    return  (Workspace) fx.exitFunction( this );                                                  
    } 
    
    // Returns the id of the maximized adapter, or null when none is maximized.
    private Object isMaximized()
    {
      Function fx = unit.entry( entryOf.Public, "isMaximized()" );
      
      Object result = null;
      
      try
      {
        if (this.containsProperty("-10110"))
        {
          result = this.getProperty("-10110");
        }
        SplitterAdapter root = (SplitterAdapter)layoutMgr.getGraph().getRootNode();
        // The root is tested for "-4065" but the value is read from MAXIMIZED_ADAPTER_ID.
        if (result == null && root.containsProperty("-4065"))
          result = root.getProperty(MAXIMIZED_ADAPTER_ID);
      }
      catch(Exception e) 
      { 
      }

      return fx.exitFunction(result);
    }
    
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
      
          // Uses the first adapter whose "-1020" id equals props. Nothing happens when there is no
          // ctxGroup or no match.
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

        // Only a PresentationAdapter can be maximized. A match of any other kind is ignored.
        if (found && idxAdapter != null && idxAdapter instanceof PresentationAdapter)
        {
          maximizeAdapter((PresentationAdapter)idxAdapter);
        }
      }
      
      fx.exit();
    }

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

    // When buildRequestDef_ is true, the given definition is passed through buildRequestDef before
    // loading; otherwise it is used as given.
    if (buildRequestDef_)
		requestDef = buildRequestDef(requestDef_);
	else
		requestDef = requestDef_;
		
    // Cleans up the current workspace before the new one is loaded asynchronously. SwitchObserver
    // receives the result.
    cleanup(false);
    loadWorkspace(requestDef, new SwitchObserver(), 1); 
    
    // Action 355 is enabled only when it exists in the dispatcher.
    ActionAdapter action = actionDispatcher.getAction(355);
    if (action != null) action.setEnabled(true);
    
    return  (Workspace) fx.exitFunction( this );
    }

    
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
        	
    // Initialization errors are traced, not rethrown, so a failed switch returns null to the
    // caller.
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
            Pair propertyAsignPair = (Pair) propertyNamesList.nextElement();
            this.setProperty((String) propertyAsignPair.first, (String) propertyAsignPair.second);
            }
          }
        }
      }
    fx.exit();
    }

  /**
   * The name is split into an object path and its last segment. The target object is looked up
   * again only when the path differs from the last one, so repeated assigns to one object skip the
   * getObject call.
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
        // The cached name is cleared first, so a failed lookup is not reused on the next call.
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
            // The value is evaluated against the property pool when possible. If evaluation throws
            // or gives null, the raw string is used.
            Object propValue = propertyPool.evaluate(value);
            if (propValue != null)
              evaluatedValue = propValue;
            }
          catch (Exception e) 
            {
            }
          }
        // Anything up to and including the first ':' is dropped, so "a:b" sets property "b".
        int index = simpleName.indexOf(':');
        if (index != -1)
          simpleName = simpleName.substring(index + 1);
        ObjectTypeMgr.setProperty(setPropertyTargetInstance, simpleName, evaluatedValue);
        }
      }
    fx.exit();
   }

  public Tree getObjects() 
    {
    Function fx = unit.entry(entryOf.Public, "getObjects()" );
    PBasedTree aTree = new PBasedTree();
    PropertySet aRootPBased = new PropertySet();
    // The root records its own class name, plus "kfw.CtxPoolRoot" under "-1021A".
    aRootPBased.putProperty("-1021", ((Object) aRootPBased).getClass().getName());
    aRootPBased.putProperty("-1021A", "kfw.CtxPoolRoot");
    getObjects(aTree, aRootPBased);
    return (Tree) fx.exitFunction(aTree);
    }
  /**
   * Adds nothing to the tree, so getObjects() returns a tree that holds no nodes added here.
   */
  public void getObjects( Tree t, Object parent ) 
    {
    Object    props = null;
    Function fx = unit.entry(entryOf.Public, "getObjects(Tree,Object)" );
    fx.exit();
  }

  
  }
