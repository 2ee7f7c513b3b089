package candle.fw.util;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Pair;

import java.text.DecimalFormat;

// An unsigned integer may be stored as a short (-32768 to 32767), while the value displayed
// for the property must be 0 to 65535.
//
// This accessor is used to convert the data back and forth from the internal value and the display value.


public class UnsignedIntegerAccessor extends AccessorAdapter {
	
	public static final String copyright = 
		"\n" +
		"Licensed Materials - Property of Sample Vendor\n" +
		"5724-C04\n" +
		"Copyright Sample Vendor 2005 All Rights Reserved\n" +		
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Sample Vendor.\n";
	
	static Unit unit = null;
	static {
		unit = new Unit("UnsignedIntegerAccessor","candle.fw.util","1.3");
	}

	private static UnsignedIntegerAccessor self = new UnsignedIntegerAccessor();

	private UnsignedIntegerAccessor() {
		Function function = unit.entry(entryOf.Private,"UnsignedIntegerAccessor()");
		SingletonManager.add(this);
		function.exit();
	}

	public static Accessor make() {
		Function function = unit.entry(entryOf.Public,"make()");
		return( (Accessor)function.exitFunction(self));
	}

	public Object getValue(PBased Modelobj,String Property,Object object) {
		Object TID = null;
		Function function = unit.entry(entryOf.Public,"getValue(PBased,String,Object)");
		return( function.exitFunction(object));
	}

	public String getDisplayValue(PBased Modelobj,String Property,Object object) {
		Object TID = null;
		Function function = unit.entry(entryOf.Public,"getDisplayValue(PBased,String,Object)");
		Object returnValue = object;

		// handles an object that is a PBased representing an enumerated value holding a pair.
		if (object instanceof Typed && ((Typed) object).getType().equals("-1027")) {
            returnValue = ((PBased)object).getProperty("-15040");
            if (returnValue instanceof Pair) {
              returnValue = ((Pair)returnValue).first;

              // if the value is a non-hex string, then we need to convert it to a number.
              if (returnValue instanceof String && returnValue != null && returnValue.toString().trim().length() > 0
                  && !returnValue.toString().startsWith("0X")) {
                DecimalFormat formatter = new DecimalFormat();
                Number number1 = null;
                try {
                  // Unparseable text becomes 0, so the caller never sees the parse failure.
                  number1 = formatter.parse(((String)returnValue).trim());
                } catch (Exception ex) {
                  if (function.isTracing(classOf.Error)) function.print("Value:" + returnValue + " generated exception, and is substituing 0 " + ex);
                  number1 = new Integer(0);
                }
                returnValue = new Integer(number1.intValue());
              } // if it is a string

              // if this is a short, then we need to convert it to an integer
              if (returnValue instanceof Short) {
                short vc = ((Short)returnValue).shortValue();
                if (vc < 0) {
                  // Undoes the signed storage: a stored short of -1 becomes 65535, and -32768
                  // becomes 32768.
                  returnValue = new Integer(65536 + vc);
                } else {
                  returnValue = new Integer(vc);
                }
              } // if it is a short

              if (returnValue instanceof Integer) {
                int vc = ((Integer)returnValue).intValue();
                // reinterpret the bits of the integer as an unsigned value
                Long hex = Long.valueOf(Integer.toHexString(vc),16);

                Attribute attribute = (Attribute)((PBased)object).getProperty("ATTRIBUTE_TYPE");
                if (attribute != null) {
                  Number n = (Number)attribute.getProperty("-16010");
                  // A radix other than 10 goes through applyRadix, with printf applied afterwards
                  // if "-16008" is present; radix 10 or no radix uses printf alone.
                  if (n != null && 10 != n.longValue()) {
                    returnValue = attribute.applyRadix(hex, false);
                    if (attribute.containsProperty("-16008"))
                      returnValue = attribute.applyPrintf((String)returnValue);
                  } else if (attribute.containsProperty("-16008")) {
                    returnValue = attribute.applyPrintf(hex, false, true);
                  }
                }
              }
            }
        }

		// A null object throws here, because returnValue stays null. Values not typed "-1027" are
		// shown with toString.
		return( (String)function.exitFunction(returnValue.toString()));

	}



	public Object toInternalValue(PBased Modelobj,String Property,Object oldValue,String newValue) {
		Object TID = null;
		
		Function function = unit.entry(entryOf.Public,"toInternalValue(PBased,String,Object,String)");

		Object returnValue = newValue;
        // Null or blank input is returned unchanged, not converted to a number.
        if (newValue != null && newValue.trim().length() > 0) {
          // first, convert a hex value to a decimal string
          if (newValue.startsWith("0X")) {
            // The hex digits after the prefix are turned into a decimal string, so "0X1F" becomes
            // "31". Invalid hex throws NumberFormatException, which this method does not catch.
            newValue = Long.valueOf(new String(newValue.substring(2)),16).toString();
          }
          DecimalFormat formatter = new DecimalFormat();
          Number number1 = null;
          try {
            // The parse stops at the first character it cannot use, so "12abc" gives 12. Fully
            // unparseable text becomes 0.
            number1 = formatter.parse(newValue.trim());
          } catch (Exception ex) {
            number1 = new Integer(0);
            if (function.isTracing(classOf.Error)) function.print("Value:" + newValue + " generated exception, and is substituing 0" + ex);
          }
          // The result is always a Long, even though the value may be stored as a short.
          returnValue = new Long(number1.longValue());
        }
		
		return( function.exitFunction(returnValue));
	}
}
