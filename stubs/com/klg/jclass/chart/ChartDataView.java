/*
 * Stand-in for com.klg.jclass.chart.ChartDataView (JClass Chart): one set of series drawn in the
 * chart area with one chart type (plot, area, bar, stacking bar, pie), its data model, its x and
 * y axes and the labels of its points. The series follow the model: one series a model series,
 * kept (with their styles) while a model replaces another, dropped with setDataSource(null).
 */
package com.klg.jclass.chart;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class ChartDataView
{
	private static final Color[] SERIES_COLORS = {
		new Color(255, 80, 80), new Color(80, 160, 255), new Color(80, 200, 80), new Color(255, 200, 0),
		new Color(200, 100, 255), new Color(0, 200, 200), new Color(255, 130, 0), new Color(150, 150, 150) };

	private JCChart chart;
	private String name = "";
	private int chartType = JCChart.BAR;
	private ChartDataModel source;
	private List series = new ArrayList();
	private List pointLabels = new ArrayList();
	private JCAxis xAxis, yAxis;
	private boolean inverted = false;
	private boolean bufferPlotData = false;
	private boolean fastUpdate = false;
	private boolean autoLabel = false;
	private double holeValue = Double.MAX_VALUE;
	private JCBarChartFormat barFormat = new JCBarChartFormat(this);
	private JCPieChartFormat pieFormat = new JCPieChartFormat(this);

	ChartDataView(JCChart chart)
	{
		this.chart = chart;
		setXAxis(chart.getChartArea().getXAxis(0));
		setYAxis(chart.getChartArea().getYAxis(0));
	}

	JCChart getChart()
	{
		return chart;
	}

	void changed()
	{
		chart.changed();
	}

	/** The model's data changed: refresh the point labels and draw again. */
	void dataChanged()
	{
		readPointLabels();
		changed();
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getChartType()
	{
		return chartType;
	}

	public void setChartType(int type)
	{
		chartType = type;
		changed();
	}

	/** The format of the given chart type: bar formats for the bar types, the pie format for pies. */
	public JCChartTypeFormat getChartFormat(int type)
	{
		if (type == JCChart.BAR || type == JCChart.STACKING_BAR)
			return barFormat;
		if (type == JCChart.PIE)
			return pieFormat;
		return null;
	}

	public ChartDataModel getDataSource()
	{
		return source;
	}

	public void setDataSource(ChartDataModel model)
	{
		ChartDataSupport.unregister(source, this);
		source = model;
		if (model == null)
			series.clear();
		ChartDataSupport.register(model, this);
		syncSeries();
		readPointLabels();
		changed();
	}

	private void readPointLabels()
	{
		pointLabels.clear();
		if (source instanceof LabelledChartDataModel)
		{
			String[] labels = ((LabelledChartDataModel) source).getPointLabels();
			for (int i = 0; labels != null && i < labels.length; i++)
				pointLabels.add(labels[i]);
		}
	}

	/** Adds or drops series so there is one for each series of the model. */
	private void syncSeries()
	{
		int n = (source == null) ? 0 : source.getNumSeries();
		while (series.size() > n)
			series.remove(series.size() - 1);
		String[] labels = null;
		if (series.size() < n && source instanceof LabelledChartDataModel)
			labels = ((LabelledChartDataModel) source).getSeriesLabels();
		while (series.size() < n)
		{
			int i = series.size();
			String label = (labels != null && i < labels.length) ? labels[i] : "Series " + (i + 1);
			Color color = SERIES_COLORS[i % SERIES_COLORS.length];
			series.add(new ChartDataViewSeries(this, "Series" + (i + 1), label, new JCChartStyle(color)));
		}
	}

	public int getNumSeries()
	{
		syncSeries();
		return series.size();
	}

	/** The series, or null for an index out of range. */
	public ChartDataViewSeries getSeries(int index)
	{
		syncSeries();
		return (index >= 0 && index < series.size()) ? (ChartDataViewSeries) series.get(index) : null;
	}

	int indexOf(ChartDataViewSeries s)
	{
		return series.indexOf(s);
	}

	/** Index of the series with the given name, -1 if none. */
	public int getSeriesIndex(String seriesName)
	{
		int n = getNumSeries();
		for (int i = 0; i < n; i++)
		{
			String s = ((ChartDataViewSeries) series.get(i)).getName();
			if (s != null && s.equals(seriesName))
				return i;
		}
		return -1;
	}

	/** Number of points: the most any series has. */
	int getNumPoints()
	{
		int n = 0;
		for (int i = 0; i < getNumSeries(); i++)
			n = Math.max(n, getSeries(i).getLastPoint() + 1);
		return n;
	}

	public List getPointLabels()
	{
		return pointLabels;
	}

	public int getNumPointLabels()
	{
		return pointLabels.size();
	}

	public void setPointLabel(int index, String label)
	{
		while (pointLabels.size() <= index)
			pointLabels.add(null);
		pointLabels.set(index, label);
		changed();
	}

	String getPointLabel(int index)
	{
		return (index >= 0 && index < pointLabels.size()) ? (String) pointLabels.get(index) : null;
	}

	public JCAxis getXAxis()
	{
		return xAxis;
	}

	public void setXAxis(JCAxis axis)
	{
		xAxis = axis;
		if (axis != null)
			axis.attach(this, true);
		changed();
	}

	public JCAxis getYAxis()
	{
		return yAxis;
	}

	public void setYAxis(JCAxis axis)
	{
		yAxis = axis;
		if (axis != null)
			axis.attach(this, false);
		changed();
	}

	public boolean isInverted()
	{
		return inverted;
	}

	public void setInverted(boolean inverted)
	{
		this.inverted = inverted;
		changed();
	}

	public double getHoleValue()
	{
		return holeValue;
	}

	public void setHoleValue(double value)
	{
		holeValue = value;
		changed();
	}

	boolean isHole(double value)
	{
		return value == holeValue || Double.isNaN(value);
	}

	/** True when the point of the series is missing (its x or y is the hole value). */
	boolean isHole(ChartDataViewSeries s, int point)
	{
		return isHole(s.getX(point)) || isHole(s.getY(point));
	}

	public void setBufferPlotData(boolean buffer)
	{
		bufferPlotData = buffer;
	}

	public void setFastUpdate(boolean fast)
	{
		fastUpdate = fast;
	}

	public void setAutoLabel(boolean auto)
	{
		autoLabel = auto;
	}

	/**
	 * The data range on the x axis (xRole) or the y axis, null without data. Bars take half a slot
	 * on each side of their x and grow from 0; stacked bars add up the series of a point.
	 */
	double[] dataBounds(boolean xRole)
	{
		double lo = Double.POSITIVE_INFINITY, hi = Double.NEGATIVE_INFINITY;
		int ns = getNumSeries();
		int np = getNumPoints();
		for (int p = 0; p < np; p++)
		{
			double pos = 0, neg = 0;
			for (int s = 0; s < ns; s++)
			{
				ChartDataViewSeries sr = getSeries(s);
				if (p > sr.getLastPoint())
					continue;
				double v = xRole ? sr.getX(p) : sr.getY(p);
				if (isHole(sr, p))
					continue;
				if (!xRole && chartType == JCChart.STACKING_BAR)
				{
					if (v >= 0) pos += v; else neg += v;
					lo = Math.min(lo, neg);
					hi = Math.max(hi, pos);
				}
				else
				{
					lo = Math.min(lo, v);
					hi = Math.max(hi, v);
				}
			}
		}
		if (lo > hi)
			return null;
		boolean bars = chartType == JCChart.BAR || chartType == JCChart.STACKING_BAR;
		if (xRole && bars)
			return new double[] { lo - 0.5, hi + 0.5 };
		if (!xRole && (bars || chartType == JCChart.AREA))
		{
			lo = Math.min(lo, 0);
			hi = Math.max(hi, 0);
		}
		return new double[] { lo, hi };
	}
}
