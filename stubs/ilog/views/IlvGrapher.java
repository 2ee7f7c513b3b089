package ilog.views;

import java.util.Vector;

/**
 * Stands in for ilog.views.IlvGrapher (JViews): a manager that also knows which of its objects
 * are nodes and which are links between them. Removing a node removes its links.
 */
public class IlvGrapher extends IlvManager
{
	private final Vector nodes = new Vector();
	private final Vector links = new Vector();

	public IlvGrapher(int layerCount)
	{
		super(layerCount);
	}

	public void addNode(IlvGraphic node, int layer, boolean redraw)
	{
		nodes.addElement(node);
		addObject(node, layer, redraw);
	}

	public void addLink(IlvLinkImage link, int layer, boolean redraw)
	{
		links.addElement(link);
		addObject(link, layer, redraw);
	}

	/** The nodes, in the order they were added. */
	public Vector getNodes()
	{
		return new Vector(nodes);
	}

	public Vector getLinks()
	{
		return new Vector(links);
	}

	public Vector getLinksFrom(IlvGraphic node)
	{
		Vector v = new Vector();
		for (int i = 0; i < links.size(); i++)
			if (((IlvLinkImage)links.elementAt(i)).getFrom() == node)
				v.addElement(links.elementAt(i));
		return v;
	}

	public Vector getLinksTo(IlvGraphic node)
	{
		Vector v = new Vector();
		for (int i = 0; i < links.size(); i++)
			if (((IlvLinkImage)links.elementAt(i)).getTo() == node)
				v.addElement(links.elementAt(i));
		return v;
	}

	protected void removed(IlvGraphic obj)
	{
		super.removed(obj);
		links.removeElement(obj);
		if (nodes.removeElement(obj))
		{
			Vector attached = getLinksFrom(obj);
			attached.addAll(getLinksTo(obj));
			for (int i = 0; i < attached.size(); i++)
				removeObject((IlvGraphic)attached.elementAt(i), false);
		}
	}
}
