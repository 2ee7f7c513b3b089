/*
 * Stand-in for com.klg.jclass.chart.JCChartLabelManager (JClass Chart): the list of chart labels
 * a chart draws.
 */
package com.klg.jclass.chart;

import java.util.ArrayList;
import java.util.List;

public class JCChartLabelManager
{
	private JCChart chart;
	private List labels = new ArrayList();

	JCChartLabelManager(JCChart chart)
	{
		this.chart = chart;
	}

	public void addChartLabel(JCChartLabel label)
	{
		labels.add(label);
		chart.changed();
	}

	public JCChartLabel getChartLabels(int index)
	{
		return (index >= 0 && index < labels.size()) ? (JCChartLabel) labels.get(index) : null;
	}

	public void setChartLabels(int index, JCChartLabel label)
	{
		if (index >= 0 && index < labels.size())
			labels.set(index, label);
		else if (index == labels.size())
			labels.add(label);
		chart.changed();
	}

	public int getNumChartLabels()
	{
		return labels.size();
	}

	public void removeAllChartLabels()
	{
		labels.clear();
		chart.changed();
	}

	List getLabels()
	{
		return labels;
	}
}
