package ilog.views.sdm.renderer;

import ilog.views.sdm.IlvSDMEngine;

/**
 * Stands in for ilog.views.sdm.renderer.IlvRendererUtil (JViews): reading rendering properties
 * of model objects.
 */
public class IlvRendererUtil
{
	/**
	 * The property of obj in the model of the engine as a boolean (a Boolean, or a String
	 * "true"/"false"); when the model has none, the given value, else the default.
	 */
	public static boolean getGraphicPropertyAsBoolean(IlvSDMEngine engine, Object obj, String property,
		Object value, boolean defaultValue)
	{
		Object v = (engine.getModel() == null) ? null : engine.getModel().getObjectProperty(obj, property);
		if (v == null)
			v = value;
		if (v instanceof Boolean)
			return ((Boolean)v).booleanValue();
		if (v instanceof String)
			return Boolean.valueOf(((String)v).trim()).booleanValue();
		return defaultValue;
	}
}
