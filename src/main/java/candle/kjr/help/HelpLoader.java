package candle.kjr.help;

/**
 * Shows help pages, e.g. in a help browser window (HelpManager.initialize).
 */
public interface HelpLoader
{
    /**
     * Shows the page at the URL, with the title if the loader shows one.
     */
    public void loadTopic(String url, String title);

    /**
     * Shows the page at the URL for a request (e.g. a search), with the
     * title if the loader shows one.
     */
    public void loadTopic(String url, String request, String title);
}
