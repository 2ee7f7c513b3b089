package ice.storm;

import ice.pilots.html4.ThePilot;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.Vector;

/**
 * Stands in for ICEbrowser's ice.storm.Viewport: one browser window or pane of a StormBase. It
 * shows its pages with an html pilot (a JEditorPane) in the container its viewport callback gave
 * it, loads them on a thread of their own and keeps their history.
 */
public class Viewport
{
    /**
     * The window features a script asks for when it opens a window (size, place, toolbar). No
     * scripts are run here, so viewports have none.
     */
    public static class GuiParams
    {
        public int width;
        public int height;
        public int left;
        public int top;
        public boolean toolbar;
        public boolean resizable;
    }

    private final StormBase base;
    private final String id;
    private final Pilot pilot;
    private Container container;

    /** the locations shown, and the index of the current one (-1: none) */
    final Vector history = new Vector();
    int historyIndex = -1;

    /** counts the loadings; the result of one that was stopped or followed by another is dropped */
    private int loading = 0;

    Viewport(StormBase base, String id)
    {
        this.base = base;
        this.id = id;
        this.pilot = new ThePilot(this);
    }

    public String getId()
    {
        return id;
    }

    public Pilot getPilot()
    {
        return pilot;
    }

    /** the container the viewport is shown in, or null */
    public Container getTopLevelContainer()
    {
        return container;
    }

    public GuiParams getGuiParams()
    {
        return null;
    }

    StormBase getBase()
    {
        return base;
    }

    /** shows the viewport in the container (on the event dispatch thread) */
    void setTopLevelContainer(Container container)
    {
        this.container = container;
        if (container != null)
        {
            if (!(container.getLayout() instanceof BorderLayout))
                container.setLayout(new BorderLayout());
            container.add(pilot.getComponent(), BorderLayout.CENTER);
            container.validate();
        }
    }

    /**
     * Loads the content on a thread of its own and then shows it; record adds its location to the
     * history.
     */
    void load(final ContentLoader loader, final boolean record)
    {
        final int thisLoading;
        synchronized (this)
        {
            thisLoading = ++loading;
        }
        base.firePropertyChange(this, "contentLoading", null, "request");
        Thread thread = new Thread("Viewport " + id + " loader")
        {
            public void run()
            {
                loader.load();
                StormBase.onEventThread(new Runnable()
                {
                    public void run()
                    {
                        synchronized (Viewport.this)
                        {
                            if (thisLoading != loading)
                                return;
                        }
                        if (loader.getException() != null)
                            base.firePropertyChange(Viewport.this, "contentLoading", loader, "error");
                        else
                            show(loader, record);
                    }
                });
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    /** drops the result of the loading under way */
    synchronized void stop()
    {
        loading++;
    }

    private void show(ContentLoader loader, boolean record)
    {
        base.firePropertyChange(this, "contentRendering", null, "begin");
        pilot.display(loader);
        String location = loader.getLocation();
        if (location != null)
        {
            if (record && !(historyIndex >= 0 && location.equals(history.elementAt(historyIndex))))
            {
                history.setSize(historyIndex + 1);
                history.addElement(location);
                historyIndex++;
            }
            base.firePropertyChange(this, "title", null, pilot.getTitle());
            base.firePropertyChange(this, "location", null, location);
            base.firePropertyChange(this, "history", null, "modified");
        }
        base.firePropertyChange(this, "contentRendering", null, "end");
        base.firePropertyChange(this, "contentLoading", null, "done");
    }
}
