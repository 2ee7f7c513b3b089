// Stand-in for the JGL collection class DList: a doubly linked list held in a
// java.util.LinkedList (own code, written from its callers).
package com.objectspace.jgl;

import java.util.LinkedList;

public class DList extends ListSequence
{
	public DList()
	{
		super(new LinkedList());
	}

	SequenceIterator iterator(int index)
	{
		return new SequenceIterator(this, list, index);
	}
}
