// Stand-in for the JGL collection interface Container: the members the framework calls on any
// JGL collection (own code, written from its callers).
package com.objectspace.jgl;

import java.util.Enumeration;

public interface Container
{
	/** Returns an enumeration over my elements, in my order. */
	Enumeration elements();

	/** Returns the number of elements I hold. */
	int size();

	/** Removes all my elements. */
	void clear();

	/** Adds an element; returns null when it was added. */
	Object add(Object object);

	/** Returns an iterator after my last element. */
	ForwardIterator finish();
}
