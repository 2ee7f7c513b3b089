package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

import com.objectspace.jgl.InvalidOperationException;
import com.objectspace.jgl.UnaryPredicate;

/**
 * Process-wide singleton holding system state as properties of this model. Listeners added via
 * addStateListener are notified of each property change, so setting a property doubles as posting
 * an event.
 */
public class SystemStateMgr extends PBasedModel
{
	static Unit unit = null;
   static {
       // The unit must exist before make() runs, because make() and the constructor both trace
       // through it.
       unit = new Unit("SystemStateMgr", "candle.fw.pres", "1.2");
       try {
       	 // Eager creation at class load. Any failure is swallowed here, leaving manager null, so
       	 // every later accessor that checks manager throws InvalidOperationException instead.
       	 make();
       } catch (Exception e) {}
   }

   /**
    * Creates the singleton on first call and returns the existing one afterwards. It is not
    * synchronized, so two threads racing here can both reach the constructor, and the loser gets
    * the constructor's InstantiationException.
    */
   public static SystemStateMgr make() throws InstantiationException
   {
   	Function f = null;
      f = unit.entry(entryOf.Public,"make()");
      if(manager == null)
      {
   	    try
   	    {
   	        manager=new SystemStateMgr();
   	    }
   	    catch(InstantiationException e)
   	    {
   	    	if (f.isTracing(classOf.Error))
               f.print("EXCEPTION: InstantiationException --> Unable to instantiate SystemStateMgr object");
  	        throw e;
   	    }
      }

   	// Always returns the single shared instance.
   	return (SystemStateMgr)f.exitFunction(manager);
   }

   //
   // Returns a pointer to the central system state manager
   //
   public static SystemStateMgr getManager()
   {
      // Unlike make(), this never creates the instance and returns null if class loading failed to
      // construct it.
      Function f = unit.entry(entryOf.NoTrace,"getManager");
      return (SystemStateMgr)f.exitFunction(manager);
   }


   //----------------------------------------------------------------------------------//
   // System-wide Busy State specific methods
   //----------------------------------------------------------------------------------//

   /**
    *  Returns true if the foreground thread is busy
    * @return foreground busy state
    */
   synchronized public static boolean isForegroundBusy()
   {
   	Function f = null;
      f = unit.entry(entryOf.Restricted,"isForegroundBusy()");
      int id = 0;
      if(manager == null)
         throw new InvalidOperationException("System State manager not yet constructed");
      // Returns true while the foreground counter is above zero, and false if it was never set.
      return f.exitFunction(manager.isBusy("-900"));
   }

   /**
    * Sets whether or not the foreground thread is busy
    * @param bVal true if foreground busy, false otherwise
    * @return resulting busy state
    */
   synchronized public static boolean setForegroundBusy(boolean bVal)
   {
   	Function f = null;
      f = unit.entry(entryOf.Restricted,"setForegroundBusy(boolean)");
      if(manager == null)
         throw new InvalidOperationException("System State manager not yet constructed");
      // This is a nesting counter, not a flag. Each true increments it and each false decrements
      // it, so calls must be paired. The return value is whether the count is still at least one.
      return f.exitFunction(manager.setBusy(bVal, "-900"));
   }

   /**
    *  Returns true if the background thread is busy
    * @return background busy state
    */
   synchronized public static boolean isBackgroundBusy()
   {
   	Function f = null;
      f = unit.entry(entryOf.Restricted,"isBackgroundBusy()");
      int id = 0;
      if(manager == null)
         throw new InvalidOperationException("System State manager not yet constructed");
      return f.exitFunction(manager.isBusy("-901"));
   }

   /**
    * Sets whether or not the background thread is busy
    * @param bVal true if background busy, false otherwise
    * @return background busy state
    */
   synchronized public static boolean setBackgroundBusy(boolean bVal)
   {
   	Function f = null;
      f = unit.entry(entryOf.Restricted,"setBackgroundBusy(boolean)");
      if(manager == null)
         throw new InvalidOperationException("System State manager not yet constructed");
      return f.exitFunction(manager.setBusy(bVal, "-901"));
   }

   /**
    *  Resets the background and foreground thread's busy state
    */
   synchronized public static void resetBusyState()
   {
   	Function f = null;
      f = unit.entry(entryOf.Restricted,"resetBusyState()");
      if(manager == null)
         throw new InvalidOperationException("System State manager not yet constructed");
      // Foreground is reset before background. Each call drains its counter to zero.
      resetBusyState("-900");
      resetBusyState("-901");
      f.exit();
   }

