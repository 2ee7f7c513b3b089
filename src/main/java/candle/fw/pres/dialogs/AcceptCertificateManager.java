package candle.fw.pres.dialogs;

import candle.fw.pres.CNPClientMgr;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import ice.cert.CertificateExpiredException;
import ice.cert.CertificateNotYetValidException;
import ice.cert.X500Name;
import ice.cert.X509Certificate;
import ice.ssl.CertificateManager;
import ice.ssl.ClientCertificateList;
import ice.ssl.SSLSocket;
import ice.ssl.ServerCertificateList;

import java.net.InetAddress;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

///////////////////////////////////////////////////////////////////////////
///
/// The AcceptCertificateManager maintains a ServerCertificateList
/// being accepted as trustworthy. Any certificate checks done against this list.
///
public class AcceptCertificateManager extends CertificateManager
{

    /** reject this certificate */
    static final int CERT_REJECT = 0;
    /** accept the certificate for this session only */
    static final int CERT_SESSIONACCEPT = 1;
    /** accept the certificate for this session and save for future use */
    static final int CERT_ALWAYSACCEPT = 2;

    /** resource bundle to display messages */
    private java.util.ResourceBundle msgBundle = null;
    
    /** list of trusted CA certificates */
    private ServerCertificateList theCACertificateList;
    /** list of trusted certificates */
    private ServerCertificateList trustedCertificateList;
    /** list of client certificates */
    private ClientCertificateList clientCertificateList;
    /** list of private keys and client certificates for signing */
    private ClientCertificateList signList;


    public AcceptCertificateManager()
    {
        msgBundle = java.util.ResourceBundle.getBundle( "candle.fw.resources.KfwMessageBundle");
        theCACertificateList = new ServerCertificateList();
        trustedCertificateList = new ServerCertificateList();
        clientCertificateList = new ClientCertificateList();
        signList = new ClientCertificateList();
    }
    
