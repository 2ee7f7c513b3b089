package ilog.views.graphlayout.circular;

import java.util.Vector;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.graphlayout.IlvGraphLayout;

/**
 * Stands in for ilog.views.graphlayout.circular.IlvCircularLayout (JViews): places the nodes on
 * one circle, in depth first order so that linked nodes sit side by side, with a radius that
 * leaves room for every node. Links become straight.
 */
public class IlvCircularLayout extends IlvGraphLayout
{
	private float offset = 20f;

	protected void layout()
	{
		Vector order = depthFirstOrder(getNodes());
		int n = order.size();
		double circumference = 0;
		double largest = 0;
		for (int i = 0; i < n; i++)
		{
			IlvRect r = box((IlvGraphic)order.elementAt(i));
			double s = Math.max(r.width, r.height);
			circumference += s + offset;
			largest = Math.max(largest, s);
		}
		double radius = (n < 2) ? 0 : Math.max(circumference / (2 * Math.PI), largest);
		IlvRect region = getLayoutRegion();
		double cx = region.x + radius + largest / 2.0;
		double cy = region.y + radius + largest / 2.0;
		for (int i = 0; i < n; i++)
		{
			double a = 2 * Math.PI * i / n - Math.PI / 2;
			moveCenterTo((IlvGraphic)order.elementAt(i), cx + radius * Math.cos(a), cy + radius * Math.sin(a));
		}
		straightenLinks();
	}

	/** The nodes in depth first order over the links, either way. */
	private Vector depthFirstOrder(Vector nodes)
	{
		Vector order = new Vector();
		for (int i = 0; i < nodes.size(); i++)
			if (!order.contains(nodes.elementAt(i)))
				visit((IlvGraphic)nodes.elementAt(i), order);
		return order;
	}

	private void visit(IlvGraphic node, Vector order)
	{
		order.addElement(node);
		Vector nb = getNeighbors(node);
		for (int i = 0; i < nb.size(); i++)
			if (!order.contains(nb.elementAt(i)))
				visit((IlvGraphic)nb.elementAt(i), order);
	}
}
