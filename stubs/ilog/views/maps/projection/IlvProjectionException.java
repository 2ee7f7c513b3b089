package ilog.views.maps.projection;

/**
 * Stands in for ilog.views.maps.projection.IlvProjectionException (JViews): a point that a
 * projection cannot take to the other side.
 */
public class IlvProjectionException extends Exception
{
	public IlvProjectionException(String message)
	{
		super(message);
	}
}
