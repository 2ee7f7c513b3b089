package candle.fw.pres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.pres.adapters.LabelAdapter;
import candle.fw.pres.adapters.SplitterAdapter;

import java.util.Enumeration;

import org.junit.Test;

/**
 * The layout of a workspace definition is rendered into its adapters and saved back into the
 * same definition (open and save a workspace).
 */
public class WorkspaceLayoutTest
{
    static PropertySet viewRef(String id, int slot)
    {
        PropertySet ref = new PropertySet();
        ref.putProperty("-1020", id);
        ref.putProperty("-4003", new Integer(slot));
        return ref;
    }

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
        mgr.restoreGraph(new Workspace());
        LabelAdapter table = view("table");
        LabelAdapter chart = view("chart");
        mgr.setAdapter(chart).addAdapter(chart);
        mgr.setAdapter(table).addAdapter(table);

        PresentationAdapter root = mgr.rootAdapter();
        assertTrue(root instanceof SplitterAdapter);
        assertSame(table, ((SplitterAdapter) root).getAdapter(0));
        assertSame(chart, ((SplitterAdapter) root).getAdapter(1));
        assertSame(root, table.getParent());

        PBasedTree saved = mgr.saveGraph();
        PBased savedRoot = (PBased) saved.getRootNode();
        assertEquals(SplitterAdapter.class.getName(), savedRoot.getProperty("-1021"));
        assertEquals(new Integer(1), ((PBased) savedRoot.getProperty("-1029")).getProperty("-4002"));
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
