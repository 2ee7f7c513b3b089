/*
 * Stand-in for com.klg.jclass.swing.gauge.JCAbstractRange (JClass Gauge): a range drawn on a
 * scale from its start to its stop value, across the scale from the start to the stop extent
 * (fractions of the radius or of the bar's thickness).
 */
package com.klg.jclass.swing.gauge;

import java.awt.Color;

public abstract class JCAbstractRange implements JCRange
{
	protected JCAbstractScale scale;
	protected Color color;
	protected double startExtent, stopExtent;
	protected double startValue, stopValue;

	protected JCAbstractRange(Color color, JCAbstractScale scale, double startExtent, double stopExtent,
		double startValue, double stopValue)
	{
		this.color = color;
		this.scale = scale;
		this.startExtent = startExtent;
		this.stopExtent = stopExtent;
		this.startValue = startValue;
		this.stopValue = stopValue;
	}

	public Color getColor()
	{
		return color;
	}

	public double getStartValue()
	{
		return startValue;
	}

	public double getStopValue()
	{
		return stopValue;
	}

	/** The extents, or the outer band of the scale when they give no band. */
	double[] extents()
	{
		double a = Math.min(startExtent, stopExtent), b = Math.max(startExtent, stopExtent);
		return (b > a) ? new double[] { a, b } : new double[] { 0.85, 1.0 };
	}
}
