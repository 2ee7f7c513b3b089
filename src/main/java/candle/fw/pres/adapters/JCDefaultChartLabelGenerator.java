/*
 * Label generator that returns null for every value and precision, and traces that null result at
 * Detail level.
 */
package candle.fw.pres.adapters;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.klg.jclass.chart.JCLabelGenerator;

/**
 * This default class does nothing.
 */

public class JCDefaultChartLabelGenerator implements JCLabelGenerator {
	static Unit unit = null;

	static {
		unit = new Unit("JCDefaultChartLabelGenerator", "candle.fw.pres.adapters", "1.1");
	}

	/**Constructor*/
	public JCDefaultChartLabelGenerator() {
	}

	/** makeLabel does nothing and returns null **/
	public Object makeLabel(double value, int precision) {
		Function f = null;
		f = unit.entry(entryOf.Public, "makeLabel");

		// Never reassigned, so null is what exitFunction returns.
		String result = null;

		if (f.isTracing(classOf.Detail))
			{
			f.print("result: " + result);
			}

		return f.exitFunction(result);
	}
}
