package ilog.views;

import java.awt.geom.Point2D;

/**
 * Stands in for ilog.views.IlvPoint (JViews): a point of float coordinates.
 */
public class IlvPoint extends Point2D.Float
{

	public IlvPoint(float x, float y)
	{
		super(x, y);
	}

	public IlvPoint(double x, double y)
	{
		super((float)x, (float)y);
	}
}
