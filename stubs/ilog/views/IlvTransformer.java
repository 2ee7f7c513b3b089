package ilog.views;

import java.awt.geom.Point2D;

/**
 * Stands in for ilog.views.IlvTransformer (JViews): the zoom and translation that take manager
 * coordinates to view coordinates (x' = zx * x + tx, y' = zy * y + ty).
 */
public class IlvTransformer
{
	/**
	 * Zoom and translation only; the JViews transformer is fully affine, so also rotates and
	 * shears.
	 */
	private double zx = 1.0;
	private double zy = 1.0;
	private double tx = 0.0;
	private double ty = 0.0;

	/** The identity. */
	public IlvTransformer()
	{
	}

	public IlvTransformer(double zx, double zy, double tx, double ty)
	{
		this.zx = zx;
		this.zy = zy;
		this.tx = tx;
		this.ty = ty;
	}

	public IlvTransformer(IlvTransformer t)
	{
		this(t.zx, t.zy, t.tx, t.ty);
	}

	/** Manager to view, in place. */
	public void apply(Point2D p)
	{
		p.setLocation(zx * p.getX() + tx, zy * p.getY() + ty);
	}

	/** View to manager, in place. */
	public void inverse(Point2D p)
	{
		p.setLocation((p.getX() - tx) / zx, (p.getY() - ty) / zy);
	}

	/** The rectangle r (manager) in view coordinates. */
	public IlvRect apply(IlvRect r)
	{
		return new IlvRect((float)(zx * r.x + tx), (float)(zy * r.y + ty),
			(float)(zx * r.width), (float)(zy * r.height));
	}

	public double getZoomX()
	{
		return zx;
	}

	public double getZoomY()
	{
		return zy;
	}

	/** The smaller of the two zoom factors, used for text and line sizes. */
	public double getZoom()
	{
		return Math.min(zx, zy);
	}

	/** Zooms by factor around the view point (cx, cy). */
	public void zoom(double factor, double cx, double cy)
	{
		zx *= factor;
		zy *= factor;
		tx = cx - factor * (cx - tx);
		ty = cy - factor * (cy - ty);
	}

	/** Moves the view by (dx, dy) view pixels. */
	public void translate(double dx, double dy)
	{
		tx += dx;
		ty += dy;
	}
}
