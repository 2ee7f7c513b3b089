// Stand-in for the JGL adapter ObjectArray: a Java array of objects seen as a collection, that
// Sorting.sort sorts in place (own code, written from its callers).
package com.objectspace.jgl.adapters;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

public class ObjectArray
{
	private final Object[] array;

	public ObjectArray(Object[] array)
	{
		this.array = array;
	}

	/** Returns the adapted array itself. */
	public Object[] get()
	{
		return array;
	}

	public Enumeration elements()
	{
		return new Vector(Arrays.asList(array)).elements();
	}

	public boolean contains(Object object)
	{
		return Arrays.asList(array).contains(object);
	}
}
