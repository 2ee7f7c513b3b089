// Stand-in for the JGL function object UnaryPredicate: a test on one object (own code, written
// from its callers).
package com.objectspace.jgl;

public interface UnaryPredicate
{
	boolean execute(Object object);
}
