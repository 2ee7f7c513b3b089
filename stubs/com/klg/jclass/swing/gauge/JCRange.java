/*
 * Stand-in for com.klg.jclass.swing.gauge.JCRange (JClass Gauge): a coloured band of a scale
 * between two values.
 */
package com.klg.jclass.swing.gauge;

import java.awt.Color;

public interface JCRange
{
	public double getStartValue();

	public double getStopValue();

	public Color getColor();
}
