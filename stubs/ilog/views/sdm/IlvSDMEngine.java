package ilog.views.sdm;

import java.util.Enumeration;
import java.util.Hashtable;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvManagerView;
import ilog.views.sdm.renderer.IlvSDMRenderer;

/**
 * Stands in for ilog.views.sdm.IlvSDMEngine (JViews): shows an SDM model in a grapher. Setting
 * the model renders it: the grapher is emptied, the renderer prepares, makes and adds a graphic
 * for each node (layer 2) and link (layer 1), and is told when rendering is done.
 */
public class IlvSDMEngine
{
	public static final int LINK_LAYER = 1;
	public static final int NODE_LAYER = 2;

	private final IlvGrapher grapher;
	private IlvManagerView referenceView;
	private IlvSDMRenderer renderer = new IlvSDMRenderer();
	private IlvSDMModel model;
	private final Hashtable graphics = new Hashtable();
	private final Hashtable objects = new Hashtable();

	public IlvSDMEngine(IlvGrapher grapher)
	{
		this.grapher = grapher;
	}

	public IlvGrapher getGrapher()
	{
		return grapher;
	}

	public void setReferenceView(IlvManagerView view)
	{
		referenceView = view;
	}

	/** The view the engine draws for, or null. */
	public IlvManagerView getReferenceView()
	{
		return referenceView;
	}

	public void setRenderer(IlvSDMRenderer r)
	{
		renderer = (r == null) ? new IlvSDMRenderer() : r;
	}

	public IlvSDMModel getModel()
	{
		return model;
	}

	/** Sets the model and renders it. */
	public void setModel(IlvSDMModel m)
	{
		model = m;
		render();
	}

	/** The graphic of a model object, or null. */
	public IlvGraphic getGraphic(Object obj)
	{
		return (obj == null) ? null : (IlvGraphic)graphics.get(obj);
	}

	/** The model object of a graphic, or null. */
	public Object getObject(IlvGraphic g)
	{
		return (g == null) ? null : objects.get(g);
	}

	private void render()
	{
		grapher.deleteAll(false);
		graphics.clear();
		objects.clear();
		renderer.prepareRendering(this);
		if (model != null)
		{
			for (Enumeration e = model.getObjects(); e.hasMoreElements(); )
			{
				Object obj = e.nextElement();
				if (model.isLink(obj))
					continue;
				IlvGraphic g = renderer.createNodeGraphic(this, obj);
				if (g != null)
				{
					graphics.put(obj, g);
					objects.put(g, obj);
					renderer.addNodeGraphic(this, obj, g, true);
				}
			}
			for (Enumeration e = model.getObjects(); e.hasMoreElements(); )
			{
				Object obj = e.nextElement();
				if (!model.isLink(obj))
					continue;
				IlvGraphic from = getGraphic(model.getFrom(obj));
				IlvGraphic to = getGraphic(model.getTo(obj));
				if (from == null || to == null)
					continue;
				IlvLinkImage link = renderer.createLinkGraphic(this, obj, from, to);
				if (link != null)
				{
					graphics.put(obj, link);
					objects.put(link, obj);
					renderer.addLinkGraphic(this, obj, link, true);
				}
			}
		}
		renderer.renderingDone(this);
		grapher.reDraw();
	}
}
