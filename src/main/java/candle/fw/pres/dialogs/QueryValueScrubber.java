/*
 * Rewrites attribute values for query expressions, acting only on attribute types 4 and 2 as read
 * from property "-16005". Type 4 values can first lose surrounding single quotes. Values wrapped
 * in $ are returned trimmed and unchanged. Otherwise the decimal separator is shifted by the
 * attribute's scale. Callers pick the direction with doScale, doUnscale or setNoScale before
 * calling scrubValue, and the two scale flags are never both true. scrubValue returns null when no
 * rewrite applies.
 */
package candle.fw.pres.dialogs;

import candle.fw.model.Attribute;
import candle.fw.model.ExpressionHelper;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.text.DecimalFormat;

public class QueryValueScrubber implements ExpressionHelper.ExpressionScrubber {
	/* Static Members */
	static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat();
	/**
	 * The separator comes from a DecimalFormat built for the default locale, so scaling follows
	 * the locale's decimal character.
	 */
	static final char decimalSep = DECIMAL_FORMAT.getDecimalFormatSymbols()
			.getDecimalSeparator();

	static Unit unit = null;
	static {
		unit = new Unit("QueryValueSscrubber", "candle.fw.pres.dialogs","1.3");
	}

	/* Data Members */
	boolean scale;
	boolean unscale;
	boolean stripQuotes = false;

	public QueryValueScrubber() {
		unscale = false;
		scale = false;
	}

	/**
	 * Turning scaling on turns unscaling off, which keeps the two modes exclusive.
	 */
	public void doScale(boolean s) {
		scale = s;
		if (s) {
			unscale = false;
		}
	}

	public void doUnscale(boolean s) {
		unscale = s;
		if (s) {
			scale = false;
		}
	}

	public void setNoScale() {
		scale = unscale = false;
	}


	public  void doQuoteStrip(boolean stripQuotes) {
	  this.stripQuotes = stripQuotes;
	}

	public Object scrubValue(Attribute att, Object value) {
		Object retVal = null;
		Function f = unit.entry(entryOf.Public, "scrubValue(Attribute,Object");
		if (att != null && value != null) {
			Number attType = (Number) att
					.getProperty("-16005");
			if (f.isTracing(classOf.Detail)) {
				f.print("About to scrub Attribute: "
						+ att.getProperty("-1020") + ", value: "
						+ value);
				f.print(" Attribute type.........: " + attType);
				f.print(" Scale Value............: " + scale);
				f.print(" Unscale Value..........: " + unscale);
				f.print(" Strip quotes from value: "+stripQuotes);
			}
			// Any other type code leaves retVal null.
			switch (attType.intValue()) {
			case 4:
			  if (stripQuotes)
				{
				  // strip quotes before placing in value box
				  //
				  String s = ((String) value).trim();
				  // For 'abc' the result is abc. The scaling checks below then work on the
				  // unquoted value.
				  if (s.startsWith("'") && s.endsWith("'"))
				  {
				    retVal = s.substring(1,s.length()-1);
				    value = retVal;
				  }
				}
			  // falls through to the scaling checks
			case 2:
				// The value is assumed to be a String for both types, and for type 4 it may
				// already have been unquoted above.
				String trimmed = ((String) value).trim();
				if (trimmed.startsWith("$") && trimmed.endsWith("$")) {
					// do no scrubbing
					retVal = trimmed;
				} else if (scale || unscale) {
					int digits = att.getScale();
					// A scale of zero or less means no shift, so type 2 then yields null and type
					// 4 yields just the unquoted value, if any.
					if (digits > 0) {
						// The untrimmed value is rescaled, not the trimmed copy used for the $
						// check.
						retVal = rescaleValue((String) value, digits);
					}
				}
			}
			if (f.isTracing(classOf.Detail)) {
				f.print(" scrubbed value now.....: " + retVal);
			}
		}
		return f.exitFunction(retVal);
	}

	private String rescaleValue(String val, int factor) {
		Function f = unit.entry(entryOf.Public, "rescaleValue(String,int");
		String retVal = val;
		StringBuffer scaledString = null;
		int decimal = -1;
		// Unscaling removes the separator and pads with zeros until there are factor fractional
		// digits. With '.' and factor 2, "12" becomes "1200" and "1.5" becomes "150", while
		// "1.234" becomes "1234" because pads is negative.
		if (unscale) {
			decimal = val.indexOf(decimalSep); // value with decimal
			if (decimal < 0) {
				scaledString = new StringBuffer(retVal);
				for (int maxPlaces = 0; maxPlaces < factor; maxPlaces++) {
					scaledString.append("0");
				}
				retVal = scaledString.toString();
			} else {
				scaledString = new StringBuffer(val.substring(0, decimal));
				scaledString.append(retVal.substring(decimal + 1));
				int pads = factor - (val.length() - decimal - 1);
				for (int p = 0; p < pads; p++) {
					scaledString.append("0");
				}
				retVal = scaledString.toString();
			}
		} else // scaled
		{
			// Scaling inserts the separator factor digits from the right. A value that already
			// contains a separator is returned unchanged.
			if (val.indexOf(decimalSep) < 0) {
				// For example, "12345" with factor 2 gives digits 3, so the result is "123.45".
				int digits = val.length() - factor;
				int pads = 0;
				// When there are too few digits, leading zeros are added in front of the value
				// before the separator is placed. With factor 3, "5" becomes ".005".
				if (digits < 0) {
					if (f.isTracing(classOf.Error)) {
						f.print("Raw data: " + val
								+ " has too few digits for scaling by factor: "
								+ factor);
					}
					while (val.length() < factor) {
						val = "0" + val;
					}
					digits = 0;

				}
				scaledString = new StringBuffer(val.substring(0, digits));
				scaledString.append(decimalSep);
				scaledString.append(val.substring(digits));
				for (int p = 0; p < pads; p++) {
					scaledString.append("0");
				}
				retVal = scaledString.toString();
			}// else already has a decimal separator
		}

		return (String) f.exitFunction(retVal);
	}

}
