/*
 * Stand-in for com.klg.jclass.chart.JCChartArea (JClass Chart): the part of the chart that draws
 * the data views: axes with their annotations, grids and titles, the series as plotted lines,
 * areas, clustered or stacked bars (turned sideways when the view is inverted) or one pie a point,
 * marker axes, and the chart labels. Depth, rotation and elevation give bars and pies a 3D look.
 */
package com.klg.jclass.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Draws every data view of the owning chart and answers point queries from the same geometry.
 * layout() rebuilds a Layout on each call from the current size, axis ranges, ticks and the room
 * titles need, and records one Hit per drawn point: a bar rectangle, a pie slice, or a small box
 * around a plotted point. paintComponent paints each view's pies, or its grid, series and axes,
 * from those hits, then draws the chart labels last so they sit on top. pick and dataToChart lay
 * the view out again instead of reading stored state. The axis, depth, rotation and elevation
 * setters report to chart.changed().
 */
public class JCChartArea extends JComponent
{
	private JCChart chart;
	private List xAxes = new ArrayList();
	private List yAxes = new ArrayList();
	private int depth = 0;
	private int rotation = 0;
	private int elevation = 0;
	private CellRendererPane rendererPane = new CellRendererPane();
	private JLabel textRenderer = new JLabel("", SwingConstants.CENTER);

	JCChartArea(JCChart chart)
	{
		this.chart = chart;
		setOpaque(true);
		setBackground(Color.white);
		add(rendererPane);
		JCAxis x = new JCAxis();
		x.attach(this);
		xAxes.add(x);
		JCAxis y = new JCAxis();
		y.setVertical(true);
		y.attach(this);
		yAxes.add(y);
	}

	void changed()
	{
		chart.changed();
	}

	public JCAxis getXAxis(int index)
	{
		return (index >= 0 && index < xAxes.size()) ? (JCAxis) xAxes.get(index) : null;
	}

	public JCAxis getYAxis(int index)
	{
		return (index >= 0 && index < yAxes.size()) ? (JCAxis) yAxes.get(index) : null;
	}

	/** The y axes (the list itself, so it follows later changes). */
	public List getYAxes()
	{
		return yAxes;
	}

	/** Sets the y axis of the index (appended past the end); null removes it. */
	public void setYAxis(int index, JCAxis axis)
	{
		if (axis == null)
		{
			if (index >= 0 && index < yAxes.size())
				yAxes.remove(index);
		}
		else
		{
			axis.attach(this);
			if (index >= 0 && index < yAxes.size())
				yAxes.set(index, axis);
			else
				yAxes.add(axis);
		}
		changed();
	}

	public int getDepth()
	{
		return depth;
	}

	public void setDepth(int depth)
	{
		this.depth = depth;
		changed();
	}

	public int getRotation()
	{
		return rotation;
	}

	public void setRotation(int rotation)
	{
		this.rotation = rotation;
		changed();
	}

	public int getElevation()
	{
		return elevation;
	}

	public void setElevation(int elevation)
	{
		this.elevation = elevation;
		changed();
	}

	// ------------------------------------------------------------------ scales

	/** A step of 1, 2 or 5 times a power of ten that cuts the range into about n parts. */
	static double niceStep(double range, int n)
	{
		if (!(range > 0) || Double.isInfinite(range))
			return 1.0;
		double raw = range / n;
		double p = Math.pow(10, Math.floor(Math.log10(raw)));
		double f = raw / p;
		return (f < 1.5 ? 1 : f < 3 ? 2 : f < 7 ? 5 : 10) * p;
	}

	/** The range widened to whole steps (an empty range is widened by one step). */
	static double[] niceRange(double lo, double hi)
	{
		if (hi == lo)
		{
			double d = (lo == 0) ? 1 : Math.abs(lo) * 0.1;
			lo -= d;
			hi += d;
		}
		double step = niceStep(hi - lo, 5);
		return new double[] { Math.floor(lo / step) * step, Math.ceil(hi / step) * step };
	}

	private static int precision(double step)
	{
		return step >= 1 ? 0 : (int) Math.ceil(-Math.log10(step) - 1e-9);
	}

	/** A tick of an axis: its value and annotation (null: tick without text). */
	private static class Tick
	{
		double value;
		String text;

		Tick(double value, String text)
		{
			this.value = value;
			this.text = text;
		}
	}

