package candle.kjr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The localized copy of a document is found in the most specific folder of
 * the locale; the base folder counts only when asked for.
 */
public class UtilityTest
{
    @Rule
    public TemporaryFolder docs = new TemporaryFolder();

    @Test
    public void theMostSpecificLocaleFolderWins() throws Exception
    {
        new File(docs.getRoot(), "en").mkdir();
        // en_US exists but is empty, so the lookup falls back to en.
        new File(docs.getRoot(), "en_US").mkdir();
        Files.write(new File(docs.getRoot(), "en/advice.htm").toPath(), "en".getBytes());
        Files.write(new File(docs.getRoot(), "page.htm").toPath(), "base".getBytes());
        String base = docs.getRoot().toURI().toURL().toString();

        assertEquals(base + "en/", Utility.getLocalizedBaseURL(base, "advice.htm", Locale.US));
        // A page that is only in the base folder gives null unless the base folder is asked for.
        assertNull(Utility.getLocalizedBaseURL(base, "page.htm", Locale.US));
        assertEquals(base, Utility.getLocalizedBaseURL(base, "page.htm", Locale.US, true));
    }
}