   /**
    *  Resets the passed threadId's busy state to false
    *  @param threadId which thread to reset busy state
    */
   synchronized public static void resetBusyState(String threadId)
   {
   	Function f = null;
      f = unit.entry(entryOf.Restricted,"resetBusyState(String)");
      if(manager == null)
         throw new InvalidOperationException("System State manager not yet constructed");
      // Reference comparison, so only the interned literals "-900" and "-901" match. An equal
      // string built at runtime falls through to IllegalArgumentException.
      if(threadId == "-900")
         while(setForegroundBusy(false));
      else if(threadId == "-901")
         while(setBackgroundBusy(false));
      else
         throw new IllegalArgumentException();
      f.exit();
   }

   /**
    *  Returns true if a remote API call is in progress
    * @return remote state
    */
   synchronized public static boolean isRemoteOperationInProgress()
   {
   	Function f = null;
      f = unit.entry(entryOf.Restricted,"isRemoteOperationInProgress()");
      int id = 0;
      if(manager == null)
         throw new InvalidOperationException("System State manager not yet constructed");
      return f.exitFunction(manager.isBusy("-910"));
   }

   /**
    *  Sets whether or not a remote API call is in progress
    * @param bVal true if call in progress, false otherwise
    * @return remote state
    */
   synchronized public static boolean setRemoteOperationInProgress(boolean bVal)
   {
   	Function f = null;
      f = unit.entry(entryOf.Restricted,"setRemoteOperationInProgress(boolean)");
      if(manager == null)
         throw new InvalidOperationException("System State manager not yet constructed");
      // Uses the same nesting counter as the busy states, so nested remote calls each need their
      // own false.
      return f.exitFunction(manager.setBusy(bVal, "-910"));
   }

   /**
    *  Returns true if product startup is currently underway.
    * @return startup state
    */

   synchronized public static boolean isStartupInProgress()
   {
   	Function f = null;
      f = unit.entry(entryOf.Restricted,"isStartupInProgress()");
      boolean state = false;
      Object prop = null;

      if(manager == null)
         throw new InvalidOperationException("System State manager not yet constructed");
      prop = manager.getProperty("-915");
      if(prop != null)
         state = ((Boolean)prop).booleanValue();

      return f.exitFunction(state);
   }

   /**
    *  Sets whether or not product startup is in progress.
    * @param bVal true if startup is in progress, false otherwise
    */
   synchronized public static void setStartupInProgress(boolean bVal)
   {
   	Function f = null;
      f = unit.entry(entryOf.Public,"setStartupInProgress(boolean)");

      if(manager == null)
         throw new InvalidOperationException("System State manager not yet constructed");
      // The primitive is boxed to a Boolean, which is what isStartupInProgress casts to.
      manager.putProperty("-915", bVal);
      f.exit();
   }

   /**
    *  Returns true if product shutdown is currently underway.
    * @return shutdown state
    */
   synchronized public static boolean isShutdownInProgress()
   {
   	Function f = null;
      f = unit.entry(entryOf.Restricted,"isShutdownInProgress()");
      boolean state = false;
      Object prop = null;

      if(manager == null)
         throw new InvalidOperationException("System State manager not yet constructed");
      prop = manager.getProperty("-916");
      if(prop != null)
         state = ((Boolean)prop).booleanValue();

      return f.exitFunction(state);
   }
   /**
    *  Sets whether or not product shutdown is in progress.
    * @param bVal true if shutdown is in progress, false otherwise
    */
   synchronized public static void setShutdownInProgress(boolean bVal)
   {
   	Function f = null;
      f = unit.entry(entryOf.Public,"setShutdownInProgress(boolean)");

      if(manager == null)
         throw new InvalidOperationException("System State manager not yet constructed");
      manager.putProperty("-916", bVal);
      f.exit();
   }

