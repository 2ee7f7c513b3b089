/*
 * pool builds the data for both panels. Each entry is a Pair of a name and its kind,
 * MANAGED_SYSTEM or MANAGED_SYSTEM_LIST, kept in separate available lists, with HUB_MAIN already
 * assigned. Each test loads a serialized panel on the event thread, binds the pool with setData
 * and clicks its buttons. It then checks what the lists show, what the handler's listeners heard,
 * and, for the distribution panel, what getData writes back.
 */
package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBasedPanelDataPool;
import candle.fw.resources.KfwBundle;
import candle.kjr.panel.CPanel;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JList;

import org.junit.Test;

/**
 * Situation distribution, query results source: the distribution
 * form moves managed systems and lists between the available lists and the
 * assigned list, tells its listeners, and writes the assignment back typed; the
 * query results source form switches the lists between the system's and the
 * user's choice.
 */
public class DistributionPanelTest
{
    private static Pair system(String name)
    {
        // The kind is carried as an Integer in the Pair's second slot. The expected output below
        // shows systems reading back as 0 and lists as 1.
        return new Pair(name, new Integer(DistributionPanelHandler.MANAGED_SYSTEM));
    }

    private static Pair list(String name)
    {
        return new Pair(name, new Integer(DistributionPanelHandler.MANAGED_SYSTEM_LIST));
    }

    private static Array of(Object... items)
    {
        Array a = new Array();
        for (Object item : items)
            a.add(item);
        return a;
    }

    private static PBasedPanelDataPool pool()
    {
        PBasedPanelDataPool pool = new PBasedPanelDataPool();
        // The available systems are given out of order on purpose, so the check after setData
        // shows they are sorted.
        pool.setInitialValue(DistributionPanelHandler.ASSIGNED_LIST, of(system("HUB_MAIN")));
        pool.setInitialValue(DistributionPanelHandler.AVAIL_MS_LIST,
                             of(system("Primary:WINHOST2:NT"), system("Primary:WINHOST1:NT")));
        pool.setInitialValue(DistributionPanelHandler.AVAIL_MSL_LIST, of(list("*NT_SYSTEM")));
        return pool;
    }

    private static List<String> shown(CPanel panel, String list)
    {
        List<String> names = new ArrayList<String>();
        JList l = (JList) panel.getComponent(list);
        for (int i = 0; i < l.getModel().getSize(); i++)
            names.add(l.getModel().getElementAt(i).toString());
        return names;
    }

