package ilog.views;

import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Stands in for ilog.views.IlvManagerViewInteractor (JViews): the handler of mouse input that a
 * manager view hands its events to while the interactor is set on it.
 */
public abstract class IlvManagerViewInteractor extends MouseAdapter
{
	private IlvManagerView view;

	/** Called by IlvManagerView.setInteractor. */
	public void attach(IlvManagerView v)
	{
		view = v;
		v.addMouseListener(this);
		v.addMouseMotionListener(this);
	}

	/** Called when another interactor replaces this one. */
	public void detach()
	{
		if (view != null)
		{
			view.removeMouseListener(this);
			view.removeMouseMotionListener(this);
		}
		view = null;
	}

	public IlvManagerView getManagerView()
	{
		return view;
	}

	/** Draws the feedback of an interaction in progress, over the content. */
	public void drawGhost(Graphics2D g)
	{
	}

	public void mouseDragged(MouseEvent e)
	{
	}
}
