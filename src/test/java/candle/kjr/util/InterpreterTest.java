package candle.kjr.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Classes named by the server's definitions are made through their static
 * make(); a class without one gives null, so the caller makes it itself.
 */
public class InterpreterTest
{
    public static Object make(Object definition)
    {
        return "made from " + definition;
    }

    @Test
    public void methodsAreFoundByNameAndArguments()
    {
        String me = InterpreterTest.class.getName();
        assertEquals("made from def", Interpreter.invokeMethod(me, "make", new Object[] { "def" },
                                                               new Class[] { Object.class }, null));
        // Without the argument classes the method is found from the arguments, and an Integer
        // matches the Object parameter.
        assertEquals("made from 1", Interpreter.invokeMethod(me, "make", new Object[] { new Integer(1) }, null));
        // With a target object, instance methods can be called too.
        assertEquals("ABC", Interpreter.invokeMethod("java.lang.String", "toUpperCase", null, "abc"));
        assertNull(Interpreter.invokeMethod("java.lang.String", "make", new Object[] { "def" },
                                            new Class[] { Object.class }, null));
        // A missing method or class gives null, not an exception.
        assertNull(Interpreter.invokeMethod("no.such.Class", "make", null));
    }
}
