/*
 * Stand-in for com.klg.jclass.swing.gauge.JCIndicatorStyle (JClass Gauge): the shape of a needle.
 */
package com.klg.jclass.swing.gauge;

public enum JCIndicatorStyle
{
	ARROW, CIRCLE, POINTER, RECTANGLE, TAILED_ARROW, TAILED_POINTER, TRIANGLE
}
