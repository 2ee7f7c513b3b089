package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import java.awt.Font;
import java.io.Serializable;
import java.util.Vector;

/**
 * This class encapsulates the attributes/properties associated with a 
 * tick mark in the GaugeAdapter.
 */

public class GaugeTickMark implements Serializable 
{

	/**
	 * Fixed so that serialized instances stay compatible when the class changes.
	 */
	static final long serialVersionUID = -7481097780361815775L;
	static Unit unit = null ;

	static 
    {
	    unit = new Unit("GaugeTickMark", "candle.fw.pres.adapters", "1.2");
	}

	/**
	 * Class properties.
	 */
	private String name;		//Name of the TickMark.
	private String type;		//Type of the TickMark.
	private String color;		//Fill color of TickMark.
	private boolean showLabel;	//Flag to check whether the TickMark label is to be displayed or not.
	private String labelColor;	//Label Color
	private Font labelFont;		//Font to be used for the label display.
	/**
	 * Tick value settings; compared with Vector.equals, which depends on the elements' equals.
	 */
	private Vector tickValueVec;
	private String selectedAttr;	//Name of the selected attribute.
	private boolean changed;		//Flag identifying whether this property has been modified.
	
	/**
	 * This is the default constructor for this class.
	 */
	
	public GaugeTickMark()
	{
		Function func = unit.entry(entryOf.Public, "GaugeTickMark()");
		func.exit();
	}
	
	/**
	 * This is the parametrized constructor for this class.
	 */
	
	public GaugeTickMark(String name, String type, String color, boolean showLabel, String labelColor, Font labelFont,Vector tickValueVec,
							String selectedAttr, boolean changed)
	{
		Function func = unit.entry(entryOf.Public, "GaugeTickMark()");
		
		this.name = name;
		this.type = type;
		this.color = color;
		this.showLabel = showLabel;
		this.labelColor = labelColor;
		this.labelFont = labelFont;
		this.tickValueVec = tickValueVec;
		this.selectedAttr = selectedAttr;
		this.changed = changed;
		
		func.exit();
	}
	
	/**
	 * Compares two tick marks by their properties.
	 */
	public boolean equals(Object tickMarkObj)
	{
		// Name, type, color and label color are compared after trimming, so surrounding whitespace
		// does not matter; two nulls count as equal. The font is compared by reference. Two null
		// tick value vectors, or two null selected attributes, count as equal.
		GaugeTickMark tickMark = null;
		if(tickMarkObj instanceof GaugeTickMark)
		{
			tickMark = (GaugeTickMark)tickMarkObj;
		}
		
		if(tickMark != null)
		{
			String name1 = null,type1 = null, color1 = null, labelColor1 = null;
			String name2 = null,type2 = null, color2 = null, labelColor2 = null; 
			
			if(name != null) name1 = name.trim();
			if(type != null) type1 = type.trim();
			if(color != null) color1 = color.trim();
			if(labelColor != null) labelColor1 = labelColor.trim();
			if(tickMark.getName() != null) name2 = tickMark.getName().trim();
			if(tickMark.getType() != null) type2 = tickMark.getType().trim();
			if(tickMark.getColor() != null) color2 = tickMark.getColor().trim();
			if(tickMark.getLabelColor() != null) labelColor2 = tickMark.getLabelColor().trim();
			
			if(name1 != null && name2!= null)
			{
				if(!name1.equals(name2))
					return false;
			}
			else if((name1 == null && name2 != null) || (name1 != null && name2 == null))
				return false;
			
			if(type1 != null && type2!= null)
			{
				if(!type1.equals(type2))
					return false;
			}
			else if((type1 == null && type2 != null) || (type1 != null && type2 == null))
				return false;
			
			if(color1 != null && color2!= null)
			{
				if(!color1.equals(color2))
					return false;
			}
			else if((color1 == null && color2 != null) || (color1 != null && color2 == null))
				return false;
			
			if(showLabel != tickMark.getShowLabel())
				return false;
			
			if(labelColor1 != null && labelColor2!= null)
			{
				if(!labelColor1.equals(labelColor2))
					return false;
			}
			else if((labelColor1 == null && labelColor2 != null) || (labelColor1 != null && labelColor2 == null))
				return false;
			
			if(labelFont != tickMark.getLabelFont())
				return false;
			
			if(tickValueVec != null ? !tickValueVec.equals(tickMark.getTickMarkValues()) : tickMark.getTickMarkValues() != null)
				return false;
			
			if(selectedAttr != null && tickMark.getSelectedAttribute()!= null)
			{
				if(!selectedAttr.equals(tickMark.getSelectedAttribute()))
					return false;
			}
	
			else if(selectedAttr != null || tickMark.getSelectedAttribute() != null)
				return false;
		
			// The changed flag takes part in equality, so an edited copy differs from the
			// original.
			if(changed != tickMark.isChanged())
				return false;
			else
				return true;	
		}
		else
		{
			return false;
		}
			
	}//EOF method equals 
		
	public String getName()
	{
		return name;
	}
	
	public String getType()
	{
		return type;
	}
	
	public String getColor()
	{
		return color;
	}
	
	public boolean getShowLabel()
	{
		return showLabel;
	}
	
	public String getLabelColor()
	{
		return labelColor;
	}
	
	public Font getLabelFont()
	{
		return labelFont;
	}

	public Vector getTickMarkValues()
	{
		return tickValueVec;
	}
	
	public String getSelectedAttribute()
	{
		return selectedAttr;
	}
	
	public boolean isChanged()
	{
		return changed;
	}
	
	public void setName(String name)
	{
		this.name = name;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
	
	public void setColor(String color)
	{
		this.color = color;
	}
	
	public void setShowLabel(boolean showLabel)
	{
		this.showLabel = showLabel;
	}
	
	public void setLabelColor(String labelColor)
	{
		this.labelColor = labelColor;
	}
	
	public void setLabelFont(Font labelFont)
	{
		this.labelFont = labelFont;
	}
	
	public void setTickMarkValues(Vector tickValueVec)
	{
		this.tickValueVec = tickValueVec;
	}
	
	public void setSelectedAttribute(String selectedAttr)
	{
		this.selectedAttr = selectedAttr;
	}
	
	public void setChanged(boolean changed)
	{
		this.changed = changed;
	}
	
}//EOF Class GaugeTickMark
