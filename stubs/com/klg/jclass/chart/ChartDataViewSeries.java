/*
 * Stand-in for com.klg.jclass.chart.ChartDataViewSeries (JClass Chart): one series of a data view:
 * its name and legend label, its drawing style and its points, read from the view's data model.
 */
package com.klg.jclass.chart;

public class ChartDataViewSeries
{
	private ChartDataView view;
	private String name;
	private String label;
	private JCChartStyle style;

	ChartDataViewSeries(ChartDataView view, String name, String label, JCChartStyle style)
	{
		this.view = view;
		this.name = name;
		this.label = label;
		this.style = style;
	}

	public ChartDataView getDataView()
	{
		return view;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
		view.changed();
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
		view.changed();
	}

	public JCChartStyle getStyle()
	{
		return style;
	}

	/** Index of this series in its view, -1 once removed. */
	public int getIndex()
	{
		return view.indexOf(this);
	}

	private double[] xs()
	{
		ChartDataModel m = view.getDataSource();
		int i = getIndex();
		return (m == null || i < 0) ? null : m.getXSeries(i);
	}

	private double[] ys()
	{
		ChartDataModel m = view.getDataSource();
		int i = getIndex();
		return (m == null || i < 0) ? null : m.getYSeries(i);
	}

	public int getFirstPoint()
	{
		return 0;
	}

	/** Index of the last point that has both an x and a y value, -1 without points. */
	public int getLastPoint()
	{
		double[] x = xs();
		double[] y = ys();
		if (x == null || y == null)
			return -1;
		return Math.min(x.length, y.length) - 1;
	}

	public double getX(int point)
	{
		return xs()[point];
	}

	public double getY(int point)
	{
		return ys()[point];
	}
}
