package ice.cert;

import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * Stands in for ICEbrowser's ice.cert.X509CertificateFactory: reads a certificate (DER or PEM)
 * with the JDK's X.509 CertificateFactory.
 */
public class X509CertificateFactory
{
    public X509Certificate generateCertificate(InputStream in) throws CertificateException
    {
        return new X509Certificate((java.security.cert.X509Certificate)
            CertificateFactory.getInstance("X.509").generateCertificate(in));
    }
}
