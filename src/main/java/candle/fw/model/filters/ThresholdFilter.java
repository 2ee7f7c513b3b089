/*
 * Evaluates a ThresholdDefinition against each element of the input container and writes each
 * element, or a tagged copy of it, to the output. When evaluation yields results, the copy carries
 * an Array under property "-1030" listing, for each predicate id, the result id and its
 * predicates. Without a definition, elements pass through with that property removed. The
 * definition comes from a constructor or from initialize, and any exception during the pass
 * replaces the whole output with a plain copy of the input.
 */
package candle.fw.model.filters;

import candle.fw.functions.FunctorMgr;
import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.ObjectCloneHelper;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedValueContainer;
import candle.fw.util.ThresholdDefinition;
import candle.fw.util.ThresholdResult;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Container;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.Pair;
import com.objectspace.jgl.algorithms.Copying;

public class ThresholdFilter
	implements Filter, FactoryBased
{
	static Unit unit = new Unit ("ThresholdFilter", "candle.fw.model.filters", "1.1");
	/**
	 * Null after the no-argument constructor until initialize finds one; execute then strips
	 * threshold tags instead of evaluating.
	 */
	private ThresholdDefinition thresholdDef;
	private static final long serialVersionUID = 0x40000L;

	public ThresholdFilter (ThresholdDefinition definition)
	{
		Object temp = null;
		Function function = unit.entry (entryOf.Public, "ThresholdFilter(ThresholdDefinition)");
		if (definition == null)
			throw new NullPointerException();
		// The caller's definition object is kept and shared, not copied.
		this.thresholdDef = definition;
		function.exit ();
	}

	public ThresholdFilter (String def)
	{
		Object temp = null;
		Function function = unit.entry (entryOf.Public, "ThresholdFilter(String)");
		if (def == null)
			throw new NullPointerException();
		this.thresholdDef = new ThresholdDefinition (def);
		function.exit ();
	}

	/**
	 * A ThresholdDefinition is stored as given and a String is parsed into a new one; null throws
	 * NullPointerException and any other type IllegalArgumentException.
	 */
	public ThresholdFilter (Object def)
	{
		Object temp = null;
		Function function = unit.entry (entryOf.Public, "ThresholdFilter(Object)");
		if (def != null)
		{
			if (def instanceof ThresholdDefinition)
			{
				thresholdDef = (ThresholdDefinition) def;
				function.exit ();
			}
			else if (def instanceof String)
			{
				thresholdDef = (ThresholdDefinition) new ThresholdDefinition ((String) def);
				function.exit ();
			}
			else
				throw new java.lang.IllegalArgumentException ("Object argument not of proper type");
		}
		else
			throw new NullPointerException();
	}

	public ThresholdFilter ()
	{
		Object temp = null;
		Function function = unit.entry (entryOf.Public, "ThresholdFilter()");
		function.exit ();
	}

	public Object initialize (MutablePBased props)
	throws InvalidObjException
	{
		Object temp = null;
		Function function = unit.entry (entryOf.Public, "initialize(MutablePBased)");
		if (props == null)
			throw new NullPointerException();
		Object dummy;
		// The "-4055" property replaces the definition only when present.
		if ((dummy = props.getProperty ("-4055")) != null)
			thresholdDef = (ThresholdDefinition) dummy;
		return function.exitFunction (this);
	}

	public ForwardIterator execute (NamedValueContainer from,
	                                NamedValueContainer to)
	throws FailedOperationException
	{
		Object temp = null;
		Function function = unit.entry (entryOf.Public, "execute(NamedValueContainer,NamedValueContainer)");
		if (from == null || to == null)
			throw new NullPointerException();
		try
		{
			ForwardIterator iter = null;
			// An empty input leaves iter null, so the loop is skipped and to stays unchanged.
			if (from.size () > 0)
			{
				iter = (ForwardIterator) from.elements ();
			}
			while (iter != null && iter.hasMoreElements ())
			{
				Array results = null;
				if (thresholdDef != null)
				{
					// Evaluation gets the whole input and the iterator at the current element;
					// advance comes only at the loop's end, so each call sees the element that get
					// then reads.
					results = (Array) thresholdDef.evaluate (from, iter, FunctorMgr.getManager ());
				}
				Container item = (Container) iter.get ();
				if (thresholdDef == null)
				{
					// Removing the tag changes the input element itself, which is then added to
					// the output without copying.
					if (item instanceof MutablePBased)
					{
						((MutablePBased) item).removeProperty ("-1030");
					}
					to.add (item);
				}
				else if (results != null)
				{
					// A new PBasedArray takes a shallow copy of the element's properties and all
					// its elements, so the new tag goes on the copy rather than on the input
					// element.
					PBasedArray copy = new PBasedArray();
					if (item instanceof PBased)
					{
						copy.setProperties
						((PBased) ObjectCloneHelper.cloneShallow (((PBased) item).getProperties ()));
					}
					Copying.copy (item, copy);
					Array thresholds = new Array();
					// The tag Array is attached before it is filled; entries added below show
					// through the same reference.
					copy.putProperty ("-1030", thresholds);
					for (int i = 0; i < results.size (); i++)
					{
						ThresholdResult result = (ThresholdResult) results.at (i);
						Pair packed = null;
						// Each predicate id gives one entry Pair(predicateId, Pair(result id,
						// predicates)); for example, two results with 3 and 1 predicate ids give 4
						// entries, and a result with none adds nothing.
						for (int j = 0; j < result.predicateIDS.size (); j++)
						{
							packed = new Pair (result.predicateIDS.at (j),
							                   new Pair (new Integer (result.id), result.predicates));
							thresholds.add (packed);
						}
					}
					to.add (copy);
				}
				else
				{
					// A null result array passes the element on unchanged, keeping any tag it
					// already had.
					to.add (item);
				}
				iter.advance ();
			}
		}
		catch (Exception e)
		{
			if (function.isTracing (classOf.Error))
			{
				function.print ("EXCEPTION: threshold evaluation has failed: " + e);
				function.print ("EXCEPTION: expression: " + thresholdDef);
			}
			// Output written for elements handled before the failure is discarded, so to ends up
			// holding the input's elements without the copies made so far.
			to.clear ();
			Copying.copy (from, to);
		}
		return (ForwardIterator) function.exitFunction (to.start ());
	}

	public String toString ()
	{
		StringBuffer s = new StringBuffer();
		s.append (getClass ().getName () + '@' +
		          Integer.toHexString (hashCode ()) + "\r\n");
		if (thresholdDef != null)
		{
			s.append (thresholdDef.toString ());
		}
		return s.toString ();
	}

	public Object clone ()
	throws java.lang.CloneNotSupportedException
	{
		throw new CloneNotSupportedException();
	}

	public Object cloneShallow ()
	throws java.lang.CloneNotSupportedException
	{
		throw new CloneNotSupportedException();
	}

	public Object cloneDeep ()
	throws java.lang.CloneNotSupportedException
	{
		throw new CloneNotSupportedException();
	}

	public boolean equals (Object obj)
	{
		// Returns false for a non-ThresholdFilter argument; two filters with no definition are
		// equal.
		if (!(obj instanceof ThresholdFilter))
			return false;
		ThresholdDefinition other = ((ThresholdFilter) obj).thresholdDef;
		return (thresholdDef == null ? other == null : thresholdDef.equals (other));
	}

	public int hashCode ()
	{
		// Hashed by the definition's name, which equal definitions share.
		return (thresholdDef == null ? 0 : thresholdDef.name ().hashCode ());
	}
}
