package ilog.views;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

/**
 * Stands in for ilog.views.IlvLinkImage (JViews): a straight link between two nodes of a
 * grapher, drawn from border to border with an arrow at the destination when oriented.
 */
public class IlvLinkImage extends IlvGraphic
{
	private IlvGraphic from;
	private IlvGraphic to;
	private boolean oriented;

	public IlvLinkImage(IlvGraphic from, IlvGraphic to, boolean oriented)
	{
		this.from = from;
		this.to = to;
		this.oriented = oriented;
	}

	public IlvGraphic getFrom()
	{
		return from;
	}

	public IlvGraphic getTo()
	{
		return to;
	}

	public boolean isOriented()
	{
		return oriented;
	}

	public void setOriented(boolean oriented)
	{
		this.oriented = oriented;
	}

	/** The bends between the two ends, in manager coordinates; none for a straight link. */
	public IlvPoint[] getIntermediateLinkPoints()
	{
		return new IlvPoint[0];
	}

	/**
	 * The points of the link (start, bends, end), in view coordinates when t is given. The ends
	 * lie on the borders of the nodes, on the way to the next point.
	 */
	public IlvPoint[] getLinkPoints(IlvTransformer t)
	{
		IlvPoint[] bends = getIntermediateLinkPoints();
		IlvPoint[] pts = new IlvPoint[bends.length + 2];
		IlvRect rf = from.boundingBox(t);
		IlvRect rt = to.boundingBox(t);
		for (int i = 0; i < bends.length; i++)
		{
			pts[i + 1] = new IlvPoint(bends[i].x, bends[i].y);
			if (t != null)
				t.apply(pts[i + 1]);
		}
		IlvPoint cf = new IlvPoint(rf.getCenterX(), rf.getCenterY());
		IlvPoint ct = new IlvPoint(rt.getCenterX(), rt.getCenterY());
		pts[0] = border(rf, bends.length > 0 ? pts[1] : ct);
		pts[pts.length - 1] = border(rt, bends.length > 0 ? pts[bends.length] : cf);
		return pts;
	}

	/** The point where the line from the center of r toward p leaves r. */
	static IlvPoint border(IlvRect r, IlvPoint p)
	{
		double cx = r.getCenterX();
		double cy = r.getCenterY();
		double dx = p.x - cx;
		double dy = p.y - cy;
		if (dx == 0 && dy == 0)
			return new IlvPoint(cx, cy);
		double sx = (dx == 0) ? Double.MAX_VALUE : (r.width / 2.0) / Math.abs(dx);
		double sy = (dy == 0) ? Double.MAX_VALUE : (r.height / 2.0) / Math.abs(dy);
		double s = Math.min(1.0, Math.min(sx, sy));
		return new IlvPoint(cx + s * dx, cy + s * dy);
	}

	public IlvRect boundingBox(IlvTransformer t)
	{
		IlvPoint[] pts = getLinkPoints(t);
		IlvRect r = new IlvRect(pts[0].x, pts[0].y, 0, 0);
		for (int i = 1; i < pts.length; i++)
			r.add(pts[i]);
		r.setRect(r.x - 2, r.y - 2, r.width + 4, r.height + 4);
		return r;
	}

	public boolean contains(IlvPoint p, IlvTransformer t)
	{
		IlvPoint[] pts = getLinkPoints(t);
		for (int i = 1; i < pts.length; i++)
			if (Line2D.ptSegDist(pts[i - 1].x, pts[i - 1].y, pts[i].x, pts[i].y, p.x, p.y) <= 3.0)
				return true;
		return false;
	}

	public void draw(Graphics g, IlvTransformer t)
	{
		Graphics2D g2 = (Graphics2D)g;
		IlvPoint[] pts = getLinkPoints(t);
		Path2D.Float path = new Path2D.Float();
		path.moveTo(pts[0].x, pts[0].y);
		for (int i = 1; i < pts.length; i++)
			path.lineTo(pts[i].x, pts[i].y);
		g2.setColor(getForeground());
		g2.setStroke(new BasicStroke(1f));
		g2.draw(path);
		if (oriented)
		{
			IlvPoint a = pts[pts.length - 2];
			IlvPoint b = pts[pts.length - 1];
			double angle = Math.atan2(b.y - a.y, b.x - a.x);
			double len = 9.0;
			Path2D.Float head = new Path2D.Float();
			head.moveTo(b.x, b.y);
			head.lineTo((float)(b.x - len * Math.cos(angle - 0.4)), (float)(b.y - len * Math.sin(angle - 0.4)));
			head.lineTo((float)(b.x - len * Math.cos(angle + 0.4)), (float)(b.y - len * Math.sin(angle + 0.4)));
			head.closePath();
			g2.fill(head);
		}
	}
}
