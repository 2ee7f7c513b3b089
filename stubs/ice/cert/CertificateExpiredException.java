package ice.cert;

/**
 * Stands in for ICEbrowser's ice.cert.CertificateExpiredException: thrown by
 * X509Certificate.checkValidity() for a certificate whose validity has ended.
 */
public class CertificateExpiredException extends java.security.cert.CertificateExpiredException
{
    public CertificateExpiredException(String message)
    {
        super(message);
    }
}
