// Stand-in for the JGL adapter IntArray: a Java int array seen as a collection of Integers (own
// code, written from its callers).
package com.objectspace.jgl.adapters;

public class IntArray
{
	private final int[] array;

	public IntArray(int[] array)
	{
		this.array = array;
	}

	public int size()
	{
		return array.length;
	}

	public Object at(int index)
	{
		return Integer.valueOf(array[index]);
	}

	public int intAt(int index)
	{
		return array[index];
	}
}
