package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.JCLabelGenerator;

import java.text.DecimalFormat;

/**
 * This simple label generator just converts a double value into a readable string.
 * It formats the string in number format.
 * 
 */
public class JCChartLabelGenerator implements JCLabelGenerator {

	static Unit unit = null;

	static {
		unit = new Unit("JCChartLabelGenerator", "candle.fw.pres.adapters", "1.1");
	}

	/** Default Constructor */
	public JCChartLabelGenerator() {
	}

	/**
	 * makeLabel converts a double value into readable formatted text
	 * and returns the label.
	 * 
	 * @param value The value to convert
	 * @param precision The number of fraction digits to use
	 * @return Object The label to use
	 */
	public Object makeLabel(double value, int precision) {
		Function function = null;
 		function = unit.entry(entryOf.Public, "makeLabel");

		DecimalFormat nf = new DecimalFormat();
		// Setting both minimum and maximum fixes the digit count, so 2.5 with precision 2 gives
		// "2.50" and 1234.5 with precision 0 gives "1234" or "1235" depending on rounding.
		nf.setMaximumFractionDigits (precision);
        nf.setMinimumFractionDigits(precision);
		// With no grouping separators, 12345 prints as "12345" rather than "12,345".
		nf.setGroupingUsed(false);
		String text = nf.format(value);

		if (function.isTracing(classOf.Detail))
			{
			function.print ("input double number: " + value + ", precision: " + precision);
			function.print ("formatted text: " + text);
			}
		return function.exitFunction(text);
	}
}
