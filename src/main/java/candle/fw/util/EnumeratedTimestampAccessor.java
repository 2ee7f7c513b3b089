/*
 * Translates enumerated timestamp values between stored internal keys and display strings through
 * one shared accessor instance. A table of keys and bundle-resolved display values is built once,
 * lazily, from the "-2020" property of whichever object first needs it. That table is then shared
 * by getDisplayValue, toInternalValue and any attribute that receives it as pseudo-enums. Stored
 * values typed "-1027" carry a Pair in property "-15040" whose first element is the internal
 * value.
 */
package candle.fw.util;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.FW_Utility;
import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Pair;

import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

public class EnumeratedTimestampAccessor extends AccessorAdapter{

	/**
	 * Pattern of the short date format; toInternalValue uses it to parse display strings that
	 * match no enumerated entry.
	 */
	private static final String dFormat = FW_Utility.dFormatShort.toPattern();

	static Unit unit = null;
	static {
		unit = new Unit("EnumeratedTimestampAccessor", "candle.fw.util", "1.1");
	}

	/**
	 * Index-aligned with enumVals, since entry i of each comes from the same "key=bundleKey"
	 * string; both stay null until initEnums runs and, being static, are shared by all callers.
	 */
	private static Vector enumKeys = null;
	private static Vector enumVals = null;
	private static final Bundle bundle = KfwBundle.getBundle();
	static final long serialVersionUID = 262144L;

	private EnumeratedTimestampAccessor(){Function.local ulocal=null;
		Function f = unit.entry(entryOf.Private, "EnumeratedTimestampAccessor()");
		SingletonManager.add(this);
		f.exit();
	}

	public static Accessor make() {Function.local ulocal=null;
		Function f = unit.entry(entryOf.Public, "make()");
		return (Accessor) f.exitFunction(self);
	}

	/**
	 * Declared after the static block that sets unit, and static initializers run in textual
	 * order, so the constructor's unit.entry call finds unit already created.
	 */
	private static EnumeratedTimestampAccessor self = new EnumeratedTimestampAccessor();

	private void initEnums(final Object[] encodedValArray) {Function.local ulocal=null;
		Function f = unit.entry(entryOf.Public,"initEnums(Object[])");
		// Initialize the Enumerations to Help with Translation
		if (enumKeys == null){
			final int length = encodedValArray.length;
			enumKeys = new Vector(length);
			enumVals = new Vector(length);
			for(int i = 0; i < length; i++){
				final String aPair = (String) (encodedValArray[i]);
				final int equalChar = aPair.indexOf('=');
				// Strings without '=' are skipped, so the table can be shorter than the array; for
				// example {"0=never","x"} yields one key "0" mapped to the bundle string for
				// "never".
				if( equalChar >= 0){
					enumKeys.add(new NoCaseString(aPair.substring(0,equalChar)));
					enumVals.add(new NoCaseString(bundle.getString(aPair.substring(equalChar+1))));
				}
			}
			enumKeys.trimToSize();
			enumVals.trimToSize();

			if(f.isTracing(classOf.Detail)){
				f.print("EnumeratedTimestamp Keyset:");
				for(int i = 0; i < enumKeys.size(); i++){
					f.print("...key: " + enumKeys.elementAt(i) + ", value: " + enumVals.elementAt(i));
				}
			}
		}
		f.exit();
	}
	/** Overrides default <code>Accessor</code> implementation */
	public Object getValue(final PBased pb, final String attrname, final Object storedvalue) {Function.local ulocal=null;
		Function f = unit.entry(entryOf.Public,"getValue(PBased,String,Object)");
		// if stored as a colname, colval pair, hand-back the first only
		Object ret = storedvalue;
		if (storedvalue instanceof Typed && ((Typed)storedvalue).getType().equals("-1027")) {
			PBased pbLocal = (PBased) storedvalue;
			ret = pbLocal.getProperty("-15040");
			if (ret instanceof Pair)
				ret = ((Pair)ret).first;
		}
		return f.exitFunction(ret);
	} 

	/**
	 * Overrides default <code>Accessor</code> implementation.
	 */
	public String getDisplayValue(final PBased pb, final String attrname, final Object storedvalue){Function.local ulocal=null;
		Function f = unit.entry(entryOf.Public,"getDisplayValue(PBased,String,Object)");
		String retVal = null;
		// if stored as a colname, colval pair, translate the first or fall back to the second
		String currentVal = null;
		if (storedvalue instanceof Typed && ((Typed)storedvalue).getType().equals("-1027")){
			final PBased pbLocal = (PBased) storedvalue;
			final Object objVal = pbLocal.getProperty("-15040");
			final Attribute a = (Attribute) pbLocal.getProperty("ATTRIBUTE_TYPE");
			if (objVal instanceof Pair) {
				if(((Pair)objVal).first instanceof Date)
					currentVal = FW_Utility.ctTimeStampFromDate(((Date) ((Pair)objVal).first),true);
				else
					currentVal = ((Pair)objVal).first.toString();

				if(enumKeys == null)
					initEnums((Object[]) pb.getProperty("-2020"));

				// Hands the shared vectors to the attribute only while it is not yet
				// pseudo-enumerated, so each attribute receives them once.
				if (! a.isPseuodoEnumerated()){
					a.setPseuodoEnums(enumKeys,enumVals);
				}

				// A hit returns the translated display string; a miss falls back to the Pair's
				// second element, which may be null.
				final int dx = enumKeys.indexOf(new NoCaseString(currentVal));
				if(dx >= 0) {
					retVal = enumVals.elementAt(dx).toString();
				}
				else
					retVal = (String) ((Pair)objVal).second;
			}
		} else {
			retVal = storedvalue.toString();
		}
		return (String) f.exitFunction(retVal);
	}

	/** Overrides default <code>Accessor</code> implementation */
	public Object toInternalValue(final PBased pb, final String attrName, final Object storedValue, final String displayValue){Function.local ulocal=null;
		Function f = unit.entry(entryOf.Public,"toInternalValue(PBased,String,Object,String)");
		// check if current value is in the encoded value list
		Object retVal = displayValue;
		// Check to See if the Value is in the list
		if(displayValue.trim().length() > 0) {
			if(enumKeys == null)
				initEnums((Object[]) pb.getProperty("-2020"));
			final NoCaseString ncsDv = new NoCaseString(displayValue);
			// if it is in the keys list - it is an internal value no need to translate - otherwise - the value is from bundle (display value)
			if(enumKeys.indexOf(ncsDv) >= 0){
				retVal = displayValue;
			} else {
				// check against the translated display values
				final int dx = enumVals.indexOf(ncsDv);
				if(dx >= 0) {
					retVal = enumKeys.elementAt(dx).toString();
				} else {
					// one last attempt to check the values
					try{
						// Last resort: a date typed in the short format becomes a timestamp
						// string; a ParseException yields FW_Utility.InvalidCTTime instead.
						final Date dt = FW_Utility.toDate(displayValue,dFormat,true);
						retVal = FW_Utility.ctTimeStampFromDate(dt,true);
					}
					catch(ParseException pe) {
						retVal = FW_Utility.InvalidCTTime;
					}
				}
			}
		}
		return f.exitFunction(retVal);
	}
}
