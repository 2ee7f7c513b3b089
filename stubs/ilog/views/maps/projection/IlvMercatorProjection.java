package ilog.views.maps.projection;

/**
 * Stands in for ilog.views.maps.projection.IlvMercatorProjection (JViews): the conformal
 * cylindrical projection; the poles (beyond 89.5 degrees) cannot be projected.
 */
public class IlvMercatorProjection extends IlvProjection
{
	private static final double LIMIT = Math.toRadians(89.5);

	private static double y(double lat)
	{
		// This is the spherical formula, where the ellipsoid only sets the radius; the library's
		// Mercator also has ellipsoidal formulas.
		return Math.log(Math.tan(Math.PI / 4 + lat / 2));
	}

	protected void project(double lon, double lat, double[] xy) throws IlvProjectionException
	{
		if (Math.abs(lat) > LIMIT)
			throw new IlvProjectionException("Too close to a pole");
		xy[0] = lon;
		xy[1] = y(lat) - y(getCenterLatitude());
	}

	protected void unproject(double x, double y, double[] ll) throws IlvProjectionException
	{
		if (Math.abs(x) > Math.PI + 1e-9)
			throw new IlvProjectionException("Point off the map");
		ll[0] = x;
		ll[1] = 2 * Math.atan(Math.exp(y + y(getCenterLatitude()))) - Math.PI / 2;
	}
}
