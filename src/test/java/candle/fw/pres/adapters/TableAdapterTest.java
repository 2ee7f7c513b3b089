/*
 * Drives TableAdapter with in-memory PBasedTable data to check thresholds, sorting and paging.
 * Views are made by ObjectFactory from a definition whose state holds a filters PropertySet. For
 * paging, the view is instead bound to a window context and given a Context whose request is
 * served by the Pages exemplar. Model changes and clicks run on the Swing event thread through
 * onEventThread, and the checks then read the JTable: names through the NAME column, colours
 * through the cell renderers.
 */
package candle.fw.pres.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import candle.fw.model.ObjectFactory;
import candle.fw.model.PBased;
import candle.fw.model.PBasedRequest;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.RequestExemplar;
import candle.fw.model.RequestFactory;
import candle.fw.pres.Context;
import candle.fw.pres.ContextGroup;
import candle.fw.pres.Workspace;
import candle.fw.util.CNPAppContext;
import candle.fw.util.CNPAppContextMgr;
import candle.fw.util.CSSYaccTable;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.ThresholdDefinition;

import com.objectspace.jgl.Array;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.ObjectInputStream;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The table view: the rows of its query, coloured by the thresholds of the view, in the order of
 * its sort, a page of the query at a time.
 */
public class TableAdapterTest
{
    @BeforeClass
    public static void loadTable() throws Exception
    {
        // Reads one serialized byte array from the class path and hands it to CSSYaccTable.make,
        // once for the whole class before any test runs.
        ObjectInputStream in = new ObjectInputStream(
            TableAdapterTest.class.getResourceAsStream("/candle/fw/vpevaluator.llrser"));
        CSSYaccTable.make((byte[]) in.readObject());
        in.close();
    }

    static PropertySet column(String id, String name, long type)
    {
        // Holds a column's identifier, display name and type code under three property keys;
        // processes passes the codes 4 and 2 as given.
        PropertySet column = new PropertySet();
        column.putProperty("-1020", id);
        column.putProperty("-1022", name);
        column.putProperty("-16005", Long.valueOf(type));
        return column;
    }

    /** A process table: the name and the CPU load of each process. */
    static PBasedTable processes(String[] names, long[] cpu)
    {
        // Columns come in the order NAME, then CPU. The names and cpu arrays must be the same
        // length, or a shorter cpu array raises ArrayIndexOutOfBoundsException.
        PBasedTable table = new PBasedTable();
        table.addColumn(column("NAME", "Process", 4));
        table.addColumn(column("CPU", "CPU", 2));
        for (int i = 0; i < names.length; i++)
            table.addRow(new Array(new Object[] { names[i], Long.valueOf(cpu[i]) }));
        return table;
    }

    /** A table view as a workspace makes it from its definition, with the filters of its state. */
    static TableAdapter view(PropertySet filters) throws Exception
    {
        // The filters sit in the state under one key, and the state sits in the definition beside
        // the class name. The sort test reads its kept sort back from the state under that same
        // filters key.
        PropertySet state = new PropertySet();
        state.putProperty("-4050", filters);
        PropertySet def = new PropertySet();
        def.putProperty("-1021", "candle.fw.pres.adapters.TableAdapter");
        def.putProperty("-1029", state);
        return (TableAdapter) ObjectFactory.make(def);
    }

    /** The names shown, in the order of the rows. */
    static String names(JTable table)
    {
        // Looks the column up by identifier, not by position; getColumnIndex throws
        // IllegalArgumentException if no column has the identifier NAME. Rows calc, notepad, java
        // give "calc,notepad,java".
        int column = table.getColumnModel().getColumnIndex("NAME");
        StringBuffer sb = new StringBuffer();
        for (int r = 0; r < table.getRowCount(); r++)
            sb.append(r == 0 ? "" : ",").append(table.getValueAt(r, column));
        return sb.toString();
    }

    static Color background(JTable table, int row, int column)
    {
        // prepareRenderer sets up the renderer for that cell as the table would paint it, so its
        // background is the colour the table shows.
        return table.prepareRenderer(table.getCellRenderer(row, column), row, column).getBackground();
    }

