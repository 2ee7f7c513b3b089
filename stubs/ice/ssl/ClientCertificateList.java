package ice.ssl;

import ice.cert.X509Certificate;

import java.security.PrivateKey;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Stands in for ICEbrowser's ice.ssl.ClientCertificateList: client certificates with their
 * private keys. The callers only read it, so the list stays empty: no client certificate is
 * offered to servers.
 */
public class ClientCertificateList
{
    /** X509Certificate -> PrivateKey */
    private final Hashtable keys = new Hashtable();

    /** the certificates (ice.cert.X509Certificate) */
    public Enumeration getList()
    {
        return keys.keys();
    }

    /** the private key of the certificate, or null */
    public PrivateKey getPrivateKey(X509Certificate cert)
    {
        return cert == null ? null : (PrivateKey) keys.get(cert);
    }
}
