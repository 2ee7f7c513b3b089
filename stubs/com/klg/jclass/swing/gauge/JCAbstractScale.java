/*
 * Stand-in for com.klg.jclass.swing.gauge.JCAbstractScale (JClass Gauge): the Swing component of a
 * gauge that draws its face (foreground colour) on its background, and on the face the ranges,
 * ticks with labels, needles (and, for circular scales, the centre) of the gauge.
 */
package com.klg.jclass.swing.gauge;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.Vector;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;

public abstract class JCAbstractScale extends JComponent implements JCScale
{
	/** Which way values grow: clockwise or not on circular scales, forward (left to right, bottom to top) or not on linear ones. */
	public enum Direction
	{
		CLOCKWISE, COUNTER_CLOCKWISE, FORWARD, BACKWARD
	}

	protected JCGauge gauge;
	private Direction direction;
	private double min, max;
	private Vector ticks = new Vector();
	private Vector ranges = new Vector();
	private boolean paintCompleteBackground = false;
	private CellRendererPane rendererPane = new CellRendererPane();

	protected JCAbstractScale(JCGauge gauge, Direction direction, double min, double max, Color color)
	{
		this.gauge = gauge;
		this.direction = direction;
		this.min = min;
		this.max = max;
		setForeground(color);
		setBackground(color);
		setOpaque(true);
		add(rendererPane);
	}

	public JCGauge getGauge()
	{
		return gauge;
	}

	public Direction getDirection()
	{
		return direction;
	}

	public void setDirection(Direction direction)
	{
		this.direction = direction;
		repaint();
	}

	public double getMin()
	{
		return min;
	}

	public void setMin(double min)
	{
		this.min = min;
		repaint();
	}

	public double getMax()
	{
		return max;
	}

	public void setMax(double max)
	{
		this.max = max;
		repaint();
	}

	public boolean getPaintCompleteBackground()
	{
		return paintCompleteBackground;
	}

	/** True fills the whole component with the background, false only the face's bounds. */
	public void setPaintCompleteBackground(boolean complete)
	{
		paintCompleteBackground = complete;
		repaint();
	}

	public Vector getTicks()
	{
		return new Vector(ticks);
	}

	public void addTick(JCTick tick)
	{
		ticks.add(tick);
		repaint();
	}

	public void addTick(JCTick tick, int index)
	{
		ticks.add(Math.max(0, Math.min(index, ticks.size())), tick);
		repaint();
	}

	public void removeTick(JCTick tick)
	{
		ticks.remove(tick);
		repaint();
	}

	public Vector getRanges()
	{
		return new Vector(ranges);
	}

	public void addRange(JCRange range, int index)
	{
		ranges.add(Math.max(0, Math.min(index, ranges.size())), range);
		repaint();
	}

	public void removeRange(JCRange range)
	{
		ranges.remove(range);
		repaint();
	}

	/** Where a value lies between min (0) and max (1), kept within the scale. */
	protected double fraction(double value)
	{
		if (!(max > min))
			return 0;
		double f = (value - min) / (max - min);
		return Double.isNaN(f) ? 0 : Math.max(0, Math.min(1, f));
	}

	public Dimension getPreferredSize()
	{
		return isPreferredSizeSet() ? super.getPreferredSize() : new Dimension(160, 120);
	}

	/** The space inside the border. */
	protected Rectangle inner()
	{
		Insets in = getInsets();
		return new Rectangle(in.left, in.top, getWidth() - in.left - in.right, getHeight() - in.top - in.bottom);
	}

	protected void paintComponent(Graphics g0)
	{
		Graphics2D g = (Graphics2D) g0.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		paintScale(g, inner());
		g.dispose();
	}

	/** Draws background, face, ranges, ticks, needles and centre into the given space. */
	protected abstract void paintScale(Graphics2D g, Rectangle r);

	/** Draws a tick label component centred on (cx, cy). */
	protected void paintLabel(Graphics2D g, JComponent label, double cx, double cy)
	{
		if (label == null)
			return;
		Dimension d = label.getPreferredSize();
		label.setSize(d);
		rendererPane.paintComponent(g, label, this, (int) Math.round(cx - d.width / 2.0),
			(int) Math.round(cy - d.height / 2.0), d.width, d.height);
	}

	protected Vector needles()
	{
		Vector n = (gauge == null) ? null : gauge.getNeedles();
		return n == null ? new Vector() : n;
	}
}
