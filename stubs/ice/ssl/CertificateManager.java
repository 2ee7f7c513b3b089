package ice.ssl;

import ice.cert.X509Certificate;

import java.security.KeyStore;
import java.security.cert.CertificateException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Stands in for ICEbrowser's ice.ssl.CertificateManager: decides whether a server certificate
 * chain is trusted. This one trusts chains that the JDK's trust store (cacerts) validates and
 * certificates on its list of trusted sites. The program installs its own manager (a subclass)
 * with setCertificateManager, and with setCertificateCallback the handler that is asked about the
 * chains the manager does not accept (the browser's https connections ask it).
 */
public class CertificateManager
{
    private static CertificateManager manager = new CertificateManager();

    private static CertificateCallback callback = null;

    private ServerCertificateList trustedSites = new ServerCertificateList();

    public static CertificateManager getCertificateManager()
    {
        return manager;
    }

    public static void setCertificateManager(CertificateManager certificateManager)
    {
        manager = certificateManager;
    }

    public static CertificateCallback getCertificateCallback()
    {
        return callback;
    }

    public static void setCertificateCallback(CertificateCallback certificateCallback)
    {
        callback = certificateCallback;
    }

    /** true if the JDK's trust store validates the chain, or its leaf is a trusted site */
    public boolean acceptCertificate(X509Certificate[] chain, SSLSocket socket)
    {
        if (chain == null || chain.length == 0)
            return false;
        if (getTrustedSites() != null && getTrustedSites().contains(chain[0]))
            return true;
        java.security.cert.X509Certificate[] javaChain = new java.security.cert.X509Certificate[chain.length];
        for (int i = 0; i < chain.length; i++)
            javaChain[i] = chain[i].getJavaCertificate();
        try
        {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            TrustManager[] managers = factory.getTrustManagers();
            for (int i = 0; i < managers.length; i++)
            {
                if (managers[i] instanceof X509TrustManager)
                {
                    // the key exchange is not known here, so no key usage is checked for one
                    ((X509TrustManager) managers[i]).checkServerTrusted(javaChain, "UNKNOWN");
                    return true;
                }
            }
        }
        catch (CertificateException e)
        {
            // not trusted
        }
        catch (Exception e)
        {
            // no trust store
        }
        return false;
    }

    public void setTrustedSites(ServerCertificateList list)
    {
        trustedSites = list;
    }

    public ServerCertificateList getTrustedSites()
    {
        return trustedSites;
    }
}
