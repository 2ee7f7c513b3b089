package ilog.views;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Hashtable;

/**
 * Stands in for ilog.views.IlvGraphic (JViews): an object drawn by a manager, with a name, two
 * colours and free properties. Coordinates are manager coordinates; a transformer gives view
 * coordinates.
 */
public abstract class IlvGraphic implements Cloneable
{
	private String name;
	private Color foreground = Color.black;
	private Color background = Color.white;
	private Hashtable properties = new Hashtable();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Color getForeground()
	{
		return foreground;
	}

	public void setForeground(Color c)
	{
		foreground = c;
	}

	public Color getBackground()
	{
		return background;
	}

	public void setBackground(Color c)
	{
		background = c;
	}

	/** Sets a property; a null value removes it. */
	public void setProperty(String key, Object value)
	{
		if (value == null)
			properties.remove(key);
		else
			properties.put(key, value);
	}

	public Object getProperty(String key)
	{
		return properties.get(key);
	}

	/** The bounds, in view coordinates when t is given, else in manager coordinates. */
	public abstract IlvRect boundingBox(IlvTransformer t);

	public abstract void draw(Graphics g, IlvTransformer t);

	/** Moves the object by (dx, dy) manager units; objects that cannot move ignore it. */
	public void translate(float dx, float dy)
	{
	}

	/** Whether the view point p (view of transformer t) is on the object. */
	public boolean contains(IlvPoint p, IlvTransformer t)
	{
		return boundingBox(t).contains(p);
	}

	/** A copy of this object, with its own points and properties. */
	public IlvGraphic copy()
	{
		try
		{
			IlvGraphic g = (IlvGraphic)clone();
			g.properties = (Hashtable)properties.clone();
			return g;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}

	/** r (manager) in view coordinates, or a copy of r when t is null. */
	protected static IlvRect transform(IlvRect r, IlvTransformer t)
	{
		return (t == null) ? new IlvRect(r) : t.apply(r);
	}
}
