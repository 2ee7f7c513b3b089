package candle.fw.util;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.FW_Utility;
import candle.fw.model.PBased;
import candle.fw.model.PropertyContextPool;
import candle.fw.model.PropertySet;
import candle.fw.pres.Workplace;
import candle.kjr.resource.BundleManager;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

import com.objectspace.jgl.Pair;

import java.util.Date;

/**
 * Singleton accessor that maps a stored value to a display string, and back, using the "key=value"
 * entries held in property "-2020" of the owning object.
 */
public class EncodedValueAccessor extends AccessorAdapter
{
	static Unit unit = null;
	static
	{
		unit = new Unit("EncodedValueAccessor","candle.fw.util","1.1");
	}
	private static final String CMD_EVALUATE    = "$EVAL";
	private static final String CMD_GET_RESOURCE= "$GETRES";
	// singleton instance of accessor
	private static EncodedValueAccessor self;
	private EncodedValueAccessor(){Function.local ulocal=null;
		Function f = unit.entry(entryOf.Private,"EncodedValueAccessor()");
		SingletonManager.add(this);
		f.exit();}

	public static Accessor make(){Function.local ulocal=null;
		Function f = unit.entry(entryOf.Public,"make()");
		return (Accessor) f.exitFunction(self);
	}

	/**
	 * This static block runs after the one that creates unit, so the constructor's trace entry
	 * already has a Unit to use; move it above the unit block and the constructor dereferences
	 * null.
	 */
	static
	{
        self = new EncodedValueAccessor();
	}

	/** Overrides default <code>Accessor</code> implementation */
	public Object getValue(PBased pb, String attrname, Object storedvalue)
	{Function.local ulocal=null;
		Function f = unit.entry(entryOf.Public,"getValue(PBased,String,Object)");
		// if stored as a colname, colval pair, hand-back the first only
		Object ret = storedvalue;
		// A stored value typed "-1027" wraps its real value in property "-15040"; when that is a
		// Pair, only its first element is the internal value.
		if (storedvalue instanceof Typed && ((Typed)storedvalue).getType().equals("-1027"))
		{
			PBased pbLocal = (PBased) storedvalue;
			ret = pbLocal.getProperty("-15040");
			if (ret instanceof Pair)
				ret = (Object)((Pair)ret).first;
		}
		return f.exitFunction(ret);
	}

	/** Overrides default <code>Accessor</code> implementation */
	public String getDisplayValue(PBased pb, String attrname, Object storedvalue)
	{Function.local ulocal=null;
		Function f = unit.entry(entryOf.Public,"getDisplayValue(PBased,String,Object)");
		String retVal = null;
		// if stored as a colname, colval pair, use the first as the lookup key
		String currentVal = null;
		String resolvedValue = null;
		Object newResolvedValue = null;
		// For a "-1027" value, the lookup key is the Pair's first element (a Date is formatted
		// with ctTimeStampFromDate) and the second is kept as resolvedValue. If "-15040" is not a
		// Pair, currentVal stays null.
		if (storedvalue instanceof Typed && ((Typed)storedvalue).getType().equals("-1027"))
		{
			PBased pbLocal = (PBased) storedvalue;
			Object objVal = pbLocal.getProperty("-15040");
			if (objVal instanceof Pair) {
				if(((Pair) objVal).first instanceof Date)
					currentVal = FW_Utility.ctTimeStampFromDate((Date) ((Pair) objVal).first);
				else
					currentVal = ((Pair) objVal).first.toString();
				if (((Pair)objVal).second != null) resolvedValue = ((Pair)objVal).second.toString();
			}
		}
		else{
			// A null stored value that is not "-1027" throws NullPointerException here.
			currentVal = storedvalue.toString();
			resolvedValue = currentVal;
		}

		// create a propertyt set from pb's encoded values.
		PropertySet ps = new PropertySet();
		Object encodedVal = pb.getProperty("-2020");
		if(encodedVal != null){
			// Every element must be a String. An entry without '=' gives pos -1, and
			// substring(0,-1) throws StringIndexOutOfBoundsException. Example: " 1 = $GETRES on "
			// becomes key "1" and value "$GETRES on".
			Object encodedValArray[] = (Object[]) encodedVal;
			for(int i = 0; i < encodedValArray.length; i++){   // parse the value pair
				String aPair = (String) (encodedValArray[i]);
				int pos = aPair.indexOf("=");
				String key = aPair.substring(0,pos);
				String val = aPair.substring(pos+1);
				ps.putProperty(key.trim(), val.trim()); // shd put it trimmed
			}
		}
		// check if current value is in the encoded value list
		String encodedDispVal = (String) ps.getProperty(currentVal);
		if(encodedDispVal != null){
			if(encodedDispVal.startsWith(CMD_EVALUATE)){
				// A plain stored value has no context pool, so the navigator's pool is used.
				PropertyContextPool ctx = storedvalue instanceof PBased ? (PropertyContextPool) ((PBased)storedvalue).getProperty("kfw.CtxPoolRoot") : null;
				if(ctx == null) // failed to get from stored value
					ctx = Workplace.getWorkplace().getNavigator().getPropertyPool();
				try{
					// "$EVAL expr" evaluates the text after the prefix in a context pool. A failed
					// evaluation leaves the display value null.
					retVal = (String) ctx.evaluate(encodedDispVal.substring(CMD_EVALUATE.length()).trim());
				} catch(Exception e){
					retVal = null;
					if(f.isTracing(classOf.Error)){
						f.print("ERROR: expression evaluation failed for: '" + encodedDispVal + "'");
					}
				}
			}else if(encodedDispVal.startsWith(CMD_GET_RESOURCE)){
				// "$GETRES name" resolves the trimmed text after the prefix as a resource string.
				retVal = BundleManager.getString(encodedDispVal.substring(CMD_GET_RESOURCE.length()).trim());
			}
			else{
				retVal = encodedDispVal;
			}
		}
		return (String) f.exitFunction(retVal);
	}

