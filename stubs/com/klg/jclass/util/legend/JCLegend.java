/*
 * Stand-in for com.klg.jclass.util.legend.JCLegend (JClass): the legend of a chart: one entry a
 * series, a colour swatch (or line) and the series label. The anchor places it around the chart
 * area: EAST, WEST, NORTH, SOUTH or a corner; a legend north or south of the area lists its entries
 * in a row, else in a column.
 */
package com.klg.jclass.util.legend;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import javax.swing.JComponent;

public class JCLegend extends JComponent
{
	public static final int EAST = 1;
	public static final int WEST = 2;
	public static final int NORTH = 16;
	public static final int SOUTH = 32;

	/** What the legend lists; the chart that owns the legend gives it. */
	public interface Source
	{
		public int getLegendEntryCount();

		public String getLegendEntryText(int index);

		public Color getLegendEntryColor(int index);

		/** True to draw the entry as a line (plot series), false as a filled box. */
		public boolean isLegendEntryLine(int index);
	}

	private static final int SWATCH = 12;
	private static final int GAP = 5;

	private int anchor = EAST;
	private Source source;

	public JCLegend()
	{
		setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
		setForeground(Color.black);
	}

	public void setSource(Source source)
	{
		this.source = source;
	}

	public int getAnchor()
	{
		return anchor;
	}

	public void setAnchor(int anchor)
	{
		this.anchor = anchor;
		revalidate();
		repaint();
	}

	/** True when the legend lists its entries in a row (north or south of the area). */
	public boolean isHorizontal()
	{
		return (anchor & (EAST | WEST)) == 0;
	}

	private int count()
	{
		return source == null ? 0 : source.getLegendEntryCount();
	}

	private String text(int i)
	{
		String s = source.getLegendEntryText(i);
		return s == null ? "" : s;
	}

	public Dimension getPreferredSize()
	{
		if (isPreferredSizeSet())
			return super.getPreferredSize();
		FontMetrics fm = getFontMetrics(getFont());
		Insets in = getInsets();
		int row = Math.max(SWATCH, fm.getHeight());
		int w = 0, h = 0;
		for (int i = 0; i < count(); i++)
		{
			int ew = SWATCH + GAP + fm.stringWidth(text(i));
			if (isHorizontal())
			{
				w += ew + (i > 0 ? 2 * GAP : 0);
				h = row;
			}
			else
			{
				w = Math.max(w, ew);
				h += row + (i > 0 ? 2 : 0);
			}
		}
		return new Dimension(w + 2 * GAP + in.left + in.right, h + 2 * GAP + in.top + in.bottom);
	}

	protected void paintComponent(Graphics g)
	{
		Insets in = getInsets();
		g.setFont(getFont());
		FontMetrics fm = g.getFontMetrics();
		int row = Math.max(SWATCH, fm.getHeight());
		int x = in.left + GAP, y = in.top + GAP;
		for (int i = 0; i < count(); i++)
		{
			Color c = source.getLegendEntryColor(i);
			g.setColor(c == null ? Color.gray : c);
			int sy = y + (row - SWATCH) / 2;
			if (source.isLegendEntryLine(i))
			{
				g.fillRect(x, sy + SWATCH / 2 - 1, SWATCH, 3);
			}
			else
			{
				g.fillRect(x, sy, SWATCH, SWATCH);
				g.setColor(Color.darkGray);
				g.drawRect(x, sy, SWATCH - 1, SWATCH - 1);
			}
			g.setColor(getForeground());
			String s = text(i);
			g.drawString(s, x + SWATCH + GAP, y + (row - fm.getHeight()) / 2 + fm.getAscent());
			if (isHorizontal())
				x += SWATCH + GAP + fm.stringWidth(s) + 2 * GAP;
			else
				y += row + 2;
		}
	}
}
