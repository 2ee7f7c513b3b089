/*
 * Round-trips values through Encoder.objectToAny and Decoder.anyToObject and checks what comes
 * back: plain values and arrays as equal values, PBased values as the class their type marker
 * names, containers as jgl Arrays, and Java serialized objects as the object carried under -2051.
 * Two tests call addElementsToPBased directly to check how a decoded element is merged into an
 * earlier result. The ORB is started once for the class, and every test builds its Anys through
 * Encoder after that.
 */
package candle.fw.corba;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import candle.fw.corba.CTEvent.PushConsumerAdapter;
import candle.fw.model.EventConsumer;
import candle.fw.model.MappedEvent;
import candle.fw.model.PBased;
import candle.fw.model.PBasedArray;
import candle.fw.model.PBasedModel;
import candle.fw.model.PBasedTree;
import candle.fw.model.PropertySet;
import candle.fw.model.SerializablePropertySet;
import candle.fw.model.User;

import com.objectspace.jgl.Array;
import com.objectspace.jgl.Sequence;

import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.Any;

/**
 * Decoder reads back what Encoder writes: the values of requests and results, the PBased kinds by
 * their type marker, and the Java serialized objects (User at logon, the saved workplace, events).
 */
public class DecoderTest
{
    @BeforeClass
    public static void startOrb()
    {
        // Started once, before any test makes an Any through Encoder.
        ORBHolder.initORB(null);
    }

    /**
     * Encodes and at once decodes, so a test sees exactly what a receiving Decoder would produce
     * from the value.
     */
    static Object roundTrip(Object value)
    {
        return Decoder.anyToObject(Encoder.objectToAny(value));
    }

    @Test
    public void encodedValuesDecodeToThemselves()
    {
        // Each value meets a different TCKind case of anyToObject; "Köln" has a non-ASCII letter
        // because strings travel as octet sequences decoded in the configured code page, and 1L <<
        // 40 (1099511627776) is past the int range, so the assert only passes if it comes back as
        // a Long, not an Integer.
        Object[] values = { "Köln", new Integer(-12000), new Long(1L << 40), new Short((short) 3),
                            new Float(1.5f), new Double(2.5), Boolean.TRUE, new Character('x'),
                            new Byte((byte) 7) };
        for (int i = 0; i < values.length; i++)
            assertEquals(values[i], roundTrip(values[i]));

        // The StringSequence and IntegerSequence cases return the extracted array itself, hence
        // the array casts.
        assertArrayEquals(new String[] { "a", "b" }, (String[]) roundTrip(new String[] { "a", "b" }));
        assertArrayEquals(new int[] { 1, 2 }, (int[]) roundTrip(new int[] { 1, 2 }));

        Array views = new Array();
        views.add("TOPOLOGY");
        views.add(new Integer(5));
        // The AnySequence case decodes element by element into a new Array, so order and each
        // element's own type are kept.
        Sequence decoded = (Sequence) roundTrip(views);
        assertEquals(2, decoded.size());
        assertEquals("TOPOLOGY", decoded.at(0));
        assertEquals(new Integer(5), decoded.at(1));

        // the type marker picks the class; nested PBased values decode too
        PBasedModel model = new PBasedModel();
        PropertySet nested = new PropertySet();
        nested.putProperty("-1020", "ws1");
        model.putProperty("-10106", nested);
        // The nested set falls to the PropertySet default of sequenceToPBased, since only the
        // PBasedModel and PBasedList markers pick another class.
        PBased decodedModel = (PBased) roundTrip(model);
        assertEquals(PBasedModel.class, decodedModel.getClass());
        assertEquals(PropertySet.class, decodedModel.getProperty("-10106").getClass());
        assertEquals("ws1", ((PBased) decodedModel.getProperty("-10106")).getProperty("-1020"));

        // a container travels as a list of its elements' properties and comes back as the jgl
        // Array it wraps (the query editor sends its constraints -17025 so and reads an Array)
        Array constraints = new Array();
        constraints.add(nested);
        // The PropertySequenceList case rebuilds each element with sequenceToPBased, so the nested
        // set comes back as a new PropertySet that still holds its -1020.
        Array decodedList = (Array) roundTrip(new PBasedArray(constraints));
        assertEquals(1, decodedList.size());
        assertEquals("ws1", ((PBased) decodedList.at(0)).getProperty("-1020"));
    }