    public AcceptCertificateErrorInfo[] getAcceptCertificateErrorInfo(X509Certificate[] cs, SSLSocket socket)
    {
        Function func = unit.entry(entryOf.Public, "getAcceptCertificateErrorInfo()");
        Vector errors = new Vector();
        AcceptCertificateErrorInfo[] errorInfo = null;
        // issuer and constraint errors found in walking the chain below do not
        // by themselves make the certificate fail
        boolean nonTrustChainError = true;
        
        // check time validity of the certificate
        try
        {
            cs[0].checkValidity();
        }
        catch (CertificateExpiredException e)
        {
            errors.addElement(new AcceptCertificateErrorInfo(AcceptCertificateErrorInfo.EXPIRED_DATE, msgBundle.getString("PANEL_AC_CERT_EXPIRED") + "\n", null, null));
            nonTrustChainError = false;
        }
        catch (CertificateNotYetValidException e)
        {
            errors.addElement(new AcceptCertificateErrorInfo(AcceptCertificateErrorInfo.NOT_YET_VALID_DATE, msgBundle.getString("PANEL_AC_CERT_NOT_YET_VALID") + "\n", null, null));
            nonTrustChainError = false;
        }
        
        // check the host name
        
        // get the host name that the user entered
        String name = socket.getTargetHostName();
        InetAddress addr = null;
        try
        {
            // resolve the name
            addr = InetAddress.getByName(name);
            // get the canonical name of the address
            name = addr.getHostName();
        }
        catch (Exception e)
        {
            // the host could not be resolved; keep the name as entered
        }
        
        String subject = ((X500Name) cs[0].getSubjectDN()).getElement("CN").toLowerCase();
        String host = name.toLowerCase();
        
        // determine if the host name should be verified via the DNS
        String checkHostName = System.getProperty("cnp.authenication.skip_dns", "N");
        
        // without the DNS check the host name cannot be verified and is reported
        // as not matching
        if ((checkHostName.startsWith("Y")) || (checkHostName.startsWith("y")))
        {
            errors.addElement(new AcceptCertificateErrorInfo(AcceptCertificateErrorInfo.NOT_MATCHING_HOST_NAME, msgBundle.getString("PANEL_AC_CERT_WRONG_HOST") + "\n", null, null));
            nonTrustChainError = false;
        }
        else
        {
        	CNPClientMgr.reportLogonStatus(msgBundle.getString("RESOLVING_DNS_NAMES"));
        	
            // test for wildcards in the common name
            if (subject.startsWith("*."))
            {
                // we only need to check for the end of the host name
                if (!host.endsWith(subject.substring(1)))
                {
                    errors.addElement(new AcceptCertificateErrorInfo(AcceptCertificateErrorInfo.NOT_MATCHING_HOST_NAME, msgBundle.getString("PANEL_AC_CERT_WRONG_HOST") + "\n", null, null));
                    nonTrustChainError = false;
                }
            }
            else
            {
                // this is a "normal" name. therefore, we can check more than just the common name
                boolean checked = false;
                try
                {
                    // start by trying to resolve the name
                    subject = InetAddress.getByName(subject).getHostName().toLowerCase();
                }
                catch (Exception e)
                {
                    // the subject cannot be resolved; only the name comparison below is left
                }
                // a name issued to another host is no match even where it resolves to the
                // same IP address, so only the names are compared
                if (subject.equals(host))
                {
                    // the names match - it is a correct certificate
                    checked = true;
                }
                
                // if the names do not match, we have been cheated.
                if (!checked)
                {
                    errors.addElement(new AcceptCertificateErrorInfo(AcceptCertificateErrorInfo.NOT_MATCHING_HOST_NAME, msgBundle.getString("PANEL_AC_CERT_WRONG_HOST") + "\n", null, null));
                    nonTrustChainError = false;
                }
            }
                        CNPClientMgr.reportLogonStatus(msgBundle.getString("AUTHORIZING_USER"));

        }
        
        // now walk the certificate chain down
        // verify every certificate with the one above
        for (int i = 1; i < cs.length; i++)
        {
            // check if the current certificate's Issuer equals the Subject of the 
            // next higher (towards top) certificate
            if (!(cs[i - 1].getIssuerDN()).equals(cs[i].getSubjectDN()))
            {
                errors.addElement(new AcceptCertificateErrorInfo(AcceptCertificateErrorInfo.NOT_TRUSTED_CA, msgBundle.getString("PANEL_AC_ISSUER_MISMATCH_SUBJECT") + " \n", null, null));
            }
            
            // now see whether the current certificate can be verified with the one above.
            try
            {
                cs[i - 1].verify(cs[i].getPublicKey());
            }
            catch (Exception e)
            {
                // the signature does not match the certificate above
                errors.addElement(new AcceptCertificateErrorInfo(AcceptCertificateErrorInfo.NOT_TRUSTED_CA, msgBundle.getString("PANEL_AC_INCORRECT_CHAIN") + "\n", null, null));
                nonTrustChainError = false;
            }
            
            // all certificates above this one should basically allow having a CA
            // certificate below - meaning that constraints should be > the certificate's
            // position in the chain. if they aren't, they are fooling us about being
            // (an intermediate) CA allowed to issue certificates below.
            if (cs[i].getBasicConstraints() < i)
            {
                errors.addElement(new AcceptCertificateErrorInfo(AcceptCertificateErrorInfo.NOT_TRUSTED_CA, msgBundle.getString("PANEL_AC_CONSTRAINTS_VIOLATED") + "\n", null, null));
            }
        }
        
        // look for a trusted CA certificate that signed the last certificate of the chain
        Enumeration e = theCACertificateList.getList();
        X509Certificate current = null;
        while (e.hasMoreElements())
        {
            current = (X509Certificate) e.nextElement();
            // try to verify the last certificate in the chain with each trusted certificate we have
            if ((current.getSubjectDN()).equals(cs[cs.length - 1].getIssuerDN()))
            {
                try
                {
                    cs[cs.length - 1].verify(current.getPublicKey());
                    // verified - no exception is thrown
                    break;
                }
                catch (Exception ex)
                {
                    // this certificate was not the signer of the top one. continue looking
                    if (func.isTracing(classOf.Error))
                    {
                        func.print("Exception:"+ex);
                    }
                }
            }
            // keep looking
            current = null;
        }
        // if current is not null, this means it has passed through the checks and this
        // certificate seems to be trusted
        
        if (current == null)
        {
            // none of the trusted CA certificates signed this chain
            nonTrustChainError = false;
            errors.addElement(new AcceptCertificateErrorInfo(AcceptCertificateErrorInfo.NOT_TRUSTED_CA, msgBundle.getString("PANEL_AC_CERT_NOT_TRUSTED_MSG") + " \n", null, null));
        }
        
        // return the list of errors, if any
        errorInfo = new AcceptCertificateErrorInfo[errors.size()];
        if (nonTrustChainError == false)
        {
            // return all errors collected, to make sure they get displayed
            e = errors.elements();
            for (int i = 0; i < errors.size(); i++)
            {
                errorInfo[i] = (AcceptCertificateErrorInfo) e.nextElement();
            }
            func.exit();
            return errorInfo;
        }
        // by all means, the certificate is valid
        func.exit();
        return null;
    }