   /**
    * Fires current user changed out to the state listeners.
    * Whenever a change of the user name is seen, this method can be
    * called to toggle the notification property so that listeners
    * are informed.
    *
    */
   synchronized public static void fireCurrentUserChanged()
   {
   	Function f = null;
      // This traces under the setShutdownInProgress name, so trace output for this method is
      // labelled that way.
      f = unit.entry(entryOf.Public,"setShutdownInProgress(boolean)");

      if(manager == null)
         throw new InvalidOperationException("System State manager not yet constructed");
      // Missing is read as false, so the first call stores true.
      boolean val = ((Boolean)manager.getProperty("-918",
                     new Boolean(false))).booleanValue();
      // The stored value itself carries no meaning. Flipping it guarantees a change on every call,
      // so listeners see one event per call even when the user is unchanged.
      manager.putProperty("-918", !val);
      f.exit();
   }
   
   /**
    *  Returns true if a workspace switch is currently underway.
    * @return switch state
    */
   synchronized public static boolean isWorkspaceSwitchInProgress()
   {
   	Function f = null;
      f = unit.entry(entryOf.Restricted,"isWorkspaceSwitchInProgress()");
      boolean state = false;
      Object prop = null;

      if(manager == null)
         throw new InvalidOperationException("System State manager not yet constructed");
      prop = manager.getProperty("-917");
      if(prop != null)
         state = ((Boolean)prop).booleanValue();

      return f.exitFunction(state);
   }

   /**
    *  Sets whether or not a workspace switch is in progress.
    * @param bVal true if a workspace switch is in progress, false otherwise
    */
   synchronized public static void setWorkspaceSwitchInProgress(boolean bVal)
   {
   	Function f = null;
      f = unit.entry(entryOf.Public,"setWorkspaceSwitchInProgress(boolean)");

      if(manager == null)
         throw new InvalidOperationException("System State manager not yet constructed");
      manager.putProperty("-917", bVal);
      f.exit();
   }

   //----------------------------------------------------------------------------------//
   // Server State specific methods
   //----------------------------------------------------------------------------------//

   /**
    * Returns the current agreed upon state of the workbench server.
    * @return server state
    */
   synchronized public static int getServerState()
   {
   	Function f = null;
      f = unit.entry(entryOf.Restricted,"getServerState()");

      if(manager == null)
         throw new InvalidOperationException("System State manager not yet constructed");
      // The server state is lazily defaulted. The first read stores SERVER_AVAILABLE, which also
      // notifies listeners of that change.
      Object state = manager.getProperty("-902");
      // If server state is null, we'll set it to available by default
      if(state == null)
      {
         state = new Integer(SERVER_AVAILABLE);
         manager.putProperty("-902", state);
      }
      return f.exitFunction(((Integer)state).intValue());
   }

   synchronized public static PBased getServerStateProperties()
   {
   	Function f = null;
      f = unit.entry(entryOf.Restricted,"getServerStateProperties()");
      PBased props = null;


      if(manager == null)
         throw new InvalidOperationException("System State manager not yet constructed");
      // Returns null until some setServerState call has passed non-null props.
      props = (PBased)manager.getProperty("-2101b");
      return (PBased)f.exitFunction(props);
   }

   /**
    * Sets SystemStateMgr's agreed upon current state of the
    * workbench server.
    * @param newState Workbench server state
    * @see #getServerState()
    */
   synchronized public static void setServerState(int newState)
   {
   	Function f=null;
   	f = unit.entry(entryOf.Restricted,"setServerState(int newServerState)");
   	// A null props leaves the previously stored server-state properties in place.
   	setServerState(newState,null);
   	f.exit();
   }

   synchronized public static void setServerState(int newState,PBased props)
   {
   	Function f = null;
      f = unit.entry(entryOf.Restricted,"setServerState(int newServerState,PBased)");

      if(manager == null)
         throw new InvalidOperationException("System State manager not yet constructed");
      // Reading through getServerState also applies the SERVER_AVAILABLE default if no state was
      // set yet.
      int curState = getServerState();

      if(f.isTracing(classOf.Detail))
      {
         StringBuffer strBuff = new StringBuffer("Requesting server State change. from (");
         // newState indexes SERVER_STATE_STRINGS, so a value outside 0..3 throws
         // ArrayIndexOutOfBoundsException when detail tracing is on.
         strBuff.append(SERVER_STATE_STRINGS[curState]).append("), to (").append(
                        SERVER_STATE_STRINGS[newState]).append(")");
         f.print(strBuff.toString());
      }

      // The props are stored even when the state change below is filtered out.
      if(props != null)
		  manager.putProperty("-2101b",props);
      int changeState = -1;
     // Filter change requests to only permitted
      // transitions.
      if(curState != newState || newState == INVALID_LOGIN)
      {
         // Values other than the four constants leave changeState at -1, and the request is
         // silently dropped.
         switch(newState)
         {
            // Allow this change without criteria
            case SERVER_AVAILABLE:
               changeState = newState; break;
            case SERVER_DEGRADED:
            case SERVER_UNAVAILABLE:
               changeState = newState; break;
            case INVALID_LOGIN:
               changeState = newState;
               break;
         }
         // Post a change event to state listeners.
         if(changeState != -1)
         {
            manager.putProperty("-902", new Integer(changeState));
            StringBuffer strBuff = new StringBuffer("*** Server State has been changed. Was (");
            strBuff.append(SERVER_STATE_STRINGS[curState]).append("), now is (").append(
                           SERVER_STATE_STRINGS[changeState]).append(")");
            // This prints whether or not tracing is enabled.
            f.print(strBuff.toString());
         }

      }
      f.exit();
   }

