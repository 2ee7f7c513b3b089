/*
 * Stand-in for com.klg.jclass.chart.JCChartLabel (JClass Chart): a label (a Swing component,
 * a JLabel by default) that the chart area draws either at a pixel coordinate (ATTACH_COORD) or
 * at a data point (ATTACH_DATAINDEX). A dwell label is drawn only while the mouse rests on its
 * data point. The anchor says on which side of the attach point the label lies, the offset moves
 * it by some pixels.
 */
package com.klg.jclass.chart;

import java.awt.Point;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class JCChartLabel
{
	/** Attach methods. */
	public static final int ATTACH_COORD = 1;
	public static final int ATTACH_DATAINDEX = 3;

	/** Anchors: the label lies east, west, north or south of the point, or south-west of it. */
	public static final int EAST = 1;
	public static final int WEST = 2;
	public static final int SOUTHWEST = 8;
	public static final int NORTH = 16;
	public static final int SOUTH = 32;

	private JComponent component;
	private ChartDataView view;
	private JCDataIndex dataIndex;
	private int attachMethod = ATTACH_COORD;
	private boolean dwellLabel = false;
	private Point coord = new Point(0, 0);
	private int anchor = 0;
	private Point offset = new Point(0, 0);

	public JCChartLabel(String text)
	{
		component = new JLabel(text);
	}

	public JComponent getComponent()
	{
		return component;
	}

	public void setComponent(JComponent component)
	{
		this.component = component;
	}

	public void setDataView(ChartDataView view)
	{
		this.view = view;
	}

	public JCDataIndex getDataIndex()
	{
		return dataIndex;
	}

	public void setDataIndex(JCDataIndex index)
	{
		this.dataIndex = index;
	}

	public void setAttachMethod(int method)
	{
		this.attachMethod = method;
	}

	public boolean isDwellLabel()
	{
		return dwellLabel;
	}

	public void setDwellLabel(boolean dwell)
	{
		this.dwellLabel = dwell;
	}

	/** The point (in chart coordinates) the label is attached to. */
	public Point getCoord()
	{
		if (attachMethod == ATTACH_DATAINDEX && view != null && dataIndex != null)
		{
			Point p = view.getChart().getChartArea().dataToChart(dataIndex);
			if (p != null)
				return p;
		}
		return new Point(coord);
	}

	public void setCoord(Point coord)
	{
		this.coord = new Point(coord);
	}

	public int getAnchor()
	{
		return anchor;
	}

	public void setAnchor(int anchor)
	{
		this.anchor = anchor;
	}

	public Point getOffset()
	{
		return offset;
	}

	public void setOffset(Point offset)
	{
		this.offset = new Point(offset);
	}
}
