/*
 * Joins one event consumer to an event channel: push decodes a CORBA Any and forwards it to the
 * consumer only when it is a MappedEvent. EventBus creates one adapter per connected consumer,
 * matches adapters by channel id or event type through the getters, and compares the
 * package-visible eventConsumer field when disconnecting.
 */
package candle.fw.corba.CTEvent;

import candle.fw.corba.Decoder;
import candle.fw.model.EventConsumer;
import candle.fw.model.MappedEvent;
import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.entryOf;

import org.omg.CORBA.Any;

public class PushConsumerAdapter {
    
    static Unit unit = null;
    
    static {
        
        // Executes once, when the class is initialized
        
        unit = new Unit("PushConsumerAdapter", // Class name
                        "candle.fw.corba.CTEvent",  // Package name
                        "1.1");                     // Version number
    }
    
    EventConsumer eventConsumer;
    String   eventType;
    String   eventChannel;

    public PushConsumerAdapter(EventConsumer ec, String eventType, String eventChannel) {

        // Obtain the function handle
        Function func = null;
        func = unit.entry(entryOf.Public, "PushConsumerAdapter()");            
        this.eventConsumer = ec;
        this.eventType = eventType;
        this.eventChannel = eventChannel;
        func.exit();
    }

    public void push(Any event) {

        // Obtain the function handle
        Function func = null;
        func = unit.entry(entryOf.Public, "push(CORBA.Any)");
        // Locking the adapter makes pushes to the same consumer run one at a time; anything that
        // decodes to null or to another type is dropped without notice.
        synchronized(this){
            Object o = Decoder.anyToObject(event);
            if (o != null && o instanceof MappedEvent) {
                eventConsumer.pushEvent((MappedEvent) o);
            }
        }
        func.exit();
    }

    public String getChannelId() {
        return eventChannel;
    }

    public String getEventType() {
        return eventType;
    }
}
