package com.inprise.security.ssl;

import com.inprise.security.CORBAsec.X509Cert;

/**
 * Stands in for the VisiBroker SSL security current (com.inprise.security.ssl.Current), which
 * cannot be had: the ORB's "SecurityCurrent" that tells the certificate chain of an SSL peer. The
 * ORB in use has no such initial reference, so DataBus finds no chain and binds without a
 * certificate check.
 */
public interface Current extends org.omg.CORBA.Object
{
    /**
     * Returns the certificate chain the peer of the given object presented, leaf first.
     */
    X509Cert[] getPeerCertificateChain(org.omg.CORBA.Object peer);
}
