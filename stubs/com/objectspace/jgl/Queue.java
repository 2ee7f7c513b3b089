// Stand-in for the JGL collection class Queue: a first-in first-out queue held in an SList (own
// code, written from its callers).
package com.objectspace.jgl;

import java.io.Serializable;

public class Queue implements Serializable
{
	private SList sequence = new SList();

	public Object add(Object object)
	{
		sequence.pushBack(object);
		return null;
	}

	public Object pop()
	{
		return sequence.list.remove(0);
	}

	public Object front()
	{
		return sequence.front();
	}

	public boolean isEmpty()
	{
		return sequence.isEmpty();
	}

	public void clear()
	{
		sequence.clear();
	}
}
