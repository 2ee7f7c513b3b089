package candle.fw.pres;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.PBased;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;
import candle.kjr.util.Typed;

/**
 * ObjectTypeAccessor is used to access the object type of typed model
 * objects.
 * 
 */
public class ObjectTypeAccessor extends AccessorAdapter
{
	static Unit unit = new Unit("ObjectTypeAccessor", "candle.fw.pres", "1.1");
	private static ObjectTypeAccessor self = new ObjectTypeAccessor();
	

	private ObjectTypeAccessor()
	{
		Function fn = unit.entry(entryOf.Private, "ObjectTypeAccessor()");
		
		// This accessor is a singleton.
        SingletonManager.add(this);
									
		fn.exit();
	} 
	
	/**
	 * Always hands back the one shared instance, which the singleton manager tracks.
	 */
	public static Accessor make()
	{         
					
		Function fn = unit.entry(entryOf.Public, "make()");
		return (Accessor) fn.exitFunction(self);
	}
						  
	/**
	 * Gets the type of the target if it is Typed, otherwise null.
	 */
	public Object getValue(PBased context, String name, Object target)
	{            
	                  
		Function fn = unit.entry(entryOf.Public, "getValue(PBased,String,Object)");
		String retValue = null;
		
		if (target instanceof Typed)
		{
			retValue = ((Typed) target).getType();
		}                
				                     
		return fn.exitFunction(retValue);                 
				
	}          
	
}
