/*
 * Stand-in for com.klg.jclass.swing.gauge.JCLinearRange (JClass Gauge): a range of a linear
 * scale, drawn as a band along the bar.
 */
package com.klg.jclass.swing.gauge;

import java.awt.Color;

public class JCLinearRange extends JCAbstractRange
{
	public JCLinearRange(Color color, JCLinearScale scale, double startExtent, double stopExtent,
		double startValue, double stopValue)
	{
		super(color, scale, startExtent, stopExtent, startValue, stopValue);
	}
}
