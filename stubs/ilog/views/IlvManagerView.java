package ilog.views;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.Scrollable;


/**
 * Stands in for ilog.views.IlvManagerView (JViews): a Swing component that draws the content of
 * a manager through a transformer, and hands its mouse input to the interactor set on it.
 */
public class IlvManagerView extends JComponent implements Scrollable
{
	private static final int MARGIN = 10;

	private IlvManager manager;
	private IlvTransformer transformer;
	private boolean keepingAspectRatio;
	private boolean fitPending;
	private IlvManagerViewInteractor interactor;

	public IlvManagerView(IlvManager manager, IlvTransformer t)
	{
		this.manager = manager;
		transformer = (t == null) ? new IlvTransformer() : new IlvTransformer(t);
		manager.addView(this);
		setBackground(Color.white);
		setOpaque(true);
	}

	public IlvManager getManager()
	{
		return manager;
	}

	/** A copy of the transformer from manager to view coordinates. */
	public IlvTransformer getTransformer()
	{
		return new IlvTransformer(transformer);
	}

	public void setTransformer(IlvTransformer t)
	{
		transformer = new IlvTransformer(t);
		fitPending = false;
		revalidate();
		repaint();
	}

	public void setKeepingAspectRatio(boolean keep)
	{
		keepingAspectRatio = keep;
	}

	/**
	 * Sets the transformer so that the whole content shows in the view. A view that has no size
	 * yet does it when it is first painted.
	 */
	public void fitTransformerToContent()
	{
		if (getWidth() <= 2 * MARGIN || getHeight() <= 2 * MARGIN)
		{
			fitPending = true;
			return;
		}
		fitPending = false;
		IlvRect r = manager.computeBBox(null);
		if (r.width < 0 || r.height < 0)
			return;
		double w = getWidth() - 2 * MARGIN;
		double h = getHeight() - 2 * MARGIN;
		double zx = (r.width > 0) ? w / r.width : 1.0;
		double zy = (r.height > 0) ? h / r.height : 1.0;
		if (r.width == 0)
			zx = zy;
		if (r.height == 0)
			zy = zx;
		if (keepingAspectRatio)
			zx = zy = Math.min(zx, zy);
		double tx = MARGIN + (w - zx * r.width) / 2.0 - zx * r.x;
		double ty = MARGIN + (h - zy * r.height) / 2.0 - zy * r.y;
		transformer = new IlvTransformer(zx, zy, tx, ty);
		revalidate();
		repaint();
	}

	/** Zooms by factor around the middle of the view. */
	public void zoom(double factor)
	{
		transformer.zoom(factor, getWidth() / 2.0, getHeight() / 2.0);
		revalidate();
		repaint();
	}

	/** Scrolls the content by (dx, dy) pixels. */
	public void translate(double dx, double dy)
	{
		transformer.translate(dx, dy);
		revalidate();
		repaint();
	}

	public void setInteractor(IlvManagerViewInteractor i)
	{
		if (interactor != null)
			interactor.detach();
		interactor = i;
		if (i != null)
			i.attach(this);
	}

	protected void paintComponent(Graphics g)
	{
		if (fitPending)
			fitTransformerToContent();
		Graphics2D g2 = (Graphics2D)g.create();
		g2.setColor(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());
		manager.draw(g2, transformer);
		if (interactor != null)
			interactor.drawGhost(g2);
		g2.dispose();
	}

	/** Big enough for the content as now transformed, so a scroll pane can reach all of it. */
	public Dimension getPreferredSize()
	{
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		IlvRect r = manager.computeBBox(transformer);
		if (r.width < 0)
			return new Dimension(100, 100);
		return new Dimension(Math.max(100, (int)Math.ceil(r.x + r.width) + MARGIN),
			Math.max(100, (int)Math.ceil(r.y + r.height) + MARGIN));
	}

	public Dimension getPreferredScrollableViewportSize()
	{
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction)
	{
		return 10;
	}

	public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction)
	{
		return 50;
	}

	/** The view fills the viewport when the content is smaller than it. */
	public boolean getScrollableTracksViewportWidth()
	{
		Container p = getParent();
		return (p instanceof JViewport) && p.getWidth() > getPreferredSize().width;
	}

	public boolean getScrollableTracksViewportHeight()
	{
		Container p = getParent();
		return (p instanceof JViewport) && p.getHeight() > getPreferredSize().height;
	}
}
