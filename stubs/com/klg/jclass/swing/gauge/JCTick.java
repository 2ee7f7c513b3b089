/*
 * Stand-in for com.klg.jclass.swing.gauge.JCTick (JClass Gauge): a set of tick marks of a scale,
 * one every increment from the start to the stop value, drawn across the scale from the inner to
 * the outer extent in a tick style and colour, and labelled (by the label generator if one is set)
 * a label offset further in.
 */
package com.klg.jclass.swing.gauge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JLabel;

public abstract class JCTick
{
	protected JCAbstractScale scale;
	private boolean drawArc;
	private double startValue, stopValue, incrementValue;
	private boolean incrementGiven;
	private int precision;
	private int tickWidth;
	private boolean drawLabels, drawTicks;
	private double innerExtent, outerExtent, labelOffset;
	private Color tickColor;
	private JCTickStyle tickStyle;
	private Font font;
	private Color fontColor;
	private JCLabelGenerator labelGenerator;

	protected JCTick(JCAbstractScale scale, boolean drawArc, double startValue, double stopValue,
		double incrementValue, boolean incrementGiven, int precision, int tickWidth, boolean drawLabels,
		boolean drawTicks, double innerExtent, double outerExtent, double labelOffset, Color tickColor,
		JCTickStyle tickStyle, Font font, Color fontColor)
	{
		this.scale = scale;
		this.drawArc = drawArc;
		this.startValue = startValue;
		this.stopValue = stopValue;
		this.incrementValue = incrementValue;
		this.incrementGiven = incrementGiven;
		this.precision = precision;
		this.tickWidth = tickWidth;
		this.drawLabels = drawLabels;
		this.drawTicks = drawTicks;
		this.innerExtent = innerExtent;
		this.outerExtent = outerExtent;
		this.labelOffset = labelOffset;
		this.tickColor = tickColor;
		this.tickStyle = tickStyle;
		this.font = font;
		this.fontColor = fontColor;
	}

	/** Draws the tick again (after its scale or settings changed). */
	public void redraw()
	{
		if (scale != null)
			scale.repaint();
	}

	public void setStartValue(double v) { startValue = v; redraw(); }

	public void setStopValue(double v) { stopValue = v; redraw(); }

	public double getIncrementValue() { return incrementValue; }

	public void setIncrementValue(double v) { incrementValue = v; redraw(); }

	public int getPrecision() { return precision; }

	public void setPrecision(int p) { precision = p; redraw(); }

	public boolean getDrawLabels() { return drawLabels; }

	public void setDrawLabels(boolean b) { drawLabels = b; redraw(); }

	public boolean getDrawTicks() { return drawTicks; }

	public boolean getDrawArc() { return drawArc; }

	public double getInnerExtent() { return innerExtent; }

	public double getOuterExtent() { return outerExtent; }

	public double getLabelOffset() { return labelOffset; }

	public Color getTickColor() { return tickColor; }

	public void setTickColor(Color c) { tickColor = c; redraw(); }

	public JCTickStyle getTickStyle() { return tickStyle; }

	public void setTickStyle(JCTickStyle s) { tickStyle = s; redraw(); }

	public Font getFont() { return font; }

	public void setFont(Font f) { font = f; redraw(); }

	public Color getFontColor() { return fontColor; }

	public JCLabelGenerator getLabelGenerator() { return labelGenerator; }

	public void setLabelGenerator(JCLabelGenerator g) { labelGenerator = g; redraw(); }

	/** The values that get a tick: start to stop by the increment, within the scale. */
	List values()
	{
		List list = new ArrayList();
		double lo = Math.max(Math.min(startValue, stopValue), scale.getMin());
		double hi = Math.min(Math.max(startValue, stopValue), scale.getMax());
		if (hi < lo)
			return list;
		if (!(incrementValue > 0) || (hi - lo) / incrementValue > 1000)
		{
			list.add(new Double(lo));
			if (hi > lo)
				list.add(new Double(hi));
			return list;
		}
		double eps = incrementValue * 1e-9;
		for (double v = lo; v <= hi + eps; v += incrementValue)
			list.add(new Double(Math.min(v, hi)));
		return list;
	}

	/** The label of a value: the generator's, else the value with the tick's precision. */
	JComponent makeLabel(double value)
	{
		if (labelGenerator != null)
			return labelGenerator.makeLabel(this, value, new GaugeConstraint(scale.getGauge()));
		DecimalFormat f = new DecimalFormat();
		f.setMinimumFractionDigits(Math.max(0, precision));
		f.setMaximumFractionDigits(Math.max(0, precision));
		f.setGroupingUsed(false);
		JLabel label = new JLabel(f.format(value));
		if (font != null)
			label.setFont(font);
		if (fontColor != null)
			label.setForeground(fontColor);
		return label;
	}

	/**
	 * Draws one mark in local coordinates: it runs along x from 'from' to 'to' (outward), centred
	 * on y = 0, tickWidth wide.
	 */
	void paintMark(Graphics2D g, double from, double to)
	{
		g.setColor(tickColor == null ? Color.black : tickColor);
		double len = to - from, w = Math.max(2, tickWidth);
		int f = (int) Math.round(from), t = (int) Math.round(to), h = (int) Math.round(w / 2);
		switch (tickStyle == null ? JCTickStyle.LINE : tickStyle)
		{
			case CIRCLE:
				double d = Math.min(w, len);
				g.fill(new Ellipse2D.Double(from + (len - d) / 2, -d / 2, d, d));
				break;
			case DIAMOND:
				g.fillPolygon(new Polygon(new int[] { f, (f + t) / 2, t, (f + t) / 2 }, new int[] { 0, -h, 0, h }, 4));
				break;
			case RECTANGLE:
				g.fill(new Rectangle2D.Double(from, -w / 2, len, w));
				break;
			case TRIANGLE:
				g.fillPolygon(new Polygon(new int[] { f, t, t }, new int[] { 0, -h, h }, 3));
				break;
			case REVERSE_TRIANGLE:
				g.fillPolygon(new Polygon(new int[] { t, f, f }, new int[] { 0, -h, h }, 3));
				break;
			default:
				g.setStroke(new BasicStroke((float) Math.max(1, w / 2.5)));
				g.drawLine(f, 0, t, 0);
				g.setStroke(new BasicStroke(1));
		}
	}
}
