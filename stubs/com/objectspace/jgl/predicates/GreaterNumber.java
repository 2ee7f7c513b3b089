// Stand-in for the JGL predicate GreaterNumber: true when the first Number is larger than the
// second (own code, written from its callers).
package com.objectspace.jgl.predicates;

import java.io.Serializable;

import com.objectspace.jgl.BinaryPredicate;

public class GreaterNumber implements BinaryPredicate, Serializable
{
	public boolean execute(Object first, Object second)
	{
		return ((Number) first).doubleValue() > ((Number) second).doubleValue();
	}
}
