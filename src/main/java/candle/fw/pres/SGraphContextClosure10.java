package candle.fw.pres;

import javax.swing.SwingUtilities;

/**
 * Delayed "more" expansion: waits 100 ms, then expands the node on the Swing event thread.
 */
class SGraphContextClosure10 extends Thread {
	final CollapseExpandEvent theEvt;
	final SGraphContext context;

	SGraphContextClosure10(SGraphContext context, CollapseExpandEvent theEvt) {
		super();
		this.context= context;
		this.theEvt= theEvt;
	}
	@Override
	public void run() {
		try {
			// An interrupt is ignored and the expansion is still posted. invokeLater moves it to
			// the Swing thread.
			Thread.sleep(100);
		} catch(Exception e){}

		SwingUtilities.invokeLater(new SGraphContextClosure11(this));
	}
}
