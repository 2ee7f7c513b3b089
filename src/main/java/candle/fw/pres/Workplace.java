package candle.fw.pres;

import candle.fw.help.ICEBrowserLoader;
import candle.fw.model.Authorizer;
import candle.fw.model.EventModelMgr;
import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedContainer;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedException;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PropertySet;
import candle.fw.model.QueryModelMgr;
import candle.fw.model.RequestException;
import candle.fw.model.RequestFactory;
import candle.fw.model.SerializablePropertySet;
import candle.fw.model.SystemStateMgr;
import candle.fw.model.User;
import candle.fw.model.UserManager;
import candle.fw.pres.adapters.WorkspaceFrame;
import candle.fw.pres.dialogs.ServerStatusDialog;
import candle.fw.resources.KfwBundle;
import candle.fw.util.AppContextBindable;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.FailedOperationException;
import candle.fw.util.ListenerEvent;
import candle.fw.util.SecurityKey;
import candle.fw.util.SecurityKeyMgr;
import candle.kjr.help.HelpManager;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Affinity;
import candle.kjr.util.FixMessageFormat;
import candle.kjr.util.SingletonManager;

import com.objectspace.jgl.UnaryPredicate;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.net.ConnectException;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The Workplace type describes the user working environment
 * and interface.
 * <P>
 * <ul>
 *  <li>
 *   A PBasedRequest is constructed and executed to load the backing definition.
 *  </li>
 *  <li>
 *   A Navigator is created and restored from the backing definition.
 *  </li>
 *  <li>
 *   A Workspace is created and linked to the Navigator.
 *  </li>
 *  <li>
 *   A new top-level WorkspaceFrame is opened in the Workspace, and the
 *   Workspace is rendered. A default Navigator context is opened in the
 *   Workspace.
 *  </li>
 * </ul>
 * <P>
 */
public class Workplace extends PBasedModel implements FactoryBased, Authorizer, WorkspaceLayoutListener, AppContextBindable
{
   private static final String
   IBMCopyright = "\n" +
   "Licensed Materials - Property of Example Vendor\n" +
   "5724-C04\n" +
   "Copyright Example Vendor 2005 All Rights Reserved\n" +
   "US Government Users Restricted Rights - Use, duplication or\n" +
   "disclosure restricted by GSA ADP Schedule Contract with\n" +
   "Example Vendor.\n";

   static Unit unit = null;
   static
   {
      unit = new Unit("Workplace", "candle.fw.pres", "1.6");
   }

   private static Workplace self = null;
   private Navigator navigator = null;
   private Workspace wsShell = null;

   private static CNPAppContext appContext = null;

