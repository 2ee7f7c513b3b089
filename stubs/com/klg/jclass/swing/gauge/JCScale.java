/*
 * Stand-in for com.klg.jclass.swing.gauge.JCScale (JClass Gauge): the value range of a gauge with
 * its ticks and coloured ranges.
 */
package com.klg.jclass.swing.gauge;

import java.util.Vector;

public interface JCScale
{
	public double getMin();

	public void setMin(double min);

	public double getMax();

	public void setMax(double max);

	/** A copy of the list of ticks. */
	public Vector getTicks();

	/** A copy of the list of ranges. */
	public Vector getRanges();

	public void addRange(JCRange range, int index);

	public void removeRange(JCRange range);
}
