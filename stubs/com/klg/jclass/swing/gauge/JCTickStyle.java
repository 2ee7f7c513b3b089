/*
 * Stand-in for com.klg.jclass.swing.gauge.JCTickStyle (JClass Gauge): the shape of a tick mark.
 */
package com.klg.jclass.swing.gauge;

public enum JCTickStyle
{
	CIRCLE, DIAMOND, LINE, RECTANGLE, REVERSE_TRIANGLE, TRIANGLE
}
