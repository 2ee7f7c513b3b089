package candle.fw.model;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Sequence;

import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>An EventConsumerProxy is the object used by ModelMapper for tracking
 * event requests.  When an EventConsumerProxy is created, all the defined
 * parameters from the model operation are configured into the request.  This
 * proxy can then be registered as a GUI callback for events in the request's
 * event type.  The proxy will then handle mapping and delivering any incoming
 * events.</p>
 * 
 * <p>In general the process is:</p>
 * 
 * <p><ul>
 * <li>setEventDescription - set the layout of events to come</li>
 * <li>registerEventObserver - register desired GUI callback</li>
 * <li>isRegistered - determine when ModelMapper has successfully registered
 * the proxy with the Tivoli event manager</li>
 * <li>pushEvent - called by ModelMapper to deliver events</li>
 * <li>deregisterEventObserver - remove desired GUI callbacks when no longer
 * needed</li>
 * <li>cleanup - allow object to be garbage collected</li>
 * </ul></p>
 * 
 * @see ModelMapper
 */
public class EventConsumerProxy implements EventConsumer
{
	// Instrumentation
	static Unit unit = null;
	/**
	 * The trace unit is created once when the class loads, before any constructor or method can
	 * open a tracer from it.
	 */
	static
	{
		unit = new Unit("EventConsumerProxy","candle.fw.model","1.1");
	}
	
	/**
	 * Creates an EventConsumerProxy for the specified event and event type.
	 * In general this constructor is called by ModelMapper.createEventProxy.
	 * 
	 * @param request the event request object
	 */
	public EventConsumerProxy( PBasedRequest request )
	{
		Function tracer = unit.entry(entryOf.Public, "EventConsumerProxy()");
		
		synchronized(this)
		{
			// give it an id for tracing
			proxyID = ++proxyCounter;
		}
		
		// save the request
		this.request = request;
		
		// save the event type
		eventType = (String) request.getProperty( "-2002" );
		
		if (tracer.isTracing(classOf.Detail))
		{
			tracer.print("Constructing EventConsumerProxy "+proxyID+" EventType: "+eventType);
			tracer.print("Event Request: "+request.toString());
		}
		tracer.exit();
	}
	
	/**
	 * Called upon initial activation, passing in the event table description.
	 * Called by the ModelMapper when creating or resubscribing proxies.
	 * 
	 * @param eventDescription the event table description object
	 */
	public void setEventDescription( Sequence eventDescription )
	{
		Function tracer = unit.entry(entryOf.Public, "setEventDescription()");
		
		// eventDescription is dereferenced only when detail tracing is on.
		if (tracer.isTracing(classOf.Detail))
		{
			tracer.print("EventDescription for EventConsumerProxy "+proxyID
					+": "+eventDescription.toString());
		}
		
		// create a new PBasedTable to receive the event
		currentEvent = new PBasedTable( getClass().getName()+"@"+Integer.toHexString(hashCode()),
				request.getObjectType(), eventDescription );
		
		// set this as the event table result of the request
		request.setResult( currentEvent );
		
		tracer.exit();
	}
	
	/**
	 * Returns the current event request with the current event result table.
	 * 
	 * @return the current event request
	 */
	public PBasedRequest getEventRequest()
	{
		Function tracer = unit.entry(entryOf.Public, "getEventRequest()");
		
		// exitFunction ends the trace entry and passes its argument back, so the returned value is
		// the request itself.
		return (PBasedRequest) tracer.exitFunction(request);
	}
	
	/**
	 * Receives the next event from the Tivoli GUI adapter.
	 * 
	 * @param theEvent the received event object
	 */
	public void pushEvent( Object theEvent )
	{
		Function tracer = unit.entry(entryOf.Public, "pushEvent()");
		
		if (tracer.isTracing(classOf.Detail))
		{
			tracer.print("EventConsumerProxy "+proxyID+" Event received on thread: "
					+Thread.currentThread().getName());
			tracer.print("EventConsumerProxy "+proxyID+" Event received: "+theEvent.toString());
		}
		
		// Only MappedEvent instances carry data that can be mapped into the result table. Anything
		// else is dropped without reaching observers, and is reported only when error tracing is
		// on.
		if (theEvent instanceof MappedEvent)
		{
			// Mapping into currentEvent, setting the result and notifying observers happen under
			// one lock. This keeps register and deregister from changing the observer list
			// mid-dispatch, and keeps a second pushEvent from overwriting currentEvent before
			// every observer has seen it. Observers are called back while the lock is held.
			synchronized(this)
			{
				// map the data into the result table
				((MappedEvent)theEvent).mapDataToTable(currentEvent);
				
				// set the mapped table as the result of the request
				request.setResult( currentEvent );
				
				// notify all observers of the event
				notifyObservers( request );
			}
		}
		else if (tracer.isTracing(classOf.Error))
		{
			tracer.print("Error: EventConsumerProxy "+proxyID+
					" Event received is not MappedEvent; Discarding");
			tracer.print(theEvent.toString());
		}
		
		tracer.exit();
	}
	
