/*
 * Stand-in for com.klg.jclass.swing.gauge.JCLinearTick (JClass Gauge): the ticks of a linear
 * scale, drawn across the bar (extents are fractions of its thickness).
 */
package com.klg.jclass.swing.gauge;

import java.awt.Color;
import java.awt.Font;

public class JCLinearTick extends JCTick
{
	public JCLinearTick(JCLinearScale scale, boolean drawArc, double startValue, double stopValue,
		double incrementValue, boolean incrementGiven, int precision, int tickWidth, boolean drawLabels,
		boolean drawTicks, double innerExtent, double outerExtent, double labelOffset, Color tickColor,
		JCTickStyle tickStyle, Font font, Color fontColor)
	{
		super(scale, drawArc, startValue, stopValue, incrementValue, incrementGiven, precision, tickWidth,
			drawLabels, drawTicks, innerExtent, outerExtent, labelOffset, tickColor, tickStyle, font, fontColor);
	}
}
