package ilog.views.graphlayout;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.graphic.IlvPolylineLinkImage;

/**
 * Stands in for ilog.views.graphlayout.IlvGraphLayout (JViews): the base of the layouts. A
 * layout is attached to a grapher and performLayout moves its nodes (and may reshape its
 * links). Nodes set fixed stay in place while preserve-fixed-nodes is on. The layout region is
 * the visible area of the first view of the grapher, else (0,0,600,400). The
 * stand-in lays out on every call and moves the nodes in one step (no animation).
 */
public abstract class IlvGraphLayout
{
	private IlvGrapher grapher;
	private final Hashtable fixed = new Hashtable();
	private boolean preserveFixedNodes;
	private boolean animate;

	public void attach(IlvGrapher g)
	{
		grapher = g;
	}

	public void detach()
	{
		grapher = null;
		fixed.clear();
	}

	public IlvGrapher getGrapher()
	{
		return grapher;
	}

	public boolean supportsPreserveFixedNodes()
	{
		return true;
	}

	public void setFixed(Object node, boolean isFixed)
	{
		if (isFixed)
			fixed.put(node, Boolean.TRUE);
		else
			fixed.remove(node);
	}

	public boolean isFixed(Object node)
	{
		return fixed.containsKey(node);
	}

	public void setPreserveFixedNodes(boolean preserve)
	{
		preserveFixedNodes = preserve;
	}

	public boolean supportsAnimation()
	{
		return false;
	}

	public void setAnimate(boolean animate)
	{
		this.animate = animate;
	}

	public IlvRect getLayoutRegion()
	{
		if (grapher != null)
		{
			Enumeration views = grapher.getViews();
			if (views.hasMoreElements())
			{
				IlvManagerView v = (IlvManagerView)views.nextElement();
				if (v.getWidth() > 80 && v.getHeight() > 80)
				{
					IlvTransformer t = v.getTransformer();
					IlvPoint a = new IlvPoint(20, 20);
					IlvPoint b = new IlvPoint(v.getWidth() - 20, v.getHeight() - 20);
					t.inverse(a);
					t.inverse(b);
					return new IlvRect(a.x, a.y, b.x - a.x, b.y - a.y);
				}
			}
		}
		return new IlvRect(0, 0, 600, 400);
	}

	/** Moves the nodes of the attached grapher, and redraws it when asked. */
	public IlvGraphLayoutReport performLayout(boolean force, boolean redraw)
		throws IlvGraphLayoutException
	{
		if (grapher == null)
			throw new IlvGraphLayoutException("No grapher attached to the layout");
		IlvGraphLayoutReport report = new IlvGraphLayoutReport();
		if (grapher.getNodes().isEmpty() && !reshapesLinksOnly())
			report.setCode(IlvGraphLayoutReport.EMPTY_GRAPH);
		else
		{
			layout();
			report.setCode(IlvGraphLayoutReport.LAYOUT_DONE);
		}
		if (redraw)
			grapher.reDraw();
		return report;
	}

	/** Places the nodes. */
	protected abstract void layout() throws IlvGraphLayoutException;

	/** Whether the layout only reshapes links, so it runs without nodes too. */
	protected boolean reshapesLinksOnly()
	{
		return false;
	}

	// Helpers for the layouts

	protected Vector getNodes()
	{
		return grapher.getNodes();
	}

	/** Whether the layout may move the node. */
	protected boolean isMovable(IlvGraphic node)
	{
		return !(preserveFixedNodes && isFixed(node));
	}

	protected static IlvRect box(IlvGraphic node)
	{
		return node.boundingBox(null);
	}

	/** Moves a movable node so that its center is at (cx, cy). */
	protected void moveCenterTo(IlvGraphic node, double cx, double cy)
	{
		if (!isMovable(node))
			return;
		IlvRect r = box(node);
		node.translate((float)(cx - r.getCenterX()), (float)(cy - r.getCenterY()));
	}

	/** The nodes the links of node lead to. */
	protected Vector getSuccessors(IlvGraphic node)
	{
		Vector v = new Vector();
		Vector links = grapher.getLinksFrom(node);
		for (int i = 0; i < links.size(); i++)
		{
			IlvGraphic to = ((IlvLinkImage)links.elementAt(i)).getTo();
			if (to != node && !v.contains(to))
				v.addElement(to);
		}
		return v;
	}

	protected Vector getPredecessors(IlvGraphic node)
	{
		Vector v = new Vector();
		Vector links = grapher.getLinksTo(node);
		for (int i = 0; i < links.size(); i++)
		{
			IlvGraphic from = ((IlvLinkImage)links.elementAt(i)).getFrom();
			if (from != node && !v.contains(from))
				v.addElement(from);
		}
		return v;
	}

	/** The nodes linked to node either way. */
	protected Vector getNeighbors(IlvGraphic node)
	{
		Vector v = getSuccessors(node);
		Vector p = getPredecessors(node);
		for (int i = 0; i < p.size(); i++)
			if (!v.contains(p.elementAt(i)))
				v.addElement(p.elementAt(i));
		return v;
	}

	/** Removes the bends of the polyline links, so every link is a straight line. */
	protected void straightenLinks()
	{
		Vector links = grapher.getLinks();
		for (int i = 0; i < links.size(); i++)
			if (links.elementAt(i) instanceof IlvPolylineLinkImage)
				((IlvPolylineLinkImage)links.elementAt(i)).setIntermediateLinkPoints(null);
	}

