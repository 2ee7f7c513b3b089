/*
 * These tests drive host scripts through a real terminal session. connect opens the session and
 * waits until it is ready. It then wraps the session in a TerminalScriptHOD named "logon" and adds
 * a listener that counts down the stopped latch whenever the script reaches STATE_STOPPED. Each
 * run, whether played or recorded, first installs a fresh latch and then waits on it. The runs
 * check their outcome by reading the host screen through screen(), and disconnect disposes the
 * terminal after every test.
 */
package candle.fw.pres.adapters;

import static org.junit.Assert.assertTrue;

import com.ibm.eNetwork.ECL.ECLPS;
import com.ibm.eNetwork.beans.HOD.Terminal;
import com.ibm.eNetwork.beans.HOD.event.SendKeyEvent;

import java.awt.Container;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Terminal scripts against the stand-in host session: a script plays through TerminalScriptHOD
 * and types into the host's fields, and what the recorder writes plays back the same way.
 */
public class TerminalScriptHODTest
{
    private Terminal terminal;
    private TerminalScriptHOD script;
    /**
     * The script's listener counts this latch down while the test thread waits on it, so it is
     * volatile. Each test must set a new latch before play or record starts, so that the stop
     * event lands on the latch being awaited.
     */
    private volatile CountDownLatch stopped;

    private class Monitor implements TerminalScriptMonitor
    {
        /**
         * The monitor asks the script to abort as soon as its state is anything other than
         * STATE_PLAYING.
         */
        public boolean checkAbort() { return script.getState() != TerminalScript.STATE_PLAYING; }
        public TerminalInterface getTerminalAdapter() { return script; }
        public Object getSymbolValue(String name) { return null; }
        public Container contentPane() { return null; }
        public void hide() {}
        public void show() {}
    }

    @Before
    public void connect() throws Exception
    {
        terminal = new Terminal();
        terminal.setHost("testhost");
        terminal.setPort(23);
        terminal.setSessionType("1");
        terminal.setScreenSize("2");
        terminal.startCommunication();
        // This polls at most 50 times, 100 ms apart, so it waits about 5 s for the session. The
        // assert after it fails the setup instead of letting scripts run against a session that
        // never became ready.
        for (int i = 0; i < 50 && !terminal.getSession().isCommReady(); i++) Thread.sleep(100);
        assertTrue(terminal.getSession().isCommReady());

        // The script and the test share this one terminal, so keys sent by the test and by the
        // script reach the same host screen.
        script = new TerminalScriptHOD(terminal, new Monitor());
        script.setName("logon");
        script.addRuntimeListener(new TerminalScript.RuntimeListener() {
            public void scriptStateEvent(TerminalScript.StateEvent event) {
                if (event.getState() == TerminalScript.STATE_STOPPED) stopped.countDown();
            }
            public void scriptPromptEvent(TerminalScript.StateEvent event) {}
            public void scriptMsgEvent(TerminalScript.StateEvent event) {}
        });
    }

    @After
    public void disconnect()
    {
        terminal.dispose();
    }

    private String screen()
    {
        // Reads the whole presentation space, starting at position 1, into a buffer of the
        // screen's size.
        ECLPS ps = terminal.getECLSession().GetPS();
        char[] text = new char[ps.GetSize()];
        // GetString returns how many characters it copied, and the string is cut to that count.
        int n = ps.GetString(text, text.length, 1, text.length);
        return new String(text, 0, n);
    }

    private void play(String text) throws Exception
    {
        // The latch is replaced before the script starts, so a stop from this run cannot be missed
        // or confused with an earlier one.
        stopped = new CountDownLatch(1);
        script.setText(text);
        script.play();
        // The 30 s wait is inside the 60 s test timeout, so a script that never ends fails with
        // this message instead.
        assertTrue("script did not end", stopped.await(30, TimeUnit.SECONDS));
    }

    @Test(timeout = 60000)
    public void aScriptLogsOnAndEntersACommand() throws Exception
    {
        // Types user1 into the field at row 5, column 16, sends Enter and waits for the new
        // screen. Only if the logon message is found does it enter LISTCAT, so the final check
        // proves the condition held.
        play("SetString(\"user1\",5,16);\nSendKey(\"ENTER\");\nWaitForScreen();\n"
             + "if (FindString(\"USER USER1 LOGGED ON.\") > 0) {\n"
             + "  SetCursor(5,16);\n  SendString(\"LISTCAT\");\n  WaitForScreen();\n}\n");

        assertTrue(screen(), screen().contains("COMMAND LISTCAT RECEIVED."));
    }

    @Test(timeout = 60000)
    public void aRecordedLogonPlaysBack() throws Exception
    {
        // The recorder also ends with a STATE_STOPPED event, so the latch must exist before record
        // is called.
        stopped = new CountDownLatch(1);
        script.record();
        // The sleeps give the recorder time to start and the host time to answer before the
        // recording is stopped.
        Thread.sleep(300);
        terminal.sendKeys(new SendKeyEvent(this, "user2"));
        terminal.sendKeys(new SendKeyEvent(this, "[enter]"));
        Thread.sleep(1000);
        script.stop();
        assertTrue("recorder did not end", stopped.await(10, TimeUnit.SECONDS));
        String recorded = script.getText();
        // The cursor column in the expected text is derived from the typed input: "user2" is five
        // characters typed at column 16, so the recorder writes SetCursor(5,21), followed by the
        // Enter key and a wait for the screen.
        assertTrue(recorded, recorded.contains("SetString(\"user2\",5,16);\nSetCursor(5,21);\nSendKey(\"ENTER\");\nWaitForScreen();"));

        // Log off, then play the recording: it logs on again.
        terminal.sendKeys(new SendKeyEvent(this, "[pf3]"));
        // Gives the host time to show its logged-off screen before it is checked.
        Thread.sleep(1000);
        assertTrue(screen(), screen().contains("LOGGED OFF"));
        // The recorded text is played back unchanged through the same script object.
        play(recorded);
        assertTrue(screen(), screen().contains("USER USER2 LOGGED ON."));
    }

    @Test(timeout = 60000)
    public void aRecordingStoppedAtOnceEnds() throws Exception
    {
        // Stopping right after record must still deliver the stop event within 10 s.
        stopped = new CountDownLatch(1);
        script.record();
        script.stop();
        assertTrue("recorder did not end", stopped.await(10, TimeUnit.SECONDS));
    }
}
