package ilog.views;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import ilog.views.graphic.IlvLine;
import ilog.views.graphic.IlvOutlinePolygon;
import ilog.views.graphic.IlvPolygon;

/**
 * Stands in for ilog.views.IlvManager (JViews): holds graphic objects in layers, drawn from
 * layer 0 upward by the views that show the manager, with selection, named properties and a
 * reader for plain shape files.
 * <p>
 * The shape file format read here is this stand-in's own, a text file whose first line is
 * "shapes 1", then one shape a line, in manager coordinates, colours as hex RGB:
 * "polygon FILL x y x y ...", "outline LINE FILL x y x y ...", "line LINE x1 y1 x2 y2";
 * lines starting with '#' are comments.
 */
public class IlvManager
{
	private final ArrayList layers = new ArrayList();
	private final ArrayList layerVisible = new ArrayList();
	private final Vector views = new Vector();
	private final Vector selection = new Vector();
	private final Hashtable unselectable = new Hashtable();
	private final Hashtable namedProperties = new Hashtable();
	private boolean contentsAdjusting;

	public IlvManager()
	{
		this(1);
	}

	public IlvManager(int layerCount)
	{
		for (int i = 0; i < Math.max(1, layerCount); i++)
			layer(i);
	}

	/** The layer of index i, created (with the ones below it) when missing. */
	private ArrayList layer(int i)
	{
		while (layers.size() <= i)
		{
			layers.add(new ArrayList());
			layerVisible.add(Boolean.TRUE);
		}
		return (ArrayList)layers.get(i);
	}

	// Objects

	public void addObject(IlvGraphic obj, int layer, boolean redraw)
	{
		layer(layer).add(obj);
		if (redraw)
			changed();
	}

	/** Adds the object to layer 0. */
	public void addObject(IlvGraphic obj, boolean redraw)
	{
		addObject(obj, 0, redraw);
	}

	public void removeObject(IlvGraphic obj, boolean redraw)
	{
		for (int i = 0; i < layers.size(); i++)
			if (((ArrayList)layers.get(i)).remove(obj))
				removed(obj);
		if (redraw)
			changed();
	}

	public void deleteAll(boolean redraw)
	{
		for (int i = 0; i < layers.size(); i++)
			clearLayer(i);
		if (redraw)
			changed();
	}

	public void deleteAll(int layer, boolean redraw)
	{
		if (layer < layers.size())
			clearLayer(layer);
		if (redraw)
			changed();
	}

	private void clearLayer(int i)
	{
		ArrayList objs = new ArrayList((ArrayList)layers.get(i));
		((ArrayList)layers.get(i)).clear();
		for (int k = 0; k < objs.size(); k++)
			removed((IlvGraphic)objs.get(k));
	}

	/** Called for each object taken out of the manager. */
	protected void removed(IlvGraphic obj)
	{
		selection.remove(obj);
		unselectable.remove(obj);
	}

	/** The first object of that name, or null. */
	public IlvGraphic getObject(String name)
	{
		if (name == null)
			return null;
		for (int i = 0; i < layers.size(); i++)
		{
			ArrayList l = (ArrayList)layers.get(i);
			for (int k = 0; k < l.size(); k++)
				if (name.equals(((IlvGraphic)l.get(k)).getName()))
					return (IlvGraphic)l.get(k);
		}
		return null;
	}

	/** The topmost selectable object of a visible layer under the view point p of view. */
	public IlvGraphic getObject(IlvPoint p, IlvManagerView view)
	{
		IlvTransformer t = view.getTransformer();
		for (int i = layers.size() - 1; i >= 0; i--)
		{
			if (!isVisible(i))
				continue;
			ArrayList l = (ArrayList)layers.get(i);
			for (int k = l.size() - 1; k >= 0; k--)
			{
				IlvGraphic g = (IlvGraphic)l.get(k);
				if (isSelectable(g) && g.contains(p, t))
					return g;
			}
		}
		return null;
	}

	/** All objects, layer by layer. */
	public Enumeration getObjects()
	{
		Vector all = new Vector();
		for (int i = 0; i < layers.size(); i++)
			all.addAll((ArrayList)layers.get(i));
		return all.elements();
	}

	public Enumeration getObjects(int layer)
	{
		return new Vector(layer(layer)).elements();
	}

	/** Applies f to every object; objects that f adds meanwhile are not visited. */
	public void map(IlvApplyObject f, Object arg)
	{
		for (Enumeration e = getObjects(); e.hasMoreElements(); )
			f.apply((IlvGraphic)e.nextElement(), arg);
	}

	// Layers

	public void setVisible(int layer, boolean visible, boolean redraw)
	{
		layer(layer);
		layerVisible.set(layer, Boolean.valueOf(visible));
		if (redraw)
			changed();
	}

	public boolean isVisible(int layer)
	{
		return layer < layerVisible.size() && ((Boolean)layerVisible.get(layer)).booleanValue();
	}

	// Selection

	public void setSelectable(IlvGraphic obj, boolean selectable)
	{
		if (selectable)
			unselectable.remove(obj);
		else
		{
			unselectable.put(obj, Boolean.TRUE);
			selection.remove(obj);
		}
	}

	public boolean isSelectable(IlvGraphic obj)
	{
		return !unselectable.containsKey(obj);
	}

	public void setSelected(IlvGraphic obj, boolean selected, boolean redraw)
	{
		if (selected && isSelectable(obj) && !selection.contains(obj))
			selection.addElement(obj);
		else if (!selected)
			selection.removeElement(obj);
		if (redraw)
			reDraw();
	}

