// Stand-in for the JGL predicate GreaterCollator: true when a Collator sorts the text of the first
// object after the text of the second (own code, written from its callers).
package com.objectspace.jgl.predicates;

import java.text.Collator;

import com.objectspace.jgl.BinaryPredicate;

public class GreaterCollator implements BinaryPredicate
{
	private final Collator collator;

	public GreaterCollator(Collator collator)
	{
		this.collator = collator;
	}

	public boolean execute(Object first, Object second)
	{
		return collator.compare(first.toString(), second.toString()) > 0;
	}
}
