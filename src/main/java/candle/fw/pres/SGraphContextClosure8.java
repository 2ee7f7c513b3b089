/*
 * Waits 100 ms on its own thread, then, on the Swing event thread, asks one context to create a
 * new event node from the stored node, mapped event and event node while holding the owner's
 * contextLock. Owner and context are separate constructor arguments, so the lock may belong to a
 * different context than the one doing the work.
 */
package candle.fw.pres;

import candle.fw.model.MappedEvent;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;

import javax.swing.SwingUtilities;

class SGraphContextClosure8 extends Thread {
	final PBased theNode;
	final SGraphContext owner;
	final SGraphContext context;
	final MappedEvent theEvent;
	final MutablePBased theEventNode;

	SGraphContextClosure8(SGraphContext owner, SGraphContext contextArg, PBased theNode, MappedEvent theEvent, MutablePBased theEventNode) {
		super();
		this.owner= owner;
		this.context= contextArg;
		this.theNode= theNode;
		this.theEvent= theEvent;
		this.theEventNode= theEventNode;
	}
	@Override
	public void run() {
	        try {
	         Thread.sleep(100);
	        } catch(Exception e){}

	        SwingUtilities.invokeLater(new Runnable() {
	        	@Override
	        	public void run() {
	        		// Holding contextLock keeps node creation from overlapping any other code that
	        		// synchronizes on the same lock.
	        		synchronized (owner.contextLock) {
	        			context.createNewEventNode(theNode, theEvent, theEventNode);
	        		}
	        	}
	        });
	}
}
