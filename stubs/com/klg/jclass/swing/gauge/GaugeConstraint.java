/*
 * Stand-in for com.klg.jclass.swing.gauge.GaugeConstraint (JClass Gauge): what a label generator
 * is told about the place of a label: the gauge it is made for.
 */
package com.klg.jclass.swing.gauge;

public class GaugeConstraint
{
	private JCGauge gauge;

	public GaugeConstraint(JCGauge gauge)
	{
		this.gauge = gauge;
	}

	public JCGauge getGauge()
	{
		return gauge;
	}
}
