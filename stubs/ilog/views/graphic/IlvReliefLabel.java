package ilog.views.graphic;

import java.awt.Color;
import java.awt.Graphics2D;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;

/**
 * Stands in for ilog.views.graphic.IlvReliefLabel (JViews): a text on a raised box, with a
 * relief border of the given thickness.
 */
public class IlvReliefLabel extends IlvLabel
{
	private final int thickness;

	public IlvReliefLabel(IlvPoint center, String text, int thickness)
	{
		super(center, text, thickness + 4);
		this.thickness = thickness;
		setBackground(Color.lightGray);
	}

	public IlvReliefLabel(IlvRect rect, String text, int thickness)
	{
		super(rect, text);
		this.thickness = thickness;
		setBackground(Color.lightGray);
	}

	protected void drawBox(Graphics2D g, IlvRect r, double zoom)
	{
		int x = Math.round(r.x);
		int y = Math.round(r.y);
		int w = Math.round(r.width);
		int h = Math.round(r.height);
		Color bg = getBackground();
		g.setColor(bg);
		g.fillRect(x, y, w, h);
		int th = (int)Math.max(1, Math.round(thickness * Math.min(1.0, zoom)));
		Color light = bg.brighter();
		Color dark = bg.darker();
		for (int i = 0; i < th; i++)
		{
			g.setColor(light);
			g.drawLine(x + i, y + i, x + w - 1 - i, y + i);
			g.drawLine(x + i, y + i, x + i, y + h - 1 - i);
			g.setColor(dark);
			g.drawLine(x + i, y + h - 1 - i, x + w - 1 - i, y + h - 1 - i);
			g.drawLine(x + w - 1 - i, y + i, x + w - 1 - i, y + h - 1 - i);
		}
	}
}