    @Test
    public void serializedObjectsDecodeToThemselves()
    {
        // the logon result must be a User
        User user = new User("SYSADMIN");
        user.putProperty("-1024", "COMPATIBLE=610");
        SerializablePropertySet logon = new SerializablePropertySet();
        // The PropertySequence case returns the decoded -2051 property in place of the carrier, so
        // the result is the User itself; User, in candle.fw.model, passes the candle.fw.** pattern
        // of SERIAL_FILTER.
        logon.putProperty("-2051", user);
        User decodedUser = (User) roundTrip(logon);
        assertEquals("SYSADMIN", decodedUser.getProperty("-12000"));
        assertEquals("COMPATIBLE=610", decodedUser.getProperty("-1024"));

        // Workplace.saveWorkplace sends its properties as -2051 of a SerializablePropertySet
        PropertySet props = new PropertySet();
        props.putProperty("-19099", Boolean.TRUE);
        SerializablePropertySet saved = new SerializablePropertySet();
        saved.putProperty("-2051", props);
        assertEquals(Boolean.TRUE, ((PBased) roundTrip(saved)).getProperty("-19099"));

        // an event of an event query reaches its consumer as a MappedEvent
        MappedEvent event = new MappedEvent();
        event.type = "STATEEVENT";
        event.severity = 3;
        SerializablePropertySet carrier = new SerializablePropertySet();
        carrier.putProperty("-2051", event);
        // One slot because the anonymous consumer can only capture effectively final locals; it
        // keeps what the adapter hands pushEvent for the asserts.
        final Object[] pushed = new Object[1];
        new PushConsumerAdapter(new EventConsumer() {
            public void pushEvent(Object e) { pushed[0] = e; }
        }, "STATEEVENT", "1").push(Encoder.objectToAny(carrier));
        assertEquals("STATEEVENT", ((MappedEvent) pushed[0]).type);
        assertEquals(3, ((MappedEvent) pushed[0]).severity);
    }

    @Test
    public void aSerializedObjectOfAClassTheProtocolDoesNotCarryIsNotRead()
    {
        SerializablePropertySet carrier = new SerializablePropertySet();
        // File matches no allowed SERIAL_FILTER pattern, so the final !* rejects it: deserialize
        // throws BAD_TYPECODE, sequenceToPBased leaves -2051 out, and the PropertySequence case
        // then returns the absent -2051 property, which is null, not the carrier.
        carrier.putProperty("-2051", new java.io.File("report.txt"));
        assertEquals(null, roundTrip(carrier));
    }

    @Test
    public void newResultReplacesSingleModel()
    {
        // DataBus.mapResult with the request's earlier result as the model
        PropertySet model = new PropertySet();
        model.putProperty("-1020", "old");
        model.putProperty("-1022", "gone");
        PropertySet fresh = new PropertySet();
        fresh.putProperty("-1020", "new");
        // The one element, from index 0, lands in setProperties; -1022 reading null afterwards
        // shows the earlier properties are replaced, not merged.
        Decoder.addElementsToPBased(model, new Any[] { Encoder.objectToAny(fresh) }, 0);
        assertEquals("new", model.getProperty("-1020"));
        assertEquals(null, model.getProperty("-1022"));
    }

    @Test
    public void treeReadAgainTakesThePlaceOfTheEarlierTree()
    {
        // a Navigator tree read again into its request's earlier result (DataBus.mapResult replaces)
        PBasedTree earlier = new PBasedTree();
        earlier.addNode(new PBasedModel("old", "GRAPH", "old"));
        PBasedModel root = new PBasedModel("ENTERPRISE", "kfw.Enterprise", "Enterprise");
        PBasedModel host = new PBasedModel("WINHOST1", "kfw.Host", "WINHOST1");
        PropertySet edge = new PropertySet();
        edge.putProperty("-1020", "link");
        PBasedTree fresh = new PBasedTree();
        fresh.addEdge(root, host, edge);
        SerializablePropertySet carrier = new SerializablePropertySet();
        carrier.putProperty("-2051", fresh);
        // Emptied first, so the old node is gone and the asserts see only what the decoded tree
        // adds.
        earlier.clear();
        // The carrier decodes to the serialized tree; the graph branch adds each node and, for
        // each parent/child pair, an edge with the first edge PBased found, so root, child and
        // link all come back.
        Decoder.addElementsToPBased(earlier, new Any[] { Encoder.objectToAny(carrier) }, 0);
        assertEquals("ENTERPRISE", ((PBased) earlier.getRootNode()).getProperty("-1020"));
        PBased child = (PBased) earlier.childNodeAt(earlier.getRootNode(), 0);
        assertEquals("WINHOST1", child.getProperty("-1020"));
        assertEquals("link", ((PBased) earlier.getEdges(earlier.getRootNode(), child).nextElement()).getProperty("-1020"));
    }
}
