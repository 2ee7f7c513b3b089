/*
 * Extends the ilog.views SDM filter renderer so that, once the engine finishes rendering, the
 * engine's reference view is fitted to show all of its content. The superclass's renderingDone
 * runs first; a null view is skipped, and any exception from fitting is printed rather than passed
 * to the caller.
 */
package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import ilog.views.IlvManagerView;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.renderer.IlvFilterSDMRenderer;

/**
 * The <code>FitToViewRenderer </code> class fits the graph to the view
 * after rendering is finished.
 */
public class FitToViewRenderer extends IlvFilterSDMRenderer
{
public void                             renderingDone               (IlvSDMEngine engine)
{
    Object                            THIS = null;
    Function         end = unit.entry(entryOf.Public, "renderingDone(IlvSDMEngine)");
    
    super.renderingDone(engine);
    try
    {
        IlvManagerView view = engine.getReferenceView();
        if (view != null)
        {
            view.fitTransformerToContent();
        }
    }
    catch (Exception exc)
    {
        exc.printStackTrace();
    }
    
    end.exit();
}
static Unit                              unit                   = null;
static
{
    unit = new Unit("FitToViewRenderer", "candle.fw.pres.adapters", "1.1");
}
}
