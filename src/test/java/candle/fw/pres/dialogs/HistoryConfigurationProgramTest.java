/*
 * Starts the server once for the class and sets the system properties that make the client start
 * HistoryConfiguration as SYSADMIN. The test then starts the program and finds its dialog by
 * title. It presses Help and waits until the help browser is showing a JEditorPane whose document
 * title matches the dialog's title. The properties are set in the class setup, so they are already
 * in place when startProgram runs.
 */
package candle.fw.pres.dialogs;

import candle.fw.help.ICEBrowserLoader;
import candle.fw.pres.ClientStartTest;
import candle.fw.pres.ViewSteps;

import java.awt.Window;

import javax.swing.JEditorPane;
import javax.swing.text.Document;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * In the history configuration program, started as the README says (the applet named by
 * cnp.applet) against the stand-in server: the Help button of its dialog opens the help window on
 * the dialog's page.
 * A class of its own: the program makes the client's singletons, which HistoryConfigurationTest
 * makes without it.
 */
public class HistoryConfigurationProgramTest
{
    @BeforeClass
    public static void startServer() throws Exception
    {
        ClientStartTest.startServer();
        // Names the class the client starts as its program.
        System.setProperty("cnp.applet", HistoryConfiguration.class.getName());
        System.setProperty("userid", "SYSADMIN");
    }

    @AfterClass
    public static void stopServer()
    {
        // Stops the server that startServer started, after every test in the class has run.
        ClientStartTest.stopServer();
    }

    @Test
    public void theHelpButtonOpensTheHelpWindow() throws Exception
    {
        ClientStartTest.startProgram();
        Window program = ViewSteps.dialog("History Collection Configuration");
        // ICEBrowserLoader.browser is checked for null first because it can be unset until Help
        // opens the browser; the condition returns program only once a showing browser holds the
        // titled pane, and null until then.
        ViewSteps.press(program, "Help");
        // on the page of the dialog's topic, help/kfw.dialog.historyconfiguration.htm, titled as the dialog
        ViewSteps.waitFor(() -> ICEBrowserLoader.browser != null && ICEBrowserLoader.browser.isShowing()
            && !ViewSteps.find(ICEBrowserLoader.browser, c -> c instanceof JEditorPane && "History Collection Configuration".equals(
                ((JEditorPane) c).getDocument().getProperty(Document.TitleProperty))).isEmpty() ? program : null);
    }
}
