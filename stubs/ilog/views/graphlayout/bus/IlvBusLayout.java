package ilog.views.graphlayout.bus;

import java.util.Vector;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.graphlayout.IlvGraphLayout;

/**
 * Stands in for ilog.views.graphlayout.bus.IlvBusLayout (JViews): places the nodes in rows, in
 * their order, each row filled up to the width of the layout region, as if hung along a bus
 * line. Links become straight.
 */
public class IlvBusLayout extends IlvGraphLayout
{
	private float margin = 20f;

	protected void layout()
	{
		Vector nodes = getNodes();
		IlvRect region = getLayoutRegion();
		double x = region.x;
		double y = region.y;
		double rowHeight = 0;
		for (int i = 0; i < nodes.size(); i++)
		{
			IlvGraphic n = (IlvGraphic)nodes.elementAt(i);
			if (!isMovable(n))
				continue;
			IlvRect r = box(n);
			if (x > region.x && x + r.width > region.x + region.width)
			{
				x = region.x;
				y += rowHeight + margin;
				rowHeight = 0;
			}
			moveCenterTo(n, x + r.width / 2.0, y + r.height / 2.0);
			x += r.width + margin;
			rowHeight = Math.max(rowHeight, r.height);
		}
		straightenLinks();
	}
}
