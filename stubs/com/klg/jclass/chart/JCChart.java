/*
 * Stand-in for com.klg.jclass.chart.JCChart (JClass Chart): a Swing chart component made of a
 * header, a footer, a legend and the chart area that draws the data views (plot, area, bar,
 * stacking bar and pie charts). Mouse clicks that match a PICK trigger tell the pick listeners
 * which data point was hit; while the mouse rests on a data point (mouseMoved) its dwell labels
 * are drawn. In a scroll pane the chart fills the viewport.
 */
package com.klg.jclass.chart;

import com.klg.jclass.util.legend.JCLegend;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

public class JCChart extends JComponent implements MouseMotionListener, Scrollable
{
	/** Chart types of a data view. */
	public static final int PLOT = 0;
	public static final int AREA = 8;
	public static final int BAR = 9;
	public static final int STACKING_BAR = 10;
	public static final int PIE = 11;

	private JCChartArea area;
	private List views = new ArrayList();
	private JComponent header;
	private JComponent footer;
	private JCLegend legend;
	private JCChartLabelManager labelManager;
	private Map triggers = new TreeMap();
	private List pickListeners = new ArrayList();
	private boolean batched = false;
	private boolean allowUserChanges = true;
	private JCDataIndex dwellIndex;

	public JCChart()
	{
		setOpaque(true);
		setBackground(Color.white);
		setLayout(null);
		area = new JCChartArea(this);
		add(area);
		views.add(new ChartDataView(this));
		labelManager = new JCChartLabelManager(this);
		setHeader(newTitle(16));
		setFooter(newTitle(14));
		setLegend(new JCLegend());
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				firePick(e);
			}
		});
	}

	private static JLabel newTitle(int size)
	{
		JLabel label = new JLabel("", SwingConstants.CENTER);
		label.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, size));
		return label;
	}

	/** Something the chart shows changed: lay out and draw again, unless batched. */
	void changed()
	{
		if (area == null || batched)
			return;
		revalidate();
		repaint();
	}

	public void setBatched(boolean batched)
	{
		this.batched = batched;
		changed();
	}

	public void setAllowUserChanges(boolean allow)
	{
		allowUserChanges = allow;
	}

	public JCChartArea getChartArea()
	{
		return area;
	}

	/** The data view of the index; missing views up to it are created. */
	public ChartDataView getDataView(int index)
	{
		while (views.size() <= index)
			views.add(new ChartDataView(this));
		return (ChartDataView) views.get(index);
	}

	/** Replaces all data views (null removes them all). */
	public void setDataView(List newViews)
	{
		for (Iterator i = views.iterator(); i.hasNext();)
			((ChartDataView) i.next()).setDataSource(null);
		views.clear();
		if (newViews != null)
			views.addAll(newViews);
		changed();
	}

	public void removeDataView(int index)
	{
		if (index >= 0 && index < views.size())
		{
			((ChartDataView) views.get(index)).setDataSource(null);
			views.remove(index);
		}
		changed();
	}

	List getDataViews()
	{
		return views;
	}

	public JComponent getHeader()
	{
		return header;
	}

	public void setHeader(JComponent c)
	{
		replace(header, c);
		header = c;
		changed();
	}

	public JComponent getFooter()
	{
		return footer;
	}

	public void setFooter(JComponent c)
	{
		replace(footer, c);
		footer = c;
		changed();
	}

	public JCLegend getLegend()
	{
		return legend;
	}

	public void setLegend(JCLegend l)
	{
		replace(legend, l);
		legend = l;
		if (l != null)
			l.setSource(new LegendSource());
		changed();
	}

	private void replace(JComponent old, JComponent c)
	{
		if (old != null && old != c)
			remove(old);
		if (c != null && c.getParent() != this)
			add(c);
	}

	public JCChartLabelManager getChartLabelManager()
	{
		return labelManager;
	}

	public void setTrigger(int slot, EventTrigger trigger)
	{
		triggers.put(new Integer(slot), trigger);
	}

	public void removeTrigger(int slot)
	{
		triggers.remove(new Integer(slot));
	}

	public void addPickListener(JCPickListener l)
	{
		pickListeners.add(l);
	}

	public void removePickListener(JCPickListener l)
	{
		pickListeners.remove(l);
	}

	private void firePick(MouseEvent e)
	{
		boolean pick = false;
		for (Iterator i = triggers.values().iterator(); i.hasNext();)
		{
			EventTrigger t = (EventTrigger) i.next();
			pick |= t.getAction() == EventTrigger.PICK && t.matches(e);
		}
		if (!pick || views.isEmpty())
			return;
		JCDataIndex result = pick(e.getPoint(), getDataView(0));
		JCPickEvent event = new JCPickEvent(this, result);
		Object[] ls = pickListeners.toArray();
		for (int i = 0; i < ls.length; i++)
			((JCPickListener) ls[i]).pick(event);
	}

	/**
	 * The data point of the view nearest to a point of this component; its distance is 0 when the
	 * point is on the bar, slice or symbol. Null when the view has no points.
	 */
	public JCDataIndex pick(Point p, ChartDataView view)
	{
		Point q = new Point(p.x - area.getX(), p.y - area.getY());
		return area.pick(q, view);
	}

	/** The data point the mouse rests on, whose dwell labels are drawn; null if none. */
	JCDataIndex getDwellIndex()
	{
		return dwellIndex;
	}

	public void mouseMoved(MouseEvent e)
	{
		JCDataIndex di = views.isEmpty() ? null : pick(e.getPoint(), getDataView(0));
		if (di != null && di.getDistance() != 0)
			di = null;
		boolean same = (di == null) ? dwellIndex == null : di.sameAs(dwellIndex);
		dwellIndex = di;
		if (!same)
			area.repaint();
	}

	public void mouseDragged(MouseEvent e)
	{
		mouseMoved(e);
	}

	public Dimension getPreferredSize()
	{
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		return new Dimension(400, 300);
	}

	// In a scroll pane the chart fills the viewport.
	public Dimension getPreferredScrollableViewportSize()
	{
		return getPreferredSize();
	}

	public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction)
	{
		return 10;
	}

	public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction)
	{
		return orientation == javax.swing.SwingConstants.VERTICAL ? visible.height : visible.width;
	}

	public boolean getScrollableTracksViewportWidth()
	{
		return true;
	}

	public boolean getScrollableTracksViewportHeight()
	{
		return true;
	}

	public void doLayout()
	{
		Insets in = getInsets();
		Rectangle r = new Rectangle(in.left, in.top, getWidth() - in.left - in.right,
			getHeight() - in.top - in.bottom);
		if (header != null && header.isVisible())
		{
			int h = header.getPreferredSize().height;
			header.setBounds(r.x, r.y, r.width, h);
			r.y += h;
			r.height -= h;
		}
		if (footer != null && footer.isVisible())
		{
			int h = footer.getPreferredSize().height;
			footer.setBounds(r.x, r.y + r.height - h, r.width, h);
			r.height -= h;
		}
		if (legend != null && legend.isVisible())
		{
			Dimension d = legend.getPreferredSize();
			int w = Math.min(d.width, r.width), h = Math.min(d.height, r.height);
			int a = legend.getAnchor();
			int x, y;
			if (legend.isHorizontal())
			{
				x = r.x + (r.width - w) / 2;
				y = ((a & JCLegend.SOUTH) != 0) ? r.y + r.height - h : r.y;
				if ((a & JCLegend.SOUTH) == 0)
					r.y += h;
				r.height -= h;
			}
			else
			{
				x = ((a & JCLegend.WEST) != 0) ? r.x : r.x + r.width - w;
				if ((a & JCLegend.NORTH) != 0)
					y = r.y;
				else if ((a & JCLegend.SOUTH) != 0)
					y = r.y + r.height - h;
				else
					y = r.y + (r.height - h) / 2;
				if ((a & JCLegend.WEST) != 0)
					r.x += w;
				r.width -= w;
			}
			legend.setBounds(x, y, w, h);
		}
		area.setBounds(r.x, r.y, Math.max(0, r.width), Math.max(0, r.height));
	}

	protected void paintComponent(Graphics g)
	{
		if (isOpaque())
		{
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
	}

	/** The legend lists the series of all data views. */
	private class LegendSource implements JCLegend.Source
	{
		private ChartDataViewSeries entry(int index)
		{
			for (Iterator i = views.iterator(); i.hasNext();)
			{
				ChartDataView v = (ChartDataView) i.next();
				if (index < v.getNumSeries())
					return v.getSeries(index);
				index -= v.getNumSeries();
			}
			return null;
		}

		public int getLegendEntryCount()
		{
			int n = 0;
			for (Iterator i = views.iterator(); i.hasNext();)
				n += ((ChartDataView) i.next()).getNumSeries();
			return n;
		}

		public String getLegendEntryText(int index)
		{
			ChartDataViewSeries s = entry(index);
			return s.getLabel() != null ? s.getLabel() : s.getName();
		}

		public Color getLegendEntryColor(int index)
		{
			ChartDataViewSeries s = entry(index);
			return isLegendEntryLine(index) ? s.getStyle().getLineColor() : s.getStyle().getFillColor();
		}

		public boolean isLegendEntryLine(int index)
		{
			return entry(index).getDataView().getChartType() == PLOT;
		}
	}
}
