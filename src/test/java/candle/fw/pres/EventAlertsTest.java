package candle.fw.pres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.UMCEventObserver;

import candle.fw.pres.adapters.TableAdapter;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.pres.adapters.UMCAdapter;
import candle.kjr.swing.CTnOFmComponent;
import candle.kjr.util.SoundManager;

import com.objectspace.jgl.Array;

import java.awt.Component;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The event flyover and its events as a user meets them from the start against the stand-in
 * server: the mouse resting on the icon of a Navigator item that a situation event turned shows
 * the flyover of its open events, from which an event is closed, or chosen as an event item of
 * the Navigator that Remove Event Item removes; a universal message console placed on the home table shows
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
        // the server queues its universal messages, an informational one and a warning, 5 s after the channel opens
        ViewSteps.waitFor(() -> {
            int found = 0;
            for (int row = 0; row < console.getRowCount(); row++)
            {
                for (int column = 0; column < console.getColumnCount(); column++)
                {
                    if ("The portal server is connected to the hub".equals(console.getValueAt(row, column))
                        || "The managed system WINHOST1:UA is offline".equals(console.getValueAt(row, column)))
                        found++;
                }
            }
            return found == 2 ? console : null;
        });
        // its two messages are on one page: the console offers no other page
        assertTrue(ViewSteps.find(ClientStartTest.window, c -> c instanceof CTnOFmComponent && c.isShowing()).isEmpty());
    }

    /** a message console keeps the messages of its channel when another console's context is made */
    @Test
    public void aConsoleGetsItsMessagesAfterAnotherConsoleIsMade() throws Exception
    {
        UMCContext first = new UMCContext();
        PBasedRequest channel = first.createModelRequest();
        new UMCContext();
        PBasedTable messages = new PBasedTable(new Array());
        ((UMCEventObserver) channel.getOperationObserver()).dispatchEvents(messages);
        assertSame(messages, first.getModel());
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
        Window dialog = ViewSteps.dialog(ResourceBundle.getBundle("candle.fw.resources.KfwBundle").getString("KFW0022"));
        // acknowledged (OK once the acknowledgement panel shows), the flyover lists the event with its acknowledged cue
        ViewSteps.waitFor(() -> ViewSteps.find(dialog, c -> c instanceof JTextComponent && c.isShowing()).isEmpty() ? null : dialog);
        ViewSteps.ok(dialog);
        PBased host = host(0);
        ViewSteps.waitFor(() -> "A".equals(host.getProperty("-16506")) ? host : null);
        // the flyover gone (the mouse off it, on the tree below its items), the mouse back on the item's icon
        JTree tree = navigator();
        moveTo(ViewSteps.onEdt(() -> {
            Point origin = tree.getLocationOnScreen();
            return new Point(origin.x + 5, origin.y + tree.getVisibleRect().y + tree.getVisibleRect().height - 5);
        }));
        ViewSteps.waitFor(() -> Gestures.showingNow(c -> c instanceof JToolTip).isEmpty() ? host : null);
        JList acknowledged = flyover();
        List<Component> cue = ViewSteps.onEdt(() -> {
            int i = 0;
            while (!String.valueOf(acknowledged.getModel().getElementAt(i)).contains("NT_Disk_Space_Low"))
                i++;
            Component cell = acknowledged.getCellRenderer().getListCellRendererComponent(acknowledged, acknowledged.getModel().getElementAt(i), i, false, false);
            return ViewSteps.find(cell, c -> "A".equals(c.getName()));
        });
        assertEquals(1, cue.size());
    }

    /** the list of events of the flyover of the Navigator's item WINHOST1, once the mouse resting on its icon shows it */
    private static JList flyover() throws Exception
    {
        return flyover(0);
    }

    /** the Navigator's tree */
    private static JTree navigator()
    {
        return (JTree) ViewSteps.find(ClientStartTest.window, c -> c instanceof JTree && c.isShowing()).get(0);
    }

    /** the Navigator's item of the host of the index (0 WINHOST1, 1 WINHOST2) */
    private static PBased host(int index) throws Exception
    {
        JTree tree = navigator();
        return ViewSteps.onEdt(() -> (PBased) tree.getModel().getChild(tree.getModel().getRoot(), index));
    }

    /** the screen point at x of the list in the row of the flyover's event of the situation */
    private static Point row(JList events, String situation, int x) throws Exception
    {
        return ViewSteps.onEdt(() -> {
            for (int i = 0; i < events.getModel().getSize(); i++)
            {
                if (String.valueOf(events.getModel().getElementAt(i)).contains(situation))
                {
                    Rectangle cell = events.getCellBounds(i, i);
                    Point origin = events.getLocationOnScreen();
                    return new Point(origin.x + x, origin.y + cell.y + cell.height / 2);
                }
            }
            return null;
        });
    }

    /** the mouse goes to the point as a hand moves it (from an item's icon over the flyover's edge, say) */
    private static void moveTo(Point to) throws Exception
    {
        Point from = MouseInfo.getPointerInfo().getLocation();
        for (int i = 1; i <= 20; i++)
        {
            Gestures.robot().mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
            Thread.sleep(30);
        }
    }

    /** the enabled item of the text of the showing popup menu */
    private static JMenuItem menuItem(String text) throws Exception
    {
        return (JMenuItem) ViewSteps.waitFor(() -> {
            List<Component> items = Gestures.showingNow(c -> c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()) && c.isEnabled());
            return items.isEmpty() ? null : items.get(0);
        });
    }

    /** a pure event closed from its row's popup in the flyover: the server finds it by its display item and sends it back closed */
    @Test
    public void aPureEventIsClosedFromTheFlyover() throws Exception
    {
        JList events = flyover(1);
        moveTo(row(events, "NT_Disk_Error", 120));
        Gestures.popup(row(events, "NT_Disk_Error", 120));
        ClientStartTest.click(menuItem(ResourceBundle.getBundle("candle.fw.resources.KfwBundle").getString("KFW00694")));
        PBased host = host(1);
        ViewSteps.waitFor(() -> "N".equals(host.getProperty("-16506")) ? host : null);
        // WINHOST2 loses its state and its flyover the event; the Enterprise keeps NT_Disk_Space_Low's
        ViewSteps.waitFor(() -> host.getProperty("-1042") == null ? host : null);
        SGraphContext context = (SGraphContext) ViewSteps.view(TreeAdapter.class, null).getContext();
        PBased enterprise = ViewSteps.onEdt(() -> (PBased) navigator().getModel().getRoot());
        assertEquals(null, context.getCurrentEventState(host));
        assertEquals(new Integer(90), enterprise.getProperty("-4275"));
        assertEquals(1, context.getCurrentEventState(enterprise).size());
        assertEquals("NT_Disk_Space_Low", ((MappedEvent) context.getCurrentEventState(enterprise).at(0)).id);
    }

    /** the items that an expansion loads after their events came show the states the events give them, and list the events */
    @Test
    public void theItemsAnExpansionLoadsShowTheStatesOfTheirEvents() throws Exception
    {
        JTree tree = navigator();
        SGraphContext context = (SGraphContext) ViewSteps.view(TreeAdapter.class, null).getContext();
        for (int index = 0; index < 2; index++)
        {
            PBased host = host(index);
            ViewSteps.waitFor(() -> host.getProperty("-1042"));
            ViewSteps.onEdt(() -> {
                tree.expandPath(tree.getPathForRow(0).pathByAddingChild(host));
                return null;
            });
            PBased windows = (PBased) ViewSteps.waitFor(() -> {
                for (int i = 0; i < tree.getRowCount(); i++)
                {
                    PBased item = (PBased) tree.getPathForRow(i).getLastPathComponent();
                    if ((host.getProperty("-1020") + "_NT").equals(item.getProperty("-1020")) && item.getProperty("-1042") != null)
                        return item;
                }
                return null;
            });
            assertEquals(new Integer(90), windows.getProperty("-4275"));
            assertEquals(index == 0 ? "NT_Disk_Space_Low" : "NT_Disk_Error", ((MappedEvent) context.getCurrentEventState(windows).at(0)).id);
        }
    }

    /** an event chosen at the icon of its row in the flyover is an item of the Navigator, which Remove Event Item removes */
    @Test
    public void anEventChosenInTheFlyoverIsRemovedFromTheNavigator() throws Exception
    {
        // what other tests changed saved: the event's workspace opens without asking
        ViewSteps.saveAway();
        JList events = flyover(0);
        // the icon of the row, past the flyover's border
        moveTo(row(events, "NT_Disk_Space_Low", 52));
        Gestures.click(row(events, "NT_Disk_Space_Low", 52));
        JTree tree = navigator();
        String item = (String) ViewSteps.waitFor(() -> eventItem(tree));
        // the flyover gone (the mouse off it, on the tree below its items), the popup of the event's item
        moveTo(ViewSteps.onEdt(() -> {
            Point origin = tree.getLocationOnScreen();
            return new Point(origin.x + 5, origin.y + tree.getVisibleRect().y + tree.getVisibleRect().height - 5);
        }));
        ViewSteps.waitFor(() -> Gestures.showingNow(c -> c instanceof JToolTip).isEmpty() ? tree : null);
        Gestures.popup(Gestures.row(tree, item));
        ClientStartTest.click(menuItem(ResourceBundle.getBundle("candle.fw.resources.KfwBundle").getString("KFWc0074")));
        ViewSteps.waitFor(() -> eventItem(tree) == null ? tree : null);
    }

    /** the name of the event item the Navigator shows, or null */
    private static Object eventItem(JTree tree)
    {
        for (int i = 0; i < tree.getRowCount(); i++)
        {
            PBased node = (PBased) tree.getPathForRow(i).getLastPathComponent();
            if ("EVENT".equals(node.getProperty("-1021")))
                return node.getProperty("-1022");
        }
        return null;
    }

    /** the list of events of the flyover of the Navigator's host item of the index, once the mouse resting on its icon shows it */
    private static JList flyover(int index) throws Exception
    {
        // the server's situation events turn WINHOST1 and WINHOST2 15 s after the Navigator's channel opens
        JTree tree = navigator();
        PBased host = host(index);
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
