package ilog.views.awt;

import javax.swing.JScrollPane;

import ilog.views.IlvManagerView;

/**
 * Stands in for ilog.views.awt.IlvScrollManagerView (JViews): a manager view inside scroll
 * bars.
 */
public class IlvScrollManagerView extends JScrollPane
{
	private final IlvManagerView view;

	public IlvScrollManagerView(IlvManagerView view)
	{
		super(view);
		this.view = view;
	}

	public void setDoubleBuffering(boolean doubleBuffering)
	{
		view.setDoubleBuffered(doubleBuffering);
	}
}
