/*
 * Plays and cancels alert sounds in response to state events that arrive over navigator event
 * channels. A singleton is created lazily. When a SystemStateMgr exists, it points SoundManager at
 * a sounds folder under the client resource base URL, applies the mute and repeat-interval
 * settings, and registers two state listeners. The navigator listener opens a NavigatorChannel for
 * each navigator that becomes available; the channel's event request feeds StateEvents through a
 * StateEventObserver into SoundStateEventHandler. When a navigator goes away, the listener closes
 * its channel and drops it. The singleton, both listeners and the channel list are static, so the
 * constructor must run before channels can open or handleServerAvailability can be called.
 */
package candle.fw.pres;

import candle.fw.model.AbstractEvent;
import candle.fw.model.EventHandler;
import candle.fw.model.MappedEvent;
import candle.fw.model.OperationException;
import candle.fw.model.PBased;
import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PBasedTree;
import candle.fw.model.RequestFactory;
import candle.fw.model.RequestNotSupportedException;
import candle.fw.model.StateEvent;
import candle.fw.model.StateEventObserver;
import candle.fw.model.SystemStateMgr;
import candle.fw.util.CNPGlobalAppContext;
import candle.fw.util.FailedOperationException;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.SoundManager;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.UnaryPredicate;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

class AlertSoundManager {
    
    private static final String IBMCopyright =
              "\nLicensed Materials - Property of Examplesoft\n5724-C04\n"
            + "Copyright Examplesoft Corp. 2005 All Rights Reserved\n"
            + "US Government Users Restricted Rights - Use, duplication or\n"
            + "disclosure restricted by GSA ADP Schedule Contract with\n" + "Examplesoft Corp.\n";

    //
    // Trace
    //
    static Unit unit = null;
    static {
        // The trace unit is built once, at class load, so that every method below can obtain its
        // Function from it, including the first call to make().
        unit = new Unit("AlertSoundManager", "candle.fw.model", "1.4");
    }

    static final long serialVersionUID = 0x40000L;

    //
    // Class Members
    //
    private static AlertSoundManager singleton = null;
    /**
     * A non-null value means a navigator listener has already been registered, so
     * addNavigatorAvailabilityListener builds and registers a new one only while this is null.
     */
    private static NavigatorAvailabilityListener navigatorAvailabilityListener = null;
    /**
     * This works like the navigator listener field, but cleanup never clears it, so a singleton
     * built after a shutdown does not register a second state listener.
     */
    private static SystemStateHandler systemStateListener = null;
    /**
     * Holds the open NavigatorChannel objects. It is created in initializeSoundSupport, so it
     * stays null when no SystemStateMgr was found. openStateEventChannel uses it to skip duplicate
     * channels, and propertyAdded uses it to find the channel to close.
     */
    private static Array navigatorChannels = null;
    //
    // Constant for playing sound interval
    //
    private static int PLAY_SOUND_INTERVAL = -1;
    /**
     * The interval used when the property is missing, negative or not numeric. PLAY_SOUND_INTERVAL
     * starts at -1, which means the property has not been read yet.
     */
    private static int SOUND_DEFAULT_INTERVAL = 10;

    //
    // Methods
    //

    // 
    // make
    //
    public static AlertSoundManager make()
            throws InstantiationException {
        // Returns the existing singleton, or builds one. The constructor stores itself into
        // singleton, so the assignment below only repeats that.
        Function f = unit.entry(entryOf.Public, "make()");

        if (singleton == null) {
            try {
                singleton = new AlertSoundManager();
            } catch (InstantiationException e) {
                if (f.isTracing(classOf.Error)) {
                    f.print("EXCEPTION: InstantiationException --> Unable to instantiate " + "AlertSoundManager singleton.");
                }

                // The exception is rethrown after tracing, so the caller learns that no manager
                // exists.
                throw e;
            }
        }

        return (AlertSoundManager) f.exitFunction(singleton);
    }

    // 
    // AlertSoundManager constructor
    //
    private AlertSoundManager()
            throws InstantiationException {
        Function f = unit.entry(entryOf.Public, "AlertSoundManager()");

        // Refuses a second instance. make() checks for null first, so this only triggers if the
        // private constructor is reached some other way.
        if (singleton != null) {
            throw new InstantiationException("AlertSoundManager already instantiated");
        }

        // singleton is set before the sound setup, so getManager returns this instance even when
        // the SystemStateMgr check below skips initialization.
        singleton = this;

        SingletonManager.add(singleton);

        SystemStateMgr ssm = SystemStateMgr.getManager();

        // Without a SystemStateMgr, no listeners are registered and navigatorChannels stays null,
        // so no channel is ever opened and no sound is played.
        if (ssm == null) {
            if (f.isTracing(classOf.Error)) {
                f.print("No SystemStateMgr. Will not play alert sounds.");
            }
        } else {
            // initialize class 
            initializeSoundSupport();
        }

        f.exit();
    }

