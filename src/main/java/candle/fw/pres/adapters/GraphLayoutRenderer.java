package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import ilog.views.IlvGraphic;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.renderer.IlvRendererUtil;
import ilog.views.sdm.renderer.IlvSDMRenderer;
import ilog.views.sdm.renderer.graphlayout.IlvGraphLayoutRenderer;

/**
 * Graph layout renderer that marks node graphics according to their
 * "LayoutFixed" property.
 */

public class GraphLayoutRenderer extends IlvGraphLayoutRenderer {
	static Unit unit = null;

	static {
		unit = new Unit("GraphLayoutRenderer", "candle.fw.pres.adapters", "1.1");
	}

	/**
	 * Constructor
	 */
	public GraphLayoutRenderer() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param renderer
	 */
	public GraphLayoutRenderer(IlvSDMRenderer renderer) {
		super(renderer);
	}

	/**
	 * @param engine
	 * @param node
	 * @param obj
	 * @param isnew
	 */
	public void addNodeGraphic(
		IlvSDMEngine engine,
		Object node,
		IlvGraphic obj,
		boolean isnew) {
		Function fn = null;
		{
			fn =
				unit.entry(
					entryOf.Public,
					"addNodeGraphic(IlvSDMEngine,Object,IlvGraphic,boolean)");
		}

		// The property defaults to false, so a node without "LayoutFixed" is marked as not
		// accepted.
		if (IlvRendererUtil
			.getGraphicPropertyAsBoolean(
				engine,
				node,
				"LayoutFixed",
				null,
				false)) { // $//NON-NLS-2$
			obj.setProperty("_accepted", Boolean.TRUE); // $//NON-NLS-2$
		} else {
			obj.setProperty("_accepted", Boolean.FALSE); // $//NON-NLS-2$
		}
		// The flag is set before the call to the superclass so that the layout sees it when the
		// graphic is added.
		super.addNodeGraphic(engine, node, obj, isnew);
		{
			fn.exit();
		}
	} // end method addNodeGraphic
}
