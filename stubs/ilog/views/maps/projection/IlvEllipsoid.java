package ilog.views.maps.projection;

/**
 * Stands in for ilog.views.maps.projection.IlvEllipsoid (JViews): the shape of the earth. The
 * projections of this stand-in use spherical formulas with the semi-major axis as radius.
 */
public class IlvEllipsoid
{
	/** A sphere of the mean earth radius. */
	public static final IlvEllipsoid SPHERE = new IlvEllipsoid(6371000.0, 6371000.0);
	public static final IlvEllipsoid WGS84 = new IlvEllipsoid(6378137.0, 6356752.314245);

	private final double a;
	private final double b;

	public IlvEllipsoid(double a, double b)
	{
		this.a = a;
		this.b = b;
	}

	/** The semi-major axis, in meters. */
	public double getA()
	{
		return a;
	}

	/** The semi-minor axis, in meters. */
	public double getB()
	{
		return b;
	}
}
