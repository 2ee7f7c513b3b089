package ilog.views.graphlayout;

/**
 * Stands in for ilog.views.graphlayout.IlvGraphLayoutException (JViews): a layout that cannot
 * run.
 */
public class IlvGraphLayoutException extends Exception
{
	public IlvGraphLayoutException(String message)
	{
		super(message);
	}
}
