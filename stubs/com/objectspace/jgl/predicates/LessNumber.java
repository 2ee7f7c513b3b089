// Stand-in for the JGL predicate LessNumber: true when the first Number is smaller than the second
// (own code, written from its callers).
package com.objectspace.jgl.predicates;

import java.io.Serializable;

import com.objectspace.jgl.BinaryPredicate;

public class LessNumber implements BinaryPredicate, Serializable
{
	public boolean execute(Object first, Object second)
	{
		return ((Number) first).doubleValue() < ((Number) second).doubleValue();
	}
}
