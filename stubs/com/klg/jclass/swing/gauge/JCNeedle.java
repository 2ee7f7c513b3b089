/*
 * Stand-in for com.klg.jclass.swing.gauge.JCNeedle (JClass Gauge): the indicator of a gauge's
 * current value.
 */
package com.klg.jclass.swing.gauge;

public interface JCNeedle
{
	public double getValue();

	public void setValue(double value);
}
