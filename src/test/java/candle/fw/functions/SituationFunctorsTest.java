/*
 * Evaluates situation-formula functions both through the mappers that write expressions and
 * through the evaluator that runs those expressions on a table. define builds each functor from a
 * property model and puts it in a static map, and the accessor exposes that map to Expression.
 * setUp registers STR and BETWEEN. DATE is added only when its test runs. filter runs an
 * expression over a fixed four-row table and returns the names of the matching rows.
 */
package candle.fw.functions;

import static org.junit.Assert.assertEquals;

import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTable;
import candle.fw.util.CSSYaccTable;
import candle.fw.util.Expression;
import candle.fw.util.Functor;
import candle.fw.util.FunctorAccessor;
import candle.fw.util.VParseEvaluator;

import com.objectspace.jgl.Array;

import java.io.ObjectInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The functions of situation formulas (SUBSTR, BETWEEN, MKTIME) as the formula editor maps a
 * cell to an expression and the evaluator runs them on the rows of a view.
 */
public class SituationFunctorsTest
{
    /**
     * Raw map from functor id to Functor. It is static, so functors defined in setUp and in the
     * tests share it.
     */
    static final HashMap functors = new HashMap();

    static final FunctorAccessor accessor = new FunctorAccessor()
    {
        public Functor getFunctor(String id) { return (Functor) functors.get(id); }
    };

    /** A functor made from its server definition, as FunctorMgr makes it. */
    static void define(String id, String className, String[] parameters, String returnType) throws Exception
    {
        PBasedModel def = new PBasedModel();
        def.putProperty("-1021", className);
        def.putProperty("-1020", id);
        def.putProperty("-17501", parameters);
        def.putProperty("-17502", returnType);
        // The evaluator class is the nested Evaluator of the functor class.
        def.putProperty("-17504", className + "$Evaluator");
        functors.put(id, ObjectFactory.make(def));
    }

    @BeforeClass
    public static void setUp() throws Exception
    {
        ObjectInputStream in = new ObjectInputStream(
            SituationFunctorsTest.class.getResourceAsStream("/candle/fw/vpevaluator.llrser"));
        CSSYaccTable.make((byte[]) in.readObject());
        in.close();
        // The substring functor is registered as "STR" because that is the name the mapper writes
        // into expressions.
        define("STR", "candle.fw.functions.SubstrFunctor",
               new String[] { "java.lang.Object", "java.lang.Number", "candle.fw.util.VarParm" }, "java.lang.String");
        define("BETWEEN", "candle.fw.functions.BetweenFunctor",
               new String[] { "java.lang.Number", "java.lang.Number", "java.lang.Number", "java.lang.Boolean" },
               "java.lang.Boolean");
    }

