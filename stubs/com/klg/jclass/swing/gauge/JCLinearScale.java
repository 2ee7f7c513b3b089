/*
 * Stand-in for com.klg.jclass.swing.gauge.JCLinearScale (JClass Gauge): a bar scale, horizontal or
 * vertical. Values run along the bar (forward: left to right or bottom to top); extents of ticks,
 * ranges and needles are fractions of the bar's thickness, measured from its top (or left) edge.
 */
package com.klg.jclass.swing.gauge;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import javax.swing.JComponent;

public class JCLinearScale extends JCAbstractScale
{
	public enum Orientation
	{
		HORIZONTAL, VERTICAL
	}

	private static final int PAD = 20;

	private Orientation orientation;

	public JCLinearScale(JCLinearGauge gauge, Direction direction, double min, double max,
		Orientation orientation, Color color)
	{
		super(gauge, direction, min, max, color);
		this.orientation = orientation;
	}

	public void setOrientation(Orientation orientation)
	{
		this.orientation = orientation;
		revalidate();
		repaint();
	}

	private boolean horizontal()
	{
		return orientation != Orientation.VERTICAL;
	}

	public Dimension getPreferredSize()
	{
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		return horizontal() ? new Dimension(220, 90) : new Dimension(90, 220);
	}

	/** Position of a value along the bar, in pixels of this component. */
	public double valueToPosition(double value)
	{
		Rectangle r = inner();
		double f = fraction(value);
		if (getDirection() == Direction.BACKWARD)
			f = 1 - f;
		if (horizontal())
			return r.x + PAD + f * (r.width - 2 * PAD);
		return r.y + r.height - PAD - f * (r.height - 2 * PAD);
	}

	/** Moves g to the value's place on the bar's top (left) edge, x pointing across the bar. */
	private Graphics2D across(Graphics2D g, Rectangle r, double value)
	{
		Graphics2D t = (Graphics2D) g.create();
		double p = valueToPosition(value);
		if (horizontal())
		{
			t.transform(AffineTransform.getTranslateInstance(p, r.y));
			t.transform(AffineTransform.getRotateInstance(Math.PI / 2));
		}
		else
			t.transform(AffineTransform.getTranslateInstance(r.x, p));
		return t;
	}

	protected void paintScale(Graphics2D g, Rectangle r)
	{
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(getForeground());
		g.fill(r);
		double thick = horizontal() ? r.height : r.width;

		for (Iterator i = getRanges().iterator(); i.hasNext();)
		{
			Object o = i.next();
			if (!(o instanceof JCAbstractRange))
				continue;
			JCAbstractRange range = (JCAbstractRange) o;
			double[] e = range.extents();
			double p1 = valueToPosition(range.getStartValue()), p2 = valueToPosition(range.getStopValue());
			double lo = Math.min(p1, p2), len = Math.abs(p2 - p1);
			g.setColor(range.getColor());
			if (horizontal())
				g.fill(new Rectangle2D.Double(lo, r.y + e[0] * thick, len, (e[1] - e[0]) * thick));
			else
				g.fill(new Rectangle2D.Double(r.x + e[0] * thick, lo, (e[1] - e[0]) * thick, len));
		}

		for (Iterator i = getTicks().iterator(); i.hasNext();)
		{
			JCTick tick = (JCTick) i.next();
			double lastPos = Double.NaN, lastHalf = 0; // the last label drawn: centre and half length
			for (Iterator v = tick.values().iterator(); v.hasNext();)
			{
				double value = ((Double) v.next()).doubleValue();
				if (tick.getDrawTicks())
				{
					Graphics2D t = across(g, r, value);
					tick.paintMark(t, thick * tick.getInnerExtent(), thick * tick.getOuterExtent());
					t.dispose();
				}
				if (tick.getDrawLabels())
				{
					JComponent label = tick.makeLabel(value);
					if (label == null)
						continue;
					Dimension d = label.getPreferredSize();
					double p = valueToPosition(value);
					double half = (horizontal() ? d.width : d.height) / 2.0 + 1;
					// a label that would overlap the one drawn before it is left out
					if (!Double.isNaN(lastPos) && Math.abs(p - lastPos) < lastHalf + half)
						continue;
					lastPos = p;
					lastHalf = half;
					double size = horizontal() ? d.height : d.width;
					double at = thick * tick.getInnerExtent() - tick.getLabelOffset() * (size / 2 + 2);
					if (horizontal())
						paintLabel(g, label, p, r.y + at);
					else
						paintLabel(g, label, r.x + at, p);
				}
			}
		}

		for (Iterator i = needles().iterator(); i.hasNext();)
		{
			Object o = i.next();
			if (!(o instanceof JCLinearNeedle))
				continue;
			JCLinearNeedle n = (JCLinearNeedle) o;
			Graphics2D t = across(g, r, n.getValue());
			n.paintShape(t, 0, thick * n.getLength(), n.getTailLength());
			t.dispose();
		}
	}
}
