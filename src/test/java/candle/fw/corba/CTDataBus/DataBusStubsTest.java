/*
 * Runs the generated Manager and Query stubs against a servant hosted in a second ORB, so every
 * call crosses the loopback as a real remote call. startOrbs creates that server ORB, activates a
 * TableManager on its root POA, serves it on a daemon thread, and narrows its IOR through the
 * client ORB in ORBHolder into the static manager the tests call. TableManager stores each request
 * in the shared static received, which the tests read after the call returns. It either returns a
 * RowQuery of encoded Anys or throws a PropertyBasedException carrying encoded error properties,
 * and the tests decode both with Decoder.
 */
package candle.fw.corba.CTDataBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import candle.fw.corba.Decoder;
import candle.fw.corba.Encoder;
import candle.fw.corba.ORBHolder;
import candle.fw.corba.CTProperty.Property;
import candle.fw.corba.CTProperty.PropertyBasedException;
import candle.fw.corba.CTPublisherTypes.OperationType;
import candle.fw.corba.CTPublisherTypes.Request;
import candle.fw.model.MutablePBased;
import candle.fw.model.PBased;
import candle.fw.model.PBasedTable;
import candle.fw.model.PropertySet;
import candle.fw.model.SerializablePropertySet;

import com.objectspace.jgl.Array;

import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.Any;
import org.omg.CORBA.BooleanHolder;
import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * Sends requests through the generated Manager and Query stubs over a real ORB on loopback to a
 * servant in a second ORB, the way DataBus does, with the rows and errors encoded by Encoder and
 * read back by Decoder.
 */
public class DataBusStubsTest
{
    /**
     * Server-side ORB; TableManager also uses it to activate each RowQuery it returns.
     */
    static ORB serverOrb;
    /**
     * Client-side stub for the TableManager; it is set in startOrbs, so every test depends on that
     * having run.
     */
    static Manager manager;

    /** the last request the servant got */
    static Request received;

    /** a query holding rows; pulling past them (or draining) gives NoMoreData */
    static class RowQuery extends QueryPOA
    {
        Any[] rows;
        boolean removed;

        RowQuery(Any[] rows) { this.rows = rows; }

        public Any[] pullSequence(int cursor, int count, IntHolder iterCount, BooleanHolder complete)
            throws NoMoreData
        {
            // A negative cursor or a cursor at or past the end throws NoMoreData. The draining
            // call (-1, -1) is rejected here before count is ever used.
            if (cursor < 0 || cursor >= rows.length)
                throw new NoMoreData();
            // The page holds at most count rows from the cursor on. For cursor 0, count 100 and 3
            // rows: min(100, 3 - 0) = 3.
            Any[] page = new Any[Math.min(count, rows.length - cursor)];
            System.arraycopy(rows, cursor, page, 0, page.length);
            // iterCount gets the total number of rows, not the size of this page.
            iterCount.value = rows.length;
            // True only while rows remain after this page. With cursor 0 and 3 rows on the page: 0
            // + 3 < 3 is false.
            complete.value = cursor + page.length < rows.length;
            return page;
        }

        public void remove() { removed = true; }

        /**
         * Returns the shared static request, so it reflects the last request sent to any query,
         * not one stored with this query.
         */
        public Request getRequest() { return received; }
        public String clientIOR() { return null; }
        public int getSerialNumber() { return 0; }
        public void setSerialNumber(int serialNumber) {}
        public Any pullElement(int timeout, IntHolder iter, BooleanHolder complete) { return null; }
        public Any pullElementWithTimeout(int timeout, int internalTimeout, IntHolder iter, BooleanHolder complete) { return null; }
        public Any[] pullSequenceWithTimeout(int maxNumber, int maxTimeOutMsec, int internalTimeout, IntHolder iterCount, BooleanHolder complete) { return null; }
        public int pullElementCount() { return 0; }
        public void removeInternal() {}
    }

    /** answers REPORT with a two-column table and USER with an error */
    static class TableManager extends ManagerPOA
    {
        public Query executeRequest(Request req) throws PropertyBasedException
        {
            received = req;
            // A USER request is answered with an error; any other type gets the table.
            if (req.requestType.equals("USER"))
            {
                PropertySet error = new PropertySet();
                error.putProperty("-2101", new Integer(-12000));
                error.putProperty("-2102", "bad password");
                // The error properties are encoded into a property sequence so they can travel
                // inside the CORBA exception. The client decodes them back in
                // serverErrorPropertiesReachClient.
                throw new PropertyBasedException(Encoder.mapPBasedToPropertySequence(error));
            }

            // The header is a table with two column definitions, wrapped in a
            // SerializablePropertySet under "-2051". It becomes the first Any of the result.
            PBasedTable header = new PBasedTable();
            header.addColumn(column("ORIGINNODE"));
            header.addColumn(column("VALUE"));
            SerializablePropertySet serialized = new SerializablePropertySet();
            serialized.putProperty("-2051", header);

            // The order matters: the result comes first, then one Any per row. The client decodes
            // rows[0] as the table and adds the elements from index 1.
            Any[] rows = new Any[] {
                Encoder.objectToAny(serialized),
                Encoder.objectToAny(row("node1", 10)),
                Encoder.objectToAny(row("node2", 20)) };
            // _this activates the servant on the server ORB and returns a reference, which reaches
            // the client as a _QueryStub.
            return new RowQuery(rows)._this(serverOrb);
        }

