package ice.pilots.html4;

import ice.storm.Pilot;
import ice.storm.Viewport;

/**
 * Stands in for ICEbrowser's HTML 4 pilot (ice.pilots.html4.ThePilot): the pilot of a viewport
 * (see ice.storm.Pilot), which can lay out and paint its page anew.
 */
public class ThePilot extends Pilot
{
    public ThePilot(Viewport viewport)
    {
        super(viewport);
    }

    /** lays out and paints the page shown again */
    public void refresh()
    {
        getEditor().revalidate();
        getEditor().repaint();
    }
}
