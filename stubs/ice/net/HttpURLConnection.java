package ice.net;

import ice.cert.X509Certificate;
import ice.ssl.CertificateCallback;
import ice.ssl.CertificateManager;
import ice.ssl.SSLSocket;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.util.Base64;
import java.util.Hashtable;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Stands in for ICEbrowser's ice.net.HttpURLConnection: opens the browser's connections. http and
 * https go through java.net.HttpURLConnection; a basic authentication challenge (401, or 407 from
 * a proxy) is handed to the listeners of the global AuthenticationManager and the request is sent
 * again with their answer; an https certificate the JDK does not trust is put to the
 * CertificateManager and then to its callback. Other URLs (file:, jar:) are opened as they are.
 */
public class HttpURLConnection
{
    private static final AuthenticationManager globalAuthenticationManager = new AuthenticationManager();

    /** how often one loading asks the listeners before it fails */
    private static final int MAX_CHALLENGES = 3;

    /** "host:port realm" -> the Authorization value answered for it */
    private static final Hashtable credentials = new Hashtable();

    public static AuthenticationManager getGlobalAuthenticationManager()
    {
        return globalAuthenticationManager;
    }

    /**
     * Opens the URL for reading. Throws URLNotFoundException if the server has nothing there,
     * and an IOException for other failures (UnknownHostException, FileNotFoundException, ...).
     */
    public static URLConnection open(URL url) throws IOException
    {
        String header = null;
        String authorization = null;
        for (int challenge = 0; ; challenge++)
        {
            URLConnection connection = url.openConnection();
            if (!(connection instanceof java.net.HttpURLConnection))
            {
                connection.connect();
                return connection;
            }
            java.net.HttpURLConnection http = (java.net.HttpURLConnection) connection;
            if (http instanceof HttpsURLConnection)
                checkCertificates((HttpsURLConnection) http, url.getHost());
            if (authorization != null)
                http.setRequestProperty(header, authorization);
            int code = http.getResponseCode();
            if (code == 401 || code == 407)
            {
                boolean proxy = (code == 407);
                String realm = realm(http.getHeaderField(proxy ? "Proxy-Authenticate" : "WWW-Authenticate"));
                String key = url.getHost() + ":" + url.getPort() + " " + realm;
                http.disconnect();
                header = proxy ? "Proxy-Authorization" : "Authorization";
                // a known answer for the realm is tried first, without asking
                if (challenge == 0 && credentials.get(key) != null)
                {
                    authorization = (String) credentials.get(key);
                    continue;
                }
                Authentication authentication = new Authentication(url.toString(), realm, proxy);
                if (challenge < MAX_CHALLENGES)
                    globalAuthenticationManager.authenticate(authentication);
                if (authentication.isGiveUp() || authentication.getUserName() == null)
                    throw new IOException(url + ": " + code + " " + http.getResponseMessage());
                String password = authentication.getPassword() == null ? "" : authentication.getPassword();
                authorization = "Basic " + Base64.getEncoder().encodeToString(
                    (authentication.getUserName() + ":" + password).getBytes("UTF-8"));
                credentials.put(key, authorization);
                continue;
            }
            if (code == 404 || code == 410)
                throw new URLNotFoundException(url.toString());
            if (code >= 400)
                throw new IOException(url + ": " + code + " " + http.getResponseMessage());
            return http;
        }
    }

    /** the realm of a "Basic realm=..." challenge, or null */
    private static String realm(String challenge)
    {
        if (challenge == null)
            return null;
        int at = challenge.toLowerCase().indexOf("realm=");
        if (at < 0)
            return null;
        String realm = challenge.substring(at + 6).trim();
        if (realm.startsWith("\""))
        {
            int end = realm.indexOf('"', 1);
            return end > 0 ? realm.substring(1, end) : realm.substring(1);
        }
        int end = realm.indexOf(',');
        return end > 0 ? realm.substring(0, end).trim() : realm;
    }

    /**
     * Makes the connection trust what the JDK trusts, and what the CertificateManager or its
     * callback accepts; a chain they accept is taken for the host asked for as well.
     */
    private static void checkCertificates(HttpsURLConnection connection, final String host) throws IOException
    {
        try
        {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager jdk = null;
            TrustManager[] managers = factory.getTrustManagers();
            for (int i = 0; i < managers.length; i++)
                if (managers[i] instanceof X509TrustManager)
                    jdk = (X509TrustManager) managers[i];
            final X509TrustManager jdkManager = jdk;
            final boolean[] accepted = { false };
            TrustManager manager = new X509TrustManager()
            {
                public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType)
                    throws CertificateException
                {
                    jdkManager.checkClientTrusted(chain, authType);
                }

                public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType)
                    throws CertificateException
                {
                    try
                    {
                        jdkManager.checkServerTrusted(chain, authType);
                    }
                    catch (CertificateException e)
                    {
                        X509Certificate[] certificates = new X509Certificate[chain.length];
                        for (int i = 0; i < chain.length; i++)
                            certificates[i] = new X509Certificate(chain[i]);
                        SSLSocket socket = new SSLSocket(null, host);
                        CertificateCallback callback = CertificateManager.getCertificateCallback();
                        if (!CertificateManager.getCertificateManager().acceptCertificate(certificates, socket)
                            && (callback == null || !callback.acceptCertificate(certificates, socket)))
                            throw e;
                        accepted[0] = true;
                    }
                }

                public java.security.cert.X509Certificate[] getAcceptedIssuers()
                {
                    return jdkManager.getAcceptedIssuers();
                }
            };
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { manager }, null);
            connection.setSSLSocketFactory(context.getSocketFactory());
            // asked only when the certificate does not name the host
            connection.setHostnameVerifier(new HostnameVerifier()
            {
                public boolean verify(String hostName, SSLSession session)
                {
                    return accepted[0];
                }
            });
        }
        catch (Exception e)
        {
            throw new IOException(e.toString());
        }
    }
}
