package com.borland.security;

/**
 * Stands in for the Borland security context (com.borland.security.Context), the ORB's
 * "VBSecurityContext" initial reference. The ORB in use has none, so ORBHolder logs the lookup
 * failure and goes on without it.
 */
public interface Context extends org.omg.CORBA.Object
{
}
