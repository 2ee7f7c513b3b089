package candle.fw.pres.dialogs;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import ice.cert.X500Name;
import ice.cert.X509Certificate;
import ice.ssl.CertificateCallback;
import ice.ssl.CertificateManager;
import ice.ssl.SSLSocket;
import ice.ssl.ServerCertificateList;
import ice.util.io.DataStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.PrivateKey;

import javax.swing.JFrame;

///////////////////////////////////////////////////////////////////////////
///
/// A CertificateCallback that asks the user about certificates
/// the AcceptCertificateManager does not accept.
///
/// The class maintains a ServerCertificateList of sites accepted
/// by the user to be trusted without further questions.
///
public class AcceptCertificateHandler implements CertificateCallback
{

    /** reject this certificate */
    static final int CERT_REJECT = 0;
    /** accept the certificate for this session only */
    static final int CERT_SESSIONACCEPT = 1;
    /** accept the certificate for this session and save for future use */
    static final int CERT_ALWAYSACCEPT = 2;
    
    /**
     * we use the DataStorage to store and load
     * the trusted list 
     */
    DataStorage storage;

    /** whether we have loaded the client certificates */
    boolean clientCertsLoaded = false;
    /** whether we have loaded the list of trusted sites */
    boolean trustedSitesLoaded = false;

    /**
     * Replaces the manager's trusted-site list with the stored one. If nothing is stored or it
     * cannot be read, an empty list is used.
     */
    public AcceptCertificateHandler(DataStorage storage)
    {
        this.storage = storage;
        // immediately restore the list of trusted certificates
        CertificateManager.getCertificateManager()
            .setTrustedSites(getTrustedCertificateList());
    }
    
    /**
     * Synchronized, so this handler never shows two dialogs at once or interleaves updates to the
     * stored list.
     */
    public synchronized boolean acceptCertificate(X509Certificate[] cs, SSLSocket socket)
    {
        Function func = unit.entry(entryOf.Public, "acceptCertificate()");
        
        // maybe CertificateManager accepts it anyway
        if (CertificateManager.getCertificateManager().acceptCertificate(cs, socket))
        {
            return true;
        }
        // otherwise have a closer look at why it failed, and who to trust anyway
        AcceptCertificateDialog dialog = null;
        // The cast requires the installed CertificateManager to be an AcceptCertificateManager.
        // The result is expected to be non-null, because that manager only returns false from
        // acceptCertificate for a non-null result.
        AcceptCertificateErrorInfo[] errorInfo =
            ((AcceptCertificateManager)CertificateManager.getCertificateManager())
            .getAcceptCertificateErrorInfo(cs, socket);
        // show a dialog with the problem, asking whether the certificate should be
        // accepted for this session only, or if it should be remembered
        dialog = new AcceptCertificateDialog(new JFrame());
        // Only the leaf certificate cs[0] is shown and remembered.
        int result = dialog.askCert(socket, cs[0], errorInfo);
        // The dialog is disposed after the modal call returns, so each question uses a new dialog
        // starting at CERT_REJECT.
        dialog.dispose();
        switch (result)
        {
            case AcceptCertificateHandler.CERT_REJECT:
            {
                // pretend we haven't seen the certificate
                func.exit();
                return false;
            }
            case AcceptCertificateHandler.CERT_SESSIONACCEPT:
            {
                // add to list for this session only, don't save
                CertificateManager.getCertificateManager().getTrustedSites().addCertificate(cs[0]);
                func.exit();
                return true;
            }
            case AcceptCertificateHandler.CERT_ALWAYSACCEPT:
            {
                // add to list and save for future use
                CertificateManager.getCertificateManager().getTrustedSites().addCertificate(cs[0]);
                ServerCertificateList list = null;
                list = getTrustedCertificateList();
                list.addCertificate(cs[0]);
                // A failed save is only traced; the certificate is still accepted for this
                // session.
                saveTrustedCertificate(list);
                func.exit();
                return true;
            }
        }
        // Reached only for a value other than the three choices, which is rejected.
        func.exit();
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////
    /// This handler supplies no client certificates:
    /// selectName() and supplyPrivateKey() simply return null.
    ///
    
    public synchronized X509Certificate[] selectName(X500Name[] issuers)
    {
        return null;
    }

    public synchronized PrivateKey supplyPrivateKey(X509Certificate cs)
    {
        return null;
    }
    
    ///////////////////////////////////////////////////////////////////////////
    /// Utility functions to load and store the list of trusted certs.
    /// The list is kept in the DataStorage in PEM format.
    ///   
    private void saveTrustedCertificate(ServerCertificateList list)
    {
        Function func = unit.entry(entryOf.Public, "saveTrustedCertificate()");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try
        {
            // save the certificates into the output stream ...
            list.saveAsPEM(stream);
            // ... and save the stream in the storage
            storage.set("ssl/trustedsites.crt", stream.toByteArray());
        }
        catch (IOException e)
        {
          func.print("Warning: failed to save the trusted sites list");
        }
        func.exit();
    }
    
    /**
     * Never returns null: a missing entry, a read error or a null restore all yield an empty list.
     */
    private ServerCertificateList getTrustedCertificateList()
    {
        Function func = unit.entry(entryOf.Public, "getTrustedCertificateList()");
        ServerCertificateList list = null;
        try
        {
            // load the data from the storage ...
            byte[] data = storage.get("ssl/trustedsites.crt");
            if (data != null)
            {
                // ... load the list from a stream as well
                list = ServerCertificateList.restoreListFromPEM(new ByteArrayInputStream(data));
            }
        }
        catch (IOException e)
        {
            func.print("Warning: failed to load the trusted sites list");
        }
        if (list == null)
        {
            list = new ServerCertificateList();
        }
        func.exit();
        return list;
    }
    
    /** Trace Unit */
    static Unit unit = null;
    static
    {
        unit = new Unit("AcceptCertificateHandler", "candle.fw.pres.adapters", "1.1");
    }

}
