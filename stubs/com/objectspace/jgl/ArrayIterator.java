// Stand-in for the JGL iterator ArrayIterator: a position in an Array (own code, written from its
// callers).
package com.objectspace.jgl;

public class ArrayIterator extends SequenceIterator
{
	ArrayIterator(Array array, int index)
	{
		super(array, array.list, index);
	}
}