    /**
     * The order matters here. The sound resource URL is set first. The channel list is created
     * before the listeners are registered, because the navigator listener's callbacks build
     * channels that add themselves to that list.
     */
    private void initializeSoundSupport() {
        Function f = unit.entry(entryOf.Public, "initializeSoundSupport()");

        // initialize sound manager's resource base URL if possible
        tryToInitManagersResourceBaseURL();

        // initialize the list of open navigator channels
        navigatorChannels = new Array();

        // Both registrations call SystemStateMgr.getManager() again. The constructor only calls
        // this method after confirming that the manager is not null.
        addNavigatorAvailabilityListener();
        addSystemStateListener();

        // When SoundManager has no manager, the mute flag and the interval are left untouched and
        // only an error is traced.
        SoundManager sm = SoundManager.getManager();
        if (sm == null) {
            if (f.isTracing(classOf.Error)) {
                f.print("NO Sound Support: ");
            }
        } else {
            // Initialize the sound manager from workplace properties
            SoundManager.setMuteSound(
                ((Boolean) Workplace.getWorkplace().getProperty("-19004",
                    new Boolean(false))).booleanValue()
            );
            // The mute flag comes from the workplace property "-19004" and defaults to false when
            // that property is unset. The interval is applied next.
            setPlaySoundInterval();
        }

        f.exit();
    }

    /**
     * Reads "cnp.playsound.interval" only on the first call, while PLAY_SOUND_INTERVAL is still
     * -1, and caches the result. For example, "30" gives 30 and "0" gives 0. "-5" falls back to
     * 10. "abc" throws NumberFormatException and also falls back to 10. An absent property gives
     * 10 as well.
     */
    private static void setPlaySoundInterval() {
        Function f = unit.entry(entryOf.Public, "setPlaySoundInterval()");
        
        if (PLAY_SOUND_INTERVAL == -1) {
            
            String sInterval = CNPGlobalAppContext.getProperty("cnp.playsound.interval");
            
            if (sInterval != null) {
                try {
                    Integer Interval = new Integer(sInterval);
                    
                    if (Interval.intValue() >= 0) {
                        PLAY_SOUND_INTERVAL = Interval.intValue();
                        if (f.isTracing(classOf.Detail))
                            f.print("PLAY_SOUND_INTERVAL is: " + PLAY_SOUND_INTERVAL);
                    } else {
                        PLAY_SOUND_INTERVAL = SOUND_DEFAULT_INTERVAL;
                        if (f.isTracing(classOf.Error)) {
                            f.print("PLAY_SOUND_INTERVAL: " + Interval  +
                                            " must be >= 0. ");
                            f.print("SOUND_DEFAULT_INTERVAL " + SOUND_DEFAULT_INTERVAL +
                                              " will be used.");
                        }
                    }
                } catch (NumberFormatException e) {
                    PLAY_SOUND_INTERVAL = SOUND_DEFAULT_INTERVAL;
                    if (f.isTracing(classOf.Error)) {
                        f.print("PLAY_SOUND_INTERVAL: " + sInterval +
                            " is invalid. It must be numeric and >= 0.");
                        f.print("SOUND_DEFAULT_INTERVAL " + SOUND_DEFAULT_INTERVAL + " will be used.");
                    }
                }
            }
            else {
                PLAY_SOUND_INTERVAL = SOUND_DEFAULT_INTERVAL;
                if (f.isTracing(classOf.Detail))
                    f.print("PLAY_SOUND_INTERVALt not specified, using default: " + SOUND_DEFAULT_INTERVAL);
            }
        }
         
        // Runs on every call, so a later call re-sends the cached value without parsing the
        // property again.
        SoundManager.setSoundInterval(PLAY_SOUND_INTERVAL);
        
        f.exit();
    }

