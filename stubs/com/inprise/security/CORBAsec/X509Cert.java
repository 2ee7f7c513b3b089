package com.inprise.security.CORBAsec;

/**
 * Stands in for the VisiBroker security certificate (com.inprise.security.CORBAsec.X509Cert): one
 * X.509 certificate of a peer's chain, given out in its DER encoding.
 */
public class X509Cert
{
    private final byte[] der;

    public X509Cert(byte[] der)
    {
        this.der = der;
    }

    public byte[] getDER()
    {
        return der;
    }
}
