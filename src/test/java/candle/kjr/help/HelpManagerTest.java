/*
 * Resolves help topic ids to page URLs and hands existing pages to the loader installed with
 * HelpManager.initialize. One test records what the loader receives; the other points the resource
 * base at an empty temporary folder and checks the URL alone.
 */
package candle.kjr.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import candle.kjr.JR_Utility;
import candle.kjr.resources.KjrBundle;

import java.net.URL;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/**
 * A help topic id leads to the page below the resource base of its bundle,
 * which the help loader shows.
 */
public class HelpManagerTest
{
    @Test
    public void topicsAreHandedToTheLoaderAsPages()
    {
        // Called only for what getBundle does on first use; the returned bundle is not kept.
        KjrBundle.getBundle();
        final Vector shown = new Vector();
        HelpManager.initialize(new HelpLoader()
        {
            public void loadTopic(String url, String title)
            {
                // Both overloads record the URL, so the count holds whichever one the manager
                // calls.
                shown.addElement(url);
            }

            public void loadTopic(String url, String request, String title)
            {
                shown.addElement(url);
            }
        });
        HelpManager.loadTopic("kjr.test", null);
        // A topic with no page never reaches the loader, which is why only one URL is recorded.
        HelpManager.loadTopic("kjr.no.such.topic", null);
        assertEquals(1, shown.size());
        assertTrue(((String)shown.elementAt(0)).endsWith("candle/kjr/resources/help/kjr.test.htm"));
        // An id that is already a URL comes back unchanged.
        assertEquals("http://host/page.htm", HelpManager.idToURL("http://host/page.htm"));
    }

    @Test
    public void aTopicWithoutAPageIsShownAtItsURLBelowTheResourceBase() throws Exception
    {
        KjrBundle.getBundle();
        URL base = Files.createTempDirectory("classes").toUri().toURL();
        JR_Utility.setResourceBaseURL(base);
        try
        {
            // idToURL still builds the page URL for an unknown topic, even though loadTopic
            // skipped the same id in the other test.
            assertEquals(base + "candle/kjr/resources/help/kjr.no.such.topic.htm", HelpManager.idToURL("kjr.no.such.topic"));
        }
        finally
        {
            // Restoring null in finally keeps the temporary base from leaking into later tests.
            JR_Utility.setResourceBaseURL(null);
        }
    }
}
