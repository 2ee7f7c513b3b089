/*
 * Stand-in for com.klg.jclass.chart.LabelledChartDataModel (JClass Chart): a data model that also
 * names its points (x axis annotations, pie labels) and its series (legend).
 */
package com.klg.jclass.chart;

public interface LabelledChartDataModel extends ChartDataModel
{
	/** One label a point, or null. */
	public String[] getPointLabels();

	/** One label a series, or null. */
	public String[] getSeriesLabels();

	public String getDataSourceName();
}
