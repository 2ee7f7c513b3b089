package ilog.views.graphlayout.tree;

import java.util.Hashtable;
import java.util.Vector;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.graphlayout.IlvGraphLayout;

/**
 * Stands in for ilog.views.graphlayout.tree.IlvTreeLayout (JViews): places the nodes as a tree
 * (a spanning tree found from the root, or from the nodes without incoming links; several trees
 * side by side). Levels follow the orientation; the horizontal and vertical offsets are the
 * least gaps between nodes along x and y; alignment places a parent at the center, the start or
 * the end of its subtree. Links become straight.
 */
public class IlvTreeLayout extends IlvGraphLayout
{
	/** Root at the top, levels downward. */
	public static final int DOWN = 0;
	/** Root at the left, levels to the right (the default). */
	public static final int RIGHT = 1;
	public static final int UP = 2;
	public static final int LEFT = 3;

	/** A parent is centered on its subtree (the default). */
	public static final int CENTER = 0;
	/** A parent lines up with the start (left or top) of its subtree. */
	public static final int START = 2;
	/** A parent lines up with the end (right or bottom) of its subtree. */
	public static final int END = 3;

	private Object root;
	private int alignment = CENTER;
	private int orientation = RIGHT;
	private float horizontalOffset = 40f;
	private float verticalOffset = 40f;

	private Hashtable children;
	private Hashtable level;
	private Hashtable extent;
	private Vector levelThickness;

	public void setRoot(Object node)
	{
		root = node;
	}

	public void setAlignment(int alignment)
	{
		this.alignment = alignment;
	}

	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
	}

	public void setHorizontalOffset(float offset)
	{
		horizontalOffset = offset;
	}

	public void setVerticalOffset(float offset)
	{
		verticalOffset = offset;
	}

	private boolean vertical()
	{
		return orientation == DOWN || orientation == UP;
	}

	/** Size across the levels. */
	private double breadth(IlvGraphic n)
	{
		IlvRect r = box(n);
		return vertical() ? r.width : r.height;
	}

	/** Size along the levels. */
	private double depth(IlvGraphic n)
	{
		IlvRect r = box(n);
		return vertical() ? r.height : r.width;
	}

	protected void layout()
	{
		Vector nodes = getNodes();
		double siblingGap = vertical() ? horizontalOffset : verticalOffset;
		double levelGap = vertical() ? verticalOffset : horizontalOffset;
		children = new Hashtable();
		level = new Hashtable();
		extent = new Hashtable();
		levelThickness = new Vector();

		// Spanning trees, breadth first, from the root, then from nodes without incoming links,
		// then from whatever is left (cycles).
		Vector roots = new Vector();
		Vector order = new Vector();
		if (root instanceof IlvGraphic && nodes.contains(root))
			span((IlvGraphic)root, roots, order);
		for (int i = 0; i < nodes.size(); i++)
		{
			IlvGraphic n = (IlvGraphic)nodes.elementAt(i);
			if (!level.containsKey(n) && getPredecessors(n).isEmpty())
				span(n, roots, order);
		}
		for (int i = 0; i < nodes.size(); i++)
		{
			IlvGraphic n = (IlvGraphic)nodes.elementAt(i);
			if (!level.containsKey(n))
				span(n, roots, order);
		}
		for (int i = order.size() - 1; i >= 0; i--)
			measure((IlvGraphic)order.elementAt(i), siblingGap);

		IlvRect region = getLayoutRegion();
		double[] levelStart = new double[levelThickness.size()];
		double total = 0;
		for (int l = 0; l < levelStart.length; l++)
		{
			levelStart[l] = total;
			total += ((Double)levelThickness.elementAt(l)).doubleValue() + levelGap;
		}
		total -= levelGap;
		double b = 0;
		for (int i = 0; i < roots.size(); i++)
		{
			IlvGraphic r = (IlvGraphic)roots.elementAt(i);
			place(r, b, siblingGap, levelStart, total, region);
			b += ((Double)extent.get(r)).doubleValue() + siblingGap;
		}
		straightenLinks();
	}

	private void span(IlvGraphic start, Vector roots, Vector order)
	{
		roots.addElement(start);
		level.put(start, Integer.valueOf(0));
		Vector queue = new Vector();
		queue.addElement(start);
		while (!queue.isEmpty())
		{
			IlvGraphic n = (IlvGraphic)queue.remove(0);
			order.addElement(n);
			int l = ((Integer)level.get(n)).intValue();
			while (levelThickness.size() <= l)
				levelThickness.addElement(Double.valueOf(0));
			levelThickness.set(l, Double.valueOf(Math.max(depth(n),
				((Double)levelThickness.elementAt(l)).doubleValue())));
			Vector kids = new Vector();
			Vector succ = getSuccessors(n);
			for (int i = 0; i < succ.size(); i++)
			{
				IlvGraphic c = (IlvGraphic)succ.elementAt(i);
				if (!level.containsKey(c))
				{
					level.put(c, Integer.valueOf(l + 1));
					kids.addElement(c);
					queue.addElement(c);
				}
			}
			children.put(n, kids);
		}
	}

	/** The breadth of the subtree of n. */
	private void measure(IlvGraphic n, double gap)
	{
		Vector kids = (Vector)children.get(n);
		double sum = 0;
		for (int i = 0; i < kids.size(); i++)
			sum += ((Double)extent.get(kids.elementAt(i))).doubleValue() + (i > 0 ? gap : 0);
		extent.put(n, Double.valueOf(Math.max(sum, breadth(n))));
	}

	/** Places the subtree of n in the band starting at breadth b. */
	private void place(IlvGraphic n, double b, double gap, double[] levelStart, double total,
		IlvRect region)
	{
		Vector kids = (Vector)children.get(n);
		double ext = ((Double)extent.get(n)).doubleValue();
		double sum = 0;
		for (int i = 0; i < kids.size(); i++)
			sum += ((Double)extent.get(kids.elementAt(i))).doubleValue() + (i > 0 ? gap : 0);
		double kb = b + (ext - sum) / 2.0;
		for (int i = 0; i < kids.size(); i++)
		{
			IlvGraphic c = (IlvGraphic)kids.elementAt(i);
			place(c, kb, gap, levelStart, total, region);
			kb += ((Double)extent.get(c)).doubleValue() + gap;
		}
		double w = breadth(n);
		double nb;
		if (alignment == START)
			nb = b;
		else if (alignment == END)
			nb = b + ext - w;
		else
			nb = b + (ext - w) / 2.0;
		int l = ((Integer)level.get(n)).intValue();
		double d = levelStart[l] + (((Double)levelThickness.elementAt(l)).doubleValue() - depth(n)) / 2.0;
		if (orientation == UP || orientation == LEFT)
			d = total - d - depth(n);
		double cb = nb + w / 2.0;
		double cd = d + depth(n) / 2.0;
		if (vertical())
			moveCenterTo(n, region.x + cb, region.y + cd);
		else
			moveCenterTo(n, region.x + cd, region.y + cb);
	}
}
