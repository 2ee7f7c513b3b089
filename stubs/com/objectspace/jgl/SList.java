// Stand-in for the JGL collection class SList: a singly linked list held in a
// java.util.LinkedList (own code, written from its callers).
package com.objectspace.jgl;

import java.util.LinkedList;

public class SList extends ListSequence
{
	public SList()
	{
		super(new LinkedList());
	}

	SequenceIterator iterator(int index)
	{
		return new SListIterator(this, index);
	}

	public SListIterator begin()
	{
		return new SListIterator(this, 0);
	}

	public SListIterator end()
	{
		return new SListIterator(this, list.size());
	}

	/** Returns an iterator at the first element equal to object, or at my end. */
	public SListIterator find(Object object)
	{
		int index = list.indexOf(object);
		return new SListIterator(this, index < 0 ? list.size() : index);
	}

	/** Replaces every element equal to oldObject with newObject; returns how many were replaced. */
	public int replace(Object oldObject, Object newObject)
	{
		int replaced = 0;
		for (int i = 0; i < list.size(); i++) {
			if (Pair.same(oldObject, list.get(i))) {
				list.set(i, newObject);
				replaced++;
			}
		}
		return replaced;
	}
}
