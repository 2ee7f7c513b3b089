package ilog.views.sdm.renderer.graphlayout;

import java.util.Vector;

import ilog.views.IlvGraphic;
import ilog.views.graphlayout.IlvGraphLayout;
import ilog.views.graphlayout.IlvGraphLayoutException;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.renderer.IlvFilterSDMRenderer;
import ilog.views.sdm.renderer.IlvSDMRenderer;

/**
 * Stands in for ilog.views.sdm.renderer.graphlayout.IlvGraphLayoutRenderer (JViews): runs a
 * graph layout on the grapher when rendering is done, before the renderers it filters finish.
 * Node graphics whose property "_accepted" is Boolean.TRUE when they are added keep their
 * place.
 */
public class IlvGraphLayoutRenderer extends IlvFilterSDMRenderer
{
	private IlvGraphLayout layout;
	private final Vector kept = new Vector();

	public IlvGraphLayoutRenderer()
	{
	}

	public IlvGraphLayoutRenderer(IlvSDMRenderer filtered)
	{
		super(filtered);
	}

	public void setGraphLayout(IlvGraphLayout layout)
	{
		this.layout = layout;
	}

	public void prepareRendering(IlvSDMEngine engine)
	{
		kept.clear();
		super.prepareRendering(engine);
	}

	public void addNodeGraphic(IlvSDMEngine engine, Object node, IlvGraphic obj, boolean isNew)
	{
		super.addNodeGraphic(engine, node, obj, isNew);
		if (Boolean.TRUE.equals(obj.getProperty("_accepted")))
			kept.addElement(obj);
	}

	public void renderingDone(IlvSDMEngine engine)
	{
		if (layout != null)
		{
			layout.attach(engine.getGrapher());
			for (int i = 0; i < kept.size(); i++)
				layout.setFixed(kept.elementAt(i), true);
			layout.setPreserveFixedNodes(true);
			try
			{
				layout.performLayout(true, false);
			}
			catch (IlvGraphLayoutException e)
			{
				// the nodes keep the places they were made at
			}
			layout.detach();
		}
		super.renderingDone(engine);
	}
}