	private List ticks(JCAxis axis, ChartDataView v, boolean xRole, double min, double max)
	{
		List list = new ArrayList();
		if (axis.getTickSpacing() == 0.0 || !(max > min))
			return list;
		int method = xRole ? axis.getAnnotationMethod() : JCAxis.VALUE;
		boolean bars = v.getChartType() == JCChart.BAR || v.getChartType() == JCChart.STACKING_BAR;
		if (method == JCAxis.POINT_LABELS)
		{
			ChartDataViewSeries s = v.getSeries(0);
			int n = (s == null) ? 0 : s.getLastPoint() + 1;
			for (int p = 0; p < n; p++)
			{
				double x = s.getX(p);
				if (x >= min && x <= max)
					list.add(new Tick(x, v.getPointLabel(p)));
			}
			return list;
		}
		double step = axis.getNumSpacing() > 0 ? axis.getNumSpacing()
			: (xRole && bars) ? Math.max(1.0, niceStep(max - min, 10)) : niceStep(max - min, 6);
		int prec = precision(step);
		SimpleDateFormat time = (method == JCAxis.TIME_LABELS) ? new SimpleDateFormat(axis.getTimeFormat()) : null;
		DecimalFormat number = new DecimalFormat();
		number.setMinimumFractionDigits(prec);
		number.setMaximumFractionDigits(prec);
		number.setGroupingUsed(false);
		for (double t = Math.ceil(min / step - 1e-9) * step; t <= max + step * 1e-9; t += step)
		{
			double value = Math.abs(t) < step * 1e-9 ? 0.0 : t;
			String text;
			if (time != null)
				text = time.format(axis.valueToDate(value));
			else if (axis.getLabelGenerator() != null)
			{
				Object o = axis.getLabelGenerator().makeLabel(value, prec);
				text = (o == null) ? null : o.toString();
			}
			else
				text = number.format(value);
			list.add(new Tick(value, text));
		}
		return list;
	}

	// ------------------------------------------------------------------ layout

	/** What was drawn for one data point: its shape (for picking) and its attach point. */
	private static class Hit
	{
		ChartDataViewSeries series;
		int point;
		Shape shape;
		Point2D center;

		Hit(ChartDataViewSeries series, int point, Shape shape, Point2D center)
		{
			this.series = series;
			this.point = point;
			this.shape = shape;
			this.center = center;
		}
	}

	/** Where everything of one data view goes in the current size of the area. */
	private class Layout
	{
		ChartDataView v;
		int type;
		boolean inverted;
		Rectangle plot;
		double xMin, xMax, yMin, yMax;
		List xTicks, yTicks;
		List hits = new ArrayList();
		int dx, dy; // 3D offset

		Point2D toPixel(double x, double y)
		{
			double fx = (x - xMin) / (xMax - xMin);
			double fy = (y - yMin) / (yMax - yMin);
			if (inverted)
				return new Point2D.Double(plot.x + fy * plot.width, plot.y + plot.height - fx * plot.height);
			return new Point2D.Double(plot.x + fx * plot.width, plot.y + plot.height - fy * plot.height);
		}

		JCAxis hAxis()
		{
			return inverted ? v.getYAxis() : v.getXAxis();
		}

		JCAxis vAxis()
		{
			return inverted ? v.getXAxis() : v.getYAxis();
		}

		List hTicks()
		{
			return inverted ? yTicks : xTicks;
		}

		List vTicks()
		{
			return inverted ? xTicks : yTicks;
		}
	}

	private Layout layout(ChartDataView v)
	{
		Layout l = new Layout();
		l.v = v;
		l.type = v.getChartType();
		l.inverted = v.isInverted() && l.type != JCChart.PIE;
		if (depth > 0)
		{
			l.dx = Math.min(30, depth / 2 + Math.abs(rotation) / 5);
			l.dy = Math.min(30, depth / 2 + Math.abs(elevation) / 5);
		}
		Rectangle r = new Rectangle(0, 0, getWidth(), getHeight());
		if (l.type == JCChart.PIE)
		{
			l.plot = new Rectangle(r.x + 5, r.y + 5, r.width - 10, r.height - 10);
			layoutPies(l);
			return l;
		}
		JCAxis xa = v.getXAxis(), ya = v.getYAxis();
		l.xMin = xa.getMin();
		l.xMax = xa.getMax();
		l.yMin = ya.getMin();
		l.yMax = ya.getMax();
		if (!(l.xMax > l.xMin))
			l.xMax = l.xMin + 1;
		if (!(l.yMax > l.yMin))
			l.yMax = l.yMin + 1;
		l.xTicks = ticks(xa, v, true, l.xMin, l.xMax);
		l.yTicks = ticks(ya, v, false, l.yMin, l.yMax);

		int[] space = titleSpace(l);
		int left = 6 + labelsExtent(l.vTicks(), l.vAxis(), false) + space[LEFT];
		int bottom = 6 + labelsExtent(l.hTicks(), l.hAxis(), true) + space[BOTTOM];
		int top = 10 + Math.max(l.dy, space[TOP]);
		int right = 25 + l.dx;
		l.plot = new Rectangle(left, top, Math.max(10, r.width - left - right), Math.max(10, r.height - top - bottom));
		layoutSeries(l);
		return l;
	}