    /**
     * Appends the sounds folder path straight onto the base URL string. No separator is added, so
     * the base must already end with one for the two to join.
     */
    public static void tryToInitManagersResourceBaseURL() {
        Function f = unit.entry(entryOf.Public, "tryToInitManagersResourceBaseURL()");

        URL resourceBaseURL = null;

        try {
            // A MalformedURLException leaves resourceBaseURL null, and then the SoundManager base
            // is simply not set.
            resourceBaseURL = (URL) CNPClientMgr.getResourceBaseURL();
        } catch (MalformedURLException e) {
            if (f.isTracing(classOf.Error)) {
                f.print("EXCEPTION: no resourceBaseURL: " + e.toString());
            }
        }

        if (resourceBaseURL != null) {
            String resourceBaseURLString = resourceBaseURL.toString() + "candle/fw/resources/sounds" + "/ ";

            try {
                // Any exception from SoundManager is traced and swallowed, so startup continues
                // with reduced sound support.
                SoundManager.setResourceBaseURL(resourceBaseURLString);
            } catch (Exception e) {
                if (f.isTracing(classOf.Error)) {
                    f.print("EXCEPTION: Limited or no Sound Support: " +
                                            e.toString());
                }
            }
        }

        f.exit();
    }

    //
    // getManager
    //
    public static AlertSoundManager getManager() {
        // Returns null before make() succeeds and again after shutDownAlertSoundManager has run.
        return singleton;
    }


    //
    // shutDownAlertSoundManager
    //
    public static void shutDownAlertSoundManager() {
        // Does nothing if the manager was never created or has already been shut down.
        Function f = unit.entry(entryOf.Public, "shutDownAlertSoundManager()");

        if (singleton != null) {
            singleton.cleanup();
        }

        f.exit();
    }


    //
    // cleanup
    //
    private void cleanup() {
        // Clears singleton, so a later make() builds a fresh instance. It also drops the navigator
        // listener reference and empties the channel list. The list is emptied with clear(), which
        // does not run each channel's close request.
        Function f = unit.entry(entryOf.Public, "cleanup()");

        singleton = null; 
        
        // This only nulls the field, so a later addNavigatorAvailabilityListener will build and
        // register a new listener object.
        removeNavigatorAvailabilityListener();
        
        navigatorAvailabilityListener = null;
        
        // The list exists only if initializeSoundSupport ran, which needs a SystemStateMgr, hence
        // the null check.
        if (navigatorChannels != null) navigatorChannels.clear();
        
        singleton = null; 

        f.exit();
    } // cleanup



    /**
     * Registers the navigator listener together with a predicate. The predicate returns true only
     * when the event's "-15030" property equals "-1034" and the SystemStateMgr property "-2004"
     * currently holds a Navigator.
     */
    private void addNavigatorAvailabilityListener() {
        Function f = unit.entry(entryOf.Public, "addNavigatorAvailabilityListener()");   
        
        if (navigatorAvailabilityListener == null) {
            navigatorAvailabilityListener = new NavigatorAvailabilityListener();
     
            UnaryPredicate navigatorAvailableProperty = new UnaryPredicate() {
                public boolean execute(Object arg) {
                    Function f = unit.entry(entryOf.Public, "execute()");
                    
                    boolean RC = false;
                    
                    // The predicate casts its argument to PBasedEvent, so any other argument type
                    // throws ClassCastException.
                    PBasedEvent evt = (PBasedEvent) arg;
                    
                    String propertyName = 	(String) evt.getProperty("-15030"); 
                    
                    if (f.isTracing(classOf.Detail)) {
                        f.print("PROPERTY_NAME<" + propertyName + ">" + 
                                            ", AVAILABLE<" + "-1034" + 
                                            ">");
                    }
                    
                    // check for the navigator availability property
                    if (propertyName != null && propertyName.equals("-1034")) {
                        // verify that Navigator is available
                    	
                        Object navigator = SystemStateMgr.getManager().getProperty("-2004");
                        
                        if ( navigator != null && navigator instanceof Navigator ) {
                            RC = true;
                        }
                    }
                    
                    if (f.isTracing(classOf.Detail)) {
                        f.print("Navigator availability result<" + RC + ">");
                    }

                    // RC is still false unless both checks above passed.
                    return f.exitFunction(RC);
                }
            };

            // The predicate is handed over with the listener, so this registration can tell which
            // state events concern navigator availability.
            SystemStateMgr.getManager().addStateListener(navigatorAvailabilityListener, navigatorAvailableProperty);
            
        }
        
        f.exit();
    }