	/**
	 * Notifies all registered observers that the request has been completed.
	 * This occurs after mapping is done in pushEvent, while the caller holds
	 * this object's lock.
	 * 
	 * @param request the request being notified
	 */
	private void notifyObservers( PBasedRequest request )
	{
		Function tracer = unit.entry(entryOf.Public, "notifyObservers()");
		
		/*
		 * This method is not synchronized itself; pushEvent calls it from
		 * inside its synchronized block, so the observer list cannot be
		 * changed by register/deregister while it is being walked.
		 */
		{
			// If no observer was ever registered, or cleanup has run, the event is still mapped
			// into the table but no one is notified.
			if (eventobservers == null)
			{
				if (tracer.isTracing(classOf.Detail))
				{
					tracer.print( "EventConsumerProxy "+proxyID+
							" Event received but EventObservers list is undefined. Discarding" );
				}
			}
			else
			{
				Enumeration cb = eventobservers.elements();
				if (cb == null)
				{
					if (tracer.isTracing(classOf.Detail))
					{
						tracer.print( "EventConsumerProxy "+proxyID+
								" Event received but EventObservers list is empty. Discarding" );
					}
				}
				else
				{
					if (tracer.isTracing(classOf.Detail))
					{
						tracer.print( "EventConsumerProxy "+proxyID+
								" Number of EventObservers registered: "+eventobservers.size() );
					}
					
					while (cb.hasMoreElements())
					{
						// Every element is cast to OperationObserver; registerEventObserver only
						// ever adds non-null OperationObserver values.
						OperationObserver callback = (OperationObserver) cb.nextElement();
						
						if (callback == null)
						{
							// invalid registered element type
							if (tracer.isTracing(classOf.Detail))
							{
								tracer.print( "EventConsumerProxy "+proxyID+" Null registered EventObserver encountered" );
							}
						}
						else
						{
							// send the event to the callback
							callback.operationCompleted( this.request );
						}
					}
				}
			}
		}
		
		tracer.exit();
	}
	
	/**
	 * Registers the given OperationObserver to receive this proxy's events.  The
	 * inputted observer gets notified when events arrive on this proxy.  If an
	 * invalid OperationObserver (e.g. null) is passed in, the request is ignored
	 * and false is returned.  If the OperationObserver has already been registered
	 * with this proxy, a second registration is not added.  If registration
	 * is successful, true is returned.
	 * 
	 * @param callback the event observer to be registered
	 */
	public boolean registerEventObserver(OperationObserver callback)
	{
		Function tracer = unit.entry(entryOf.Public, "registerEventObserver()");
		
		boolean registered = false;
		
		/*
		 * We need the synchronized block so that a new observer doesn't
		 * get added while we are in the middle of dispatching an event to all
		 * observers.
		 */
		synchronized(this)
		{
			if (tracer.isTracing(classOf.Detail))
			{
				int count = 0;
				if (eventobservers != null) count = eventobservers.size();
				tracer.print( "EventConsumerProxy "+proxyID+
						" Number of EventObservers at entry: "+count );
			}
			// check for proper input
			if (callback == null)
			{
				// illegal argument
				if (tracer.isTracing(classOf.Error))
				{
					tracer.print( "EventConsumerProxy "+proxyID+
							" Input OperationObserver is null. Skipping" );
				}
			}
			else
			{
				// The observer list is created lazily on the first successful registration and is
				// null again after cleanup, so every reader checks for null first.
				if (eventobservers == null)
				{
					// no list yet, so create a vector to hold the observers
					eventobservers = new Vector();
					
					// add the observer
					eventobservers.add( callback );
					registered = true;
				}
				else if (isRegistered( callback ))
				{
					if (tracer.isTracing(classOf.Detail))
					{
						tracer.print( "EventConsumerProxy "+proxyID+
								" Input OperationObserver already registered. Skipping" );
					}
				}
				else
				{
					// add the observer
					eventobservers.add( callback );
					registered = true;
				}
			}
			if (tracer.isTracing(classOf.Detail))
			{
				if (registered)
				{
					tracer.print( "EventConsumerProxy "+proxyID+
							" OperationObserver registered for EventType "+eventType );
				}
				else
				{
					tracer.print( "EventConsumerProxy "+proxyID+
							" OperationObserver not registered for EventType "+eventType );
				}
				int count = 0;
				if (eventobservers != null) count = eventobservers.size();
				tracer.print( "EventConsumerProxy "+proxyID+" Number of EventObservers at exit:  "+count );
			}
		}
		
		return tracer.exitFunction(registered);
	}
	
