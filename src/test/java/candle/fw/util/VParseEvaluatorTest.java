package candle.fw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.objectspace.jgl.Array;

import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The expressions of links, view filters and thresholds: row values (#name), context symbols
 * ($name$) and functions, the operator rules, the error position and the terms the link
 * expression editor steps through.
 */
public class VParseEvaluatorTest
{
    /**
     * The desktop client reads the parser table candle/fw/vpevaluator.llrser relative to its
     * working directory. The tests run elsewhere, so the table shipped on the class path is given
     * to CSSYaccTable first; it keeps the first table it is made from.
     */
    @BeforeClass
    public static void loadTable() throws Exception
    {
        ObjectInputStream in = new ObjectInputStream(
            VParseEvaluatorTest.class.getResourceAsStream("/candle/fw/vpevaluator.llrser"));
        CSSYaccTable.make((byte[]) in.readObject());
        in.close();
    }

    /** A function of one string argument, as FunctorMgr hands them out. */
    static class Upper implements Functor
    {
        public Object getId() { return "upper"; }
        public String getName() { return "upper"; }
        public Class getReturnType() { return String.class; }
        public Class[] getParameterTypes() { return new Class[] { String.class }; }
        public boolean isColumnFunction() { return false; }
        public boolean isTypeSupported(Class type) { return true; }
        public boolean isSupportedInContext(Object context) { return true; }
        public Evaluator getEvaluator()
        {
            return new Evaluator()
            {
                public Object execute(Object arguments)
                {
                    return ((String) ((Object[]) arguments)[0]).toUpperCase();
                }
            };
        }
    }

    private final Map values = new HashMap();
    private final VParseEvaluator evaluator = new VParseEvaluator(
        name -> values.get(name),
        id -> id.equals("upper") ? new Upper() : null);

    @Test
    public void evaluatesRowValuesSymbolsAndFunctions()
    {
        values.put("CPU", Integer.valueOf(42));
        values.put("NAME", "notepad");
        values.put("kfw.Node:-1020", "HOST1");

        evaluator.parse("#CPU > 40 && upper(#NAME) == 'NOTEPAD'");
        assertTrue(evaluator.boolResult());

        evaluator.parse("$kfw.Node:-1020$ + \":\" + #CPU * 2");
        assertEquals("HOST1:84", evaluator.getResult());

        evaluator.parse("#NAME IN ('calc', 'notepad') AND NOT #CPU < 10");
        assertTrue(evaluator.boolResult());

        // the evaluator's own column functions
        evaluator.parse("sum_(#CPU, 8) / count_(1, 2)");
        assertEquals(Float.valueOf(25), evaluator.getResult());
    }

    @Test
    public void operatorsBindByPrecedence()
    {
        evaluator.parse("2 + 3 * 4 - 10 - 1");
        assertEquals(Integer.valueOf(3), evaluator.getResult());
        evaluator.parse("2 ** 3 ** 2");
        assertEquals(Integer.valueOf(512), evaluator.getResult());
        evaluator.parse("x = 2; x > 1 || x < 0 ? 'yes' : 'no'");
        assertEquals("yes", evaluator.getResult());
    }

    @Test
    public void aFractionalOperandKeepsTheFractionOfAnIntegerExpression()
    {
        evaluator.parse("1 + 0.5");
        assertEquals(Float.valueOf(1.5f), evaluator.getResult());
    }

    @Test
    public void reportsTheFailingTokenUnlessParseErrorsAreIgnored()
    {
        try
        {
            evaluator.parse("#CPU >");
            fail("no parse error");
        }
        catch (ParserErrorException e)
        {
            assertEquals(6, e.offset);
            assertEquals(";", e.tokenType);
        }

        // filters evaluate rows with parse errors ignored: the bad expression just yields nothing
        evaluator.setIgnorePE(true);
        assertFalse(evaluator.parse("#CPU >"));
        assertFalse(evaluator.boolResult());
    }

    @Test
    public void tokenizeGivesTheTermsWithTheirPositions()
    {
        evaluator.setExpression("$a$ == \"x y\"");
        Array tokens = evaluator.tokenize();

        StringBuffer terms = new StringBuffer();
        for (int i = 0; i < tokens.size(); i++)
            terms.append(tokens.at(i)).append(" | ");
        assertEquals("$a$,DOLLARID,0,3 | ==,==,4,2 | \"x y\",STRINGPART,7,5 | ;,;,12,1 | ", terms.toString());
    }
}
