package ilog.views.graphlayout.hierarchical;

import java.util.Hashtable;
import java.util.Vector;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.graphic.IlvPolylineLinkImage;
import ilog.views.graphlayout.IlvGraphLayout;

/**
 * Stands in for ilog.views.graphlayout.hierarchical.IlvHierarchicalLayout (JViews): places the
 * nodes in levels so that links flow one way (cycles are broken), orders each level to cut link
 * crossings (barycenters) and moves nodes toward their parents. The flow direction says where
 * links go; the level justification lines nodes of one level up at the start, end or middle of
 * the level; the global link style reshapes the polyline links (orthogonal, straight) or leaves
 * them. Links attach at the middle of the node sides whatever the connector style.
 */
public class IlvHierarchicalLayout extends IlvGraphLayout
{
	public static final int RIGHT = 1;
	public static final int BOTTOM = 2;
	public static final int LEFT = 4;
	public static final int TOP = 8;

	public static final int LEVEL_START = 4;
	public static final int LEVEL_END = 8;
	public static final int LEVEL_CENTER = 16;

	public static final int NO_RESHAPE_STYLE = 0;
	public static final int POLYLINE_STYLE = 1;
	public static final int ORTHOGONAL_STYLE = 2;
	public static final int MIXED_STYLE = 99;

	public static final int CENTERED_PINS = 0;

	private int flowDirection = BOTTOM;
	private int levelJustification = LEVEL_CENTER;
	private int globalLinkStyle = POLYLINE_STYLE;
	private int connectorStyle = CENTERED_PINS;
	private float nodeDistance = 20f;
	private float levelDistance = 40f;

	public void setFlowDirection(int direction)
	{
		flowDirection = direction;
	}

	public void setLevelJustification(int justification)
	{
		levelJustification = justification;
	}

	public void setGlobalLinkStyle(int style)
	{
		globalLinkStyle = style;
	}

	public void setConnectorStyle(int style)
	{
		connectorStyle = style;
	}

	private boolean vertical()
	{
		return flowDirection == BOTTOM || flowDirection == TOP;
	}

	private double breadth(IlvGraphic n)
	{
		IlvRect r = box(n);
		return vertical() ? r.width : r.height;
	}

	private double depth(IlvGraphic n)
	{
		IlvRect r = box(n);
		return vertical() ? r.height : r.width;
	}

	protected void layout()
	{
		Vector nodes = getNodes();
		int n = nodes.size();

		// Links that close a cycle (found by a depth first search) are followed backward.
		Hashtable state = new Hashtable();
		Vector[] succ = new Vector[n];
		Vector[] pred = new Vector[n];
		for (int i = 0; i < n; i++)
		{
			succ[i] = new Vector();
			pred[i] = new Vector();
		}
		for (int i = 0; i < n; i++)
			if (!state.containsKey(nodes.elementAt(i)))
				orient(i, nodes, state, succ, pred);

		// Level: the longest path from a node without predecessors.
		int[] lev = new int[n];
		boolean changed = true;
		for (int round = 0; changed && round <= n; round++)
		{
			changed = false;
			for (int i = 0; i < n; i++)
				for (int k = 0; k < pred[i].size(); k++)
				{
					int p = ((Integer)pred[i].elementAt(k)).intValue();
					if (lev[p] + 1 > lev[i])
					{
						lev[i] = lev[p] + 1;
						changed = true;
					}
				}
		}
		int levels = 0;
		for (int i = 0; i < n; i++)
			levels = Math.max(levels, lev[i] + 1);
		Vector[] rows = new Vector[levels];
		for (int l = 0; l < levels; l++)
			rows[l] = new Vector();
		for (int i = 0; i < n; i++)
			rows[lev[i]].addElement(Integer.valueOf(i));

		// Order the levels by barycenters, down and up a few times.
		double[] pos = new double[n];
		for (int l = 0; l < levels; l++)
			index(rows[l], pos);
		for (int sweep = 0; sweep < 4; sweep++)
		{
			for (int l = 1; l < levels; l++)
				sortByBarycenter(rows[l], pred, pos);
			for (int l = levels - 2; l >= 0; l--)
				sortByBarycenter(rows[l], succ, pos);
		}

		// Breadth: pack each level, then move nodes toward their parents and center the levels.
		double[] b = new double[n];
		double widest = 0;
		for (int l = 0; l < levels; l++)
			widest = Math.max(widest, pack(rows[l], nodes, b));
		for (int l = 0; l < levels; l++)
			shift(rows[l], b, (widest - span(rows[l], nodes, b)) / 2.0);
		for (int l = 1; l < levels; l++)
			towardParents(rows[l], nodes, pred, b);

		// Depth: level bands with the nodes justified in them.
		double[] thick = new double[levels];
		for (int i = 0; i < n; i++)
			thick[lev[i]] = Math.max(thick[lev[i]], depth((IlvGraphic)nodes.elementAt(i)));
		double[] start = new double[levels];
		double total = 0;
		for (int l = 0; l < levels; l++)
		{
			start[l] = total;
			total += thick[l] + levelDistance;
		}
		total -= levelDistance;
		IlvRect region = getLayoutRegion();
		double minB = Double.MAX_VALUE;
		for (int i = 0; i < n; i++)
			minB = Math.min(minB, b[i]);
		for (int i = 0; i < n; i++)
		{
			IlvGraphic node = (IlvGraphic)nodes.elementAt(i);
			double d = depth(node);
			double dd = start[lev[i]];
			if (levelJustification == LEVEL_END)
				dd += thick[lev[i]] - d;
			else if (levelJustification != LEVEL_START)
				dd += (thick[lev[i]] - d) / 2.0;
			if (flowDirection == TOP || flowDirection == LEFT)
				dd = total - dd - d;
			double cb = b[i] - minB + breadth(node) / 2.0;
			double cd = dd + d / 2.0;
			if (vertical())
				moveCenterTo(node, region.x + cb, region.y + cd);
			else
				moveCenterTo(node, region.x + cd, region.y + cb);
		}
		reshapeLinks();
	}

