package ilog.views.maps.projection;

/**
 * Stands in for ilog.views.maps.projection.IlvOrthographicProjection (JViews): the globe seen
 * from far away above the center; the far side cannot be projected.
 */
public class IlvOrthographicProjection extends IlvProjection
{
	protected void project(double lon, double lat, double[] xy) throws IlvProjectionException
	{
		double lat0 = getCenterLatitude();
		double cosc = Math.sin(lat0) * Math.sin(lat) + Math.cos(lat0) * Math.cos(lat) * Math.cos(lon);
		if (cosc < 0)
			throw new IlvProjectionException("On the far side of the globe");
		xy[0] = Math.cos(lat) * Math.sin(lon);
		xy[1] = Math.cos(lat0) * Math.sin(lat) - Math.sin(lat0) * Math.cos(lat) * Math.cos(lon);
	}

	protected void unproject(double x, double y, double[] ll) throws IlvProjectionException
	{
		double rho = Math.sqrt(x * x + y * y);
		if (rho > 1.0)
			throw new IlvProjectionException("Off the globe");
		double lat0 = getCenterLatitude();
		if (rho == 0)
		{
			ll[0] = 0;
			ll[1] = lat0;
			return;
		}
		double c = Math.asin(rho);
		ll[1] = Math.asin(Math.cos(c) * Math.sin(lat0) + y * Math.sin(c) * Math.cos(lat0) / rho);
		ll[0] = Math.atan2(x * Math.sin(c), rho * Math.cos(c) * Math.cos(lat0) - y * Math.sin(c) * Math.sin(lat0));
	}
}
