// Stand-in for the JGL collection class Stack: a last-in first-out stack kept at the back of a
// sequence (an Array, or the DList it is made with) (own code, written from its callers).
package com.objectspace.jgl;

import java.io.Serializable;
import java.util.Enumeration;

public class Stack implements Serializable
{
	private ListSequence sequence;

	public Stack()
	{
		sequence = new Array();
	}

	public Stack(DList list)
	{
		sequence = list;
	}

	/** Makes a stack holding a copy of the sequence of stack. */
	public Stack(Stack stack)
	{
		sequence = (ListSequence) stack.sequence.clone();
	}

	public void push(Object object)
	{
		sequence.pushBack(object);
	}

	public Object pop()
	{
		return sequence.popBack();
	}

	public Object top()
	{
		return sequence.at(sequence.size() - 1);
	}

	public int size()
	{
		return sequence.size();
	}

	public void clear()
	{
		sequence.clear();
	}

	/** Enumerates from the bottom to the top. */
	public Enumeration elements()
	{
		return sequence.elements();
	}

	/** Returns an iterator of the sequence at the bottom. */
	public ForwardIterator start()
	{
		return sequence.start();
	}

	/** Returns an iterator of the sequence after the top. */
	public ForwardIterator finish()
	{
		return sequence.finish();
	}
}