    /**
     * Only nulls the field. No call is made to SystemStateMgr here.
     */
    private void removeNavigatorAvailabilityListener() {
        Function f = unit.entry(entryOf.Public, "removeNavigatorAvailabilityListener()");

        if (navigatorAvailabilityListener != null) {
            navigatorAvailabilityListener = null;
        }

        f.exit();
    }
    
    
    /**
     * The predicate passed with this listener matches events whose "-15030" property is "-902".
     * SystemStateHandler acts only in propertyChanged.
     */
    private void addSystemStateListener() {
        Function f = unit.entry(entryOf.Private, "addSystemStateListener()");   
        
        if (systemStateListener == null) {
        	
        	systemStateListener = new SystemStateHandler();
            
            UnaryPredicate activeChange = new UnaryPredicate() {
                public boolean execute(Object arg) {
                    boolean b=false;
                    PBasedEvent evt = (PBasedEvent) arg;
                    String propertyName = (String) evt.getProperty("-15030");
                    if (propertyName != null && propertyName.equals("-902")) {
                        b=true;
                    }
                    return b;
                }
            };
            
            SystemStateMgr.getManager().addStateListener(systemStateListener, activeChange);
        }
        
        f.exit();
    }
    
    
    /**
     * Walks every entry in the channel list and skips anything that is not a NavigatorChannel. For
     * false, it closes each channel. For true, it reopens each one through the refresh path, which
     * reuses the channel's existing request and observer. navigatorChannels must already exist,
     * which means the constructor ran with a SystemStateMgr present.
     */
    final void handleServerAvailability(boolean serverIsAvailable) {
        Function f = unit.entry(entryOf.Private, "handleServerAvailability(boolean)");   
        
        Enumeration enumx = navigatorChannels.elements();
        
        // This null check guards against elements() returning null.
        if(enumx!=null) {
            while(enumx.hasMoreElements()) {
                Object obj = enumx.nextElement();
                if (obj instanceof NavigatorChannel) {
                    NavigatorChannel channel = (NavigatorChannel)obj;
                    if(!serverIsAvailable) {
                        channel.closeStateEventChannel();
                    } else {
                        // The refresh path skips both the duplicate check and the list insert. It
                        // only switches the existing request back to the open operation and runs
                        // it again.
                        channel.openStateEventChannel(true);
                    }
                }
            }
        }
        
        f.exit();
    }
 
    /**
     * Keeps one NavigatorChannel per available navigator. The Boolean event property "-15040"
     * decides between opening and closing.
     */
    private class NavigatorAvailabilityListener implements PBasedModel.Listener {

        /**
         * Looks up the navigator stored under the SystemStateMgr property "-2004". If "-15040" is
         * true, it opens a channel for that navigator. Otherwise it closes and removes the channel
         * whose context is the navigator's current context. Events with no navigator present are
         * ignored.
         */
        public void propertyAdded(PBasedEvent evt) {
            Function f = unit.entry(entryOf.Public, "NavigatorAvailabilityListener.propertyAdded()");
            
            if (evt != null) {
                        
                // retrieve navigator instance
                SystemStateMgr ssm = SystemStateMgr.getManager();
                Navigator navigator = (Navigator) ssm.getProperty("-2004");
                
                if (navigator != null) {
                    // check for new navigator (available == true)
                    if (((Boolean)evt.getProperty("-15040")).booleanValue()) {
                        try {
                            // The new object is not kept here. It adds itself to navigatorChannels
                            // inside openStateEventChannel, unless a matching channel is already
                            // listed, in which case it is simply discarded.
                            new NavigatorChannel(navigator);
                        } catch (Exception e) {
                            // A failure to open is only traced, so the navigator stays without a
                            // sound channel.
                            if (f.isTracing(classOf.Error)) {
                                f.print("EXCEPTION: Can't open channel to process sound events: " + e.toString());
                            }
                        }
                    } else {
                        // The navigator being closed is identified by its current context object.
                        // That object is matched against each channel's stored context.
                        SGraphContext closingContext = (SGraphContext) navigator.getCurrentContext();
                            
                        // With an empty list or no current context, there is nothing to match, so
                        // the event is ignored.
                        if (navigatorChannels != null && (navigatorChannels.size() > 0) && (closingContext != null)) {
                            int i = 0;
                            NavigatorChannel channel = null;
                            
                            // locate the navigator channel associated with the navigator being destroyed
                            for (i = 0; i < navigatorChannels.size(); i++) {  	        	
                                channel = (NavigatorChannel) navigatorChannels.at(i);
                                // Uses reference equality. Only the very context object captured
                                // when the channel was initialized matches.
                                if (channel.navContext == closingContext) {
                                    break;
                                }
                            }    
                            
                            // remove the handler from the list
                            if (i < navigatorChannels.size()) {
                                // i stays below size only after a break. For example, with three
                                // channels and no match the loop ends with i == 3, and the warning
                                // branch runs instead.
                                channel.closeStateEventChannel();
                                // Removes by index, so the same i that matched is removed after
                                // its request has been closed.
                                navigatorChannels.remove(i);
                            } else {
                                if (f.isTracing(classOf.Detail)) {
                                    f.print("Warning: No event channel observer registered for navigator context: " + 
                                                closingContext.getProperty("-1020"));
                                    f.print("Warning: Possible orphaning of event channel observer");
                                }
                            }		            		  			    		            
                        }
                    }
                }  
            }
            
            f.exit();
        }

