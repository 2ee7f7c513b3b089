/*
 * Stand-in for com.klg.jclass.chart.JCLabelGenerator (JClass Chart): makes the annotation text of
 * an axis value. A null label leaves the value without annotation.
 */
package com.klg.jclass.chart;

public interface JCLabelGenerator
{
	public Object makeLabel(double value, int precision);
}