   /**
    * Creates a Workplace object and loads its associated
    * definition and object specification.
    *
    * @param userId Name of the current user
    * @param reporter Status reporter (may be null)
    * @return the constructed Workplace object
    */
   public static Workplace make(String userId, StatusReporter reporter) throws InstantiationException
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Public, "make(String)");

      Workplace wp = null;
      Workplace created = null;

      try
      {
         // The no-argument constructor throws if a Workplace already exists, so make fails a
         // second time until cleanup is called.
         created = new Workplace();
         wp = created.loadWorkplace( userId, reporter );
      }
      catch (Exception e)
      {
         if (fX.isTracing(classOf.Error))
         {
            fX.print( "EXCEPTION: Unable to successfully construct Workplace object for user <" +
               userId.toString() + ">" );
            fX.print( "EXCEPTION: " + e.toString() );
         }
         // Release the partly built instance so that a later make can construct a new one.
         if (created != null)
            created.cleanup();
         // The cause is only traced. Callers receive an InstantiationException with no message.
         throw new InstantiationException();
      }

      return (Workplace) fX.exitFunction((Object)wp);
   }

   /**
    * Constructor
    *
    * @param context Application context to which Workplace will be bound.
    */
   public Workplace(CNPAppContext context) throws InstantiationException
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Public, "Workplace(CNPAppContext)");

      // Only one Workplace may exist at a time. cleanup clears self so that a new one can be
      // built.
      if (self != null)
      {
         if (fX.isTracing(classOf.Error))
            fX.print( "Workplace already instantiated; object is a singleton" );
         throw new InstantiationException( "Workplace already instantiated" );
      }

      if (context == null)
      {
         if (fX.isTracing(classOf.Error))
            fX.print( "Input CNPAppContext is null" );
         throw new InstantiationException( "Input CNPAppContext null" );
      }
      // self is set only after both checks pass, so a rejected construction leaves any existing
      // singleton untouched.
      self = this;

      // Add Workplace to singleton set so other objects can find
      // Workplace when appropriate.
      SingletonManager.add( (Object) self );

      // Always bind Workplace to the context passed to us
      context.bindObject( (AppContextBindable) this );

      addSystemListener();

      fX.exit();
   }

   /**
    * Constructor
    * 
    * The Workplace is bound to a safe initialization AppContext, and that
    * AppContext must be replaced by a real one as part of the overall
    * processing of creating the Workplace.
    */
   public Workplace() throws InstantiationException 
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Public, "Workplace()");

      if (self != null)
      {
         if (fX.isTracing(classOf.Error))
            fX.print( "Workplace already instantiated; object is a singleton" );
         throw new InstantiationException( "Workplace already instantiated" );
      }

      self = this;

      // Add Workplace to singleton set so other objects can find
      // Workplace when appropriate.
      SingletonManager.add( (Object) self );

      // Bind Workplace to a safe initialization context
      CNPAppContextMgr.bindSafeAppContext(this);

      addSystemListener();

      fX.exit();
   }

   /**
    * MutablePBased initialization method.
    *
    * @param workplaceDef MutablePBased containing Workplace definition.
    */
   public Object initialize( MutablePBased workplaceDef )
      throws InvalidObjException
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Public, "initialize(MutablePBased)");

      if (workplaceDef == null)
      {
         if (fX.isTracing(classOf.Error))
            fX.print( "Error: Specified Workplace definition is null" );
         throw new IllegalArgumentException();
      }

      setProperties( workplaceDef.getProperties() );

      // This needs a current user in UserManager, so authorize must have succeeded before the
      // definition is loaded.
      CNPGlobalAppContext.setAuthorModeEnabled(UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/AUTHORMODE"));

      return fX.exitFunction( (Object) this);
   }

   /**
    * Do initialization for a running workspace applet.
    */
   public Object initializeForWorkspaceApplet() throws InvalidObjException, Exception
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Public, "initializeForWorkspaceApplet()");

      /* instantiate the EventMgr singleton instance */

      try
      {
         // An event manager failure is not fatal. Startup continues without event support.
         EventModelMgr.make();
      }
      catch (InstantiationException e)
      {
         if (fX.isTracing(classOf.Error))
         {
            fX.print( "EXCEPTION: Unable to instantiate event manager: " + e.toString() );
            fX.print( "EXCEPTION: Proceeding without event support" );
         }
      }

      /* initialize the affinity <--> application map table */

      try
      {
         Affinity.loadApplicationMap("candle/fw/properties",
            "affinity.properties",
            "products.properties");
      }
      catch (Exception e)
      {
         if (fX.isTracing(classOf.Error))
         {
            fX.print( "EXCEPTION: Unable to load affinity <--> application map: " + e.toString() );
            fX.print( "EXCEPTION: Proceeding without affinity <--> application map support" );
         }
      }

      /* At this point we construct objects that are specific to the CNP applet */

      try
      {
         // Property -5000 holds the Navigator definition loaded by loadWorkplace. saveWorkplace
         // writes the refreshed definition back to the same key.
         navigator = new Navigator( (MutablePBased)getProperty("-5000"), appContext );
         wsShell = new Workspace( appContext );

         // Listen for Workspace layout and link the Navigator to the Workspace
         wsShell.addWorkspaceLayoutListener( this );
         navigator.getLayoutAdapter().setWorkspace( wsShell );
      }
      catch (Exception e)
      {
         if (fX.isTracing(classOf.Error))
            fX.print( "EXCEPTION: Workplace initialization has failed: " + e.toString() );
         // Unlike the two optional steps above, a failure here ends initialization.
         throw e;
      }

      return (Workplace) fX.exitFunction( (Object) this);
   }

   /**
   * Add listener for changes in PBased system state
   */
   private boolean addSystemListener()
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Public, "addSystemListener()");

      try
      {
         SystemStateMgr.getManager().addStateListener(
         new PBasedModel.Listener()
         {
            public void propertyAdded(PBasedEvent evt)
            {
            }

            public void propertyRemoved(PBasedEvent evt)
            {
            }

            public void propertyChanged(PBasedEvent evt)
            {
               Object marker = null;
               Function fX = unit.entry(entryOf.Public, "addSystemListener().PBasedListener().propertyChanged()");

               if (evt != null)
               {
                  // The predicate below passes only server-available events, so the unavailable
                  // branch runs only if such an event reports the server as not available.
                  if (SystemStateMgr.isServerAvailable())
                  {
                     reLogOn();
                  }
                  else
                  {
                     UIFeedbackMgr.presentSystemAlert(SystemStateMgr.getServerState(),
                        SystemStateMgr.getServerStateProperties());
                  }
               }
            }
         },
         new UnaryPredicate()
         {
            public boolean execute(Object arg)
            {
               Object marker = null;
               Function fX = unit.entry(entryOf.Public, "addSystemListener().UnaryPredicate().execute()");

               // Only server-available events are of interest
               if (( (String)((PBasedEvent)arg).getProperty("-15030") ).equals("-902"))
               {
                  if (fX.isTracing(classOf.Detail))
                     fX.print("Object is SYSTEM_SERVER_AVAILABLE");
                  fX.exitFunction(true);
                  return true;
               }
               else
               {
                  if (fX.isTracing(classOf.Detail))
                     fX.print("Object is not SYSTEM_SERVER_AVAILABLE");
                  fX.exitFunction(false);
                  return false;
               }
            }
         });
      }
      catch (Exception e)
      {
         if (fX.isTracing(classOf.Error))
            fX.print( "EXCEPTION: Failed to add Server state listener " + e.toString() );
         fX.exitFunction(false);
         return false;
      }

      fX.exitFunction(true);
      return true;
   }

   /**
   * Method to re-authorize client once the Server becomes available again
   */
   private void reLogOn()
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Public, "reLogOn()");

      SecurityKey secKey = SecurityKeyMgr.getLogonSecurityKey(false);
      PropertySet authProperties = new PropertySet();

      try
      {
         // A missing user id or password is only traced. authorize then runs with whatever
         // properties were set and may fail there.
         authProperties.putProperty("-1020",
            secKey.getUserId(1));
         authProperties.putProperty("-12100",
            secKey.getPassword(1));
      }
      catch (Exception e)
      {
         if (fX.isTracing(classOf.Detail))
            fX.print( "Logon Key contains no userid or password:" + e);
      }

      try
      {
         // A copy of the current user is taken before authorize replaces it. The comparison below
         // then measures the permission change caused by re-logon.
         User user = new User(UserManager.getCurrentUser());

         authorize(authProperties);
         if (User.arePermissionsDifferent( UserManager.getCurrentUser(), user ))
         {
            if (fX.isTracing(classOf.Error))
               fX.print("*** Client Session terminated after Reconnection due to change in User Permissions");

            // The alert and termination are posted to the event dispatch thread. This method runs
            // in a state listener that may be on another thread.
            SwingUtilities.invokeLater(
               new Runnable() {
                  public void run() {
                     String alertMessageTitle = msgBundle.getString("TITLE_RECONNECT_AUTHORIZATION");

                     String alertMessage = msgBundle.getString("MSG_RECONNECT_AUTHORIZATION_CHANGED");

                     StringBuffer sb = new StringBuffer(alertMessageTitle);
                     sb.append(alertMessage);

                     JOptionPane.showMessageDialog(
                             getWorkspaceFrameClientPane(),
                             sb.toString(),
                             alertMessageTitle,
                             JOptionPane.ERROR_MESSAGE);

                      CNPClientMgr.terminate(null, false, false);
                  }
               });
         }
         else
         {
            UIFeedbackMgr.presentSystemAlert(SystemStateMgr.getServerState(),
               SystemStateMgr.getServerStateProperties());
         }
      }
      catch (SecurityException e)
      {
         if (fX.isTracing(classOf.Error))
            fX.print("*** Client Session terminated after Reconnection due to Credentials Validation failure");

         SwingUtilities.invokeLater(
            new Runnable() {
               public void run() {
                  String alertMessageTitle = msgBundle.getString("TITLE_RECONNECT_AUTHORIZATION");
                  String alertMessage = msgBundle.getString("MSG_RECONNECT_AUTHORIZATION_FAILED");
                  String contactAdminMessage = msgBundle.getString("CONTACT_ADMINISTRATOR_TEXT");
                  StringBuffer sb = new StringBuffer(alertMessageTitle);
                  sb.append(alertMessage).append(contactAdminMessage);
                  JOptionPane.showMessageDialog(
                          getWorkspaceFrameClientPane(),
                          sb.toString(),
                          alertMessageTitle,
                          JOptionPane.ERROR_MESSAGE);

                   CNPClientMgr.terminate(null, false, false);
               }
            });
      }
      catch (Exception e)
      {
         if (fX.isTracing(classOf.Error))
         {
            fX.print("** Client Re-authorization yielded the following exception: " + e);
         }
      }
      fX.exit();
   }

   private JPanel getWorkspaceFrameClientPane()
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Public, "getWorkspaceFrameClientPane");
         
      JPanel clientPane = null;
      
      WorkspaceFrame fPane = WorkspaceFrame.getFirstWorkspaceFrame();
      if (fPane != null)
      {
         clientPane = (JPanel)fPane.getContainerComponent();
      }

      return (JPanel)fX.exitFunction((Object)clientPane);
   }

   /**
    * Retrieve the current Workplace object. This
    * object may be null.
    *
    * @return the current Workplace object.
    */
   public static Workplace getWorkplace()
   {
      return self;
   }

   /**
    * Loads Workplace definition from the server.
    *
    * @param userId Name of the current user
    * @param reporter Status reporter (may be null)
    * @return Workplace object
    */
   public Workplace loadWorkplace(String userId, final StatusReporter reporter)
      throws FailedOperationException
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Public, "loadWorkplace(String,StatusReporter)");

      PBasedRequest pbr = null;

      try
      {
         // Build PBasedRequest to load Workplace

           pbr = RequestFactory.makeRequest("WORKPLACE",
                    0,
                    "WORKPLACE",
                    (UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE") ? "" : userId));

         // Execute Workplace definition request
         pbr.execute();

         // Set properties from MutablePBased-based result object.
         initialize( (MutablePBased)pbr.getResult() );
      }
      catch (Exception e)
      {
         if (fX.isTracing(classOf.Error))
         {
            fX.print( "EXCEPTION: Workplace definition load unsuccessful: " + e.toString() );
            if (pbr != null)
               fX.print( "PBasedRequest used: " + pbr.toString() );
         }
         throw new FailedOperationException();
      }
      finally
      {
         // The request is cleaned up whether the load succeeds or fails. saveWorkplace, by
         // contrast, does not clean up its request.
         if (pbr != null)
            pbr.cleanup();
      }

      return (Workplace) fX.exitFunction( (Object) self);
   }

   /**
    * Saves Workplace definition on the server.
    *
    * @param opcode Operation code passed to the request execution
    * @param reporter Status reporter (may be null)
    * @return Workplace object
    */
   public Workplace saveWorkplace(  int opcode,
                                    final StatusReporter reporter )
      throws FailedOperationException
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Public, "saveWorkplace(int,StatusReporter)");

      PBasedRequest pbr = null;

      try
      {
         // Before building save request, update Workplace properties.

         // Refresh Navigator definition
         putProperty( "-5000", navigator.saveNavigator() );

         // Build PBasedRequest to store Workplace
         pbr = RequestFactory.makeRequest("WORKPLACE",
                    1,
                    "WORKPLACE",
                    (UserManager.getCurrentUser().isPermitted("KFW/WORKSPACE/*/ADMINMODE") ? "" : UserManager.getCurrentUser().getUserId()));

         PBased props = getProperties();
         PropertySet propSet = new SerializablePropertySet();
         propSet.putProperty( "-2051", props );
         pbr.setObject(propSet);

         // Execute Workplace definition request
         pbr.execute( opcode );
      }
      catch (Exception e)
      {
         if (fX.isTracing(classOf.Error))
         {
            fX.print( "EXCEPTION: Workplace definition save unsuccessful: " + e.toString() );
            if (pbr != null)
               fX.print( "PBasedRequest used: " + pbr.toString() );
         }
         throw new FailedOperationException();
      }

      return (Workplace) fX.exitFunction( (Object) self);
   }

   /**
    * Open the home Workspace.
    */
   public void openHomeWorkspace()
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Public, "openHomeWorkspace()");

      WorkspaceFrame wsFrame = null;

      try
      {
         // If home workspace is defined, open it.
         PBased home = (PBased) getProperty("-10106");
         // A defined home workspace is delegated. That path does not clear startup-in-progress, so
         // only the no-home path below reaches that finally block.
         if (home != null)
         {
            // Just invoke openHomeWorkspace( PBased )
            openHomeWorkspace(home);
         }
         else
         {
            // If no frame exists, then create a first frame
            wsFrame = (WorkspaceFrame)navigator.getCurrentWorkspace().getParentContainer();
            if (wsFrame == null)
            {
               wsFrame = wsShell.openWorkspaceFrame();

               // Set first frame busy immediately so that User does not attempt to do
               // anything to the place until Workspace is rendered.
               UIFeedbackMgr.setForegroundBusy( (Component)wsFrame.getComponent(), true );

               // Load the default Navigator context before the Workspace is opened.
               loadDefaultNavigatorContext();

               // Associate Navigator with Workspace and open it
               wsShell.openWorkspace( navigator );
            }
            else
            {
               UIFeedbackMgr.setForegroundBusy( (Component)wsFrame.getComponent(), true );
            }

            // Select the default object in the Workspace, leaving Context
            // listeners registered.
            selectDefaultNavigatorObject( wsShell, false );
         }
      }
      catch( Exception e )
      {
         if (fX.isTracing(classOf.Error))
            fX.print( "EXCEPTION: Attempting to load home workspace: " + e.toString() );
      }
      finally
      {
         // Make sure to unbusy the first WorkspaceFrame
         if (wsFrame != null)
         {
            UIFeedbackMgr.setForegroundBusy( (Component)wsFrame.getComponent(),
                                             false, true, false);
         }

         // Workspaces can be saved and restored after this point.
         SystemStateMgr.setStartupInProgress(false);
      }

      fX.exit();
   }

   /**
    * Open the home Workspace.
    *
    * @param wsName Name of the desired Workspace
    * @param url URL of server
    * @param userId User id of this session
    * @param application Name of application context
    * @param owner Name of Workspace owner
    */
   public void openHomeWorkspace( String wsName, String url, String userId,
                                  String application, String owner )
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Public, "openHomeWorkspace(String,String,String,String,String)");

      // Build a Workspace definition PBased object.
      PropertySet ws = new PropertySet();
      ws.putProperty( "-5001", wsName );
      ws.putProperty( "-1021A", url );
      ws.putProperty( "-1020", userId );
      ws.putProperty( "-2400", application );
      ws.putProperty( "-10105", owner );

      // Call overloaded method.
      openHomeWorkspace( ws );

      fX.exit();
   }

   /* WorkspaceLayoutListener methods */

   // Context displays have been laid out. Legacy views
   // may now be restored.
   public void workspaceLayoutRendered( ListenerEvent event )
   {
      // Deregister, we only want one-shot delivery.
      ((Workspace)event.getSource()).removeWorkspaceLayoutListener(this);

      // Instruct current context to restore model now that displays are rendered
      // and context is *almost* ready to go.
      ((Workspace)event.getSource()).getNavigator().getCurrentContext().modelRestoreComplete();
   }

   /**
    * Retrieve the position of this Workspace. A (0,0)
    * origin specifies the upper left-hand corner of the screen.
    *
    * @return position of this Workspace.
    */
   public Point getPosition()
   {
      Point p = (Point) getProperty( "-3004" );

      // A missing position defaults to the screen origin, 0,0.
      if (p == null)
         p = new Point();

      return p;
   }

   /**
    * Retrieve the size of this Workspace.
    *
    * @return size of this Workspace.
    */
   public Dimension getSize()
   {
      Dimension d = (Dimension) getProperty( "-3005" );

      // A missing size defaults to 800 by 800.
      if (d == null)
         d = new Dimension(800, 800);

      return d;
   }

   /**
    * Performs any cleanup activities necessary before this
    * Workplace is released to the system.
    */
   public void cleanup()
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Public, "cleanup()");

      navigator = null;
      // Clearing self allows a new Workplace to be constructed.
      self = null;
      wsShell = null;

      // Remove Workplace from its AppContext
      if( appContext != null )
      {
         appContext.detachObject( this );
      }

      fX.exit();
   }

   // Convenience method causes default Navigator context to load,
   // and enables Navigator object.
   public Context loadDefaultNavigatorContext()
      throws FailedOperationException
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Public, "loadDefaultNavigatorContext()");

      Context defContext = null;

      try
      {
         defContext = navigator.getCurrentContext();
         // The context is enabled only after its model is restored. A restore failure leaves the
         // Navigator unavailable and becomes a FailedOperationException.
         defContext.restoreModel(0);

         // Enable Navigator default context.
         SystemStateMgr.setObjectIsAvailable(navigator, true);
      }
      catch( Exception e )
      {
         if (fX.isTracing(classOf.Error))
            fX.print( "EXCEPTION: " + e.toString() );
         throw new FailedOperationException();
      }

      return (Context) fX.exitFunction((Object)defContext);
   }

   public Navigator getNavigator()
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Public, "getNavigator()");

      if (fX.isTracing(classOf.Detail))
      {
         if (navigator == null)
            fX.print("Navigator is null");
         else
            fX.print("Returning Navigator bound to CNP Applet " + navigator.getAppContext().getAppletID());
      }

      return (Navigator) fX.exitFunction((Object)navigator);
   }

   /**
    * The argument is only traced. The Navigator field is not changed.
    */
   public void setNavigator( Navigator nav )
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Public, "setNavigator()");

      if (fX.isTracing(classOf.Detail))
      {
         fX.print("Setting Navigator bound to CNP Applet " + nav.getAppContext().getAppletID());
      }
      fX.exit();
   }

   /**
    * This method returns a default path array based on the current
    * state of its Navigator. The array returned essentially "points"
    * to the top of the Navigator history stack.
    *
    * @return a path referencing the current top-level
    * object of current Navigator.
    */
   public PBasedArray getDefaultPath()
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Public, "getDefaultPath()");

      PBasedArray pathVector = new PBasedArray();
      PBased selectedObject = null;
      // A path is always returned with exactly one element. It holds the -1020 value of the first
      // container element, or of the model itself.
      PBasedModel topObject = navigator.getCurrentContext().getModel();

      // Pick the object to select. First object in container is default.
      if( topObject != null )
      {
         if( topObject instanceof PBasedContainer )
         {
            Enumeration topEnum = ((PBasedContainer) topObject).elements();
            if( topEnum.hasMoreElements() )
               selectedObject = (PBased) topEnum.nextElement();
         }
         else
            selectedObject = (PBased) topObject;
      }

      // Create path to default object.
      PropertySet pathObj = new PropertySet();
      // With no model, or an empty container, selectedObject stays null and this call throws
      // NullPointerException.
      pathObj.putProperty( "-1020",
                           selectedObject.getProperty("-1020", "" ) );
      pathVector.add( pathObj );

      return (PBasedArray) fX.exitFunction((Object)pathVector);
   }

   /**
    * Returns MutablePBased object to specialize Navigator.
    *
    * @return MutablePBased object serving as Navigator definition.
    */
   MutablePBased getNavigatorDef()
   {
      return (MutablePBased) getProperty("-5000");
   }

   /**
    * An interface used to determine whether a PBased
    * object is authorized for a particular context. Some
    * objects always return true for this call. The
    * specifics of the authorization methodology are
    * at the discretion of the object implementing
    * Authorizer.
    *
    * @param obj PBased object carrying the user credentials
    * @return authorizedObject passed back if authorization succeeds
    * @exception SecurityException authorization failed
    * @exception FailedOperationException operation unsuccessful
    * @exception ConnectException unable to connect to server
    * @exception PBasedException unexpected PBased exception
    */
   public Object authorize(Object obj)
      throws SecurityException, FailedOperationException, ConnectException, PBasedException
   {
      return authorize(obj, (Component)null);
   }

   public Object authorize(Object obj, Component cRef)
      throws SecurityException, FailedOperationException, ConnectException, PBasedException
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Public, "authorize(Object,Component)");

      Object authorizedObj = null;

      // Non-PBased or null input is rejected with IllegalArgumentException, not one of the
      // declared exceptions.
      if (obj != null && obj instanceof PBased)
      {
         PBased inperson = (PBased)obj;
         PBasedRequest pbAuthorize = null;
         User user = null;
         PBasedException pErr = null;
         try
         {
            QueryModelMgr.make();

            String userid = (String) inperson.getProperty("-1020");
            String clearkey = (String) inperson.getProperty("-12100");

            // If a user has provided us with input, we build an unencrypted property map for
            // the connection sequence.
            
            PropertySet props = null;
            // A property map is built only when credentials are present. With neither key, props
            // stays null and the request gets no credential properties.
            if (clearkey != null)
            {
               props = new PropertySet();
               props.putProperty("-12100", clearkey);
            }
            
            // An encrypted password is protected before it is added to the
            // request properties.
            String encrkey = (String) inperson.getProperty("-12103");
            if (encrkey != null)
            {
               if (props == null)
                  props = new PropertySet(1);
               props.putProperty("-12103", SecurityKey.protectString(encrkey));
            }
            
            // Build a request to load the User
            pbAuthorize = RequestFactory.makeRequest("USER",
                    0,
                    "USER",
                    userid,
                    props);

            // Attach a placeholder user to the request.
            user = new User( userid, (String)inperson.getProperty("-12103"));
            user.putProperty( "-12002", userid);
            pbAuthorize.setUser(user);
            
            // Throws RequestException, PBasedException
            pbAuthorize.execute();
         }
         catch (InstantiationException ie)
         {
            // Request could not be created, a problem might exist
            // on the Server.
            if (pbAuthorize != null)
               pbAuthorize.cleanup();
            // A request that cannot be created is reported as a connection failure, so callers
            // handle it the same way as an unreachable server.
            throw new ConnectException();
         }
         catch (RequestException re)
         {
            int requestExceptionCode = re.getErrorCode();
            
            // Requests wrap exceptions originating on the Server in
            // a RequestException object. Each error code gets its own
            // handling path.
            if (requestExceptionCode == -107)
            {
               throw new ConnectException();
            }
            else if (requestExceptionCode == -108)
            {
               String errUser = (String) re.getProperty("-1020");
               Number errNum = (Number) re.getProperty("-2101a");
               String errName = (String) re.getProperty("-2102");
               String errMsg = (String) re.getProperty("-2104");
               String errDescription = (String) re.getProperty("-2105");
               PBasedException e = new PBasedException(errUser,errNum, errName);
               Number code = e.getCode();
               e.putProperty( "-2101a",              errNum );
               e.putProperty( "-2102",              errName );
               e.putProperty( "-2104",           errMsg );
               e.putProperty( "-2105",       errDescription);

               if (code != null)
               {
                  String s = code.toString();
                  // A server error code of -12000 surfaces as a SecurityException carrying the
                  // server's description. Every other -108 code is thrown as the PBasedException
                  // built above.
                  if (s.equals ("-12000"))
                  {
                     new SecurityException();
                     throw new SecurityException(errDescription);
                  }
                  else
                  {
                     throw e;
                  }
               }
               else
                  throw e;
               
            }
            else if (requestExceptionCode == -109)
            {            
               // Save off the exception; it is thrown to the caller
               // if no result is returned.
               String errUser = (String) re.getProperty("-1020");
               Number errNum = (Number) re.getProperty("-2101a");
               String errName = (String) re.getProperty("-2102");
               String errMsg = (String) re.getProperty("-2104");
               String errDescription = (String) re.getProperty("-2105");
               PBasedException e = new PBasedException(errUser,errNum, errName);
               Number code = e.getCode();

               // Return any additional exception as a final return value.
               if (code != null)
               {
                  String s = code.toString();

                  // Only allow a few exceptions through
                  if (s.equals ("-12105"))
                  {
                     // Only -12105 is kept. Other -109 codes are ignored, and authorization falls
                     // through to the result check.
                     pErr = e;
                  }   
               }
            }

            // Control reaches this trace only for -109 and for unlisted codes. Codes -107 and -108
            // always throw before it. For both, authorization then continues with whatever result
            // the request holds.
            if (fX.isTracing(classOf.Error))
            {
               fX.print("EXCEPTION: Unexpected Request Exception: " +
                  re.toString());
               fX.print("EXCEPTION: User has been authorized");
            }

         }
         catch (Exception e)
         {
            if (fX.isTracing(classOf.Error))
               fX.print("EXCEPTION: Unable to authorize user: " + e.toString());

            // On any exception that is not specifically handled, the
            // PBasedRequest is cleaned-up and an application-specific,
            // generic exception (FailedOperationException) is thrown.
            if (pbAuthorize != null)
               pbAuthorize.cleanup();

            throw new FailedOperationException();
         }

         // This point is reached after a successful execute or after a -109 RequestException.
         // Every other failure above throws first, so pbAuthorize is non-null here.
         authorizedObj = pbAuthorize.getResult();
         // A saved -12105 error is thrown only when there is no result. With a result, the error
         // is dropped and authorization goes on.
         if (authorizedObj == null && pErr != null)
         {
            // If a specific exception was returned, throw that back to caller.
            throw pErr;
         }

         // If the authorization was successful, then we add
         // any additional properties unknown to the User object.
         if (authorizedObj != null &&
             authorizedObj instanceof User)
         {
            // With no bound context the applet hook is skipped, but the user is still set as
            // current below.
            if (appContext == null)
            {
               if (fX.isTracing(classOf.Detail))
                  fX.print("Error: Workplace not bound to CNPAppContext. CNP Applet-specific authorization skipped");
            }
            else
            {
               // After the system has been authorized, control is passed to the
               // CMWApplet to do any initialization that must be performed at login
               // time.
               CMWApplet applet = (CMWApplet)appContext.getApplet();
               try
               {
                  applet.authorize( (User) authorizedObj);
               }
               catch (Exception e)
               {
                  if (fX.isTracing(classOf.Error))
                  {
                     fX.print("Exception: CNP Applet-specific authorizations failed: " +
                              applet.getClass().getName());
                     fX.print("Exception: " + e.toString());
                  }
                  // A failure in the applet hook turns into a SecurityException, so the user is
                  // never made current.
                  pbAuthorize.cleanup();
                  throw new SecurityException();
               }

               if (fX.isTracing(classOf.Detail))
                  fX.print("CNP Applet-specific authorizations passed: " + applet.getClass().getName());
            }

            if( ((User)authorizedObj).isPermitted("KFW/WORKSPACE/*/ADMINMODE") )
               ((User)authorizedObj).putProperty("-12104", true);
            
            // The request user carried the caller's -12002 value. It is copied onto the
            // server-returned user, because that object may not carry it.
            if (user.containsProperty( "-12002" ))
               ((User)authorizedObj).putProperty("-12002", user.getProperty("-12002"));

            // From here on, UserManager.getCurrentUser() returns the server-returned user. reLogOn
            // relies on this when it compares permissions after calling authorize.
            UserManager.setCurrentUser((User)authorizedObj);

            String serverVersion = (String)((User)authorizedObj).getProperty(
                                                        "-1024");
            if (serverVersion != null)
            {
               fX.print("**********************************************************");
               fX.print("* CNP Server connection authorization complete   ");
               fX.print("* CNP Server Version reported is: " + serverVersion);
               fX.print("**********************************************************");
            }

            // Determine if we have to notify the user of an error from the License manager. If set, then
            // it is a warning that the license is about to run out.
            String warning = (String)((User)authorizedObj).getProperty(
                                                        "-12105");
            if (warning != null)
            {
               // Only warnings with this prefix are replaced by localized text. Any other non-null
               // value is shown to the user exactly as the server sent it.
               if (warning.startsWith("Warning: License expires"))
               {
                  if (warning.startsWith("Warning: License expires after today"))
                  {
                     warning = msgBundle.getString("BUY_LICENSE_TODAY_WARNING_TEXT");
                  }
                  else if (warning.startsWith("Warning: License expires in 1 day"))
                  {
                     warning = msgBundle.getString("BUY_LICENSE_1DAY_WARNING_TEXT");
                  }
                  else
                  {
                     // The day count is the text from index 28 up to the next space, so the fixed
                     // prefix before the number must stay exactly 28 characters long. If no space
                     // follows index 28, indexOf returns -1 and substring throws.
                     int firstSpace = warning.indexOf(' ', 28);
                     warning = FixMessageFormat.format(msgBundle.getString("BUY_LICENSE_DAYS_WARNING_TEXT"),
                        new String[]{ warning.substring(28, firstSpace) });
                  }
               }
               final String errMsg = warning;
               final String okLabel = bundle.getString( "KFWab0001li" );
               final String nokLabel = bundle.getString( "KFWab0002li" );
               final Object[] options = new Object[] { okLabel, nokLabel };

               // The dialog must be shown on the event dispatch thread. From any other thread the
               // call is made through invokeAndWait, so authorization does not return until the
               // user has dismissed the dialog.
               if (SwingUtilities.isEventDispatchThread())
               {
                  // Show the warning and offer the licensing help topic
                  if (JOptionPane.showOptionDialog(cRef, errMsg, bundle.getString("KFWz0003a"),
                     JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options,
                     options[0]) == JOptionPane.OK_OPTION)
                  {
                     HelpManager.initialize( new ICEBrowserLoader() );
                     HelpManager.loadTopic( "kfw.dialog.licensing", null );
                  }
               }
               else
               {
                  // Show the warning on the event dispatch thread and wait for it
                  try
                  {
                     SwingUtilities.invokeAndWait( new Runnable()
                     {
                        public void run()
                        {
                           if( JOptionPane.showOptionDialog(cRef, errMsg, bundle.getString("KFWz0003a"),
                              JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null, options,
                              options[0]) == JOptionPane.OK_OPTION )
                           {
                              HelpManager.initialize( new ICEBrowserLoader() );
                              HelpManager.loadTopic( "kfw.dialog.licensing", null );
                           }
                        }
                     } );
                  }
                  catch (Exception e)
                  {
                  }
               }
            }
         }
         else
         {
            // Clean up backing PBasedRequest since no user has been set.
            if (pbAuthorize != null)
               pbAuthorize.cleanup();
            // A result that is missing or not a User ends in FailedOperationException. This
            // includes the -109 path when no -12105 error was saved.
            throw new FailedOperationException();
         }
      }
      else
         throw new IllegalArgumentException();

      return (Object) fX.exitFunction( authorizedObj);
   }

   /**
    * Selects default object for the specified Workspace. If dontSetContext is true,
    * Context model listeners are suspended while the selection is made.
    */
   private void selectDefaultNavigatorObject( Workspace whichOne, boolean dontSetContext )
   {
      // We only want to disable current navigator view if we are explicitly instructed.
      if (dontSetContext)
      {
         Context currentContext = navigator.getCurrentContext();
         navigator.deregisterContextModelListener(currentContext);
      }

      try
      {
         whichOne.selectModel(getWorkplace().getDefaultPath());
      }
      catch( Exception e )
      {
      }

      // Re-enable listeners, if we disabled them.
      if (dontSetContext)
      {
         Context currentContext = navigator.getCurrentContext();
         navigator.registerContextModelListener(currentContext);
      }
   }

   /**
    * Open a Workspace according to the property map contained
    * in the passed PBased object.
    *
    * @param wsDef Workspace definition object
    */
   private void openHomeWorkspace( PBased wsDef )
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Private, "openHomeWorkspace(PBased)");

      WorkspaceFrame wsFrame = null;

      try
      {
         // If no frame exists, then create a first frame
         wsFrame = (WorkspaceFrame)navigator.getCurrentWorkspace().getParentContainer();

         // Only a newly opened frame loads the default context. An existing frame just switches
         // workspace below.
         if( wsFrame == null )
         {
            wsFrame = wsShell.openWorkspaceFrame(wsDef);

            // Set first frame busy immediately so that User does not attempt to do
            // anything to the place until Workspace is rendered.
            UIFeedbackMgr.setForegroundBusy( (Component)wsFrame.getComponent(), true );

            // Load the default Navigator context.
            loadDefaultNavigatorContext();

            // Associate Navigator with wsShell
            wsShell.setNavigator(navigator);

         }
         else
         {
            UIFeedbackMgr.setForegroundBusy( (Component)wsFrame.getComponent(), true );
         }

         // Navigator will load new Workspace from existing frame.
         navigator.selectWorkspace( (String) wsDef.getProperty("-5001"),
                                    (String) wsDef.getProperty("-1021A"),
                                    (String) wsDef.getProperty("-1020"),
                                    (String) wsDef.getProperty("-2400"),
                                    (String) wsDef.getProperty("-10105") );
      }
      catch( Exception e )
      {
         if (fX.isTracing(classOf.Error))
            fX.print( "EXCEPTION: Attempting to load home workspace: " + e.toString() );
      }
      finally
      {
         // Make sure to unbusy the first WorkspaceFrame
         if (wsFrame != null)
         {
            UIFeedbackMgr.setForegroundBusy( (Component)wsFrame.getComponent(), false, true, false);
         }
      }

      fX.exit();
   }

   /**
   * Updates the Workspace status bars and the server status dialog
   * with the new server state.
   */
   public void setServerStatus(int stat, PBased errDef)
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Public, "setServerStatus()");

      // The state names are traced only at Error level. The status bars and the dialog are updated
      // for every value, including unknown ones.
      if (fX.isTracing(classOf.Error))
         switch (stat)
         {
            case 0:
               fX.print("SERVER IS NOW AVAILABLE");
               break;
            case 1:
               fX.print("SERVER IS NOW DEGRADED");
               break;
            case 2:
               fX.print("SERVER IS NOW UNAVAILABLE");
               break;
            case 3:
               fX.print("INVALID LOGIN ATTEMPTED");
               break;
            default:
               fX.print("INVALID STATE DETECTED: "+stat);
               break;
         }

      setServerStatusBars(stat);

      ServerStatusDialog.setServerStatus(stat, errDef);

      fX.exit();
   }

   /**
   * Notify Workspaces of the current server state, so they can update its
   * UI components as appropriate.
   *
   * @param stat the new server state
   */
   private void setServerStatusBars(int stat)
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Private, "setServerStatusBars()");

      Enumeration frameList = WorkspaceFrame.getWorkspaceFrames();
      int frameCount = WorkspaceFrame.getWorkspaceFrameListSize();

      if (fX.isTracing(classOf.Detail))
         fX.print("Workspace frame count: "+frameCount);

      // A null enumeration means there are no frames, so the status update is skipped.
      if (frameList != null)
      {
         while(frameList.hasMoreElements())
         {
            WorkspaceFrame frame = (WorkspaceFrame)(frameList.nextElement());

            frame.setServerStatusArea(stat);
         }
      }
      else
      {
         if (fX.isTracing(classOf.Detail))
            fX.print("No WorkspaceFrames defined");
      }
      fX.exit();
   }


   public boolean bindAppContext( CNPAppContext ctx )
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Public, "bindAppContext()");

      // appContext is static, so the last binding applies to the class as a whole.
      appContext = ctx;

      if( fX.isTracing(classOf.Detail) )
         fX.print("Workplace bound to CNP Applet: " + appContext.getAppletID());
      return( (Boolean) fX.exitFunction( true ) );
   }

   public boolean detachAppContext( CNPAppContext ctx )
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Public, "detachAppContext()");

      // The trace reads appContext before it is cleared. If the context is already detached with
      // Detail tracing on, this throws NullPointerException.
      if( fX.isTracing(classOf.Detail) )
         fX.print("Workplace detached from CNP Applet: " + appContext.getAppletID());
      appContext = null;
      return( (Boolean) fX.exitFunction( true ) );
   }

   public boolean updateAppContext( CNPAppContext ctx )
   {
      Object marker = null;
      Function fX = unit.entry(entryOf.Public, "updateAppContext()");

      // Currently, the Workplace has no members derived from CNPAppContext.
      if( fX.isTracing(classOf.Detail) )
         fX.print("Workplace has no members derived from CNPAppContext. No Action");
      return( (Boolean) fX.exitFunction( true ) );
   }

   // Returns Framework CNPAppContext bound to Workplace
   public CNPAppContext getAppContext()
   {
      return appContext;
   }

   /**
    * These bundles are instance fields, set when construction starts, before the constructor
    * bodies run.
    */
   private final Bundle bundle = KfwBundle.getBundle();
   private final ResourceBundle msgBundle = ResourceBundle.getBundle( "candle.fw.resources.KfwMessageBundle" );
}
