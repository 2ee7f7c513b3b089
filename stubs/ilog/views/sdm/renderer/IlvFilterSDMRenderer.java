package ilog.views.sdm.renderer;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.sdm.IlvSDMEngine;

/**
 * Stands in for ilog.views.sdm.renderer.IlvFilterSDMRenderer (JViews): a renderer that hands
 * every step to the renderer it filters (or to the base rendering when it filters none), so
 * that subclasses add work before or after a step.
 */
public class IlvFilterSDMRenderer extends IlvSDMRenderer
{
	private IlvSDMRenderer filtered;

	public IlvFilterSDMRenderer()
	{
	}

	public IlvFilterSDMRenderer(IlvSDMRenderer filtered)
	{
		this.filtered = filtered;
	}

	public void setFilteredRenderer(IlvSDMRenderer r)
	{
		filtered = r;
	}

	public void prepareRendering(IlvSDMEngine engine)
	{
		if (filtered != null)
			filtered.prepareRendering(engine);
		else
			super.prepareRendering(engine);
	}

	public IlvGraphic createNodeGraphic(IlvSDMEngine engine, Object node)
	{
		return (filtered != null) ? filtered.createNodeGraphic(engine, node)
			: super.createNodeGraphic(engine, node);
	}

	public void addNodeGraphic(IlvSDMEngine engine, Object node, IlvGraphic obj, boolean isNew)
	{
		if (filtered != null)
			filtered.addNodeGraphic(engine, node, obj, isNew);
		else
			super.addNodeGraphic(engine, node, obj, isNew);
	}

	public IlvLinkImage createLinkGraphic(IlvSDMEngine engine, Object link, IlvGraphic from, IlvGraphic to)
	{
		return (filtered != null) ? filtered.createLinkGraphic(engine, link, from, to)
			: super.createLinkGraphic(engine, link, from, to);
	}

	public void addLinkGraphic(IlvSDMEngine engine, Object link, IlvLinkImage obj, boolean isNew)
	{
		if (filtered != null)
			filtered.addLinkGraphic(engine, link, obj, isNew);
		else
			super.addLinkGraphic(engine, link, obj, isNew);
	}

	public void renderingDone(IlvSDMEngine engine)
	{
		if (filtered != null)
			filtered.renderingDone(engine);
		else
			super.renderingDone(engine);
	}
}
