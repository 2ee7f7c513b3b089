/*
 * Stand-in for com.klg.jclass.chart.JCChartTypeFormat (JClass Chart): the settings of a data view
 * that belong to one chart type (ChartDataView.getChartFormat(type)).
 */
package com.klg.jclass.chart;

public abstract class JCChartTypeFormat
{
	protected ChartDataView view;

	protected JCChartTypeFormat(ChartDataView view)
	{
		this.view = view;
	}

	protected void changed()
	{
		view.changed();
	}
}
