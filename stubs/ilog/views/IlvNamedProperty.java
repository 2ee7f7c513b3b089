package ilog.views;

/**
 * Stands in for ilog.views.IlvNamedProperty (JViews): a property that a manager holds by name.
 */
public abstract class IlvNamedProperty
{
	private final String name;

	protected IlvNamedProperty(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
