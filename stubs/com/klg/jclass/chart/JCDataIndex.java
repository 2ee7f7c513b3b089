/*
 * Stand-in for com.klg.jclass.chart.JCDataIndex (JClass Chart): names one data point (series and
 * point index). As a pick result it also holds what was hit (the chart area) and the distance in
 * pixels from the mouse to the point (0 when the mouse is on the bar, slice or symbol).
 */
package com.klg.jclass.chart;

public class JCDataIndex
{
	private int point;
	private ChartDataViewSeries series;
	private ChartDataView view;
	private Object object;
	private int distance;

	public JCDataIndex(int point, ChartDataViewSeries series)
	{
		this(null, series == null ? null : series.getDataView(), series, point, 0);
	}

	JCDataIndex(Object object, ChartDataView view, ChartDataViewSeries series, int point, int distance)
	{
		this.object = object;
		this.view = view;
		this.series = series;
		this.point = point;
		this.distance = distance;
	}

	public int getPoint()
	{
		return point;
	}

	public ChartDataViewSeries getSeries()
	{
		return series;
	}

	public int getSeriesIndex()
	{
		return series == null ? -1 : series.getIndex();
	}

	public ChartDataView getDataView()
	{
		return view;
	}

	public Object getObject()
	{
		return object;
	}

	public int getDistance()
	{
		return distance;
	}

	boolean sameAs(JCDataIndex other)
	{
		return other != null && other.series == series && other.point == point;
	}
}