        public void propertyRemoved(PBasedEvent evt) {
        }

        public void propertyChanged(PBasedEvent evt) {
        }
    }
    
    
    
    /**
     * Reacts only to changes in the property its predicate selects. Additions and removals are
     * ignored.
     */
    class SystemStateHandler implements PBasedModel.Listener {
        
        private SystemStateHandler() {}
        
        public void propertyAdded(PBasedEvent evt) {}
        
        public void propertyRemoved(PBasedEvent evt) {}

        public void propertyChanged(PBasedEvent evt) {
            // Each change starts a new AlertSoundManagerClosure3 built around this handler, so
            // overlapping changes each get their own run.
            new AlertSoundManagerClosure3(this).start();
        }
    }



    /**
     * Represents one navigator context's state-event subscription. It keeps the navigator, its
     * context, the ids used to detect duplicates, and the request and observer used to open and
     * close the channel.
     */
    private class NavigatorChannel {
        Navigator navigator = null;
        SGraphContext navContext = null;
        PBasedRequest eventRequest = null;
        StateEventObserver stateEventObserver = null;
        String navigatorId = null;
        String navigatorRootId = null; 
        /**
         * Stays null until the first open. An empty string here means that the channel-id lookup
         * returned null.
         */
        String channelId = null;

        /**
         * If the navigator, its context or its model tree is null, initialize only traces an
         * error. The object is then left without a request and is not added to the channel list.
         */
        public NavigatorChannel(Navigator n) throws FailedOperationException {
            Function f = unit.entry(entryOf.Public, "NavigatorChannel(Navigator)");

            navigator = n;

            // initialize the new navigator channel
            initialize();

            f.exit();
        }


        /**
         * Closes the channel while eventRequest is still usable, removes this object from the
         * shared list, drops the references, and then cleans up the request and the observer.
         * Nothing happens if navigator is already null.
         */
        void cleanup() {
            Function f = unit.entry(entryOf.Public, "NavigatorChannel.cleanup()");

            if (navigator != null) {
    	        
                closeStateEventChannel();
                 
                // Removes by object rather than by index, so the channel's position in the list
                // does not matter.
                navigatorChannels.remove(this);
           
                navigator = null;
                navContext = null;

                if (eventRequest != null) {
                    eventRequest.cleanup();
                }
                
                if (stateEventObserver != null) {
                    stateEventObserver.cleanup(); 
                }
            }

            f.exit();
        }


        /**
         * Reads the root id from the model tree's root node and the navigator id from the context,
         * both from property "-1020". It then opens the channel with refresh set to false.
         */
        private void initialize() throws FailedOperationException {
            Function f = unit.entry(entryOf.Public, "NavigatorChannel.initialize()");

            if (navigator != null) {
                // initialize the sound capability based on the current context
                navContext = (SGraphContext) navigator.getCurrentContext();
                
                if (navContext != null) {
                    PBasedTree navigatorTree = (PBasedTree) navContext.getModel();   
                    
                    if (navigatorTree != null) {
                        
                        // initialize navigator root id from navigator tree
                        PBased rootNode = (PBased) navigatorTree.getRootNode();
                        // The model is cast to PBasedTree and its root node is used directly, so
                        // the tree must have a root node.
                        navigatorRootId = (String) rootNode.getProperty("-1020");


                        // initialize navigator id from current context
                        navigatorId = (String) navContext.getProperty("-1020");

  		        
                        // register an observer for this navigators state event channel
                        openStateEventChannel(false);
                    }
                    else {
                        if (f.isTracing(classOf.Error)) {
                            f.print("ERROR: null navigatorTree!");
                        }
                    }
    	            
                } else {
                    if (f.isTracing(classOf.Error)) {
                        f.print("ERROR: null context!");
                    }
                }
    	        
            } else {
                if (f.isTracing(classOf.Error)) {
                    f.print("ERROR: null navigator!");
                }
            }

            f.exit();
        }


