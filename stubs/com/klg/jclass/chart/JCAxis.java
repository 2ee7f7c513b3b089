/*
 * Stand-in for com.klg.jclass.chart.JCAxis (JClass Chart): one axis of the chart area: its range
 * (set, or taken from the data when left to default), placement, grid, title, annotation
 * (values, time labels or point labels) and, for time axes, the time base and unit that turn dates
 * into axis values. An axis placed on another axis at a value (setPlacement(axis, location)) is
 * drawn as a marker line across the chart at that value.
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.awt.Font;
import java.util.Date;

public class JCAxis
{
	/** Annotation methods. */
	public static final int VALUE = 0;
	public static final int TIME_LABELS = 2;
	public static final int POINT_LABELS = 3;

	/** Placements: at the origin of the other axis, at its minimum or maximum side. */
	public static final int ORIGIN = 0;
	public static final int MAX = 2;

	private JCChartArea area;
	private ChartDataView view;
	private boolean xRole;

	private boolean vertical = false;
	private int placement = ORIGIN;
	private JCAxis placementAxis;
	private double placementLocation;

	private double min, max;
	private boolean minSet = false, maxSet = false;
	private double origin = 0.0;
	private double numSpacing = 0.0;
	private double tickSpacing = Double.NaN;

	private boolean gridVisible = false;
	private JCChartStyle gridStyle = new JCChartStyle(Color.lightGray);
	private JCAxisTitle title = new JCAxisTitle(this);
	private Font font = new Font("Dialog", Font.PLAIN, 10);
	private Color foreground = Color.black;
	private JCLabelGenerator labelGenerator;
	private int annotationMethod = VALUE;
	private int annotationRotation = JCAxisTitle.ROTATE_NONE;

	private Date timeBase = new Date();
	private long timeUnit = 1000L;
	private String timeFormat = "HH:mm:ss";

	public JCAxis()
	{
	}

	void attach(JCChartArea area)
	{
		this.area = area;
	}

	/** Makes this the x (or y) axis of the view, whose data gives the default range. */
	void attach(ChartDataView view, boolean xRole)
	{
		this.view = view;
		this.xRole = xRole;
		if (view != null)
			this.area = view.getChart().getChartArea();
	}

	void changed()
	{
		if (area != null)
			area.changed();
	}

	public void setVertical(boolean vertical)
	{
		this.vertical = vertical;
		changed();
	}

	public int getPlacement()
	{
		return placement;
	}

	public void setPlacement(int placement)
	{
		this.placement = placement;
		this.placementAxis = null;
		changed();
	}

	/** Places this axis across the other axis at the given value of it. */
	public void setPlacement(JCAxis axis, double location)
	{
		this.placementAxis = axis;
		this.placementLocation = location;
		changed();
	}

	public void setPlacementLocation(double location)
	{
		this.placementLocation = location;
		changed();
	}

	public JCAxis getPlacementAxis()
	{
		return placementAxis;
	}

	public double getPlacementLocation()
	{
		return placementLocation;
	}

	/** The set minimum, else the one the data gives. */
	public double getMin()
	{
		return minSet ? min : defaultRange()[0];
	}

	public void setMin(double min)
	{
		this.min = min;
		this.minSet = true;
		changed();
	}

	/** The set maximum, else the one the data gives. */
	public double getMax()
	{
		return maxSet ? max : defaultRange()[1];
	}

	public void setMax(double max)
	{
		this.max = max;
		this.maxSet = true;
		changed();
	}

	public void setMaxIsDefault(boolean isDefault)
	{
		this.maxSet = !isDefault;
		changed();
	}

	private double[] defaultRange()
	{
		double[] r = (view == null) ? null : view.dataBounds(xRole);
		if (r == null)
			return new double[] { 0.0, 1.0 };
		// the x range is the points' (bars get half a slot each side); the y range is rounded
		return xRole ? r : JCChartArea.niceRange(r[0], r[1]);
	}

	public double getOrigin()
	{
		return origin;
	}

	public void setOrigin(double origin)
	{
		this.origin = origin;
		changed();
	}

	/** Distance between two annotations, in axis units; 0 chooses it from the range. */
	public double getNumSpacing()
	{
		return numSpacing;
	}

	public void setNumSpacing(double spacing)
	{
		this.numSpacing = spacing;
		changed();
	}

	/** Distance between two tick marks; 0 draws the axis without ticks or annotations. */
	public double getTickSpacing()
	{
		return tickSpacing;
	}

	public void setTickSpacing(double spacing)
	{
		this.tickSpacing = spacing;
		changed();
	}

	public boolean isGridVisible()
	{
		return gridVisible;
	}

	public void setGridVisible(boolean visible)
	{
		this.gridVisible = visible;
		changed();
	}

	public JCChartStyle getGridStyle()
	{
		return gridStyle;
	}

	public JCAxisTitle getTitle()
	{
		return title;
	}

	public void setTitle(JCAxisTitle title)
	{
		if (title != null)
			this.title = title;
		changed();
	}

	public Font getFont()
	{
		return font;
	}

	public void setFont(Font font)
	{
		this.font = font;
		changed();
	}

	public Color getForeground()
	{
		return foreground;
	}

	public void setForeground(Color color)
	{
		this.foreground = color;
		changed();
	}

	public JCLabelGenerator getLabelGenerator()
	{
		return labelGenerator;
	}

	public void setLabelGenerator(JCLabelGenerator generator)
	{
		this.labelGenerator = generator;
		changed();
	}

	public int getAnnotationMethod()
	{
		return annotationMethod;
	}

	public void setAnnotationMethod(int method)
	{
		this.annotationMethod = method;
		changed();
	}

	public int getAnnotationRotation()
	{
		return annotationRotation;
	}

	public void setAnnotationRotation(int rotation)
	{
		this.annotationRotation = rotation;
		changed();
	}

	public Date getTimeBase()
	{
		return timeBase;
	}

	public void setTimeBase(Date base)
	{
		this.timeBase = base;
		changed();
	}

	/** Milliseconds in one axis unit. */
	public void setTimeUnit(long unit)
	{
		this.timeUnit = unit;
		changed();
	}

	public String getTimeFormat()
	{
		return timeFormat;
	}

	public double dateToValue(Date date)
	{
		return (date.getTime() - timeBase.getTime()) / (double) timeUnit;
	}

	public Date valueToDate(double value)
	{
		return new Date(timeBase.getTime() + Math.round(value * timeUnit));
	}
}
