/*
 * Stand-in for com.klg.jclass.chart.JCPickListener (JClass Chart): told of the data point that a
 * pick trigger (a click) hit.
 */
package com.klg.jclass.chart;

public interface JCPickListener extends java.util.EventListener
{
	public void pick(JCPickEvent e);
}
