package ilog.views.sdm.renderer;

import java.awt.Color;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.graphic.IlvPolylineLinkImage;
import ilog.views.graphic.IlvReliefLabel;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.IlvSDMModel;

/**
 * Stands in for ilog.views.sdm.renderer.IlvSDMRenderer (JViews): makes the graphics of an SDM
 * model. This base renders a node as a relief label at its "x", "y" with its "label" and
 * colours, and a link as a polyline link, oriented unless "oriented" is false.
 */
public class IlvSDMRenderer
{
	public void prepareRendering(IlvSDMEngine engine)
	{
	}

	public IlvGraphic createNodeGraphic(IlvSDMEngine engine, Object node)
	{
		IlvSDMModel model = engine.getModel();
		Object label = model.getObjectProperty(node, "label");
		IlvReliefLabel g = new IlvReliefLabel(new IlvPoint(number(model.getObjectProperty(node, "x")),
			number(model.getObjectProperty(node, "y"))), (label == null) ? "" : label.toString(), 2);
		Color c = color(model.getObjectProperty(node, "foreground"));
		if (c != null)
			g.setForeground(c);
		c = color(model.getObjectProperty(node, "background"));
		if (c != null)
			g.setBackground(c);
		return g;
	}

	public void addNodeGraphic(IlvSDMEngine engine, Object node, IlvGraphic obj, boolean isNew)
	{
		engine.getGrapher().addNode(obj, IlvSDMEngine.NODE_LAYER, false);
	}

	public IlvLinkImage createLinkGraphic(IlvSDMEngine engine, Object link, IlvGraphic from, IlvGraphic to)
	{
		Object oriented = engine.getModel().getObjectProperty(link, "oriented");
		IlvLinkImage g = new IlvPolylineLinkImage(from, to, !Boolean.FALSE.equals(oriented), null);
		Color c = color(engine.getModel().getObjectProperty(link, "foreground"));
		if (c != null)
			g.setForeground(c);
		return g;
	}

	public void addLinkGraphic(IlvSDMEngine engine, Object link, IlvLinkImage obj, boolean isNew)
	{
		engine.getGrapher().addLink(obj, IlvSDMEngine.LINK_LAYER, false);
	}

	public void renderingDone(IlvSDMEngine engine)
	{
	}

	private static float number(Object value)
	{
		return (value instanceof Number) ? ((Number)value).floatValue() : 0f;
	}

	private static Color color(Object value)
	{
		if (value instanceof Color)
			return (Color)value;
		if (value instanceof Number)
			return new Color(((Number)value).intValue());
		return null;
	}
}
