package ilog.views.maps;

/**
 * Stands in for ilog.views.maps.IlvUnitConverter (JViews): the length unit of projected
 * coordinates.
 */
public class IlvUnitConverter
{
	public static final IlvUnitConverter METERS = new IlvUnitConverter("m", 1.0);
	public static final IlvUnitConverter KILOMETERS = new IlvUnitConverter("km", 1000.0);

	private final String unit;
	private final double meters;

	/** A unit of the given name that is the given number of meters long. */
	public IlvUnitConverter(String unit, double meters)
	{
		this.unit = unit;
		this.meters = meters;
	}

	public String getUnit()
	{
		return unit;
	}

	public double fromMeters(double value)
	{
		return value / meters;
	}

	public double toMeters(double value)
	{
		return value * meters;
	}
}
