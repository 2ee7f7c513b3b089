// Stand-in for the JGL iterator interface ForwardIterator: an InputIterator that knows its
// collection (own code, written from its callers).
package com.objectspace.jgl;

public interface ForwardIterator extends InputIterator
{
	/** Returns the collection I move over. */
	Container getContainer();
}
