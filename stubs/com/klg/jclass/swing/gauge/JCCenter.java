/*
 * Stand-in for com.klg.jclass.swing.gauge.JCCenter (JClass Gauge): the disc drawn over the centre
 * of a circular scale (radius a fraction of the scale's radius; 0 hides it).
 */
package com.klg.jclass.swing.gauge;

import java.awt.Color;

public class JCCenter
{
	private JCCircularScale scale;
	private Color foreground;
	private double radius;

	public JCCenter(JCCircularScale scale, Color color, double radius)
	{
		this.scale = scale;
		this.foreground = color;
		this.radius = radius;
	}

	private void redraw()
	{
		if (scale != null)
			scale.repaint();
	}

	public double getRadius()
	{
		return radius;
	}

	public void setRadius(double radius)
	{
		this.radius = radius;
		redraw();
	}

	public void setRadius(int radius)
	{
		setRadius((double) radius);
	}

	public Color getForeground()
	{
		return foreground;
	}

	public void setForeground(Color color)
	{
		this.foreground = color;
		redraw();
	}
}
