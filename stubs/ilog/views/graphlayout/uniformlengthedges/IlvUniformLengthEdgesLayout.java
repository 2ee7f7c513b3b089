package ilog.views.graphlayout.uniformlengthedges;

import java.util.Vector;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.graphlayout.IlvGraphLayout;

/**
 * Stands in for ilog.views.graphlayout.uniformlengthedges.IlvUniformLengthEdgesLayout (JViews):
 * a force directed layout that makes all links about the same length, then pushes overlapping
 * nodes apart. With force-fit the result is scaled into the layout region, else it starts at the
 * top left of the region. Links become straight.
 */
public class IlvUniformLengthEdgesLayout extends IlvGraphLayout
{
	private double linkLength = 80.0;
	private boolean forceFit;

	public void setForceFitToLayoutRegion(boolean fit)
	{
		forceFit = fit;
	}

	protected void layout()
	{
		forceDirected(linkLength, true, 300, 1L);
		removeOverlaps(10.0);
		IlvRect region = getLayoutRegion();
		if (forceFit)
			fit(region);
		else
			moveToRegion(region);
		straightenLinks();
	}

	/** Scales the node centers so that all nodes lie in the region. */
	private void fit(IlvRect region)
	{
		Vector nodes = getNodes();
		IlvRect all = new IlvRect(0, 0, -1, -1);
		double maxW = 0;
		double maxH = 0;
		for (int i = 0; i < nodes.size(); i++)
		{
			IlvRect r = box((IlvGraphic)nodes.elementAt(i));
			all.addRect(new IlvRect((float)r.getCenterX(), (float)r.getCenterY(), 0, 0));
			maxW = Math.max(maxW, r.width);
			maxH = Math.max(maxH, r.height);
		}
		double w = Math.max(1, region.width - maxW);
		double h = Math.max(1, region.height - maxH);
		double s = Math.min(all.width > 0 ? w / all.width : 1, all.height > 0 ? h / all.height : 1);
		for (int i = 0; i < nodes.size(); i++)
		{
			IlvRect r = box((IlvGraphic)nodes.elementAt(i));
			moveCenterTo((IlvGraphic)nodes.elementAt(i),
				region.x + maxW / 2 + (r.getCenterX() - all.x) * s,
				region.y + maxH / 2 + (r.getCenterY() - all.y) * s);
		}
	}
}
