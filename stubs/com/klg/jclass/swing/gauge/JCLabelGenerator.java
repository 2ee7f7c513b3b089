/*
 * Stand-in for com.klg.jclass.swing.gauge.JCLabelGenerator (JClass Gauge): makes the component
 * that a tick shows as the label of a value.
 */
package com.klg.jclass.swing.gauge;

import javax.swing.JComponent;

public interface JCLabelGenerator
{
	public JComponent makeLabel(JCTick tick, double value, GaugeConstraint constraint);
}
