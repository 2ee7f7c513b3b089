/*
 * Holds one data series as three trimmed strings (name, label and color) and compares series on
 * all three. A shared palette is parsed once from DefaultColors into SeriesColors when the class
 * loads, and getAvailableColors uses it to offer the palette colors not yet taken. Constructors
 * and equals report through the trace Unit set up in a static block.
 */
package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Colors;

import com.objectspace.jgl.Array;

import java.awt.Color;
import java.io.Serializable;

public class ChartSeries implements Serializable 
{
	public static String[] DefaultColors = { // default colors of the data series
		"255-250-10", // yellow
		"2-149-250", // 1
		"255-140-133", // 2
		"0-205-154", // 3
		"137-252-243", // 4
		"255-159-0", // 5
		"207-155-255", // 6
		"0-6-255", // 7
		"3-250-0", // 8
		"160-5-250", // 9
		"255-2-0", // 10
		"121-14-5", // 11
		"204-255-204", // 12
		"255-204-255", // 13
		"153-153-0", // 14
		"255-0-255", // 15
		"255-204-0", // 16
		"102-153-153", // 17
		"255-102-0", // 18
		"0-0-153", // 19
		"153-0-153", // 20
		"255-255-204", // 21
		"153-51-0", // 22
		"0-102-102", // 23
		"204-255-255", // 24
		"102-51-0", // 25
		"255-204-204", // 26
		"0-102-153", // 27
		"153-102-102", // 28
		"255-153-255", // 29
		"102-102-153", // 30
		"0-100-48" }; // 31

	/**
	 * Index i holds the Color parsed from DefaultColors[i]; getAvailableColors reads both arrays
	 * by the same index.
	 */
	static Array SeriesColors = null;
	static {
		SeriesColors = new Array (DefaultColors.length);

		for (int i=0; i<DefaultColors.length; i++)
		{
			SeriesColors.put (i, Colors.parseColor (DefaultColors[i]));
		}
	}

	protected String name;
	protected String label;
	protected String color;

	static final long serialVersionUID = -7481097780361815775L;
	static Unit unit = null;

	static 
	{
		unit = new Unit("ChartSeries", "candle.fw.pres.adapters", "1.1"); //$NON-NLS-1$  //$NON-NLS-2$
	}

	public 
	ChartSeries()
	{
		Function _function = unit.entry(entryOf.Public,
				"ChartSeries()");
		_function.exit();
	}

	public
	ChartSeries(
		String nam
	, 	String lbl
	, 	String clr) 
	{
		Function _function = unit.entry(entryOf.Public,
				"ChartSeries(String,String,String)");
		// Goes through the setters so stored values are trimmed; null arguments stay null.
		setName (nam);
		setLabel (lbl);
		setColor (clr);
		_function.exit();
	}


	public boolean 
	equals(
		Object obj)
	{
		Function _function = unit.entry(entryOf.Public,
				"equals(Object)");
		boolean result = false;

		if (obj instanceof ChartSeries)
		{
			ChartSeries series = (ChartSeries)obj;

			boolean bc = false, bl = false, bn = false;

			String clr = series.getColor ();
			String lbl = series.getLabel ();
			String nam = series.getName ();

			// Each field matches when both values are null or both are equal; one null and one not
			// makes the series unequal, and since setters trim, " a" and "a" end up equal.
			if (color != null && clr != null) {
				if (color.equals (clr)) bc = true;
			} else if (color == null && clr == null) {
				bc = true;
			}

			if (label != null && lbl != null) 
			{
				if (label.equals (lbl)) bl = true;
			} 
			else if (label == null && lbl == null) 
			{
				bl = true;
			}

			if (name != null && nam != null) 
			{
				if (name.equals (nam)) bn = true;
			} 
			else if (name == null && nam == null) 
			{
				bn = true;
			}

			if (bc == true && bl == true && bn == true) 
			{
				result = true;
			}
		}

		return _function.exitFunction(result);
	}


	public void 
	setName(
		String nam) 
	{

		if (nam != null) 
			name = nam.trim (); 
		else
			name = null;
	}

	public void 
	setLabel(
		String lbl) 
	{

		if (lbl != null) 
			label = lbl.trim ();
		else
			label = null;

	}

	public void 
	setColor(
		String clr) 
	{

		if (clr != null) 
			color = clr.trim ();
		else
			color = null;

	}

	public String 
	getName() 
	{
		return name;
	}

	public String 
	getLabel() 
	{
		return label;
	}

	public String 
	getColor() 
	{
		return color;
	}


	static Array
	getAvailableColors(
		Array colors)
	{
		Array result = null;

		// Matching uses Color.equals, so entries in colors must be Color objects, not strings, to
		// be excluded.
		if (colors != null && colors.size () > 0)
		{
			result = new Array ();

			for (int i=0; i<DefaultColors.length; i++)
			{
				boolean found = false;
				Color cc = (Color)SeriesColors.at (i);

				for (int j=0; j<colors.size (); j++)
				{
					if (cc.equals (colors.at (j))) { found = true; break; }					
				}

				if (found == false) result.add (cc);
			}
		}

		// When colors is null or empty, or when every palette color is already used, this returns
		// a clone of the whole 32-color palette; for example, passing only the Color of 2-149-250
		// yields the other 31.
		if (result == null || result.size () == 0)
			return (Array)SeriesColors.clone ();
		else
			return result;
	}
}
