/*
 * Drives a situation event console in the running client and checks which events its table shows
 * and what becomes of them. console places the console over the Logical Disks table once and waits
 * for the NT_Disk_Space_Low row. The row helpers find rows by shown value, or by situation and
 * status in the underlying PBasedTable, while event searches the context's model, rows the console
 * hides included. choose opens a row's popup with a real right click through Robot and clicks a
 * menu item. All tests share one client and one console, so each starts from whatever events and
 * settings the earlier ones left.
 */
package candle.fw.pres.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import candle.fw.FW_Utility;
import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.RequestFactory;
import candle.fw.pres.KeyedContext;
import candle.fw.pres.ThresholdMap;
import candle.fw.pres.ViewSteps;
import candle.fw.pres.dialogs.SituationEditorTest;
import candle.kjr.swing.ColorComboBox;
import candle.kjr.swing.DurationSpinner;

import com.objectspace.jgl.Sequence;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * As a user runs the client from the start against the stand-in server: a situation event console
 * placed from the view toolbar on the home table shows the situation event that arrives on its
 * event channel; the event acknowledged from the popup of its row reaches the server, which
 * sends it back acknowledged; the event comes with the sound set for all situations where
 * its situation's own is not protected.
 */
public class EventConsoleTest
{
    /**
     * The client starts and goes home once for the class; every test then uses the same console.
     */
    @BeforeClass
    public static void startClient() throws Exception
    {
        ViewSteps.start();
        ViewSteps.home();
    }

    @AfterClass
    public static void stopServer()
    {
        ViewSteps.stop();
    }

    /** the console placed on the home table, once it shows the situation event NT_Disk_Space_Low */
    static JTable console() throws Exception
    {
        // The console is placed only if none exists yet, so later tests reuse the one placed
        // first.
        if (!ViewSteps.views().stream().anyMatch(v -> v instanceof EventConsoleAdapter))
            ViewSteps.place("Situation Event Console", ViewSteps.view(TableAdapter.class, "Logical Disks"));
        JTable console = ViewSteps.view(EventConsoleAdapter.class, null).getTableComponent();
        // the server queues its situation event 15 s after the channel opens
        ViewSteps.waitFor(() -> row(console) < 0 ? null : console);
        return console;
    }

    /** the row of the console that shows NT_Disk_Space_Low, or -1 */
    static int row(JTable console)
    {
        // The situation name may be in any cell, so every column is scanned; the first matching
        // row in view order is returned.
        for (int row = 0; row < console.getRowCount(); row++)
        {
            for (int column = 0; column < console.getColumnCount(); column++)
            {
                if ("NT_Disk_Space_Low".equals(String.valueOf(console.getValueAt(row, column))))
                    return row;
            }
        }
        return -1;
    }

    /** the row of the console that shows the situation's event in the status, or -1 */
    static int row(JTable console, String situation, String status)
    {
        // Rows are matched on the event's properties in the model's table, not on the text shown.
        TableModelAdapter model = (TableModelAdapter) console.getModel();
        for (int row = 0; row < console.getRowCount(); row++)
        {
            // convertRowIndexToModel maps the view row to its model row, which differs once the
            // table is sorted or filtered.
            PBased event = (PBased) model.getTable().getRow(console.convertRowIndexToModel(row));
            if (situation.equals(event.getProperty("ISITSTSH.SITNAME")) && status.equals(event.getProperty("ISITSTSH.DELTASTAT")))
                return row;
        }
        return -1;
    }

    /** the row of the console's context (shown or not) that holds the situation's event, or null */
    static Object event(EventConsoleAdapter view, String situation) throws Exception
    {
        // The context's model holds every event received, even those the table does not show; a
        // match returns the row object itself.
        PBasedTable events = (PBasedTable) view.getContext().getModel();
        for (int row = 0; row < events.getRowCount(); row++)
        {
            if (situation.equals(((PBased) events.getRow(row)).getProperty("ISITSTSH.SITNAME")))
                return events.getRow(row);
        }
        return null;
    }

