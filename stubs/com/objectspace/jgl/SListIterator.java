// Stand-in for the JGL iterator SListIterator: a position in an SList (own code, written from its
// callers).
package com.objectspace.jgl;

public class SListIterator extends SequenceIterator
{
	SListIterator(SList list, int index)
	{
		super(list, list.list, index);
	}
}
