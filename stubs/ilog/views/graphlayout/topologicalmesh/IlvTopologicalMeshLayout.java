package ilog.views.graphlayout.topologicalmesh;

import java.util.Vector;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.graphlayout.IlvGraphLayout;

/**
 * Stands in for ilog.views.graphlayout.topologicalmesh.IlvTopologicalMeshLayout (JViews): finds
 * a cycle of the graph (through the starting node when it has one), puts it on a circle as the
 * outer face, and places every other node at the mean of its neighbours (a barycentric mesh),
 * so that meshes of cycles come out without crossings; overlapping nodes are then pushed apart.
 * A graph without cycles gets its nodes of one link on the circle. Links become straight.
 */
public class IlvTopologicalMeshLayout extends IlvGraphLayout
{
	private Object startingNode;
	private int budget;

	public void setStartingNode(Object node)
	{
		startingNode = node;
	}

	protected void layout()
	{
		Vector nodes = getNodes();
		int n = nodes.size();
		IlvGraphic start = (startingNode instanceof IlvGraphic && nodes.contains(startingNode))
			? (IlvGraphic)startingNode : (IlvGraphic)nodes.firstElement();
		Vector outer = cycleThrough(start);
		if (outer.size() < 3)
		{
			outer = new Vector();
			for (int i = 0; i < n; i++)
				if (getNeighbors((IlvGraphic)nodes.elementAt(i)).size() <= 1)
					outer.addElement(nodes.elementAt(i));
			if (outer.size() < 3)
				outer = new Vector(nodes);
		}
		double circumference = 0;
		double largest = 0;
		for (int i = 0; i < n; i++)
		{
			IlvRect r = box((IlvGraphic)nodes.elementAt(i));
			largest = Math.max(largest, Math.max(r.width, r.height));
			circumference += Math.max(r.width, r.height) + 30;
		}
		double radius = Math.max(circumference / (2 * Math.PI), largest);
		IlvRect region = getLayoutRegion();
		double cx = region.x + radius + largest / 2.0;
		double cy = region.y + radius + largest / 2.0;
		double[] x = new double[n];
		double[] y = new double[n];
		boolean[] onRim = new boolean[n];
		for (int k = 0; k < outer.size(); k++)
		{
			int i = nodes.indexOf(outer.elementAt(k));
			double a = 2 * Math.PI * k / outer.size() - Math.PI / 2;
			x[i] = cx + radius * Math.cos(a);
			y[i] = cy + radius * Math.sin(a);
			onRim[i] = true;
		}
		for (int i = 0, k = 0; i < n; i++)
			if (!onRim[i])
			{
				double a = 2 * Math.PI * (k++) / n;
				x[i] = cx + radius / 3 * Math.cos(a);
				y[i] = cy + radius / 3 * Math.sin(a);
			}
		for (int it = 0; it < 200; it++)
			for (int i = 0; i < n; i++)
			{
				if (onRim[i])
					continue;
				Vector nb = getNeighbors((IlvGraphic)nodes.elementAt(i));
				if (nb.isEmpty())
					continue;
				double sx = 0;
				double sy = 0;
				for (int k = 0; k < nb.size(); k++)
				{
					int j = nodes.indexOf(nb.elementAt(k));
					sx += x[j];
					sy += y[j];
				}
				x[i] = sx / nb.size();
				y[i] = sy / nb.size();
			}
		for (int i = 0; i < n; i++)
			moveCenterTo((IlvGraphic)nodes.elementAt(i), x[i], y[i]);
		removeOverlaps(10.0);
		straightenLinks();
	}

	/**
	 * The longest cycle through start found by a depth first search from start; the search
	 * stops after a fixed number of steps.
	 */
	private Vector cycleThrough(IlvGraphic start)
	{
		budget = 20000;
		Vector path = new Vector();
		Vector best = new Vector();
		search(start, start, path, best);
		return best;
	}

	private void search(IlvGraphic start, IlvGraphic node, Vector path, Vector best)
	{
		if (--budget < 0)
			return;
		path.addElement(node);
		Vector nb = getNeighbors(node);
		for (int i = 0; i < nb.size(); i++)
		{
			Object next = nb.elementAt(i);
			if (next == start && path.size() >= 3 && path.size() > best.size())
			{
				best.clear();
				best.addAll(path);
			}
			else if (!path.contains(next))
				search(start, (IlvGraphic)next, path, best);
		}
		path.removeElementAt(path.size() - 1);
	}
}
