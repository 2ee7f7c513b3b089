package ilog.views.graphic;

import ilog.views.IlvPoint;

/**
 * Stands in for ilog.views.graphic.IlvPointArray (JViews): the points of one path of a
 * graphic path.
 */
public class IlvPointArray
{
	private final IlvPoint[] points;

	public IlvPointArray(IlvPoint[] points)
	{
		this.points = points;
	}

	public IlvPoint[] getPoints()
	{
		IlvPoint[] copy = new IlvPoint[points.length];
		for (int i = 0; i < points.length; i++)
			copy[i] = new IlvPoint(points[i].x, points[i].y);
		return copy;
	}
}
