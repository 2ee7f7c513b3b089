/*
 * Stand-in for com.klg.jclass.swing.gauge.JCRange (JClass Gauge): a coloured band of a scale
 * between two values.
 */
package com.klg.jclass.swing.gauge;

public interface JCRange
{
}
