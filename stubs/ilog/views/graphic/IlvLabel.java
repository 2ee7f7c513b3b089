package ilog.views.graphic;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

/**
 * Stands in for the label graphics of JViews (base of IlvReliefLabel and IlvFilledLabel here):
 * a text in a box. Given a point, the box is sized to the text and centered on the point; given
 * a rectangle, the box is that rectangle. The label zooms with the view but never shrinks below
 * three quarters of its size, so labels stay readable over large maps.
 */
public abstract class IlvLabel extends IlvGraphic
{
	static final Font FONT = new Font("SansSerif", Font.PLAIN, 12);
	private static final FontRenderContext FRC = new FontRenderContext(null, true, true);

	private String text;
	private IlvRect rect;

	protected IlvLabel(IlvPoint center, String text, int margin)
	{
		this.text = (text == null) ? "" : text;
		Rectangle2D b = FONT.getStringBounds(this.text, FRC);
		float w = (float)b.getWidth() + 2 * margin;
		float h = (float)b.getHeight() + 2 * margin;
		rect = new IlvRect(center.x - w / 2, center.y - h / 2, w, h);
	}

	protected IlvLabel(IlvRect rect, String text)
	{
		this.text = (text == null) ? "" : text;
		this.rect = new IlvRect(rect);
	}

	public String getLabel()
	{
		return text;
	}

	/** The smallest zoom a label is drawn at. */
	static final double MIN_ZOOM = 0.75;

	public IlvRect boundingBox(IlvTransformer t)
	{
		if ((t == null) || (t.getZoom() >= MIN_ZOOM))
			return transform(rect, t);
		IlvRect r = t.apply(rect);
		float w = (float)(rect.width * MIN_ZOOM);
		float h = (float)(rect.height * MIN_ZOOM);
		return new IlvRect((float)r.getCenterX() - w / 2, (float)r.getCenterY() - h / 2, w, h);
	}

	public void translate(float dx, float dy)
	{
		rect.x += dx;
		rect.y += dy;
	}

	public IlvGraphic copy()
	{
		IlvLabel l = (IlvLabel)super.copy();
		l.rect = new IlvRect(rect);
		return l;
	}

	/** Draws the text in the middle of the box r (view coordinates). */
	protected void drawText(Graphics2D g, IlvRect r, double zoom)
	{
		float size = (float)Math.max(1.0, FONT.getSize2D() * zoom);
		g.setFont(FONT.deriveFont(size));
		FontMetrics fm = g.getFontMetrics();
		g.setColor(getForeground());
		float x = (float)(r.getCenterX() - fm.stringWidth(text) / 2.0);
		float y = (float)(r.getCenterY() + (fm.getAscent() - fm.getDescent()) / 2.0);
		g.drawString(text, x, y);
	}

	public void draw(Graphics g, IlvTransformer t)
	{
		IlvRect r = boundingBox(t);
		double zoom = (t == null) ? 1.0 : Math.max(MIN_ZOOM, t.getZoom());
		drawBox((Graphics2D)g, r, zoom);
		drawText((Graphics2D)g, r, zoom);
	}

	/** Draws the box behind the text. */
	protected abstract void drawBox(Graphics2D g, IlvRect r, double zoom);
}
