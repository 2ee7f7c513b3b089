package ilog.views.maps.projection;

import java.awt.geom.Point2D;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for ilog.views.maps.projection.IlvProjectionUtil (JViews): angle conversions and
 * the y flip between manager coordinates (y down) and projected coordinates (y up).
 */
public class IlvProjectionUtil
{
	private static final Pattern NUMBER = Pattern.compile("\\d+(?:[.,]\\d+)?");

	public static double DegreeToRadian(double degrees)
	{
		return degrees * Math.PI / 180.0;
	}

	public static double RadianToDegree(double radians)
	{
		return radians * 180.0 / Math.PI;
	}

	/**
	 * Degrees, minutes and seconds to radians: up to three numbers in any separators (e.g.
	 * "48 51 24 N", "122:25:9W", "48d51m"), negative with a leading '-' or S or W.
	 */
	public static double DMSToRadian(String dms) throws IlvProjectionException
	{
		Matcher m = NUMBER.matcher(dms);
		double value = 0;
		double unit = 1;
		int parts = 0;
		while (m.find() && parts < 3)
		{
			value += Double.parseDouble(m.group().replace(',', '.')) / unit;
			unit *= 60;
			parts++;
		}
		if (parts == 0)
			throw new IlvProjectionException("No angle in \"" + dms + "\"");
		String s = dms.trim().toUpperCase();
		if (s.startsWith("-") || s.indexOf('S') >= 0 || s.indexOf('W') >= 0)
			value = -value;
		return DegreeToRadian(value);
	}

	/** Flips the sign of y, in place. */
	public static void invertY(Point2D p)
	{
		p.setLocation(p.getX(), -p.getY());
	}
}
