// Stand-in for the JGL algorithm class Printing: formats a collection as text (own code, written
// from its callers).
package com.objectspace.jgl.algorithms;

import java.util.Enumeration;

import com.objectspace.jgl.HashMap;

public final class Printing
{
	private Printing()
	{
	}

	/** Returns "name( Pair( key, value ), ... )" for the entries of map. */
	public static String toString(HashMap map, String name)
	{
		StringBuffer buffer = new StringBuffer(name).append("(");
		boolean first = true;
		for (Enumeration e = map.begin(); e.hasMoreElements(); first = false) {
			buffer.append(first ? " " : ", ").append(e.nextElement());
		}
		return buffer.append(first ? ")" : " )").toString();
	}
}
