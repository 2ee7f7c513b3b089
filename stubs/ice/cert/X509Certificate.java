package ice.cert;

import java.security.GeneralSecurityException;
import java.security.Principal;
import java.security.PublicKey;
import java.util.Date;

/**
 * Stands in for ICEbrowser's ice.cert.X509Certificate: one X.509 certificate, held as a
 * java.security.cert.X509Certificate.
 */
public class X509Certificate
{
    private final java.security.cert.X509Certificate cert;

    public X509Certificate(java.security.cert.X509Certificate cert)
    {
        this.cert = cert;
    }

    /** the certificate as the JDK holds it (for the ice.ssl classes) */
    public java.security.cert.X509Certificate getJavaCertificate()
    {
        return cert;
    }

    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException
    {
        try
        {
            cert.checkValidity();
        }
        catch (java.security.cert.CertificateExpiredException e)
        {
            throw new CertificateExpiredException(e.getMessage());
        }
        catch (java.security.cert.CertificateNotYetValidException e)
        {
            throw new CertificateNotYetValidException(e.getMessage());
        }
    }

    /** the subject, an X500Name */
    public Principal getSubjectDN()
    {
        return getSubject();
    }

    public X500Name getSubject()
    {
        return new X500Name(cert.getSubjectX500Principal());
    }

    /** the issuer, an X500Name */
    public Principal getIssuerDN()
    {
        return new X500Name(cert.getIssuerX500Principal());
    }

    public PublicKey getPublicKey()
    {
        return cert.getPublicKey();
    }

    /** throws if the certificate was not signed with the private key of this public key */
    public void verify(PublicKey key) throws GeneralSecurityException
    {
        cert.verify(key);
    }

    /** the path length a CA certificate allows below it, or -1 for a certificate that is no CA */
    public int getBasicConstraints()
    {
        return cert.getBasicConstraints();
    }

    public Date getNotBefore()
    {
        return cert.getNotBefore();
    }

    public Date getNotAfter()
    {
        return cert.getNotAfter();
    }

    public boolean equals(Object other)
    {
        return other instanceof X509Certificate && cert.equals(((X509Certificate) other).cert);
    }

    public int hashCode()
    {
        return cert.hashCode();
    }

    public String toString()
    {
        return cert.getSubjectX500Principal().getName();
    }
}
