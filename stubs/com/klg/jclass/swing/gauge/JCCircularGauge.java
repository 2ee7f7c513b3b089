/*
 * Stand-in for com.klg.jclass.swing.gauge.JCCircularGauge (JClass Gauge): a gauge with a dial;
 * its gauge type chooses which part of a circle the dial uses. A new gauge comes with a dial
 * (0 to 100 over the top half circle) that has one needle and one set of ticks.
 */
package com.klg.jclass.swing.gauge;

import java.awt.Color;
import java.awt.Font;

public class JCCircularGauge extends JCGauge
{
	/** The part of the circle the dial uses, with its start angle and extent (clockwise). */
	public enum GaugeType
	{
		FULL_CIRCLE(90, 360), TOP_HALF_CIRCLE(180, 180), BOTTOM_HALF_CIRCLE(0, 180), LEFT_HALF_CIRCLE(270, 180),
		RIGHT_HALF_CIRCLE(90, 180), UPPER_RIGHT_QUARTER_CIRCLE(90, 90), LOWER_RIGHT_QUARTER_CIRCLE(0, 90),
		UPPER_LEFT_QUARTER_CIRCLE(180, 90), LOWER_LEFT_QUARTER_CIRCLE(270, 90);

		final double start, extent;

		GaugeType(double start, double extent)
		{
			this.start = start;
			this.extent = extent;
		}
	}

	private GaugeType gaugeType;
	private JCCenter center;

	public JCCircularGauge()
	{
		JCCircularScale s = new JCCircularScale(this, JCAbstractScale.Direction.CLOCKWISE, 0, 100, 180, 180,
			Color.lightGray);
		setScale(s);
		addNeedle(new JCCircularNeedle(Color.black, 8, s, true, 0, 0.8, JCIndicatorStyle.POINTER, 0));
		s.addTick(new JCCircularTick(s, false, 0, 100, 10, false, 0, 5, true, true, 0.75, 0.85, 1.0, Color.black,
			JCTickStyle.LINE, new Font("Dialog", Font.PLAIN, 9), Color.black));
	}

	public GaugeType getGaugeType()
	{
		return gaugeType;
	}

	public void setGaugeType(GaugeType type)
	{
		gaugeType = type;
		applyType();
	}

	private void applyType()
	{
		JCScale s = getScale();
		if (gaugeType != null && s instanceof JCCircularScale)
			((JCCircularScale) s).setArc(gaugeType.start, gaugeType.extent);
	}

	public void setScale(JCCircularScale scale)
	{
		setGaugeScale(scale);
		applyType();
	}

	public JCCenter getCenter()
	{
		return center;
	}

	public void setCenter(JCCenter center)
	{
		this.center = center;
		repaint();
	}
}
