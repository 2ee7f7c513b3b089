/*
 * Tests ThresholdDefinition, which is built from ExpressionList rows that each carry a severity,
 * and ThresholdFilter, which applies it to the process table from ExpressionTest. The parser table
 * is loaded once from a serialized resource before any test runs. The tests check how rows are
 * marked, the order in which severities are tested, how empty lists are dropped, the failure of an
 * empty definition, and definitions built from a formula.
 */
package candle.fw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import candle.fw.functions.FunctorMgr;
import candle.fw.model.PBased;
import candle.fw.model.PBasedTable;
import candle.fw.model.filters.ThresholdFilter;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Pair;

import java.io.ObjectInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * View thresholds: each row of the threshold grid is an expression list with the severity of its
 * threshold; ThresholdFilter marks the table rows that meet them (property -1030).
 */
public class ThresholdDefinitionTest
{
    @BeforeClass
    public static void loadTable() throws Exception
    {
        // The resource holds one serialized byte array, which CSSYaccTable.make takes as the
        // parser table.
        ObjectInputStream in = new ObjectInputStream(
            ThresholdDefinitionTest.class.getResourceAsStream("/candle/fw/vpevaluator.llrser"));
        CSSYaccTable.make((byte[]) in.readObject());
        in.close();
    }

    /** A threshold row: the severity and its cells. */
    static ExpressionList threshold(int severity, ExpressionPredicate[] cells)
    {
        // The severity goes to the ExpressionList constructor, and the cells are added in the
        // order given.
        ExpressionList list = new ExpressionList(severity);
        for (int i = 0; i < cells.length; i++)
            list.addPredicate(cells[i]);
        return list;
    }

    static ExpressionPredicate cell(String column, String oper, String value)
    {
        return ExpressionTest.cell(column, oper, value);
    }

    @Test
    public void theFilterMarksEachRowWithTheThresholdsItMeets()
    {
        ThresholdDefinition def = new ThresholdDefinition("ThresholdExpression");
        // Severity 5 holds CPU > 90, and severity 2 holds CPU >= 50 AND NAME == 'java'.
        def.addExpression(threshold(5, new ExpressionPredicate[] { cell("CPU", "GT", "90") }));
        def.addExpression(threshold(2, new ExpressionPredicate[] {
            cell("CPU", "GE", "50"), cell("NAME", "EQ", "'java'") }));

        PBasedTable out = new PBasedTable();
        new ThresholdFilter(def).execute(ExpressionTest.processes(), out);

        // All three rows are kept; row 0 meets neither threshold and is not a PBased, unlike the
        // marked rows.
        assertEquals(3, out.getRowCount());
        assertFalse(out.at(0) instanceof PBased);
        // Row 1 meets only severity 5, and its -1030 entry pairs the column with a pair of
        // severity and expression text.
        Array notepad = (Array) ((PBased) out.at(1)).getProperty("-1030");
        assertEquals(1, notepad.size());
        assertEquals(new Pair("CPU", new Pair(Integer.valueOf(5), "#CPU > 90")), notepad.at(0));
        Array java = (Array) ((PBased) out.at(2)).getProperty("-1030");
        // Row 2 meets the two-cell list, which gives one entry per column of that list, first CPU
        // and then NAME.
        assertEquals(2, java.size());
        assertEquals(new Pair("CPU", new Pair(Integer.valueOf(2), "#CPU >= 50 AND #NAME == 'java'")), java.at(0));
        assertEquals("NAME", ((Pair) java.at(1)).first);
    }

    @Test
    public void aBlankFirstCellLeavesTheRowToTheOtherCells()
    {
        ThresholdDefinition def = new ThresholdDefinition("ThresholdExpression");
        // The blank NAME cell drops out, so CPU > 90 alone decides, and only row 1 is marked.
        def.addExpression(threshold(5, new ExpressionPredicate[] { cell("NAME", "EQ", ""), cell("CPU", "GT", "90") }));

        PBasedTable out = new PBasedTable();
        new ThresholdFilter(def).execute(ExpressionTest.processes(), out);

        assertFalse(out.at(0) instanceof PBased);
        assertTrue(out.at(1) instanceof PBased);
        assertFalse(out.at(2) instanceof PBased);
    }

