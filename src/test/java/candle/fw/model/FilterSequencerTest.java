/*
 * Runs FilterSequencer.filter on the three-row process table that PBasedTableTest builds, using a
 * PropertySet of filter steps. The key "-4051" holds a selection expression, "-4057" a list of
 * columns to keep and "-4052" a category column. The tests check that rows are selected before
 * columns are hidden, that expressions compare the scaled value, that the input table keeps its
 * columns, and what happens with null, empty and non-table input. The expression parser table is
 * loaded once for the class, before any test builds or evaluates an expression.
 */
package candle.fw.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import candle.fw.util.CSSYaccTable;
import candle.fw.util.ExpressionDefinition;
import candle.fw.util.ExpressionList;
import candle.fw.util.ExpressionPredicate;
import candle.fw.util.FailedOperationException;

import java.io.ObjectInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The filter steps a table view applies to its query result, as its filter
 * properties ("-4050") name them.
 */
public class FilterSequencerTest
{
    /** The expression parser's table, as the evaluator would read it. */
    @BeforeClass
    public static void loadTable() throws Exception
    {
        // The table is read from the classpath as one serialized byte array and handed to
        // CSSYaccTable.make before the first test method runs.
        ObjectInputStream in = new ObjectInputStream(
            FilterSequencerTest.class.getResourceAsStream("/candle/fw/vpevaluator.llrser"));
        CSSYaccTable.make((byte[]) in.readObject());
        in.close();
    }

    @Test
    public void rowsAreSelectedBeforeTheColumnsTheyWereSelectedOnAreHidden() throws Exception
    {
        PBasedTable in = PBasedTableTest.processes();
        ExpressionList busy = new ExpressionList();
        // Stored CPU values are 125, 5 and 980 at scale 1, so GT 10 drops init, whose 0.5 is below
        // the bound.
        busy.addPredicate(new ExpressionPredicate("VALUE", "#'NTPROCESS.CPU'", "GT", "10", "AND"));
        ExpressionDefinition exclusion = new ExpressionDefinition("FilterExpression");
        exclusion.addExpression(busy, "OR");
        PropertySet filters = new PropertySet();
        filters.putProperty("-4051", exclusion);
        // Only NAME is kept, yet the expression reads CPU, so this test passes only when selection
        // works on the full table first.
        filters.putProperty("-4057", new String[] { "NAME" });

        // filter is declared to return a more general model, so the result is cast back to a
        // table.
        PBasedTable out = (PBasedTable)FilterSequencer.filter(in, filters);

        // CPU 12.5 and 98.0 pass (the scale applies); the CPU column is then hidden
        assertEquals(1, out.getColumnCount());
        assertEquals(2, out.getRowCount());
        assertEquals("java", out.getCell(0, 0));
        assertEquals("sshd", out.getCell(1, 0));
    }

    @Test
    public void notEqualLeavesOutTheRowsWhoseScaledValueIsTheNumber() throws Exception
    {
        ExpressionList list = new ExpressionList();
        list.addPredicate(new ExpressionPredicate("VALUE", "#'NTPROCESS.CPU'", "NE", "98", "AND"));
        ExpressionDefinition selection = new ExpressionDefinition("FilterExpression");
        selection.addExpression(list, "OR");
        PropertySet filters = new PropertySet();
        filters.putProperty("-4051", selection);

        // NE 98 removes sshd only because 980 is scaled to 98.0 first; compared raw, no row would
        // equal 98 and three rows would remain.
        PBasedTable out = (PBasedTable)FilterSequencer.filter(PBasedTableTest.processes(), filters);

        // the scaled CPU values are 12.5, 0.5 and 98.0
        assertEquals(2, out.getRowCount());
        assertEquals("java", out.getCell(0, 0));
        assertEquals("init", out.getCell(1, 0));
    }

    @Test
    public void visibleColumnsAreKeptInTheirOrderAndTheInputIsLeft() throws Exception
    {
        PBasedTable in = PBasedTableTest.processes();
        PropertySet filters = new PropertySet();
        // A bare field name and a group-qualified id are both resolved, and the output takes this
        // order: PID first, although the table's order is NAME, CPU, PID.
        filters.putProperty("-4057", new String[] { "PID", "NTPROCESS.NAME" });

        PBasedTable out = (PBasedTable)FilterSequencer.filter(in, filters);

        // The output is a new table, not the input with columns removed.
        assertNotSame(in, out);
        assertEquals(2, out.getColumnCount());
        assertEquals("NTPROCESS.PID", ((PBased)out.getColumn(0)).getProperty("-1020"));
        assertEquals(3, out.getRowCount());
        // Row 2 is sshd, with id 42 in column 0 and its name in column 1.
        assertEquals(new Integer(42), out.getCell(2, 0));
        assertEquals("sshd", out.getCell(2, 1));
        // The input still has NAME, CPU and PID after the call.
        assertEquals(3, in.getColumnCount());
    }

    @Test
    public void withACategoryColumnEachValueStaysUnderItsColumnWhenANamedOneIsMissing() throws Exception
    {
        PBasedTable in = PBasedTableTest.processes();
        PropertySet filters = new PropertySet();
        // USER names no column of the table; the assertions show PID, given under "-4052", filling
        // the second output column, so row 2 reads sshd then 42.
        filters.putProperty("-4057", new String[] { "NAME", "USER" });
        filters.putProperty("-4052", "PID");

        PBasedTable out = (PBasedTable)FilterSequencer.filter(in, filters);

        assertEquals(2, out.getColumnCount());
        assertEquals("sshd", out.getCell(2, 0));
        assertEquals(new Integer(42), out.getCell(2, 1));
    }

    @Test
    public void withoutFiltersTheModelIsCopiedOrReturned() throws Exception
    {
        PBasedTable in = PBasedTableTest.processes();
        // A null filter set returns the very same object, not a copy.
        assertSame(in, FilterSequencer.filter(in, null));

        // the threshold step always runs; without thresholds it passes every row
        PBasedTable copy = (PBasedTable)FilterSequencer.filter(in, new PropertySet());
        assertNotSame(in, copy);
        assertEquals(3, copy.getRowCount());
        assertEquals(3, copy.getColumnCount());
    }

    @Test(expected = FailedOperationException.class)
    public void aModelThatIsNotAContainerOfValuesFails() throws Exception
    {
        // A plain PBasedModel holds no rows or columns, so filtering it throws
        // FailedOperationException even with an empty filter set.
        FilterSequencer.filter(new PBasedModel("X", "Y"), new PropertySet());
    }
}
