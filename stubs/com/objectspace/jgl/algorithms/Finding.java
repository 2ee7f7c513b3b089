// Stand-in for the JGL algorithm class Finding: finds the first element that satisfies a
// UnaryPredicate (own code, written from its callers).
package com.objectspace.jgl.algorithms;

import com.objectspace.jgl.InputIterator;
import com.objectspace.jgl.SList;
import com.objectspace.jgl.UnaryPredicate;

public final class Finding
{
	private Finding()
	{
	}

	/** Returns an iterator at the first element of list that satisfies predicate, or at its end. */
	public static InputIterator findIf(SList list, UnaryPredicate predicate)
	{
		return findIf(list.begin(), list.end(), predicate);
	}

	/**
	 * Moves first to the first element before last that satisfies predicate, or to last, and
	 * returns it.
	 */
	public static InputIterator findIf(InputIterator first, InputIterator last, UnaryPredicate predicate)
	{
		while (!first.equals(last) && !first.atEnd() && !predicate.execute(first.get())) {
			first.advance();
		}
		return first;
	}
}
