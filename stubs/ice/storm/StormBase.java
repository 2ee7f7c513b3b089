package ice.storm;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;

import javax.swing.SwingUtilities;

/**
 * Stands in for ICEbrowser's browser core (ice.storm.StormBase): the named viewports a page is
 * rendered in, their history, and the property change listeners of each viewport. A viewport is
 * made when content is first rendered into a name it does not know; the viewport callback gives
 * it its container. Each viewport reports to its listeners: "contentLoading" (request, error with
 * the ContentLoader as old value, done), "contentRendering" (begin, end), "title", "location",
 * "history" (modified) and "statusLine". Only the Swing component toolkit is offered.
 */
public class StormBase
{
    private String componentToolkitName = "swing";
    private CallbackAdapter viewportCallback;
    private CallbackAdapter scripterCallback;
    private final HistoryManager historyManager = new HistoryManager(this);

    /** viewport id -> Viewport */
    private final Hashtable viewports = new Hashtable();

    /** viewport id -> PropertyChangeSupport */
    private final Hashtable listeners = new Hashtable();

    /** numbers the viewports opened for "_blank" links */
    private int blankCount = 0;

    public void setComponentToolkitName(String name)
    {
        componentToolkitName = name;
    }

    public void setViewportCallback(CallbackAdapter callback)
    {
        viewportCallback = callback;
        if (callback != null)
            callback.init(this);
    }

    /** kept for the scripts of pages; no scripts are run here */
    public void setScripterCallback(CallbackAdapter callback)
    {
        scripterCallback = callback;
    }

    public HistoryManager getHistoryManager()
    {
        return historyManager;
    }

    public Viewport findViewportByName(String name)
    {
        return name == null ? null : (Viewport) viewports.get(name);
    }

    /** renders the URL in the viewport with that id, which is made if there is none */
    public void renderContent(String url, String target, String viewportId)
    {
        if (url != null)
            renderContent(url, target, viewport(viewportId));
    }

    /**
     * Renders the URL in the viewport, or in the viewport the target names (made if there is none;
     * "_blank" makes a new one). Links the user follows come here too.
     */
    public void renderContent(String url, String target, Viewport viewport)
    {
        if (url == null)
            return;
        if (target != null && target.length() > 0 && !target.equals("_self")
            && !target.equals("_top") && !target.equals("_parent"))
            viewport = viewport(target.equals("_blank") ? "_blank" + (++blankCount) : target);
        viewport.load(new ContentLoader(url, null, null), true);
    }

    /** renders the loader's content in the viewport with that id (made if there is none) */
    public void renderContent(ContentLoader loader, String viewportId)
    {
        viewport(viewportId).load(loader, false);
    }

    public void stopLoading(String viewportId)
    {
        Viewport viewport = findViewportByName(viewportId);
        if (viewport != null)
            viewport.stop();
    }

    public void closeViewport(String viewportId)
    {
        Viewport viewport = (Viewport) viewports.remove(viewportId);
        if (viewport != null)
        {
            viewport.stop();
            if (viewportCallback != null)
                viewportCallback.disposeTopLevelContainer(viewport);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener, String viewportId)
    {
        PropertyChangeSupport support;
        synchronized (listeners)
        {
            support = (PropertyChangeSupport) listeners.get(viewportId);
            if (support == null)
            {
                support = new PropertyChangeSupport(this);
                listeners.put(viewportId, support);
            }
        }
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener, String viewportId)
    {
        PropertyChangeSupport support = (PropertyChangeSupport) listeners.get(viewportId);
        if (support != null)
            support.removePropertyChangeListener(listener);
    }

    void firePropertyChange(Viewport viewport, String property, Object oldValue, Object newValue)
    {
        PropertyChangeSupport support = (PropertyChangeSupport) listeners.get(viewport.getId());
        if (support != null)
            support.firePropertyChange(new PropertyChangeEvent(this, property, oldValue, newValue));
    }

    /** the viewport with that id; a new one is made on the event dispatch thread */
    private Viewport viewport(final String id)
    {
        Viewport viewport = findViewportByName(id);
        if (viewport == null)
        {
            Runnable make = new Runnable()
            {
                public void run()
                {
                    if (findViewportByName(id) == null)
                    {
                        Viewport made = new Viewport(StormBase.this, id);
                        viewports.put(id, made);
                        if (viewportCallback != null)
                            made.setTopLevelContainer(viewportCallback.createTopLevelContainer(made));
                    }
                }
            };
            if (SwingUtilities.isEventDispatchThread())
                make.run();
            else
            {
                try
                {
                    SwingUtilities.invokeAndWait(make);
                }
                catch (Exception e)
                {
                    throw new IllegalStateException(e.toString());
                }
            }
            viewport = findViewportByName(id);
        }
        return viewport;
    }

    static void onEventThread(Runnable runnable)
    {
        if (SwingUtilities.isEventDispatchThread())
            runnable.run();
        else
            SwingUtilities.invokeLater(runnable);
    }
}
