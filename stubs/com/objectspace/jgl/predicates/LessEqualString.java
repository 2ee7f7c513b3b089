// Stand-in for the JGL predicate LessEqualString: true when the text of the first object sorts
// before or equals the text of the second (own code, written from its callers).
package com.objectspace.jgl.predicates;

import java.io.Serializable;

import com.objectspace.jgl.BinaryPredicate;

public class LessEqualString implements BinaryPredicate, Serializable
{
	public boolean execute(Object first, Object second)
	{
		return first.toString().compareTo(second.toString()) <= 0;
	}
}
