// Stand-in for the JGL exception InvalidOperationException (own code, written from its callers).
package com.objectspace.jgl;

public class InvalidOperationException extends RuntimeException
{
	public InvalidOperationException(String message)
	{
		super(message);
	}
}