	/** Overrides default <code>Accessor</code> implementation */
	public Object toInternalValue(PBased pb, String attrName, Object storedValue, String displayValue)
	{Function.local ulocal=null;
		Function f = unit.entry(entryOf.Public,"toInternalValue(PBased,String,Object,String)");
		String retVal = null;
		// create a propertyt set from pb's encoded values.
		PropertySet ps = new PropertySet();
		// Builds the reverse map, from resolved display text to key, so a typed display value can
		// be turned back into its stored key.
		Object encodedVal = pb.getProperty("-2020");
		if(encodedVal != null){
			Object encodedValArray[] = (Object[]) encodedVal;
			for(int i = 0; i < encodedValArray.length; i++){   // parse the value pair
				String aPair = (String) (encodedValArray[i]);
				int pos = aPair.indexOf("=");
				String key = aPair.substring(0,pos).trim();
				String val = aPair.substring(pos+1).trim();
				if(val.startsWith(CMD_EVALUATE)){
					PropertyContextPool ctx = storedValue instanceof PBased ? (PropertyContextPool) ((PBased)storedValue).getProperty("kfw.CtxPoolRoot") : null;
					if(ctx == null) // failed to get from stored value
						ctx = Workplace.getWorkplace().getNavigator().getPropertyPool();
					try{
						// If evaluation throws, val keeps the raw "$EVAL ..." text, so that
						// literal text becomes the lookup key.
						val = (String) ctx.evaluate(val.substring(CMD_EVALUATE.length()).trim());
					} catch(Exception e){
						if(f.isTracing(classOf.Error)){
							f.print("ERROR: expression evaluation failed for: '" + encodedValArray[i] + "'");
						}
					}
				}else if(val.startsWith(CMD_GET_RESOURCE)){
					val = BundleManager.getString(val.substring(CMD_GET_RESOURCE.length()).trim());
				}

				if(val != null){
					// When two entries resolve to the same display text, the later entry's key
					// wins.
					ps.putProperty(val, key); // note reverse putting for internal value lookup
				}
				else{
					if(f.isTracing(classOf.Error)){
						f.print("ERROR: display value could not be resolved for: '" + encodedValArray[i] + "'");
					}
				}
			}
		}
		// check if current value is in the encoded value list
		String encodedStoredVal = (String) ps.getProperty(displayValue);
		// A display value that matches no entry returns null, not the display value itself.
		if(encodedStoredVal != null){
			retVal = encodedStoredVal;
		}
		return f.exitFunction(retVal);
	}	
}
