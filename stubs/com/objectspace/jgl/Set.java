// Stand-in for the JGL collection interface Set: a collection that finds its element equal to a
// given one (own code, written from its callers).
package com.objectspace.jgl;

public interface Set extends Container
{
	/** Returns my element that is equal to object, or null. */
	Object get(Object object);
}
