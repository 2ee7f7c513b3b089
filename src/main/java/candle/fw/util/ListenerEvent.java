package candle.fw.util;

import java.util.EventObject;

/**
 * Base of the events a ListenerDispatcher delivers. Before handing the event to a listener that
 * was registered with a context, the dispatcher sets that context on the event.
 */
public class ListenerEvent extends EventObject {

	/**
	 * Transient, so a serialized event loses its context, and the context reads null after
	 * deserialization.
	 */
	private transient Object context = null;

	public ListenerEvent(Object source) {
		super(source);
	}

	/** The context the current listener was registered with, or null. */
	public Object getContext() {
		return context;
	}

	public void setContext(Object context) {
		this.context = context;
	}
}
