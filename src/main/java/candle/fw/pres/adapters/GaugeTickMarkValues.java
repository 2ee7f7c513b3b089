package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;

import java.io.Serializable;

/**
 * This class encapsulates the attributes which sets the values for the 
 * Gauge/Dial tick marks that appear on the display panel.
 */
public class GaugeTickMarkValues 
implements Serializable 
{

		static Unit unit = null;
			
		/**
		 * Never assigned in this class.
		 */
		static Array SeriesColors = null;

		static
		{
			unit = new Unit("GaugeTickMarkValues", "candle.fw.pres.adapters", "1.1");
		}
		
		/**
		 * Class attributes.
		 */
		
		private String name;		//Name of the TickMark Value Object.
		/**
		 * Whether the values below replace the defaults for the tick mark.
		 */
		private boolean useDefault; //Flag that controls whether or not to override the values for the tick mark.
		private double startValue;	//Start Value of the Tick Mark range.
		private double stopValue;	//Stop Value of the Tick Mark range.
		private double incrementValue; //Increment for each succeeding tick mark.
		/**
		 * Number of digits used when the tick value is displayed.
		 */
		private int precisionValue;	//Precision for the value of the tick mark.
		
		/**
		 * Default constructor of the class.
		 */
		public GaugeTickMarkValues()
		{
			Function func = unit.entry(entryOf.Public, "GaugeTickMarkValues()");
			
			func.exit();
		}

		/**
		 * This is the parametrized constructor for this class.
		 */
		
		public GaugeTickMarkValues(String name, boolean useDefault, double startValue, double stopValue, double incrementValue,
											int precisionValue)
		{
			Function func = unit.entry(entryOf.Public, "GaugeTickMarkValues()");
		
			this.name = name;
			this.useDefault = useDefault;
			this.startValue = startValue;
			this.stopValue = stopValue;
			this.incrementValue = incrementValue;
			this.precisionValue = precisionValue;
			
			func.exit();
		}
		
		/**
		 * Any two tick mark value objects are treated as equal.
		 */
		public boolean equals(Object tickMarkValuesObj)
		{
			return true;
		}
		
		/**
		 * This method returns the name of the TickMark.
		 */
		
		public String getName()
		{
			return name;
		}
		
		/**
		 * This method returns the flag that controls whether or not to override the values for the tick mark.
		 */
		public boolean getUseDefault()
		{
			return useDefault;
		}

		/**
		 * This method returns the start value of the tick mark range.
		 */
		
		public double getStartValue()
		{
			return startValue;
		}
		
		/**
		 * This method returns the stop value of the tick mark range.
		 */
		
		public double getStopValue()
		{
			return stopValue;
		}
		
		/**
		 * This method returns the increment value for each succeeding
		 * tickmark in the range.
		 */
		
		public double getIncrementValue()
		{
			return incrementValue;
		}
		
		/**
		 * This method returns the precision of the tick mark value.
		 */
		
		public int getPrecisionValue()
		{
			return precisionValue;
		}
		
		/**
		 * This method sets the value of the TickMark name.
		 */
		public void setName(String name)
		{
			this.name = name;
		}
		
		/**
		 * This method sets the useDefault flag that controls whether 
		 * or not to override the values for the tick mark.
		 */
		public void setUseDefault(boolean useDefault)
		{
			this.useDefault = useDefault;
		}

		/**
		 * This method sets the start value of the TickMark.
		 */
		public void setStartValue(double startValue)
		{
			this.startValue = startValue;
		}
		
		/**
		 * This method sets the stop value of the TickMark.
		 */
		public void setStopValue(double stopValue)
		{
			this.stopValue = stopValue;
		}
		
		/**
		 * This method sets the incrementValue of the TickMark.
		 */
		public void setIncrementValue(double incrementValue)
		{
			this.incrementValue = incrementValue;
		}

		/**
		 * This method sets the precision of the TickMark.
		 */
		public void setPrecisionValue(int precisionValue)
		{
			this.precisionValue = precisionValue;
		}

}//EOF Class GaugeTickMarkValues
