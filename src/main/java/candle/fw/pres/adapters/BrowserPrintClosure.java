package candle.fw.pres.adapters;

import ice.storm.StormBase;

/**
 * Prints the page of a browser viewport off the event dispatch thread, so that the print dialog
 * and the page loop of BrowserPrint.browserViewPrint do not block it.
 */
class BrowserPrintClosure extends Thread {
	private final StormBase browser;
	private final String viewportId;
	
	
	BrowserPrintClosure(StormBase browser, String viewportId) {
		this.browser = browser;
		this.viewportId = viewportId;
	}
	
	public void run() {
		BrowserPrint.browserViewPrint(browser, viewportId);
	}
	
}
