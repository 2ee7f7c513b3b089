/*
 * Shows a modal dialog that asks the user to reject a server certificate, accept it for this
 * session, or accept it permanently, and returns that choice as an int. The constructor builds the
 * fixed layout once: a message label, a tabbed pane and a row of three buttons. Each askCert call
 * resets the choice and rebuilds the tabs from the certificate and its error list. It then blocks
 * in setVisible until actionPerformed stores the pressed button's choice and hides the dialog.
 * Panel text comes from the KfwMessageBundle strings, while the tab titles, button labels and
 * dialog title come from the KfwBundle.
 */
package candle.fw.pres.dialogs;

import candle.fw.resources.KfwBundle;
import candle.kjr.resource.Bundle;
import candle.kjr.trace.Unit;

import ice.cert.X500Name;
import ice.cert.X509Certificate;
import ice.ssl.SSLSocket;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

///////////////////////////////////////////////////////////////////////////
///
/// This is the dialog that appears when accepting a Certificate
/// received from the server
///
public class AcceptCertificateDialog extends JDialog implements ActionListener
{

    /** Resource Bundle used to display messages */
    private Bundle bundle = null;
    /** MessageResourceBundle to display alarms */
    private java.util.ResourceBundle msgBundle = null;
    /** current certificate to accept */
    private X509Certificate cert;
    
    /** label for the message at the top */
    private JLabel label;
    /** contains the panels */
    private JTabbedPane tabbedPane;
    /** first panel, if there are problems with the issuer */
    private JPanel overviewPanel;
    /**
     * Read-only text for the overview tab, rewritten on every askCert call that adds that tab.
     */
    private JTextArea overviewTextArea;
    /** second panel, if there are problems other than the issuer */
    private JPanel errorPanel;
    /**
     * Read-only list of the non-issuer error messages, one per line, each prefixed with a tab and
     * a dash.
     */
    private JTextArea errorTextArea;
    /** third panel, with detailed certificate information */
    private JPanel detailedPanel;
    /**
     * Read-only validity dates and issuer and subject names of the certificate passed to askCert.
     */
    private JTextArea detailedTextArea;
    
    /** accept the certificate */
    private JButton accept;
    /** accept certificate and save */
    private JButton forever;
    /** reject the certificate */
    private JButton reject;
    
    /** current choice */
    private int choice = AcceptCertificateHandler.CERT_REJECT;

    /**
     * Both public constructors create a modal dialog, and askCert depends on that: only a modal
     * setVisible(true) blocks until a button hides the dialog.
     */
    public AcceptCertificateDialog(JFrame frame)
    {
        this(frame, null, true);
    }
    
    public AcceptCertificateDialog(JFrame frame, String title)
    {
        this(frame, title, true);
    }
    
    private AcceptCertificateDialog(JFrame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        bundle =  KfwBundle.getBundle();
        msgBundle = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");
        // Any title given to a constructor is replaced here by the bundle's KFWCERT001 text, and
        // askCert later replaces it again with KFWCERT002.
        setTitle(bundle.getString("KFWCERT001"));
        create_display();
    }
    
    /** create the panels */
    private void create_display()
    {
        getContentPane().setLayout(new BorderLayout());
        // The size is fixed, so pack in askCert alone decides it from the tabs just added.
        setResizable(false);

        label = new JLabel();
        // Starts empty; askCert removes and re-adds the tabs for each certificate.
        tabbedPane = new JTabbedPane();

        // overview panel: problems with issuer
        overviewPanel = new JPanel();
        overviewPanel.setLayout(new BorderLayout());
        overviewTextArea = new JTextArea();
        overviewTextArea.setEditable(false);
        // Each text area sits in its own scroll pane, so long distinguished names or error lists
        // stay reachable in the non-resizable dialog.
        overviewPanel.add(new JScrollPane(overviewTextArea), BorderLayout.CENTER);

        // error panel: problems with other aspects of the certificate
        errorPanel = new JPanel();
        errorPanel.setLayout(new BorderLayout());
        errorTextArea = new JTextArea();
        errorTextArea.setEditable(false);
        errorPanel.add(new JScrollPane(errorTextArea), BorderLayout.CENTER);

        // detailed panel: certificate information
        detailedPanel = new JPanel();
        detailedPanel.setLayout(new BorderLayout());
        detailedTextArea = new JTextArea();
        detailedTextArea.setEditable(false);
        detailedPanel.add(new JScrollPane(detailedTextArea), BorderLayout.CENTER);
        
        // Buttons are laid out as forever, accept, reject; actionPerformed tells them apart by
        // object reference, not by label.
        JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout());
        
        // forever
        forever = new JButton(bundle.getString("KFWCERT003"));
        forever.addActionListener(this);
        panel.add(forever);

        // accept
        accept = new JButton(bundle.getString("KFWCERT004"));
        accept.addActionListener(this);
        panel.add(accept);
        
        // reject
        reject = new JButton(bundle.getString("KFWCERT005"));
        reject.addActionListener(this);
        panel.add(reject);
        
