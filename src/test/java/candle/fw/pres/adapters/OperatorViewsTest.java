/*
 * Drives the running client through ViewSteps: each test places a view on the "Logical Disks"
 * table, then waits for the component tree to reach the state expected once the server's data
 * arrive. Each waitFor lambda returns null while that state is not there yet and the object found
 * once it is. Components are read and changed through onEdt or invokeLater, so the work runs on
 * the Swing event thread, and lookups use find with a predicate and take the first match. The
 * permission test changes the current user's permission and restores it in a finally block so the
 * other tests run as permitted.
 */
package candle.fw.pres.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedTable;
import candle.fw.model.UserManager;
import candle.fw.pres.ViewSteps;
import candle.fw.resources.KfwBundle;
import candle.kjr.model.Named;

import com.ibm.eNetwork.ECL.ECLPS;
import com.ibm.eNetwork.beans.HOD.Terminal;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * As a user runs the client from the start against the stand-in server: a terminal
 * view placed on the home table connects to the host typed in its configuration; a take action
 * view sends the command of an action chosen from the server's command table to a destination
 * system and shows the status that comes back, to a user permitted to take actions only; a message
 * log placed on the home table shows the situation events of its event channel.
 */
public class OperatorViewsTest extends ViewSteps
{
    @Test
    public void aTerminalViewShowsTheScreenOfTheHostConfigured() throws Exception
    {
        // the configuration dialog opens modal from the click that places the view: clicked later
        Component table = (Component) ViewSteps.view(TableAdapter.class, "Logical Disks").getComponent();
        // Pressing Terminal arms placement; the click that places the view opens a modal dialog,
        // so the click is queued with invokeLater and the test thread goes on to wait for that
        // dialog instead of blocking on it.
        ViewSteps.press(SwingUtilities.getWindowAncestor(table), "Terminal");
        SwingUtilities.invokeLater(() -> {
            // Press, release and click in that order at (10, 10) inside the table, only the press
            // carrying the button-1 down mask.
            int[] ids = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED };
            for (int i = 0; i < ids.length; i++)
                table.dispatchEvent(new MouseEvent(table, ids[i], System.currentTimeMillis(), i == 0 ? MouseEvent.BUTTON1_DOWN_MASK : 0,
                                                   10, 10, 1, false, MouseEvent.BUTTON1));
        });
        Window config = ViewSteps.dialog("Terminal Emulator Configuration");
        ViewSteps.onEdt(() -> {
            ((JTextField) ViewSteps.find(config, c -> c instanceof JTextField).get(0)).setText("MVSHOST");
            JComboBox type = (JComboBox) ViewSteps.find(config, c -> c instanceof JComboBox).get(0);
            // Every item whose text starts with "IBM 3270" is selected in turn, so if several
            // match the last one stays selected.
            for (int i = 0; i < type.getItemCount(); i++)
            {
                if (String.valueOf(type.getItemAt(i)).startsWith("IBM 3270"))
                    type.setSelectedIndex(i);
            }
            // onEdt returns a value; none is needed here, so null is returned.
            return null;
        });
        ViewSteps.ok(config);
        Component view = (Component) ViewSteps.view(TerminalEmulatorAdapter.class, null).getComponent();
        // The Terminal bean appears in the view some time after OK, so the wait returns null until
        // find sees one.
        Terminal terminal = (Terminal) ViewSteps.waitFor(() -> {
            List<Component> terminals = ViewSteps.find(view, c -> c instanceof Terminal);
            return terminals.isEmpty() ? null : terminals.get(0);
        });
        // The test passes once the terminal's screen text carries the host name typed in the
        // dialog.
        ViewSteps.waitFor(() -> screen(terminal).contains("STAND-IN 3270 HOST MVSHOST") ? terminal : null);
    }

    private static String screen(Terminal terminal)
    {
        // An empty string while there is no session keeps the wait polling instead of throwing.
        if (terminal.getECLSession() == null)
            return "";
        ECLPS ps = terminal.getECLSession().GetPS();
        // The buffer is the size of the presentation space; GetString fills it from position 1,
        // and the value it returns is taken as the length of the text.
        char[] text = new char[ps.GetSize()];
        return new String(text, 0, ps.GetString(text, text.length, 1, text.length));
    }

    @Test
    public void anActionChosenIsSentToTheDestinationAndItsStatusShows() throws Exception
    {
        // The title of the status dialog is looked up by its key in the bundle.
        String status = KfwBundle.getBundle().getString("KFWp00003");
        ViewSteps.place("Take Action", ViewSteps.view(TableAdapter.class, "Logical Disks"));
        TakeActionAdapter view = ViewSteps.view(TakeActionAdapter.class, null);
        Component panel = (Component) view.getComponent();
        // The actions arrive from the server's command table, so the combo is polled until "Check
        // disk" is in it, and selected.
        ViewSteps.waitFor(() -> {
            JComboBox actions = (JComboBox) ViewSteps.find(panel, c -> c instanceof JComboBox).get(0);
            for (int i = 0; i < actions.getItemCount(); i++)
            {
                if ("Check disk".equals(((Named) actions.getItemAt(i)).getName()))
                {
                    actions.setSelectedIndex(i);
                    return actions;
                }
            }
            return null;
        });
        // The destination list is polled the same way until the system is listed, and that system
        // is selected.
        ViewSteps.waitFor(() -> {
            JList destinations = (JList) ViewSteps.find(panel, c -> c instanceof JList).get(0);
            for (int i = 0; i < destinations.getModel().getSize(); i++)
            {
                if ("Primary:WINHOST2:NT".equals(((Named) destinations.getModel().getElementAt(i)).getName()))
                {
                    destinations.setSelectedIndex(i);
                    return destinations;
                }
            }
            return null;
        });
        // Exactly one showing text field must hold the command of the chosen action; isShowing
        // leaves out fields that are hidden.
        assertEquals(1, (int) ViewSteps.onEdt(() -> ViewSteps.find(panel, c -> c instanceof JTextField && c.isShowing()
            && "chkdsk C:".equals(((JTextField) c).getText())).size()));
        // the action combo shows the name of the action chosen
        assertEquals(1, (int) ViewSteps.onEdt(() -> ViewSteps.find(panel, c -> c instanceof JTextField && c.isShowing()
            && "Check disk".equals(((JTextField) c).getText())).size()));
        // Send opens a dialog whose title is the status string read above.
        ViewSteps.press(panel, "Send");
        Window result = ViewSteps.dialog(status);
        String text = ViewSteps.onEdt(() -> ((JTextArea) ViewSteps.find(result, c -> c instanceof JTextArea).get(0)).getText());
        // The text is the assertion message, so a failure shows what the dialog said; it must name
        // the destination and contain ": 0".
        assertTrue(text, text.contains("Primary:WINHOST2:NT") && text.contains(": 0"));
        ViewSteps.ok(result);
    }

    /** choosing the first entry ("select an action") after an action clears the command */
    @Test
    public void choosingNoActionAfterAnActionClearsTheCommand() throws Exception
    {
        ViewSteps.place("Take Action", ViewSteps.view(TableAdapter.class, "Logical Disks"));
        Component panel = (Component) ViewSteps.view(TakeActionAdapter.class, null).getComponent();
        // The combo is returned so the test can reset it later.
        JComboBox actions = (JComboBox) ViewSteps.waitFor(() -> {
            JComboBox combo = (JComboBox) ViewSteps.find(panel, c -> c instanceof JComboBox).get(0);
            for (int i = 0; i < combo.getItemCount(); i++)
            {
                if ("Check disk".equals(((Named) combo.getItemAt(i)).getName()))
                {
                    combo.setSelectedIndex(i);
                    return combo;
                }
            }
            return null;
        });
        // Waits until destinations are listed and the command is shown, so clearing is tested from
        // a state where the command is there.
        ViewSteps.waitFor(() -> ((JList) ViewSteps.find(panel, c -> c instanceof JList).get(0)).getModel().getSize() > 0
            && command(panel) ? panel : null);
        ViewSteps.onEdt(() -> {
            // Index 0 is the first entry of the combo.
            actions.setSelectedIndex(0);
            return null;
        });
        // Inverted wait: null while any text field still holds the command, so it passes once the
        // command is gone.
        ViewSteps.waitFor(() -> command(panel) ? null : panel);
    }

    /**
     * Unlike the send test, this matches any field holding the command, showing or not.
     */
    private static boolean command(Component panel)
    {
        return !ViewSteps.find(panel, c -> c instanceof JTextField && "chkdsk C:".equals(((JTextField) c).getText())).isEmpty();
    }

    /** sending is the action kfw.TakeAction, which needs the permission to view actions */
    @Test
    public void aUserNotPermittedToTakeActionsCannotSend() throws Exception
    {
        // The permission is removed before the view is placed, so the view is built for a user
        // without it.
        UserManager.getCurrentUser().setPermission("KFW/ACTION/*/VIEW", false);
        try
        {
            ViewSteps.place("Take Action", ViewSteps.view(TableAdapter.class, "Logical Disks"));
            Component panel = (Component) ViewSteps.view(TakeActionAdapter.class, null).getComponent();
            // once the server's actions are in, the view is set as the user is permitted
            JComboBox actions = (JComboBox) ViewSteps.waitFor(() -> {
                JComboBox combo = (JComboBox) ViewSteps.find(panel, c -> c instanceof JComboBox).get(0);
                for (int i = 0; i < combo.getItemCount(); i++)
                {
                    if ("Check disk".equals(((Named) combo.getItemAt(i)).getName()))
                        return combo;
                }
                return null;
            });
            // The combo must be disabled for this user; isEnabled is read on the event thread.
            assertFalse(ViewSteps.onEdt(() -> actions.isEnabled()));
        }
        finally
        {
            UserManager.getCurrentUser().setPermission("KFW/ACTION/*/VIEW", true);
        }
    }

    @Test
    public void aMessageLogShowsTheSituationEventsThatArrive() throws Exception
    {
        ViewSteps.place("Message Log", ViewSteps.view(TableAdapter.class, "Logical Disks"));
        JTable log = ViewSteps.view(HotLogAdapter.class, null).getTableComponent();
        // the server queues its situation event 15 s after the channel opens
        ViewSteps.waitFor(() -> {
            for (int row = 0; row < log.getRowCount(); row++)
            {
                // Column 1 must hold the situation name and column 3 the origin system, by view
                // column index.
                if ("NT_Disk_Space_Low".equals(log.getValueAt(row, 1)) && "Primary:WINHOST1:NT".equals(log.getValueAt(row, 3)))
                    return log;
            }
            return null;
        });
    }

    @Test
    public void anEventOfTheLogIsAcknowledgedAndClosedFromThePopupOfItsRow() throws Exception
    {
        ViewSteps.place("Message Log", ViewSteps.view(TableAdapter.class, "Logical Disks"));
        JTable log = ViewSteps.view(HotLogAdapter.class, null).getTableComponent();
        // Both events must be in the log in status Y before either is acted on.
        ViewSteps.waitFor(() -> logRow(log, "NT_Disk_Space_Low", "Y") < 0 || logRow(log, "NT_Disk_Error", "Y") < 0 ? null : log);
        // The popup item of the KFW005 text on the row of NT_Disk_Space_Low opens the dialog
        // titled KFW0022.
        choose(log, "NT_Disk_Space_Low", "Y", KfwBundle.getBundle().getString("KFW005"));
        Window dialog = ViewSteps.dialog(KfwBundle.getBundle().getString("KFW0022"));
        // OK once the dialog shows the acknowledgement panel in place of its wait panel
        ViewSteps.waitFor(() -> ViewSteps.find(dialog, c -> c instanceof JTextComponent && c.isShowing()).isEmpty() ? null : dialog);
        // its status shows the hub's time the server sent: today
        String hubTime = KfwBundle.getBundle().getString("KFW0041");
        // The hub's time must fall on today's date in the MM/dd/yyyy form.
        String today = new SimpleDateFormat("MM/dd/yyyy").format(new Date());
        ViewSteps.waitFor(() -> ViewSteps.find(dialog, c -> c instanceof JLabel && String.valueOf(((JLabel) c).getText()).startsWith(hubTime)
            && ((JLabel) c).getText().contains(today)).isEmpty() ? null : dialog);
        ViewSteps.ok(dialog);
        // the server queues the event again as the acknowledgement, or the close (of a pure event), leaves it
        ViewSteps.waitFor(() -> logRow(log, "NT_Disk_Space_Low", "A") < 0 ? null : log);
        // The second event is closed through its own popup item and must then show with status N.
        choose(log, "NT_Disk_Error", "Y", KfwBundle.getBundle().getString("KFW00694"));
        ViewSteps.waitFor(() -> logRow(log, "NT_Disk_Error", "N") < 0 ? null : log);
    }

    /** the row of the log that shows the situation's event in the status, or -1 */
    private static int logRow(JTable log, String situation, String status)
    {
        // View rows are converted to model rows because the table may sort them, and each row is
        // wrapped as a PBased so its values are read by column id.
        TableModelAdapter model = (TableModelAdapter) log.getModel();
        for (int row = 0; row < log.getRowCount(); row++)
        {
            PBased event = new PBasedTable.Row(model.getTable(), model.getTable().getRow(log.convertRowIndexToModel(row)));
            if (situation.equals(event.getProperty("ISITSTSH.SITNAME")) && status.equals(event.getProperty("ISITSTSH.DELTASTAT")))
                return row;
        }
        // -1 when no row of the table matches both the situation and the status.
        return -1;
    }

    /** chooses the enabled item of the text in the popup menu of the log's row of the event (a right click on it) */
    private static void choose(JTable log, String situation, String status, String text) throws Exception
    {
        // The row is found on the event thread; EventConsoleTest.choose then right-clicks it and
        // picks the item with the text.
        EventConsoleTest.choose(log, ViewSteps.onEdt(() -> logRow(log, situation, status)), text);
    }

}
