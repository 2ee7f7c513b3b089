/*
 * Checks that a mapped event turns its data rows into a table, and that an availability observer
 * hands the handler an availability event for each row whose action is nonzero. The test maps a
 * three-row event, sets the table as a request's result, and calls operationCompleted, recording
 * what the handler receives.
 */
package candle.fw.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.objectspace.jgl.Array;

import java.util.Date;
import java.util.Vector;

import org.junit.Test;

/**
 * An event from the event channel, mapped to a table and handed by its
 * observer to a handler, as the event dispatcher does with each event pushed.
 */
public class MappedEventTest
{
    /**
     * Row order is id, type, context, action; the assertion shows the observer reads the id,
     * context and action from these positions.
     */
    static Array availability(String id, String type, int context, int action)
    {
        Array row = new Array();
        row.add(id);
        row.add(type);
        row.add(new Integer(context));
        row.add(new Integer(action));
        return row;
    }

    @Test
    public void theRowsOfAnAvailabilityEventReachTheHandler()
    {
        MappedEvent event = new MappedEvent();
        event.type = "AVAILEVENT";
        event.id = "1";
        event.sourceId = "HUB";
        event.timeStamp = new Date();
        event.data = new Array();
        event.data.add(availability("Primary:SRV1:NT", "AGENT", 3, 1));
        event.data.add(availability("Primary:SRV2:NT", "AGENT", 3, 0));
        event.data.add(availability("Primary:SRV3:NT", "AGENT", 4, 2));

        // mapDataToTable is expected to give one row per data entry, link the table back to its
        // event under "-1025", and return the same table on a second call.
        PBasedTable table = event.mapDataToTable();
        assertEquals(3, table.getRowCount());
        assertSame(event, table.getProperty("-1025"));
        assertSame(table, event.mapDataToTable());

        final Vector received = new Vector();
        // willProcess returns true so the handler accepts every table; the cast fails if the
        // observer delivers anything but availability events.
        EventHandler handler = new EventHandler() {
            public void processEvent(AbstractEvent e) {
                AvailabilityEvent a = (AvailabilityEvent)e;
                received.add(a.objectId + "/" + a.contextId + "/" + a.objectAction);
            }
            public void setContext(Object context) { }
            public void eventQueueUpdated(int count) { }
            public boolean willProcess(PBasedTable t) { return true; }
        };
        PBasedRequest request = new PBasedRequest("EVENT", 5, "AVAILEVENT", "AVAILEVENT", null);
        request.setResult(table);
        // SRV1 (context 3, action 1) and SRV3 (4, 2) arrive in row order, while SRV2 (action 0) is
        // dropped.
        new AvailabilityEventObserver(handler, false).operationCompleted(request);

        // a row whose action is 0 is not an event
        assertEquals("[Primary:SRV1:NT/3/1, Primary:SRV3:NT/4/2]", received.toString());
    }
}
