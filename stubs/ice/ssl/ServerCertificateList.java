package ice.ssl;

import ice.cert.X509Certificate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Stands in for ICEbrowser's ice.ssl.ServerCertificateList: a list of server or CA certificates,
 * saved and restored in PEM form.
 */
public class ServerCertificateList
{
    private final Vector certificates = new Vector();

    /** adds the certificate unless the list holds it already */
    public void addCertificate(X509Certificate cert)
    {
        if (!certificates.contains(cert))
            certificates.addElement(cert);
    }

    /** the certificates (ice.cert.X509Certificate) */
    public Enumeration getList()
    {
        return ((Vector) certificates.clone()).elements();
    }

    boolean contains(X509Certificate cert)
    {
        return certificates.contains(cert);
    }

    public void saveAsPEM(OutputStream out) throws IOException
    {
        Base64.Encoder encoder = Base64.getMimeEncoder(64, new byte[] { '\n' });
        StringBuffer pem = new StringBuffer();
        for (Enumeration e = getList(); e.hasMoreElements(); )
        {
            try
            {
                byte[] der = ((X509Certificate) e.nextElement()).getJavaCertificate().getEncoded();
                pem.append("-----BEGIN CERTIFICATE-----\n");
                pem.append(encoder.encodeToString(der));
                pem.append("\n-----END CERTIFICATE-----\n");
            }
            catch (CertificateException ex)
            {
                throw new IOException(ex.toString());
            }
        }
        out.write(pem.toString().getBytes("US-ASCII"));
        out.flush();
    }

    public static ServerCertificateList restoreListFromPEM(InputStream in) throws IOException
    {
        ServerCertificateList list = new ServerCertificateList();
        try
        {
            Iterator i = CertificateFactory.getInstance("X.509").generateCertificates(in).iterator();
            while (i.hasNext())
                list.addCertificate(new X509Certificate((java.security.cert.X509Certificate) i.next()));
        }
        catch (CertificateException e)
        {
            throw new IOException(e.toString());
        }
        return list;
    }
}
