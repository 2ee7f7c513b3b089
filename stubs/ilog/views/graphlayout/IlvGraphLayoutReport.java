package ilog.views.graphlayout;

/**
 * Stands in for ilog.views.graphlayout.IlvGraphLayoutReport (JViews): how a layout ended.
 */
public class IlvGraphLayoutReport
{
	/** The grapher has no node, nothing was placed. */
	public static final int EMPTY_GRAPH = 4;
	/** The layout placed the nodes. */
	public static final int LAYOUT_DONE = 5;

	private int code;

	public int getCode()
	{
		return code;
	}

	public void setCode(int code)
	{
		this.code = code;
	}
}
