// Stand-in for the JGL function object BinaryPredicate: a test on two objects, used as the
// order ("less than") of sorted collections and sorts, or as the equality of hashed ones (own
// code, written from its callers).
package com.objectspace.jgl;

public interface BinaryPredicate
{
	boolean execute(Object first, Object second);
}
