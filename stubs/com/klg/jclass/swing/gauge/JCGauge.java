/*
 * Stand-in for com.klg.jclass.swing.gauge.JCGauge (JClass Gauge): a gauge component: a header
 * above, a footer below (both labels by default) and its scale in the middle, which draws the
 * gauge's needles.
 */
package com.klg.jclass.swing.gauge;

import java.awt.BorderLayout;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public abstract class JCGauge extends JComponent
{
	private JComponent header;
	private JComponent footer;
	private JCAbstractScale scale;
	private Vector needles = new Vector();

	protected JCGauge()
	{
		setLayout(new BorderLayout());
		setHeader(new JLabel("", SwingConstants.CENTER));
		setFooter(new JLabel("", SwingConstants.CENTER));
	}

	public JComponent getHeader()
	{
		return header;
	}

	public void setHeader(JComponent c)
	{
		if (header != null && header != c)
			remove(header);
		header = c;
		if (c != null)
			add(c, BorderLayout.NORTH);
		revalidate();
		repaint();
	}

	public JComponent getFooter()
	{
		return footer;
	}

	public void setFooter(JComponent c)
	{
		if (footer != null && footer != c)
			remove(footer);
		footer = c;
		if (c != null)
			add(c, BorderLayout.SOUTH);
		revalidate();
		repaint();
	}

	public JCScale getScale()
	{
		return scale;
	}

	protected void setGaugeScale(JCAbstractScale s)
	{
		if (scale != null && scale != s)
			remove(scale);
		scale = s;
		if (s != null)
			add(s, BorderLayout.CENTER);
		revalidate();
		repaint();
	}

	/** A copy of the scale's ticks, null without a scale. */
	public Vector getTicks()
	{
		return scale == null ? null : scale.getTicks();
	}

	public void addTick(JCTick tick)
	{
		if (scale != null)
			scale.addTick(tick);
	}

	/** A copy of the list of needles, null when the gauge has none. */
	public Vector getNeedles()
	{
		return needles.isEmpty() ? null : new Vector(needles);
	}

	public void addNeedle(JCNeedle needle)
	{
		addNeedle(needle, needles.size());
	}

	public void addNeedle(JCNeedle needle, int index)
	{
		needles.add(Math.max(0, Math.min(index, needles.size())), needle);
		repaint();
	}
}
