/*
 * Stand-in for com.klg.jclass.chart.JCAxisTitle (JClass Chart): the title of an axis: text, font,
 * visibility, rotation (0 none, 1 turned 90 degrees) and placement (JCLegend anchor codes: WEST,
 * SOUTH, NORTHWEST ...).
 */
package com.klg.jclass.chart;

import java.awt.Font;

public class JCAxisTitle
{
	public static final int ROTATE_NONE = 0;

	private JCAxis axis;
	private String text = "";
	private Font font = new Font("Dialog", Font.PLAIN, 10);
	private boolean visible = false;
	private int rotation = ROTATE_NONE;
	private int placement = 0;

	JCAxisTitle(JCAxis axis)
	{
		this.axis = axis;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
		axis.changed();
	}

	public Font getFont()
	{
		return font;
	}

	public void setFont(Font font)
	{
		this.font = font;
		axis.changed();
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
		axis.changed();
	}

	public int getRotation()
	{
		return rotation;
	}

	public void setRotation(int rotation)
	{
		this.rotation = rotation;
		axis.changed();
	}

	public int getPlacement()
	{
		return placement;
	}

	public void setPlacement(int placement)
	{
		this.placement = placement;
		axis.changed();
	}
}
