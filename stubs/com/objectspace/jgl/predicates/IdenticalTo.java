// Stand-in for the JGL predicate IdenticalTo: true when both are the same object (own code, written
// from its callers).
package com.objectspace.jgl.predicates;

import java.io.Serializable;

import com.objectspace.jgl.BinaryPredicate;

public class IdenticalTo implements BinaryPredicate, Serializable
{
	public boolean execute(Object first, Object second)
	{
		return first == second;
	}
}
