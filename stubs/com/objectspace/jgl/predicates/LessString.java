// Stand-in for the JGL predicate LessString: true when the text of the first object sorts before
// the text of the second (own code, written from its callers).
package com.objectspace.jgl.predicates;

import java.io.Serializable;

import com.objectspace.jgl.BinaryPredicate;

public class LessString implements BinaryPredicate, Serializable
{
	public boolean execute(Object first, Object second)
	{
		return first.toString().compareTo(second.toString()) < 0;
	}
}
