package candle.fw.pres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;

import candle.fw.pres.adapters.TableAdapter;
import candle.fw.pres.adapters.UMCAdapter;
import candle.kjr.util.SoundManager;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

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
        JList events = (JList) ViewSteps.find(tips.get(0), c -> c instanceof JList).get(0);
        String text = ViewSteps.onEdt(() -> {
            StringBuffer all = new StringBuffer();
            for (int i = 0; i < events.getModel().getSize(); i++)
                all.append(events.getModel().getElementAt(i)).append('\n');
            return all.toString();
        });
        assertTrue(text, text.contains("NT_Disk_Space_Low") && text.contains("Primary:WINHOST1:NT"));
    }
}