	/** Moves the movable nodes so that their bounds start at the top left of the region. */
	protected void moveToRegion(IlvRect region)
	{
		Vector nodes = getNodes();
		IlvRect all = new IlvRect(0, 0, -1, -1);
		for (int i = 0; i < nodes.size(); i++)
		{
			IlvGraphic n = (IlvGraphic)nodes.elementAt(i);
			if (!isMovable(n))
				return;
			all.addRect(box(n));
		}
		if (all.width < 0)
			return;
		for (int i = 0; i < nodes.size(); i++)
			((IlvGraphic)nodes.elementAt(i)).translate(region.x - all.x, region.y - all.y);
	}

	/** Pushes overlapping nodes apart, along the shorter way, until gap separates them. */
	protected void removeOverlaps(double gap)
	{
		Vector nodes = getNodes();
		for (int round = 0; round < 100; round++)
		{
			boolean moved = false;
			for (int i = 0; i < nodes.size(); i++)
				for (int j = i + 1; j < nodes.size(); j++)
				{
					IlvGraphic a = (IlvGraphic)nodes.elementAt(i);
					IlvGraphic b = (IlvGraphic)nodes.elementAt(j);
					boolean ma = isMovable(a);
					boolean mb = isMovable(b);
					IlvRect ra = box(a);
					IlvRect rb = box(b);
					double ox = Math.min(ra.getMaxX(), rb.getMaxX()) - Math.max(ra.x, rb.x) + gap;
					double oy = Math.min(ra.getMaxY(), rb.getMaxY()) - Math.max(ra.y, rb.y) + gap;
					if (ox <= 0 || oy <= 0 || !(ma || mb))
						continue;
					double sx = (ra.getCenterX() <= rb.getCenterX()) ? -1 : 1;
					double sy = (ra.getCenterY() <= rb.getCenterY()) ? -1 : 1;
					double dx = (ox <= oy) ? ox * sx : 0;
					double dy = (ox <= oy) ? 0 : oy * sy;
					double share = (ma && mb) ? 0.5 : 1.0;
					if (ma)
						a.translate((float)(dx * share), (float)(dy * share));
					if (mb)
						b.translate((float)(-dx * share), (float)(-dy * share));
					moved = true;
				}
			if (!moved)
				return;
		}
	}

	/**
	 * Force-directed placement: linked nodes pull toward the distance linkLength, all nodes push
	 * each other apart, fixed nodes push and pull but do not move. With uniform a link is a
	 * spring of rest length linkLength and only near nodes push; otherwise links pull and all
	 * nodes push (spring embedder).
	 */
	protected void forceDirected(double linkLength, boolean uniform, int iterations, long seed)
	{
		Vector nodes = getNodes();
		int n = nodes.size();
		double[] x = new double[n];
		double[] y = new double[n];
		Random random = new Random(seed);
		IlvRect region = getLayoutRegion();
		for (int i = 0; i < n; i++)
		{
			IlvRect r = box((IlvGraphic)nodes.elementAt(i));
			x[i] = r.getCenterX() + random.nextDouble();
			y[i] = r.getCenterY() + random.nextDouble();
		}
		boolean allSame = true;
		for (int i = 1; i < n && allSame; i++)
			allSame = Math.abs(x[i] - x[0]) < 2 && Math.abs(y[i] - y[0]) < 2;
		if (allSame && n > 1)
			for (int i = 0; i < n; i++)
			{
				x[i] = region.x + random.nextDouble() * region.width;
				y[i] = region.y + random.nextDouble() * region.height;
			}
		boolean[][] linked = new boolean[n][n];
		for (int i = 0; i < n; i++)
		{
			Vector nb = getNeighbors((IlvGraphic)nodes.elementAt(i));
			for (int k = 0; k < nb.size(); k++)
			{
				int j = nodes.indexOf(nb.elementAt(k));
				if (j >= 0)
					linked[i][j] = linked[j][i] = true;
			}
		}
		double temperature = linkLength;
		for (int it = 0; it < iterations; it++)
		{
			double[] dx = new double[n];
			double[] dy = new double[n];
			for (int i = 0; i < n; i++)
				for (int j = i + 1; j < n; j++)
				{
					double ex = x[i] - x[j];
					double ey = y[i] - y[j];
					double d = Math.max(1.0, Math.sqrt(ex * ex + ey * ey));
					double f;
					if (linked[i][j] && uniform)
						f = linkLength - d;
					else if (linked[i][j])
						f = linkLength * linkLength / d - d * d / linkLength;
					else if (uniform && d > 3 * linkLength)
						f = 0;
					else
						f = linkLength * linkLength / d;
					dx[i] += ex / d * f;
					dy[i] += ey / d * f;
					dx[j] -= ex / d * f;
					dy[j] -= ey / d * f;
				}
			for (int i = 0; i < n; i++)
			{
				if (!isMovable((IlvGraphic)nodes.elementAt(i)))
					continue;
				double d = Math.sqrt(dx[i] * dx[i] + dy[i] * dy[i]);
				if (d > 0)
				{
					double step = Math.min(d, temperature);
					x[i] += dx[i] / d * step;
					y[i] += dy[i] / d * step;
				}
			}
			temperature = Math.max(1.0, temperature * 0.97);
		}
		for (int i = 0; i < n; i++)
			moveCenterTo((IlvGraphic)nodes.elementAt(i), x[i], y[i]);
	}
}
