package candle.fw.pres.adapters;

import ice.storm.StormPrinter;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Shows the page a StormPrinter has laid out last, on a white sheet of the page size: the preview
 * of the BrowserPrint dialog, and the picture of the browser view when the view is printed.
 */
class PrintComponent extends Canvas {
	private final StormPrinter printer;
	private final int pageWidth;
	private final int pageHeight;
	
	
	PrintComponent(StormPrinter printer, int pageWidth, int pageHeight) {
		this.printer = printer;
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
	}
	
	public Dimension getPreferredSize() {
		return new Dimension(pageWidth, pageHeight);
	}
	
	public void paint(Graphics g) {
		g.setColor(Color.white);
		// The white sheet is painted first, at the page size rather than the canvas size, because
		// printPage draws only the laid-out content over it.
		g.fillRect(0, 0, pageWidth, pageHeight);
		printer.printPage(g);
	}
	
}
