/*
 * Stand-in for the fill style of a com.klg.jclass.chart.JCChartStyle (JClass Chart): the colour
 * bars, areas and pie slices are filled with.
 */
package com.klg.jclass.chart;

import java.awt.Color;

public class JCFillStyle
{
	private Color color;

	public JCFillStyle(Color color)
	{
		this.color = color;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}
}
