// Stand-in for the JGL iterator interface InputIterator: a position in a collection that can be
// read and moved forward (own code, written from its callers).
package com.objectspace.jgl;

import java.util.Enumeration;

public interface InputIterator extends Enumeration
{
	/** Returns the element at my position. */
	Object get();

	/** Moves to the next position. */
	void advance();

	/** Returns true when I stand after the last element. */
	boolean atEnd();
}
