/*
 * Stand-in for com.klg.jclass.chart.JCBarChartFormat (JClass Chart): how far the bars of one
 * cluster (one point, one bar a series) overlap, in percent of a bar's width.
 */
package com.klg.jclass.chart;

public class JCBarChartFormat extends JCChartTypeFormat
{
	private int clusterOverlap = 0;

	public JCBarChartFormat(ChartDataView view)
	{
		super(view);
	}

	public int getClusterOverlap()
	{
		return clusterOverlap;
	}

	public void setClusterOverlap(int percent)
	{
		clusterOverlap = Math.max(-100, Math.min(100, percent));
		changed();
	}
}
