/*
 * Stand-in for com.klg.jclass.chart.ChartDataSupport (JClass Chart): tells the charts that show a
 * data model that its data changed (points appended, shifted or removed), so they draw the new
 * data.
 */
package com.klg.jclass.chart;

import java.util.Map;
import java.util.WeakHashMap;

public class ChartDataSupport
{
	/** The view that shows each model (set by ChartDataView.setDataSource). */
	private static final Map views = new WeakHashMap();

	private ChartDataModel source;

	public ChartDataSupport(ChartDataModel source)
	{
		this.source = source;
	}

	static synchronized void register(ChartDataModel model, ChartDataView view)
	{
		if (model != null)
			views.put(model, view);
	}

	static synchronized void unregister(ChartDataModel model, ChartDataView view)
	{
		if (model != null && views.get(model) == view)
			views.remove(model);
	}

	/** Any change (11: points appended, 12: data shifted or reset) makes the views draw again. */
	public void fireChartDataEvent(int type, int series, int point)
	{
		ChartDataView view;
		synchronized (ChartDataSupport.class)
		{
			view = (ChartDataView) views.get(source);
		}
		if (view != null && view.getDataSource() == source)
			view.dataChanged();
	}
}
