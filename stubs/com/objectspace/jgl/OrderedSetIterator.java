// Stand-in for the JGL iterator OrderedSetIterator: a position in an OrderedSet (own code,
// written from its callers).
package com.objectspace.jgl;

public class OrderedSetIterator extends SequenceIterator
{
	OrderedSetIterator(OrderedSet set, int index)
	{
		super(set, set.items.list, index);
	}
}
