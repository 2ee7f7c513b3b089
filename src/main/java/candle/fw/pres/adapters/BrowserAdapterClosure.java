/*
 * A thread that loads a URL into the BrowserAdapter's browser away from the caller: a trimmed,
 * non-blank URL renders in the current viewport, a blank one does nothing, and null renders
 * PAGE_NOT_FOUND.
 */
package candle.fw.pres.adapters;

class BrowserAdapterClosure extends Thread {
	private final String url;
	private final BrowserAdapter browserAdapter;
	
	
	BrowserAdapterClosure(BrowserAdapter browserAdapter, String url) {
		this.browserAdapter = browserAdapter;
		this.url = url;
	}
	
	public void run() {
		if (url != null) {
			String urlFixed = url.trim();
			if (urlFixed.length() > 0) {
				browserAdapter.browser.renderContent(urlFixed ,
											  null,
											  browserAdapter.getCurrentViewportId());
			}
		}
		else {
			browserAdapter.renderText(BrowserAdapter.PAGE_NOT_FOUND);
		}
	}
	
}
