/*
 * Tests that ObjectFactory.make rebuilds an object from a property definition: a request from its
 * saved properties, and an attribute from a column model. A definition with no "-1021" class, or
 * naming a class that is not factory-based, fails with InvalidObjException.
 */
package candle.fw.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Objects made from the definitions the server sends and the workspaces
 * keep: the "-1021" class, initialized from the definition.
 */
public class ObjectFactoryTest
{
    @Test
    public void aSavedRequestIsMadeAgainFromItsDefinition() throws Exception
    {
        // The arguments are request type, operation, object type and object id; the constraint
        // checks that constraints survive the round trip too.
        PBasedRequest saved = new PBasedRequest("REPORT", 0, "NTPROCESS", "zkfw.NTPROCESS_QUERY", null);
        saved.putConstraint("-2508", new Integer(50));
        // a context keeps the request's properties as its "-2000" definition
        PBasedRequest made = (PBasedRequest)ObjectFactory.make((MutablePBased)saved.getProperties());

        assertEquals("REPORT", made.getRequestType());
        assertEquals(0, made.getOperation());
        assertEquals("NTPROCESS", made.getObjectType());
        assertEquals("zkfw.NTPROCESS_QUERY", made.getObjectID());
        assertEquals(new Integer(50), made.getConstraint("-2508"));
        // Equality covers the whole request, not just the fields read above.
        assertEquals(saved, made);
        // The default operation is -1, so the 0 read back earlier comes from the definition and
        // not from a default.
        assertEquals(-1, new PBasedRequest().getOperation());
    }

    @Test
    public void anAttributeIsMadeFromAColumnModel() throws Exception
    {
        PBasedModel column = new PBasedModel("EVENTCONSOLE.STATUS", "candle.fw.model.Attribute", "Status");
        column.putProperty("-16005", new Integer(4));
        // "-1022" on the attribute is expected to be "Status", the model's third constructor
        // argument.
        Attribute attribute = (Attribute)Attribute.make(column);
        assertEquals("Status", attribute.getProperty("-1022"));
        // the attribute reads its definition, which it shares
        column.putProperty("-16026", Boolean.TRUE);
        // With "-16026" set true after the attribute was made, the attribute reports itself not
        // visible.
        assertTrue(!attribute.isVisible());
    }

    @Test
    public void aDefinitionWithoutAFactoryBasedClassIsRefused() throws Exception
    {
        try {
            // An empty set has no "-1021" entry.
            ObjectFactory.make(new PropertySet());
            fail("no -1021");
        } catch (InvalidObjException e) {
        }
        PropertySet def = new PropertySet();
        def.putProperty("-1021", "java.util.Vector");
        try {
            // Vector exists but is not factory-based, and the exception's getObject must return
            // this same definition instance.
            ObjectFactory.make(def);
            fail("not FactoryBased");
        } catch (InvalidObjException e) {
            assertSame(def, e.getObject());
        }
    }
}
