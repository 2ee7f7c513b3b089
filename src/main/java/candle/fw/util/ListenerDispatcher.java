/*
 * Keeps a registry of event listeners, each optionally paired with a context object and a
 * filtering predicate, and hands events to them through a per-listener dispatch that a subclass
 * supplies. Callers register with addListener and may change the context or predicate later. A
 * subclass calls dispatch, which walks the registry, skips listeners whose predicate rejects the
 * event, and sets the listener's context on the shared event object for listeners that have one.
 * It then calls the abstract three-argument dispatch. The registry and the enabled flag are shared
 * state read by every dispatch.
 */
package candle.fw.util;

import candle.kjr.JR_Utility;

import com.objectspace.jgl.HashMap;
import com.objectspace.jgl.UnaryPredicate;
import com.objectspace.jgl.algorithms.Printing;

import java.util.Enumeration;
import java.util.EventListener;

public abstract class ListenerDispatcher {

    /**
     * Starts true in the constructor; suspend and resume flip it, and both dispatch overloads test
     * it, so events raised while suspended are dropped rather than queued.
     */
    private boolean dispatchIsEnabled;


    //////////////////////////////////////////////////////////////////////////
    //// Public Service Methods                                          ////
    //////////////////////////////////////////////////////////////////////////
    public void addListener (EventListener listener)
    {
        addListener (listener, null, null);
    }


    public void addListener (EventListener listener, Object context)
    {
        addListener (listener, context, null);
    }


    public void addListener (EventListener listener, UnaryPredicate predicate)
    {
        addListener (listener, null, predicate);
    }


    /**
     * A listener that is already registered keeps its existing entry, so re-adding it with a new
     * context or predicate changes nothing; use setContext or setPredicate for that. When both
     * extras are null, void.class is stored as a marker instead of a ListenerInfo.
     */
    public void addListener (EventListener listener, Object context, UnaryPredicate predicate)
    {
        if (listener == null)
            throw new NullPointerException ();

        if (registry.count (listener) == 0)
        {
            if (context == null && predicate == null)
                registry.put (listener, void.class);
            else
                registry.put (listener, new ListenerInfo (context, predicate));
        }
    }


    public void removeListener (EventListener listener)
    {
        if (listener == null)
            throw new NullPointerException ();

        registry.remove (listener);
    }


    public void removeAllListeners ()
    {
        registry.clear ();
    }


    public int listenerCount ()
    {
        return registry.size ();
    }


    /**
     * NullPointerException is thrown both for a null listener and for one that was never
     * registered.
     */
    public Object getContext (EventListener listener)
    {
        if (listener == null || registry.count (listener) == 0)
            throw new NullPointerException ();

        Object listenerInfo = registry.get (listener);
        if (listenerInfo == void.class)
            return null;
        else
            return ((ListenerInfo) listenerInfo).context;
    }


    public Object setContext (EventListener listener, Object context)
    {
        if (listener == null || registry.count (listener) == 0)
            throw new NullPointerException ();

        Object oldContext = null;
        Object listenerInfo = registry.get (listener);
        // A marker entry has no ListenerInfo to update, so it is replaced by a new one carrying
        // just the context, and null is returned as the old value; an existing ListenerInfo is
        // changed in place.
        if (listenerInfo != void.class)
        {
            oldContext = ((ListenerInfo) listenerInfo).context;
            ((ListenerInfo) listenerInfo).context = context;
        }
        else
        {
            registry.put (listener, new ListenerInfo (context, null));
        }

        return oldContext;
    }


    public UnaryPredicate getPredicate (EventListener listener)
    {
        if (listener == null || registry.count (listener) == 0)
            throw new NullPointerException ();

        Object listenerInfo = registry.get (listener);
        if (listenerInfo == void.class)
            return null;
        else
            return ((ListenerInfo) listenerInfo).predicate;
    }


    public UnaryPredicate setPredicate (EventListener listener, UnaryPredicate predicate)
    {
        if (listener == null || registry.count (listener) == 0)
            throw new NullPointerException ();

        UnaryPredicate oldPredicate = null;
        Object listenerInfo = registry.get (listener);
        // Mirrors setContext: a marker entry becomes a ListenerInfo holding only the predicate,
        // and null is returned.
        if (listenerInfo != void.class)
        {
            oldPredicate = ((ListenerInfo) listenerInfo).predicate;
            ((ListenerInfo) listenerInfo).predicate = predicate;
        }
        else
        {
            registry.put (listener, new ListenerInfo (null, predicate));
        }

        return oldPredicate;
    }


    /**
     * Enumerates the registry keys, which are the listeners themselves.
     */
    public Enumeration listeners ()
    {
        return registry.keys ();
    }


    // Suspend dispatch of new ListenerEvents.
    public void suspend ()
    {
        dispatchIsEnabled = false;
    }

    // Resume dispatch of new ListenerEvents.
    public void resume ()
    {
        dispatchIsEnabled = true;
    }

    public boolean isEnabled ()
    {
        return dispatchIsEnabled;
    }


    public boolean equals (Object obj)
    {
        // Two dispatchers are equal when their registries compare equal, regardless of the enabled
        // flag.
        return (obj instanceof ListenerDispatcher &&
                registry.equals (((ListenerDispatcher) obj).registry));
    }


    public String toString ()
    {
        return Printing.toString (registry, "candle.fw.util.ListenerDispatcher");
    }


    //////////////////////////////////////////////////////////////////////////
    //// Protected Service Methods                                       ////
    //////////////////////////////////////////////////////////////////////////
    protected void dispatch (int type, ListenerEvent event)
    {
        if (dispatchIsEnabled)
            dispatch (new Integer (type), event);
    }

    protected void dispatch (Object type, ListenerEvent event)
    {

        if (dispatchIsEnabled && listenerCount () > 0)
        {
            Enumeration listeners = listeners ();
            while (listeners.hasMoreElements ())
            {
                EventListener listener = (EventListener) listeners.nextElement ();

                Object listenerInfo;
                // Marker entries skip both the predicate test and the context update, so the event
                // reaches the listener unconditionally.
                if ((listenerInfo = registry.get (listener)) != void.class)
                {
                    // Apply listener's predicate, if any.
                    if (((ListenerInfo) listenerInfo).predicate != null &&
                            ! ((ListenerInfo) listenerInfo).predicate.execute (event))
                        continue;

                    // Set listener's event context.
                    event.setContext (((ListenerInfo) listenerInfo).context);
                }

                // Called once per listener whose predicate passed, in registry enumeration order.
                dispatch (type, event, listener);
            }
        }
    }

    protected ListenerDispatcher ()
    {
        dispatchIsEnabled = true;
        // The registry uses JR_Utility.EqualTo to compare keys and starts at capacity 5 with load
        // factor 0.75.
        registry = new HashMap (JR_Utility.EqualTo, false, DEFAULT_CAPACITY, DEFAULT_LOAD_FACTOR);
    }


    protected abstract void dispatch (Object type, ListenerEvent event, EventListener listener);



    //////////////////////////////////////////////////////////////////////////
    //// Listener Registry                                               ////
    //////////////////////////////////////////////////////////////////////////
    private HashMap registry;
    /**
     * Fields are mutable so setContext and setPredicate can update an entry without re-inserting
     * it.
     */
    private class ListenerInfo
    {
        ListenerInfo (Object context, UnaryPredicate predicate)
        {
            this.context = context;
            this.predicate = predicate;
        }

        Object context;
        UnaryPredicate predicate;
    }


    private static final int DEFAULT_CAPACITY = 5;
    private static final float DEFAULT_LOAD_FACTOR = 0.75F;
}
