package ilog.views.graphic;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;

/**
 * Stands in for ilog.views.graphic.IlvFilledLabel (JViews): a text on a filled, outlined box
 * centered on a point.
 */
public class IlvFilledLabel extends IlvLabel
{
	public IlvFilledLabel(IlvPoint center, String text)
	{
		super(center, text, 3);
		setBackground(new Color(255, 255, 204));
	}

	protected void drawBox(Graphics2D g, IlvRect r, double zoom)
	{
		RoundRectangle2D.Float box = new RoundRectangle2D.Float(r.x, r.y, r.width, r.height, 6, 6);
		g.setColor(getBackground());
		g.fill(box);
		g.setColor(getForeground());
		g.setStroke(new BasicStroke(1f));
		g.draw(box);
	}
}
