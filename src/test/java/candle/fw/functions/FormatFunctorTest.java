/*
 * Builds the FORMAT functor from a property model through ObjectFactory, then evaluates
 * expressions that call it through VParseEvaluator. setUp must run first, because it loads the
 * parser table and the resource bundle and fills the shared static format.
 */
package candle.fw.functions;

import static org.junit.Assert.assertEquals;

import candle.fw.model.ObjectFactory;
import candle.fw.model.PBasedModel;
import candle.fw.resources.KfwBundle;
import candle.fw.util.CSSYaccTable;
import candle.fw.util.Functor;
import candle.fw.util.FunctorAccessor;
import candle.fw.util.VParseEvaluator;

import java.io.ObjectInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * FORMAT in link and filter expressions: the functor made from its server definition, as
 * FunctorMgr makes it, and called by the expression evaluator with any number of arguments.
 */
public class FormatFunctorTest
{
    static Functor format;

    @BeforeClass
    public static void setUp() throws Exception
    {
        ObjectInputStream in = new ObjectInputStream(
            FormatFunctorTest.class.getResourceAsStream("/candle/fw/vpevaluator.llrser"));
        // The parser table is read from a serialized byte array and has to be built before any
        // expression is parsed.
        CSSYaccTable.make((byte[]) in.readObject());
        in.close();
        // The bundle is loaded because the second assert passes a resource key rather than a
        // pattern.
        KfwBundle.getBundle();

        PBasedModel def = new PBasedModel();
        def.putProperty("-1021", "candle.fw.functions.FormatFunctor");
        def.putProperty("-1020", "FORMAT");
        // A String pattern followed by VarParm, which lets the call take any number of further
        // arguments.
        def.putProperty("-17501", new String[] { "java.lang.String", "candle.fw.util.VarParm" });
        def.putProperty("-17502", "java.lang.String");
        def.putProperty("-17504", "candle.fw.functions.FormatFunctor$Evaluator");
        format = (Functor) ObjectFactory.make(def);
    }

    static Object evaluate(String expression)
    {
        FunctorAccessor functors = new FunctorAccessor()
        {
            // Only the id "FORMAT" resolves; every other id gives null.
            public Functor getFunctor(String id) { return id.equals("FORMAT") ? format : null; }
        };
        VParseEvaluator evaluator = new VParseEvaluator(null, functors);
        evaluator.parse(expression);
        return evaluator.getResult();
    }

    @Test
    public void formatFillsAPatternOrAResourceWithItsArguments()
    {
        assertEquals("disk C: is 90% full", evaluate("FORMAT('disk {0} is {1}% full', 'C:', 90)"));
        assertEquals("3 Days", evaluate("FORMAT('KFWj141', 3)"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void formatWantsAtLeastOneArgument()
    {
        // Calling the evaluator directly with only the pattern and no arguments is expected to
        // throw.
        new FormatFunctor.Evaluator().execute(new Object[] { "x" });
    }
}
