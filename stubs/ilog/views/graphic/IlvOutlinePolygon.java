package ilog.views.graphic;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;

/**
 * Stands in for ilog.views.graphic.IlvOutlinePolygon (JViews): a polygon filled with the
 * background colour and outlined with the foreground colour.
 */
public class IlvOutlinePolygon extends IlvPolygon
{
	public IlvOutlinePolygon(IlvPoint[] points)
	{
		super(points);
	}

	public void draw(Graphics g, IlvTransformer t)
	{
		Graphics2D g2 = (Graphics2D)g;
		Path2D.Float p = path(t);
		g2.setColor(getBackground());
		g2.fill(p);
		g2.setColor(getForeground());
		g2.setStroke(new BasicStroke(1f));
		g2.draw(p);
	}
}