    static void onEventThread(Runnable r) throws Exception
    {
        // invokeAndWait blocks until the code has run on the event thread, and throws an Error if
        // called from the event thread itself.
        SwingUtilities.invokeAndWait(r);
    }


    @Test
    public void aThresholdColoursTheCellsOfItsColumnInTheRowsThatMeetIt() throws Exception
    {
        // The predicate compares CPU with 80 by GT. Of the rows loaded below, only notepad at 95
        // meets it; calc at 10 and java at 60 do not.
        ExpressionList critical = new ExpressionList(90);
        critical.addPredicate(new ExpressionPredicate("VALUE", "#CPU", "GT", "80", "AND"));
        ThresholdDefinition thresholds = new ThresholdDefinition("ThresholdExpression");
        thresholds.addExpression(critical);
        PropertySet filters = new PropertySet();
        filters.putProperty("-4055", thresholds);
        final TableAdapter view = view(filters);
        onEventThread(new Runnable()
        {
            public void run()
            {
                view.setModel(processes(new String[] { "calc", "notepad", "java" }, new long[] { 10, 95, 60 }));
                view.updateComponentFromModel();
            }
        });

        JTable table = view.getTableComponent();
        assertEquals("calc,notepad,java", names(table));
        // Row 1 (notepad) is red only in its CPU column 1. Its name cell and row 2 (java, 60) have
        // another background.
        assertEquals(Color.red, background(table, 1, 1));
        assertFalse(Color.red.equals(background(table, 1, 0)));
        assertFalse(Color.red.equals(background(table, 2, 1)));
    }

    static void clickHeader(JTable table, int column)
    {
        // Sends a single MOUSE_CLICKED, with no press or release, two pixels inside the header
        // cell of the given column. The sort test relies on this click alone to sort.
        JTableHeader header = table.getTableHeader();
        Rectangle r = header.getHeaderRect(column);
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                                            MouseEvent.BUTTON1_DOWN_MASK, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void theRowsFollowTheSortOfTheViewAndAClickOnAHeaderSortsByItsColumn() throws Exception
    {
        // The sort array holds a flag, the column identifier CPU and a direction flag. With these
        // values the first display is by CPU descending: notepad 95, java 60, calc 10.
        Array sort = new Array();
        sort.add(Boolean.TRUE);
        sort.add("CPU");
        sort.add(Boolean.FALSE);
        final PropertySet filters = new PropertySet();
        filters.putProperty("-4058", sort);
        final TableAdapter view = view(filters);
        final String[] shown = new String[3];
        onEventThread(new Runnable()
        {
            public void run()
            {
                view.setModel(processes(new String[] { "notepad", "calc", "java" }, new long[] { 95, 10, 60 }));
                view.updateComponentFromModel();
                shown[0] = names(view.getTableComponent());
                // The first click on column 0 sorts by process name ascending (calc, java,
                // notepad). The second click reverses that order, which here happens to match the
                // CPU order shown first.
                clickHeader(view.getTableComponent(), 0);
                shown[1] = names(view.getTableComponent());
                clickHeader(view.getTableComponent(), 0);
                shown[2] = names(view.getTableComponent());
            }
        });

        assertEquals("notepad,java,calc", shown[0]);
        assertEquals("calc,java,notepad", shown[1]);
        assertEquals("notepad,java,calc", shown[2]);
        // the sort clicked is kept in the state of the view
        Array kept = (Array) ((PBased) view.getState().getProperty("-4050")).getProperty("-4058");
        assertEquals("Process", kept.at(1));
        assertEquals(Boolean.FALSE, kept.at(2));
    }

    /** A query of five rows, read a page of its pull size at a time, as the portal pages it. */
    static class Pages implements RequestExemplar
    {
        /**
         * Five rows a to e with loads 1 to 5. A pull size of 2 gives the pages a,b, then c,d, then
         * e.
         */
        final PBasedTable all = processes(new String[] { "a", "b", "c", "d", "e" }, new long[] { 1, 2, 3, 4, 5 });

        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group)
        {
            // Answers only for the id PAGES, and returns null for any other id. It passes itself
            // to the request, and executeRequest below then serves that request.
            return "PAGES".equals(id) ? new PBasedRequest(type, op, objectType, id, this, group) : null;
        }

        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group, PBased c)
        {
            // The extra PBased argument is ignored.
            return makeRequest(type, op, objectType, id, group);
        }

