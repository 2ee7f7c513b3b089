package ilog.views.graphic;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

/**
 * Stands in for ilog.views.graphic.IlvIcon (JViews): an image drawn into a rectangle. A
 * rectangle without a size takes the size of the image once the image is known.
 */
public class IlvIcon extends IlvGraphic
{
	private Image image;
	private IlvRect rect;

	public IlvIcon(Image image, IlvRect rect)
	{
		this.image = image;
		this.rect = new IlvRect(rect);
	}

	public IlvIcon(URL url, IlvRect rect)
	{
		this(Toolkit.getDefaultToolkit().getImage(url), rect);
	}

	public Image getImage()
	{
		return image;
	}

	private IlvRect rect()
	{
		if (rect.width <= 0 || rect.height <= 0)
		{
			int w = image.getWidth(null);
			int h = image.getHeight(null);
			if (w > 0 && h > 0)
				return new IlvRect(rect.x, rect.y, w, h);
			return new IlvRect(rect.x, rect.y, 0, 0);
		}
		return rect;
	}

	public IlvRect boundingBox(IlvTransformer t)
	{
		return transform(rect(), t);
	}

	public void translate(float dx, float dy)
	{
		rect.x += dx;
		rect.y += dy;
	}

	public IlvGraphic copy()
	{
		IlvIcon i = (IlvIcon)super.copy();
		i.rect = new IlvRect(rect);
		return i;
	}

	public void draw(Graphics g, IlvTransformer t)
	{
		IlvRect r = boundingBox(t);
		if (r.width > 0 && r.height > 0)
			g.drawImage(image, Math.round(r.x), Math.round(r.y), Math.round(r.width),
				Math.round(r.height), null);
	}
}
