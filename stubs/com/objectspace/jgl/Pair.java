// Stand-in for the JGL class Pair: two public objects, first and second, compared by value (own
// code, written from its callers).
package com.objectspace.jgl;

import java.io.Serializable;

public class Pair implements Serializable
{
	public Object first;
	public Object second;

	public Pair()
	{
	}

	public Pair(Object first, Object second)
	{
		this.first = first;
		this.second = second;
	}

	public boolean equals(Object object)
	{
		if (!(object instanceof Pair)) {
			return false;
		}
		Pair other = (Pair) object;
		return same(first, other.first) && same(second, other.second);
	}

	public int hashCode()
	{
		return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
	}

	public String toString()
	{
		return "Pair( " + first + ", " + second + " )";
	}

	static boolean same(Object a, Object b)
	{
		return a == null ? b == null : a.equals(b);
	}
}
