/*
 * Stand-in for com.klg.jclass.chart.JCChartStyle (JClass Chart): how a series (or an axis grid)
 * is drawn: fill colour, line colour and width, point symbol shape, size and colour.
 */
package com.klg.jclass.chart;

import java.awt.Color;

public class JCChartStyle
{
	/** Symbol shapes. */
	public static final int NONE = 0;
	public static final int DOT = 1;
	public static final int BOX = 2;

	private JCFillStyle fillStyle;
	private Color lineColor;
	private int lineWidth = 1;
	private int symbolShape = DOT;
	private int symbolSize = 6;
	private Color symbolColor;

	public JCChartStyle(Color color)
	{
		fillStyle = new JCFillStyle(color);
		lineColor = color;
		symbolColor = color;
	}

	public JCFillStyle getFillStyle()
	{
		return fillStyle;
	}

	public Color getFillColor()
	{
		return fillStyle.getColor();
	}

	public void setFillColor(Color color)
	{
		fillStyle.setColor(color);
	}

	public Color getLineColor()
	{
		return lineColor;
	}

	public void setLineColor(Color color)
	{
		lineColor = color;
	}

	public int getLineWidth()
	{
		return lineWidth;
	}

	public void setLineWidth(int width)
	{
		lineWidth = width;
	}

	public int getSymbolShape()
	{
		return symbolShape;
	}

	public void setSymbolShape(int shape)
	{
		symbolShape = shape;
	}

	public int getSymbolSize()
	{
		return symbolSize;
	}

	public void setSymbolSize(int size)
	{
		symbolSize = size;
	}

	public Color getSymbolColor()
	{
		return symbolColor;
	}

	public void setSymbolColor(Color color)
	{
		symbolColor = color;
	}
}
