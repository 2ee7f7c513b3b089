/*
 * Stand-in for com.klg.jclass.chart.EventTrigger (JClass Chart): binds a mouse action of the
 * chart to a set of modifier keys. The modifiers are the java.awt.Event masks (SHIFT 1, CTRL 2,
 * META 4 = right button, ALT 8); only the PICK action is carried out by this chart, the others
 * (rotate, zoom, customize) are kept but do nothing.
 */
package com.klg.jclass.chart;

import java.awt.event.InputEvent;

public class EventTrigger
{
	public static final int PICK = 4;

	private static final int KEY_MASKS = InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK
		| InputEvent.META_MASK | InputEvent.ALT_MASK;

	private int modifiers;
	private int action;

	public EventTrigger(int modifiers, int action)
	{
		this.modifiers = modifiers;
		this.action = action;
	}

	public int getAction()
	{
		return action;
	}

	/** True when the event's modifier keys (and right button) are exactly this trigger's. */
	boolean matches(InputEvent e)
	{
		return (e.getModifiers() & KEY_MASKS) == modifiers;
	}
}