	/** Room the annotations of an axis need across the axis. */
	private int labelsExtent(List ticks, JCAxis axis, boolean horizontal)
	{
		FontMetrics fm = getFontMetrics(axis.getFont());
		boolean turned = axis.getAnnotationRotation() != JCAxisTitle.ROTATE_NONE;
		int ext = 0;
		for (Iterator i = ticks.iterator(); i.hasNext();)
		{
			String s = ((Tick) i.next()).text;
			if (s == null)
				continue;
			int w = fm.stringWidth(plain(s)), hgt = fm.getHeight();
			ext = Math.max(ext, (horizontal != turned) ? hgt : w);
		}
		return ext + 4;
	}

	private static final int TOP = 0, BOTTOM = 1, LEFT = 2;

	/** The side of the plot a title goes to: by its placement, else beside its own axis. */
	private static int titleSide(JCAxisTitle t, boolean horizontalAxis)
	{
		int p = t.getPlacement();
		if ((p & JCLegendAnchor.NORTH) != 0)
			return TOP;
		if ((p & JCLegendAnchor.SOUTH) != 0)
			return BOTTOM;
		if ((p & (JCLegendAnchor.WEST | JCLegendAnchor.EAST)) != 0)
			return LEFT;
		return horizontalAxis ? BOTTOM : LEFT;
	}

	private static boolean shown(JCAxisTitle t)
	{
		return t.isVisible() && t.getText() != null && t.getText().trim().length() > 0;
	}

	/** Room a title needs across its side of the plot. */
	private int titleThickness(JCAxisTitle t, int side)
	{
		FontMetrics fm = getFontMetrics(t.getFont());
		boolean turned = t.getRotation() != JCAxisTitle.ROTATE_NONE;
		return ((side == LEFT) != turned) ? fm.stringWidth(t.getText()) : fm.getHeight();
	}

	/** Room the titles of both axes need on each side of the plot. */
	private int[] titleSpace(Layout l)
	{
		int[] space = new int[3];
		JCAxis[] axes = { l.hAxis(), l.vAxis() };
		for (int i = 0; i < 2; i++)
		{
			JCAxisTitle t = axes[i].getTitle();
			if (!shown(t))
				continue;
			int side = titleSide(t, i == 0);
			space[side] = (side == TOP) ? Math.max(space[side], titleThickness(t, side) + 4)
				: space[side] + titleThickness(t, side) + 4;
		}
		return space;
	}

