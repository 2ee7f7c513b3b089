package ilog.views.maps.projection;

import java.awt.geom.Point2D;

import ilog.views.maps.IlvUnitConverter;

/**
 * Stands in for ilog.views.maps.projection.IlvProjection (JViews): turns longitude and latitude
 * (radians; x is the longitude) into projected coordinates in the unit of the unit converter,
 * with the center set by setLLCenter at the origin, and back. Points are changed in place.
 */
public abstract class IlvProjection implements Cloneable
{
	private IlvEllipsoid ellipsoid = IlvEllipsoid.WGS84;
	private IlvUnitConverter unitConverter = IlvUnitConverter.METERS;
	private double centerLon;
	private double centerLat;

	public void setEllipsoid(IlvEllipsoid e)
	{
		ellipsoid = e;
	}

	public IlvEllipsoid getEllipsoid()
	{
		return ellipsoid;
	}

	public void setUnitConverter(IlvUnitConverter u)
	{
		unitConverter = u;
	}

	public IlvUnitConverter getUnitConverter()
	{
		return unitConverter;
	}

	/** Sets the center of the projection, in radians. */
	public void setLLCenter(double lon, double lat)
	{
		centerLon = lon;
		centerLat = lat;
	}

	public double getCenterLatitude()
	{
		return centerLat;
	}

	/** Longitude and latitude (radians) to projected coordinates. */
	public void forward(Point2D p) throws IlvProjectionException
	{
		double lat = p.getY();
		if (Double.isNaN(lat) || Math.abs(lat) > Math.PI / 2 + 1e-9)
			throw new IlvProjectionException("Latitude out of range: " + lat);
		double[] xy = new double[2];
		project(normalize(p.getX() - centerLon), lat, xy);
		double a = ellipsoid.getA();
		p.setLocation(unitConverter.fromMeters(a * xy[0]), unitConverter.fromMeters(a * xy[1]));
	}

	/** Projected coordinates to longitude and latitude (radians). */
	public void inverse(Point2D p) throws IlvProjectionException
	{
		double a = ellipsoid.getA();
		double[] ll = new double[2];
		unproject(unitConverter.toMeters(p.getX()) / a, unitConverter.toMeters(p.getY()) / a, ll);
		if (Double.isNaN(ll[0]) || Double.isNaN(ll[1]) || Math.abs(ll[1]) > Math.PI / 2 + 1e-9)
			throw new IlvProjectionException("Point off the map");
		p.setLocation(normalize(ll[0] + centerLon), ll[1]);
	}

	/** The longitude in -pi to pi. */
	protected static double normalize(double lon)
	{
		while (lon > Math.PI)
			lon -= 2 * Math.PI;
		while (lon < -Math.PI)
			lon += 2 * Math.PI;
		return lon;
	}

	/**
	 * The point of longitude lon (from the center) and latitude lat on a sphere of radius 1.
	 */
	protected abstract void project(double lon, double lat, double[] xy) throws IlvProjectionException;

	/** The longitude (from the center) and latitude of (x, y) on a sphere of radius 1. */
	protected abstract void unproject(double x, double y, double[] ll) throws IlvProjectionException;

	public IlvProjection copy()
	{
		try
		{
			return (IlvProjection)clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}
}
