/*
 * Builds a four-row keyed table view, simulates a right-click on a CPU cell on the Swing event
 * thread, fires one item of the popup built for that click, and checks the rows shown, the cell
 * backgrounds and the filter or threshold kept in the view's state. A nested RequestExemplar
 * answers the functor request with a single VALUE functor. FunctorMgr's static map is cleared
 * before and after each test so the list is read from that exemplar and does not carry over
 * between tests. The evaluator parse table is loaded once for the class, before any test builds an
 * expression.
 */
package candle.fw.pres.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.functions.FunctorMgr;
import candle.fw.model.Attribute;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestExemplar;
import candle.fw.model.RequestFactory;
import candle.fw.pres.ActionDispatcher;
import candle.fw.pres.AdapterInputEvent;
import candle.fw.pres.ContextGroup;
import candle.fw.pres.KeyedContext;
import candle.fw.pres.MenuDefinition;
import candle.fw.util.CSSYaccTable;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.ExpressionList;
import candle.fw.util.ThresholdDefinition;

import com.objectspace.jgl.Array;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The quick filter and quick threshold of a table view: the popup menu of a cell filters the
 * view on the value of the cell, or colours the cells of that value; either stays in the state of
 * the view.
 */
public class KeyedTableAdapterTest
{
    /** Answers the functor list of the portal with the VALUE function. */
    static class Functors implements RequestExemplar
    {
        /**
         * Answers only requests of type FUNCTOR and returns null for any other type; the request
         * is built with this exemplar in it, so executeRequest below supplies its result.
         */
        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group)
        {
            return "FUNCTOR".equals(type) ? new PBasedRequest(type, op, objectType, id, this, group) : null;
        }

