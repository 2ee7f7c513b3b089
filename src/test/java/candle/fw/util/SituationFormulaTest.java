package candle.fw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedRequest;
import candle.fw.model.RequestExemplar;
import candle.fw.model.RequestFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Situation formulas: the text the formula editor writes is checked and compiled into its
 * predicate graph, and a bad formula is rejected with the marker under the failing token.
 */
public class SituationFormulaTest
{
    /** Answers the functor list query as a portal that defines no functors. */
    private static class Functors implements RequestExemplar
    {
        /**
         * Answers only the functor list query with an empty id; every other request gets null.
         */
        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group)
        {
            return "FUNCTOR".equals(type) && "".equals(id) ? new PBasedRequest(type, op, objectType, id, this, group) : null;
        }

        public PBasedRequest makeRequest(String type, int op, String objectType, Object id, String group, PBased constraints)
        {
            return makeRequest(type, op, objectType, id, group);
        }

        public void executeRequest(PBasedRequest request)
        {
            // An empty result means no functors are defined.
            request.setResult(new PBasedArray());
        }

        public void requestDestroyed(PBasedRequest request) {}

        public void requestCopied(PBasedRequest request) {}
    }

    private final Functors functors = new Functors();

    @Before
    public void registerFunctors()
    {
        // Registered for each test and removed after it, so the registry holds no exemplar from
        // another test.
        RequestFactory.registerExemplar(functors);
    }

    @After
    public void deregisterFunctors()
    {
        RequestFactory.deregisterExemplar(functors);
    }

    @Test
    public void checksAndCompilesAFormula()
    {
        SituationFormula formula = new SituationFormula("Process_Watch",
            "*IF *VALUE NT_Process.Process_Name *EQ notepad *AND ( ( *VALUE NT_Process.%_Processor_Time *GT 80 )"
            + " *OR ( *VALUE NT_Process.Priority *LT 4 ) ) *UNTIL ( *TTL 0:00:15:00 )");

        assertTrue(formula.checkFormula());
        assertTrue(formula.compileFormula());
        // Three predicates: Process_Name, %_Processor_Time and Priority.
        assertEquals(3, formula.uniquePredicateCount());
        assertTrue(formula.hasUNTIL());
        assertEquals("0:00:15:00", formula.untilTTL());
        // the text rebuilt from the graph parses again
        assertTrue(new SituationFormula("Copy", formula.formula()).checkFormula());
    }

    @Test
    public void rejectsABadFormulaAtTheFailingToken()
    {
        SituationFormula formula = new SituationFormula("Bad",
            "*IF *VALUE NT_Process.Process_Name *EQ notepad *AND *AND *VALUE NT_Process.Priority *GT 8");

        // A bad formula makes checkFormula return false rather than throw; the message is kept in
        // lastParserError.
        assertFalse(formula.checkFormula());
        // the second *AND starts at offset 52; the marker row is indented like "Formula: "
        assertTrue(formula.lastParserError().endsWith("\n         " + " ".repeat(52) + "****"));
    }
}
