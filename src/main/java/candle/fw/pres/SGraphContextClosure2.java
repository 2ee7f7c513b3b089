/*
 * Listens for property changes on a PBasedModel. For each non-null change it starts an
 * SGraphContextClosure3 thread, passing whether the server is available and whether the referenced
 * context is the navigator's current one. Added and removed notifications are ignored.
 */
package candle.fw.pres;

import candle.fw.model.PBasedEvent;
import candle.fw.model.PBasedModel;
import candle.fw.model.SystemStateMgr;

class SGraphContextClosure2 implements PBasedModel.Listener {
	private final SGraphContext self;
	final SGraphContext context;

	SGraphContextClosure2(SGraphContext context, SGraphContext contextReference) {
		super();
		this.context= context;
		this.self= contextReference;
	}
	@Override
	public void propertyAdded(PBasedEvent evt) {
	}

	@Override
	public void propertyRemoved(PBasedEvent evt) {
	}

	@Override
	public void propertyChanged(PBasedEvent evt) {
		if (evt == null) {
			return;
		}
		boolean startState= true;

		// see if this context is really the current
		boolean currentContext= false;
		// The navigator comes from the first adapter's application context; if none is found, the
		// context counts as current, otherwise the current context is compared by identity with
		// the second constructor argument.
		Navigator n= CNPClientMgr.getNavigator(this.context.getAdapter(0).getAppContext());

		if (n == null) {
			currentContext= true;
		} else {
			if (n.getCurrentContext() == this.self) {
				currentContext= true;
			} else {
				currentContext= false;
			}
		}

		// Availability is read from SystemStateMgr on every change, so the started thread gets the
		// state at event time.
		startState= SystemStateMgr.isServerAvailable();

		new SGraphContextClosure3(this, startState, currentContext).start();
	}

}
