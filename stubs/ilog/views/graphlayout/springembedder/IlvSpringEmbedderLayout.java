package ilog.views.graphlayout.springembedder;

import ilog.views.graphlayout.IlvGraphLayout;

/**
 * Stands in for ilog.views.graphlayout.springembedder.IlvSpringEmbedderLayout (JViews): a force
 * directed layout where links pull like springs and all nodes push each other away; the result
 * starts at the top left of the layout region, with no node over another. Links become
 * straight.
 */
public class IlvSpringEmbedderLayout extends IlvGraphLayout
{
	private double linkLength = 80.0;

	protected void layout()
	{
		forceDirected(linkLength, false, 300, 1L);
		removeOverlaps(10.0);
		moveToRegion(getLayoutRegion());
		straightenLinks();
	}
}