        Container pane = getContentPane();
        pane.setLayout(new BorderLayout());
        pane.add(label, BorderLayout.NORTH);
        pane.add(tabbedPane, BorderLayout.CENTER);
        pane.add(panel, BorderLayout.SOUTH);
    }
    
    /**
     * Precondition: errorInfo must be non-null, since both panel builders loop over its length; an
     * empty array shows only the details tab. The choice is reset to CERT_REJECT first, so closing
     * the window without pressing a button returns a rejection.
     */
    public int askCert(SSLSocket socket, X509Certificate cert, AcceptCertificateErrorInfo[] errorInfo)
    {
        this.cert = cert;
        choice = AcceptCertificateHandler.CERT_REJECT;
        setTitle(bundle.getString("KFWCERT002"));
        // Clears the tabs left from an earlier call, so one dialog can be reused for several
        // certificates.
        tabbedPane.removeAll();
        // put up each panel
        addOverviewPanel(cert, errorInfo);
        addErrorPanel(errorInfo);
        addDetailedPanel();
        // pack must come after the tabs are added so the size fits the current content.
        pack();
        setLocationRelativeTo(getParent());
        // Blocks until actionPerformed or closing the window hides the dialog; only then is choice
        // read.
        setVisible(true);
        return choice;
    }
    
    private String convert2String(X500Name dn)
    {
        StringBuffer buffer = new StringBuffer();
        if (dn != null)
        {
            Enumeration enumeration = dn.getAllElements();
            while (enumeration.hasMoreElements())
            {
                String key = (String) enumeration.nextElement();
                // One attribute key can carry several values, so each value gets its own line.
                String[] list = dn.getElementArray(key);
                for (int i = 0; i != list.length; i++)
                {
                    buffer.append('\t');
                    buffer.append(list[i]);
                    buffer.append('\n');
                }
            }
        }
        return buffer.toString();
    }
    
    private void addOverviewPanel(X509Certificate cert, AcceptCertificateErrorInfo[] errorInfo)
    {
        StringBuffer info = new StringBuffer("\n");
        boolean isProblem = false;
        // Each NOT_TRUSTED_CA entry appends the issuer lines once, so two such entries show the
        // issuer twice.
        for (int i = 0; i != errorInfo.length; i++)
        {
            if (errorInfo[i].getId() == AcceptCertificateErrorInfo.NOT_TRUSTED_CA)
            {
                // found a problem with trusting the certificate
                isProblem = true;
                X500Name issuer = (X500Name) cert.getIssuerDN();
                info.append(convert2String(issuer));
                info.append('\n');
            }
        }
        if (isProblem)
        {
        	// The tab is added only when such an entry exists; its text is the warning, then the
        	// issuer lines, then the caution message.
        	overviewTextArea.setText(msgBundle.getString("PANEL_AC_SIGNER_NOT_TRUSTED") + "\n" + info + msgBundle.getString("PANEL_AC_SIGNER_NOT_TRUSTED_CARE"));
            tabbedPane.addTab(bundle.getString("KFWCERT006"), overviewPanel);
        }
    }
    
    private void addErrorPanel(AcceptCertificateErrorInfo[] errorInfo)
    {
        StringBuffer errorMessages = new StringBuffer("\n");
        boolean isProblem = false;
        for (int i = 0; i != errorInfo.length; i++)
        {
            // Every entry other than NOT_TRUSTED_CA lands here, so the overview and error tabs
            // split the array without overlap.
            if (errorInfo[i].getId() != AcceptCertificateErrorInfo.NOT_TRUSTED_CA)
            {
                // found some other problem
                isProblem = true;
                errorMessages.append("\t- ");
                errorMessages.append(errorInfo[i].getMessage());
                errorMessages.append('\n');
            }
        }
        if (isProblem)
        {
        	errorTextArea.setText(msgBundle.getString("PANEL_AC_CERT_PROBLEM") + "\n" + errorMessages);
            tabbedPane.addTab(bundle.getString("KFWCERT007"), errorPanel);
        }
    }
    
    /**
     * Always added, even with no errors; it reads the cert field, so it must run only after
     * askCert has assigned it.
     */
    private void addDetailedPanel()
    {
        X500Name issuer = (X500Name) cert.getIssuerDN();
        X500Name subject = (X500Name) cert.getSubjectDN();
        detailedTextArea.setText(
        	msgBundle.getString("PANEL_AC_VALID_FROM") + " \t" + cert.getNotBefore()  + "\n" +
        	msgBundle.getString("PANEL_AC_VALID_TO") + " \t" + cert.getNotAfter() + "\n" +
        	"\n" +
        	msgBundle.getString("PANEL_AC_ISSUED_BY") + "\n" +
        	convert2String(issuer) + "\n" +
        	msgBundle.getString("PANEL_AC_ISSUED_FOR") + "\n" +
        	convert2String(subject));
        tabbedPane.addTab(bundle.getString("KFWCERT008"), detailedPanel);
    }
    
    /**
     * Any button hides the dialog, which releases the blocked setVisible in askCert; forever maps
     * to CERT_ALWAYSACCEPT and accept to CERT_SESSIONACCEPT, while an event from any other source
     * hides the dialog but keeps the current choice.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == forever)
        {
            choice = AcceptCertificateHandler.CERT_ALWAYSACCEPT;
        }
        else if (e.getSource() == reject)
        {
            choice = AcceptCertificateHandler.CERT_REJECT;
        }
        else if (e.getSource() == accept)
        {
            choice = AcceptCertificateHandler.CERT_SESSIONACCEPT;
        }
        setVisible(false);
    }

    /** Trace Unit */
    static Unit unit = null;
    static
    {
        // Created once, when the class loads.
        unit = new Unit("AcceptCertificateDialog", "candle.fw.pres.adapters", "1.2");
    }
}