        /**
         * The extra PBased argument is ignored and the request is built as in the variant without
         * it.
         */
        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group, PBased c)
        {
            return makeRequest(type, op, objectType, id, group);
        }

        /**
         * Every request gets the same answer, whatever its operation, object type or id: a
         * one-element array holding a model that describes the VALUE functor.
         */
        public void executeRequest(PBasedRequest request)
        {
            PBasedModel value = new PBasedModel();
            value.putProperty("-1021", "candle.fw.functions.ValueFunctor");
            value.putProperty("-1020", "VALUE");
            value.putProperty("-17501", new String[] { "java.lang.Object" });
            value.putProperty("-17502", "java.lang.Object");
            value.putProperty("-17506", "candle.fw.functions.AbstractFunctor$Mapper");
            PBasedArray functors = new PBasedArray();
            functors.add(value);
            request.setResult(functors);
        }

        /**
         * Nothing is held per request, so destruction and copying need no work.
         */
        public void requestDestroyed(PBasedRequest request) {}

        public void requestCopied(PBasedRequest request) {}
    }

    /**
     * A single instance, so the object registered before each test is the same one deregistered
     * after it.
     */
    private final Functors functors = new Functors();

    /**
     * Runs once before all tests; the resource holds one serialized byte array that is handed to
     * CSSYaccTable.make, and a missing resource fails here with an exception because the stream is
     * null.
     */
    @BeforeClass
    public static void loadTable() throws Exception
    {
        ObjectInputStream in = new ObjectInputStream(
            KeyedTableAdapterTest.class.getResourceAsStream("/candle/fw/vpevaluator.llrser"));
        CSSYaccTable.make((byte[]) in.readObject());
        in.close();
    }

    /** FunctorMgr reads the functor list once a run; the test has it read the list of its portal. */
    static void forgetFunctors() throws Exception
    {
        // functorMap is private and static, so reflection opens it and the null target in set
        // addresses the static field.
        Field map = FunctorMgr.class.getDeclaredField("functorMap");
        map.setAccessible(true);
        map.set(null, null);
    }

    @Before
    public void registerFunctors() throws Exception
    {
        // Clearing before registering makes the first functor lookup of the test go through this
        // test's exemplar rather than a map filled earlier.
        forgetFunctors();
        RequestFactory.registerExemplar(functors);
    }

    @After
    public void deregisterFunctors() throws Exception
    {
        // Deregistering and then clearing again keeps the map built from this exemplar out of
        // later tests.
        RequestFactory.deregisterExemplar(functors);
        forgetFunctors();
    }

    /**
     * The type is boxed to Long before it is stored; the tests pass 4 for NAME and 2 for CPU.
     */
    static Attribute column(String id, String name, long type)
    {
        PropertySet column = new PropertySet();
        column.putProperty("-1020", id);
        column.putProperty("-1022", name);
        column.putProperty("-16005", Long.valueOf(type));
        return new Attribute(column);
    }

    /** A keyed table view of four processes, shown. */
    static KeyedTableAdapter processes() throws Exception
    {
        PBasedTable processes = new PBasedTable();
        processes.addColumn(column("NAME", "Process", 4));
        processes.addColumn(column("CPU", "CPU", 2));
        String[] names = { "calc", "notepad", "java", "edit" };
        // Two rows share CPU 95, notepad and edit, so a filter or threshold taken from one of them
        // must catch both, while calc at 10 and java at 60 must be left out.
        long[] cpu = { 10, 95, 60, 95 };
        for (int i = 0; i < names.length; i++)
            processes.addRow(new Array(new Object[] { names[i], Long.valueOf(cpu[i]) }));
        final KeyedTableAdapter view = new KeyedTableAdapter();
        // The view gets a KeyedContext over a new ContextGroup before it is given the table.
        view.setContext(new KeyedContext(new ContextGroup(), view));
        view.setModel(processes);
        // refreshFromModel works on Swing components, so it runs on the event thread, and
        // invokeAndWait returns only once the table shows the rows.
        SwingUtilities.invokeAndWait(new Runnable() { public void run() { view.refreshFromModel(); } });
        return view;
    }

    /** Chooses the item of the id in the popup menu of the CPU cell of the row, on the event thread. */
    static void choose(final KeyedTableAdapter view, final int row, final int action) throws Exception
    {
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JTable table = view.getTableComponent();
                // The column is found by its identifier, so the cell is the CPU one wherever that
                // column sits; the press lands 2 pixels inside the cell's top-left corner to fall
                // inside its bounds.
                Rectangle cell = table.getCellRect(row, table.getColumnModel().getColumnIndex("CPU"), false);
                // A button-3 press with popupTrigger true, as a right-click that opens a popup
                // would give.
                MouseEvent press = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON3_DOWN_MASK,
                                                  cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3);
                // The press is captured, then passed to buildPopup wrapped in an
                // AdapterInputEvent; getAction then finds the item by id among the actions
                // buildPopup placed in the dispatcher, whose listener is the view.
                view.captureCurrentContext(press);
                ActionDispatcher dispatcher = new ActionDispatcher();
                dispatcher.addListener(view);
                view.buildPopup(new MenuDefinition(), dispatcher, new AdapterInputEvent(view, press));
                dispatcher.getAction(action).actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, ""));
                // Refreshing before invokeAndWait returns lets the caller assert on the table as
                // the action left it.
                view.refreshFromModel();
            }
        });
    }

    @Test
    public void theQuickFilterOfACellShowsTheRowsWithItsValue() throws Exception
    {
        KeyedTableAdapter view = processes();
        // Before any filter, all four rows show in the order they were added.
        assertEquals("calc,notepad,java,edit", TableAdapterTest.names(view.getTableComponent()));
        // Set Quick Filter > CPU EQ 95 on the cell of notepad
        choose(view, 1, 103);
        // Row 1 is notepad at CPU 95; edit is also 95, so both stay, and calc at 10 and java at 60
        // drop out.
        assertEquals("notepad,edit", TableAdapterTest.names(view.getTableComponent()));
        // The filter is read back from the view's state, which shows the quick filter is kept
        // there and not only applied to the table.
        ExpressionDefinition filter = (ExpressionDefinition)
            ((PBased) view.getState().getProperty("-4050")).getProperty("-4051");
        assertTrue(view.existsQuickFilter(filter));
    }

    @Test
    public void theQuickFilterOfACellLeavesTheFilterOfTheViewAsItIs() throws Exception
    {
        KeyedTableAdapter view = processes();
        // the view's own filter CPU EQ 95, as the Filters tab keeps it (not a quick filter)
        choose(view, 1, 103);
        ExpressionDefinition filter = (ExpressionDefinition)
            ((PBased) view.getState().getProperty("-4050")).getProperty("-4051");
        // The first element of the filter is the list the quick filter added; marking it not quick
        // makes it stand as a filter of the view's own.
        ExpressionList own = (ExpressionList) filter.elements().nextElement();
        own.setQuick(false);
        // Set Quick Filter > CPU EQ 95 on the cell of notepad
        choose(view, 0, 103);
        filter = (ExpressionDefinition) ((PBased) view.getState().getProperty("-4050")).getProperty("-4051");
        assertTrue(view.existsQuickFilter(filter));
        // The list that is no longer quick still holds its one expression: the new quick filter
        // neither added to it nor replaced it.
        assertEquals(1, own.size());
        // Both filters select the same rows, so the view still shows notepad and edit.
        assertEquals("notepad,edit", TableAdapterTest.names(view.getTableComponent()));
    }

    @Test
    public void theQuickCriticalThresholdOfACellColoursTheCellsWithItsValue() throws Exception
    {
        final KeyedTableAdapter view = processes();
        // Set Quick Threshold > Critical CPU EQ 95 on the cell of notepad
        choose(view, 1, 106);
        // Backgrounds are read on the event thread into an array, since the anonymous Runnable
        // cannot assign a local variable; the asserts run afterwards on the test thread.
        final Color[] colours = new Color[3];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                JTable table = view.getTableComponent();
                int cpu = table.getColumnModel().getColumnIndex("CPU");
                // Rows 1 and 3 are notepad and edit at CPU 95 and must be red; row 2 is java at 60
                // and must not be.
                colours[0] = TableAdapterTest.background(table, 1, cpu);
                colours[1] = TableAdapterTest.background(table, 3, cpu);
                colours[2] = TableAdapterTest.background(table, 2, cpu);
            }
        });
        assertEquals(Color.red, colours[0]);
        assertEquals(Color.red, colours[1]);
        assertFalse(Color.red.equals(colours[2]));
        // The threshold is kept in the same state property as the filter, under a key of its own.
        ThresholdDefinition thresholds = (ThresholdDefinition)
            ((PBased) view.getState().getProperty("-4050")).getProperty("-4055");
        assertTrue(view.existsQuickThreshold(thresholds));
    }
}
