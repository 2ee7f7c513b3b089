/*
 * Runs the adapter's print of one component on a separate thread so the caller is not blocked; the
 * preview flag is passed through unchanged.
 */
package candle.fw.pres;

import java.awt.Component;

class PresentationAdapterClosure5 extends Thread {

	private final Component comp;
	private final boolean preview;
	private final PresentationAdapter adapter;

	PresentationAdapterClosure5(PresentationAdapter adapter, Component comp, boolean preview) {
		super();
		this.adapter= adapter;
		this.comp= comp;
		this.preview= preview;
	}

	@Override
	public void run() {
		adapter.printAdapter(this.comp, this.preview);
	}
}