   /**
    * Returns true if product believes server to be available
    * @return true if available, false otherwise
    * @see #isServerConnected()
    */
   synchronized public static boolean isServerAvailable()
   {
   	Function f = null;
      f = unit.entry(entryOf.Restricted,"isServerAvailable()");
      return f.exitFunction(getServerState() == SERVER_AVAILABLE);
   }

   /**
    * Returns true if the product can communicate with a server.
    * The server may be degraded but it is believed to
    *  be connected.
    * @see #isServerAvailable()
    */
   synchronized public static boolean isServerConnected()
   {
   	Function f = null;
      f = unit.entry(entryOf.Restricted,"isServerConnected()");
      // DEGRADED and INVALID_LOGIN both count as connected here.
      return f.exitFunction(getServerState() != SERVER_UNAVAILABLE);
   }


   //------------------------------------------------------------------------//
   // Generic API for setting the "isAvailable" state for an arbitrary object.
   // The object and its state are posted briefly so that listeners are
   // notified, then removed again.
   //------------------------------------------------------------------------//
   synchronized public static void setObjectIsAvailable(Object o, boolean bState)
   {
      Function f = unit.entry(entryOf.Public,"setObjectIsAvailable(Object,boolean)");

      // There is no manager null check here, so calling this before construction throws
      // NullPointerException.
      if(o == null)
         throw new IllegalArgumentException("object argument is null");

      // The object is posted before its flag, so a listener receiving the "-1034" change can read
      // "-2004" to learn which object it concerns.
      manager.putProperty("-2004", o);
      manager.putProperty("-1034", bState);

      // Removed in reverse order of posting. Nothing stays stored, so later readers never see a
      // stale object or flag.
      manager.removeProperty("-1034");
      manager.removeProperty("-2004");

      f.exit();
   }


   /**
    * Adds a PDM to detect property change events.
    */
   static public void addStateListener(Listener lsnr)
   {
      Function f = unit.entry(entryOf.Public,"addStateListener(PBasedModel.Listener)");
      if(manager == null)
         throw new InvalidOperationException("System State manager not yet constructed");
      manager.addPBasedListener(lsnr);
      f.exit();
   }

   /**
    * Adds a PDM to detect property change events.
    * @param priority - priority of listener
    */
    static public void addStateListener(Listener lsnr, Object priority)
    {
      Function f = unit.entry(entryOf.Public,"addStateListener(PBasedModel.Listener,Object)");
      if(manager == null)
         throw new InvalidOperationException("System State manager not yet constructed");
       manager.addPBasedListener(lsnr, priority);
       f.exit();
    }

   /**
    * Adds a PDM to detect property change events.
    * @param pred - UnaryPredicate to Be interrogated
    */
    static public void addStateListener(Listener lsnr, UnaryPredicate pred)
    {
      Function f = unit.entry(entryOf.Public,"addStateListener(PBasedModel.Listener,UnaryPredicate)");
      if(manager == null)
         throw new InvalidOperationException("System State manager not yet constructed");
      manager.addPBasedListener(lsnr, pred);
      f.exit();
    }

    /**
    * Add a PDM to detect property change events.
    * @param priority - priority of listener
    * @param pred - UnaryPredicate to Be interrogated
    */
    static public void addStateListener(Listener lsnr, Object priority, UnaryPredicate pred)
    {
    	Function f = unit.entry(entryOf.Public,"addStateListener(PBasedModel.Listener,Object,UnaryPredicate)");
    	if(manager == null)
          throw new InvalidOperationException("System State manager not yet constructed");
    	manager.addPBasedListener(lsnr, priority, pred);
    	f.exit();
    }
    