	public boolean isSelected(IlvGraphic obj)
	{
		return selection.contains(obj);
	}

	public void deSelectAll(boolean redraw)
	{
		selection.removeAllElements();
		if (redraw)
			reDraw();
	}

	public Enumeration getSelectedObjects()
	{
		return new Vector(selection).elements();
	}

	// Properties

	public void setNamedProperty(IlvNamedProperty property)
	{
		namedProperties.put(property.getName(), property);
	}

	public IlvNamedProperty getNamedProperty(String name)
	{
		return (IlvNamedProperty)namedProperties.get(name);
	}

	/** While true, adding and removing objects does not repaint the views; reDraw still does. */
	public void setContentsAdjusting(boolean adjusting)
	{
		contentsAdjusting = adjusting;
	}

	// Views and drawing

	void addView(IlvManagerView view)
	{
		if (!views.contains(view))
			views.addElement(view);
	}

	public Enumeration getViews()
	{
		return new Vector(views).elements();
	}

	private void changed()
	{
		if (!contentsAdjusting)
			reDraw();
	}

	/** Repaints every view of the manager. */
	public void reDraw()
	{
		for (int i = 0; i < views.size(); i++)
		{
			IlvManagerView v = (IlvManagerView)views.elementAt(i);
			v.revalidate();
			v.repaint();
		}
	}

	/** The bounds of the objects of the visible layers, in view coordinates when t is given. */
	public IlvRect computeBBox(IlvTransformer t)
	{
		IlvRect r = new IlvRect(0, 0, -1, -1);
		for (int i = 0; i < layers.size(); i++)
		{
			if (!isVisible(i))
				continue;
			ArrayList l = (ArrayList)layers.get(i);
			for (int k = 0; k < l.size(); k++)
				r.addRect(((IlvGraphic)l.get(k)).boundingBox(t));
		}
		return r;
	}

	/** Draws the visible layers, bottom first, and marks the selected objects. */
	public void draw(Graphics g, IlvTransformer t)
	{
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		for (int i = 0; i < layers.size(); i++)
		{
			if (!isVisible(i))
				continue;
			ArrayList l = (ArrayList)layers.get(i);
			for (int k = 0; k < l.size(); k++)
				((IlvGraphic)l.get(k)).draw(g2, t);
		}
		g2.setStroke(new BasicStroke(1f));
		// This stub draws the selection handles itself; JViews draws them through separate
		// selection objects made when an object is selected.
		for (int i = 0; i < selection.size(); i++)
		{
			IlvRect r = ((IlvGraphic)selection.elementAt(i)).boundingBox(t);
			g2.setColor(Color.black);
			float[][] corners = {{r.x, r.y}, {r.x + r.width, r.y}, {r.x, r.y + r.height},
				{r.x + r.width, r.y + r.height}};
			for (int c = 0; c < corners.length; c++)
				g2.fillRect((int)corners[c][0] - 2, (int)corners[c][1] - 2, 5, 5);
		}
	}

	// Reading

	/** Adds the shapes of the file (a class path resource or a file) to layer 0. */
	public void read(String fileName) throws IOException
	{
		String res = fileName.startsWith("/") ? fileName : "/" + fileName;
		InputStream in = IlvManager.class.getResourceAsStream(res);
		if (in == null)
		{
			File f = new File(fileName);
			if (!f.isFile())
				throw new IOException("No such file: " + fileName);
			in = new FileInputStream(f);
		}
		read(in);
	}

	public void read(URL url) throws IOException
	{
		read(url.openStream());
	}

	private void read(InputStream in) throws IOException
	{
		ArrayList shapes = new ArrayList();
		BufferedReader r = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
		try
		{
			String line = r.readLine();
			if (line == null || !line.trim().equals("shapes 1"))
				throw new IOException("Not a shape file");
			int n = 1;
			while ((line = r.readLine()) != null)
			{
				n++;
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				try
				{
					shapes.add(parseShape(line));
				}
				catch (RuntimeException e)
				{
					throw new IOException("Bad shape at line " + n + ": " + e);
				}
			}
		}
		finally
		{
			r.close();
		}
		for (int i = 0; i < shapes.size(); i++)
			addObject((IlvGraphic)shapes.get(i), 0, false);
		changed();
	}

	private static IlvGraphic parseShape(String line)
	{
		StringTokenizer st = new StringTokenizer(line);
		String kind = st.nextToken();
		Color fg = null;
		Color bg = null;
		if (kind.equals("polygon") || kind.equals("line"))
			fg = new Color(Integer.parseInt(st.nextToken(), 16));
		else if (kind.equals("outline"))
		{
			fg = new Color(Integer.parseInt(st.nextToken(), 16));
			bg = new Color(Integer.parseInt(st.nextToken(), 16));
		}
		else
			throw new IllegalArgumentException("unknown shape " + kind);
		ArrayList pts = new ArrayList();
		while (st.hasMoreTokens())
			pts.add(new IlvPoint(Float.parseFloat(st.nextToken()), Float.parseFloat(st.nextToken())));
		IlvPoint[] p = (IlvPoint[])pts.toArray(new IlvPoint[pts.size()]);
		IlvGraphic g;
		if (kind.equals("line"))
		{
			if (p.length != 2)
				throw new IllegalArgumentException("a line has two points");
			g = new IlvLine(p[0].x, p[0].y, p[1].x, p[1].y);
		}
		else if (kind.equals("outline"))
		{
			g = new IlvOutlinePolygon(p);
			g.setBackground(bg);
		}
		else
			g = new IlvPolygon(p);
		g.setForeground(fg);
		return g;
	}
}
