package com.inprise.security.CORBAsec;

import com.inprise.security.ssl.Current;

import org.omg.CORBA.BAD_PARAM;

/**
 * Stands in for the VisiBroker security helper (com.inprise.security.CORBAsec.CurrentHelper) that
 * narrows the ORB's "SecurityCurrent" reference.
 */
public final class CurrentHelper
{
    public static Current narrow(org.omg.CORBA.Object obj)
    {
        if (obj == null || obj instanceof Current)
            return (Current) obj;
        throw new BAD_PARAM("Not a security current");
    }
}
