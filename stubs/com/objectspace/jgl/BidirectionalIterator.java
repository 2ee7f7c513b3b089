// Stand-in for the JGL iterator interface BidirectionalIterator: a ForwardIterator that can also
// move back (own code, written from its callers).
package com.objectspace.jgl;

public interface BidirectionalIterator extends ForwardIterator
{
	/** Moves to the previous position. */
	void retreat();

	/** Returns true when I stand at the first element. */
	boolean atBegin();
}