    @Test
    public void listsAreTestedInSeverityOrderAndOneThatCannotBeParsedCountsAsMet()
    {
        ThresholdDefinition def = new ThresholdDefinition("t");
        // "(" cannot be parsed. Results come in ascending severity order 3, 5, 7 with index as the
        // position in that order: 3 (CPU < 20) at index 0 is met, 5 (CPU > 1000) is not, and 7 at
        // index 2 counts as met.
        def.addExpression(threshold(7, new ExpressionPredicate[] { cell("CPU", "GT", "(") }));
        def.addExpression(threshold(3, new ExpressionPredicate[] { cell("CPU", "LT", "20") }));
        def.addExpression(threshold(5, new ExpressionPredicate[] { cell("CPU", "GT", "1000") }));
        PBasedTable table = ExpressionTest.processes();

        Array results = def.evaluate(table, table.start(), FunctorMgr.getManager());
        assertEquals(2, results.size());
        ThresholdResult calc = (ThresholdResult) results.at(0);
        assertEquals(3, calc.id);
        assertEquals(0, calc.index);
        assertEquals("CPU", calc.predicateIDS.at(0));
        assertEquals(7, ((ThresholdResult) results.at(1)).id);
        assertEquals(2, ((ThresholdResult) results.at(1)).index);
    }

    @Test
    public void emptyListsAreDroppedAndAnEmptyDefinitionCannotBeEvaluated()
    {
        ThresholdDefinition def = new ThresholdDefinition("t");
        // A list without cells and a list whose only cell is blank are both dropped, leaving no
        // elements.
        def.addExpression(new ExpressionList(3));
        def.addExpression(threshold(4, new ExpressionPredicate[] { cell("CPU", "EQ", "") }));
        assertFalse(def.elements().hasMoreElements());
        PBasedTable table = ExpressionTest.processes();
        try
        {
            // Evaluating a definition with no lists throws FailedOperationException.
            def.evaluate(table, table.start(), FunctorMgr.getManager());
            fail("evaluated");
        }
        catch (FailedOperationException e)
        {
        }

        ExpressionList list = threshold(4, new ExpressionPredicate[] { cell("CPU", "EQ", "1") });
        def.addExpression(list);
        // Once added, the list's connector is OR.
        assertEquals("OR", list.connector());
        // An equal but separate list removes it, so lists are matched by content.
        def.removeExpression(threshold(4, new ExpressionPredicate[] { cell("CPU", "EQ", "1") }));
        assertFalse(def.elements().hasMoreElements());
    }

    @Test
    public void aDefinitionMadeFromAFormulaGivesAllItsListsOneSeverity()
    {
        ExpressionDefinition formula = new ExpressionDefinition("sit");
        formula.addExpression(threshold(0, new ExpressionPredicate[] { cell("CPU", "GT", "50") }), "OR");
        formula.addExpression(threshold(0, new ExpressionPredicate[] { cell("NAME", "EQ", "'calc'") }), "OR");
        // Both formula lists take severity 5, and toString joins them with OR, putting the second
        // in parentheses. Evaluation gives one result with id 5, and two definitions made from the
        // same formula and severity are equal.
        ThresholdDefinition def = new ThresholdDefinition("sit", formula, Long.valueOf(5));
        assertEquals("#CPU > 50 OR (  #NAME == 'calc')", def.toString());
        PBasedTable table = ExpressionTest.processes();
        Array results = def.evaluate(table, table.start(), FunctorMgr.getManager());
        assertEquals(1, results.size());
        assertEquals(5, ((ThresholdResult) results.at(0)).id);
        assertTrue(def.equals(new ThresholdDefinition("sit", formula, Long.valueOf(5))));
    }
}
