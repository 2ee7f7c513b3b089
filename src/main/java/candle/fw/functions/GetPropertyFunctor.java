/*
 * Reads one property from an object or an object type. Evaluator takes a two-element array holding
 * the object (or a type id string) and a property id, resolves the value through ObjectTypeMgr,
 * and traces through the shared static unit.
 */
package candle.fw.functions;

import candle.fw.pres.ObjectTypeMgr;
import candle.fw.util.Functor;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.Typed;

public class GetPropertyFunctor extends AbstractFunctor
{
	static Unit unit = null;
	static
	{
		unit = new Unit("GetPropertyFunctor", "candle.fw.functions", "1.1");
	}


	public GetPropertyFunctor() {}


	/**
	* Takes an object (or object type id) and property ID, returns the property value.
	*/
	public static class Evaluator
		implements Functor.Evaluator
	{
		public Evaluator() { }

		public Object execute(Object argValue)
		{
			Function fn = unit.entry(entryOf.Public, "execute(Object)");
			Object result = null;

			if ((argValue != null) && (argValue.getClass().isArray() == true))
			{
				Object[] aValue = (Object[])argValue;
				if (aValue.length == 2)
				{
					String objectID;
					Typed objectTyped;
					// A String first element is taken as a type id: the type returned by
					// ObjectTypeMgr is cast to PropertySet and queried with a null third argument.
					// A Typed element is queried directly, and anything else throws
					// IllegalArgumentException. The second element is cast to String in both
					// branches.
					if (aValue[0] instanceof String)
					{
						objectID = (String)aValue[0];
						objectTyped = ObjectTypeMgr.getObjectType(objectID);
						result = ObjectTypeMgr.getProperty((candle.fw.model.PropertySet)objectTyped, (String)aValue[1], null);
					}
					else if (aValue[0] instanceof Typed)
					{
						objectTyped = (Typed)aValue[0];
						result = ObjectTypeMgr.getProperty(objectTyped, (String)aValue[1]);
					}
					else
					{
						throw new IllegalArgumentException();
					}
				}
				else
				{
					throw new IllegalArgumentException();
				}

			}
			else
			{
				throw new IllegalArgumentException();
			}

			return fn.exitFunction(result);
		}

	}
}
