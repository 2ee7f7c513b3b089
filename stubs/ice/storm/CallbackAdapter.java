package ice.storm;

import java.awt.Container;

/**
 * Stands in for ICEbrowser's ice.storm.CallbackAdapter: the callbacks a StormBase makes, with
 * nothing done by default. A viewport callback (StormBase.setViewportCallback) is initialised
 * with init and supplies the container each new viewport is shown in.
 */
public class CallbackAdapter
{
    /** called when the callback is set on the StormBase */
    public void init(StormBase base)
    {
    }

    /** the container to show a new viewport in, or null to show it nowhere */
    public Container createTopLevelContainer(Viewport viewport)
    {
        return null;
    }

    /** called when a viewport is closed */
    public void disposeTopLevelContainer(Viewport viewport)
    {
    }
}
