/*
 * Serves three fixed HTML pages from a fresh loopback HttpServer for each test. It drives
 * ICEBrowserLoader on the event thread with invokeAndWait and finds the editor pane by searching
 * the window's component tree. Pages load asynchronously, so waitFor polls the document text
 * instead of checking it once. After each test, the static browser window is disposed and cleared,
 * so the next test starts without one.
 */
package candle.fw.help;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * The help window shows the topic served at a URL, follows the links the user clicks, and is
 * reused for the next topic.
 */
public class ICEBrowserLoaderTest
{
    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception
    {
        // Port 0 lets the system choose a free port; backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        page("/help/topic.htm", "<html><head><title>Topic</title></head><body>"
             + "<p>Help topic</p><p><a href=\"next.htm\">next</a></p></body></html>");
        page("/help/next.htm", "<html><body><p>Second page</p></body></html>");
        page("/help/other.htm", "<html><body><p>Other topic</p></body></html>");
        server.start();
        // The base URL takes the port actually bound, and it ends in /help/ so the relative link
        // next.htm resolves to /help/next.htm.
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/help/";
    }

    @After
    public void stop()
    {
        server.stop(0);
        // The browser is a static shared between tests, so it is disposed and reset here.
        if (ICEBrowserLoader.browser != null)
            ICEBrowserLoader.browser.dispose();
        ICEBrowserLoader.browser = null;
    }

    @Test
    public void helpWindowShowsTopicAndFollowsLinks() throws Exception
    {
        final ICEBrowserLoader loader = new ICEBrowserLoader();
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                // loadTopic builds Swing components, so it runs on the event thread.
                loader.loadTopic(base + "topic.htm", "Help");
            }
        });
        // The pane is looked up once; the later waits expect that same pane to show the followed
        // link and the next topic.
        final JEditorPane page = editor(ICEBrowserLoader.browser);
        waitFor(page, "Help topic");
        assertTrue(ICEBrowserLoader.browser.isVisible());

        // the user clicks the link
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    // Finds "next" in the text and takes the rectangle of the position one
                    // character in, so the click lands inside the link text.
                    int at = page.getDocument().getText(0, page.getDocument().getLength()).indexOf("next");
                    Rectangle2D r = page.modelToView2D(at + 1);
                    Point p = new Point((int) r.getCenterX(), (int) r.getCenterY());
                    // A synthetic left click at that point, sent straight to the pane.
                    page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                                                      InputEvent.BUTTON1_DOWN_MASK, p.x, p.y, 1, false, MouseEvent.BUTTON1));
                }
                catch (Exception e)
                {
                    throw new RuntimeException(e);
                }
            }
        });
        waitFor(page, "Second page");

        // the next topic is shown in the same window
        Object window = ICEBrowserLoader.browser;
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                loader.loadTopic(base + "other.htm", "Help");
            }
        });
        assertSame(window, ICEBrowserLoader.browser);
        waitFor(page, "Other topic");
    }

    private void page(String path, final String html)
    {
        server.createContext(path, new HttpHandler()
        {
            public void handle(HttpExchange exchange) throws java.io.IOException
            {
                // The body length given to sendResponseHeaders must match the bytes written.
                byte[] body = html.getBytes("ISO-8859-1");
                exchange.getResponseHeaders().set("Content-Type", "text/html");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }

    /**
     * Depth-first search that returns the first JEditorPane found, or null if there is none.
     */
    private static JEditorPane editor(Component c)
    {
        if (c instanceof JEditorPane)
            return (JEditorPane) c;
        if (c instanceof Container)
        {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++)
            {
                JEditorPane found = editor(children[i]);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static void waitFor(final JEditorPane page, String text) throws Exception
    {
        // Uses a one-element array so that the Runnable can hand the text back to this thread.
        final String[] shown = { "" };
        // At most 100 polls of 100 ms each, about 10 seconds, before the assert fails.
        for (int i = 0; i < 100 && shown[0].indexOf(text) < 0; i++)
        {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        // The document is read on the event thread, where Swing updates it.
                        shown[0] = page.getDocument().getText(0, page.getDocument().getLength());
                    }
                    catch (Exception e)
                    {
                        // An unreadable document counts as empty, and polling goes on.
                        shown[0] = "";
                    }
                }
            });
        }
        // The message includes the last text shown, for diagnosis.
        assertTrue("page shows \"" + text + "\": " + shown[0], shown[0].indexOf(text) >= 0);
    }
}