        public void executeRequest(PBasedRequest request)
        {
            // A negative cursor is read as the start. Rows are copied from position until the pull
            // size or the end is reached. At cursor 2 with pull 2 this gives c,d: the cursor moves
            // to 4, forward is true (4 < 5) and backward is true (2 > 0). At cursor 4 only e is
            // copied and forward turns false.
            int position = Math.max(request.getCursorPosition(), 0);
            PBasedTable page = new PBasedTable(all.getColumns());
            for (int r = position; r < position + request.getPullSize() && r < all.getRowCount(); r++)
                page.addRow(all.getRow(r));
            request.setResult(page);
            request.setTotalResultRows(all.getRowCount());
            request.setCursorPosition(position + page.getRowCount());
            request.setDataForward(position + page.getRowCount() < all.getRowCount());
            request.setDataBackward(position > 0);
            // The observer is told on the calling thread, so the result reaches it before
            // executeRequest returns.
            request.getOperationObserver().operationCompleted(request);
        }

        /**
         * Nothing is held per request, so destroying or copying one needs no work here.
         */
        public void requestDestroyed(PBasedRequest request) {}

        public void requestCopied(PBasedRequest request) {}
    }

    static JButton pageButton(TableAdapter view, String corner)
    {
        // Each page button is the first component of a panel in a corner of the scroll pane. The
        // test uses the lower right one for the next page and the upper right one for the previous
        // page. A missing corner gives null, and so a NullPointerException here.
        Container panel = (Container) ((JScrollPane) view.getLayoutComponent()).getCorner(corner);
        return (JButton) panel.getComponent(0);
    }

    @Test
    public void thePageButtonsTurnThePagesOfTheQuery() throws Exception
    {
        Pages pages = new Pages();
        // The request made below with the id PAGES is served by this exemplar. The finally block
        // deregisters it even when an assertion fails.
        RequestFactory.registerExemplar(pages);
        Applet applet = new Applet();
        CNPAppContextMgr windows = CNPAppContextMgr.make(applet, false, null);
        try
        {
            PBasedRequest request = RequestFactory.makeRequest("REPORT", 0, "REPORT", "PAGES");
            request.setPullSize(2);
            final TableAdapter view = new TableAdapter();
            // The view is bound to the applet's window context of index 1 and given a workspace on
            // it before the Context ties the view to the request.
            CNPAppContext window = CNPAppContextMgr.bindCNPAppContext(applet, 1);
            window.bindObject(view);
            view.setWorkspace(new Workspace(window));
            final Context context = new Context(new ContextGroup(), view, request);
            view.setContext(context);
            final String[] shown = new String[3];
            onEventThread(new Runnable()
            {
                public void run()
                {
                    // restoreModel(0) shows the first page, a,b. The next button then shows c,d,
                    // and the previous button goes back to a,b.
                    context.restoreModel(0);
                    shown[0] = names(view.getTableComponent());
                    pageButton(view, JScrollPane.LOWER_RIGHT_CORNER).doClick();
                    shown[1] = names(view.getTableComponent());
                    pageButton(view, JScrollPane.UPPER_RIGHT_CORNER).doClick();
                    shown[2] = names(view.getTableComponent());
                }
            });

            // The values were captured inside the event-thread code and are asserted here, after
            // invokeAndWait has returned.
            assertEquals("a,b", shown[0]);
            assertEquals("c,d", shown[1]);
            assertEquals("a,b", shown[2]);
        }
        finally
        {
            RequestFactory.deregisterExemplar(pages);
            // cleanup releases the context manager made for the applet at the start of the test.
            windows.cleanup();
        }
    }
}
