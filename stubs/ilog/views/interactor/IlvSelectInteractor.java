package ilog.views.interactor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Enumeration;

import javax.swing.SwingUtilities;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;

/**
 * Stands in for ilog.views.interactor.IlvSelectInteractor (JViews): a click selects the object
 * under the mouse (shift adds to the selection, a click on nothing clears it) and a drag moves
 * the selected objects; links follow their nodes. With opaque move the objects move while
 * dragged, else on release, with their outlines shown meanwhile when showing moving objects.
 */
public class IlvSelectInteractor extends IlvManagerViewInteractor
{
	private boolean opaqueMove;
	private boolean showingMovingObject = true;
	private IlvPoint last;
	private float dragX;
	private float dragY;
	private boolean dragging;

	public void setOpaqueMove(boolean opaque)
	{
		opaqueMove = opaque;
	}

	public void setShowingMovingObject(boolean show)
	{
		showingMovingObject = show;
	}

	public void mousePressed(MouseEvent e)
	{
		if (!SwingUtilities.isLeftMouseButton(e))
			return;
		IlvManagerView view = getManagerView();
		IlvManager m = view.getManager();
		IlvPoint p = new IlvPoint(e.getX(), e.getY());
		IlvGraphic g = m.getObject(p, view);
		// A press on empty space only clears the selection here, and the drag that follows does
		// nothing; the library's IlvSelectInteractor instead drags out a rectangle and selects the
		// objects inside it.
		if (g == null)
		{
			if (!e.isShiftDown())
				m.deSelectAll(true);
			last = null;
			return;
		}
		if (!m.isSelected(g))
		{
			if (!e.isShiftDown())
				m.deSelectAll(false);
			m.setSelected(g, true, true);
		}
		last = p;
		dragX = 0;
		dragY = 0;
		dragging = false;
	}

	public void mouseDragged(MouseEvent e)
	{
		if (last == null)
			return;
		IlvManagerView view = getManagerView();
		double zx = view.getTransformer().getZoomX();
		double zy = view.getTransformer().getZoomY();
		float dx = (float)((e.getX() - last.x) / zx);
		float dy = (float)((e.getY() - last.y) / zy);
		last = new IlvPoint(e.getX(), e.getY());
		dragging = true;
		if (opaqueMove)
		{
			moveSelection(dx, dy);
			view.getManager().reDraw();
		}
		else
		{
			dragX += dx;
			dragY += dy;
			view.repaint();
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		if (last != null && dragging && !opaqueMove)
		{
			moveSelection(dragX, dragY);
			getManagerView().getManager().reDraw();
		}
		last = null;
		dragging = false;
		dragX = 0;
		dragY = 0;
	}

	private void moveSelection(float dx, float dy)
	{
		for (Enumeration en = getManagerView().getManager().getSelectedObjects(); en.hasMoreElements(); )
		{
			IlvGraphic g = (IlvGraphic)en.nextElement();
			if (!(g instanceof IlvLinkImage))
				g.translate(dx, dy);
		}
	}

	public void drawGhost(Graphics2D g)
	{
		if (!dragging || opaqueMove || !showingMovingObject)
			return;
		IlvManagerView view = getManagerView();
		double ox = dragX * view.getTransformer().getZoomX();
		double oy = dragY * view.getTransformer().getZoomY();
		g.setColor(Color.gray);
		g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {3f, 3f}, 0f));
		for (Enumeration en = view.getManager().getSelectedObjects(); en.hasMoreElements(); )
		{
			IlvGraphic obj = (IlvGraphic)en.nextElement();
			if (obj instanceof IlvLinkImage)
				continue;
			IlvRect r = obj.boundingBox(view.getTransformer());
			g.drawRect((int)(r.x + ox), (int)(r.y + oy), (int)r.width, (int)r.height);
		}
	}
}