	/**
	 * Deregisters the given OperationObserver from this proxy.  Once deregistered,
	 * the inputted GUI callback will no longer receive the proxy's events.
	 * 
	 * @param callback the OperationObserver to remove
	 */
	public boolean deregisterEventObserver(OperationObserver callback)
	{
		Function tracer = unit.entry(entryOf.Public, "deregisterEventObserver()");
		
		boolean deregistered = false;
		
		synchronized(this) {
			int count = 0;
			// count is read once here and serves both as the trace value and as the loop bound
			// below.
			if (eventobservers != null) count = eventobservers.size();
			if (tracer.isTracing(classOf.Detail))
				tracer.print( "EventConsumerProxy "+proxyID+" Number of EventObservers at entry: "+count );
			
			// check for proper input
			if (callback == null) {
				// illegal argument
				if (tracer.isTracing(classOf.Detail))
				{
					tracer.print( "EventConsumerProxy "+proxyID+" Input OperationObserver is null. Skipping" );
				}
			}
			else if (eventobservers != null) {
				// Walks only the first count entries, captured at entry under the same lock, and
				// stops at the first match, so removing an element never shifts an unvisited index
				// into a skipped slot. Matching is by reference (==), not equals(), in line with
				// isRegistered.
				for (int i=0; i<count; ++i) {
				
					if ((OperationObserver)eventobservers.elementAt( i ) == callback) {
						eventobservers.removeElementAt( i );
						deregistered = true;
						break;
					}
				}
			}
			
			if (tracer.isTracing(classOf.Detail))
			{
				if (deregistered)
				{
					tracer.print( "EventConsumerProxy "+proxyID+
							" OperationObserver deregistered for EventType "+eventType );
				}
				else
				{
					tracer.print( "EventConsumerProxy "+proxyID+
							" OperationObserver not deregistered for EventType "+eventType );
				}
				int acount = 0;
				if (eventobservers != null) acount = eventobservers.size();
				tracer.print( "EventConsumerProxy "+proxyID+" Number of EventObservers at exit:  "+acount );
			}
		}
		
		return tracer.exitFunction(deregistered);
	}
	
	/**
	 * Returns the number of observers registered to receive events from this proxy.
	 * 
	 * @return a count of the observers
	 */
	public int getEventObserverCount()
	{
		Function tracer = unit.entry(entryOf.Public, "getEventObserverCount()");
		
		int count = 0;
		synchronized(this) {
			if (eventobservers != null)
				count = eventobservers.size();
			
			if (tracer.isTracing(classOf.Detail))
				tracer.print( "EventConsumerProxy "+proxyID+
						" Number of registered EventObservers: "+count );
		}
		
		return tracer.exitFunction(count);
	}
	
	/**
	 * Gets the event type this object manages.
	 * 
	 * @return the event type
	 */
	public String getEventType()
	{
		Function tracer = unit.entry(entryOf.Public, "getEventType()");
		
		if (tracer.isTracing(classOf.Detail))
		{
			tracer.print( "EventConsumerProxy "+proxyID+" EventType: "+eventType );
		}
		
		return (String) tracer.exitFunction(eventType);
	}
	
	/**
	 * Returns the channel id for the proxy
	 * 
	 * @return the ID of the channel that this proxie resides within.
	 */
	public String getChannelId()
	{
		Function tracer = unit.entry(entryOf.Public, "getChannelId()");
		
		String channelId = null;
		
		PBased constraints = request.getConstraints();
		
		// The channel id is read from the "-2040" constraint only when constraints exist and hold
		// at least one property; otherwise null is returned.
		if(constraints != null && constraints.propertyCount() > 0)
			channelId = (String)constraints.getProperty( "-2040" );
		
		return (String) tracer.exitFunction(channelId);
	}
	
