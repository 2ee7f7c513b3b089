/*
 * Adds a background to the diagram's grapher while SDM rendering is prepared, using the URL string
 * set through setParameter, which must be called before prepareRendering. prepareRendering first
 * asks the grapher to read the URL as a diagram file. If that throws, loadImage builds an icon
 * from the URL, which is added behind the other objects. renderingDone then gives the reference
 * view a new default transformer.
 */
package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvManagerView;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.graphic.IlvIcon;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.renderer.IlvFilterSDMRenderer;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;

/**
 * Renders a background, read from a URL, behind the diagram.
 */
public class GraphBackgroundRenderer extends IlvFilterSDMRenderer {
	static Unit unit = null;

	static {
		unit = new Unit("GraphBackgroundRenderer", "candle.fw.pres.adapters", "1.1");
	}

	/**
	 * Sets the parameter.
	 * 
	 * @param param
	 *            parameter
	 */
	public void setParameter(String param) {
		_backgroundURL = param;
	}

	/**
	 * Gets the parameter.
	 * 
	 * @return parameter
	 */
	public String getParameter() {
		return _backgroundURL;
	}

	/**
	 * Prepare rendering.
	 * 
	 * @param engine
	 * 
	 */
	public void prepareRendering(IlvSDMEngine engine) {
		Function fn = null;
		{
			fn = unit.entry(entryOf.Public, "prepareRendering(IlvSDMEngine)");
		}

		super.prepareRendering(engine);

		String urlText = _backgroundURL;
		String ext = null;

		int index = urlText.lastIndexOf(".");

		if (index != -1) {
			ext = urlText.substring(index + 1);
		}

		// Try reading the URL as an ILOG file first.
		try {
			IlvGrapher gr = engine.getGrapher();
			gr.read(new URL(_backgroundURL));
		} catch (Exception ex) {
			// Try loading file as an image
			try {
				IlvGraphic gobj = loadImage(engine, new URL(_backgroundURL));

				if (gobj != null) {
					// Layer 0 places the icon beneath the diagram's other objects, and true
					// redraws it.
					engine.getGrapher().addObject(gobj, 0, true);
					// Keeps users from picking or moving the background.
					engine.getGrapher().setSelectable(gobj, false);
				}
			}

			catch (Exception e) {
				e.printStackTrace();
			}
		}
		{
			fn.exit();
		}
	}

	/**
	 * Rendering done. Resets the transformer of the reference view.
	 * 
	 * @param engine
	 * 
	 */
	public void renderingDone(IlvSDMEngine engine) {
		Function fn = null;
		{
			fn = unit.entry(entryOf.Public, "renderingDone(IlvSDMEngine)");
		}
		super.renderingDone(engine);

		try {
			IlvManagerView view = engine.getReferenceView();

			if (view != null) {
				// Drops any zoom or scroll held by the view's previous transformer.
				view.setTransformer(new IlvTransformer());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		{
			fn.exit();
		}
	}

	private IlvGraphic loadImage(IlvSDMEngine engine, URL url) {
		Function fn = null;
		{
			fn = unit.entry(entryOf.Public, "loadImage(IlvSDMEngine,URL)");
		}

		// The reference view serves as the component the tracker loads against.
		MediaTracker tracker = new MediaTracker(engine.getReferenceView());
		Image image = Toolkit.getDefaultToolkit().getImage(url);

		tracker.addImage(image, 0);

		try {
			// Blocks until loading ends; if interrupted, width and height below may still be -1.
			tracker.waitForAll();
		} catch (Exception ex) {
		}

		// The icon sits at the origin, sized to the image's pixel dimensions.
		IlvRect r = new IlvRect(0, 0, 0, 0);

		r.width = image.getWidth(engine.getReferenceView());
		r.height = image.getHeight(engine.getReferenceView());

		return (IlvGraphic) fn.exitFunction(new IlvIcon(url, r));
	}

	/**
	 * Null until setParameter is called.
	 */
	private String _backgroundURL;

}