        /**
         * With refreshChannel false, it looks up the channel id, returns early if an equal channel
         * is already listed, builds a request constrained to that id, and adds this object to
         * navigatorChannels. With true, it only resets the existing request to the open operation.
         * Both paths then execute the request with the stored observer.
         */
        public void openStateEventChannel(boolean refreshChannel) 
                                   throws FailedOperationException {
            Function f = unit.entry(entryOf.Private, "NavigatorChannel.openStateEventChannel(boolean)");

            // generally used for initial setup of the channel
            if (refreshChannel == false) {
                // obtain channel for providing StateEvents
                channelId = SGraphContext.getEventChannelId(navigatorId, navigatorRootId, "STATEFUL", "STATEEVENT");
    	        
                // A null id is turned into "", so the equals comparisons and the length check
                // below always have a string to work with.
                if (channelId == null) { 
                    channelId = "";
                }
    	        
                // skip if a channel for this navigator is already registered
                if (navigatorChannels.size() > 0) {
                    boolean found = false;
                    
                    for (int i = 0; i < navigatorChannels.size(); i++) {
                        Object obj = navigatorChannels.at(i);
                        
                        if (obj instanceof NavigatorChannel) {
                            NavigatorChannel channel = (NavigatorChannel)obj; 
                              
                            // A duplicate must match on all three ids. For example, a channel with
                            // the same navigatorId and root but a different channelId still counts
                            // as new and gets its own request.
                            if (navigatorId.equals(channel.navigatorId) &&
                                navigatorRootId.equals(channel.navigatorRootId) &&
                                channelId.equals(channel.channelId)) {
                                found = true;
                                break;
                            }
                        }
                    }
                    
                    // On a duplicate, no request is built and this object is not listed, so its
                    // eventRequest stays null.
                    if (found) {
                        f.exit();
                        return;
                    }
                }              

                // Request type "EVENT" is built with operation 5, the value the refresh path uses
                // to mean OPEN, for "STATEEVENT" data.
                try {
                    // build EventRequest object
                    eventRequest = RequestFactory.makeRequest(
                                        "EVENT", 
                                        5, 
                                        "STATEEVENT",
                                        "");

                    // The channel constraint is added only for a non-empty id. With an empty id,
                    // the request is still built, listed and executed, just without that
                    // constraint.
                    if (channelId.length() > 0) {
                        eventRequest.putConstraint("-2040", channelId);	
                    } else {
                        if (f.isTracing(classOf.Error)) {
                            f.print("Error: Channel id associated with navigator <" + 
                                                navigatorId + 
                                                "> is null or zero length");
                        }
                    }
    	        
                    // Add a request observer.
                    stateEventObserver = new StateEventObserver(new SoundStateEventHandler(), false);
                } catch (RequestNotSupportedException e) {
                    // A request type that is not supported is turned into
                    // FailedOperationException. This happens before the list insert, so the
                    // channel is not recorded.
                    if (f.isTracing(classOf.Error)) {
                        f.print("EXCEPTION: Event channel OPEN request construction failed to complete normally for channel <" +
                                            channelId + 
                                            "> associated with navigator <" + 
                                            navigatorId + 
                                            ">");
                        f.print("EXCEPTION: " + e.toString());
                    }

                    throw new FailedOperationException();
                }

                // add the navigator channel object to our active list
                navigatorChannels.add(this);
            } else {
                // attempt to open a channel to a previously existing navigator tree
                // reset channel operation type to OPEN
                eventRequest.setOperation(5);
            }    

            // The stored observer receives the events. On the refresh path, eventRequest and
            // stateEventObserver must already exist from an earlier successful first open.
            try {
                // Execute EventRequest.
                eventRequest.execute(stateEventObserver, 1);
            } catch (OperationException e) {
                if (f.isTracing(classOf.Error)) {
                    f.print("EXCEPTION: Event channel OPEN operation failed to complete normally for channel <" + 
                                        channelId + 
                                        "> associated with navigator <" +
                                        navigatorId + 
                                        ">");
                    f.print("EXCEPTION: " + e.toString());
                }
       	
                // A failed execute is rethrown as FailedOperationException. On the first open, the
                // channel has already been added to the list by this point.
                throw new FailedOperationException(); 
            }

            f.exit();
        }


        /**
         * Reuses the channel's request, switches it to operation 6 and runs it without an
         * observer. Failures are traced and swallowed, so callers can go on to remove the channel.
         * eventRequest must be non-null, which means a first open has built it.
         */
        public void closeStateEventChannel() {
            Function f = unit.entry(entryOf.Private, "NavigatorChannel.closeStateEventChannel()");

            if (f.isTracing(classOf.Detail)) {
                f.print("Closing event channel <" + 
                                    channelId + 
                                    "> for navigator <" + 
                                    navigatorId + 
                                    "> associated with navigator root <" + 
                                    navigatorRootId + 
                                    ">");
            }
  
            eventRequest.setOperation(6);

            try {
                eventRequest.execute();
            } catch (Exception e) {
                if (f.isTracing(classOf.Detail)) {
                    f.print("EXCEPTION: Event channel CLOSE operation failed to complete normally for channel <" + 
                                        channelId + 
                                        "> associated with navigator <" +
                                        navigatorId + 
                                        ">");
                    f.print("EXCEPTION: " + e.toString());
                }
            }
    	
            f.exit();
        }
    }


