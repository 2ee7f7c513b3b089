package ilog.views.graphlayout.random;

import java.util.Random;
import java.util.Vector;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.graphlayout.IlvGraphLayout;

/**
 * Stands in for ilog.views.graphlayout.random.IlvRandomLayout (JViews): places each node at a
 * random place inside the layout region. Links become straight.
 */
public class IlvRandomLayout extends IlvGraphLayout
{
	private final Random random = new Random();

	protected void layout()
	{
		Vector nodes = getNodes();
		IlvRect region = getLayoutRegion();
		for (int i = 0; i < nodes.size(); i++)
		{
			IlvGraphic n = (IlvGraphic)nodes.elementAt(i);
			IlvRect r = box(n);
			double w = Math.max(0, region.width - r.width);
			double h = Math.max(0, region.height - r.height);
			moveCenterTo(n, region.x + random.nextDouble() * w + r.width / 2.0,
				region.y + random.nextDouble() * h + r.height / 2.0);
		}
		straightenLinks();
	}
}
