/*
 * Stand-in for com.klg.jclass.chart.ChartDataModel (JClass Chart, not available from a registry):
 * the data a ChartDataView draws, one x array and one y array per series.
 */
package com.klg.jclass.chart;

public interface ChartDataModel
{
	/** The x values of the series. */
	public double[] getXSeries(int series);

	/** The y values of the series. */
	public double[] getYSeries(int series);

	public int getNumSeries();
}
