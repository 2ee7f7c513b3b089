package ilog.views.graphic;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvPolyPointsInterface;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

/**
 * Stands in for ilog.views.graphic.IlvPolygon (JViews): a polygon filled with the foreground
 * colour.
 */
public class IlvPolygon extends IlvGraphic implements IlvPolyPointsInterface
{
	private IlvPoint[] points;

	public IlvPolygon(IlvPoint[] points)
	{
		this.points = new IlvPoint[points.length];
		for (int i = 0; i < points.length; i++)
			this.points[i] = new IlvPoint(points[i].x, points[i].y);
	}

	public int getPointsCardinal()
	{
		return points.length;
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

	protected Path2D.Float path(IlvTransformer t)
	{
		Path2D.Float path = new Path2D.Float();
		for (int i = 0; i < points.length; i++)
		{
			IlvPoint p = getPointAt(i, t);
			if (i == 0)
				path.moveTo(p.x, p.y);
			else
				path.lineTo(p.x, p.y);
		}
		path.closePath();
		return path;
	}

	public IlvRect boundingBox(IlvTransformer t)
	{
		if (points.length == 0)
			return new IlvRect(0, 0, -1, -1);
		return new IlvRect(path(t).getBounds2D());
	}

	public boolean contains(IlvPoint p, IlvTransformer t)
	{
		return path(t).contains(p);
	}

	public void translate(float dx, float dy)
	{
		for (int i = 0; i < points.length; i++)
		{
			points[i].x += dx;
			points[i].y += dy;
		}
	}

	public IlvGraphic copy()
	{
		IlvPolygon c = (IlvPolygon)super.copy();
		c.points = new IlvPoint[points.length];
		for (int i = 0; i < points.length; i++)
			c.points[i] = new IlvPoint(points[i].x, points[i].y);
		return c;
	}

	public void draw(Graphics g, IlvTransformer t)
	{
		g.setColor(getForeground());
		((Graphics2D)g).fill(path(t));
	}
}
