/*
 * Each test opens the logon dialog on the EDT with its own Authorizer. It removes the dialog's own
 * window listeners, types a user id and password, and calls editOK directly. The refused test's
 * authorizer keeps what it was given and throws a SecurityException. The test then waits for the
 * status line message, checks that the user id arrives protected and the password is present, and
 * confirms that the dialog stays showing with its field enabled. The licence test throws a
 * PBasedException with -12105, finds the warning, presses its close option and waits for the
 * dialog's component to become null. After each test, any window still there is disposed.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import candle.fw.model.Authorizer;
import candle.fw.model.PBased;
import candle.fw.model.PBasedException;
import candle.fw.resources.KfwBundle;
import candle.kjr.swing.FixedLengthTextField;

import java.awt.Window;
import java.awt.event.WindowListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Log on: OK hands the user id and password to the authorizer; a refused
 * logon is reported in the status line and the dialog stays for another try; a
 * licence failure (-12105) shows the licence message and ends the dialog.
 */
public class LogonDialogTest
{
    /**
     * The message texts are held in a separate bundle from KfwBundle.
     */
    static final ResourceBundle messages = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle");

    /**
     * Set by logon; close reads it after each test.
     */
    private LogonDialog dialog;
    /**
     * The logon object the refusing authorizer received; null until it is called.
     */
    private PBased offered;

    @BeforeClass
    public static void client() throws Exception
    {
        Dialogs.clientStarted();
    }

    @After
    public void close() throws Exception
    {
        Dialogs.onEdt(() -> {
            // After the licence test the window can already be gone, hence the null check.
            if (dialog.getWindow() != null)
                dialog.getWindow().dispose();
            return null;
        });
    }

    /** Opens the logon dialog with the authorizer and types the user id and password. */
    private void logon(Authorizer authorizer) throws Exception
    {
        dialog = Dialogs.onEdt(() -> new LogonDialog(new JFrame(), null, null, null, authorizer));
        Dialogs.onEdt(() -> {
            Window w = dialog.getWindow();
            // The client terminates when the logon window closes unauthorized; not here.
            for (WindowListener l : w.getWindowListeners())
            {
                // Only listeners whose classes are nested in LogonDialog, with names that start
                // with "LogonDialog$", are removed; any other listeners stay.
                if (l.getClass().getName().startsWith(LogonDialog.class.getName() + "$"))
                    w.removeWindowListener(l);
            }
            // Fills the first field of each type, which are the user id field and the password
            // field.
            Dialogs.find(w, FixedLengthTextField.class).setText("SYSADMIN");
            Dialogs.find(w, JPasswordField.class).setText("secret");
            return null;
        });
        Dialogs.onEdt(() -> {
            // Calls editOK directly, which has the same effect as pressing OK.
            dialog.editOK(null);
            return null;
        });
    }

    /**
     * Recursive search of the tree for a JLabel whose text equals the given text exactly.
     */
    private static boolean shows(java.awt.Container c, String text)
    {
        JLabel label = Dialogs.find(c, JLabel.class);
        for (java.awt.Component child : c.getComponents())
        {
            if (child instanceof JLabel && text.equals(((JLabel) child).getText()))
                return true;
            if (child instanceof java.awt.Container && shows((java.awt.Container) child, text))
                return true;
        }
        return false;
    }

    @Test
    public void aRefusedLogonIsReportedAndTheDialogStays() throws Exception
    {
        logon(new Authorizer() {
            public Object authorize(Object logon)
            {
                // Kept before throwing, so the test can inspect what was offered.
                offered = (PBased) logon;
                throw new SecurityException("not authorized");
            }
        });

        // waitUntil polls because the refusal is reported after editOK returns.
        Dialogs.waitUntil(() -> shows(dialog.statusBar(), messages.getString("USERID_AUTH_FAILED_TEXT")));
        // the authorizer got the user id, protected, and the password
        assertEquals("SYSADMIN", candle.fw.util.SecurityKey.unprotectString((String) offered.getProperty("-1020")));
        assertNotNull(offered.getProperty("-12100"));
        // An enabled user id field on a dialog that is still showing shows that it is ready for
        // another try.
        Dialogs.waitUntil(() -> dialog.getWindow().isShowing()
                          && Dialogs.find(dialog.getWindow(), FixedLengthTextField.class).isEnabled());
        assertNotNull(dialog.getComponent());
    }

    @Test
    public void aLicenceFailureShowsTheLicenceMessageAndEndsTheLogon() throws Exception
    {
        logon(new Authorizer() {
            public Object authorize(Object logon) throws PBasedException
            {
                // The -12105 code is passed as an Integer in the exception.
                throw new PBasedException("SYSADMIN", new Integer(-12105), "licence");
            }
        });

        // The warning is found by its title, KFWz0003a, from the bundle.
        JDialog warning = Dialogs.waitFor(KfwBundle.getBundle().getString("KFWz0003a"));
        JOptionPane pane = Dialogs.find(warning, JOptionPane.class);
        assertEquals(messages.getString("LICENSE_EXPIRED_TEXT"), pane.getMessage());
        // The second choice closes the message without opening the licensing help.
        JButton close = Dialogs.onEdt(() -> {
            // The option buttons are looked for among the children of the pane's second component,
            // and the one labelled KFWab0003li is taken; null is returned if it is absent.
            for (java.awt.Component c : ((java.awt.Container) pane.getComponent(1)).getComponents())
            {
                if (c instanceof JButton && KfwBundle.getBundle().getString("KFWab0003li").equals(((JButton) c).getText()))
                    return (JButton) c;
            }
            return null;
        });
        Dialogs.onEdt(() -> {
            close.doClick();
            return null;
        });

        // The logon has ended once the dialog's component becomes null.
        Dialogs.waitUntil(() -> dialog.getComponent() == null);
        assertNull(dialog.getComponent());
    }
}
