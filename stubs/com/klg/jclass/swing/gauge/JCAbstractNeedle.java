/*
 * Stand-in for com.klg.jclass.swing.gauge.JCAbstractNeedle (JClass Gauge): a needle that points at
 * its value on a scale: colour, width (pixels), length (fraction of the radius or of the bar's
 * thickness), style and, for the tailed styles, a tail behind its base.
 */
package com.klg.jclass.swing.gauge;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public abstract class JCAbstractNeedle implements JCNeedle
{
	/** How the user may move the needle; this gauge takes no user input. */
	public enum InteractionType
	{
		NONE
	}

	protected JCAbstractScale scale;
	private Color foreground;
	private double width;
	private boolean visible;
	private double value;
	private double length;
	private JCIndicatorStyle needleStyle;

	protected JCAbstractNeedle(Color color, double width, JCAbstractScale scale, boolean visible, double value,
		double length, JCIndicatorStyle style)
	{
		this.foreground = color;
		this.width = width;
		this.scale = scale;
		this.visible = visible;
		this.value = value;
		this.length = length;
		this.needleStyle = style;
	}

	private void redraw()
	{
		if (scale != null)
			scale.repaint();
	}

	public double getValue()
	{
		return value;
	}

	public void setValue(double value)
	{
		this.value = value;
		redraw();
	}

	public double getLength()
	{
		return length;
	}

	public void setLength(double length)
	{
		this.length = length;
		redraw();
	}

	public void setNeedleWidth(int width)
	{
		this.width = width;
		redraw();
	}

	public void setNeedleStyle(JCIndicatorStyle style)
	{
		this.needleStyle = style;
		redraw();
	}

	public void setForeground(Color color)
	{
		this.foreground = color;
		redraw();
	}

	/**
	 * Draws the needle in local coordinates: it points along x from its base at 'from' to its tip
	 * at 'to', centred on y = 0; the tailed styles reach 'tail' behind the base.
	 */
	void paintShape(Graphics2D g, double from, double to, double tail)
	{
		if (!visible)
			return;
		double w = Math.max(2, width), len = to - from;
		double head = Math.min(len / 3, w * 1.5);
		JCIndicatorStyle style = (needleStyle == null) ? JCIndicatorStyle.POINTER : needleStyle;
		boolean tailed = style == JCIndicatorStyle.TAILED_ARROW || style == JCIndicatorStyle.TAILED_POINTER;
		double base = tailed ? from - tail : from;
		g.setColor(foreground == null ? Color.black : foreground);
		GeneralPath p = new GeneralPath();
		switch (style)
		{
			case ARROW:
			case TAILED_ARROW:
				g.fill(new Rectangle2D.Double(base, -w / 6, to - head - base, w / 3));
				p.moveTo((float) (to - head), (float) (-w / 2));
				p.lineTo((float) to, 0f);
				p.lineTo((float) (to - head), (float) (w / 2));
				break;
			case RECTANGLE:
				g.fill(new Rectangle2D.Double(base, -w / 2, to - base, w));
				return;
			case TRIANGLE:
				p.moveTo((float) (to - Math.min(len, w * 1.5)), (float) (-w / 2));
				p.lineTo((float) to, 0f);
				p.lineTo((float) (to - Math.min(len, w * 1.5)), (float) (w / 2));
				break;
			case CIRCLE:
				g.setStroke(new BasicStroke(2));
				g.draw(new java.awt.geom.Line2D.Double(base, 0, to - w / 2, 0));
				g.setStroke(new BasicStroke(1));
				g.fill(new Ellipse2D.Double(to - w, -w / 2, w, w));
				return;
			default: // POINTER, TAILED_POINTER
				p.moveTo((float) base, (float) (-w / 2));
				p.lineTo((float) to, 0f);
				p.lineTo((float) base, (float) (w / 2));
		}
		p.closePath();
		g.fill(p);
	}
}
