/*
 * Selects from one named-value container into another by evaluating a stored Expression against
 * both, with functors from FunctorMgr. The expression is set by one of the typed constructors,
 * each of which rebuilds it from text, or later by initialize from a property set, which replaces
 * it only when the property is present. execute does the filtering work. When no expression is set
 * or its evaluation fails, the output becomes a plain copy of the input, and the caller receives
 * an iterator from the start of the target. The clone methods all refuse copying.
 */
package candle.fw.model.filters;

import candle.fw.functions.FunctorMgr;
import candle.fw.model.FactoryBased;
import candle.fw.model.InvalidObjException;
import candle.fw.model.MutablePBased;
import candle.fw.util.Expression;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.FailedOperationException;
import candle.fw.util.NamedValueContainer;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import com.objectspace.jgl.ForwardIterator;
import com.objectspace.jgl.algorithms.Copying;

public class ExpressionSelector
	implements Filter, FactoryBased
{
	static Unit unit = new Unit ("ExpressionSelector", "candle.fw.model.filters", "1.1");
	/**
	 * Null only after the no-argument constructor until initialize finds a definition; execute
	 * then passes every element through.
	 */
	private Expression expression;
	private static final long serialVersionUID = 0x40000L;

	public ExpressionSelector (ExpressionDefinition expr)
	{
		Object temp = null;
		Function function = unit.entry (entryOf.Public, "ExpressionSelector(ExpressionDefinition)");
		if (expr == null)
		{
			throw new NullPointerException();
		}
		// Parsing the definition's text gives the selector its own Expression instance.
		expression = new Expression (expr.toString ());
		function.exit ();
	}

	public ExpressionSelector (Expression expr)
	{
		Object temp = null;
		Function function = unit.entry (entryOf.Public, "ExpressionSelector(Expression)");
		if (expr == null)
		{
			throw new NullPointerException();
		}
		if (function.isTracing (classOf.Detail))
		{
			StringBuffer s = new StringBuffer();
			s.append ("Expression: ").append (expr.toString ());
			function.print (s.toString ());
		}
		// A fresh Expression is parsed from the argument's text, so the filter does not hold the
		// caller's instance.
		expression = new Expression (expr.toString ());
		function.exit ();
	}

	public ExpressionSelector (String expr)
	{
		Object temp = null;
		Function function = unit.entry (entryOf.Public, "ExpressionSelector(String)");
		if (expr == null)
		{
			throw new NullPointerException();
		}
		expression = new Expression (expr);
		function.exit ();
	}

	/**
	 * Accepts a String as the expression text, or an ExpressionDefinition or Expression through
	 * its toString; null gives NullPointerException and any other type IllegalArgumentException.
	 */
	public ExpressionSelector (Object expr)
	{
		Object temp = null;
		Function function = unit.entry (entryOf.Public, "ExpressionSelector(Object)");
		if (expr != null)
		{
			if (expr instanceof String)
			{
				expression = new Expression ((String) expr);
				function.exit ();
			}
			else if (expr instanceof ExpressionDefinition ||
			        expr instanceof Expression)
			{
				expression = (Expression) new Expression (expr.toString ());
				function.exit ();
			}
			else
			{
				throw new java.lang.IllegalArgumentException ("Object argument not of proper type");
			}
		}
		else
		{
			throw new NullPointerException();
		}
	}

	public ExpressionSelector ()
	{
		Object temp = null;
		Function function = unit.entry (entryOf.Public, "ExpressionSelector()");
		function.exit ();
	}

	public Object initialize (MutablePBased props)
	throws InvalidObjException
	{
		Object temp = null;
		Function function = unit.entry (entryOf.Public, "initialize(MutablePBased)");
		if (props == null)
		{
			throw new NullPointerException();
		}
		if (function.isTracing (classOf.Detail))
		{
			StringBuffer s = new StringBuffer();
			s.append ("ExpressionDefinition: ")
			.append (props.getProperty ("-4051"));
			function.print (s.toString ());
		}
		ExpressionDefinition expr = null;
		// Reads the ExpressionDefinition under property "-4051"; when it is absent, the current
		// expression, possibly null, stays in place.
		if ((expr = (ExpressionDefinition) props.getProperty ("-4051")) != null)
		{
			expression = new Expression (expr.toString ());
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
			throw new NullPointerException();
		}
		if (expression != null)
		{
			try
			{
				// On success the expression alone fills to from from; this selector adds nothing
				// itself.
				expression.evaluate (from, to, FunctorMgr.getManager ());
			}
			catch (FailedOperationException e)
			{
				if (function.isTracing (classOf.Error))
				{
					function.print ("EXCEPTION: expression evaluation has failed: " + e.toString ());
					function.print ("EXCEPTION: expression: " + expression.toString ());
				}
				// Clearing first drops whatever the failed evaluation already wrote, so the
				// fallback output is the input's elements rather than a mix of both.
				to.clear ();
				Copying.copy (from, to);
			}
		}
		else
		{
			Copying.copy (from, to);
		}
		// The returned iterator starts at the first element of to, whichever path filled it.
		return (ForwardIterator) function.exitFunction (to.start ());
	}

	public String toString ()
	{
		StringBuffer s = new StringBuffer();
		s.append (getClass ().getName () + '@' +
		          Integer.toHexString (hashCode ()) + "\r\n");
		if (expression != null)
		{
			s.append (expression.toString ());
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

	/**
	 * Equality is decided by the two expressions alone.
	 */
	public boolean equals (Object obj)
	{
		return (expression.equals (((ExpressionSelector) obj).expression));
	}

	public int hashCode ()
	{
		return super.hashCode ();
	}
}
