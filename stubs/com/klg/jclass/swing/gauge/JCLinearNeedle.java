/*
 * Stand-in for com.klg.jclass.swing.gauge.JCLinearNeedle (JClass Gauge): a needle standing across
 * a linear scale at its value, from the scale's edge towards its ticks.
 */
package com.klg.jclass.swing.gauge;

import java.awt.Color;

public class JCLinearNeedle extends JCAbstractNeedle
{
	private InteractionType interaction;
	private int tailLength;

	/** The length is a fraction of the bar's thickness, the tail length is in pixels. */
	public JCLinearNeedle(Color color, double width, JCLinearScale scale, InteractionType interaction,
		boolean visible, double value, double length, JCIndicatorStyle style, int tailLength)
	{
		super(color, width, scale, visible, value, length, style);
		this.interaction = interaction;
		this.tailLength = tailLength;
	}

	int getTailLength()
	{
		return tailLength;
	}
}