	private void orient(int i, Vector nodes, Hashtable state, Vector[] succ, Vector[] pred)
	{
		state.put(nodes.elementAt(i), "open");
		Vector next = getSuccessors((IlvGraphic)nodes.elementAt(i));
		for (int k = 0; k < next.size(); k++)
		{
			int j = nodes.indexOf(next.elementAt(k));
			if (j < 0)
				continue;
			Object s = state.get(nodes.elementAt(j));
			if ("open".equals(s))
			{
				// closes a cycle: follow it backward
				succ[j].addElement(Integer.valueOf(i));
				pred[i].addElement(Integer.valueOf(j));
				continue;
			}
			succ[i].addElement(Integer.valueOf(j));
			pred[j].addElement(Integer.valueOf(i));
			if (s == null)
				orient(j, nodes, state, succ, pred);
		}
		state.put(nodes.elementAt(i), "done");
	}

	private static void index(Vector row, double[] pos)
	{
		for (int k = 0; k < row.size(); k++)
			pos[((Integer)row.elementAt(k)).intValue()] = k;
	}

	private static void sortByBarycenter(Vector row, Vector[] adj, double[] pos)
	{
		int m = row.size();
		final double[] key = new double[m];
		Integer[] items = new Integer[m];
		for (int k = 0; k < m; k++)
		{
			int i = ((Integer)row.elementAt(k)).intValue();
			items[k] = Integer.valueOf(k);
			if (adj[i].isEmpty())
				key[k] = pos[i];
			else
			{
				double s = 0;
				for (int a = 0; a < adj[i].size(); a++)
					s += pos[((Integer)adj[i].elementAt(a)).intValue()];
				key[k] = s / adj[i].size();
			}
		}
		java.util.Arrays.sort(items, new java.util.Comparator()
		{
			public int compare(Object x, Object y)
			{
				return Double.compare(key[((Integer)x).intValue()], key[((Integer)y).intValue()]);
			}
		});
		Vector sorted = new Vector();
		for (int k = 0; k < m; k++)
			sorted.addElement(row.elementAt(items[k].intValue()));
		row.clear();
		row.addAll(sorted);
		index(row, pos);
	}

