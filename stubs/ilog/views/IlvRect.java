package ilog.views;

import java.awt.geom.Rectangle2D;

/**
 * Stands in for ilog.views.IlvRect (JViews): a rectangle of float coordinates.
 */
public class IlvRect extends Rectangle2D.Float
{

	public IlvRect(float x, float y, float width, float height)
	{
		super(x, y, width, height);
	}

	public IlvRect(Rectangle2D r)
	{
		super((float)r.getX(), (float)r.getY(), (float)r.getWidth(), (float)r.getHeight());
	}

	/** The smallest rectangle that holds this one and r; an empty rectangle counts as none. */
	public void addRect(IlvRect r)
	{
		if (r == null || r.width < 0 || r.height < 0)
			return;
		if (width < 0 || height < 0)
			setRect(r);
		else
			add(r);
	}
}