    /**
     * The handler given to each channel's StateEventObserver. It turns qualifying state events
     * into SoundManager play and cancel calls.
     */
    private class SoundStateEventHandler implements EventHandler {

        public SoundStateEventHandler() {
            Function f = unit.entry(entryOf.Public, "SoundStateEventHandler()");

            f.exit();
        }


        /**
         * Handle a newly arrived event.
         *
         * @param evt the event to be processed.
         */
        public void processEvent(AbstractEvent evt) {
            // Does nothing while sound is muted. It only looks at StateEvents with objectSeqno 0,
            // whose eventInfo is a MappedEvent. Slot 0 of the MappedEvent's extra array holds the
            // delta status, and slot 9 holds the sound file name.
            Function f = unit.entry(entryOf.Public, "SoundStateEventHandler.processEvent(StateEvent)");
            
            // If there has been an action that mutes all sound then do not process the state event
            if ( !SoundManager.getMuteSound() ) {

                if (evt instanceof StateEvent) {
		
                    StateEvent stateEvent = (StateEvent) evt;
                                      
                    // Events whose objectSeqno is not 0 are dropped without any trace.
                    if (stateEvent.objectSeqno == 0) {
  
                        MappedEvent mappedEvent = (MappedEvent) stateEvent.eventInfo;
  				                          
                        if (f.isTracing(classOf.Detail)) {
                            f.print("State Event received: ");
                            f.print("    --> Object Seqno:   " + stateEvent.objectSeqno);
                            f.print("    --> Object ID:      " + stateEvent.objectId);
                            f.print("    --> Object Type:    " + stateEvent.objectType);
                            f.print("    --> Object Name:    " + stateEvent.objectName);
                            f.print("    --> State Name:     " + stateEvent.stateName); 
                            f.print("    --> Severity:       " + stateEvent.severity);        
                            f.print("    --> Operation:      " + stateEvent.operation);            
                            f.print("    --> Acknowledged:   " + stateEvent.acknowledged);
                            f.print("    --> State Ack'd:    " + stateEvent.stateAcknowledged);
                            f.print("    --> Object State:   " + stateEvent.objectSeverity);
                        }
  
                        // Without the MappedEvent or its extra array, there is no delta status to
                        // check, so only an error is traced.
                        if ((mappedEvent != null) && (mappedEvent.extra != null)) { 
                                
                            if (f.isTracing(classOf.Detail)) {
                                f.print("MappedEvent detail: \n" + 
                                                    mappedEvent.toString());
                            }
                                      
                            // delta status of the state change
                            String deltaStatus = (String) mappedEvent.extra.at(0);

                            // A missing or empty delta status is traced as an error, and neither
                            // play nor cancel is called.
                            if ((deltaStatus != null) && (deltaStatus.length() > 0)) {
                                String mappedSoundFile = null;
                            
                                // Plays a sound only when the operation is 1 and the status is Y,
                                // X, E or F, compared ignoring case. For example, operation 1 with
                                // "y" and slot 9 set to "alarm.au" calls playSound("alarm.au",
                                // false, objectId). Operation 1 with "N", or any other operation,
                                // goes to cancelSound and passes the still-null file name along
                                // with objectId.
                                if ((stateEvent.operation == 1) &&
                                    ((deltaStatus.compareToIgnoreCase("Y") == 0) || 
                                    (deltaStatus.compareToIgnoreCase("X") == 0) ||
                                    (deltaStatus.compareToIgnoreCase("E") == 0) ||
                                    (deltaStatus.compareToIgnoreCase("F") == 0))) {
                                    // play linked sound file
                                    mappedSoundFile = (String) mappedEvent.extra.at(9);
                                
                                    if ((mappedSoundFile != null) && (mappedSoundFile.length() > 0)) {
                                        // The object id goes along with the file, and cancelSound
                                        // receives the same id for that object.
                                        SoundManager.playSound(mappedSoundFile, false, stateEvent.objectId);
                                    } else {
                                        if (f.isTracing(classOf.Detail)) {
                                            f.print("INFO: Positive event had no sound file information attached");
                                        }
                                    }
                                } else {
                                    // cancel the sound for this object
                                    SoundManager.cancelSound(mappedSoundFile, stateEvent.objectId);
                                }
                            
                            } else {	         	  	    
                                if (f.isTracing(classOf.Error)) {
                                    f.print("ERROR: No delta status value found on incoming state event");
                                }
                            }         
                        } else {
                            if (f.isTracing(classOf.Error)) {
                                f.print("ERROR: Incoming mappedEvent is null or no event detail provided");
                            }
                        }
                    }
                }
                // evt instanceof StateEvent 
                
            }

            f.exit();
        }