	/** Puts the nodes of row side by side from 0; returns the span. */
	private double pack(Vector row, Vector nodes, double[] b)
	{
		double x = 0;
		for (int k = 0; k < row.size(); k++)
		{
			int i = ((Integer)row.elementAt(k)).intValue();
			b[i] = x;
			x += breadth((IlvGraphic)nodes.elementAt(i)) + nodeDistance;
		}
		return x - nodeDistance;
	}

	private double span(Vector row, Vector nodes, double[] b)
	{
		if (row.isEmpty())
			return 0;
		int first = ((Integer)row.firstElement()).intValue();
		int last = ((Integer)row.lastElement()).intValue();
		return b[last] + breadth((IlvGraphic)nodes.elementAt(last)) - b[first];
	}

	private static void shift(Vector row, double[] b, double by)
	{
		for (int k = 0; k < row.size(); k++)
			b[((Integer)row.elementAt(k)).intValue()] += by;
	}

	/** Moves each node of row under the middle of its parents, keeping order and gaps. */
	private void towardParents(Vector row, Vector nodes, Vector[] pred, double[] b)
	{
		int m = row.size();
		double[] want = new double[m];
		double[] w = new double[m];
		for (int k = 0; k < m; k++)
		{
			int i = ((Integer)row.elementAt(k)).intValue();
			w[k] = breadth((IlvGraphic)nodes.elementAt(i));
			want[k] = b[i];
			if (!pred[i].isEmpty())
			{
				double s = 0;
				for (int a = 0; a < pred[i].size(); a++)
				{
					int p = ((Integer)pred[i].elementAt(a)).intValue();
					s += b[p] + breadth((IlvGraphic)nodes.elementAt(p)) / 2.0;
				}
				want[k] = s / pred[i].size() - w[k] / 2.0;
			}
		}
		// left to right, no overlap; then right to left, pulled back toward the wish
		double[] x = new double[m];
		for (int k = 0; k < m; k++)
			x[k] = (k == 0) ? want[k] : Math.max(want[k], x[k - 1] + w[k - 1] + nodeDistance);
		for (int k = m - 2; k >= 0; k--)
			x[k] = Math.min(x[k], x[k + 1] - w[k] - nodeDistance);
		for (int k = 0; k < m; k++)
			b[((Integer)row.elementAt(k)).intValue()] = x[k];
	}

	private void reshapeLinks()
	{
		// In JViews the mixed style lets each link keep the shape set by its own link style; this
		// stub treats it like no reshape and leaves every link as it is.
		if (globalLinkStyle == NO_RESHAPE_STYLE || globalLinkStyle == MIXED_STYLE)
			return;
		// Polyline style, and any style value other than orthogonal, no reshape or mixed, only
		// removes all bends here, whereas JViews routes polyline links with bends through the
		// levels they cross.
		if (globalLinkStyle != ORTHOGONAL_STYLE)
		{
			straightenLinks();
			return;
		}
		Vector links = getGrapher().getLinks();
		for (int i = 0; i < links.size(); i++)
		{
			if (!(links.elementAt(i) instanceof IlvPolylineLinkImage))
				continue;
			IlvPolylineLinkImage link = (IlvPolylineLinkImage)links.elementAt(i);
			IlvRect f = box(link.getFrom());
			IlvRect t = box(link.getTo());
			IlvPoint[] bends = null;
			if (vertical())
			{
				double fe = (flowDirection == BOTTOM) ? f.y + f.height : f.y;
				double ts = (flowDirection == BOTTOM) ? t.y : t.y + t.height;
				if ((flowDirection == BOTTOM) ? ts > fe : ts < fe)
				{
					float mid = (float)((fe + ts) / 2.0);
					bends = new IlvPoint[] {new IlvPoint((float)f.getCenterX(), mid),
						new IlvPoint((float)t.getCenterX(), mid)};
				}
			}
			else
			{
				double fe = (flowDirection == RIGHT) ? f.x + f.width : f.x;
				double ts = (flowDirection == RIGHT) ? t.x : t.x + t.width;
				if ((flowDirection == RIGHT) ? ts > fe : ts < fe)
				{
					float mid = (float)((fe + ts) / 2.0);
					bends = new IlvPoint[] {new IlvPoint(mid, (float)f.getCenterY()),
						new IlvPoint(mid, (float)t.getCenterY())};
				}
			}
			link.setIntermediateLinkPoints(bends);
		}
	}
}
