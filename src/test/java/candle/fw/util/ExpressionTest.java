/*
 * Builds a small process table and runs filters over it, both as grid rows joined in an
 * ExpressionDefinition and as raw Expression text. The parser table is loaded once before any test
 * runs. The helpers build columns, rows and grid cells. names() flattens a result table into a
 * comma list, so each test checks which rows were kept and in what order.
 */
package candle.fw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import candle.fw.functions.FunctorMgr;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.filters.ExpressionSelector;

import com.objectspace.jgl.Array;

import java.io.ObjectInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * View filters: the grid's rows become expression lists of an ExpressionDefinition, whose text
 * ExpressionSelector evaluates for each row of the view's table.
 */
public class ExpressionTest
{
    /** The parser table, given to CSSYaccTable before the evaluator looks for it on disk. */
    @BeforeClass
    public static void loadTable() throws Exception
    {
        // The stream holds the whole table as one serialized byte array.
        ObjectInputStream in = new ObjectInputStream(
            ExpressionTest.class.getResourceAsStream("/candle/fw/vpevaluator.llrser"));
        CSSYaccTable.make((byte[]) in.readObject());
        in.close();
    }

    static PropertySet column(String id, long type)
    {
        PropertySet column = new PropertySet();
        // The id set here is what # names in an expression, such as #CPU.
        column.putProperty("-1020", id);
        column.putProperty("-16005", Long.valueOf(type));
        return column;
    }

    /** A process table: NAME (text) and CPU (number). */
    static PBasedTable processes()
    {
        PBasedTable table = new PBasedTable();
        table.addColumn(column("NAME", 4));
        table.addColumn(column("CPU", 2));
        // The rows are calc 10, notepad 95 and java 60.
        String[] names = { "calc", "notepad", "java" };
        long[] cpu = { 10, 95, 60 };
        for (int i = 0; i < names.length; i++)
            table.addRow(new Array(new Object[] { names[i], Long.valueOf(cpu[i]) }));
        return table;
    }

    /** The names in the rows of a table. */
    static String names(PBasedTable table)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < table.getRowCount(); i++)
            sb.append(sb.length() == 0 ? "" : ",").append(table.getCell(i, 0));
        return sb.toString();
    }

    /** A grid cell as the predicate editor makes it. */
    static ExpressionPredicate cell(String column, String oper, String value)
    {
        // The # prefix makes the column a row value reference, and the AND joins this cell to the
        // next one in its grid row.
        return new ExpressionPredicate("VALUE", "#" + column, oper, value, "AND");
    }

    @Test
    public void aFilterKeepsTheRowsThatMatchAnyOfItsGridRows()
    {
        ExpressionDefinition filter = new ExpressionDefinition("FilterExpression");
        ExpressionList first = new ExpressionList();
        first.addPredicate(cell("CPU", "GT", "50"));
        first.addPredicate(cell("NAME", "NE", "'java'"));
        filter.addExpression(first, "OR");
        ExpressionList second = new ExpressionList();
        second.addPredicate(cell("NAME", "EQ", "'calc'"));
        filter.addExpression(second, "OR");
        // Each list is wrapped in parentheses and joined by the connector given with it; GT, NE
        // and EQ become >, != and ==.
        assertEquals("(#CPU > 50 AND #NAME != 'java') OR (#NAME == 'calc')", filter.toString());

        PBasedTable out = new PBasedTable();
        // calc (10) fails the first list but is calc; notepad (95) is over 50 and not java; java
        // (60) is over 50 but is java and not calc, so it is dropped.
        new ExpressionSelector(filter).execute(processes(), out);
        assertEquals("calc,notepad", names(out));
    }

    @Test
    public void withoutAnExpressionEveryRowPassesAndAnEmptyTableLeavesTheOutputAsItWas()
    {
        PBasedTable out = new PBasedTable();
        // An empty expression copies every row, in order.
        new Expression("").evaluate(processes(), out, FunctorMgr.getManager());
        assertEquals("calc,notepad,java", names(out));

        PBasedTable kept = processes();
        // An empty input adds nothing and leaves the output's three rows in place.
        new Expression("#CPU > 1000").evaluate(new PBasedTable(), kept, FunctorMgr.getManager());
        assertEquals(3, kept.getRowCount());
    }

    @Test
    public void aRowWhoseValueCannotBeReadIsLeftOutAndTheOthersAreStillTested()
    {
        PBasedTable table = processes();
        // This row's name is null, so #NAME can't be read for it.
        table.addRow(new Array(new Object[] { null, Long.valueOf(5) }));
        table.addRow(new Array(new Object[] { "sh", Long.valueOf(7) }));
        PBasedTable out = new PBasedTable();
        new Expression("#CPU < 20").evaluate(table, out, FunctorMgr.getManager());
        // The filter reads only CPU, so the null-name row passes with 5, and sh passes with 7.
        assertEquals("calc,null,sh", names(out));
        out = new PBasedTable();
        // The null-name row is left out here, yet sh, after it, is still tested and kept.
        new Expression("#NAME != 'java'").evaluate(table, out, FunctorMgr.getManager());
        assertEquals("calc,notepad,sh", names(out));
    }

    @Test
    public void validationReportsWhereTheSyntaxIsWrong()
    {
        Expression.validate(processes(), "#CPU > 5 AND #NAME == 'x'", FunctorMgr.getManager());
        try
        {
            // Offset 7 is the end of the seven-character text "#CPU > ", where the operand is
            // missing.
            Expression.validate(processes(), "#CPU > ", FunctorMgr.getManager());
            fail("no parse error");
        }
        catch (ParserErrorException e)
        {
            assertEquals(7, e.offset);
        }
    }

    @Test
    public void clausesAreJoinedWithTheirConnector()
    {
        Expression e = new Expression();
        // The first clause's connector does not appear in the text; each clause is wrapped in
        // parentheses after a leading space, and OR is written ||.
        e.addExpression("#CPU > 5", Expression.ConnectorType.AND);
        assertEquals(" (#CPU > 5) || (#NAME == 'x')",
            e.addExpression("#NAME == 'x'", Expression.ConnectorType.OR));
        try
        {
            // A connector string outside the known types is refused.
            e.addExpression("#CPU < 1", "XOR");
            fail("connector accepted");
        }
        catch (IllegalArgumentException ex)
        {
        }
    }
}
