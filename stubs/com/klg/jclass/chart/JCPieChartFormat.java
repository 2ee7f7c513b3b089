/*
 * Stand-in for com.klg.jclass.chart.JCPieChartFormat (JClass Chart): the "other" slice threshold
 * of pie charts. With THRESHOLD_VALUE, slices whose value is below the threshold are drawn merged
 * into one grey "other" slice; a threshold of 0 draws every slice.
 */
package com.klg.jclass.chart;

public class JCPieChartFormat extends JCChartTypeFormat
{
	public static final int THRESHOLD_NONE = 0;
	public static final int THRESHOLD_VALUE = 1;

	private int thresholdMethod = THRESHOLD_NONE;
	private double thresholdValue = 0.0;

	public JCPieChartFormat(ChartDataView view)
	{
		super(view);
	}

	public void setThresholdMethod(int method)
	{
		thresholdMethod = method;
		changed();
	}

	public void setThresholdValue(double value)
	{
		thresholdValue = value;
		changed();
	}

	/** True when a slice of this value goes into the "other" slice. */
	boolean isOther(double value)
	{
		return thresholdMethod == THRESHOLD_VALUE && value < thresholdValue;
	}
}
