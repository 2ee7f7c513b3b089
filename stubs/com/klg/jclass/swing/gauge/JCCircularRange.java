/*
 * Stand-in for com.klg.jclass.swing.gauge.JCCircularRange (JClass Gauge): a range of a circular
 * scale, drawn as a ring sector.
 */
package com.klg.jclass.swing.gauge;

import java.awt.Color;

public class JCCircularRange extends JCAbstractRange
{
	public JCCircularRange(Color color, JCCircularScale scale, double startExtent, double stopExtent,
		double startValue, double stopValue)
	{
		super(color, scale, startExtent, stopExtent, startValue, stopValue);
	}
}
