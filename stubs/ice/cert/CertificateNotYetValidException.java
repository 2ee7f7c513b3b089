package ice.cert;

/**
 * Stands in for ICEbrowser's ice.cert.CertificateNotYetValidException: thrown by
 * X509Certificate.checkValidity() for a certificate whose validity has not begun.
 */
public class CertificateNotYetValidException extends java.security.cert.CertificateNotYetValidException
{
    public CertificateNotYetValidException(String message)
    {
        super(message);
    }
}
