package ilog.views.graphic;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvPolyPointsInterface;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

/**
 * Stands in for ilog.views.graphic.IlvLine (JViews): a straight segment in the foreground
 * colour.
 */
public class IlvLine extends IlvGraphic implements IlvPolyPointsInterface
{
	private IlvPoint[] points;

	public IlvLine(float x1, float y1, float x2, float y2)
	{
		points = new IlvPoint[] {new IlvPoint(x1, y1), new IlvPoint(x2, y2)};
	}

	public int getPointsCardinal()
	{
		return 2;
	}

	public IlvPoint getPointAt(int i, IlvTransformer t)
	{
		IlvPoint p = new IlvPoint(points[i].x, points[i].y);
		if (t != null)
			t.apply(p);
		return p;
	}

	public void movePoint(int i, float x, float y, IlvTransformer t)
	{
		IlvPoint p = new IlvPoint(x, y);
		if (t != null)
			t.inverse(p);
		points[i] = p;
	}

	public IlvRect boundingBox(IlvTransformer t)
	{
		IlvPoint a = getPointAt(0, t);
		IlvPoint b = getPointAt(1, t);
		return new IlvRect(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.abs(a.x - b.x), Math.abs(a.y - b.y));
	}

	public boolean contains(IlvPoint p, IlvTransformer t)
	{
		IlvPoint a = getPointAt(0, t);
		IlvPoint b = getPointAt(1, t);
		return Line2D.ptSegDist(a.x, a.y, b.x, b.y, p.x, p.y) <= 3.0;
	}

	public void translate(float dx, float dy)
	{
		for (int i = 0; i < 2; i++)
		{
			points[i].x += dx;
			points[i].y += dy;
		}
	}

	public IlvGraphic copy()
	{
		IlvLine c = (IlvLine)super.copy();
		c.points = new IlvPoint[] {new IlvPoint(points[0].x, points[0].y),
			new IlvPoint(points[1].x, points[1].y)};
		return c;
	}

	public void draw(Graphics g, IlvTransformer t)
	{
		Graphics2D g2 = (Graphics2D)g;
		IlvPoint a = getPointAt(0, t);
		IlvPoint b = getPointAt(1, t);
		g2.setColor(getForeground());
		g2.setStroke(new BasicStroke(1f));
		g2.draw(new Line2D.Float(a, b));
	}
}