	/**
	 * Returns true if the input OperationObserver is currently registered
	 * to receive events from this proxy.
	 * 
	 * @param callback the OperationObserver to check
	 * @return true if the observer is registered for events
	 */
	public boolean isRegistered( OperationObserver callback )
	{
		Function tracer = unit.entry(entryOf.Public, "isRegistered()");
		
		boolean registered = false;
		// A null observer is never reported as registered, and this check needs no lock.
		if (callback == null)
		{
			// invalid argument
			if (tracer.isTracing(classOf.Error))
			{
				tracer.print( "EventConsumerProxy "+proxyID+
						" Input OperationObserver is null. Skipping" );
			}
		}
		else
		{
			synchronized(this)
			{
				if (eventobservers == null)
				{
					if (tracer.isTracing(classOf.Detail))
					{
						tracer.print( "EventConsumerProxy "+proxyID+
								" EventObservers list is undefined. Skipping" );
					}
				}
				else
				{
					// loop over all callbacks, see if this one is among them
					Enumeration cb = eventobservers.elements();
					
					if (cb == null)
					{
						if (tracer.isTracing(classOf.Detail))
						{
							tracer.print( "EventConsumerProxy "+proxyID+
									" EventObservers list is empty. Skipping" );
						}
					}
					else
					{
						if (tracer.isTracing(classOf.Detail))
						{
							tracer.print( "EventConsumerProxy "+proxyID+
									" Number of EventObservers registered: "+eventobservers.size() );
						}
						
						while (cb.hasMoreElements())
						{
							// Membership is tested by reference, so two equal but distinct
							// observers count as different registrations.
							if ((OperationObserver)cb.nextElement() == callback)
							{
								registered = true;
								break;
							}
						}
					}
				}
			}
			
			if (tracer.isTracing(classOf.Detail))
			{
				if (registered)
				{
					tracer.print( "EventConsumerProxy "+proxyID+
							" OperationObserver is registered for EventType "+eventType );
				}
				else
				{
					tracer.print( "EventConsumerProxy "+proxyID+
							" OperationObserver is not registered for EventType "+eventType );
				}
			}
		}
		
		return tracer.exitFunction(registered);
	}
	
	/**
	 * Returns true if the proxy is currently connected to its Tivoli event
	 * manager, false otherwise.
	 * 
	 * @return true if connected to event manager, false otherwise
	 * @see EventConsumerProxy#setConnected
	 */
	public boolean isConnected()
	{
		Function tracer = unit.entry(entryOf.Public, "isConnected()");
		
		if (tracer.isTracing(classOf.Detail))
		{
			if (connected)
			{
				tracer.print( "EventConsumerProxy "+proxyID+" is connected" );
			}
			else
			{
				tracer.print( "EventConsumerProxy "+proxyID+" is not connected" );
			}
		}
		
		return tracer.exitFunction(connected);
	}
	
	/**
	 * Sets the connected status for this proxy.  Typically called by ModelMapper
	 * after creating or deleting the proxy in its associated Tivoli event manager.
	 * 
	 * @param status the status to set
	 * @see EventConsumerProxy#isConnected
	 */
	public void setConnected( boolean status )
	{
		Function tracer = unit.entry(entryOf.Public, "setConnected()");
		
		if (tracer.isTracing(classOf.Detail))
		{
			if (status)
			{
				tracer.print( "EventConsumerProxy "+proxyID+
						" status now connected for EventType "+eventType );
			}
			else
			{
				tracer.print( "EventConsumerProxy "+proxyID+
						" status now disconnected for EventType "+eventType );
			}
		}
		
		// connected is only recorded here; no other method in this class checks it before
		// delivering events.
		connected = status;
		
		tracer.exit();
	}
	
	/**
	 * Removes all references to user and observer object, allowing this proxy
	 * to be garbage collected.  To be called any time the proxy is no longer
	 * needed.
	 */
	public void cleanup()
	{
		Function tracer = unit.entry(entryOf.Public, "cleanup()");
		
		if (tracer.isTracing(classOf.Detail))
		{
			tracer.print( "EventConsumerProxy "+proxyID+
					" EventType: "+eventType+" cleaning up" );
		}
		
		// Dropping these references lets the request, its table and the observers be collected.
		// Any later call that uses request, such as setEventDescription, pushEvent or
		// getChannelId, must not follow cleanup.
		request = null;
		currentEvent = null;
		eventobservers = null;
		eventType = null;
		
		tracer.exit();
	}
	
	/**
	 * Cleans up anything that needs to be done at object destruction time.
	 */
	public void finalize()
	{
		// Only traces the proxy id; it releases nothing, so cleanup must still be called
		// explicitly.
		Function tracer = unit.entry(entryOf.Public, "finalize()");
		
		if (tracer.isTracing(classOf.Detail))
		{
			tracer.print( "EventConsumerProxy "+proxyID+" finalized" );
		}
		
		tracer.exit();
	}
	
	private PBasedRequest request; // the current event request
	private PBasedTable currentEvent; // the current event
	private Vector eventobservers = null; // Vector of the event callback objects
	private String eventType = null; // the type of event this is for
	private boolean connected = false; // whether this object is connected to the
									   // Tivoli event manager.
	
	//  Variables to support id's for tracing
	private static int proxyCounter = 0;
	/**
	 * Public and assigned once in the constructor; other code can read it to match trace output to
	 * a proxy.
	 */
	public int proxyID;
}
