/*
 * Prints a component as a single page, shrinking it when needed so it fits the page format's
 * imageable area.
 */
package candle.fw.pres;

import ilog.views.util.print.IlvPrintableObject;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

class PresentationAdapterClosure6 extends IlvPrintableObject {

	private final Component component;
	private final PresentationAdapter adapter;

	PresentationAdapterClosure6(PresentationAdapter adapter, Component component) {
		super();
		this.adapter= adapter;
		this.component= component;
	}

	@Override
	public int print(Graphics g,
	                 PageFormat pageFormat,
	                 int page_number) {
		// Only page index 0 exists; any later index returns NO_SUCH_PAGE, which ends the job after
		// one page.
		if (page_number > 0) {
			return Printable.NO_SUCH_PAGE;
		}

		// Moves the origin into the imageable area so drawing starts inside the margins; the int
		// casts drop any fractional offset.
		g.translate((int) pageFormat.getImageableX(), (int) pageFormat.getImageableY());

		// Compute the resize_factor in order to fit the component into the page's bounds
		double resize_factor_x= 1;
		double resize_factor_y= 1;
		final double offset= 0.01;

		// Each axis shrinks in steps of 0.01 until the scaled size fits, e.g. width 800 into 600
		// stops near 0.75; the two factors are independent, so the aspect ratio can change.
		while (resize_factor_x * component.getWidth() > pageFormat.getImageableWidth()) {
			resize_factor_x-= offset;
		}
		while (resize_factor_y * component.getHeight() > pageFormat.getImageableHeight()) {
			resize_factor_y-= offset;
		}

		// Scaling is applied only when an axis shrank; a component that already fits prints at
		// natural size and is never enlarged.
		if (resize_factor_x < 1 || resize_factor_y < 1) {

			// Change the scale on the printer graphics object
			final Graphics2D g2d= (Graphics2D) g;
			g2d.scale(resize_factor_x, resize_factor_y);

		}
		component.print(g);
		return Printable.PAGE_EXISTS;
	}
}