    /** return whether the certificate is in our list */
    private boolean matchSubject(X509Certificate[] cs)
    {
        Enumeration e = trustedCertificateList.getList();
        
        X509Certificate cert = null;
        X509Certificate current = null;
        cert = cs[0];
        while (e.hasMoreElements())
        {
            current = (X509Certificate) e.nextElement();
            if ((cert.getSubject()).equals(current.getSubject())
                && samePublicKey(cert, current))
            {                
                // match; the subjects and the public keys are the same
                return true;
            }
        }
        return false;
    }
    
    /** return whether both certificates carry the same public key */
    private boolean samePublicKey(X509Certificate a, X509Certificate b)
    {
        PublicKey ka = a.getPublicKey();
        PublicKey kb = b.getPublicKey();
        if (ka == null || kb == null)
        {
            return false;
        }
        byte[] ea = ka.getEncoded();
        byte[] eb = kb.getEncoded();
        return ea != null && eb != null && Arrays.equals(ea, eb);
    }

    /** return true if this certificate can be safely accepted, false otherwise */
    public boolean acceptCertificate(X509Certificate[] cs, SSLSocket socket)
    {
        // check if the certificate is ok
        AcceptCertificateErrorInfo[] errorInfo = getAcceptCertificateErrorInfo(cs, socket);
        if (errorInfo == null)
        {
            // no information about any failures - the certificate is valid.
            return true;
        }
        // finally check against known sites
        return matchSubject(cs);
    }

    /** return client certificates matching the issuers given */
    public X509Certificate[] selectName(X500Name[] issuers)
    {
        // get the client cert list
        X509Certificate[] signer = getClientCertificateList(issuers, signList);
        if (signer.length <= 0)
        {
            // no matching client certificates
            return null;
        }
        return signer;
    }

    /** return the private key for the supplied client cert */
    public PrivateKey supplyPrivateKey(X509Certificate cs)
    {
        return signList.getPrivateKey(cs);
    }
    
    public static CertificateManager theInstance = null;

    ///////////////////////////////////////////////////////////////////////////    
    /// Accessor methods
    ///
    
    /** set the list of certificates issued by CAs */
    public void setCAList(ServerCertificateList list)
    {
        theCACertificateList = list;
    }
    
    public ServerCertificateList getCAList()
    {
        return theCACertificateList;
    }
    
    public void setTrustedSites(ServerCertificateList list)
    {
        trustedCertificateList = list;
    }
    
    public ServerCertificateList getTrustedSites()
    {
        return trustedCertificateList;
    }
    
    public void setClientCertificates(ClientCertificateList list)
    {
        clientCertificateList = list;
    }
    
    public ClientCertificateList getClientCertificates()
    {
        return clientCertificateList;
    }
    
    public void setSignList(ClientCertificateList list)
    {
        signList = list;
    }
    
    public ClientCertificateList getSignList()
    {
        return signList;
    }
    
    /** given a list of issuers, return the certificate list for it */
    private X509Certificate[] getClientCertificateList(X500Name[] issuers, ClientCertificateList aList)
    {
        X509Certificate cert = null;
        X500Name issuer = null;
        
        Enumeration ce = aList.getList();
        Vector certList = new Vector();
        
        for (int i = 0; i < issuers.length; i++)
        {
            // loop through all certificates for each issuer
            issuer = issuers[i];
            Enumeration cel = aList.getList();
            while (cel.hasMoreElements())
            {
                // get the current certificate
                cert = (X509Certificate) cel.nextElement();
                // the certificate can be null if something went wrong during storage 
                if (cert != null)
                {
                    if (issuer.equals(cert.getIssuerDN()))
                    {
                        // found a matching certificate
                        certList.addElement(cert);
                    }
                }
            }
        }
        X509Certificate[] xcerts = new X509Certificate[certList.size()];
        for (int i = 0; i < certList.size(); i++)
        {
            xcerts[i] = (X509Certificate) certList.elementAt(i);
        }
        // done with building the list
        return xcerts;
    }
    
    /** given a list of suggested issuer return all client certificates
     *  signed by any one of the issuers
     */
    public X509Certificate[] matchIssuers(X500Name[] issuers)
    {
        // if no client certificate list is set then return null
        if (clientCertificateList != null)
        {
            return getClientCertificateList(issuers, clientCertificateList);
        }
        else
        {
            return null;
        }
    }

    /** Trace Unit */
    static Unit unit = null;
    static
    {
        unit = new Unit("AcceptCertificateManager", "candle.fw.pres.adapters", "1.2");
    }
}
