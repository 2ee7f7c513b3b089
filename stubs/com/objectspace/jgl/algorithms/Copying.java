// Stand-in for the JGL algorithm class Copying: adds the elements of one collection to another
// (own code, written from its callers).
package com.objectspace.jgl.algorithms;

import java.util.Enumeration;

import com.objectspace.jgl.Container;

public final class Copying
{
	private Copying()
	{
	}

	/** Adds every element of source, in its order, to destination. */
	public static void copy(Container source, Container destination)
	{
		for (Enumeration e = source.elements(); e.hasMoreElements(); ) {
			destination.add(e.nextElement());
		}
	}
}