	private void layoutSeries(Layout l)
	{
		ChartDataView v = l.v;
		int ns = v.getNumSeries();
		if (l.type == JCChart.BAR || l.type == JCChart.STACKING_BAR)
		{
			double spacing = pointSpacing(v);
			double cluster = 0.8 * spacing;
			boolean stack = l.type == JCChart.STACKING_BAR;
			double overlap = ((JCBarChartFormat) v.getChartFormat(JCChart.BAR)).getClusterOverlap() / 100.0;
			double w = stack ? cluster : cluster / (1 + (ns - 1) * (1 - overlap));
			double step = w * (1 - overlap);
			double base = Math.max(l.yMin, Math.min(l.yMax, v.getYAxis().getOrigin()));
			int np = v.getNumPoints();
			for (int p = 0; p < np; p++)
			{
				double pos = base, neg = base;
				for (int s = 0; s < ns; s++)
				{
					ChartDataViewSeries sr = v.getSeries(s);
					if (p > sr.getLastPoint() || v.isHole(sr, p))
						continue;
					double x = sr.getX(p), y = sr.getY(p);
					double x0 = stack ? x - cluster / 2 : x - cluster / 2 + s * step;
					double from = base, to = y;
					if (stack)
					{
						if (y >= 0) { from = pos; to = pos += y; }
						else { from = neg; to = neg += y; }
					}
					Point2D a = l.toPixel(x0, clamp(from, l.yMin, l.yMax));
					Point2D b = l.toPixel(x0 + w, clamp(to, l.yMin, l.yMax));
					Rectangle2D rect = new Rectangle2D.Double(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()),
						Math.abs(a.getX() - b.getX()), Math.abs(a.getY() - b.getY()));
					Point2D tip = l.inverted ? new Point2D.Double(b.getX(), rect.getCenterY())
						: new Point2D.Double(rect.getCenterX(), b.getY());
					l.hits.add(new Hit(sr, p, rect, tip));
				}
			}
		}
		else
		{
			for (int s = 0; s < ns; s++)
			{
				ChartDataViewSeries sr = v.getSeries(s);
				for (int p = 0; p <= sr.getLastPoint(); p++)
				{
					if (v.isHole(sr, p))
						continue;
					Point2D c = l.toPixel(sr.getX(p), sr.getY(p));
					double d = Math.max(4, sr.getStyle().getSymbolSize() / 2.0 + 2);
					l.hits.add(new Hit(sr, p, new Rectangle2D.Double(c.getX() - d, c.getY() - d, 2 * d, 2 * d), c));
				}
			}
		}
	}

	private static double clamp(double v, double lo, double hi)
	{
		return Math.max(lo, Math.min(hi, v));
	}

	/** The smallest distance between two x values of the first series (1 with fewer points). */
	private static double pointSpacing(ChartDataView v)
	{
		ChartDataViewSeries s = v.getSeries(0);
		double best = Double.MAX_VALUE;
		for (int p = 1; s != null && p <= s.getLastPoint(); p++)
		{
			double d = Math.abs(s.getX(p) - s.getX(p - 1));
			if (d > 0)
				best = Math.min(best, d);
		}
		return best == Double.MAX_VALUE ? 1.0 : best;
	}

	/** One pie a point, in a grid; one slice a series with a positive value. */
	private void layoutPies(Layout l)
	{
		ChartDataView v = l.v;
		int np = v.getNumPoints();
		if (np == 0)
			return;
		int cols = (int) Math.ceil(Math.sqrt(np));
		int rows = (np + cols - 1) / cols;
		int cw = l.plot.width / cols, ch = l.plot.height / rows;
		int labelH = getFontMetrics(v.getXAxis().getFont()).getHeight() + 4;
		double tilt = (depth > 0 && elevation > 0) ? Math.max(0.35, Math.cos(Math.toRadians(elevation))) : 1.0;
		int thick = (tilt < 1.0) ? Math.min(20, depth / 3) : 0;
		l.dy = thick;
		JCPieChartFormat format = (JCPieChartFormat) v.getChartFormat(JCChart.PIE);
		for (int p = 0; p < np; p++)
		{
			int cx = l.plot.x + (p % cols) * cw, cy = l.plot.y + (p / cols) * ch;
			double d = Math.max(10, Math.min(cw - 10, (ch - labelH - thick - 10) / tilt));
			double x = cx + (cw - d) / 2, y = cy + 5 + (ch - labelH - thick - 10 - d * tilt) / 2;
			double total = 0;
			for (int s = 0; s < v.getNumSeries(); s++)
				total += sliceValue(v, s, p);
			if (total <= 0)
				continue;
			double start = 90;
			for (int s = 0; s < v.getNumSeries(); s++)
			{
				double value = sliceValue(v, s, p);
				if (value <= 0 || format.isOther(value))
					continue;
				double extent = 360.0 * value / total;
				Arc2D arc = new Arc2D.Double(x, y, d, d * tilt, start, -extent, Arc2D.PIE);
				double mid = Math.toRadians(start - extent / 2);
				Point2D c = new Point2D.Double(x + d / 2 + Math.cos(mid) * d / 3, y + d * tilt / 2 - Math.sin(mid) * d * tilt / 3);
				l.hits.add(new Hit(v.getSeries(s), p, arc, c));
				start -= extent;
			}
			if (start > 90 - 360 + 1e-6 && start < 90 - 1e-6)
				l.hits.add(new Hit(null, p, new Arc2D.Double(x, y, d, d * tilt, start, -(start + 270), Arc2D.PIE), null));
		}
	}

	private static double sliceValue(ChartDataView v, int s, int p)
	{
		ChartDataViewSeries sr = v.getSeries(s);
		if (p > sr.getLastPoint())
			return 0;
		double y = sr.getY(p);
		return (v.isHole(y) || y < 0) ? 0 : y;
	}

	// ------------------------------------------------------------------ picking

	JCDataIndex pick(Point p, ChartDataView v)
	{
		if (v == null || getWidth() <= 0)
			return null;
		Layout l = layout(v);
		Hit best = null;
		double bestD = Double.MAX_VALUE;
		for (Iterator i = l.hits.iterator(); i.hasNext();)
		{
			Hit h = (Hit) i.next();
			if (h.series == null)
				continue;
			double d = h.shape.contains(p) ? 0 : h.center.distance(p);
			if (d < bestD)
			{
				best = h;
				bestD = d;
			}
		}
		if (best == null)
			return null;
		return new JCDataIndex(this, v, best.series, best.point, (int) Math.ceil(bestD));
	}

	/** Where a data point is drawn, in chart coordinates; null if it is not drawn. */
	Point dataToChart(JCDataIndex index)
	{
		Point2D c = dataToArea(index);
		return c == null ? null : new Point((int) c.getX() + getX(), (int) c.getY() + getY());
	}

	private Point2D dataToArea(JCDataIndex index)
	{
		if (index == null || index.getDataView() == null)
			return null;
		Layout l = layout(index.getDataView());
		for (Iterator i = l.hits.iterator(); i.hasNext();)
		{
			Hit h = (Hit) i.next();
			if (h.series == index.getSeries() && h.point == index.getPoint())
				return h.center;
		}
		return null;
	}

	// ------------------------------------------------------------------ painting

	protected void paintComponent(Graphics g0)
	{
		Graphics2D g = (Graphics2D) g0.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		for (Iterator i = chart.getDataViews().iterator(); i.hasNext();)
		{
			Layout l = layout((ChartDataView) i.next());
			if (l.type == JCChart.PIE)
				paintPies(g, l);
			else
			{
				paintGrid(g, l);
				paintSeries(g, l);
				paintAxes(g, l);
			}
		}
		paintLabels(g);
		g.dispose();
	}

	private void paintGrid(Graphics2D g, Layout l)
	{
		JCAxis[] axes = { l.v.getXAxis(), l.v.getYAxis() };
		List[] ticks = { l.xTicks, l.yTicks };
		for (int a = 0; a < 2; a++)
		{
			if (!axes[a].isGridVisible())
				continue;
			JCChartStyle st = axes[a].getGridStyle();
			g.setColor(st.getLineColor());
			g.setStroke(new BasicStroke(st.getLineWidth()));
			boolean verticalLines = (a == 0) != l.inverted;
			for (Iterator i = ticks[a].iterator(); i.hasNext();)
			{
				double t = ((Tick) i.next()).value;
				Point2D p = (a == 0) ? l.toPixel(t, l.yMin) : l.toPixel(l.xMin, t);
				if (verticalLines)
					g.drawLine((int) p.getX(), l.plot.y, (int) p.getX(), l.plot.y + l.plot.height);
				else
					g.drawLine(l.plot.x, (int) p.getY(), l.plot.x + l.plot.width, (int) p.getY());
			}
		}
		g.setStroke(new BasicStroke(1));
	}

	private void paintSeries(Graphics2D g, Layout l)
	{
		ChartDataView v = l.v;
		Shape clip = g.getClip();
		// symbols on the plot's edges are drawn whole
		int m = 6;
		g.clipRect(l.plot.x - m, l.plot.y - l.dy - m, l.plot.width + l.dx + 2 * m, l.plot.height + l.dy + 2 * m);
		if (l.type == JCChart.BAR || l.type == JCChart.STACKING_BAR)
		{
			for (Iterator i = l.hits.iterator(); i.hasNext();)
			{
				Hit h = (Hit) i.next();
				Rectangle2D r = (Rectangle2D) h.shape;
				Color c = h.series.getStyle().getFillColor();
				if (l.dx > 0 || l.dy > 0)
					paint3DSides(g, r, c, l.dx, l.dy);
				g.setColor(c);
				g.fill(r);
				g.setColor(c.darker());
				g.draw(r);
			}
		}
		else
		{
			for (int s = v.getNumSeries() - 1; s >= 0; s--)
				paintLine(g, l, v.getSeries(s));
		}
		g.setClip(clip);
	}

	private static void paint3DSides(Graphics2D g, Rectangle2D r, Color c, int dx, int dy)
	{
		int x1 = (int) r.getX(), y1 = (int) r.getY(), x2 = (int) r.getMaxX(), y2 = (int) r.getMaxY();
		g.setColor(c.brighter());
		g.fillPolygon(new int[] { x1, x2, x2 + dx, x1 + dx }, new int[] { y1, y1, y1 - dy, y1 - dy }, 4);
		g.setColor(c.darker());
		g.fillPolygon(new int[] { x2, x2 + dx, x2 + dx, x2 }, new int[] { y1, y1 - dy, y2 - dy, y2 }, 4);
	}

	private void paintLine(Graphics2D g, Layout l, ChartDataViewSeries sr)
	{
		JCChartStyle st = sr.getStyle();
		GeneralPath line = null;
		List runs = new ArrayList();
		List points = new ArrayList();
		for (int p = 0; p <= sr.getLastPoint(); p++)
		{
			if (l.v.isHole(sr, p))
			{
				if (line != null)
					runs.add(line);
				line = null;
				continue;
			}
			Point2D c = l.toPixel(sr.getX(p), sr.getY(p));
			points.add(c);
			if (line == null)
			{
				line = new GeneralPath();
				line.moveTo((float) c.getX(), (float) c.getY());
			}
			else
				line.lineTo((float) c.getX(), (float) c.getY());
		}
		if (line != null)
			runs.add(line);
		if (l.type == JCChart.AREA)
			paintAreaRuns(g, l, sr);
		g.setColor(st.getLineColor());
		g.setStroke(new BasicStroke(Math.max(1, st.getLineWidth()), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		for (Iterator i = runs.iterator(); i.hasNext();)
			g.draw((Shape) i.next());
		g.setStroke(new BasicStroke(1));
		if (l.type == JCChart.PLOT && st.getSymbolShape() != JCChartStyle.NONE)
		{
			int d = st.getSymbolSize();
			g.setColor(st.getSymbolColor());
			for (Iterator i = points.iterator(); i.hasNext();)
			{
				Point2D c = (Point2D) i.next();
				int x = (int) Math.round(c.getX() - d / 2.0), y = (int) Math.round(c.getY() - d / 2.0);
				if (st.getSymbolShape() == JCChartStyle.BOX)
					g.fillRect(x, y, d, d);
				else
					g.fillOval(x, y, d, d);
			}
		}
	}

	private void paintAreaRuns(Graphics2D g, Layout l, ChartDataViewSeries sr)
	{
		double base = clamp(0, l.yMin, l.yMax);
		g.setColor(sr.getStyle().getFillColor());
		Polygon poly = null;
		for (int p = 0; p <= sr.getLastPoint() + 1; p++)
		{
			boolean hole = p > sr.getLastPoint() || l.v.isHole(sr, p);
			if (hole)
			{
				if (poly != null)
				{
					Point2D b = l.toPixel(sr.getX(p - 1), base);
					poly.addPoint((int) b.getX(), (int) b.getY());
					g.fillPolygon(poly);
				}
				poly = null;
				continue;
			}
			if (poly == null)
			{
				poly = new Polygon();
				Point2D b = l.toPixel(sr.getX(p), base);
				poly.addPoint((int) b.getX(), (int) b.getY());
			}
			Point2D c = l.toPixel(sr.getX(p), sr.getY(p));
			poly.addPoint((int) c.getX(), (int) c.getY());
		}
	}

	private void paintAxes(Graphics2D g, Layout l)
	{
		Rectangle pl = l.plot;
		JCAxis h = l.hAxis(), vert = l.vAxis();
		// the horizontal axis below the plot, the vertical one on its left
		g.setColor(h.getForeground());
		g.drawLine(pl.x, pl.y + pl.height, pl.x + pl.width, pl.y + pl.height);
		g.setColor(vert.getForeground());
		g.drawLine(pl.x, pl.y, pl.x, pl.y + pl.height);
		boolean hIsX = !l.inverted;
		for (Iterator i = l.hTicks().iterator(); i.hasNext();)
		{
			Tick t = (Tick) i.next();
			Point2D p = hIsX ? l.toPixel(t.value, l.yMin) : l.toPixel(l.xMin, t.value);
			g.setColor(h.getForeground());
			g.drawLine((int) p.getX(), pl.y + pl.height, (int) p.getX(), pl.y + pl.height + 3);
		}
		int hExtent = paintAnnotations(g, l.hTicks(), h, true, l, hIsX, pl.y + pl.height + 4);
		for (Iterator i = l.vTicks().iterator(); i.hasNext();)
		{
			Tick t = (Tick) i.next();
			Point2D p = hIsX ? l.toPixel(l.xMin, t.value) : l.toPixel(t.value, l.yMin);
			g.setColor(vert.getForeground());
			g.drawLine(pl.x - 3, (int) p.getY(), pl.x, (int) p.getY());
		}
		int vExtent = paintAnnotations(g, l.vTicks(), vert, false, l, hIsX, pl.x - 5);
		paintTitles(g, l, hExtent, vExtent);
		paintOtherAxes(g, l);
	}

	/** Draws the annotations of an axis, skipping those that would overlap; returns their extent. */
	private int paintAnnotations(Graphics2D g, List ticks, JCAxis axis, boolean horizontal, Layout l, boolean hIsX, int edge)
	{
		g.setFont(axis.getFont());
		FontMetrics fm = g.getFontMetrics();
		boolean turned = axis.getAnnotationRotation() != JCAxisTitle.ROTATE_NONE;
		int extent = 0;
		int last = Integer.MIN_VALUE;
		for (Iterator i = ticks.iterator(); i.hasNext();)
		{
			Tick t = (Tick) i.next();
			if (t.text == null || t.text.length() == 0)
				continue;
			String s = plain(t.text);
			boolean tickIsX = horizontal == hIsX;
			Point2D p = tickIsX ? l.toPixel(t.value, l.yMin) : l.toPixel(l.xMin, t.value);
			int w = fm.stringWidth(s), hgt = fm.getHeight();
			int along = horizontal ? (turned ? hgt : w) : (turned ? w : hgt);
			int across = horizontal ? (turned ? w : hgt) : (turned ? hgt : w);
			int center = (int) (horizontal ? p.getX() : p.getY());
			int from = center - along / 2;
			if (horizontal ? from < last + 4 : from + along > last - 4 && last != Integer.MIN_VALUE)
				continue;
			last = horizontal ? from + along : from;
			extent = Math.max(extent, across);
			g.setColor(axis.getForeground());
			if (horizontal)
				drawText(g, s, fm, center, edge + across / 2, turned);
			else
				drawText(g, s, fm, edge - across / 2, center, turned);
		}
		return extent;
	}

	/** Draws text centered on (cx, cy), turned 90 degrees counter-clockwise if asked. */
	private static void drawText(Graphics2D g, String s, FontMetrics fm, int cx, int cy, boolean turned)
	{
		int w = fm.stringWidth(s);
		if (!turned)
		{
			g.drawString(s, cx - w / 2, cy - fm.getHeight() / 2 + fm.getAscent());
			return;
		}
		Graphics2D r = (Graphics2D) g.create();
		r.translate(cx, cy);
		r.rotate(-Math.PI / 2);
		r.drawString(s, -w / 2, -fm.getHeight() / 2 + fm.getAscent());
		r.dispose();
	}

	/** Draws the titles: below the horizontal annotations, left of the vertical ones, or above the plot. */
	private void paintTitles(Graphics2D g, Layout l, int hExtent, int vExtent)
	{
		Rectangle pl = l.plot;
		int bottom = pl.y + pl.height + 6 + hExtent, left = pl.x - 6 - vExtent;
		JCAxis[] axes = { l.hAxis(), l.vAxis() };
		for (int i = 0; i < 2; i++)
		{
			JCAxisTitle t = axes[i].getTitle();
			if (!shown(t))
				continue;
			g.setFont(t.getFont());
			g.setColor(axes[i].getForeground());
			FontMetrics fm = g.getFontMetrics();
			boolean turned = t.getRotation() != JCAxisTitle.ROTATE_NONE;
			int side = titleSide(t, i == 0), th = titleThickness(t, side);
			if (side == BOTTOM)
			{
				drawText(g, t.getText(), fm, pl.x + pl.width / 2, bottom + th / 2, turned);
				bottom += th + 4;
			}
			else if (side == LEFT)
			{
				drawText(g, t.getText(), fm, left - th / 2, pl.y + pl.height / 2, turned);
				left -= th + 4;
			}
			else
			{
				int w = fm.stringWidth(t.getText());
				drawText(g, t.getText(), fm, Math.max(2, pl.x - vExtent) + w / 2, pl.y - 4 - th / 2, false);
			}
		}
	}

	/** Further y axes: marker lines across the plot, or a plain axis line on the plot's side. */
	private void paintOtherAxes(Graphics2D g, Layout l)
	{
		for (int i = 1; i < yAxes.size(); i++)
		{
			JCAxis a = (JCAxis) yAxes.get(i);
			g.setColor(a.getForeground());
			if (a.getPlacementAxis() != null)
			{
				boolean onX = a.getPlacementAxis() == l.v.getXAxis();
				double loc = a.getPlacementLocation();
				if (loc < (onX ? l.xMin : l.yMin) || loc > (onX ? l.xMax : l.yMax))
					continue;
				Point2D p = onX ? l.toPixel(loc, l.yMin) : l.toPixel(l.xMin, loc);
				g.setStroke(new BasicStroke(2));
				if (onX != l.inverted)
					g.drawLine((int) p.getX(), l.plot.y, (int) p.getX(), l.plot.y + l.plot.height);
				else
					g.drawLine(l.plot.x, (int) p.getY(), l.plot.x + l.plot.width, (int) p.getY());
				g.setStroke(new BasicStroke(1));
			}
			else
			{
				int x = (a.getPlacement() == JCAxis.MAX) ? l.plot.x + l.plot.width : l.plot.x;
				g.drawLine(x, l.plot.y, x, l.plot.y + l.plot.height);
			}
		}
	}

	private void paintPies(Graphics2D g, Layout l)
	{
		ChartDataView v = l.v;
		for (int k = l.dy; k > 0; k--)
		{
			for (Iterator i = l.hits.iterator(); i.hasNext();)
			{
				Hit h = (Hit) i.next();
				Arc2D a = (Arc2D) ((Arc2D) h.shape).clone();
				a.setFrame(a.getX(), a.getY() + k, a.getWidth(), a.getHeight());
				g.setColor(sliceColor(h).darker());
				g.fill(a);
			}
		}
		for (Iterator i = l.hits.iterator(); i.hasNext();)
		{
			Hit h = (Hit) i.next();
			g.setColor(sliceColor(h));
			g.fill(h.shape);
			g.setColor(Color.darkGray);
			g.draw(h.shape);
		}
		// the label of each pie below it
		Font font = v.getXAxis().getFont();
		int last = -1;
		for (Iterator i = l.hits.iterator(); i.hasNext();)
		{
			Hit h = (Hit) i.next();
			if (h.point == last)
				continue;
			last = h.point;
			String text = v.getPointLabel(h.point);
			if (text == null)
				continue;
			Rectangle b = ((Arc2D) h.shape).getFrame().getBounds();
			textRenderer.setText(text);
			textRenderer.setFont(font);
			textRenderer.setForeground(v.getXAxis().getForeground());
			Dimension d = textRenderer.getPreferredSize();
			rendererPane.paintComponent(g, textRenderer, this, b.x + (b.width - d.width) / 2, b.y + b.height + l.dy + 4,
				d.width, d.height);
		}
	}

	private static Color sliceColor(Hit h)
	{
		return h.series == null ? Color.lightGray : h.series.getStyle().getFillColor();
	}

	/** Chart labels: all but the dwell labels, and the dwell labels of the point under the mouse. */
	private void paintLabels(Graphics2D g)
	{
		JCDataIndex dwell = chart.getDwellIndex();
		List labels = new ArrayList(chart.getChartLabelManager().getLabels());
		for (Iterator i = labels.iterator(); i.hasNext();)
		{
			JCChartLabel label = (JCChartLabel) i.next();
			if (label == null || label.getComponent() == null)
				continue;
			if (label.isDwellLabel() && (dwell == null || !dwell.sameAs(label.getDataIndex())))
				continue;
			Point p = label.getCoord();
			p.translate(-getX(), -getY());
			JComponent c = label.getComponent();
			Dimension d = c.getPreferredSize();
			int a = label.getAnchor();
			int x = p.x - d.width / 2, y = p.y - d.height / 2;
			if ((a & JCChartLabel.EAST) != 0)
				x = p.x;
			else if ((a & (JCChartLabel.WEST | JCChartLabel.SOUTHWEST)) != 0)
				x = p.x - d.width;
			if ((a & JCChartLabel.NORTH) != 0)
				y = p.y - d.height;
			else if ((a & (JCChartLabel.SOUTH | JCChartLabel.SOUTHWEST)) != 0)
				y = p.y;
			x = clamp(x + label.getOffset().x, 0, getWidth() - d.width);
			y = clamp(y + label.getOffset().y, 0, getHeight() - d.height);
			c.setSize(d);
			rendererPane.paintComponent(g, c, this, x, y, d.width, d.height);
		}
	}

	private static int clamp(int v, int lo, int hi)
	{
		return Math.max(lo, Math.min(hi, v));
	}

	/** Text without HTML tags, for measuring and drawing annotations. */
	private static String plain(String s)
	{
		return s.indexOf('<') < 0 ? s : s.replaceAll("<[^>]*>", "");
	}

	/** Anchor bits shared with the legend and axis titles. */
	private static class JCLegendAnchor
	{
		static final int EAST = 1;
		static final int WEST = 2;
		static final int NORTH = 16;
		static final int SOUTH = 32;
	}
}
