/*
 * Provides a single shared Accessor that builds a PropertySet from the "key=value" strings held in
 * a PBased's "-2020" attribute, each call parsing them afresh.
 */
package candle.fw.util;

import candle.fw.Accessor;
import candle.fw.AccessorAdapter;
import candle.fw.model.PBased;
import candle.fw.model.PropertySet;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;
import candle.kjr.util.SingletonManager;

/**
 * This Accessor builds a PropertySet from the key=value strings stored
 * in attribute "-2020" of a PBased.
 */
public class PropertySetAccessor extends AccessorAdapter
{
	static Unit unit;


	/**
	 * Created once in the static block, after unit, because the constructor traces through unit.
	 */
	private static PropertySetAccessor self;
	static
	{
		unit = new Unit ( "PropertySetAccessor", "candle.fw.util", "1.1" );
		self = new PropertySetAccessor ();
	}


	private PropertySetAccessor ()
	{
		Function fe = unit.entry ( entryOf.Private, "PropertySetAccessor()" );
		SingletonManager.add ( this );
		fe.exit ();
	}


	public static Accessor make ()
	{
		Function fe = unit.entry ( entryOf.Public, "make()" );
		return ( Accessor ) fe.exitFunction ( self );
	}

	/**
	 * key and defaultValue are not used; a null pb yields null, and a missing attribute yields an
	 * empty set. Each entry is split at its first '=' and both sides are trimmed, e.g. " a = b=c"
	 * gives "a" and "b=c". An entry with no '=' makes substring(0, -1) throw
	 * StringIndexOutOfBoundsException.
	 */
	public Object getValue ( PBased pb, String key,  Object defaultValue )
	{
		Function fe = unit.entry ( entryOf.Public, "getValue(PBased,String,Object)" );

		PropertySet pSet = null;
		if ( pb != null )
			{
			PropertySet props = new PropertySet ( );
			Object pas[] =   ( Object [] ) pb.getProperty ( "-2020" );
			if ( pas != null )
				{
				String s = null;
				String k = null;
				String v = null;
				for ( int i = 0; i < pas.length; i++ )
					{
					s = ( String ) pas[i];
					k = s.substring ( 0, s.indexOf ( "=" ) );
					v = s.substring ( s.indexOf ( "=" ) +1 );
					props.putProperty ( k.trim(),v.trim() );
					}

				}
			pSet = props;
			}

		return fe.exitFunction( pSet );
	}
}
