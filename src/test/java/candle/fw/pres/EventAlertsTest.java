package candle.fw.pres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;

import candle.fw.pres.adapters.TableAdapter;
import candle.fw.pres.adapters.UMCAdapter;
import candle.kjr.swing.CTnOFmComponent;
import candle.kjr.util.SoundManager;

import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.HierarchyEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.JTree;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 17 (event flyover), 36 and 40 as a user meets them from the start against the stand-in
 * server: the mouse resting on the icon of a Navigator item that a situation event turned shows
 * the flyover of its open events; a universal message console placed on the home table shows
 * the universal messages of its event channel; View > Turn Sound OFF can be chosen only where the machine can play sound (under Xvfb there
 * is no sound device: the alerts are not played and the item is disabled).
 */
public class EventAlertsTest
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

    @Test
    public void aMessageConsoleShowsTheUniversalMessagesThatArrive() throws Exception
    {
        ViewSteps.place("Universal Message Console", ViewSteps.view(TableAdapter.class, "Logical Disks"));
        JTable console = ViewSteps.view(UMCAdapter.class, null).getTableComponent();
        // the server queues its universal message 5 s after the channel opens
        ViewSteps.waitFor(() -> {
            for (int row = 0; row < console.getRowCount(); row++)
            {
                for (int column = 0; column < console.getColumnCount(); column++)
                {
                    if ("The portal server is connected to the hub".equals(console.getValueAt(row, column)))
                        return console;
                }
            }
            return null;
        });
        // its one message is on one page: the console offers no other page
        assertTrue(ViewSteps.find(ClientStartTest.window, c -> c instanceof CTnOFmComponent && c.isShowing()).isEmpty());
    }

    @Test
    public void soundCanBeTurnedOffOnlyWithASoundDevice() throws Exception
    {
        JMenuItem mute = ViewSteps.onEdt(() -> ClientStartTest.menuItem(ClientStartTest.window, "Turn Sound OFF"));
        assertEquals(SoundManager.getManager() != null, mute.isEnabled());
    }

    @Test
    public void theFlyoverOfAnItemShowsItsOpenSituationEvents() throws Exception
    {
        JList events = flyover();
        String text = ViewSteps.onEdt(() -> {
            StringBuffer all = new StringBuffer();
            for (int i = 0; i < events.getModel().getSize(); i++)
                all.append(events.getModel().getElementAt(i)).append('\n');
            return all.toString();
        });
        assertTrue(text, text.contains("NT_Disk_Space_Low") && text.contains("Primary:WINHOST1:NT"));
    }

    @Test
    public void theFlyoverStaysWhileTheMouseIsInItAndItsRowPopupAcknowledges() throws Exception
    {
        JList events = flyover();
        int[] hidden = { 0 };
        events.addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && !events.isShowing())
                hidden[0]++;
        });
        Point row = ViewSteps.onEdt(() -> {
            for (int i = 0; i < events.getModel().getSize(); i++)
            {
                if (String.valueOf(events.getModel().getElementAt(i)).contains("NT_Disk_Space_Low"))
                {
                    // past the icon of the row (a click there opens the event's workspace)
                    Rectangle cell = events.getCellBounds(i, i).intersection(events.getVisibleRect());
                    Point origin = events.getLocationOnScreen();
                    return new Point(origin.x + cell.x + cell.width / 2, origin.y + cell.y + cell.height / 2);
                }
            }
            return null;
        });
        // the mouse goes from the icon over the flyover's edge onto the row, as a hand moves it
        Point from = MouseInfo.getPointerInfo().getLocation();
        for (int i = 1; i <= 20; i++)
        {
            Gestures.robot().mouseMove(from.x + (row.x - from.x) * i / 20, from.y + (row.y - from.y) * i / 20);
            Thread.sleep(30);
        }
        Thread.sleep(2000);
        assertEquals(0, hidden[0]);
        Gestures.popup(row);
        String acknowledge = ResourceBundle.getBundle("candle.fw.resources.KfwBundle").getString("KFW005");
        JMenuItem item = (JMenuItem) ViewSteps.waitFor(() -> {
            List<Component> items = Gestures.showingNow(c -> c instanceof JMenuItem && acknowledge.equals(((JMenuItem) c).getText()) && c.isEnabled());
            return items.isEmpty() ? null : items.get(0);
        });
        ClientStartTest.click(item);
        ViewSteps.dialog(ResourceBundle.getBundle("candle.fw.resources.KfwBundle").getString("KFW0022"));
        ViewSteps.closeDialogs();
    }

    /** the list of events of the flyover of the Navigator's item WINHOST1, once the mouse resting on its icon shows it */
    private static JList flyover() throws Exception
    {
        // the server's situation event turns WINHOST1 15 s after the Navigator's channel opens
        JTree tree = (JTree) ViewSteps.find(ClientStartTest.window, c -> c instanceof JTree && c.isShowing()).get(0);
        PBased host = ViewSteps.onEdt(() -> (PBased) tree.getModel().getChild(tree.getModel().getRoot(), 0));
        ViewSteps.waitFor(() -> host.getProperty("-1042"));
        // tool tips show in the focused window only
        ViewSteps.onEdt(() -> {
            ClientStartTest.window.toFront();
            tree.requestFocus();
            return null;
        });
        ViewSteps.waitFor(() -> ClientStartTest.window.isFocused() ? tree : null);
        Point icon = ViewSteps.onEdt(() -> {
            Rectangle row = tree.getRowBounds(tree.getRowForPath(tree.getPathForRow(0).pathByAddingChild(host)));
            Point origin = tree.getLocationOnScreen();
            return new Point(origin.x + row.x + 8, origin.y + row.y + row.height / 2);
        });
        List<Component> tips = null;
        for (int i = 0; i < 60 && (tips == null || tips.isEmpty()); i++)
        {
            Gestures.robot().mouseMove(icon.x + i % 2, icon.y);
            Thread.sleep(300);
            tips = Gestures.showing(c -> c instanceof JToolTip);
        }
        return (JList) ViewSteps.find(tips.get(0), c -> c instanceof JList).get(0);
    }
}