    @Test
    public void assigningAndRemovingMovesSystemsAndListsBackToTheirOwnList() throws Exception
    {
        Dialogs.onEdt(() -> {
            CPanel panel = KfwBundle.getBundle().getPanel("panels/distributionpanel.ser", false);
            DistributionPanelHandler handler = (DistributionPanelHandler) panel.getClassHandler();
            List<List<String>> heard = new ArrayList<List<String>>();
            handler.addDistributionPanelListener(assigned -> {
                List<String> names = new ArrayList<String>();
                for (int i = 0; i < assigned.size(); i++)
                    names.add((String) ((Pair) assigned.at(i)).first);
                heard.add(names);
            });
            PBasedPanelDataPool pool = pool();
            panel.setData(pool);
            // Shown sorted: WINHOST1 before WINHOST2, although the pool lists WINHOST2 first.
            assertEquals(List.of("Primary:WINHOST1:NT", "Primary:WINHOST2:NT"),
                         shown(panel, DistributionPanelHandler.AVAIL_MS_LIST));

            ((JList) panel.getComponent(DistributionPanelHandler.AVAIL_MS_LIST)).setSelectedIndex(0);
            ((JList) panel.getComponent(DistributionPanelHandler.AVAIL_MSL_LIST)).setSelectedIndex(0);
            ((JButton) panel.getComponent("ADD_BUTTON")).doClick();

            // Add moves both the selected system and the selected list. The assigned list is shown
            // sorted, and "*NT_SYSTEM" comes first because * sorts before letters.
            List<String> assigned = List.of("*NT_SYSTEM", "HUB_MAIN", "Primary:WINHOST1:NT");
            assertEquals(assigned, shown(panel, DistributionPanelHandler.ASSIGNED_LIST));
            // The listener is told once, with the whole new assigned list.
            assertEquals(List.of(assigned), heard);
            panel.getData();
            // getData writes the assigned list back as Pairs, each keeping its kind.
            Array out = (Array) pool.getCurrentValue(DistributionPanelHandler.ASSIGNED_LIST);
            List<String> typed = new ArrayList<String>();
            for (int i = 0; i < out.size(); i++)
                typed.add(((Pair) out.at(i)).first + "/" + ((Pair) out.at(i)).second);
            assertEquals(List.of("*NT_SYSTEM/1", "HUB_MAIN/0", "Primary:WINHOST1:NT/0"), typed);

            // the list goes back to the available lists, not to the systems
            ((JList) panel.getComponent(DistributionPanelHandler.ASSIGNED_LIST)).setSelectedIndex(0);
            ((JButton) panel.getComponent("REMOVE_BUTTON")).doClick();
            // The removed entry goes back according to its kind: the list returns to the available
            // lists, and the available systems are unchanged.
            assertEquals(List.of("*NT_SYSTEM"), shown(panel, DistributionPanelHandler.AVAIL_MSL_LIST));
            assertEquals(List.of("Primary:WINHOST2:NT"), shown(panel, DistributionPanelHandler.AVAIL_MS_LIST));
            // The removal is the listener's second event.
            assertEquals(2, heard.size());
            return null;
        });
    }

    @Test
    public void theQueryResultsSourceIsReadOnlyWhileTheSystemDecides() throws Exception
    {
        Dialogs.onEdt(() -> {
            CPanel panel = KfwBundle.getBundle().getPanel("panels/queryresultssourcepanel.ser", false);
            QueryResultsSourcePanelHandler handler = (QueryResultsSourcePanelHandler) panel.getClassHandler();
            List<String> heard = new ArrayList<String>();
            handler.addQueryResultPanelListener(new QueryResultsPanelListener() {
                public void implicitSelectionMode(boolean showAll) { heard.add("implicit"); }
                public void explicitSelectionMode(boolean showAll) { heard.add("explicit"); }
                public void showAllForApplication(boolean showAll) { heard.add("showAll"); }
                public void assignedListModified(Array list) { heard.add("assigned " + list.size()); }
            });
            PBasedPanelDataPool pool = pool();
            // The panel starts in implicit selection, the system's choice.
            pool.setInitialValue(QueryResultsSourcePanelHandler.IMPLICIT_SELECTION, Boolean.TRUE);
            panel.setData(pool);
            // setting the data tells no listener
            assertTrue(heard.isEmpty());

            ((AbstractButton) panel.getComponent(QueryResultsSourcePanelHandler.EXPLICIT_SELECTION)).doClick();
            assertEquals(List.of("explicit", "showAll"), heard);
            // Switching to explicit makes the lists editable; the READ_ONLY value in the pool
            // becomes FALSE.
            assertEquals(Boolean.FALSE, pool.getInitialValue(DistributionPanelHandler.READ_ONLY));

            ((JList) panel.getComponent(DistributionPanelHandler.AVAIL_MS_LIST)).setSelectedIndex(1);
            ((JButton) panel.getComponent("ADD_BUTTON")).doClick();
            // Adding one system next to HUB_MAIN gives two assigned entries, which is the
            // listener's third event.
            assertEquals("assigned 2", heard.get(2));

            ((AbstractButton) panel.getComponent(QueryResultsSourcePanelHandler.IMPLICIT_SELECTION)).doClick();
            assertEquals("implicit", heard.get(3));
            // Back in implicit mode, READ_ONLY is TRUE again.
            assertEquals(Boolean.TRUE, pool.getInitialValue(DistributionPanelHandler.READ_ONLY));
            return null;
        });
    }
}
