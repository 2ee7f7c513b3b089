package ilog.views.maps.projection;

/**
 * Stands in for ilog.views.maps.projection.IlvEquidistantCylindricalProjection (JViews): x is
 * the longitude and y the latitude, both measured from the center, scaled by the radius.
 */
public class IlvEquidistantCylindricalProjection extends IlvProjection
{
	protected void project(double lon, double lat, double[] xy)
	{
		xy[0] = lon;
		xy[1] = lat - getCenterLatitude();
	}

	protected void unproject(double x, double y, double[] ll) throws IlvProjectionException
	{
		if (Math.abs(x) > Math.PI + 1e-9)
			throw new IlvProjectionException("Point off the map");
		ll[0] = x;
		ll[1] = y + getCenterLatitude();
	}
}
