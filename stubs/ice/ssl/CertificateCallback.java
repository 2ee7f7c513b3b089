package ice.ssl;

import ice.cert.X509Certificate;

/**
 * Stands in for ICEbrowser's ice.ssl.CertificateCallback: the handler asked about a server
 * certificate chain that the CertificateManager does not accept by itself (see
 * CertificateManager.setCertificateCallback).
 */
public interface CertificateCallback
{
    /** true to trust the chain (leaf first) of the server the socket is connected to */
    public boolean acceptCertificate(X509Certificate[] chain, SSLSocket socket);
}
