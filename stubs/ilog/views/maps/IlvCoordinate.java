package ilog.views.maps;

import java.awt.geom.Point2D;

/**
 * Stands in for ilog.views.maps.IlvCoordinate (JViews): a point of double coordinates, used
 * for longitude and latitude (radians) and for projected coordinates.
 */
public class IlvCoordinate extends Point2D.Double
{
	public IlvCoordinate()
	{
	}

	public IlvCoordinate(double x, double y)
	{
		super(x, y);
	}
}
