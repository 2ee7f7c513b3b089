/*
 * Stand-in for com.klg.jclass.chart.JCPickEvent (JClass Chart): carries the pick result.
 */
package com.klg.jclass.chart;

import java.util.EventObject;

public class JCPickEvent extends EventObject
{
	private JCDataIndex pickResult;

	public JCPickEvent(Object source, JCDataIndex pickResult)
	{
		super(source);
		this.pickResult = pickResult;
	}

	public JCDataIndex getPickResult()
	{
		return pickResult;
	}
}
