/*
 * Copies the input container into the output and, when the output is a PBasedSequence, sorts it in
 * place on one id. The sort key and order are fixed by a constructor or read later by initialize
 * from a three-slot Array. A numeric sequence wins over a predicate when both are set, and with
 * neither the copy stays in input order. equals and hashCode follow the same id and order fields,
 * and the getters expose them so one filter can be compared with another.
 */
package candle.fw.model.filters;

import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBasedSequence;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedValueContainer;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.algorithms.Copying;

/**
 * Filter that copies a container and sorts the copy, when sortable, by one id. The order comes either
 * from a numeric direction or from a comparison predicate.
 */
public class SortFilter
	implements Filter, FactoryBased
{
	static Unit unit = new Unit ("SortFilter", "candle.fw.model.filters", "1.1");
	/**
	 * Slot indexes into the Array that initialize reads: id at 0, predicate at 1, sequence at 2;
	 * getSequence also reuses ID as its default of 0.
	 */
	private final static int ID = 0;
	private final static int PREDICATE = 1;
	private final static int SEQUENCE = 2;
	private Object id;
	/**
	 * Boxed so that null can mark the absence of a numeric order; toString labels 1 as ascending
	 * and any other value as descending.
	 */
	private Integer sequence;
	private BinaryPredicate predicate;
	private static final long serialVersionUID = 0x40000L;

	public SortFilter (Object id,
	                   BinaryPredicate predicate)
	{
		Object temp = null;
		Function function = unit.entry (entryOf.Public, "SortFilter(Object, BinaryPredicate)");
		if (id == null || predicate == null)
		{
			throw new NullPointerException();
		}
		this.id = id;
		this.predicate = predicate;
		// Clearing sequence makes execute fall through to the predicate.
		this.sequence = null;
		function.exit ();
	}

	public SortFilter (Object id, int sequence)
	{
		Object temp = null;
		Function function = unit.entry (entryOf.Public, "SortFilter(Object, int)");
		if (id == null)
		{
			throw new NullPointerException();
		}
		this.id = id;
		this.predicate = null;
		this.sequence = new Integer (sequence);
		function.exit ();
	}

	/**
	 * Leaves id, sequence and predicate null, so execute only copies until initialize supplies a
	 * sort.
	 */
	public SortFilter ()
	{
		Object temp = null;
		Function function = unit.entry (entryOf.Public, "SortFilter()");
		function.exit ();
	}

	public Object initialize (MutablePBased def)
	throws InvalidObjException
	{
		Object temp = null;
		Function function = unit.entry (entryOf.Public, "initialize(MutablePBased)");
		if (def == null)
		{
			throw new NullPointerException();
		}
		if (function.isTracing (classOf.Detail))
		{
			StringBuffer s = new StringBuffer();
			s.append ("Filter definition argument: ").append (def.toString ());
			function.print (s.toString ());
		}
		Object dummy;
		// The "-4058" property must be an Array with at least three slots; all three fields are
		// overwritten, so a null slot clears an order set earlier.
		if ((dummy = def.getProperty ("-4058")) != null)
		{
			Array sort = (Array) dummy;
			id = sort.at (ID);
			predicate = (BinaryPredicate) sort.at (SortFilter.PREDICATE);
			sequence = (Integer) sort.at (SortFilter.SEQUENCE);
		}
		return function.exitFunction (this);
	}

	public ForwardIterator execute (NamedValueContainer from,
	                                NamedValueContainer to)
	throws FailedOperationException
	{
		Object temp = null;
		Function function = unit.entry (entryOf.Public, "execute(NamedValueContainer,NamedValueContainer)");
		if (from == null || to == null)
		{
			throw new NullPointerException ("Required argument is null");
		}
		// Copying comes first so the sort acts on the output and leaves from in its own order.
		Copying.copy (from, to);
		// sort only sortable containers
		if (to instanceof PBasedSequence)
		{
			// When initialize fills both slots, for example sequence 1 and a predicate, the
			// numeric order is used and the predicate is ignored.
			if (sequence != null)
			{
				((PBasedSequence) to).sort (id, sequence.intValue ());
			}
			else if (predicate != null)
			{
				((PBasedSequence) to).sort (id, predicate);
			}
		}
		return (ForwardIterator) function.exitFunction (to.start ());
	}

	public String toString ()
	{
		StringBuffer s = new StringBuffer();
		s.append (getClass ().getName () + '@' +
		          Integer.toHexString (hashCode ()) + "\r\n");
		if (id != null)
		{
			s.append (id.toString ());
		}
		if (predicate != null)
		{
			s.append (" ").append (predicate.toString ());
		}
		if (sequence != null)
		{
			s.append (" ").append (sequence.toString ());
			s.append ("(");
			if (sequence.intValue () == 1)
			{
				s.append ("Ascending");
			}
			else
			{
				s.append ("Descending");
			}
			s.append (")");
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

	// equals is defined as meaning that all sort condition ids and
	// order direction or sorting predicates are equivalent. i.e.
	// only instances of the same class type will return true.

	public boolean equals (Object equ)
	{
		boolean result = false;
		SortFilter sfilter = null;
		if (equ instanceof SortFilter)
		{
			sfilter = (SortFilter) equ;
		}
		// A non-SortFilter argument leaves sfilter null, and a null id never matches, so both
		// cases return false.
		if (id != null && sfilter != null && id.equals (sfilter.getId ()))
		{
			if (sequence != null)
			{
				// The other filter's absent sequence reads as 0 through getSequence.
				if (sequence.intValue () == sfilter.getSequence ())
				{
					result = true;
				}
			}
			else if (predicate != null)
			{
				if (predicate.equals (sfilter.getPredicate ()))
				{
					result = true;
				}
			}
		}
		return result;
	}

	public int hashCode ()
	{
		// Hashing by id alone puts equal filters, which always share an id, in the same bucket.
		return (id == null) ? 0 : id.hashCode ();
	};

	public Object getId ()
	{
		return id;
	}

	public int getSequence ()
	{
		// Yields 0 when no numeric order is set.
		int result = SortFilter.ID;
		if (sequence != null)
		{
			result = sequence.intValue ();
		}
		return (result);
	}

	public BinaryPredicate getPredicate ()
	{
		return predicate;
	};
}
