/*
 * Checks that a workspace layout survives being saved and loaded again. The GUI tests split views
 * with tool tip buttons, place a Notepad into a view, save the workspace under a new name, go home
 * and switch back. Each then waits until the same numbers of showing adapters of each type appear
 * again. shown and split order the components they find by screen x, so indexes count left to
 * right or from the right. The last test drives AdapterLayoutMgr directly: it renders a splitter
 * tree into adapters and checks that saveGraph writes the class, the state and each child's slot
 * back.
 */
package candle.fw.pres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.pres.adapters.LabelAdapter;
import candle.fw.pres.adapters.PanelAdapter;
import candle.fw.pres.adapters.SplitterAdapter;
import candle.fw.pres.adapters.TableAdapter;
import candle.fw.pres.adapters.TextAreaAdapter;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.Test;

/**
 * The layout of a workspace definition is rendered into its adapters and saved back into the
 * same definition (open and save a workspace); in the running client, views
 * without a query, a splitter within a splitter and Empty Views split again are saved and come
 * back.
 */
public class WorkspaceLayoutTest extends ViewSteps
{
    /** the showing views of the type, left to right (on the event thread) */
    static List<PresentationAdapter> shown(Class type) throws Exception
    {
        // Only views whose component is showing are collected, so views of workspaces not on
        // screen never count; the cast assumes getComponent gives an AWT Component.
        List<PresentationAdapter> found = new ArrayList<PresentationAdapter>();
        for (PresentationAdapter v : views())
        {
            if (type.isInstance(v) && ((Component) v.getComponent()).isShowing())
                found.add(v);
        }
        // Sorted ascending by the left edge on screen, so index 0 is the leftmost showing view of
        // the type.
        found.sort((a, b) -> ((Component) a.getComponent()).getLocationOnScreen().x - ((Component) b.getComponent()).getLocationOnScreen().x);
        return found;
    }

    /** clicks the split button of the tool tip of the view n from the right (0 the rightmost) */
    static void split(String tip, int n) throws Exception
    {
        // waitFor keeps calling the lambda until it gives a non-null button, and that button is
        // then clicked; while fewer than n + 1 matching buttons show, the lambda returns null and
        // the wait goes on.
        ClientStartTest.click((Component) waitFor(() -> {
            List<Component> found = Gestures.showingNow(c -> c instanceof AbstractButton && tip.equals(((AbstractButton) c).getToolTipText()));
            found.sort((a, b) -> a.getLocationOnScreen().x - b.getLocationOnScreen().x);
            // With the buttons sorted left to right, index size - 1 - n counts from the right: for
            // three buttons and n = 1 it picks index 1, the middle one.
            return found.size() > n ? found.get(found.size() - 1 - n) : null;
        }));
    }

    @Test
    public void twoViewsWithoutAQueryAreSavedAndComeBack() throws Exception
    {
        split("Split vertically", 0);
        waitFor(() -> shown(TableAdapter.class).size() == 2 ? TableAdapter.class : null);
        // Each pass replaces the leftmost remaining table view with a Notepad, so two passes turn
        // both halves into text areas; the list is read afresh each time because placing changes
        // it.
        for (int i = 0; i < 2; i++)
            place("Notepad", onEdt(() -> shown(TableAdapter.class)).get(0));
        waitFor(() -> shown(TextAreaAdapter.class).size() == 2 ? TextAreaAdapter.class : null);
        // saveAway gives the name the workspace was saved under, so going home and switching back
        // to that name makes the views that then show come from the saved workspace.
        String name = saveAway();
        home();
        switchTo(name);
        waitFor(() -> shown(TextAreaAdapter.class).size() == 2 ? TextAreaAdapter.class : null);
    }

    @Test
    public void aSplitterInASplitterIsSavedAndComesBack() throws Exception
    {
        split("Split vertically", 0);
        waitFor(() -> shown(TableAdapter.class).size() == 2 ? TableAdapter.class : null);
        // the left view split: its splitter is the first child of the splitter of the two
        split("Split horizontally", 1);
        waitFor(() -> shown(TableAdapter.class).size() == 3 ? TableAdapter.class : null);
        // Index 2 is the rightmost of the three showing tables by screen x.
        place("Notepad", onEdt(() -> shown(TableAdapter.class)).get(2));
        waitFor(() -> shown(TextAreaAdapter.class).size() == 1 ? TextAreaAdapter.class : null);
        String name = saveAway();
        home();
        switchTo(name);
        // Two tables and one text area must show after the reload, three views in all, which needs
        // the splitter inside the splitter saved with both its children.
        waitFor(() -> shown(TableAdapter.class).size() == 2 && shown(TextAreaAdapter.class).size() == 1 ? name : null);
    }

