package ilog.views.sdm;

import java.util.Enumeration;

/**
 * Stands in for ilog.views.sdm.IlvSDMModel (JViews): the data an SDM engine shows, nodes and
 * links with named properties. The default rendering reads the properties "label", "x", "y"
 * (center, manager coordinates), "foreground", "background" (Color or RGB Number) and, on links,
 * "oriented" (Boolean).
 */
public interface IlvSDMModel
{
	/** The nodes and links. */
	Enumeration getObjects();

	boolean isLink(Object obj);

	Object getFrom(Object link);

	Object getTo(Object link);

	/** The value of a property of obj, or null. */
	Object getObjectProperty(Object obj, String property);
}