    /** clicks the enabled item of the text in the popup menu of the row (a right click on it) */
    static void choose(JTable console, int row, String text) throws Exception
    {
        Point p = ViewSteps.onEdt(() -> {
            // The middle of the row's cell in column 1, turned into screen coordinates on the
            // event thread.
            Rectangle cell = console.getCellRect(row, 1, true);
            Point at = console.getLocationOnScreen();
            return new Point(at.x + cell.x + cell.width / 2, at.y + cell.y + cell.height / 2);
        });
        // Robot sends a real right click, so the console's own popup handling runs; waitForIdle
        // lets the popup appear before the search.
        Robot robot = new Robot();
        robot.mouseMove(p.x, p.y);
        robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
        robot.waitForIdle();
        // Every window is searched, since the popup may show in a window of its own; only an
        // enabled item with exactly that text counts, otherwise waitFor tries again.
        JMenuItem item = (JMenuItem) ViewSteps.waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                for (Component c : ViewSteps.find(w, c -> c instanceof JMenuItem && c.isShowing()))
                {
                    if (text.equals(((JMenuItem) c).getText()) && c.isEnabled())
                        return c;
                }
            }
            return null;
        });
        // the popup is closed as a click on its item closes it
        ViewSteps.onEdt(() -> { item.doClick(); MenuSelectionManager.defaultManager().clearSelectedPath(); return null; });
    }

    @Test
    public void aConsoleShowsTheSituationEventsThatArrive() throws Exception
    {
        // Passes once the event has arrived within the wait.
        console();
    }

    /** the age of an event raised long ago (NT_Disk_Space_Low on 2024-12-12 09:00) counts all its minutes, less the hub's offset at most */
    @Test
    public void theAgeOfAnOldEventCountsAllItsMinutes() throws Exception
    {
        console();
        EventConsoleAdapter view = ViewSteps.view(EventConsoleAdapter.class, null);
        // event gives the row as a JGL Sequence, read below at the context's age column.
        Sequence event = (Sequence) ViewSteps.waitFor(() -> event(view, "NT_Disk_Space_Low"));
        // Whole minutes from the time stamp to now: milliseconds divided by 60000, remainder
        // dropped.
        long minutes = (System.currentTimeMillis()
            - FW_Utility.calendarFromCTTimeStamp("1241212090000000", false).getTimeInMillis()) / 60000;
        int age = ((Integer) event.at(((KeyedContext) view.getContext()).ixColAge)).intValue();
        // The age may fall short by at most Integer.MAX_VALUE / 60000 = 35791 minutes plus 2, and
        // exceed the count by 1 when a minute passes between reading the age and the clock.
        assertTrue("age " + age + " of " + minutes + " minutes", age > minutes - Integer.MAX_VALUE / 60000 - 2 && age <= minutes + 1);
    }

    /** the console shows the events of the navigator item dropped on it, also those that come after the drop */
    @Test
    public void aNavigatorItemDroppedOnTheConsoleLeavesItsEventsOnly() throws Exception
    {
        JTable console = console();
        EventConsoleAdapter view = ViewSteps.view(EventConsoleAdapter.class, null);
        // Both situations must show before the filter is set, so the check after it proves that
        // one was removed.
        ViewSteps.waitFor(() -> row(console, "NT_Disk_Error", "Y") < 0 ? null : console);
        // as the drop of WINHOST2's item (its id, name, type): only its event stays
        ViewSteps.onEdt(() -> { view.setNavFilter("WINHOST2", "WINHOST2", "kfw.Host"); return null; });
        // Passes only when the disk space event has left both the table and the context's model
        // while the disk error event still shows.
        ViewSteps.waitFor(() -> row(console) < 0 && row(console, "NT_Disk_Error", "Y") >= 0 && event(view, "NT_Disk_Space_Low") == null ? console : null);
        // another operator acknowledges WINHOST1's event: the server queues it again, after the drop
        acknowledgedElsewhere();
        // The wait ends once the queued event is back in the context's model; a second later the
        // table must still not show it.
        ViewSteps.waitFor(() -> event(view, "NT_Disk_Space_Low"));
        Thread.sleep(1000);
        assertTrue("WINHOST1's event shown after the drop", ViewSteps.onEdt(() -> row(console) < 0));
        // the root of the navigator: all events again
        ViewSteps.onEdt(() -> { view.setNavFilter(null, null, null); return null; });
        ViewSteps.waitFor(() -> row(console) < 0 ? null : console);
    }

    /** another operator acknowledges WINHOST1's event NT_Disk_Space_Low: the server queues it again */
    static void acknowledgedElsewhere() throws Exception
    {
        // The model carries the event's situation, origin node, atom and status A, and goes to the
        // server with an EVENTRESULTI request for that situation.
        PBasedModel acknowledgement = new PBasedModel();
        acknowledgement.putProperty("ISITSTSH.SITNAME", "NT_Disk_Space_Low");
        acknowledgement.putProperty("ISITSTSH.ORIGINNODE", "Primary:WINHOST1:NT");
        acknowledgement.putProperty("ISITSTSH.ATOMIZE", "C:");
        acknowledgement.putProperty("ISITSTSH.DELTASTAT", "A");
        PBasedRequest request = RequestFactory.makeRequest("EVENTRESULTI", 1, "", "NT_Disk_Space_Low");
        request.setObject(acknowledgement);
        request.execute();
    }

    /** a sound for all situations (Global Options) is the sound of a situation whose own one is not protected */
    @Test
    public void theSoundForAllSituationsReplacesAnUnprotectedOne() throws Exception
    {
        console();
        EventConsoleAdapter view = ViewSteps.view(EventConsoleAdapter.class, null);
        candle.kjr.resource.Bundle bundle = candle.fw.resources.KfwBundle.getBundle();
        // Global Options of the situation's Sound: a sound for all situations applied (Apply, Yes), one for all in its state (OK, Yes)
        Window editor = SituationEditorTest.openForSystem("NT_Disk_Space_Low");
        SituationEditorTest.grid(editor, "%_Free");
        // the situation applied in another state first (its model then holds a sound record for that state), then in its own
        for (String state : new String[] { "Warning", "Critical" })
        {
            // The threshold combo is set to each state in turn and applied, Warning first and
            // Critical last.
            ViewSteps.onEdt(() -> {
                ((JComboBox) ViewSteps.find(editor, c -> c instanceof ColorComboBox && c.isShowing()).get(0)).setSelectedItem(ThresholdMap.getThresholdForID(state));
                return null;
            });
            ViewSteps.press(editor, "Apply");
        }
        // The button and dialog labels are read from the bundle, so the steps match the client's
        // own texts.
        ViewSteps.press(editor, bundle.getString("KFWz002007"));
        ViewSteps.press(ViewSteps.dialog("NT_Disk_Space_Low - " + bundle.getString("KFWz002001")), bundle.getString("KFWz003229"));
        Window global = ViewSteps.dialog(bundle.getString("KFWz002001") + " - " + bundle.getString("KFWz002002"));
        // Each row: the name of the scope button, the sound file typed into Global_Name and the
        // button that submits; ALL_SIT with informational.wav by Apply, then ALL_SIT_STATE with
        // warning.wav by OK.
        for (String[] scope : new String[][] { { "ALL_SIT", "informational.wav", "Apply" }, { "ALL_SIT_STATE", "warning.wav", "OK" } })
        {
            ViewSteps.onEdt(() -> {
                ((AbstractButton) ViewSteps.find(global, c -> scope[0].equals(c.getName())).get(0)).doClick();
                ((JTextComponent) ViewSteps.find(global, c -> "Global_Name".equals(c.getName())).get(0)).setText(scope[1]);
                ((AbstractButton) ViewSteps.find(global, c -> "Global_Enable".equals(c.getName())).get(0)).doClick();
                return null;
            });
            ViewSteps.press(global, scope[2]);
            Window confirm = ViewSteps.dialog(bundle.getString("KFWz002003"));
            ViewSteps.press(confirm, "Yes");
            // The confirmation must close before the next scope, so the next presses reach the
            // Global Options dialog and not it.
            ViewSteps.waitFor(() -> confirm.isShowing() ? null : confirm);
        }
        // The event is queued again only after the dialog has closed, so it arrives after both
        // sounds were set.
        ViewSteps.waitFor(() -> global.isShowing() ? null : global);
        acknowledgedElsewhere();
        // the event of the row with the sound file for all situations in its situation status (extra row), as alerts play it
        ViewSteps.waitFor(() -> {
            PBasedTable events = (PBasedTable) view.getContext().getModel();
            for (int row = 0; row < events.getRowCount(); row++)
            {
                // The MappedEvent under -1025 of each row; a match needs the situation's id and
                // warning.wav, the sound for all situations in its state, in its extra text.
                MappedEvent event = (MappedEvent) ((PBased) events.getRow(row)).getProperty("-1025");
                if ("NT_Disk_Space_Low".equals(event.id) && event.extra.indexOf("warning.wav") >= 0)
                    return event;
            }
            return null;
        });
    }

    /** 8 hours chosen, the expiry switched to a time and back to an interval: the 8 hours stay */
    @Test
    public void aChosenExpiryDurationStaysOverAnExpiryTime() throws Exception
    {
        JTable console = console();
        // The item's text comes from the bundle key KFW005, so the click matches the client's own
        // label.
        choose(console, ViewSteps.onEdt(() -> row(console)), ResourceBundle.getBundle("candle.fw.resources.KfwBundle").getString("KFW005"));
        // The dialog is whichever showing window holds a showing ACK_EXPIRE_DURATION component.
        Window dialog = (Window) ViewSteps.waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                if (w.isShowing() && !ViewSteps.find(w, c -> "ACK_EXPIRE_DURATION".equals(c.getName()) && c.isShowing()).isEmpty())
                    return w;
            }
            return null;
        });
        // The three buttons are clicked in this order on the event thread, then the spinner's
        // duration is read in seconds: 8 hours is 8 * 60 * 60 = 28800.
        int duration = ViewSteps.onEdt(() -> {
            for (String button : new String[] { "ACK_EXPIRE_8HOURS", "ACK_EXPIRE_AT_TIME", "ACK_EXPIRE_AT_INTERVAL" })
                ((AbstractButton) ViewSteps.find(dialog, c -> button.equals(c.getName())).get(0)).doClick();
            return ((DurationSpinner) ViewSteps.find(dialog, c -> "ACK_EXPIRE_DURATION".equals(c.getName())).get(0)).getDuration();
        });
        // Cancel closes the dialog without submitting, and the wait lets it close before the
        // assertion.
        ViewSteps.press(dialog, "Cancel");
        ViewSteps.waitFor(() -> dialog.isShowing() ? null : dialog);
        assertEquals(8 * 60 * 60, duration);
    }

    /** an expiry time already past is refused with its message; once corrected, OK acknowledges */
    @Test
    public void anEventAcknowledgedFromItsPopupIsAcknowledgedAtTheServer() throws Exception
    {
        ResourceBundle bundle = ResourceBundle.getBundle("candle.fw.resources.KfwBundle");
        String acknowledge = bundle.getString("KFW005");
        String create = bundle.getString("KFW0022");
        JTable console = console();
        choose(console, ViewSteps.onEdt(() -> row(console)), acknowledge);
        Window dialog = ViewSteps.dialog(create);
        // OK once the dialog shows the acknowledgement panel in place of its wait panel
        ViewSteps.waitFor(() -> ViewSteps.find(dialog, c -> c instanceof JTextComponent && c.isShowing()).isEmpty() ? null : dialog);
        // "Expire at" the time it shows, now: past by the time OK is pressed
        ViewSteps.press(dialog, "Expire at");
        ViewSteps.press(dialog, "OK");
        String invalid = ResourceBundle.getBundle("candle.fw.resources.KfwMessageBundle").getString("PANEL_ACK_EXPIRE_TIME_ERROR_TEXT");
        // The refusal is recognized by its exact message text in any showing JOptionPane.
        Window message = (Window) ViewSteps.waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                if (w.isShowing() && !ViewSteps.find(w, c -> c instanceof JOptionPane && invalid.equals(((JOptionPane) c).getMessage())).isEmpty())
                    return w;
            }
            return null;
        });
        ViewSteps.ok(message);
        // the refused submit is over once the dialog's hourglass goes
        ViewSteps.waitFor(() -> dialog.getCursor().getType() == Cursor.WAIT_CURSOR ? null : dialog);
        // With Expire after chosen, the second OK is accepted.
        ViewSteps.press(dialog, "Expire after");
        ViewSteps.ok(dialog);
        // the server queues the event as the acknowledgement leaves it
        ViewSteps.waitFor(() -> {
            TableModelAdapter model = (TableModelAdapter) console.getModel();
            int row = row(console);
            // Passes once the row shown for NT_Disk_Space_Low has status A in the model.
            return row >= 0 && "A".equals(((PBased) model.getTable().getRow(console.convertRowIndexToModel(row))).getProperty("ISITSTSH.DELTASTAT")) ? console : null;
        });
    }

    /** a pure event (one that stays open until it is closed) is closed from its popup */
    @Test
    public void aPureEventIsClosedFromItsPopup() throws Exception
    {
        JTable console = console();
        // the console settles once the events of the situation have come (its rows stay in place)
        ViewSteps.waitFor(() -> {
            int row = row(console, "NT_Disk_Error", "Y");
            Thread.sleep(1000);
            return row >= 0 && row == row(console, "NT_Disk_Error", "Y") ? console : null;
        });
        // The row is looked up again just before the click, in case it moved after the wait.
        choose(console, ViewSteps.onEdt(() -> row(console, "NT_Disk_Error", "Y")),
               ResourceBundle.getBundle("candle.fw.resources.KfwBundle").getString("KFW00694"));
        // the server queues the event as the close leaves it: closed, it leaves the console
        ViewSteps.waitFor(() -> row(console, "NT_Disk_Error", "Y") < 0 ? console : null);
    }
}
