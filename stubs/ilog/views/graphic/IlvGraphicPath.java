package ilog.views.graphic;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

/**
 * Stands in for ilog.views.graphic.IlvGraphicPath (JViews): several closed paths drawn as one
 * graphic. The draw rule says how: filled with the background (FILL_ONLY, or FILL_EVEN_ODD with
 * holes), filled and outlined with the foreground (STROKE_AND_FILL), or outlined only
 * (STROKE_ONLY).
 */
public class IlvGraphicPath extends IlvGraphic
{
	public static final int FILL_ONLY = 0;
	public static final int FILL_EVEN_ODD = 1;
	public static final int STROKE_AND_FILL = 2;
	public static final int STROKE_ONLY = 3;

	/**
	 * No constructor here sets the paths, unlike JViews, whose IlvGraphicPath takes them in its
	 * constructors.
	 */
	private IlvPointArray[] paths;
	private int drawRule = FILL_ONLY;

	public int getDrawRule()
	{
		return drawRule;
	}

	public int getNumPaths()
	{
		return paths.length;
	}

	public IlvPointArray[] getPaths()
	{
		return (IlvPointArray[])paths.clone();
	}

	private Path2D.Float shape(IlvTransformer t)
	{
		Path2D.Float s = new Path2D.Float(drawRule == FILL_EVEN_ODD ? Path2D.WIND_EVEN_ODD : Path2D.WIND_NON_ZERO);
		for (int k = 0; k < paths.length; k++)
		{
			IlvPoint[] p = paths[k].getPoints();
			for (int i = 0; i < p.length; i++)
			{
				if (t != null)
					t.apply(p[i]);
				if (i == 0)
					s.moveTo(p[i].x, p[i].y);
				else
					s.lineTo(p[i].x, p[i].y);
			}
			s.closePath();
		}
		return s;
	}

	public IlvRect boundingBox(IlvTransformer t)
	{
		return new IlvRect(shape(t).getBounds2D());
	}

	public void draw(Graphics g, IlvTransformer t)
	{
		Graphics2D g2 = (Graphics2D)g;
		Path2D.Float s = shape(t);
		if (drawRule != STROKE_ONLY)
		{
			g2.setColor(getBackground());
			g2.fill(s);
		}
		if (drawRule == STROKE_AND_FILL || drawRule == STROKE_ONLY)
		{
			g2.setColor(getForeground());
			g2.setStroke(new BasicStroke(1f));
			g2.draw(s);
		}
	}
}
