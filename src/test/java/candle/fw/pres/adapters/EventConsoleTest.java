package candle.fw.pres.adapters;

import candle.fw.model.PBased;
import candle.fw.pres.ViewSteps;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job 37 as a user runs it from the start against the stand-in server: a situation event console
 * placed from the view toolbar on the home table shows the situation event that arrives on its
 * event channel; job 38: the event acknowledged from the popup of its row reaches the server, which
 * sends it back acknowledged.
 */
public class EventConsoleTest
{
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

    @Test
    public void aConsoleShowsTheSituationEventsThatArrive() throws Exception
    {
        console();
    }

    @Test
    public void anEventAcknowledgedFromItsPopupIsAcknowledgedAtTheServer() throws Exception
    {
        ResourceBundle bundle = ResourceBundle.getBundle("candle.fw.resources.KfwBundle");
        String acknowledge = bundle.getString("KFW005");
        String create = bundle.getString("KFW0022");
        JTable console = console();
        Point p = ViewSteps.onEdt(() -> {
            Rectangle cell = console.getCellRect(row(console), 1, true);
            Point at = console.getLocationOnScreen();
            return new Point(at.x + cell.x + cell.width / 2, at.y + cell.y + cell.height / 2);
        });
        Robot robot = new Robot();
        robot.mouseMove(p.x, p.y);
        robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
        robot.waitForIdle();
        JMenuItem item = (JMenuItem) ViewSteps.waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                for (Component c : ViewSteps.find(w, c -> c instanceof JMenuItem && c.isShowing()))
                {
                    if (acknowledge.equals(((JMenuItem) c).getText()) && c.isEnabled())
                        return c;
                }
            }
            return null;
        });
        ViewSteps.onEdt(() -> { item.doClick(); return null; });
        Window dialog = ViewSteps.dialog(create);
        // OK once the dialog shows the acknowledgement panel in place of its wait panel
        ViewSteps.waitFor(() -> ViewSteps.find(dialog, c -> c instanceof JTextComponent && c.isShowing()).isEmpty() ? null : dialog);
        ViewSteps.ok(dialog);
        // the server queues the event as the acknowledgement leaves it
        ViewSteps.waitFor(() -> {
            TableModelAdapter model = (TableModelAdapter) console.getModel();
            int row = row(console);
            return row >= 0 && "A".equals(((PBased) model.getTable().getRow(console.convertRowIndexToModel(row))).getProperty("ISITSTSH.DELTASTAT")) ? console : null;
        });
    }
}