    @Test
    public void anEmptyViewSplitTwiceIsSavedAndComesBack() throws Exception
    {
        // The navigator is searched among all views, not only the showing ones, and the parent of
        // its layout component is the container whose split button is pressed next.
        Component navigator = (Component) onEdt(() -> views().stream().filter(v -> v.isNavigator()).findFirst().get()).getLayoutComponent();
        press(navigator.getParent(), "Split horizontally");
        // Splitting beside the navigator adds exactly one Empty View, a PanelAdapter.
        waitFor(() -> shown(PanelAdapter.class).size() == 1 ? PanelAdapter.class : null);
        // the Empty View below the Navigator split, then the left of its two Empty Views
        for (int n = 2; n <= 3; n++)
        {
            // The loop counter is copied into an effectively final local for the lambda; after the
            // split of pass n there are n Empty Views, 2 and then 3.
            int views = n;
            // get(0) is the leftmost Empty View, so the second pass splits the left one of the
            // pair the first pass made.
            press(((Component) onEdt(() -> shown(PanelAdapter.class)).get(0).getLayoutComponent()).getParent(), "Split vertically");
            waitFor(() -> shown(PanelAdapter.class).size() == views ? PanelAdapter.class : null);
        }
        // The Notepad replaces the leftmost Empty View, which leaves two of the three as
        // PanelAdapters beside one text area.
        place("Notepad", onEdt(() -> shown(PanelAdapter.class)).get(0));
        waitFor(() -> shown(TextAreaAdapter.class).size() == 1 && shown(PanelAdapter.class).size() == 2 ? TextAreaAdapter.class : null);
        String name = saveAway();
        home();
        switchTo(name);
        // The same counts after switching back show that the twice-split layout, Empty Views
        // included, was saved.
        waitFor(() -> shown(TextAreaAdapter.class).size() == 1 && shown(PanelAdapter.class).size() == 2 ? name : null);
    }

    @Test
    public void anEmptyViewLeftBelowTheNavigatorIsSavedAndComesBack() throws Exception
    {
        Component navigator = (Component) onEdt(() -> views().stream().filter(v -> v.isNavigator()).findFirst().get()).getLayoutComponent();
        press(navigator.getParent(), "Split horizontally");
        waitFor(() -> shown(PanelAdapter.class).size() == 1 ? PanelAdapter.class : null);
        // The rightmost split button splits a table view, which gives a second table and leaves
        // the Empty View below the navigator as it was.
        split("Split vertically", 0);
        waitFor(() -> shown(TableAdapter.class).size() == 2 ? TableAdapter.class : null);
        String name = saveAway();
        home();
        switchTo(name);
        // All three conditions are checked in one pass, so the wait only ends when both tables,
        // the Empty View and a showing navigator are on screen together.
        waitFor(() -> shown(TableAdapter.class).size() == 2 && shown(PanelAdapter.class).size() == 1
            && views().stream().anyMatch(v -> v.isNavigator() && ((Component) v.getComponent()).isShowing()) ? name : null);
    }

    /**
     * Builds a child node of a saved layout, with the view's id under -1020 and its slot in the
     * parent splitter under -4003, the keys the test later reads back from the saved tree.
     */
    static PropertySet viewRef(String id, int slot)
    {
        PropertySet ref = new PropertySet();
        ref.putProperty("-1020", id);
        ref.putProperty("-4003", new Integer(slot));
        return ref;
    }

    /**
     * A bare LabelAdapter that carries the same id under -1020 as the matching viewRef node.
     */
    static LabelAdapter view(String id)
    {
        LabelAdapter view = new LabelAdapter();
        view.putProperty("-1020", id);
        // without the split toolbar, which needs the workplace and its images
        view.setSplittable(false);
        return view;
    }

    @Test
    public void theSavedLayoutHoldsTheRenderedAdaptersInTheirSlots() throws Exception
    {
        // a saved workspace layout: a splitter with two views
        PropertySet splitter = new PropertySet();
        splitter.putProperty("-1021", SplitterAdapter.class.getName());
        splitter.putProperty("-4062", Boolean.TRUE);
        PropertySet state = new PropertySet();
        state.putProperty("-4002", new Integer(1));
        splitter.putProperty("-1029", state);
        PBasedTree layout = new PBasedTree();
        layout.addNode(splitter);
        layout.addEdge(splitter, viewRef("table", 0), null);
        layout.addEdge(splitter, viewRef("chart", 1), null);

        // rendered as Workspace.initialize renders it
        AdapterLayoutMgr mgr = new AdapterLayoutMgr(layout);
        // After restoreGraph, rootAdapter is a SplitterAdapter, as the assertions below check; the
        // leaf views are handed in one by one afterwards.
        mgr.restoreGraph(new Workspace());
        LabelAdapter table = view("table");
        LabelAdapter chart = view("chart");
        // The chart is added before the table, so the assertions show that each view lands in the
        // slot of its node, 0 for the table and 1 for the chart, not in the order it was added.
        mgr.setAdapter(chart).addAdapter(chart);
        mgr.setAdapter(table).addAdapter(table);

        PresentationAdapter root = mgr.rootAdapter();
        assertTrue(root instanceof SplitterAdapter);
        assertSame(table, ((SplitterAdapter) root).getAdapter(0));
        assertSame(chart, ((SplitterAdapter) root).getAdapter(1));
        // Adding a view to the splitter also makes the splitter its parent.
        assertSame(root, table.getParent());

        // saveGraph turns the live adapters back into a new tree; the splitter class, and the
        // value 1 under -4002 in the state under -1029, must come back unchanged.
        PBasedTree saved = mgr.saveGraph();
        PBased savedRoot = (PBased) saved.getRootNode();
        assertEquals(SplitterAdapter.class.getName(), savedRoot.getProperty("-1021"));
        assertEquals(new Integer(1), ((PBased) savedRoot.getProperty("-1029")).getProperty("-4002"));
        // The order of the saved children is not assumed: each child's expected slot comes from
        // its id (table 0, any other 1), and the count proves that both were saved.
        Enumeration children = saved.childNodes(savedRoot);
        int found = 0;
        while (children.hasMoreElements())
        {
            PBased child = (PBased) children.nextElement();
            Object slot = "table".equals(child.getProperty("-1020")) ? new Integer(0) : new Integer(1);
            assertEquals(slot, child.getProperty("-4003"));
            found++;
        }
        assertEquals(2, found);
    }
}
