/*
 * Stand-in for com.klg.jclass.swing.gauge.JCCircularTick (JClass Gauge): the ticks of a circular
 * scale, drawn along the radius (extents are fractions of the radius), with an optional arc
 * through them.
 */
package com.klg.jclass.swing.gauge;

import java.awt.Color;
import java.awt.Font;

public class JCCircularTick extends JCTick
{
	public JCCircularTick(JCCircularScale scale, boolean drawArc, double startValue, double stopValue,
		double incrementValue, boolean incrementGiven, int precision, int tickWidth, boolean drawLabels,
		boolean drawTicks, double innerExtent, double outerExtent, double labelOffset, Color tickColor,
		JCTickStyle tickStyle, Font font, Color fontColor)
	{
		super(scale, drawArc, startValue, stopValue, incrementValue, incrementGiven, precision, tickWidth,
			drawLabels, drawTicks, innerExtent, outerExtent, labelOffset, tickColor, tickStyle, font, fontColor);
	}
}
