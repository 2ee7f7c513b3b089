/*
 * Stand-in for com.klg.jclass.swing.gauge.JCCircularNeedle (JClass Gauge): a needle turning about
 * the centre of a circular scale.
 */
package com.klg.jclass.swing.gauge;

import java.awt.Color;

public class JCCircularNeedle extends JCAbstractNeedle
{
	private double tailLength;

	/** Length and tail length are fractions of the scale's radius. */
	public JCCircularNeedle(Color color, double width, JCCircularScale scale, boolean visible, double value,
		double length, JCIndicatorStyle style, double tailLength)
	{
		super(color, width, scale, visible, value, length, style);
		this.tailLength = tailLength;
	}

	/** The tail of the tailed styles, a fifth of the radius unless set. */
	double getTailLength()
	{
		return tailLength > 0 ? tailLength : 0.2;
	}
}