        /**
         * Accepts every table. Filtering happens in processEvent instead.
         */
        public boolean willProcess(PBasedTable table) {
            Function f = unit.entry(entryOf.Public, "SoundStateEventHandler.willProcess(PBasedTable)");
  
            boolean ret = true; 
  
            return f.exitFunction(ret);
        }



        /**
         * Set current context
         *
         * @param context context to use to locate view context
         */
        public void setContext(Object context) {
        }


        /**
         * Method indicating the event queue has been updated
         *
         * @param count events queue length
         */
        public void eventQueueUpdated(int count) {
        }
    }



    /*
    ****************************************************************************
    * SoundStateEventObserver
    ****************************************************************************
    */
    public static class SoundStateEventObserver extends StateEventObserver {	
        /**
         * Set by each constructor to the manager passed in.
         */
        private final AlertSoundManager alertSoundManager;
    
        /**
         * The no-argument superclass constructor is used here, so no event handler is passed to
         * StateEventObserver.
         */
        public SoundStateEventObserver(AlertSoundManager alertSoundManager) {
            super();	
            this.alertSoundManager = alertSoundManager;          
            Function f = unit.entry(entryOf.Public, "SoundStateEventObserver()");
            f.exit();
        }

        public SoundStateEventObserver(AlertSoundManager alertSoundManager, EventHandler eventHandler) {
            // Delegates to the three-argument constructor with notifyOnReject set to true.
            this(alertSoundManager, eventHandler, true);

            Function f = unit.entry(entryOf.Public, "SoundStateEventObserver(EventHandler)");
            f.exit();
        }

        public SoundStateEventObserver(AlertSoundManager alertSoundManager, EventHandler eventHandler, boolean notifyOnReject) {
            super(eventHandler, notifyOnReject);
            this.alertSoundManager = alertSoundManager;
          
            Function f = unit.entry(entryOf.Public, "SoundStateEventObserver(EventHandler,boolean)");
            f.exit();
        }
   
   
        /**
         * Check if this observer will process this table based on 
         * its filter. 
         *
         * @param data data to be analyzed
         */
        public boolean willProcess(PBasedTable data) {
            // Accepts a table only when its "-1025" property holds a MappedEvent whose type is
            // "STATEEVENT". A missing property yields false.
            Function f = unit.entry(entryOf.Private, "SoundStateEventObserver.willProcess(PBasedTable)");
            
            boolean ret = false;
  	
            MappedEvent mappedEvent = (MappedEvent) data.getProperty("-1025");
  	
            if (mappedEvent != null) {
 	        
                if (mappedEvent.type.equals("STATEEVENT")) {
                    ret = true;
                }
            }
  
            return f.exitFunction(ret);
        }
  
  
        public void dispatchEvents(PBasedTable eventTable) {
            Function f = unit.entry(entryOf.Private, "SoundStateEventObserver.dispatchEvents(PBasedTable)");
            // Dispatching itself is left to StateEventObserver. This override only adds trace
            // entry and exit.
            super.dispatchEvents(eventTable);
            f.exit();
        }


        /**
         * Hands one StateEvent to the inherited eventHandler. Any exception is caught and traced
         * together with the event's fields, so one failing event does not stop the caller.
         */
        private void forwardEvent(StateEvent stateEvent) {
            Function f = unit.entry(entryOf.Private, "SoundStateEventObserver.forwardEvent(StateEvent)");
 
            try {
                // Handle event in event handler.
                eventHandler.processEvent(stateEvent);            
            } catch (Exception e) {
                if (f.isTracing(classOf.Error)) {
                    f.print("EXCEPTION: Error occurred while processing state event in handler");
                    f.print("EXCEPTION: " + e.toString());
                    f.print("EXCEPTION: State event being processed: ");
                    f.print("           --> Object Id    = " + stateEvent.objectId);
                    f.print("           --> Object Type  = " + stateEvent.objectType);
                    f.print("           --> Object Name  = " + stateEvent.objectName);
                    f.print("           --> State Name   = " + stateEvent.stateName); 
                    f.print("           --> Severity     = " + stateEvent.severity); 
                    f.print("           --> Operation    = " + stateEvent.operation); 
                    f.print("           --> Acknowledged = " + stateEvent.acknowledged);
                    f.print("           --> State Ack    = " + stateEvent.stateAcknowledged);
                    f.print("           --> Event info   = " + stateEvent.eventInfo);      
                }
            } 
  
            f.exit();
        }
   
    } // SoundStateEventObserver class
}
