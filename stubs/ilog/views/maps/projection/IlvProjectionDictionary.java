package ilog.views.maps.projection;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Stands in for ilog.views.maps.projection.IlvProjectionDictionary (JViews): the projections
 * offered by name; each request gives a new projection.
 */
public class IlvProjectionDictionary
{
	private static final String[] NAMES = {"Equidistant Cylindrical", "Mercator", "Orthographic"};

	public Enumeration getProjectionNames()
	{
		Vector v = new Vector();
		for (int i = 0; i < NAMES.length; i++)
			v.addElement(NAMES[i]);
		return v.elements();
	}

	/** A new projection of that name, or null for an unknown name. */
	public IlvProjection getProjection(String name)
	{
		if (NAMES[0].equals(name))
			return new IlvEquidistantCylindricalProjection();
		if (NAMES[1].equals(name))
			return new IlvMercatorProjection();
		if (NAMES[2].equals(name))
			return new IlvOrthographicProjection();
		return null;
	}
}
