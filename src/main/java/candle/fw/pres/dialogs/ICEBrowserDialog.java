package candle.fw.pres.dialogs;

import candle.fw.pres.adapters.BrowserAdapter;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import ice.storm.CallbackAdapter;
import ice.storm.ContentLoader;
import ice.storm.StormBase;
import ice.storm.Viewport;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The help browser window: shows a help page (a URL) or a piece of HTML text in a browser pane,
 * in which the user follows the page's links. Closing the window hides it, so that the help
 * loader can show it again with another topic. It is left usable while a modal dialog (e.g. the
 * logon dialog whose help it shows) is open.
 */
public class ICEBrowserDialog extends JDialog
{
	static Unit unit = null;
	static
	{
		unit = new Unit("ICEBrowserDialog", "candle.fw.pres.dialogs", "1.0");
	}

	/** the name of the browser viewport of the window */
	private static final String VIEWPORT_ID = "help";

	private StormBase browser;

	private JPanel browserPanel;


	/**
	 * Creates the window showing the page at the URL.
	 */
	public ICEBrowserDialog(String title, String url)
	{
		this(title, url, false);
	}


	/**
	 * Creates the window showing the HTML text (isText true) or the page at the URL (isText false).
	 */
	public ICEBrowserDialog(String title, String content, boolean isText)
	{
		// There is no owner frame, and the window is not modal itself.
		super((Frame) null, title, false);

		Function function = unit.entry(entryOf.Public, "ICEBrowserDialog(String,String,boolean)");

		// Excluded from application-modal blocking, so it stays usable while a modal dialog such
		// as logon is open.
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		// Hidden rather than disposed, so the same window and browser can be shown again with
		// another topic.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		browserPanel = new JPanel(new BorderLayout());
		getContentPane().add(browserPanel, BorderLayout.CENTER);
		setSize(640, 480);
		setLocationRelativeTo(null);

		browser = new StormBase();
		browser.setComponentToolkitName("swing");
		browser.setViewportCallback(new CallbackAdapter()
			{
				public Container createTopLevelContainer(Viewport viewport)
				{
					// The browser draws its viewport into this panel instead of opening a
					// top-level window of its own.
					return browserPanel;
				}
			});

		// a page that can't be loaded (a help page the server lacks) shows the not-found page, as
		// the browser view does
		browser.addPropertyChangeListener(new PropertyChangeListener()
			{
				public void propertyChange(PropertyChangeEvent event)
				{
					// Only an error state of content loading for this viewport swaps in the
					// not-found page.
					if (BrowserAdapter.CONTENT_LOADING.equals(event.getPropertyName()) && "error".equals(event.getNewValue()))
						renderText(BrowserAdapter.PAGE_NOT_FOUND);
				}
			}, VIEWPORT_ID);

		if (isText)
			renderText(content);
		else
			gotoLocation(content);

		function.exit();
	}


	/**
	 * Shows the page at the URL.
	 */
	public void gotoLocation(String url)
	{
		Function function = unit.entry(entryOf.Public, "gotoLocation(String)");

		if (function.isTracing(classOf.Detail))
			function.print("Help location: " + url);

		// A null URL leaves the current page shown.
		if (url != null)
			browser.renderContent(url, null, VIEWPORT_ID);

		function.exit();
	}


	/**
	 * Shows the window in front of the others.
	 */
	public void activate()
	{
		Function function = unit.entry(entryOf.Public, "activate()");

		setVisible(true);
		// toFront also raises a window that is already visible, for which setVisible(true) does
		// not.
		toFront();

		function.exit();
	}


	private void renderText(String html)
	{
		try
		{
			// The bytes are UTF-8 and the content type declares UTF-8; the two must agree for
			// non-ASCII text to show correctly.
			browser.renderContent(new ContentLoader(null, new ByteArrayInputStream(html.getBytes("UTF-8")),
				"text/html; charset=UTF-8"), VIEWPORT_ID);
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is always there
		}
	}
}
