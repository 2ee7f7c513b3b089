package ilog.views.maps.projection;

/**
 * Stands in for ilog.views.maps.projection.IlvEllipsoid (JViews): the shape of the earth. The
 * projections of this stand-in use spherical formulas with the semi-major axis as radius.
 */
public class IlvEllipsoid
{
	/** A sphere of the mean earth radius. */
	public static final IlvEllipsoid SPHERE = new IlvEllipsoid(6371000.0);
	/** The GPS ellipsoid, by its semi-major axis. */
	public static final IlvEllipsoid WGS84 = new IlvEllipsoid(6378137.0);

	private final double a;

	private IlvEllipsoid(double a)
	{
		this.a = a;
	}

	/** The semi-major axis, in meters. */
	public double getA()
	{
		return a;
	}
}