        public void release(String queueingId) {}
        public int addQuery(Query query) { return 0; }
        public void removeQuery(Query query, int status) {}
        public boolean isDuringRemoval(String queueingId) { return false; }
    }

    /**
     * Builds a column definition whose id is stored under "-1020". The test reads it back from the
     * decoded table.
     */
    static PBased column(String id)
    {
        PropertySet column = new PropertySet();
        column.putProperty("-1020", id);
        return column;
    }

    /**
     * Builds one row as a jgl Array: the node name, then the value.
     */
    static Array row(String node, int value)
    {
        Array row = new Array();
        row.add(node);
        row.add(new Integer(value));
        return row;
    }

    @BeforeClass
    public static void startOrbs() throws Exception
    {
        // Sets up the client ORB; the first test expects its class to be the VisiBroker class
        // name.
        ORBHolder.initORB(null);

        Properties props = new Properties();
        // The server ORB is created separately with JacORB as its class, so client and server are
        // distinct ORBs that share only the stringified IOR.
        props.put("org.omg.CORBA.ORBClass", "org.jacorb.orb.ORB");
        serverOrb = ORB.init(new String[0], props);
        POA poa = POAHelper.narrow(serverOrb.resolve_initial_references("RootPOA"));
        // The root POA manager has to be active before the server ORB dispatches requests to the
        // servant.
        poa.the_POAManager().activate();
        String ior = serverOrb.object_to_string(new TableManager()._this(serverOrb));
        // orb.run() blocks, so it runs on a daemon thread, which does not keep the JVM alive after
        // the tests.
        Thread server = new Thread(new Runnable() { public void run() { serverOrb.run(); } });
        server.setDaemon(true);
        server.start();

        // Resolving the IOR through the client ORB yields a remote stub; the test checks that
        // _is_local is false.
        manager = ManagerHelper.narrow(ORBHolder.orb.string_to_object(ior));
    }

    @AfterClass
    public static void stopOrbs()
    {
        // Passing false means the shutdown does not wait for requests still in progress.
        serverOrb.shutdown(false);
    }

    /**
     * Builds a request in which type serves as both the request type and the fourth constructor
     * argument. It uses operation 0, the user "SYSADMIN" under "-12002", and no extra properties.
     */
    static Request request(String type, Object objectID)
    {
        PropertySet user = new PropertySet();
        user.putProperty("-12002", "SYSADMIN");
        return new Request(type, Encoder.objectToAny(objectID),
                           Encoder.mapPBasedToPropertySequence(user),
                           OperationType.from_int(0), type, new Property[0]);
    }

    @Test
    public void requestRowsComeBackAsTable() throws Exception
    {
        // the ORB runs under the VisiBroker class names ORBHolder sets
        assertEquals("com.inprise.vbroker.orb.ORB", ORBHolder.orb.getClass().getName());
        assertTrue(manager instanceof _ManagerStub);
        assertFalse(((org.omg.CORBA.portable.ObjectImpl) manager)._is_local());

        Query query = manager.executeRequest(request("REPORT", "zkfw.QUERY1"));
        assertTrue(query instanceof _QueryStub);
        // The servant's copy of the request can be read here because executeRequest is
        // synchronous.
        assertEquals("zkfw.QUERY1", Decoder.anyToObject(received.objectID));
        assertEquals(0, received.op.value());
        assertEquals("SYSADMIN", Decoder.sequenceToPBased(received.userProps).getProperty("-12002"));

        IntHolder total = new IntHolder();
        BooleanHolder more = new BooleanHolder();
        // A count of 100 covers everything: the header plus two rows, so the total is 3 and no
        // more rows remain.
        Any[] rows = query.pullSequence(0, 100, total, more);
        assertEquals(3, total.value);
        assertFalse(more.value);

        // as DataBus.mapResult: the first Any is the result, the others its elements
        PBasedTable table = (PBasedTable) Decoder.anyToObject(rows[0]);
        Decoder.addElementsToPBased(table, rows, 1);
        assertEquals(2, table.getColumnCount());
        assertEquals("VALUE", ((PBased) table.getColumn(1)).getProperty("-1020"));
        assertEquals(2, table.getRowCount());
        // getCell takes the row first: row 1 is node2.
        assertEquals("node2", table.getCell(1, 0));
        assertEquals(new Integer(20), table.getCell(1, 1));

        // a refresh maps the new result into the cleared table, header first
        table.clear();
        Any[] again = manager.executeRequest(request("REPORT", "zkfw.QUERY1")).pullSequence(0, 100, total, more);
        Decoder.addElementsToPBased(table, again, 0);
        assertEquals(2, table.getColumnCount());
        assertEquals(2, table.getRowCount());

        // the next page is NoMoreData, and DataBus drains with (-1, -1)
        try
        {
            // The original query is drained with cursor -1, which RowQuery always answers with
            // NoMoreData.
            query.pullSequence(-1, -1, total, more);
            fail("drained query gave rows");
        }
        catch (NoMoreData expected)
        {
        }
    }

    @Test
    public void serverErrorPropertiesReachClient() throws Exception
    {
        try
        {
            manager.executeRequest(request("USER", "SYSADMIN"));
            fail("no PropertyBasedException");
        }
        catch (PropertyBasedException e)
        {
            // as DataBus.execute hands them to the RequestException
            MutablePBased error = (MutablePBased) Decoder.sequenceToPBased(e.errorProperties);
            assertEquals(new Integer(-12000), error.getProperty("-2101"));
            assertEquals("bad password", error.getProperty("-2102"));
        }
    }
}
