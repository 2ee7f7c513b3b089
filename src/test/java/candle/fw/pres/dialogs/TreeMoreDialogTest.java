package candle.fw.pres.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;
import candle.fw.pres.ViewSteps;
import candle.fw.pres.adapters.TreeAdapter;
import candle.fw.resources.KfwBundle;
import candle.kjr.swing.FixedLengthTextField;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Navigator "more..." paging: the expand dialog shows the page size in use
 * and OK takes the limit the user types as the new page size; the client, started against
 * the stand-in server with a Navigator branch page size of 1, shows a larger branch a page
 * at a time.
 */
public class TreeMoreDialogTest
{
    @BeforeClass
    public static void client() throws Exception
    {
        System.setProperty("cnp.navigator.branch.pagesize", "1");
        ViewSteps.start();
    }

    @AfterClass
    public static void stop()
    {
        ViewSteps.stop();
    }

    @Test
    public void okTakesTheTypedLimitAsThePageSize() throws Exception
    {
        TreeMoreDialog dialog = Dialogs.onEdt(() -> new TreeMoreDialog(new JFrame(), "Expand", 500, 100));
        FixedLengthTextField limit = (FixedLengthTextField) Dialogs.named(dialog.getWindow(), "LIMIT");
        assertEquals("100", limit.getText());

        Dialogs.onEdt(() -> {
            limit.setText("25");
            dialog.editOK(null);
            return null;
        });

        assertTrue(dialog.okPressed());
        assertEquals(25, dialog.getPageSize());
    }

    /** A limit refused on OK and then Cancel leave the dialog cancelled, not confirmed. */
    @Test
    public void cancelAfterARefusedLimitIsNoOk() throws Exception
    {
        TreeMoreDialog dialog = Dialogs.onEdt(() -> new TreeMoreDialog(new JFrame(), "Expand", 500, 100));
        FixedLengthTextField limit = (FixedLengthTextField) Dialogs.named(dialog.getWindow(), "LIMIT");
        Dialogs.onEdt(() -> {
            limit.setText("many");
            return null;
        });
        Dialogs.later(() -> dialog.editOK(null));
        JDialog refused = Dialogs.waitFor(KfwBundle.getBundle().getString("KFWtx1008"));
        Dialogs.onEdt(() -> {
            Dialogs.find(refused, JOptionPane.class).setValue(Integer.valueOf(JOptionPane.OK_OPTION));
            return null;
        });
        Dialogs.waitUntil(() -> !refused.isShowing());
        Dialogs.onEdt(() -> {
            dialog.editCancel(null);
            return null;
        });

        assertFalse(dialog.okPressed());
    }

    /**
     * Opening WINHOST1 (two items, more than the page) asks how many to show; OK shows one page
     * and one paging "More..." item after it, which brings the other item and goes.
     */
    @Test
    public void aBranchLargerThanThePageComesAPageAtATime() throws Exception
    {
        JTree navigator = (JTree) ViewSteps.waitFor(() -> {
            for (Window w : Window.getWindows())
            {
                for (Component c : ViewSteps.find(w, c -> c instanceof JTree && c.isShowing()))
                {
                    if (path((JTree) c, "WINHOST1") != null)
                        return c;
                }
            }
            return null;
        });
        // opened once the server's state event has come (15 s after the Navigator's channel opens)
        ViewSteps.waitFor(() -> ((PBased) path(navigator, "WINHOST1").getLastPathComponent()).getProperty("-1042"));
        Dialogs.later(() -> navigator.expandPath(path(navigator, "WINHOST1")));
        Dialogs.click(Dialogs.waitFor(KfwBundle.getBundle().getString("KFWtx1004")), "OK");
        Dialogs.waitUntil(() -> items(navigator).contains("Windows Systems"));
        // the item of the page shows the state that event gives it
        ViewSteps.waitFor(() -> ((PBased) path(navigator, "Windows Systems").getLastPathComponent()).getProperty("-1042"));
        // one "More..." item, the last
        TreePath more = Dialogs.onEdt(() -> paging(navigator));
        assertEquals(Arrays.asList("Windows Systems", ((PBased) more.getLastPathComponent()).getProperty("-1022")), Dialogs.onEdt(() -> items(navigator)));

        Dialogs.onEdt(() -> {
            navigator.setSelectionPath(more);
            return null;
        });
        Dialogs.waitUntil(() -> items(navigator).contains("Universal Agent"));
        // the used item is gone
        assertEquals(Arrays.asList("Universal Agent", "Windows Systems"), Dialogs.onEdt(() -> items(navigator)));
    }

    /** the path of the shown paging "More..." item below WINHOST1 */
    private static TreePath paging(JTree tree)
    {
        TreePath host = path(tree, "WINHOST1");
        for (int i = tree.getRowForPath(host) + 1; i < tree.getRowCount(); i++)
        {
            if (TreeAdapter.isPagingMoreNode(tree.getPathForRow(i).getLastPathComponent()))
                return tree.getPathForRow(i);
        }
        throw new AssertionError("no paging item below WINHOST1");
    }

    /** the path of the shown Navigator item of the name, or null */
    private static TreePath path(JTree tree, String name)
    {
        for (int i = 0; i < tree.getRowCount(); i++)
        {
            Object node = tree.getPathForRow(i).getLastPathComponent();
            if (node instanceof PBased && name.equals(((PBased) node).getProperty("-1022")))
                return tree.getPathForRow(i);
        }
        return null;
    }

    /** the names of the items shown below WINHOST1 */
    private static List<String> items(JTree tree)
    {
        List<String> names = new ArrayList<String>();
        TreePath host = path(tree, "WINHOST1");
        for (int i = tree.getRowForPath(host) + 1; i < tree.getRowCount() && tree.getPathForRow(i).getPathCount() > host.getPathCount(); i++)
            names.add((String) ((PBased) tree.getPathForRow(i).getLastPathComponent()).getProperty("-1022"));
        return names;
    }
}
