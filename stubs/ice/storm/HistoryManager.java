package ice.storm;

/**
 * Stands in for ICEbrowser's ice.storm.HistoryManager: the back/forward history of the viewports
 * of a StormBase, each viewport named by its id.
 */
public class HistoryManager
{
    private final StormBase base;

    HistoryManager(StormBase base)
    {
        this.base = base;
    }

    public boolean canGoBack(String viewportId)
    {
        Viewport viewport = base.findViewportByName(viewportId);
        return viewport != null && viewport.historyIndex > 0;
    }

    public boolean canGoForward(String viewportId)
    {
        Viewport viewport = base.findViewportByName(viewportId);
        return viewport != null && viewport.historyIndex < viewport.history.size() - 1;
    }

    public void goBack(String viewportId)
    {
        if (canGoBack(viewportId))
            move(base.findViewportByName(viewportId), -1);
    }

    public void goForward(String viewportId)
    {
        if (canGoForward(viewportId))
            move(base.findViewportByName(viewportId), 1);
    }

    /** loads the current location of the viewport again */
    public void reload(String viewportId)
    {
        Viewport viewport = base.findViewportByName(viewportId);
        if (viewport != null && viewport.historyIndex >= 0)
            move(viewport, 0);
    }

    /** the location the viewport shows, or null if it has shown none */
    public String getCurrentLocation(String viewportId)
    {
        Viewport viewport = base.findViewportByName(viewportId);
        if (viewport == null || viewport.historyIndex < 0)
            return null;
        return (String) viewport.history.elementAt(viewport.historyIndex);
    }

    private void move(Viewport viewport, int step)
    {
        viewport.historyIndex += step;
        String location = (String) viewport.history.elementAt(viewport.historyIndex);
        viewport.load(new ContentLoader(location, null, null), false);
    }
}
