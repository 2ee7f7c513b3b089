// Stand-in for the JGL algorithm class Sorting: sorts a sequence in place by a BinaryPredicate
// that tells whether one element comes before another (own code, written from its callers).
package com.objectspace.jgl.algorithms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.objectspace.jgl.BinaryPredicate;
import com.objectspace.jgl.Sequence;
import com.objectspace.jgl.adapters.ObjectArray;

public final class Sorting
{
	private Sorting()
	{
	}

	/** Sorts the elements of sequence in place; equal elements keep their order. */
	public static void sort(Sequence sequence, BinaryPredicate order)
	{
		List elements = new ArrayList(sequence.size());
		for (int i = 0; i < sequence.size(); i++) {
			elements.add(sequence.at(i));
		}
		Collections.sort(elements, comparator(order));
		for (int i = 0; i < elements.size(); i++) {
			sequence.put(i, elements.get(i));
		}
	}

	/** Sorts the Java array that array adapts, in place. */
	public static void sort(ObjectArray array, BinaryPredicate order)
	{
		java.util.Arrays.sort(array.get(), comparator(order));
	}

	private static Comparator comparator(final BinaryPredicate order)
	{
		return new Comparator() {
			public int compare(Object first, Object second)
			{
				return order.execute(first, second) ? -1 : order.execute(second, first) ? 1 : 0;
			}
		};
	}
}