    static String filter(String expression)
    {
        PBasedTable table = new PBasedTable();
        candle.fw.model.PropertySet name = new candle.fw.model.PropertySet();
        name.putProperty("-1020", "NAME");
        name.putProperty("-16005", Long.valueOf(4));
        candle.fw.model.PropertySet cpu = new candle.fw.model.PropertySet();
        cpu.putProperty("-1020", "CPU");
        cpu.putProperty("-16005", Long.valueOf(2));
        table.addColumn(name);
        table.addColumn(cpu);
        String[] names = { "calc", "notepad", "java", "notes" };
        long[] load = { 10, 95, 60, 5 };
        // The rows are calc 10, notepad 95, java 60 and notes 5, in this order.
        for (int i = 0; i < names.length; i++)
            table.addRow(new Array(new Object[] { names[i], Long.valueOf(load[i]) }));
        PBasedTable out = new PBasedTable();
        new Expression(expression).evaluate(table, out, accessor);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < out.getRowCount(); i++)
            sb.append(sb.length() == 0 ? "" : ",").append(out.getCell(i, 0));
        return sb.toString();
    }

    @Test
    public void aSubstringCellBecomesAnExpressionOnPartOfTheValue()
    {
        // The cell "1,'note'" becomes a call with start 1 and length 4, the length of 'note',
        // compared with 'note'.
        String sql = new SubstrFunctor.Mapper().mapPredicateToSQL(null, "#NAME", "==", "1,'note'");
        assertEquals("STR(#NAME,1,4,'NAME') == 'note'", sql);
        // Only notepad and notes begin with "note".
        assertEquals("notepad,notes", filter(sql));
        assertEquals("1,note", new SubstrFunctor.Mapper().mapFunctionArgumentToPredicate(null, "1,'note'"));
        // Start is 1-based: in "notepad", position 5 is 'p', so the rest is "pad".
        assertEquals("pad", new SubstrFunctor.Evaluator().execute(new Object[] { "notepad", Integer.valueOf(5) }));
        // Start 9 lies past the 7 characters of "notepad", and the result is "".
        assertEquals("", new SubstrFunctor.Evaluator().execute(new Object[] { "notepad", Integer.valueOf(9), Integer.valueOf(2) }));
    }

    @Test
    public void theComparisonsAreTakenByTheCodesTheMappersWrite() throws Exception
    {
        // LE includes 95, so notepad passes along with java at 60, while calc at 10 and notes at 5
        // fail GT 50.
        assertEquals("notepad,java", filter("#CPU GT 50 AND #CPU LE 95"));
        // DATE is registered in the shared map only from this point on.
        define("DATE", "candle.fw.functions.DateFunctor",
               new String[] { "java.util.Date", "java.lang.String", "java.lang.String" }, "java.lang.Boolean");
        String sql = new DateFunctor.Mapper().mapPredicateToSQL(null, "#STAMP", "LT", "01/02/24 10:30:00");
        assertEquals("DATE(#STAMP, 'LT', '01/02/24 10:30:00') EQ 1", sql);
        PBasedTable table = new PBasedTable();
        candle.fw.model.PropertySet stamp = new candle.fw.model.PropertySet();
        stamp.putProperty("-1020", "STAMP");
        stamp.putProperty("-16005", Long.valueOf(8));
        table.addColumn(stamp);
        table.addRow(new Array(new Object[] { "1240102090000000" }));
        table.addRow(new Array(new Object[] { "1240102110000000" }));
        PBasedTable out = new PBasedTable();
        new Expression(sql).evaluate(table, out, accessor);
        // Of the two stamps, only the first is expected to satisfy LT.
        assertEquals(1, out.getRowCount());
        assertEquals("1240102090000000", out.getCell(0, 0));
    }

    @Test
    public void betweenAcceptsBoundsInEitherOrderAndCanLeaveThemOut()
    {
        // With last argument 0, the ends 5 and 60 count: calc, java and notes pass, and notepad at
        // 95 is out.
        assertEquals("calc,java,notes", filter("BETWEEN(#CPU, 5, 60, 0)"));
        // The bounds are given reversed, with last argument 1. Only calc passes, so java at 60 and
        // notes at 5, the bounds themselves, are left out.
        assertEquals("calc", filter("BETWEEN(#CPU, 60, 5, 1)"));
    }

    @Test
    public void mktimeMovesTheAttributeSoItCanBeComparedWithTheCellsDate()
    {
        MKTimeFunctor.Mapper mapper = new MKTimeFunctor.Mapper();
        assertEquals("MKTIME(#STAMP, '+','5M') > d", mapper.mapPredicateToSQL(null, "#STAMP", ">", "'d + 5M'"));
        // The reverse mapping turns the function arguments back into the cell text.
        assertEquals("'d + 5M'", mapper.mapFunctionArgumentToPredicate(null, "d, '+','5M'"));

        // 10:30 on June 12. With '+' and 5M, the result moves 5 minutes back to 10:25. With '-'
        // and 2D, it moves 2 days forward to June 14.
        Date start = new GregorianCalendar(2005, Calendar.JUNE, 12, 10, 30, 0).getTime();
        MKTimeFunctor.Evaluator mktime = new MKTimeFunctor.Evaluator();
        // STAMP > d + 5M holds when STAMP - 5M > d: '+' moves the attribute back.
        assertEquals(new GregorianCalendar(2005, Calendar.JUNE, 12, 10, 25, 0).getTime(),
                     mktime.execute(new Object[] { start, "+", "5M" }));
        assertEquals(new GregorianCalendar(2005, Calendar.JUNE, 14, 10, 30, 0).getTime(),
                     mktime.execute(new Object[] { start, "-", "2D" }));
    }
}
