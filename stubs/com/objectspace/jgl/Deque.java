// Stand-in for the JGL collection class Deque: a sequence open at both ends, held in a
// java.util.LinkedList (own code, written from its callers).
package com.objectspace.jgl;

import java.util.LinkedList;

public class Deque extends ListSequence
{
	public Deque()
	{
		super(new LinkedList());
	}

	SequenceIterator iterator(int index)
	{
		return new SequenceIterator(this, list, index);
	}
}
