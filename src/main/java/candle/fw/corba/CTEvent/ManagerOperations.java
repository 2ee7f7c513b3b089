/*
 * Operations of the event Manager interface, called from ManagerPOA's dispatcher: suppliers
 * register and deregister by channel id, consumers attach and detach by IOR and event type
 * pattern, and property lists describe results.
 */
package candle.fw.corba.CTEvent;

import candle.fw.corba.CTProperty.Property;

import org.omg.CORBA.IntHolder;

public interface ManagerOperations {

    /**
     * out_id receives a value from the implementation; the skeleton writes it after the returned
     * Channel.
     */
    Channel registerEventSupplier(IntHolder out_id, String name, Property[] capabilities_in,
			      Property[] properties_in) throws ProcessingError;

    void  deregisterEventSupplier(int channel_id_in) throws ProcessingError;
    Property[][] getEventSupplierList(Property[] constraints_in) throws ProcessingError;
    Property[][] attachEventConsumer(String event_consumer_ior, String event_type_regex) throws ProcessingError, SupplierNotRegistered;
    Property[][] attachEventConsumerWithConstraints(String event_consumer_ior, String event_type_regex, Property[] props) throws ProcessingError, SupplierNotRegistered;
    void detachEventConsumer(String ior_in) throws ProcessingError;

    Property[][]  getEventTypeDescription(String eventType) throws ProcessingError, SupplierNotRegistered;

}
