/*
 * Stand-in for com.klg.jclass.swing.gauge.JCCircularScale (JClass Gauge): a dial. Its values run
 * along an arc, from the start angle through the extent (degrees, counter-clockwise from 3 o'clock
 * as in java.awt.geom.Arc2D), clockwise or not; the gauge type of the gauge sets the arc. The dial
 * is made as large as the arc's sector fits in the component.
 */
package com.klg.jclass.swing.gauge;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.util.Iterator;
import java.util.List;
import javax.swing.JComponent;

public class JCCircularScale extends JCAbstractScale
{
	private double startAngle;
	private double extent;

	public JCCircularScale(JCCircularGauge gauge, Direction direction, double min, double max,
		double startAngle, double extent, Color color)
	{
		super(gauge, direction, min, max, color);
		setArc(startAngle, extent);
	}

	/** Sets the arc of the values: from the start angle, extent degrees long. */
	public void setArc(double startAngle, double extent)
	{
		this.startAngle = startAngle;
		this.extent = Math.max(1, Math.min(360, extent));
		repaint();
	}

	/** The angle (degrees, counter-clockwise from 3 o'clock) of a value. */
	public double valueToAngle(double value)
	{
		double f = fraction(value);
		if (getDirection() == Direction.COUNTER_CLOCKWISE)
			return startAngle - extent + f * extent;
		return startAngle - f * extent;
	}

	/** The dial's centre and radius in the space r: the arc's sector made as large as fits. */
	private double[] dial(Rectangle r)
	{
		double minX = 0, maxX = 0, minY = 0, maxY = 0;
		for (int i = 0; i <= 72; i++)
		{
			double a = Math.toRadians(startAngle - extent * i / 72);
			minX = Math.min(minX, Math.cos(a));
			maxX = Math.max(maxX, Math.cos(a));
			minY = Math.min(minY, -Math.sin(a));
			maxY = Math.max(maxY, -Math.sin(a));
		}
		double margin = 4;
		double radius = Math.max(1, Math.min((r.width - 2 * margin) / (maxX - minX), (r.height - 2 * margin) / (maxY - minY)));
		double cx = r.x + (r.width - radius * (maxX - minX)) / 2 - radius * minX;
		double cy = r.y + (r.height - radius * (maxY - minY)) / 2 - radius * minY;
		return new double[] { cx, cy, radius };
	}

	private Arc2D sector(double cx, double cy, double radius, double from, double length)
	{
		return new Arc2D.Double(cx - radius, cy - radius, 2 * radius, 2 * radius, from, length,
			length >= 360 ? Arc2D.OPEN : Arc2D.PIE);
	}

	protected void paintScale(Graphics2D g, Rectangle r)
	{
		double[] d = dial(r);
		double cx = d[0], cy = d[1], radius = d[2];
		Arc2D face = sector(cx, cy, radius, startAngle, -extent);
		g.setColor(getBackground());
		if (getPaintCompleteBackground())
			g.fillRect(0, 0, getWidth(), getHeight());
		else
			g.fill(face.getBounds2D());
		g.setColor(getForeground());
		g.fill(extent >= 360 ? new Ellipse2D.Double(cx - radius, cy - radius, 2 * radius, 2 * radius) : (java.awt.Shape) face);
		g.setColor(getForeground().darker());
		g.draw(face);

		for (Iterator i = getRanges().iterator(); i.hasNext();)
		{
			Object o = i.next();
			if (!(o instanceof JCAbstractRange))
				continue;
			JCAbstractRange range = (JCAbstractRange) o;
			double[] e = range.extents();
			double a1 = valueToAngle(range.getStartValue()), a2 = valueToAngle(range.getStopValue());
			Area band = new Area(sector(cx, cy, radius * e[1], a1, a2 - a1));
			band.subtract(new Area(new Ellipse2D.Double(cx - radius * e[0], cy - radius * e[0], 2 * radius * e[0], 2 * radius * e[0])));
			g.setColor(range.getColor());
			g.fill(band);
		}

		for (Iterator i = getTicks().iterator(); i.hasNext();)
		{
			JCTick tick = (JCTick) i.next();
			List values = tick.values();
			if (tick.getDrawArc() && values.size() > 1)
			{
				double a1 = valueToAngle(((Double) values.get(0)).doubleValue());
				double a2 = valueToAngle(((Double) values.get(values.size() - 1)).doubleValue());
				double rr = radius * tick.getOuterExtent();
				g.setColor(tick.getTickColor());
				g.draw(new Arc2D.Double(cx - rr, cy - rr, 2 * rr, 2 * rr, a1, a2 - a1, Arc2D.OPEN));
			}
			for (Iterator v = values.iterator(); v.hasNext();)
			{
				double value = ((Double) v.next()).doubleValue();
				double a = Math.toRadians(valueToAngle(value));
				if (tick.getDrawTicks())
				{
					Graphics2D t = (Graphics2D) g.create();
					t.transform(AffineTransform.getTranslateInstance(cx, cy));
					t.transform(AffineTransform.getRotateInstance(-a));
					tick.paintMark(t, radius * tick.getInnerExtent(), radius * tick.getOuterExtent());
					t.dispose();
				}
				if (tick.getDrawLabels())
				{
					JComponent label = tick.makeLabel(value);
					if (label == null)
						continue;
					java.awt.Dimension ld = label.getPreferredSize();
					double half = Math.hypot(ld.width, ld.height) / 2;
					double lr = radius * tick.getInnerExtent() - tick.getLabelOffset() * (half + 2);
					paintLabel(g, label, cx + Math.cos(a) * lr, cy - Math.sin(a) * lr);
				}
			}
		}

		for (Iterator i = needles().iterator(); i.hasNext();)
		{
			Object o = i.next();
			if (!(o instanceof JCCircularNeedle))
				continue;
			JCCircularNeedle n = (JCCircularNeedle) o;
			Graphics2D t = (Graphics2D) g.create();
			t.transform(AffineTransform.getTranslateInstance(cx, cy));
			t.transform(AffineTransform.getRotateInstance(-Math.toRadians(valueToAngle(n.getValue()))));
			n.paintShape(t, 0, radius * n.getLength(), radius * n.getTailLength());
			t.dispose();
		}

		JCCenter center = (gauge instanceof JCCircularGauge) ? ((JCCircularGauge) gauge).getCenter() : null;
		if (center != null && center.getRadius() > 0)
		{
			double cr = radius * center.getRadius();
			g.setColor(center.getForeground());
			g.fill(new Ellipse2D.Double(cx - cr, cy - cr, 2 * cr, 2 * cr));
		}
	}
}
