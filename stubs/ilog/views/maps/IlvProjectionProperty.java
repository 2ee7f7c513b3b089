package ilog.views.maps;

import ilog.views.IlvNamedProperty;
import ilog.views.maps.projection.IlvProjection;

/**
 * Stands in for ilog.views.maps.IlvProjectionProperty (JViews): the projection of the content
 * of a manager, held as its named property "__IlvProjectionProperty".
 */
public class IlvProjectionProperty extends IlvNamedProperty
{
	public static final String NAME = "__IlvProjectionProperty";

	private final IlvProjection projection;

	public IlvProjectionProperty(IlvProjection projection)
	{
		super(NAME);
		this.projection = projection;
	}

	public IlvProjection getProjection()
	{
		return projection;
	}
}
