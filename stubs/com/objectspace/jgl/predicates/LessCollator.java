// Stand-in for the JGL predicate LessCollator: true when a Collator sorts the text of the first
// object before the text of the second (own code, written from its callers).
package com.objectspace.jgl.predicates;

import java.text.Collator;

import com.objectspace.jgl.BinaryPredicate;

public class LessCollator implements BinaryPredicate
{
	private final Collator collator;

	/** Uses the Collator of the default locale. */
	public LessCollator()
	{
		this(Collator.getInstance());
	}

	public LessCollator(Collator collator)
	{
		this.collator = collator;
	}

	public boolean execute(Object first, Object second)
	{
		return collator.compare(first.toString(), second.toString()) < 0;
	}
}
