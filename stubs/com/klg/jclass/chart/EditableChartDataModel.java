/*
 * Stand-in for com.klg.jclass.chart.EditableChartDataModel (JClass Chart): a data model whose
 * y values can be changed one at a time.
 */
package com.klg.jclass.chart;

public interface EditableChartDataModel extends ChartDataModel
{
	/** Sets one y value; returns false when the series or index is not valid. */
	public boolean setDataItem(int series, int index, double value);
}
