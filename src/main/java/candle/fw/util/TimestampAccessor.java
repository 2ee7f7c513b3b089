/*
 * Converts timestamp property values between their stored, display and edited forms. One shared
 * instance is built when the class loads and registers itself with SingletonManager, and make()
 * hands out that instance. getValue unwraps a typed object of type "-1027" to the first element of
 * its "-15040" Pair. getDisplayValue turns the value into a timestamp string and reformats it with
 * the pattern named by the model object's "-2020" property. toInternalValue parses user text with
 * that same pattern back into a timestamp string.
 */
package candle.fw.util;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.FW_Utility;
import candle.fw.model.PBased;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Pair;

import java.util.Date;

/**
 * If timestamp is a candletime then it has a pair as a value and only first value is used.
 * All usage just does castings and method delegations.<p>
 */
public class TimestampAccessor extends AccessorAdapter {
	static Unit unit = null;
	static {
		unit = new Unit("TimestampAccessor","candle.fw.util","1.1");
	}

	/**
	 * Built eagerly, so the constructor's SingletonManager registration runs once at class load;
	 * make() always returns this same instance.
	 */
	private static TimestampAccessor self = new TimestampAccessor();

	private TimestampAccessor() {
		Function function = unit.entry(entryOf.Private,"TimestampAccessor()");
		SingletonManager.add(this);
		function.exit();
	}

	public static Accessor make() {
		Function function = unit.entry(entryOf.Public,"make()");
		return( (Accessor)function.exitFunction(self));
	}

	public Object getValue(PBased Modelobj,String Property,Object object) {
		Object TID = null;
        Object returnValue = null;

		Function function = unit.entry(entryOf.Public,"getValue(PBased,String,Object)");

		// Objects that are not of type "-1027" pass through unchanged; if the "-15040" property is
		// not a Pair, that raw property value is returned instead.
		returnValue = object;
		if (object instanceof Typed) {
          if (((Typed) object).getType().equals("-1027")) {
            returnValue = ((PBased)object).getProperty("-15040");
            if (returnValue instanceof Pair)
            	returnValue = ((Pair)returnValue).first;
          }
        }
		return( function.exitFunction(returnValue));
	}

	public String getDisplayValue(PBased Modelobj,String Property,Object object) {
		Object TID = null;
		String returnvalue = null;

		Function function = unit.entry(entryOf.Public,"getDisplayValue(PBased,String,Object)");
		String atime = null;

		// A Date is formatted into a timestamp string, and any other first element of the Pair is
		// used through toString(); if the property is not a Pair, atime stays null.
		if (object instanceof Typed && ((Typed) object).getType().equals("-1027")) {
            Object value = ((PBased)object).getProperty("-15040");
            if (value instanceof Pair) {
              value = ((Pair)value).first;
              if (value instanceof Date) {
                atime = FW_Utility.ctTimeStampFromDate((Date) value,true);
              } else {
                atime = value.toString();
              }
            }
		} else { // just assume it is a candle timestamp string
          // Input that is not of type "-1027" is taken to already be a timestamp string.
          atime = object.toString();
        }

		// Without a "-2020" property the method returns null. Element 0 is looked up as a bundle
		// key, and when the bundle has no such key, that element is used as the pattern itself.
		Object[] formatPattern = (Object[])Modelobj.getProperty("-2020");
        if (formatPattern != null) {
          String aPattern = BundleManager.getString((String)formatPattern[0]);
          if (aPattern == null) aPattern = (String)formatPattern[0];
          returnvalue = FW_Utility.dateStringFromCTTime(atime,aPattern,true);
          // An empty formatted string is reported as null rather than "".
          if (returnvalue != null) if (returnvalue.length() == 0) returnvalue = null;
        }

		return( (String)function.exitFunction(returnvalue));
	}

	public Object toInternalValue(PBased Modelobj,String Property,Object oldValue,String newValue) {
		Object TID = null;
     
		Function function = unit.entry(entryOf.Public,"toInternalValue(PBased,String,Object,String)");

		String returnValue = null;
		Object atime = null;

		// This starting value is replaced before it is used whenever a "-2020" pattern exists;
		// without one, the method returns null.
		String aPattern = newValue;

		Object[] formatPattern = (Object[])Modelobj.getProperty("-2020");
		if (formatPattern != null) {
          aPattern = BundleManager.getString((String)formatPattern[0]);
          if (aPattern == null) aPattern = (String)formatPattern[0];
          try {

            // Any exception during parsing or conversion yields null, and a result equal to
            // FW_Utility.InvalidCTTime is also left as null.
            Date anAttime = FW_Utility.toDate(newValue,aPattern,true);
            String ctTime = FW_Utility.ctTimeStampFromDate(anAttime,true);
            if ((ctTime != null) && (!ctTime.equals(FW_Utility.InvalidCTTime)))
              returnValue = ctTime;
          } catch (Exception e) {
            returnValue = null;
          }
		}
		return( function.exitFunction(returnValue));
	}
}