   /**
    * Removes a PDM state change event listener
    * @param lsnr listener to be removed
    */
    static public void removeStateListener(Listener lsnr)
    {
    	Function f = unit.entry(entryOf.Public,"removeStateListener(PBasedModel.Listener)");
    	if(manager == null)
          throw new InvalidOperationException("System State manager not yet constructed");
    	manager.removePBasedListener(lsnr);
    	f.exit();
    }

   //------------------------------------------------------------------------//
   // Result of SystemStateMgr being implemented as singelton means that these
   // must be overriden here to flag as unsupported/guarded operations
   //------------------------------------------------------------------------//

   public Object cloneShallow() throws CloneNotSupportedException
   {
      // Cloning would create a second instance of the singleton, so it is refused.
      throw new CloneNotSupportedException();
   }

   public Object cloneDeep() throws CloneNotSupportedException
   {
      throw new CloneNotSupportedException();
   }

   //----------------------------------------------------------------------------------//
   // Internal Mechanics
   //----------------------------------------------------------------------------------//

   private boolean setBusy(boolean bVal, String id)
   {
   	Function f = null;
      f = unit.entry(entryOf.Restricted,"setBusy(boolean,String)");
      int val = 0;
      PropertyElement pe = null;
      pe = getPropertyElement(id);
      // if there is already something there
      if(pe != null)
      {
         // This assumes the stored value is an Integer. Any other type throws ClassCastException.
         val = ((Integer) pe.getValue()).intValue();
         if (bVal)
         {
            val++;
            // A count that was zero (or corrupt and negative) is normalised to exactly 1.
            if(val <= 1) // was 0
            {
               pe.removeAttribute(4); // very dangerous to change in flight
               val = 1;
            }
            else
               pe.setAttribute(4); // very dangerous to change in flight
            // The counter is written back through putProperty, so listeners see each change of the
            // count, not only busy/idle edges.
            putProperty(id, val);
         }
         else
         {
            // A false request at zero changes nothing and posts no event.
            if(val > 0) // was > 0
            {
               val--;
               if(val <= 0)
               {
                  pe.removeAttribute(4); // very dangerous to change in flight
                  val = 0;
               }
               else
                  pe.setAttribute(4); // very dangerous to change in flight
               putProperty(id, val);
            }
         }
      }
      else // came along the first time
      {
         // On the very first call, false stores 0, so the property then exists for later reads.
         val = (bVal) ? 1 : 0;
         putProperty(id, val);
      }
      return f.exitFunction(val >= 1);
   }

   private boolean isBusy(String id)
   {
   	Function f = null;
      f = unit.entry(entryOf.Restricted,"isBusy(String)");
      boolean rc = false;
      // An absent property means not busy.
      Object val = getProperty(id);
      if (val != null)
         rc = (((Integer)val).intValue() > 0);
      return f.exitFunction(rc);
   }

   //------------------------------------------------------------------------//
   // Internal Mechanics
   //------------------------------------------------------------------------//

   private SystemStateMgr() throws InstantiationException
   {
   	Function f = null;
      f = unit.entry(entryOf.Public,"SystemStateMgr()");
      // A second construction attempt fails, so only the first instance is ever kept. The instance
      // is registered with SingletonManager.
      if(manager == null)
      {
           manager=this;
           SingletonManager.add(this);
      }
      else
      {
         // Oops! This is a singleton too
         throw new InstantiationException("SystemStateMgr is a singleton and it has already been instantiated once before");
      }
      f.exit();
   }


   //----------------------------------------------------------------------------------//
   // Constants
   //----------------------------------------------------------------------------------//

   private static SystemStateMgr manager;  // singleton

   // Server states
   static final public int SERVER_AVAILABLE   = 0;
   static final public int SERVER_DEGRADED    = 1;
   static final public int SERVER_UNAVAILABLE = 2;
   /**
    * The state values double as indexes into SERVER_STATE_STRINGS. Any new constant needs a
    * matching string at the same position.
    */
   static final public int INVALID_LOGIN = 3;
   static final String[] SERVER_STATE_STRINGS =
                              {"Server Available",
                               "Server Degraded",
                               "Server Unavailable",
                               "Login Failed"};
}
